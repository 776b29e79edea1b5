/*
 * Segments cell bodies from an FA channel and a nuclear channel. A copy of each channel goes
 * through a chain of ImageJ filter commands and hysteresis edge segmentation to become a landscape
 * image, and both landscapes are displayed. The FA landscape is then split by a maxima-watershed
 * segmenter. A masked cluster segmenter refines those regions against the raw FA image. The public
 * fields are the tuning parameters that segment reads, so set them before calling it.
 */
package DImage.FAKernel;

import DImage.Segmentation.HysteresisEdgeSegmentation;
import DImage.Segmentation.MaskedClusterSegmentation;
import DImage.Segmentation.MaximaWatershedSegmentation;
import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.ImageCalculator;

public class CBSegment2CH {

	private UtilityFunction uf = new UtilityFunction();
	private ImageCalculator aCal = new ImageCalculator();

	// params for cb segmentation
	public double sgSize = 4;
	/**
	 * sgSize, srSize, sWeight, slowSeed and shighSeed are copied onto the masked cluster segmenter
	 * in segment, and noise becomes the watershed noise level.
	 */
	public double srSize = 256;
	public double sWeight = 0.7;
	public double slowSeed = 50;
	public double shighSeed = 100;
	public double noise = 50;

	/**
	 * Rolling-ball radius of the first background step in getFALandscape.
	 */
	public double farSize = 6;

	// params for mask
	public double fahlseed = 50;
	/**
	 * fahlseed and fahhseed are the low and high hysteresis thresholds for the FA landscape,
	 * fahgSize its blur sigma and fahrSize its second rolling-ball radius.
	 */
	public double fahhseed = 100;
	public double fahgSize = 4;
	public double fahrSize = 256;

	// params for bg
	public double ngSize = 4;
	/**
	 * The same roles as the FA mask parameters, applied to the nuclear landscape.
	 */
	public double nrSize = 256;
	public double nhlseed = 50;
	public double nhhseed = 100;

	/**
	 * The two landscapes are built independently, so their order does not matter, but the
	 * watershed must run before the masker because the masker takes its labels as input.
	 */
	public ImagePlus segment(ImagePlus faIPlus, ImagePlus nukeIPlus) {

		ImagePlus fabgIPlus = uf.DuplicateImagePlus(faIPlus);
		fabgIPlus = getFALandscape(fabgIPlus, farSize, fahgSize, fahrSize,
				fahlseed, fahhseed);

		ImagePlus nukebgIPlus = uf.DuplicateImagePlus(nukeIPlus);
		nukebgIPlus = getNukeLandscape(nukebgIPlus, ngSize, nrSize, nhlseed,
				nhhseed);

		ImagePlus wIPlus = aCal.run("Average stack", fabgIPlus, nukebgIPlus);

		fabgIPlus.show();
		nukebgIPlus.show();

		MaximaWatershedSegmentation seg = new MaximaWatershedSegmentation();
		seg.noiseLevel = noise;
		seg.excludeEdgeObj = false;
		// The watershed works on the FA landscape, whose distance-map values peak inside each
		// segmented region.
		wIPlus = seg.segment(fabgIPlus);

		MaskedClusterSegmentation masker = new MaskedClusterSegmentation();
		masker.gSize = sgSize;
		masker.rSize = srSize;
		masker.weightCut = sWeight;
		masker.lowSeed = slowSeed;
		masker.highSeed = shighSeed;
		// The masker gets the untouched FA input image together with the watershed labels from the
		// previous step.
		wIPlus = masker.segment(faIPlus, wIPlus);

		return wIPlus;
	}

	/**
	 * Normalises, blurs and background-subtracts the nuclear copy, thresholds it by hysteresis,
	 * separates touching nuclei with a binary watershed, and then blurs the binary result back
	 * into a smooth normalised landscape.
	 */
	private ImagePlus getNukeLandscape(ImagePlus nukeIPlus, double gSize,
			double rSize, double hlseed, double hhseed) {

		IJ.run(nukeIPlus, "Enhance Contrast",
				"saturated=0.5 normalize normalize_all");
		IJ.run(nukeIPlus, "Gaussian Blur...", "sigma=" + gSize + " stack");
		IJ.run(nukeIPlus, "Enhance Contrast",
				"saturated=0.5 normalize normalize_all");
		IJ.run(nukeIPlus, "Subtract Background...", "rolling=" + rSize
				+ " stack");

		HysteresisEdgeSegmentation aHESeg = new HysteresisEdgeSegmentation();
		aHESeg.highEdge = (float) hhseed;
		aHESeg.lowEdge = (float) hlseed;
		nukeIPlus = aHESeg.segment(nukeIPlus);

		IJ.run(nukeIPlus, "Watershed", "stack");

		// The second blur is four times wider than the first; with gSize 4 the option string reads
		// "sigma=16.0 stack".
		IJ.run(nukeIPlus, "Gaussian Blur...", "sigma=" + (4.0 * gSize)
				+ " stack");
		IJ.run(nukeIPlus, "Enhance Contrast",
				"saturated=0.5 normalize normalize_all");

		return nukeIPlus;

	}

	/**
	 * The first ImageJ background step uses the create option, which replaces the image with its
	 * estimated background instead of subtracting it. Further equalisation, blurring and
	 * subtraction follow before hysteresis segmentation. A distance map then turns the binary mask
	 * into a landscape that is highest far from region borders.
	 */
	private ImagePlus getFALandscape(ImagePlus fabgIPlus, double rSize,
			double hgSize, double hrSize, double hlseed, double hhseed) {

		// Concatenating a double gives, with the default farSize of 6, the option string
		// "rolling=6.0 create stack".
		IJ.run(fabgIPlus, "Subtract Background...", "rolling=" + rSize
				+ " create stack");
		IJ.run(fabgIPlus, "Enhance Contrast",
				"saturated=0.5 normalize equalize normalize_all");
		IJ.run(fabgIPlus, "Gaussian Blur...", "sigma=" + hgSize + " stack");
		IJ.run(fabgIPlus, "Enhance Contrast",
				"saturated=0.5 normalize normalize_all");
		IJ.run(fabgIPlus, "Subtract Background...", "rolling=" + hrSize
				+ " stack");
		IJ.run(fabgIPlus, "Enhance Contrast",
				"saturated=0.5 normalize normalize_all");

		HysteresisEdgeSegmentation aHESeg = new HysteresisEdgeSegmentation();
		aHESeg.highEdge = (float) hhseed;
		aHESeg.lowEdge = (float) hlseed;
		fabgIPlus = aHESeg.segment(fabgIPlus);

		// Distance Map expects the binary output of the hysteresis step, so it has to come after
		// the segmentation.
		IJ.run(fabgIPlus, "Distance Map", "stack");
		IJ.run(fabgIPlus, "Enhance Contrast",
				"saturated=0.5 normalize normalize_all");

		return fabgIPlus;

	}

}
