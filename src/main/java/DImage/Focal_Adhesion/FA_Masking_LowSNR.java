/*
 * Builds a binary focal adhesion mask stack from the current ImageJ image using user-chosen filter
 * sizes, maxima noise tolerance, two k-means seeds, a weight and a minimum object size. A
 * fixed-parameter pass first builds and shows a separate "paxillin pool" mask stack. The main pass
 * median-filters, blurs and background-subtracts two copies of the image. For each slice,
 * MaximumFinder splits one copy into watershed regions. segment() then clusters the pixel
 * intensities of the other copy inside each region into two classes and keeps one class. The kept
 * pixels are relabeled with a size filter and drawn into a new binary stack, which is shown. The
 * shared aKMean instance carries weights in and labels out, so its calls must stay in sequence.
 */
package DImage.Focal_Adhesion;

import DImage.Labeling.IFObjectFilter;
import DImage.Labeling.MinSizeFilter;
import DImage.Labeling.TwoPassLabeling;
import DImage.Maths.PRTool.KMeanClustering;
import DImage.MetaType.LabeledObject;
import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.plugin.filter.MaximumFinder;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;

/**
 *  Use k-mean clustering inside segmented maxima regions to obtain the focal adhesion mask
 */
public class FA_Masking_LowSNR
{
	/**
	 * Reused for every region: segment() sets weights, calls KMeanClust, then reads label, so
	 * these three steps must not be interleaved with another clustering on the same instance.
	 */
	private KMeanClustering aKMean=new KMeanClustering();
	private UtilityFunction aUF=new UtilityFunction();
	private MaximumFinder aMaxFinder=new MaximumFinder();
	
	public FA_Masking_LowSNR()
    {
    	// getNextNumber returns values in the order the fields were added, so the reads below must
    	// keep this exact order.
    	GenericDialog gd=new GenericDialog("paramters");
    	gd.addNumericField("g size",0.5,2);
    	gd.addNumericField("m size",1,2);
    	gd.addNumericField("r size",2,2);
    	gd.addNumericField("noise",10,2);
    	gd.addNumericField("low seed",0,2);
    	gd.addNumericField("high seed",10,2);
    	gd.addNumericField("weight",0.5,2);
    	gd.addNumericField("min size",5,2);
    	
    	gd.showDialog();
    	// On cancel nothing is read or processed and no window is opened.
    	if(gd.wasCanceled())
    	{
    		return;
    	}
    	
    	double gsize=gd.getNextNumber();
    	double msize=gd.getNextNumber();
    	double rsize=gd.getNextNumber();
    	double noise=gd.getNextNumber();
    	double lseed=gd.getNextNumber();
    	double hseed=gd.getNextNumber();
    	double weight=gd.getNextNumber();
    	double minsize=gd.getNextNumber();
    	
		ImagePlus orgIPlus=IJ.getImage();
		int width=orgIPlus.getWidth();
		int height=orgIPlus.getHeight();
		
		// Uses its own fixed filter and seed values, independent of the dialog entries.
		ImagePlus paxIPlus=getPaxillinPool(orgIPlus);
		paxIPlus.show();
		
		//get labelled watershed mask
		ImagePlus waterIPlus=aUF.DuplicateImagePlus(orgIPlus);
		// The " stack" suffix applies each filter to every slice; a radius of 1.0 becomes the
		// option string "radius=1.0 stack".
		IJ.run(waterIPlus,"Median...","radius="+msize+" stack");
		IJ.run(waterIPlus,"Gaussian Blur...","sigma="+gsize+" stack");
		IJ.run(waterIPlus,"Subtract Background...","rolling="+rsize+" stack");
		// This second copy gets the same filtering and keeps its grey values for clustering, while
		// the first copy's slice is replaced by the maxima segmentation.
		ImagePlus enIPlus=aUF.DuplicateImagePlus(orgIPlus);
		
		IJ.run(enIPlus,"Median...","radius="+msize+" stack");
		IJ.run(enIPlus,"Gaussian Blur...","sigma="+gsize+" stack");
		IJ.run(enIPlus,"Subtract Background...","rolling="+rsize+" stack");
		//k-mean mask
		IFObjectFilter[] filters=new IFObjectFilter[1];
		// The single filter is applied during the relabeling scan below, with the minimum size
		// entered in the dialog.
		filters[0]=new MinSizeFilter(minsize);
		
		ImageStack resultStack=new ImageStack(width,height);
		for(int ss=1;ss<=waterIPlus.getStackSize();ss++)
		{
			ImageProcessor waterIP=waterIPlus.getStack().getProcessor(ss);
			ImageProcessor enIP=enIPlus.getStack().getProcessor(ss);
			// SEGMENTED output is a binary image of watershed-separated particles around maxima
			// that stand out by more than noise; no threshold is set, edge particles are kept, and
			// the background is treated as dark.
			waterIP=aMaxFinder.findMaxima(waterIP,noise,ImageProcessor.NO_THRESHOLD,MaximumFinder.SEGMENTED,false,false);
			// Pixel intensities for clustering come from the filtered enIP, not from the original
			// slice.
			ByteProcessor binIP=segment(enIP,waterIP,ss,lseed,hseed,weight);
			//filter the binIP
			ImageProcessor orgIP=orgIPlus.getStack().getProcessor(ss);
			
			ByteProcessor finIP=new ByteProcessor(width,height);
			// The scan takes a 0-based frame index, hence ss-1, and reads object intensities from
			// the unfiltered original slice.
			ArrayList<LabeledObject> finobjs=TwoPassLabeling.scan(binIP,orgIP,ss-1,0,filters,true);
			for(int z=0;z<finobjs.size();z++)
			{
				LabeledObject aobj=finobjs.get(z);
				
				// Iterates by the intensity count but reads coordinates from binary, so both
				// arrays are expected to have one entry per pixel.
				for(int mc=0;mc<aobj.intensity.length;mc++)
				{
					int x=aobj.binary[mc][0];
					int y=aobj.binary[mc][1];
					
					finIP.set(x,y,255);
				}
			}
			
			// Each result slice is labeled with its 1-based slice number.
			resultStack.addSlice(""+ss,finIP);
		}
		
		ImagePlus resultIPlus=new ImagePlus(orgIPlus.getTitle()+"-k-mean maxima binary",resultStack);
		resultIPlus.show();
    }
    
