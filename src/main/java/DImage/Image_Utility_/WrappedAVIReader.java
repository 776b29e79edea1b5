/*
 * Opens a movie file with ImageJ's generic opener and returns its frames as one image stack,
 * throwing an IOException when nothing could be opened.
 */
package DImage.Image_Utility_;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;

import java.io.IOException;

public class WrappedAVIReader {

	// the movie's stack through ImageJ's opener
	public ImageStack readAVI(String path) throws IOException {
		ImagePlus aIPlus = IJ.openImage(path);
		if (aIPlus == null)
			throw new IOException("Cannot open " + path);
		return aIPlus.getStack();
	}
}
