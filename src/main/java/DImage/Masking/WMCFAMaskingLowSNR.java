/*
 * Builds a binary mask stack one slice at a time. A blurred copy is split into regions by
 * MaximumFinder's segmented output, while a second copy is blurred, median-filtered and
 * background-subtracted to supply intensities. clusterRegions labels each region, splits its
 * intensities into two weighted k-means clusters and paints one cluster white. The public fields
 * tune this and must be set before masking is called.
 */
package DImage.Masking;

import DImage.Labeling.IFObjectFilter;
import DImage.Labeling.TwoPassLabeling;
import DImage.Maths.PRTool.KMeanClustering;
import DImage.MetaType.LabeledObject;
import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.filter.MaximumFinder;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;

public class WMCFAMaskingLowSNR implements IFObjectMasking {

	/**
	 * One instance is reused for every region, so its weights and label fields are overwritten on
	 * each clustering.
	 */
	private KMeanClustering aKMean;

	private UtilityFunction aUF;
	
	private MaximumFinder aMaxFinder ;
	
	// watershed
	public double gsize;

	/**
	 * Used both as the median radius and as the rolling-ball radius for background subtraction.
	 */
	public double rsize;

	public double noise;
	
	// kmean
	public double lseed;
	
	public double hseed;
	
	/**
	 * Becomes the weights {weight, 1 - weight} of the two clusters; the default 0.5 weighs them
	 * equally.
	 */
	public double weight;

	public WMCFAMaskingLowSNR(){
		aKMean = new KMeanClustering();
		aUF = new UtilityFunction();
		aMaxFinder = new MaximumFinder();
		this.gsize = 0.5;
		this.rsize = 1.0;
		this.noise = 10;
		this.lseed = 0.;
		this.hseed = 10.;
		this.weight = 0.5;
	}
	/**
	 * (non-Javadoc)
	 * 
	 * @see DImage.Masking.IFObjectMasking#masking(ij.ImagePlus)
	 */
	@Override
	public ImagePlus masking(ImagePlus orgIPlus) {
		int width = orgIPlus.getWidth();
		int height = orgIPlus.getHeight();
		
		ImagePlus waterIPlus = aUF.DuplicateImagePlus(orgIPlus);
		IJ.run(waterIPlus, "Gaussian Blur...", "sigma="+ this.gsize + " stack");
		
		ImagePlus enIPlus = aUF.DuplicateImagePlus(orgIPlus);
		IJ.run(enIPlus, "Gaussian Blur...", "sigma="+ this.gsize + " stack");
		IJ.run(enIPlus, "Median...", "radius="+ this.rsize + " stack");
		IJ.run(enIPlus, "Subtract Background...", "rolling="+ this.rsize + " stack");
		ImageStack resultStack = new ImageStack(width, height);
		
		for (int ss = 1; ss <= waterIPlus.getStackSize(); ss++) {
			ImageProcessor org = orgIPlus.getStack().getProcessor(ss);
			ImageProcessor waterIP = waterIPlus.getStack().getProcessor(ss);
			ImageProcessor enIP = enIPlus.getStack().getProcessor(ss);
			boolean isEDM = false;

			// With SEGMENTED the returned processor replaces waterIP, and these regions, not the
			// raw blurred image, are what clusterRegions labels.
			waterIP = aMaxFinder.findMaxima(waterIP, noise, ImageProcessor.NO_THRESHOLD, MaximumFinder.SEGMENTED, false, isEDM);
			
			ByteProcessor binIP = clusterRegions(waterIP, enIP, ss);

			resultStack.addSlice("" + ss, binIP);
		}
		
		ImagePlus resultIPlus = new ImagePlus(orgIPlus.getTitle() + "-k-mean maxima binary", resultStack);
		return resultIPlus;
	}

	/**
	 * Splits each region of waterIP into two weighted k-means clusters of its enIP values and
	 * returns the cluster-1 pixels as 255.
	 */
	public ByteProcessor clusterRegions(ImageProcessor waterIP, ImageProcessor enIP, int ss) {
		int width = waterIP.getWidth();
		int height = waterIP.getHeight();
		ArrayList<LabeledObject> ipobjs = TwoPassLabeling.scan(waterIP, enIP, ss - 1, 0, new IFObjectFilter[0],true);

		ByteProcessor binIP = new ByteProcessor(width, height);
		for(int z=0; z<ipobjs.size(); z++ ){
			LabeledObject aobj = ipobjs.get(z);
			
			double[][] seeds = new double[2][1];
			seeds[0][0] = this.lseed;
			seeds[1][0] = this.hseed;
			double[] weights = {this.weight,1-this.weight};
			
			double[][] dataset = new double[aobj.intensity.length][1];
			for(int mc=0; mc<aobj.intensity.length; mc++){
				dataset[mc][0] = aobj.intensity[mc];
			}
			
			aKMean.weights = weights;
			aKMean.KMeanClust(dataset, seeds);
			
			// Labels must be read right after KMeanClust, because the next region reruns the
			// shared aKMean; entry lc matches intensity[lc] and binary[lc], whose two values are
			// used as the pixel's x and y.
			int[] labels = aKMean.label;
			
			for(int lc=0; lc<labels.length; lc++){
				if( labels[lc]==1 ){
					binIP.set(aobj.binary[lc][0], aobj.binary[lc][1], 255);
				}
			}
		}
		return binIP;
	}

	public void setParam(double[] params) {
	}
}
