/*
 * Tests three segmenters on synthetic images. MaximaWatershedSegmentation must split two
 * overlapping Gaussian peaks, and HysteresisEdgeSegmentation must keep weak pixels only when they
 * touch strong ones. MaskedClusterSegmentation must keep only the bright part inside a given
 * region mask.
 */
package DImage.Segmentation;

import static org.junit.Assert.*;

import DImage.Labeling.IFObjectFilter;
import DImage.Labeling.TwoPassLabeling;
import DImage.PluginTestHelper;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import org.junit.Test;

public class SegmentationTest {

	@Test
	public void maximaWatershedSplitsTwoMergedPeaks() {
		// Peaks 14 apart with sigma 5 merge: each peak is about 163, and the sum at x = 23 dips to
		// about 122, far more than the noise level of 10.
		ImagePlus imp = PluginTestHelper.gray(48, 32, 10,
				new double[][] { { 16, 16, 150, 5 }, { 30, 16, 150, 5 } });
		MaximaWatershedSegmentation seg = new MaximaWatershedSegmentation();
		seg.noiseLevel = 10;
		ImageProcessor out = seg.segment(imp).getProcessor();
		assertEquals(2, TwoPassLabeling.scan(out, out, 0, 0, new IFObjectFilter[0], true).size());
		assertEquals(255, out.get(16, 16));
		assertEquals(255, out.get(30, 16));
		// x = 23, midway between the peaks, holds the dividing line, so it is 0.
		assertEquals(0, out.get(23, 16));
	}

	@Test
	public void hysteresisKeepsWeakPixelsOnlyWhenJoinedToStrongOnes() {
		ByteProcessor ip = new ByteProcessor(40, 20);
		ip.setValue(80);
		ip.setRoi(2, 2, 10, 10); // weak halo round a strong core
		ip.fill();
		ip.setRoi(25, 5, 6, 6); // weak blob alone
		ip.fill();
		// The strong core of 200 covers x, y 5..8 inside the halo of 80.
		ip.setValue(200);
		ip.setRoi(5, 5, 4, 4);
		ip.fill();
		HysteresisEdgeSegmentation seg = new HysteresisEdgeSegmentation();
		// 80 lies between the low and high thresholds; only 200 passes the high one.
		seg.highEdge = 150;
		seg.lowEdge = 50;
		ImageProcessor out = seg.segment(new ImagePlus("h", ip)).getProcessor();
		assertEquals(255, out.get(6, 6));
		// (2, 11) is a halo corner, joined to the core only through other halo pixels.
		assertEquals(255, out.get(2, 11));
		// (27, 7) lies in the lone weak blob; (18, 7) lies on the empty background.
		assertEquals(0, out.get(27, 7));
		assertEquals(0, out.get(18, 7));
	}

	@Test
	public void maskedClusterKeepsTheBrightPartOfEachRegion() {
		// spots at x 12 and 36; only the left one lies in a region
		ImagePlus gray = PluginTestHelper.gray(48, 24, 20,
				new double[][] { { 12, 12, 150, 2 }, { 36, 12, 150, 2 } });
		ByteProcessor reg = new ByteProcessor(48, 24);
		reg.setValue(255);
		reg.setRoi(2, 2, 20, 20);
		reg.fill();
		MaskedClusterSegmentation seg = new MaskedClusterSegmentation();
		seg.gSize = 1;
		seg.rSize = 10;
		seg.weightCut = 0.5;
		seg.highSeed = 50;
		// The region covers x, y 2..21: the spot at x = 36 lies outside it, and (4, 12) lies
		// inside but far from the left spot.
		ImageProcessor out = seg.segment(gray, new ImagePlus("r", reg)).getProcessor();
		assertEquals(255, out.get(12, 12));
		assertEquals(0, out.get(4, 12));
		assertEquals(0, out.get(36, 12));
	}
}
