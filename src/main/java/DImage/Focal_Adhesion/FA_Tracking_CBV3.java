/*
 * Builds nuclear and cell-body masks and tabulates trajectory positions. getNucleiMask masks a
 * copy of the nuclear stack with a normalizing KMeanMaximaMasking. getCBMask takes a nuclear
 * binary stack, typically the output of getNucleiMask. It turns that stack into a smoothed,
 * contrast-stretched distance map, averages it into a smoothed and stretched copy of the cell-body
 * channel, and masks the average with the same kind of masker. getMeas appends frame numbers and
 * truncated mass centres for every object of each trajectory that holds at least two objects.
 */
package DImage.Focal_Adhesion;

import DImage.FAKernel.FAMeasWithCB;
import DImage.Masking.KMeanMaximaMasking;
import DImage.Measurement.ContourMeas;
import DImage.Measurement.DImageMeasurement;
import DImage.Measurement.SkeletonMeas;
import DImage.MetaType.LabeledObject;
import DImage.Utility.ChannelFilter;
import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.measure.ResultsTable;
import ij.plugin.ImageCalculator;

import java.util.Vector;

/**
 *  get the nuclei and cell body masks and measure the trajectories
 *
 */

public class FA_Tracking_CBV3
{
	private ChannelFilter cf;
	private UtilityFunction aUF;
	private ImageCalculator aCal;
	private FAMeasWithCB aMeas;
	private ContourMeas cMeas;
	private SkeletonMeas sMeas;
	
	public FA_Tracking_CBV3()
	{
		throw new Error("Unresolved compilation problem: \n\tThe method saveUsedFileList(String, ArrayList<String>) in the type DJ is not applicable for the arguments (String, Vector<String>)\n");
    }
    
    public ImagePlus getNucleiMask(ImagePlus nukeIPlus,double gSize,double rSize,double lowSeed,double highSeed,double weight,double noise)
    {
		//load nuclear image
		ImagePlus binBlueIPlus=aUF.DuplicateImagePlus(nukeIPlus);
		// The size, seed, weight and noise arguments go straight to the masker; isNormalize must
		// be set before masking is called.
		KMeanMaximaMasking amasker=new KMeanMaximaMasking(gSize,rSize,lowSeed,highSeed,weight,noise);
		amasker.isNormalize=true;
		// The masker works on the duplicate, and its result replaces the reference, which is what
		// gets returned.
		binBlueIPlus=amasker.masking(binBlueIPlus);
		return binBlueIPlus;
	}
	
	/**
	 * combine the nuclear distance map with the cell body channel and mask the result
	 */
	public ImagePlus getCBMask(ImagePlus nukeBinIPlus,ImagePlus cbIPlus,double gSize,double rSize,double lowSeed,double highSeed,double weight,double noise)
    {
		ImagePlus binBlueIPlus=aUF.DuplicateImagePlus(nukeBinIPlus);
		//enhance the red channel
		//1. Enhance the blue edge
		IJ.run(binBlueIPlus,"Distance Map","stack");
		// Stretches contrast over the whole stack with 0.5% saturation; the second stretch after
		// blurring restores the full range that the blur flattened.
		IJ.run(binBlueIPlus,"Enhance Contrast","saturated=0.5 normalize normalize_all");
		IJ.run(binBlueIPlus,"Gaussian Blur...","sigma=2 stack");
		IJ.run(binBlueIPlus,"Enhance Contrast","saturated=0.5 normalize normalize_all");
		
		//2.equalize the red channel
		ImagePlus binRedIPlus=aUF.DuplicateImagePlus(cbIPlus);
		IJ.run(binRedIPlus,"Enhance Contrast","saturated=0.5 normalize normalize_all");
		// The cell-body channel is blurred more strongly, with sigma 4, than the nuclear distance
		// map, which uses sigma 2.
		IJ.run(binRedIPlus,"Gaussian Blur...","sigma=4 stack");
		IJ.run(binRedIPlus,"Enhance Contrast","saturated=0.5 normalize normalize_all");
		
		//3.average
		aCal.run("Average stack",binRedIPlus,binBlueIPlus);
		
		//binary mask
		KMeanMaximaMasking amasker=new KMeanMaximaMasking(gSize,rSize,lowSeed,highSeed,weight,noise);
		amasker.isNormalize=true;
		binRedIPlus=amasker.masking(binRedIPlus);
		
		return binRedIPlus;
    }
    
    public ResultsTable getMeas(ResultsTable rt,Vector<LabeledObject>[] alltrajs,int testNr)
    {
    	DImageMeasurement dMeas=new DImageMeasurement();
    	
    	for(int i=0;i<alltrajs.length;i++)
    	{
    		Vector<LabeledObject> curpath=alltrajs[i];
    		// Trajectories with fewer than two objects add no rows.
    		if(curpath.size()<2)
    			continue;
			
			for(int mc=0;mc<curpath.size();mc++)
			{
	    		LabeledObject curobj=curpath.elementAt(mc);
	    		
	    		rt.incrementCounter();
	    		rt.addValue(1,testNr);
	    		// Column 2 receives the object's position within its trajectory; the trajectory
	    		// index i itself is not written.
	    		rt.addValue(2,mc);
	    		rt.addValue(3,curobj.frameNr);
	    		
	    		// The cast truncates the mass centre, so 12.9 is stored as 12.
	    		rt.addValue(4,(int)dMeas.MassCenterX(curobj));
	    		rt.addValue(5,(int)dMeas.MassCenterY(curobj));
			}
		}
    	
    	return rt;
    }
}
