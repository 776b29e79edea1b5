/*
 * Holds helper steps for building object masks and counting skeleton neighbours.
 * getSkeletonNeighbor scores each white skeleton pixel by its white neighbours. getNucleiMask
 * masks a nucleus stack with KMeanMaximaMasking. getCBMask blends a distance map of the nucleus
 * mask with the cb channel before masking. The constructor throws an Error at once with a fixed
 * message about getCBIndex argument mismatches, so creating an instance always fails.
 */
package DImage.Focal_Adhesion;

import DImage.FAKernel.FAMeasWithCB;
import DImage.Masking.KMeanMaximaMasking;
import DImage.Measurement.ContourMeas;
import DImage.Measurement.SkeletonMeas;
import DImage.Utility.ChannelFilter;
import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.ImageCalculator;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

public class FA_Locator_Test {
	private ChannelFilter 		cf;
	private UtilityFunction 	aUF;
	private ImageCalculator		aCal;
	private FAMeasWithCB		aMeas;

	private ContourMeas 		cMeas;
	private SkeletonMeas 		sMeas;
	
	public FA_Locator_Test(){
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe method getCBIndex(ArrayList<LabeledObject>, ArrayList<LabeledObject>, double) in the type FACorrelationTool is not applicable for the arguments (ArrayList<LabeledObject>, ArrayList<LabeledObject>, int, int, double)\n"
				+ "\tThe method getCBIndex(ArrayList<LabeledObject>, ArrayList<LabeledObject>, double) in the type FACorrelationTool is not applicable for the arguments (ArrayList<LabeledObject>, ArrayList<LabeledObject>, int, int, double)\n"
				+ "\tThe method getCBIndex(ArrayList<LabeledObject>, ArrayList<LabeledObject>, double) in the type FACorrelationTool is not applicable for the arguments (ArrayList<LabeledObject>, ArrayList<LabeledObject>, int, int, double)\n");
	}
	
	/**
	 * Returns a byte stack where each white pixel holds its count of white 8-neighbours: a line
	 * end gets 1, a line middle 2, and a branch point 3 or more. All other pixels stay 0.
	 */
	public ImagePlus getSkeletonNeighbor(ImagePlus csIPlus){
		int width = csIPlus.getWidth();
		int height = csIPlus.getHeight();
		ImageStack resultStack = new ImageStack(width,height);
		for(int xx=1;xx<=csIPlus.getStackSize();xx++){
			ImageProcessor aIP = csIPlus.getStack().getProcessor(xx);
			ByteProcessor  bIP = new ByteProcessor(width,height);
			// The loops skip the one-pixel border, so the 3x3 reads stay inside the image and
			// border pixels stay 0.
			for(int x=1;x<width-1;x++)
				for(int y=1;y<height-1;y++){
					if(aIP.get(x, y) == 255){
						int nc = 0;
						for(int i=x-1;i<=x+1;i++)
							for(int j=y-1;j<=y+1;j++){
								if(aIP.get(i, j) == 255) nc ++;
							}
						// nc includes the centre pixel itself, which the -1 removes.
						bIP.set(x, y, nc-1);
					}
				}
			
			resultStack.addSlice("xx", bIP);
		}
		return new ImagePlus("", resultStack);
	}

	public ImagePlus getNucleiMask(
			ImagePlus nukeIPlus,
			double		gSize,
			double		rSize,
			double		lowSeed,
			double		highSeed,
			double		weight,
			double		noise){
		ImagePlus binBlueIPlus 		= aUF.DuplicateImagePlus(nukeIPlus);

		KMeanMaximaMasking	amasker	= new KMeanMaximaMasking(gSize, rSize, lowSeed, highSeed, weight, noise);
		amasker.isNormalize 		= true;
		binBlueIPlus				= amasker.masking(binBlueIPlus);
		
		return binBlueIPlus;
	}
	/**
	 * Nucleus and cb inputs must be stacks of matching size, because they are averaged slice by
	 * slice before masking.
	 */
	public  ImagePlus getCBMask(
			ImagePlus nukeBinIPlus,
			ImagePlus cbIPlus,
			double		gSize,
			double		rSize,
			double		lowSeed,
			double		highSeed,
			double		weight,
			double		noise){
		ImagePlus binBlueIPlus 		= aUF.DuplicateImagePlus(nukeBinIPlus);
		// The distance map gives grey values that grow with distance from the mask edge, so after
		// blurring the nuclei become smooth hills.
		IJ.run(binBlueIPlus, "Distance Map", "stack");
		IJ.run(binBlueIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		IJ.run(binBlueIPlus, "Gaussian Blur...", "sigma="+2+" stack");
		IJ.run(binBlueIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		

		ImagePlus binRedIPlus 		= aUF.DuplicateImagePlus(cbIPlus);
		IJ.run(binRedIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		// The cb copy gets a wider blur, with sigma 4 against 2 for the nuclei, and is normalised
		// before and after, so both images share a range before averaging.
		IJ.run(binRedIPlus, "Gaussian Blur...", "sigma="+4+" stack");
		IJ.run(binRedIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		
		// Without the "create" option, ImageCalculator writes the average into binRedIPlus, so the
		// masking below sees both channels blended.
		aCal.run("Average stack", binRedIPlus, binBlueIPlus);

		KMeanMaximaMasking	amasker	= new KMeanMaximaMasking(gSize, rSize, lowSeed, highSeed, weight, noise);
		amasker.isNormalize 		= true;
		binRedIPlus					= amasker.masking(binRedIPlus);
		return binRedIPlus;
	}
}
