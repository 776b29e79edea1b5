/*
 * Measures mean pixel intensity per frame for a set of chosen movies, each read through the AVI
 * reader. For every frame it sums the raw values and the values from a contrast-normalised
 * duplicate, then divides each sum by the pixel count. It adds one results row per frame holding
 * the movie index, frame number and both means. The table is shown once all files are done.
 */
package DImage.Endocytosis_;

import DImage.Image_Utility_.WrappedAVIReader;
import DImage.StandardGUI.MultiImageOpener;
import DImage.Utility.TiffFilter;
import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.measure.ResultsTable;
import ij.process.ImageProcessor;

import java.io.IOException;

public class Intensity_Study {
	private UtilityFunction aUF = new UtilityFunction();
	
	public Intensity_Study() throws Exception{
		MultiImageOpener aFileOpenDG = new MultiImageOpener("FA Movie", new TiffFilter());
		if(aFileOpenDG.isCanceled){
			return;
		}
		String directory = aFileOpenDG.directory;
		String[] filenames = aFileOpenDG.filenames;
		
		WrappedAVIReader newReader = new WrappedAVIReader();
		ResultsTable rt = new ResultsTable();
		for(int mcc=0;mcc<filenames.length;mcc++){
			// The name is appended to the directory with no separator, so the directory string
			// must already end with one.
			String path = directory + filenames[mcc];
			try{
				ImagePlus orgIPlus = new ImagePlus(filenames[mcc],newReader.readAVI(path));
				int width = orgIPlus.getWidth();
				int height = orgIPlus.getHeight();
				
				ImagePlus normIPlus = this.aUF.DuplicateImagePlus(orgIPlus);
				IJ.run(normIPlus, "Enhance Contrast", "saturated=0.4 normalize normalize_all");				
				double[] res = new double[orgIPlus.getStackSize()];
				for(int i=1;i<=orgIPlus.getStackSize();i++){
					ImageProcessor aIP = orgIPlus.getStack().getProcessor(i);
					ImageProcessor normIP = normIPlus.getStack().getProcessor(i);
					double meanint = 0;
					double normmeanint = 0;
					for(int x=0;x<width;x++){
						for(int y=0;y<height;y++){
							meanint += aIP.get(x, y);
							normmeanint += normIP.get(x, y);
						}
					}
					res[i-1] = meanint/(width*height);
					rt.incrementCounter();
					rt.addValue("img#", mcc);
					rt.addValue("frame#", i);
					rt.addValue("mean_int", meanint/(width*height));
					rt.addValue("norm_mean_int", normmeanint/(width*height));
				}
				double imgmean = 0;
				for(int i=0;i<res.length;i++){
					imgmean += res[i];
				}
				imgmean = imgmean/res.length;
				IJ.run(orgIPlus, "Subtract...", "value=-25 stack");
			}catch (IOException e){
				// A movie that fails to read adds no rows and the loop moves to the next file, but
				// mcc still counts it, so img# values can skip.
				continue;
			}
		}
		rt.show("intensity study");
	}
}
