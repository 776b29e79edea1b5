/*
 * Runs several stack plugins on synthetic gray movies and checks their tables and images:
 * per-frame intensity rows gathered over a folder, a noise-level table, a segmentation that turns
 * three frames into two slices, and marks added to a contrast-enhanced image.
 */
package DImage.Endocytosis_;

import static DImage.PluginTestHelper.*;
import static org.junit.Assert.*;

import ij.IJ;
import ij.ImagePlus;
import ij.measure.ResultsTable;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class StackPluginsTest {

	@After
	public void close() {
		closeAll();
	}

	static double[][] spots(double x, double y) {
		// Two spot rows, the second 24 right and 20 down of the first; the calls below pass gray
		// one such array per frame.
		return new double[][] { { x, y, 150, 3 }, { x + 24, y + 20, 120, 3 } };
	}

	@Test
	public void intensityStudyTablesFrameMeansAndSkipsBadTiff() throws Exception {
		File dir = tempDir();
		ImagePlus a = gray(16, 16, 30, spots(4, 4), spots(6, 5));
		ImagePlus b = gray(16, 16, 60, spots(8, 8));
		IJ.saveAs(a, "Tiff", new File(dir, "a.tif").getPath());
		IJ.saveAs(b, "Tiff", new File(dir, "b.tif").getPath());
		// a file that only looks like a TIFF: its IOException skips it
		Files.write(new File(dir, "c.tif").toPath(), "not a tiff".getBytes());
		ImagePlus cur = new ImagePlus("cur", new ByteProcessor(4, 4));
		assertNull(run(Intensity_Study.class, "fa=[" + dir + "]", cur));
		ResultsTable rt = ResultsTable.getResultsTable("intensity study");
		// Three rows: frames 1 and 2 of a, then frame 1 of b, while c.tif adds none.
		assertEquals(3, rt.size());
		ImagePlus[] in = { a, a, b };
		for (int r = 0; r < 3; r++) {
			// img# is the movie's index in reading order, so r / 2 gives 0, 0 and 1.
			assertEquals(r / 2, (int) rt.getValue("img#", r));
			int frame = (int) rt.getValue("frame#", r);
			assertEquals(r == 1 ? 2 : 1, frame);
			ImageProcessor ip = in[r].getStack().getProcessor(frame);
			assertEquals(ip.getStats().mean, rt.getValue("mean_int", r), 1e-9);
		}
		// the closing "Subtract... value=-25" works on each movie read, not on the current image
		assertEquals(0, cur.getProcessor().get(0, 0));
	}

	@Test
	public void noiseTableCountsFewerMaximaAtHigherNoise() throws Exception {
		assertNull(run(Noise_Level_Auto_Detect.class, null, gray(64, 64, 20, spots(12, 14))));
		ResultsTable rt = ResultsTable.getResultsTable("Noise-To-Object");
		// 254 rows, and row r from index 1 on holds noise r + 1.
		assertEquals(254, rt.size());
		assertTrue(rt.getValue("objnr", 0) >= 2);
		for (int r = 1; r < 254; r++) {
			assertEquals(r + 1, (int) rt.getValue("noise", r));
			// Raising the noise tolerance must never add maxima, so objnr falls or stays level.
			assertTrue(rt.getValue("objnr", r) <= rt.getValue("objnr", r - 1));
		}
	}

	@Test
	public void progSegmentPairsFrames() throws Exception {
		// Three input frames must give two output slices in each result image.
		ImagePlus in = gray(48, 48, 20, spots(8, 10), spots(10, 10), spots(12, 10));
		assertNull(run(Prog_Segment.class, "noise=20", in));
		ImagePlus cut = shown("water cut"), mask = shown("bin mask");
		assertEquals(2, cut.getStackSize());
		assertEquals(2, mask.getStackSize());
		for (int s = 1; s <= 2; s++) {
			int[] h = cut.getStack().getProcessor(s).getHistogram();
			// the two spots are cut apart by a 0 line
			assertEquals(48 * 48, h[0] + h[255]);
			assertTrue(h[0] > 0 && h[255] > 0);
			assertTrue(mask.getStack().getProcessor(s).getStats().max > 0);
		}
	}

	@Test
	public void testPluginAddsMarksToEnhancedImage() throws Exception {
		ImagePlus in = gray(16, 16, 20, new double[][] { { 8, 8, 150, 2 } });
		assertNull(run(Test_.class, "kernel=3 alpha=0.01", in));
		ImageProcessor marks = shown("energy space").getProcessor();
		ImageProcessor sum = shown("Result of gray").getProcessor();
		int[] h = marks.getHistogram();
		// The marks image is binary, holding only 0 and 255, with at least one mark.
		assertEquals(16 * 16, h[0] + h[255]);
		assertTrue(h[255] > 0);
		// Rebuilds the expected enhanced image by hand with the same contrast and blur commands.
		ImagePlus e = in.duplicate();
		IJ.run(e, "Enhance Contrast", "saturated=0.4 normalize normalize_all");
		IJ.run(e, "Gaussian Blur...", "sigma=2 stack");
		// Each result pixel must equal the enhanced value plus the mark, capped at 255, so every
		// mark pixel reads 255.
		for (int i = 0; i < 256; i++)
			assertEquals(Math.min(255, e.getProcessor().get(i) + marks.get(i)), sum.get(i));
	}
}