	/**
	 * Labels the watershed regions of waterIP without any filter, then runs a one-dimensional
	 * two-class k-means on each region's grey values from grayIP. It returns the union of the
	 * pixels that received label 1, as 255 on a zero background.
	 */
	private ByteProcessor segment(ImageProcessor grayIP,ImageProcessor waterIP,int ss,double lseed,double hseed,double weight)
	{
		int width=waterIP.getWidth();
		int height=waterIP.getHeight();
		
		ArrayList<LabeledObject> ipobjs=TwoPassLabeling.scan(waterIP,grayIP,ss-1,0,new IFObjectFilter[0],true);
		
		ByteProcessor binIP=new ByteProcessor(width,height);
		for(int z=0;z<ipobjs.size();z++)
		{
			LabeledObject aobj=ipobjs.get(z);
			
			// Two clusters with one feature each, intensity; the low seed is placed at index 0 and
			// the high seed at index 1.
			double[][] seeds=new double[2][1];
			seeds[0][0]=lseed;
			seeds[1][0]=hseed;
			
			// The two weights always sum to 1; for example, weight 0.3 gives {0.3, 0.7}.
			double[] weights=new double[]{weight,1-weight};
			
			// One row per pixel in the object's pixel order, so labels[lc] below corresponds to
			// binary[lc].
			double[][] dataset=new double[aobj.intensity.length][1];
			for(int mc=0;mc<aobj.intensity.length;mc++)
				dataset[mc][0]=aobj.intensity[mc];
			
			aKMean.weights=weights;
			aKMean.KMeanClust(dataset,seeds);
			
			int[] labels=aKMean.label;
			
			//set the mask
			for(int lc=0;lc<labels.length;lc++)
			{
				// Only label 1 is written; every other pixel keeps the 0 of the new ByteProcessor.
				if(labels[lc]==1)
				{
					binIP.set(aobj.binary[lc][0],aobj.binary[lc][1],255);
				}
			}
		}
		
		return binIP;
	}
	
	/**
	 * Applies stronger fixed smoothing to a copy of the image: radius 2, sigma 2, and
	 * sliding-paraboloid background subtraction with radius 36. It then runs the same maxima
	 * segmentation and clustering as the main pass, with noise 10, seeds 0 and 50, and weight 0.5.
	 * No size filter is applied.
	 */
	private ImagePlus getPaxillinPool(ImagePlus faIPlus)
	{
		ImagePlus paxIPlus=aUF.DuplicateImagePlus(faIPlus);
		int width=faIPlus.getWidth();
		int height=faIPlus.getHeight();
		
		ImageStack resultStack=new ImageStack(width,height);
		IJ.run(paxIPlus,"Median...","radius=2 stack");
		IJ.run(paxIPlus,"Gaussian Blur...","sigma=2 stack");
		IJ.run(paxIPlus,"Subtract Background...","rolling=36 sliding stack");
		// Shows the filtered intermediate stack in its own window.
		paxIPlus.show();
		
		for(int ss=1;ss<=paxIPlus.getStackSize();ss++)
		{
			ImageProcessor waterIP=paxIPlus.getStack().getProcessor(ss);
			// Both variables start as the same processor; reassigning waterIP to the maxima output
			// leaves enIP pointing at the filtered grey values.
			ImageProcessor enIP=paxIPlus.getStack().getProcessor(ss);
			waterIP=aMaxFinder.findMaxima(waterIP,10,ImageProcessor.NO_THRESHOLD,MaximumFinder.SEGMENTED,false,false);
			ByteProcessor binIP=segment(enIP,waterIP,ss,0,50,0.5);
			
			resultStack.addSlice(""+ss,binIP);
		}
		
		ImagePlus paxpoolIPlus=new ImagePlus("paxillin pool",resultStack);
		
		return paxpoolIPlus;
	}
}
