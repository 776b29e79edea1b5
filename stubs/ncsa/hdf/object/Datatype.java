/*
 * Stand-in for hdf-java's ncsa.hdf.object.Datatype (see FileFormat): the stored type follows the
 * Java type of the data written, so this only carries the class and size asked for.
 */
package ncsa.hdf.object;

public class Datatype {

	public static final int CLASS_INTEGER = 0;
	public static final int CLASS_FLOAT = 1;
	public static final int NATIVE = -1;

	public final int tclass, tsize;

	public Datatype(int tclass, int tsize) {
		this.tclass = tclass;
		this.tsize = tsize;
	}
}
