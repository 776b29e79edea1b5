/*
 * Lets the user pick TIFF movies, then for each one contrast-normalises a copy, splits its stack
 * into a first and second half, merges those halves as the red and green channels of one RGB
 * stack, and saves it under the same name in an output subfolder.
 */
package DImage.Focal_Adhesion;

import DImage.StandardGUI.MultiImageOpener;
import DImage.Utility.TiffFilter;
import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.RGBStackMerge;

import java.io.File;

public class Process_Image {

	private String sep = System.getProperty("file.separator");

	private UtilityFunction aUF;

	public Process_Image() {
		aUF = new UtilityFunction();

		MultiImageOpener aFileOpenDG = new MultiImageOpener("FA Movie",
				new TiffFilter());
		// A cancelled dialog ends the constructor before the output folder is created or any file
		// is read.
		if (aFileOpenDG.isCanceled)
			return;
		String dir = aFileOpenDG.directory;
		String[] fnames = aFileOpenDG.filenames;

		String outdir = dir + this.sep + "output";
		File outfile = new File(outdir);
		outfile.mkdirs();

		for (int i = 0; i < fnames.length; i++) {
			String pname = dir + this.sep + fnames[i];
			ImagePlus orgIPlus = IJ.openImage(pname);
			ImagePlus enIPlus = aUF.DuplicateImagePlus(orgIPlus);
			IJ.run(enIPlus, "Enhance Contrast",
					"saturated=0.4 normalize normalize_all");
			// split the stack into its first and second half
			ImagePlus firstIPlus = aUF.getSubstack(enIPlus, 1, Math
					.round(enIPlus.getStackSize() / 2));

			// getStackSize() / 2 is integer division, so Math.round has nothing to round: a
			// 7-slice stack gives slices 1–3 to the first half and 4–7 to this one.
			ImagePlus secondIPlus = aUF.getSubstack(enIPlus, Math
					.round(enIPlus.getStackSize() / 2) + 1, enIPlus
					.getStackSize());

			ImagePlus[] arrIPlus = new ImagePlus[] { firstIPlus, secondIPlus };
			RGBStackMerge merger = new RGBStackMerge();
			ImagePlus mergeIPlus = new ImagePlus("", merger.mergeStacks(
					firstIPlus.getWidth(), firstIPlus.getHeight(), firstIPlus
							.getStackSize(), firstIPlus.getStack(),
					secondIPlus.getStack(), null, true));
			IJ.saveAs(mergeIPlus, "TIFF", outdir + this.sep + fnames[i]);
		}
	}
}
