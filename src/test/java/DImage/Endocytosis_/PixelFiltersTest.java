package DImage.Endocytosis_;

import static DImage.PluginTestHelper.*;
import static org.junit.Assert.*;

import ij.IJ;
import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class PixelFiltersTest {

	@After
	public void close() {
		closeAll();
	}

	@Test
	public void medianRemovesABrightPixel() throws Exception {
		ByteProcessor ip = new ByteProcessor(7, 7);
		for (int i = 0; i < 49; i++)
			ip.set(i, i % 7 * 10);
		ip.set(3, 3, 250);
		assertNull(run(Medium_Filter.class, "kernel=2", new ImagePlus("ramp", ip)));
		ImageProcessor out = shown("ramp").getProcessor();
		// span 2: the 3x3 window; on a ramp x*10 its median is x*10, the spike is outvoted
		for (int x = 1; x < 6; x++)
			assertEquals(x * 10, out.get(x, 3));
		// corner window {0, 10, 0, 10}: upper middle value
		assertEquals(10, out.get(0, 0));
	}

	@Test
	public void skewnessIsThirdMomentOverSecondToOnePointFive() throws Exception {
		ByteProcessor ip = new ByteProcessor(3, 3);
		ip.set(1, 2, 3);
		ip.set(2, 1, 6);
		assertNull(run(Skewness_Est.class, "span=1", new ImagePlus("s", ip)));
		// at (1,1): vertical {0,0,3}: m3 2, m2 2; horizontal {0,0,6}: m3 16, m2 8; each
		// m3/m2^1.5 = 1/sqrt(2), so sqrt(1/2 + 1/2) = 1 (m2^1 would give sqrt(5))
		assertEquals(1.0, shown("skew float").getProcessor().getf(1, 1), 1e-6);
	}

	@Test
	public void ssdStretchesBetweenFlatAndSpike() throws Exception {
		ByteProcessor ip = new ByteProcessor(11, 11);
		ip.set(5, 5, 100);
		assertNull(run(Sum_Of_Squared_Difference.class, null, new ImagePlus("p", ip)));
		ImageProcessor out = shown("").getProcessor();
		// ssd: 24 * 100^2 at the spike (max), 100^2 in its 5x5 window, 0 (min) far from it
		assertEquals(255, out.get(5, 5));
		assertEquals(255 * 1 / 24, out.get(4, 6));
		assertEquals(0, out.get(2, 2));
		// textured: every scored ssd is above 0, yet the unscored border stays 0
		closeAll();
		for (int i = 0; i < 121; i++)
			ip.set(i, i * i % 13 * 15);
		assertNull(run(Sum_Of_Squared_Difference.class, null, new ImagePlus("t", ip)));
		out = shown("").getProcessor();
		for (int i = 0; i < 11; i++)
			for (int b : new int[] { 0, 1, 9, 10 })
				assertEquals(0, out.get(i, b) | out.get(b, i));
	}

	@Test
	public void watershedMainLabelsTwoBasins() throws Exception {
		// on Linux ImageJ types the plain file "k:\\cell_img_sup_s_i.tif" but reads the TIFF
		// from "k:\\/cell_img_sup_s_i.tif" (TiffDecoder adds "/"): write both
		File p = new File("k:\\cell_img_sup_s_i.tif"), d = new File("k:\\");
		File f = new File(d, "cell_img_sup_s_i.tif");
		// two pits of 0 at (1,1) and (5,1), values 10 a step away from the nearer one
		ByteProcessor ip = new ByteProcessor(7, 3);
		for (int x = 0; x < 7; x++)
			for (int y = 0; y < 3; y++)
				ip.set(x, y, 10 * (Math.min(Math.abs(x - 1), Math.abs(x - 5)) + Math.abs(y - 1)));
		try {
			d.mkdir();
			for (File o : new File[] { p, f })
				IJ.saveAs(new ImagePlus("w", ip), "Tiff", o.getAbsolutePath());
			Watershed_Improved.main(new String[0]);
			ImageProcessor lab = shown("").getProcessor();
			// labels 1 and 2 of labcount 3: 85 and 170
			for (int y = 0; y < 3; y++)
				for (int x = 0; x < 7; x++)
					if (x != 3)
						assertEquals(x < 3 ? 85 : 170, lab.get(x, y));
			// a seed at x 0 and a shallow pit at x 2..3 behind a rise: descent from x 4 ends in
			// the pit, unlabelled, and does not climb on to the seed
			ip = new ByteProcessor(5, 1);
			ip.setIntArray(new int[][] { { 0 }, { 30 }, { 20 }, { 22 }, { 50 } });
			for (File o : new File[] { p, f })
				IJ.saveAs(new ImagePlus("w", ip), "Tiff", o.getAbsolutePath());
			closeAll();
			Watershed_Improved.main(new String[0]);
			lab = shown("").getProcessor();
			for (int x = 0; x < 5; x++)
				assertEquals(x < 2 ? 127 : 0, lab.get(x, 0));
		} finally {
			f.delete();
			d.delete();
			p.delete();
		}
	}
}
