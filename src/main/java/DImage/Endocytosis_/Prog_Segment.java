/*
 * Segments each frame of the active stack with help from the frame before it. For every pair of
 * neighbouring frames, the earlier one is contrast-stretched, median filtered and watershed
 * segmented. A per-object k-means split of its grey values then gives a blurred binary mask. The
 * later frame is smoothed, averaged with the earlier frame's watershed lines, and segmented again.
 * Both outputs hold one slice per pair, so a stack of n frames gives n−1 slices in each.
 */
package DImage.Endocytosis_;

import DImage.Labeling.IFObjectFilter;
import DImage.Labeling.TwoPassLabeling;
import DImage.Maths.PRTool.KMeanClustering;
import DImage.MetaType.LabeledObject;
import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.plugin.ImageCalculator;
import ij.plugin.filter.MaximumFinder;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;

public class Prog_Segment {
	private KMeanClustering aKMean = new KMeanClustering();
	private UtilityFunction aUF = new UtilityFunction();
	private MaximumFinder aMaxFinder = new MaximumFinder();
	private ImageCalculator aCal = new ImageCalculator();
	
	public Prog_Segment(){
		GenericDialog gd = new GenericDialog("Parameters");
		gd.addNumericField("noise level", 20.0, 2);
		gd.showDialog();
		if(gd.wasCanceled()){
			return;
		}
		double noise = gd.getNextNumber();
		
		ImagePlus orgIPlus = IJ.getImage();		
		int width = orgIPlus.getWidth();
		int height = orgIPlus.getHeight();
		int ss = orgIPlus.getStackSize();
		
		ImageStack resultStack = new ImageStack(width,height);
		ImageStack binStack = new ImageStack(width,height);
		// The loop starts at 2 so frame ind-1 always exists; a single-frame stack adds no slices.
		for(int ind=2;ind<=ss;ind++){
			ImagePlus curIPlus = new ImagePlus("cur_iplus",orgIPlus.getStack().getProcessor(ind-1));
			ImagePlus nextIPlus = new ImagePlus("next_iplus",orgIPlus.getStack().getProcessor(ind));
			
			//mask current
			ImagePlus curwateriplus = this.aUF.DuplicateImagePlus(curIPlus);
			IJ.run(curwateriplus, "Enhance Contrast", "saturated=0.4");
			IJ.run(curwateriplus, "8-bit", "");
			IJ.run(curwateriplus, "Median...", "radius=4");
			IJ.run(curwateriplus, "Enhance Contrast", "saturated=0.4");
			ByteProcessor curwaterIP = this.aMaxFinder.findMaxima(curwateriplus.getProcessor(), noise, ImageProcessor.NO_THRESHOLD, MaximumFinder.SEGMENTED, false, false);
			curwateriplus = new ImagePlus("cur_water_iplus",curwaterIP);
			
			ImagePlus curgrayiplus = this.aUF.DuplicateImagePlus(curIPlus);
			IJ.run(curgrayiplus, "Enhance Contrast", "saturated=0.4");
			IJ.run(curgrayiplus, "8-bit", "");
			IJ.run(curgrayiplus, "Median...", "radius=4");
			IJ.run(curgrayiplus, "Enhance Contrast", "saturated=0.4");
			
			// ind+1 is passed as framenr and masking subtracts one, so the labeller receives ind.
			ImagePlus curmaskIPlus = new ImagePlus("cur_bin_mask",this.masking(curwaterIP, curgrayiplus.getProcessor(), 0.6, ind+1, 0));
			IJ.run(curmaskIPlus, "Gaussian Blur...", "sigma=6");
			binStack.addSlice(""+ind, curmaskIPlus.getProcessor());
			
			//mask next
			ImagePlus nextwaterIPlus = this.aUF.DuplicateImagePlus(nextIPlus);
			IJ.run(nextwaterIPlus, "Median...", "radius=4");
			IJ.run(nextwaterIPlus, "Gaussian Blur...", "sigma=4");
			
			//cut nextIPlus
			this.aCal.run("Average", nextwaterIPlus, curwateriplus);
			ByteProcessor nextwaterIP = this.aMaxFinder.findMaxima(nextwaterIPlus.getProcessor(), noise, ImageProcessor.NO_THRESHOLD, MaximumFinder.SEGMENTED, false, false);
			nextwaterIPlus = new ImagePlus("next_water_iplus",nextwaterIP);
			
			resultStack.addSlice(""+ind,nextwaterIPlus.getProcessor());
		}

		ImagePlus resultIPlus = new ImagePlus("water cut",resultStack);
		resultIPlus.show();
		
		ImagePlus binIPlus = new ImagePlus("bin mask",binStack);
		binIPlus.show();
		
	}
	
