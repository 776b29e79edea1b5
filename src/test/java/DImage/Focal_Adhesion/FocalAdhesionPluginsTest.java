/*
 * Runs three focal-adhesion plugins through PluginTestHelper.run, which calls each plugin's
 * constructor on a Run$_ thread with macro options and a current image. It then inspects the
 * windows the plugin left open, looked up by title. The @After hook closes every window, so a
 * later test's title lookup cannot find an earlier test's output. Process_Image works on the
 * folder given as its fa option instead, and is checked by the files it writes.
 */
package DImage.Focal_Adhesion;

import static org.junit.Assert.*;

import DImage.PluginTestHelper;

import ij.IJ;
import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class FocalAdhesionPluginsTest {

	@After
	public void close() {
		PluginTestHelper.closeAll();
	}

	@Test
	public void cbSegmentMasksTheCellBody() throws Exception {
		// run returns what the constructor threw, so null means the plugin finished without
		// throwing.
		assertNull(PluginTestHelper.run(FA_CB_Segment.class, "", PluginTestHelper.movie("cell", 2)));
		// Slice 2 is the frame whose body movie has shifted 2 pixels right of frame 1.
		ImageProcessor mask = PluginTestHelper.shown("cell-k-mean maxima binary").getStack().getProcessor(2);
		// the body of frame 2 is centred at (28, 32) with radius 18
		assertEquals(255, mask.get(28, 32));
		// (28, 16) lies 16 above the centre, inside the radius 18, while (3, 3) and (60, 60) lie
		// far outside it.
		assertEquals(255, mask.get(28, 16));
		assertEquals(0, mask.get(3, 3));
		assertEquals(0, mask.get(60, 60));
	}

	@Test
	public void maskingLowSNRKeepsTheSpots() throws Exception {
		double[][] spots = { { 8, 8, 120, 1.5 }, { 22, 20, 90, 1.5 } };
		// The same spot list is passed twice, giving a two-frame stack, so slice 2 exists for the
		// mask below.
		ImagePlus gray = PluginTestHelper.gray(32, 32, 20, spots, spots);
		assertNull(PluginTestHelper.run(FA_Masking_LowSNR.class, "", gray));
		assertNotNull(PluginTestHelper.shown("paxillin pool"));
		ImageProcessor mask = PluginTestHelper.shown("gray-k-mean maxima binary").getStack().getProcessor(2);
		assertEquals(255, mask.get(8, 8));
		assertEquals(255, mask.get(22, 20));
		// (15, 28) is over 10 pixels from both spots, and with sigma 1.5 their tails there add
		// nothing to the background of 20.
		assertEquals(0, mask.get(15, 28));
	}

	@Test
	public void processImageMergesTheHalves() throws Exception {
		File dir = PluginTestHelper.tempDir();
		double[][] none = {};
		double[][] spot = { { 5, 5, 200, 1 } };
		// Four frames: two with a spot of 200 on 10, two flat at 10; the text image beside it must
		// not reach output, where only s.tif is expected.
		IJ.saveAs(PluginTestHelper.gray(16, 16, 10, spot, spot, none, none), "Tiff", dir + "/s.tif");
		IJ.saveAs(new ImagePlus("t", new ij.process.ByteProcessor(4, 4)), "Text Image", dir + "/t.txt");
		assertNull(PluginTestHelper.run(Process_Image.class, "fa=" + dir, null));
		assertArrayEquals(new String[] { "s.tif" }, new File(dir, "output").list());
		ImagePlus merge = IJ.openImage(dir + "/output/s.tif");
		// Four frames merged in halves give 2 slices.
		assertEquals(2, merge.getStackSize());
		// red: the first half, stretched; green: the flat second half
		assertEquals(0xff0a00, merge.getStack().getProcessor(1).get(5, 5) & 0xffffff);
		// At (12, 12) every frame is background 10, so stretched red drops to 0 while green stays
		// 0x0a.
		assertEquals(0x000a00, merge.getStack().getProcessor(1).get(12, 12) & 0xffffff);
	}
}
