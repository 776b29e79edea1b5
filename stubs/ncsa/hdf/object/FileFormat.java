/*
 * Stand-in for the HDF Group's ncsa.hdf.object.FileFormat (hdf-java), whose real library needs a
 * native JNI library that no registry here serves. Only the members this project calls, under
 * the real signatures; the writing is handed on to io.jhdf (pure Java).
 */
package ncsa.hdf.object;

import javax.swing.tree.TreeNode;

public abstract class FileFormat {

	// "HDF5" is the only format the stand-in knows
	public static FileFormat getFileFormat(String key) {
		return "HDF5".equals(key) ? new ncsa.hdf.object.h5.H5File() : null;
	}

	public abstract FileFormat create(String filename) throws Exception;

	public abstract int open() throws Exception;

	public abstract void close() throws Exception;

	public abstract TreeNode getRootNode();

	public abstract Group createGroup(String name, Group pgroup) throws Exception;

	public abstract Datatype createDatatype(int tclass, int tsize, int torder, int tsign)
			throws Exception;

	public abstract Dataset createScalarDS(String name, Group pgroup, Datatype type, long[] dims,
			long[] maxdims, long[] chunks, int gzip, Object data) throws Exception;
}
