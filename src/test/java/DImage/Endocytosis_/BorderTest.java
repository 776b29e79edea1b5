/*
 * Tests the border plugins on synthetic two-cell RGB movies of two frames. The batch plugin run on
 * a folder must write one border TIFF per movie into a "border" subfolder, and the V2 and V3
 * plugins must open a stack titled "_watershed". Every slice of these outputs must carry a
 * one-pixel line near x 32, between the nuclei.
 */
package DImage.Endocytosis_;

import static DImage.PluginTestHelper.*;
import static org.junit.Assert.*;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class BorderTest {

	@After
	public void close() {
		closeAll();
	}

	// one 255 line pixel a row on the membrane (x 31..33), 0 elsewhere
	static void assertLines(ImagePlus imp) {
		for (int s = 1; s <= imp.getStackSize(); s++) {
			ImageProcessor ip = imp.getStack().getProcessor(s);
			// 64 * 63 zeros in a 64 x 64 slice leave exactly 64 non-zero pixels; with the row
			// check below, each row has exactly one of them, at x 31..33.
			assertEquals(64 * 63, ip.getHistogram()[0]);
			for (int y = 0; y < 64; y++)
				assertEquals(255, ip.get(31, y) | ip.get(32, y) | ip.get(33, y));
		}
	}

	@Test
	public void writesOneBorderTiffPerMovie() throws Exception {
		File dir = tempDir();
		for (String n : new String[] { "a", "b" })
			IJ.saveAs(cells(n, n.equals("a")), "Tiff", new File(dir, n + ".tif").getPath());
		// A non-TIFF file in the folder checks that only the .tif movies are processed.
		Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes());
		// "\\" joins (old code) miss the movies and name the folder "\border"
		assertNull(run(Border_Reconstruct.class, "choose=[" + dir + "]", null));
		String[] out = new File(dir, "border").list();
		java.util.Arrays.sort(out);
		// Each output name is the movie file name with "_border.tif" appended.
		assertArrayEquals(new String[] { "a.tif_border.tif", "b.tif_border.tif" }, out);
		ImagePlus b = IJ.openImage(new File(dir, "border/a.tif_border.tif").getPath());
		assertEquals(2, b.getStackSize());
		assertLines(b);
		// b has no membrane: its line lies between the nuclei in every frame, not the first alone
		assertLines(IJ.openImage(new File(dir, "border/b.tif_border.tif").getPath()));
	}

	// two cells: blue nuclei at x 16 and 48, a green membrane line at x 32 or flat green 80
	static ImagePlus cells(String title, boolean membrane) {
		ImageStack st = new ImageStack(64, 64);
		for (int f = 0; f < 2; f++) {
			ColorProcessor cp = new ColorProcessor(64, 64);
			for (int x = 0; x < 64; x++)
				for (int y = 0; y < 64; y++) {
					// Squared vertical offset from row 32; blue is 200 times the sum of two
					// Gaussians centred at (16, 32) and (48, 32).
					double d = (y - 32) * (y - 32);
					int b = (int) (200 * (Math.exp(-((x - 16) * (x - 16) + d) / 50)
							+ Math.exp(-((x - 48) * (x - 48) + d) / 50)));
					int g = membrane ? (int) (200 * Math.exp(-(x - 32) * (x - 32) / 8.0)) : 80;
					// Green goes in bits 8..15 and blue in bits 0..7; red stays 0.
					cp.set(x, y, g << 8 | b);
				}
			st.addSlice(cp);
		}
		return new ImagePlus(title, st);
	}

	static ImagePlus watershed() {
		// Returns the first open image whose title ends in "_watershed", or null if there is none.
		for (int id : WindowManager.getIDList())
			if (WindowManager.getImage(id).getTitle().endsWith("_watershed"))
				return WindowManager.getImage(id);
		return null;
	}

	@Test
	public void v2ShowsBorderLines() throws Exception {
		assertNull(run(Border_Reconstruction_V2.class, "noise=10", cells("m", true)));
		ImagePlus w = watershed();
		assertEquals(2, w.getStackSize());
		assertLines(w);
	}

	@Test
	public void v3ShowsBorderLines() throws Exception {
		assertNull(run(Border_Reconstruction_V3.class, "noise=10", cells("m", true)));
		ImagePlus w = watershed();
		assertEquals(2, w.getStackSize());
		assertLines(w);
	}
}
