/*
 * End-to-end tests of FA_Tracking_CBV2: synthetic three-frame movies are saved as TIFFs in a
 * temporary folder and tracked with a chosen detection method. The single "result" entry it
 * creates is then checked for the parameter table, the measurement order, masks, per-movie
 * folders, contour tables, exported single-path files and an HDF5 file of measurements.
 */
package DImage.Focal_Adhesion;

import static org.junit.Assert.*;

import DImage.PluginTestHelper;

import ij.IJ;
import ij.ImagePlus;

import io.jhdf.HdfFile;

import java.io.File;

import org.junit.Test;

public class FATrackingCBV2Test {

	/**
	 * Export is ticked only when more than one movie is given.
	 */
	private File track(String method, String... movies) throws Exception {
		File dir = PluginTestHelper.tempDir();
		for (String m : movies)
			IJ.saveAs(PluginTestHelper.movie(m, 3), "Tiff", dir + "/" + m + ".tif");
		assertNull(PluginTestHelper.run(FA_Tracking_CBV2.class, "fa=" + dir + " methods=[" + method
				+ "]" + (movies.length > 1 ? " export" : ""), null));
		File[] results = dir.listFiles((d, n) -> n.startsWith("result"));
		// Exactly one entry whose name starts with "result" must appear.
		assertEquals(1, results.length);
		return results[0];
	}

	private static File find(File dir, String prefix) {
		// Returns the first match; with no match the array is empty and indexing it throws.
		return dir.listFiles((d, n) -> n.startsWith(prefix))[0];
	}

	@Test
	public void tracksTwoMoviesIntoTheResultFolder() throws Exception {
		File res = track("K Mean Maxima", "m1", "m2");
		// The first parameter line is the maximum distance, as a tab-separated name and value.
		assertEquals("Max Dist\t30.0", IJ.openAsString(find(res, "FA Meas Param").getPath()).split("\n")[0]);
		// One "index,name" line per movie, numbered from 0.
		assertEquals("0,m1.tif\n1,m2.tif\n", IJ.openAsString(find(res, "meas_order_").getPath()));
		assertEquals(2, find(res, "individual_cell").list().length);
		assertEquals(4, find(res, "trajectory").list().length);
		// the contour table: a row a contour pixel of each tracked cell body
		String[] cbc = IJ.openAsString(find(res, "cbc_meas_m2").getPath()).split("\n");
		assertTrue(cbc[0].contains("min_shift") && cbc.length > 100);
		// export ticked: a file a tracked adhesion, three a movie
		String[] ind = find(res, "individual ").list();
		java.util.Arrays.sort(ind);
		assertEquals("[m1.tif_path_0.tif, m1.tif_path_1.tif, m1.tif_path_2.tif, m2.tif_path_0.tif, "
				+ "m2.tif_path_1.tif, m2.tif_path_2.tif]", java.util.Arrays.toString(ind));
		ImagePlus nk = IJ.openImage(find(res, "mask").getPath() + "/nk_mask_m2.tif.tif");
		// Frame 3 is inside the nucleus mask at (30, 32) and background at (30, 45).
		assertEquals(255, nk.getStack().getProcessor(3).get(30, 32));
		assertEquals(0, nk.getStack().getProcessor(3).get(30, 45));

		HdfFile h5 = new HdfFile(find(res, "Meas_Result").toPath());
		for (String grp : new String[] { "matrix_adhesion", "cell_body", "nucleus", "body_contour",
				"body_skeleton", "body_retraction", "body_protrusion" })
			assertNotNull(h5.getByPath("/m2.tif/" + grp + "/binary_mask"));
		// the spot left of the cell centre moves 2 pixels right a frame
		String fa = "/m2.tif/matrix_adhesion/";
		assertArrayEquals(new double[] { 16, 18, 20 }, (double[]) h5.getDatasetByPath(fa
				+ "motility/path_0000/mc_x").getData(), 1e-6);
		// pos_shift is 0 in the first frame, then the step from the previous centre: 18 - 16 and
		// 20 - 18.
		assertArrayEquals(new double[] { 0, 2, 2 }, (double[]) h5.getDatasetByPath(fa
				+ "motility/path_0000/pos_shift").getData(), 1e-6);
		// Frame 2 holds three adhesion sizes, one per adhesion.
		assertEquals(3, ((double[]) h5.getDatasetByPath(fa + "morphology/frame_0002/size").getData()).length);
		// every adhesion lies in cell body 0 and has the nucleus at about 11 to 13 pixels
		for (double v : (double[]) h5.getDatasetByPath(fa + "lineage/frame_0001/cb_label").getData())
			assertEquals(0, v, 0);
		for (double v : (double[]) h5.getDatasetByPath(fa + "lineage/frame_0001/to_nk_dist").getData())
			assertEquals(12, v, 1.5);
		double[] cbSize = (double[]) h5.getDatasetByPath("/m2.tif/cell_body/morphology/frame_0000/size").getData();
		// The cell body area is near that of a disc of radius 18, within 150 pixels.
		assertEquals(Math.PI * 18 * 18, cbSize[0], 150);
		int[][] labels = (int[][]) h5.getDatasetByPath(fa + "object_label").getData();
		int[][][] mask = (int[][][]) h5.getDatasetByPath(fa + "binary_mask").getData();
		// Row 0 of object_label gives column 0 as the first mask index, then column 3 and column
		// 2, and that voxel must be 255.
		assertEquals(255, mask[labels[0][0]][labels[0][3]][labels[0][2]]);
		h5.close();
	}

	@Test
	public void isodataChoiceMasksTheAdhesions() throws Exception {
		// unmasked, the whole green frame would be one object and fail the 500 pixel limit
		File res = track("ISODATA", "m");
		ImagePlus fa = IJ.openImage(find(res, "mask").getPath() + "/fa_mask_m.tif.tif");
		assertEquals(255, fa.getStack().getProcessor(1).get(16, 24));
		assertEquals(0, fa.getStack().getProcessor(1).get(26, 32));
		// export not ticked: no individual trajectory folder
		assertEquals(0, res.list((d, n) -> n.startsWith("individual ")).length);
	}
}
