/*
 * Constructs cell borders for the active image with fixed filter sizes, asking only for the noise
 * level. Channels are taken from a duplicate of the active image. The inverted green channel and
 * the smoothed blue channel are shown as intermediate windows, then averaged into a new image.
 * That image is smoothed again and segmented by maxima watershed, and the inverted result is shown
 * last.
 */
package DImage.Endocytosis_;

import DImage.Segmentation.MaximaWatershedSegmentation;
import DImage.Utility.ChannelFilter;
import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.plugin.ImageCalculator;

public class Border_Reconstruction_V3 {
	private ChannelFilter cf = new ChannelFilter();
	private UtilityFunction aUF = new UtilityFunction();
	private ImageCalculator aCal = new ImageCalculator();
	
	public Border_Reconstruction_V3(){
		GenericDialog gd = new GenericDialog("Parameter");
		gd.addNumericField("Noise", 10.0, 2);
		gd.showDialog();
		if(gd.wasCanceled()){
			return;
		}
		double noise = gd.getNextNumber();
		
		ImagePlus orgIPlus = IJ.getImage();
		ImagePlus aIPlus = this.aUF.DuplicateImagePlus(orgIPlus);
		ImagePlus[] allIPlus = this.cf.getChannelImagePlus(aIPlus);
		ImagePlus redIPlus = allIPlus[0];
		ImagePlus greenIPlus = allIPlus[1];
		ImagePlus blueIPlus = allIPlus[2];
		
		IJ.run(greenIPlus, "Invert", "stack");
		IJ.run(greenIPlus,"Enhance Contrast","saturated=0.5 normalize normalize_all");
		greenIPlus.show();
		
		IJ.run(blueIPlus,"Enhance Contrast","saturated=0.5 normalize normalize_all");
		// Blue is smoothed harder here (median 6, sigma 8) than the combined image is later
		// (median 4, sigma 4).
		IJ.run(blueIPlus,"Median...","radius=6 stack");
		IJ.run(blueIPlus,"Gaussian Blur...","sigma=8 stack");
		IJ.run(blueIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		blueIPlus.show();
		
		ImagePlus combIPlus = aCal.run("Average create stack", greenIPlus, blueIPlus );
		// Renormalising after the average restores the full range before the second smoothing and
		// the watershed.
		IJ.run(combIPlus,"Enhance Contrast","saturated=0.5 normalize normalize_all");
		IJ.run(combIPlus,"Median...","radius=4 stack");
		IJ.run(combIPlus,"Gaussian Blur...","sigma=4 stack");
		IJ.run(combIPlus,"Enhance Contrast","saturated=0.5 normalize normalize_all");
		
		combIPlus.show();
		
		MaximaWatershedSegmentation maxseg = new MaximaWatershedSegmentation();
		maxseg.noiseLevel = noise;
		maxseg.excludeEdgeObj = false;
		
		ImagePlus lineIPlus = maxseg.segment(combIPlus);
		IJ.run(lineIPlus,"Invert","stack");		lineIPlus.show();
		
		
	}
}
