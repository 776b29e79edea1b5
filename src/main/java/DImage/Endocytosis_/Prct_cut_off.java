/*
 * Stretches the active 8-bit image between its 10th and 90th percentile grey levels and shows the
 * result as a new image.
 */
package DImage.Endocytosis_;

import ij.IJ;
import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

public class Prct_cut_off {

	public Prct_cut_off(){
		ImagePlus orgIPlus = IJ.getImage();
		int width = orgIPlus.getWidth();
		int height = orgIPlus.getHeight();
		
		ImageProcessor aIP = orgIPlus.getProcessor();
		double[] hist = new double[256];
		for(int x=0;x<width;x++){
			for(int y=0;y<height;y++){
				int aint = aIP.get(x, y);
				// Values index a 256-bin array directly, so the input must be 8-bit.
				hist[aint]++;
			}
		}
		
		//calculate cumulative sum
		double csum = 0.0;
		double[] cumhist = new double[256];
		for(int i=0;i<hist.length;i++){
			csum = csum + hist[i]/(width*height);
			cumhist[i] = csum;
		}
		
		//calculate lowest bound and highest bound
		double th = 0.1;
		double lowth=0;
		double highth=0;
		for(int i=0;i<cumhist.length;i++){
			if(cumhist[i]<th){
				// lowth ends one past the last bin whose cumulative share is below 10%, and highth
				// ends at the last bin below 90%.
				lowth = i+1;
			}
			if(cumhist[i]<(1-th)){
				highth = i;
			}
		}
		
		ByteProcessor bIP = new ByteProcessor(width,height);
		for(int x=0;x<width;x++){
			for(int y=0;y<height;y++){
				double aint = aIP.get(x, y);
				// With lowth 30 and highth 200, value 115 maps to 255*85/170 = 127.5 and is stored
				// as 127; values outside the band clip to 0 or 255.
				double bint = 255*(aint-lowth)/(highth-lowth);
				bint = Math.min(255, bint);
				bint = Math.max(0, bint);
				bIP.set(x, y, (int)bint);
			}
		}
		
		ImagePlus newIPlus = new ImagePlus("normalized_image",bIP);
		newIPlus.show();
	}
}
