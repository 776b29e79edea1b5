/*
 * Batch-builds cell border images for a set of chosen TIFF movies. After a file dialog and a
 * parameter dialog, each movie is split into channels. The blue channel is blurred and normalised,
 * while the green channel is blurred, inverted and normalised. The two are then averaged into the
 * green image. That blend goes through maxima-based watershed segmentation, and the inverted line
 * image is saved under a border subfolder of the movie directory.
 */
package DImage.Endocytosis_;

import DImage.Segmentation.MaximaWatershedSegmentation;
import DImage.StandardGUI.MultiImageOpener;
import DImage.Utility.ChannelFilter;
import DImage.Utility.TiffFilter;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.plugin.ImageCalculator;

import java.io.File;

/**
 * This plugin is used to construct the cell borders for the chosen movies.
 * */
public class Border_Reconstruct {
	private ChannelFilter cf = new ChannelFilter();
	private ImageCalculator aCal = new ImageCalculator();
	
	public Border_Reconstruct(){
		MultiImageOpener aFileOpenDG = new MultiImageOpener("Choose Cell Movies: (Tiff)", new TiffFilter());
		if(aFileOpenDG.isCanceled){
			return;
		}
		String dir = aFileOpenDG.getDirectory();
		String[] fnames = aFileOpenDG.getFileNames();
		
		
		//set up parameters
		GenericDialog gd = new GenericDialog("Paramter");
		gd.addNumericField("Nucleus Gaussian", 4.0, 2);
		gd.addNumericField("Nucleus Recursive", 2.0, 2);
		gd.addNumericField("Energy Gaussian", 4.0, 2);
		gd.addNumericField("Noise Level", 20.0, 2);
		gd.showDialog();
		if(gd.wasCanceled()){
			return;
		}
		double ngsize = gd.getNextNumber();
		double ngc = gd.getNextNumber();
		double egsize = gd.getNextNumber();
		double noise = gd.getNextNumber();
		
		
		String outdir = dir + File.separator + "border";
		File of = new File(outdir);
		// The folder is created once before the loop so every save below has a target; mkdirs
		// leaves an existing folder as it is.
		of.mkdirs();
		for(int i=0;i<fnames.length;i++){
			ImagePlus orgIPlus = IJ.openImage(dir+ File.separator +fnames[i]);
			
			ImagePlus[] allIPlus = this.cf.getChannelImagePlus(orgIPlus);
			ImagePlus redIPlus = allIPlus[0];
			ImagePlus greenIPlus = allIPlus[1];
			ImagePlus blueIPlus = allIPlus[2];
			
			//blue
			for(int tt=1;tt<=ngc;tt++){
				IJ.run(blueIPlus, "Gaussian Blur...", "sigma="+ngsize+" stack");
			}
			IJ.run(blueIPlus, "Enhance Contrast", "saturated=0.4 normalize normalize_all");
			
			//green
			IJ.run(greenIPlus, "Gaussian Blur...", "sigma="+egsize+" stack");
			IJ.run(greenIPlus,"Invert","stack");
			IJ.run(greenIPlus, "Enhance Contrast", "saturated=0.4 normalize normalize_all");
			
			// Without "create", the average is written back into greenIPlus, so that image holds
			// the blend of both channels, every frame, when it is segmented.
			this.aCal.calculate("Average stack", greenIPlus, blueIPlus);
			
			MaximaWatershedSegmentation water = new MaximaWatershedSegmentation();
			water.noiseLevel = noise;
			water.excludeEdgeObj = false;
			
			ImagePlus lineIPlus = water.segment(greenIPlus);
			IJ.run(lineIPlus,"Invert","stack");
			
			// The output name is the movie title plus _border.tif, so a title cell1.tif is saved
			// as cell1.tif_border.tif.
			IJ.saveAs(lineIPlus, "TIFF", outdir+ File.separator +orgIPlus.getTitle()+"_border.tif");
		}
	}
}
