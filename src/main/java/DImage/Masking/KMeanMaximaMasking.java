/*
 * Builds a mask from a duplicate of the stack. The duplicate is optionally contrast-normalised,
 * then blurred and background-subtracted. Each slice is split into watershed regions around its
 * maxima, and the regions and filtered values are handed to the inherited clusterRegions, which
 * returns that slice's binary result. The constructor fills the inherited fields that the
 * filtering and clusterRegions use. isNormalize and isSliding stay false unless they are set
 * before masking is called.
 */
package DImage.Masking;

import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.filter.MaximumFinder;
import ij.process.ImageProcessor;

/**
 * On one filtered copy, splits each slice into maxima regions and 2-means clusters each region's
 * values, as WMCFAMaskingLowSNR does.
 */
public class KMeanMaximaMasking extends WMCFAMaskingLowSNR {

	/**
	 * When true, contrast is stretched over the whole stack with 0.5% saturation before any
	 * filtering.
	 */
	public boolean isNormalize;

	// sliding paraboloid in place of the rolling ball
	public boolean isSliding;

	public KMeanMaximaMasking(double gSize, double rSize, double lowSeed, double highSeed,
			double weight, double noise) {
		this.gsize = gSize;
		this.rsize = rSize;
		this.lseed = lowSeed;
		this.hseed = highSeed;
		this.weight = weight;
		this.noise = noise;
	}

	@Override
	public ImagePlus masking(ImagePlus orgIPlus) {
		ImagePlus enIPlus = new UtilityFunction().DuplicateImagePlus(orgIPlus);
		// Normalising runs first so that the blur and background steps act on the stretched
		// values.
		if (isNormalize)
			IJ.run(enIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		IJ.run(enIPlus, "Gaussian Blur...", "sigma=" + gsize + " stack");
		IJ.run(enIPlus, "Subtract Background...", "rolling=" + rsize
				+ (isSliding ? " sliding" : "") + " stack");
		ImageStack resultStack = new ImageStack(orgIPlus.getWidth(), orgIPlus.getHeight());
		for (int ss = 1; ss <= enIPlus.getStackSize(); ss++) {
			ImageProcessor enIP = enIPlus.getStack().getProcessor(ss);
			ImageProcessor waterIP = new MaximumFinder().findMaxima(enIP, noise,
					ImageProcessor.NO_THRESHOLD, MaximumFinder.SEGMENTED, false, false);
			resultStack.addSlice("" + ss, clusterRegions(waterIP, enIP, ss));
		}
		return new ImagePlus(orgIPlus.getTitle() + "-k-mean maxima binary", resultStack);
	}
}
