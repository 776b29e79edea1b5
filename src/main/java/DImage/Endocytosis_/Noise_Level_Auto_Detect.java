/*
 * Tabulates how many maxima are found at each noise tolerance from 1 to 254, as a guide for
 * choosing a noise level. A duplicate of the active image is median filtered, bandpass filtered
 * and background subtracted. The count of single-point maxima is then recorded per tolerance in a
 * results table.
 */
package DImage.Endocytosis_;

import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.measure.ResultsTable;
import ij.plugin.filter.MaximumFinder;
import ij.process.ImageProcessor;

public class Noise_Level_Auto_Detect {
	private UtilityFunction aUF = new UtilityFunction();
	private MaximumFinder aMaxFinder = new MaximumFinder();
	
	public Noise_Level_Auto_Detect(){
		ImagePlus orgIPlus = IJ.getImage();
		
		ImagePlus rawIPlus = this.aUF.DuplicateImagePlus(orgIPlus);
		int width = rawIPlus.getWidth();
		int height = rawIPlus.getHeight();
		//preprocessing
		IJ.run(rawIPlus, "Median...", "radius=12 stack");
		IJ.run(rawIPlus, "Bandpass Filter...", "filter_large=256 filter_small=4 suppress=None tolerance=5 autoscale saturate process");
		IJ.run(rawIPlus,"Subtract Background...","rolling=32 sliding stack");
		
	
		//auto set noise level
		//use objects number to decide which noise level is the best
		ResultsTable rt = new ResultsTable();
		for(int i=1;i<=254;i++){
			int noise = i;
			// Only the current slice's processor is searched. SINGLE_POINTS marks each maximum as
			// one 255 pixel, so counting 255s counts maxima.
			ImageProcessor bIP = this.aMaxFinder.findMaxima(rawIPlus.getProcessor(), noise, ImageProcessor.NO_THRESHOLD, MaximumFinder.SINGLE_POINTS, false, false);
			int count = 0;
			for(int x=0;x<width;x++){
				for(int y=0;y<height;y++){
					if(bIP.get(x,y)==255){
						count=count+1;
					}
				}
			}
			
			rt.incrementCounter();
			rt.addValue("noise", i);
			rt.addValue("objnr", count);
		}
		rt.show("Noise-To-Object");
		
	}
}
