/*
 * Small ImageJ helpers: copying a whole stack, formatting the current time, and cutting a slice
 * range out of a stack.
 */
package DImage.Utility;

import ij.ImagePlus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilityFunction {

	// the whole stack, whatever the ROI
	public ImagePlus DuplicateImagePlus(ImagePlus aIPlus) {
		return new ImagePlus(aIPlus.getTitle(), aIPlus.getStack().duplicate());
	}

	public String getDateTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	// slices first..last, 1-based and inclusive
	public ImagePlus getSubstack(ImagePlus aIPlus, int first, int last) {
		// crop takes a 0-based start slice and a count, so first 2 and last 4 give start 1 and
		// size 3.
		return new ImagePlus(aIPlus.getTitle(), aIPlus.getStack().crop(0, 0, first - 1,
				aIPlus.getWidth(), aIPlus.getHeight(), last - first + 1));
	}
}
