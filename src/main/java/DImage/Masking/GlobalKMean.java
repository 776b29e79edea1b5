/*
 * Makes a binary mask from a gray stack. A duplicate is Gaussian-blurred and background-subtracted
 * over the whole stack. Each slice's pixel values are then split into two clusters by
 * KMeanClustering with equal weights. Seeding at the slice minimum and maximum makes label 1 the
 * brighter cluster, which is written as 255, and everything else is written as 0. The input image
 * itself is left unchanged.
 */
package DImage.Masking;

import DImage.Maths.PRTool.KMeanClustering;
import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

/**
 * Blur and background, then per slice a 2-means of all pixel values seeded at the slice's min
 * and max; the upper cluster becomes 255.
 */
public class GlobalKMean implements IFObjectMasking {

	private double gSize, rSize;

	public GlobalKMean(double gSize, double rSize) {
		this.gSize = gSize;
		this.rSize = rSize;
	}

	public ImagePlus masking(ImagePlus orgIPlus) {
		ImagePlus enIPlus = new UtilityFunction().DuplicateImagePlus(orgIPlus);
		IJ.run(enIPlus, "Gaussian Blur...", "sigma=" + gSize + " stack");
		IJ.run(enIPlus, "Subtract Background...", "rolling=" + rSize + " stack");
		int width = orgIPlus.getWidth();
		int height = orgIPlus.getHeight();
		KMeanClustering aKMean = new KMeanClustering();
		// Equal weights make the split fall halfway between the two centres.
		aKMean.weights = new double[] { 1, 1 };
		ImageStack resultStack = new ImageStack(width, height);
		for (int ss = 1; ss <= enIPlus.getStackSize(); ss++) {
			ImageProcessor enIP = enIPlus.getStack().getProcessor(ss);
			double[][] dataset = new double[width * height][1];
			for (int i = 0; i < dataset.length; i++)
				dataset[i][0] = enIP.getf(i);
			ImageStatistics stats = enIP.getStats();
			aKMean.KMeanClust(dataset, new double[][] { { stats.min }, { stats.max } });
			ByteProcessor binIP = new ByteProcessor(width, height);
			for (int i = 0; i < dataset.length; i++)
				binIP.set(i, aKMean.label[i] * 255);
			resultStack.addSlice("" + ss, binIP);
		}
		return new ImagePlus(orgIPlus.getTitle() + "-k-mean global binary", resultStack);
	}
}
