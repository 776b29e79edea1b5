/*
 * Builds a MultiImageOpener on a Run$_ thread whose macro option fa names a temporary folder. It
 * checks that only the TIFF names are listed, in any letter case and sorted, and that the
 * directory ends in a separator.
 */
package DImage.StandardGUI;

import static org.junit.Assert.*;

import DImage.PluginTestHelper;
import DImage.Utility.TiffFilter;

import ij.Macro;

import java.io.File;

import org.junit.Test;

public class MultiImageOpenerTest {

	@Test
	public void listsTheTiffsOfTheMacroFolder() throws Exception {
		final File dir = PluginTestHelper.tempDir();
		for (String n : new String[] { "f.tif", "d.png", "b.TIFF", "g.tiff", "c.txt", "a.tif",
				"e.Tif" })
			new File(dir, n).createNewFile();
		final MultiImageOpener[] op = new MultiImageOpener[1];
		Thread t = new Thread(new Runnable() {
			public void run() {
				Macro.setOptions("fa=[" + dir.getPath() + "]");
				op[0] = new MultiImageOpener("FA Movie", new TiffFilter());
			}
		}, "Run$_x");
		t.start();
		t.join(60000);
		assertFalse(op[0].isCanceled);
		// The names come back sorted, not in the order the files were created.
		assertArrayEquals(new String[] { "a.tif", "b.TIFF", "e.Tif", "f.tif", "g.tiff" },
				op[0].filenames);
		assertEquals(dir.getPath() + File.separator, op[0].directory);
	}
}
