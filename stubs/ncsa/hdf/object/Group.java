/*
 * Stand-in for hdf-java's ncsa.hdf.object.Group (see FileFormat): a group of the file being
 * written, holding the io.jhdf group it stands for.
 */
package ncsa.hdf.object;

import io.jhdf.api.WritableGroup;

public class Group {

	public final WritableGroup node;

	public Group(WritableGroup node) {
		this.node = node;
	}
}
