/*
 * Writes measurements, a two-slice image stack and labeled objects into one HDF5 file through
 * MeasTool using the ncsa.hdf.object API. It then reads the file back with io.jhdf and checks each
 * dataset's path, shape and values. The file is closed before HdfFile opens it, so that everything
 * written is on disk.
 */
package DImage.Measurement.Kernel;

import static org.junit.Assert.*;

import DImage.MetaType.LabeledObject;
import DImage.PluginTestHelper;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ByteProcessor;

import io.jhdf.HdfFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.h5.H5File;

import org.junit.Test;

public class MeasToolTest {

	@Test
	public void hdf5RoundTrip() throws Exception {
		File path = new File(PluginTestHelper.tempDir(), "m.h5");
		H5File h5 = (H5File) FileFormat.getFileFormat("HDF5").create(path.getPath());
		h5.open();
		// The root node's user object is the root Group, which becomes the parent of grp.
		Group grp = h5.createGroup("grp",
				(Group) ((DefaultMutableTreeNode) h5.getRootNode()).getUserObject());
		MeasTool tool = new MeasTool();
		ArrayList<MeasChunk> chunks = new ArrayList<MeasChunk>();
		for (int c = 0; c < 2; c++) {
			// Each chunk becomes a subgroup such as /grp/frame_0001, holding one dataset per
			// feature with one value per entry.
			chunks.add(new MeasChunk("frame_000" + c));
			for (int e = 0; e < 3; e++) {
				MeasEntry en = new MeasEntry("obj" + e);
				// Chunk 1 gives sizes 10, 11 and 12, the values checked below.
				en.addFeat("size", 10 * c + e);
				en.addFeat("mean", 0.5 * e);
				chunks.get(c).entries.add(en);
			}
		}
		tool.writeMeasToHDF5(h5, grp, chunks);
		ImageStack st = new ImageStack(3, 4);
		for (int s = 0; s < 2; s++) {
			ByteProcessor ip = new ByteProcessor(3, 4);
			for (int i = 0; i < 12; i++)
				ip.set(i % 3, i / 3, 100 * s + 10 * (i / 3) + i % 3); // 100 s + 10 y + x
			st.addSlice(ip);
		}
		tool.writeImgToHDF5(h5, grp, "img", new ImagePlus("i", st));
		LabeledObject o = new LabeledObject();
		o.frameNr = 1;
		o.objIndex = 2;
		o.binary = new int[][] { { 3, 4 }, { 5, 6 } };
		// Frame 0 has no objects; frame 1 has one two-pixel object.
		ArrayList<LabeledObject>[] objs = new ArrayList[] { new ArrayList<LabeledObject>(),
				new ArrayList<LabeledObject>(Arrays.asList(o)) };
		tool.writeObjsToHDF5(h5, grp, "objs", objs);
		h5.close();

		HdfFile in = new HdfFile(path);
		assertArrayEquals(new double[] { 10, 11, 12 },
				(double[]) in.getDatasetByPath("/grp/frame_0001/size").getData(), 0);
		assertArrayEquals(new double[] { 0, 0.5, 1 },
				(double[]) in.getDatasetByPath("/grp/frame_0000/mean").getData(), 0);
		// The stack comes back as [slice][y][x]: img[0][1][2] is 10 * 1 + 2 = 12, and img[1][3][2]
		// is 100 + 30 + 2 = 132.
		int[][][] img = (int[][][]) in.getDatasetByPath("/grp/img").getData();
		assertEquals(2, img.length);
		assertEquals(4, img[0].length);
		assertEquals(12, img[0][1][2]);
		assertEquals(132, img[1][3][2]);
		// One row per pixel, {frameNr, objIndex, x, y}; the empty frame adds no rows.
		int[][] rows = (int[][]) in.getDatasetByPath("/grp/objs").getData();
		assertArrayEquals(new int[][] { { 1, 2, 3, 4 }, { 1, 2, 5, 6 } }, rows);
		in.close();
	}
}
