/*
 * Builds a cell border image for the active image in a single pass and shows it instead of saving
 * it. The green channel is normalised, background-subtracted, blurred and inverted. The blue
 * channel is normalised, median filtered, turned into a binary mask by k-means maxima masking, and
 * blurred. A new image averaging the two is segmented by maxima watershed with the dialog noise
 * level and then inverted.
 */
package DImage.Endocytosis_;

import DImage.Masking.KMeanMaximaMasking;
import DImage.Segmentation.MaximaWatershedSegmentation;
import DImage.Utility.ChannelFilter;
import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.plugin.ImageCalculator;

public class Border_Reconstruction_V2 {
	private ChannelFilter cf = new ChannelFilter();
	private UtilityFunction aUF = new UtilityFunction();
	private ImageCalculator aCal = new ImageCalculator();
	
	public Border_Reconstruction_V2(){
		GenericDialog gd = new GenericDialog("Paramters");
		gd.addNumericField("g size", 4.0, 2);
		gd.addNumericField("m/r size", 12.0, 2);
		gd.addNumericField("noise", 10.0, 2);
		gd.showDialog();
		if(gd.wasCanceled()){
			return;
		}
		
		// gSize serves both as the rolling-ball radius and as the Gaussian sigma for green. mrSize
		// is both the median radius and the blur sigma applied to the blue mask.
		double gSize = gd.getNextNumber();
		double mrSize = gd.getNextNumber();
		double noise = gd.getNextNumber();
		
		ImagePlus orgIPlus = IJ.getImage();
		ImagePlus[] allIPlus = this.cf.getChannelImagePlus(orgIPlus);
		ImagePlus redIPlus = allIPlus[0];
		ImagePlus greenIPlus = allIPlus[1];
		ImagePlus blueIPlus = allIPlus[2];
		
		IJ.run(greenIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		IJ.run(greenIPlus, "Subtract Background...", "rolling="+gSize+" stack");
		IJ.run(greenIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		
		IJ.run(greenIPlus, "Gaussian Blur...", "sigma="+gSize+" stack"); 
		IJ.run(greenIPlus, "Invert", "stack");
		IJ.run(greenIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		
		KMeanMaximaMasking kmm = new KMeanMaximaMasking(2.0,64.0,10.0,50.0,0.6,50.0);
		IJ.run(blueIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		IJ.run(blueIPlus, "Median...", "radius="+mrSize+" stack");
		ImagePlus blueBinIPlus = kmm.masking(blueIPlus);

		
		IJ.run(blueBinIPlus, "Gaussian Blur...", "sigma="+mrSize+" stack");
		IJ.run(blueBinIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		
		
		// The create option makes a new image, so greenIPlus and blueBinIPlus keep their own
		// pixels for the segmentation input.
		ImagePlus combIPlus = aCal.run("Average create stack", greenIPlus,  blueBinIPlus);
		
		MaximaWatershedSegmentation maxseg = new MaximaWatershedSegmentation();
		maxseg.noiseLevel = noise;
		maxseg.excludeEdgeObj = false;
		
		ImagePlus lineIPlus = maxseg.segment(combIPlus);
		IJ.run(lineIPlus,"Invert","stack");
		lineIPlus.show();
	
	}
}
