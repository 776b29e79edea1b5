/*
 * Stand-in for hdf-java's ncsa.hdf.object.h5.H5File (see ncsa.hdf.object.FileFormat): writes
 * through io.jhdf, which puts the whole file on disk when it is closed.
 */
package ncsa.hdf.object.h5;

import io.jhdf.HdfFile;
import io.jhdf.WritableHdfFile;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;

import java.lang.reflect.Array;
import java.nio.file.Paths;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class H5File extends FileFormat {

	private String filename;
	private WritableHdfFile writer;

	public H5File() {
	}

	public H5File(String filename) {
		this.filename = filename;
	}

	public FileFormat create(String filename) throws Exception {
		return new H5File(filename);
	}

	public int open() throws Exception {
		writer = HdfFile.write(Paths.get(filename));
		return 0;
	}

	public void close() throws Exception {
		writer.close();
	}

	public TreeNode getRootNode() {
		return new DefaultMutableTreeNode(new Group(writer));
	}

	public Group createGroup(String name, Group pgroup) throws Exception {
		return new Group(pgroup.node.putGroup(name));
	}

	public Datatype createDatatype(int tclass, int tsize, int torder, int tsign) throws Exception {
		return new Datatype(tclass, tsize);
	}

	/**
	 * data is a flat array, laid out in dims; jhdf cannot write an empty array, so an empty
	 * dataset is left out.
	 */
	public Dataset createScalarDS(String name, Group pgroup, Datatype type, long[] dims,
			long[] maxdims, long[] chunks, int gzip, Object data) throws Exception {
		if (Array.getLength(data) == 0)
			return null;
		// type, maxdims, chunks and gzip are ignored here, unlike hdf-java, which stores data with
		// the given datatype, chunking and compression; the stored type follows the Java array.
		pgroup.node.putDataset(name, reshape(data, dims, 0, new int[1]));
		return new Dataset(name);
	}

	private static Object reshape(Object flat, long[] dims, int d, int[] next) {
		Class<?> type = flat.getClass().getComponentType();
		if (d == dims.length - 1) {
			Object row = Array.newInstance(type, (int) dims[d]);
			System.arraycopy(flat, next[0], row, 0, (int) dims[d]);
			next[0] += (int) dims[d];
			return row;
		}
		int[] shape = new int[dims.length - d];
		shape[0] = (int) dims[d];
		Object result = Array.newInstance(type, shape);
		for (int i = 0; i < dims[d]; i++)
			Array.set(result, i, reshape(flat, dims, d + 1, next));
		return result;
	}
}
