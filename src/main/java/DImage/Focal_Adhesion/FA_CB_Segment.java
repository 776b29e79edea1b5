/*
 * Asks for seven parameters, filters a copy of the active image, and shows the binary mask that
 * KMeanMaximaMasking produces from it. The whole pipeline runs inside the constructor, so creating
 * an instance runs it.
 */
package DImage.Focal_Adhesion;

import DImage.Masking.KMeanMaximaMasking;
import DImage.Utility.ChannelFilter;
import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.plugin.ImageCalculator;

public class FA_CB_Segment {
	private ChannelFilter 		cf 		= new ChannelFilter();
	private UtilityFunction 	aUF 	= new UtilityFunction();
	private ImageCalculator		aCal	= new ImageCalculator();
	
	public FA_CB_Segment(){
		GenericDialog 	gd 		= 	new GenericDialog("Parameter");
		
		gd.addNumericField("g size", 4, 2);
		gd.addNumericField("r size", 128, 2);
		gd.addNumericField("m size", 24, 2);
		gd.addNumericField("low seed", 10, 2);
		gd.addNumericField("high seed", 50, 2);
		gd.addNumericField("noise", 10, 2);
		gd.addNumericField("weight", 0.8, 2);
		
		gd.showDialog();
		
		// On cancel the object is still created, but nothing is read or shown.
		if( gd.wasCanceled() ) return;
		
		ImagePlus	orgIPlus 		= IJ.getImage();
		// getNextNumber returns values in the order the fields were added, so these reads must
		// keep that order.
		double		gSize			= gd.getNextNumber();
		double		rSize			= gd.getNextNumber();
		double		mSize			= gd.getNextNumber();
		double		lseed			= gd.getNextNumber();
		double		hseed			= gd.getNextNumber();
		double		noise			= gd.getNextNumber();
		double		weight			= gd.getNextNumber();
	
		KMeanMaximaMasking	kmm 	= new KMeanMaximaMasking(gSize, rSize, lseed, hseed, weight, noise);
	
		ImagePlus	combIPlus 		= aUF.DuplicateImagePlus(orgIPlus);
		
		IJ.run(combIPlus, "8-bit", "");
		// Contrast is normalised before and after the blur and median steps, so masking sees
		// full-range values.
		IJ.run(combIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		
		IJ.run(combIPlus, "Gaussian Blur...", "sigma="+gSize+" stack");
		
		IJ.run(combIPlus, "Median...", "radius="+mSize+" stack");
		
		IJ.run(combIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		
		// Pressing Escape during the filters stops the run before masking, and no mask is shown.
		if(IJ.escapePressed())	return;
		
		ImagePlus	cbBinIPlus		= kmm.masking(combIPlus);
		
		cbBinIPlus.show();
	}
}
