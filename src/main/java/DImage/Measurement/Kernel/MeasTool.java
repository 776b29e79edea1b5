/*
 * Writes measurements, image stacks and object pixel lists into an HDF5 file below a given parent
 * group, using the ncsa HDF object API. Measurement chunks become groups of per-feature float64
 * column datasets. Images become a 3-D int32 array, and objects become an N x 4 int32 table with
 * one row per pixel. Each method first builds a flat Java array and then creates its dataset in a
 * single call.
 */
package DImage.Measurement.Kernel;

import DImage.MetaType.LabeledObject;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ImageProcessor;

import java.util.ArrayList;

import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.h5.H5File;

public class MeasTool {

	/**
	 * A group a chunk, named after it, holding one float64 dataset a feature with its values over
	 * the chunk's entries.
	 */
	public void writeMeasToHDF5(H5File h5file, Group pgroup, ArrayList<MeasChunk> chunks)
			throws Exception {
		Datatype dtype = h5file.createDatatype(Datatype.CLASS_FLOAT, 8, Datatype.NATIVE, -1);
		for (int i = 0; i < chunks.size(); i++) {
			MeasChunk chunk = chunks.get(i);
			Group cgroup = h5file.createGroup(chunk.name, pgroup);
			// An empty chunk still gets its group, but no datasets are written into it.
			if (chunk.entries.isEmpty())
				continue;
			// Feature names come from the first entry, so every entry must carry the same
			// features; a name missing in a later entry yields null, and unboxing it throws
			// NullPointerException.
			for (String feat : chunk.entries.get(0).feats.keySet()) {
				double[] values = new double[chunk.entries.size()];
				for (int j = 0; j < values.length; j++)
					values[j] = chunk.entries.get(j).feats.get(feat);
				h5file.createScalarDS(feat, cgroup, dtype, new long[] { values.length }, null,
						null, 0, values);
			}
		}
	}

	// a [slice][y][x] dataset
	public void writeImgToHDF5(H5File h5file, Group pgroup, String name, ImagePlus aIPlus)
			throws Exception {
		ImageStack stack = aIPlus.getStack();
		int width = stack.getWidth();
		int height = stack.getHeight();
		// The index (s * height + y) * width + x matches the dimension order {slices, height,
		// width}; for example, with width 4 and height 3, slice 1, y 2, x 1 lands at (3 + 2) * 4 +
		// 1 = 21.
		int[] data = new int[stack.getSize() * width * height];
		for (int s = 0; s < stack.getSize(); s++) {
			// Stack processors are 1-based, while s is 0-based.
			ImageProcessor ip = stack.getProcessor(s + 1);
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++)
					data[(s * height + y) * width + x] = ip.get(x, y);
			}
		}
		Datatype dtype = h5file.createDatatype(Datatype.CLASS_INTEGER, 4, Datatype.NATIVE, -1);
		h5file.createScalarDS(name, pgroup, dtype, new long[] { stack.getSize(), height, width },
				null, null, 0, data);
	}

	// one row {frameNr, objIndex, x, y} an object pixel
	public void writeObjsToHDF5(H5File h5file, Group pgroup, String name,
			ArrayList<LabeledObject>[] allobjs) throws Exception {
		ArrayList<int[]> rows = new ArrayList<int[]>();
		for (int f = 0; f < allobjs.length; f++) {
			// a frame whose region step failed holds no list
			for (int i = 0; allobjs[f] != null && i < allobjs[f].size(); i++) {
				LabeledObject aObj = allobjs[f].get(i);
				for (int mc = 0; mc < aObj.binary.length; mc++)
					rows.add(new int[] { aObj.frameNr, aObj.objIndex, aObj.binary[mc][0],
							aObj.binary[mc][1] });
			}
		}
		// Row r takes data[4r] to data[4r + 3], matching the {rows, 4} shape.
		int[] data = new int[rows.size() * 4];
		for (int r = 0; r < rows.size(); r++)
			System.arraycopy(rows.get(r), 0, data, r * 4, 4);
		Datatype dtype = h5file.createDatatype(Datatype.CLASS_INTEGER, 4, Datatype.NATIVE, -1);
		h5file.createScalarDS(name, pgroup, dtype, new long[] { rows.size(), 4 }, null, null, 0,
				data);
	}
}
