/*
 * Accepts file names ending in .tif or .tiff, in any letter case.
 */
package DImage.Utility;

import java.io.File;
import java.io.FilenameFilter;

public class TiffFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		String lname = name.toLowerCase();
		return lname.endsWith(".tif") || lname.endsWith(".tiff");
	}
}
