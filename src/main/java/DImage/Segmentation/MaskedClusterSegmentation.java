package DImage.Segmentation;

import DImage.Masking.WMCFAMaskingLowSNR;
import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;

/**
 * On a blurred, background-subtracted copy of gray, splits each region of the regions image into
 * two weighted k-means clusters; the second cluster becomes 255.
 */
public class MaskedClusterSegmentation {

	public double gSize, rSize, weightCut, lowSeed, highSeed;

	public ImagePlus segment(ImagePlus grayIPlus, ImagePlus regionIPlus) {
		ImagePlus enIPlus = new UtilityFunction().DuplicateImagePlus(grayIPlus);
		IJ.run(enIPlus, "Gaussian Blur...", "sigma=" + gSize + " stack");
		IJ.run(enIPlus, "Subtract Background...", "rolling=" + rSize + " stack");
		WMCFAMaskingLowSNR aMasker = new WMCFAMaskingLowSNR();
		aMasker.lseed = lowSeed;
		aMasker.hseed = highSeed;
		aMasker.weight = weightCut;
		ImageStack resultStack = new ImageStack(grayIPlus.getWidth(), grayIPlus.getHeight());
		for (int ss = 1; ss <= enIPlus.getStackSize(); ss++) {
			resultStack.addSlice("" + ss, aMasker.clusterRegions(regionIPlus.getStack()
					.getProcessor(ss), enIPlus.getStack().getProcessor(ss), ss));
		}
		return new ImagePlus(grayIPlus.getTitle() + "_cluster", resultStack);
	}
}
