/*
 * Writes plain text files for a run: saveParamTable turns options into tab-separated name and
 * value lines and hands them to saveUsedFileList, which creates the parent folders and writes one
 * line per entry.
 */
package DImage.Utility;

import DImage.MetaType.Option;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class DJ {

	// one "name<TAB>value" line an option; missing folders are made
	public static void saveParamTable(String path, Option[] options) throws IOException {
		ArrayList<String> lines = new ArrayList<String>();
		for (int i = 0; i < options.length; i++)
			lines.add(options[i].name + "\t" + options[i].value);
		saveUsedFileList(path, lines);
	}

	public static void saveUsedFileList(String path, ArrayList<String> lines) throws IOException {
		// getAbsoluteFile comes first so that a bare file name still has a parent folder, since
		// getParentFile of a relative name like "x.txt" is null.
		new File(path).getAbsoluteFile().getParentFile().mkdirs();
		PrintWriter pw = new PrintWriter(new FileWriter(path));
		for (int i = 0; i < lines.size(); i++)
			pw.println(lines.get(i));
		pw.close();
	}
}
