/*
 * Runs ImageJ's MaximumFinder on every slice of a stack and stacks the outputs into a new image
 * with a "_watershed" title suffix. The public fields set the noise tolerance, output type and
 * edge exclusion for all slices, so set them before calling segment.
 */
package DImage.FAKernel;

import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.filter.MaximumFinder;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

public class MaximaWatershedIPlus {

	public int 		noise 		= 	10;
	public int 		outputType 	=	MaximumFinder.SEGMENTED;
	public boolean excledge 	= 	false;
	
	public ImagePlus segment(ImagePlus orgIPlus){
		MaximumFinder 	aMaxFinder 	= 	new MaximumFinder();
		int width 	= orgIPlus.getWidth();
		int height 	= orgIPlus.getHeight();
		ImageStack 		rStack 		=	new ImageStack(width, height);
		for(int i=1;i<=orgIPlus.getStackSize();i++){
			ByteProcessor dIP  = aMaxFinder.findMaxima(orgIPlus.getStack().getProcessor(i), noise, ImageProcessor.NO_THRESHOLD, outputType, excledge, false);
			
			rStack.addSlice(i+"",dIP);
		}
		return new ImagePlus(orgIPlus.getTitle()+"_watershed", rStack);
	}
	
}
