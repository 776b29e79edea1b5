package DImage.StandardGUI;

import ij.IJ;
import ij.io.DirectoryChooser;

import java.io.FilenameFilter;
import java.io.File;
import java.util.Arrays;

/**
 * Asks for a folder (a macro gives it under the title's first word, e.g. fa=/data) and lists
 * its files that the filter accepts, sorted.
 */
public class MultiImageOpener {

	public boolean isCanceled;

	public String directory;

	public String[] filenames;

	public MultiImageOpener(String title, FilenameFilter filter) {
		String dir = new DirectoryChooser(title).getDirectory();
		isCanceled = dir == null;
		if (isCanceled)
			return;
		directory = IJ.addSeparator(dir);
		filenames = new File(directory).list(filter);
		Arrays.sort(filenames);
	}

	public String getDirectory() {
		return directory;
	}

	public String[] getFileNames() {
		return filenames;
	}
}
