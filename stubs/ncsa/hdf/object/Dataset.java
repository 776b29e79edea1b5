/*
 * Stand-in for hdf-java's ncsa.hdf.object.Dataset (see FileFormat): the dataset just written.
 */
package ncsa.hdf.object;

public class Dataset {

	public final String name;

	public Dataset(String name) {
		this.name = name;
	}
}
