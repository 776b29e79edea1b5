/*
 * Makes a binary mask by Gaussian-blurring and background-subtracting a duplicate of the stack.
 * Each slice is then thresholded at ImageJ's IsoData level and cut along watershed lines taken
 * from MaximumFinder's SEGMENTED output. A pixel becomes 255 only when it lies above the level and
 * off a dividing line, so touching objects come out as separate objects.
 */
package DImage.Masking;

import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.filter.MaximumFinder;
import ij.process.AutoThresholder;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

/**
 * Blur and background, then ImageJ's IsoData threshold per slice; touching objects are split
 * along the maxima watershed lines at noise.
 */
public class ISODataMasker implements IFObjectMasking {

	private double gSize, rSize, noise;

	public ISODataMasker(double gSize, double rSize, double noise) {
		this.gSize = gSize;
		this.rSize = rSize;
		this.noise = noise;
	}

	public ImagePlus masking(ImagePlus orgIPlus) {
		ImagePlus enIPlus = new UtilityFunction().DuplicateImagePlus(orgIPlus);
		IJ.run(enIPlus, "Gaussian Blur...", "sigma=" + gSize + " stack");
		IJ.run(enIPlus, "Subtract Background...", "rolling=" + rSize + " stack");
		int width = orgIPlus.getWidth();
		int height = orgIPlus.getHeight();
		ImageStack resultStack = new ImageStack(width, height);
		for (int ss = 1; ss <= enIPlus.getStackSize(); ss++) {
			ImageProcessor enIP = enIPlus.getStack().getProcessor(ss);
			int level = new AutoThresholder().getThreshold(AutoThresholder.Method.IsoData,
					enIP.getHistogram());
			// noise is the prominence a maximum needs to get its own region; a larger value merges
			// more neighbouring objects into one region.
			ByteProcessor waterIP = new MaximumFinder().findMaxima(enIP, noise,
					ImageProcessor.NO_THRESHOLD, MaximumFinder.SEGMENTED, false, false);
			ByteProcessor binIP = new ByteProcessor(width, height);
			for (int i = 0; i < width * height; i++) {
				// The comparison is strict, so a pixel equal to level stays 0. SEGMENTED output is
				// 0 on the dividing lines, so the second test cuts those lines out of the mask.
				if (enIP.get(i) > level && waterIP.get(i) != 0)
					binIP.set(i, 255);
			}
			resultStack.addSlice("" + ss, binIP);
		}
		return new ImagePlus(orgIPlus.getTitle() + "-isodata binary", resultStack);
	}
}