	/**
	 * Labels the objects of the watershed image and splits each object's pixels into two intensity
	 * clusters, writing 255 for pixels labelled 1. The aKMean instance is shared, so its weights
	 * are reset before every object.
	 */
	private ImageProcessor masking(ImageProcessor binIP,ImageProcessor grayIP,double weight,int framenr,int sectionnr){
		int width = binIP.getWidth();
		int height = binIP.getHeight();
		ArrayList<LabeledObject> allCurObj = TwoPassLabeling.scan(binIP, grayIP, framenr-1, sectionnr, new IFObjectFilter[0], true);
		
		double ipstd = this.ipavgstd(grayIP);
		
		ByteProcessor curIP = new ByteProcessor(width,height);
		
		for(int z=0;z<allCurObj.size();z++){
			LabeledObject curObj = allCurObj.get(z);
			
			//local threshold
			double objstd = curObj.getStdInt();
			double objmean = curObj.getMeanInt();
			
			//seeds
			double[][] seeds = new double[2][1];
			// objstd/(objstd/ipstd) reduces to ipstd when objstd is not zero. The seeds therefore
			// sit one image-wide standard deviation either side of the object mean: mean 120 and
			// ipstd 20 give 100 and 140.
			seeds[0][0] = objmean - objstd/(objstd/ipstd);
			seeds[1][0] = objmean + objstd/(objstd/ipstd);
			
			//weights
			double[] weights = {weight*(objstd/ipstd),(1-weight)*(objstd/ipstd)};
			
			//dataset
			double[][] dataset = new double[curObj.intensity.length][1];
			for(int mc=0;mc<curObj.intensity.length;mc++){
				dataset[mc][0] = curObj.intensity[mc];
			}
			
			//call the KMean Method
			this.aKMean.weights = weights;
			this.aKMean.KMeanClust(dataset, seeds);
			int[] labels = this.aKMean.label;
			for(int lc=0;lc<labels.length;lc++){
				if(labels[lc]==1){
					// binary is indexed at the same position as intensity, taking entry 0 as x and
					// entry 1 as y.
					curIP.set(curObj.binary[lc][0], curObj.binary[lc][1], 255);
				}
			}
		}
		
		return curIP;
	}

	/**
	 * Population standard deviation of all pixels: squared deviations from ipavgint are summed and
	 * divided by the pixel count, not by the count minus one.
	 */
	public double ipavgstd(ImageProcessor aIP){
		int width = aIP.getWidth();
		int height = aIP.getHeight();
		
		double avgint = this.ipavgint(aIP);
		double result = 0;
		
		for(int i=0;i<width;i++){
			for(int j=0;j<height;j++){
				result = result+Math.pow((aIP.get(i,j)-avgint),2);
			}
		}
		return Math.sqrt(result/(width*height));
	}
	
	public double ipavgint(ImageProcessor aIP){
		int width = aIP.getWidth();
		int height = aIP.getHeight();
		
		double result = 0.0;
		
		for(int i=0;i<width;i++){
			for(int j=0;j<height;j++){
				result = result + aIP.get(i, j);
			}
		}
		
		return result/(width*height);
	}
}
