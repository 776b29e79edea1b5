/*
 * Checks that several IFObjectMasking implementations turn a gray image into a 255/0 mask that
 * keeps bright spots and drops the background. It also checks that WatershedMasked splits two
 * touching disks that GlobalKMean keeps as one. Objects are counted with TwoPassLabeling, with the
 * mask passed as both binary and gray input.
 */
package DImage.Masking;

import static org.junit.Assert.*;

import DImage.Labeling.IFObjectFilter;
import DImage.Labeling.TwoPassLabeling;
import DImage.PluginTestHelper;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import org.junit.Test;

public class MaskingTest {

	/**
	 * Spot centres as {x, y}; the pixel 8 to the right of each one is sampled as background.
	 */
	static final int[][] SPOTS = { { 12, 12 }, { 36, 20 }, { 20, 36 } };

	// three spots of peak 120 on a background rising from 20 to 44 left to right
	static ImagePlus spots() {
		double[][] s = new double[3][];
		for (int i = 0; i < 3; i++)
			s[i] = new double[] { SPOTS[i][0], SPOTS[i][1], 120, 2 };
		ImagePlus imp = PluginTestHelper.gray(48, 48, 20, s);
		ImageProcessor ip = imp.getProcessor();
		// i % 48 is the column x, so each pixel gains x / 2 by integer division: 0 at the left
		// edge, 22 at column 45.
		for (int i = 0; i < 48 * 48; i++)
			ip.set(i, ip.get(i) + i % 48 / 2);
		return imp;
	}

	static int count(ImagePlus bin) {
		ImageProcessor ip = bin.getProcessor();
		// Counts objects with diagonal linking and no filters.
		return TwoPassLabeling.scan(ip, ip, 0, 0, new IFObjectFilter[0], true).size();
	}

	@Test
	public void maskersKeepTheSpotsAndDropTheBackground() {
		// WMCFAMaskingLowSNR with its defaults: gsize 0.5, rsize 1, seeds 0/10, noise 10
		IFObjectMasking[] maskers = { new KMeanMaximaMasking(1, 10, 0, 10, 0.5, 10),
				new WMCFAMaskingLowSNR(),
				new GlobalKMean(1, 10), new ISODataMasker(1, 10, 10) };
		for (IFObjectMasking m : maskers) {
			// spots() builds a new image for each masker, so no masker sees another's changes.
			ImageProcessor bin = m.masking(spots()).getProcessor();
			String name = m.getClass().getSimpleName();
			for (int[] s : SPOTS) {
				assertEquals(name, 255, bin.get(s[0], s[1]));
				assertEquals(name, 0, bin.get(s[0] + 8, s[1]));
			}
			// (28, 28) lies between the spots; (45, 45) and (45, 2) sit on the highest part of the
			// ramp, about 42, yet must stay 0.
			for (int[] far : new int[][] { { 2, 45 }, { 45, 45 }, { 45, 2 }, { 28, 28 } })
				assertEquals(name, 0, bin.get(far[0], far[1]));
		}
	}

	@Test
	public void watershedSplitsTouchingBlobsThatGlobalKMeanJoins() {
		ImagePlus imp = PluginTestHelper.gray(64, 64, 20, new double[0][]);
		ImageProcessor ip = imp.getProcessor();
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				if (Math.hypot(x - 22, y - 32) <= 9 || Math.hypot(x - 40, y - 32) <= 9)
					ip.set(x, y, 150);
		assertEquals(1, count(new GlobalKMean(1, 50).masking(imp)));
		assertEquals(2, count(new WatershedMasked(1, 50).masking(imp)));
	}
}
