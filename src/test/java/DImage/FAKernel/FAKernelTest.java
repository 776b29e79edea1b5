/*
 * Unit tests for the focal adhesion kernel classes, built on hand-made LabeledObjects in a 30 x 20
 * frame and on a synthetic two-cell RGB movie. They cover the two-channel segmentation, the
 * protrusion and retraction label, per-path measurement rows, the cell-body index of adhesions,
 * adhesion-to-cell-body measurements and the per-slice maxima watershed.
 */
package DImage.FAKernel;

import static org.junit.Assert.*;

import DImage.Labeling.IFObjectFilter;
import DImage.Labeling.TwoPassLabeling;
import DImage.Measurement.DImageMeasurement;
import DImage.MetaType.LabeledObject;
import DImage.PluginTestHelper;
import DImage.Utility.ChannelFilter;

import ij.ImagePlus;
import ij.ImageStack;
import ij.measure.ResultsTable;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.IntBinaryOperator;

import org.junit.Test;

public class FAKernelTest {

	// the pixels of a 30 x 20 image where v > 0, with value v
	static LabeledObject obj(int frame, int index, IntBinaryOperator v) {
		// Pixels are collected with y outer and x inner, so binary and intensity share this order.
		ArrayList<int[]> px = new ArrayList<int[]>();
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 30; x++)
				if (v.applyAsInt(x, y) > 0)
					px.add(new int[] { x, y });
		LabeledObject o = new LabeledObject();
		o.binary = px.toArray(new int[0][]);
		o.intensity = new double[px.size()];
		for (int i = 0; i < px.size(); i++)
			o.intensity[i] = v.applyAsInt(px.get(i)[0], px.get(i)[1]);
		o.frameNr = frame;
		o.objIndex = index;
		o.imgWidth = 30;
		o.imgHeight = 20;
		return o;
	}

	static LabeledObject rect(int frame, int x0, int y0, int w, int h) {
		// A w x h block at (x0, y0) with value 1 and object index 1.
		return obj(frame, 1, (x, y) -> x >= x0 && x < x0 + w && y >= y0 && y < y0 + h ? 1 : 0);
	}

	// by heading; column 0 has none, so rt.getValue(heading, row) would not find it
	static double get(ResultsTable rt, String heading, int row) {
		// getLastColumn is the index of the last column, not a count, so the loop includes it.
		for (int c = 0; c <= rt.getLastColumn(); c++)
			if (heading.equals(rt.getColumnHeading(c)))
				return rt.getValueAsDouble(c, row);
		throw new AssertionError(heading);
	}

	@SafeVarargs
	static <T> ArrayList<T> list(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}

	// 128 x 96, two frames: green cell bodies (radius 20, 60, three spots of 160) on 12, blue
	// nuclei (radius 6) at their centres (36, 48) and (92, 48), moving 4 pixels right a frame
	static ImagePlus twoCells() {
		ImageStack st = new ImageStack(128, 96);
		for (int f = 0; f < 2; f++) {
			ColorProcessor cp = new ColorProcessor(128, 96);
			for (int x = 0; x < 128; x++)
				for (int y = 0; y < 96; y++) {
					int g = 12, b = 10;
					// cx takes 36 and 92 in frame 0, shifted by 4 each frame; the next value of
					// 148 ends the loop.
					for (int cx = 36 + 4 * f; cx < 128; cx += 56) {
						g = Math.hypot(x - cx, y - 48) <= 20 ? 60 : g;
						b = Math.hypot(x - cx, y - 48) <= 6 ? 200 : b;
						for (int k = 0; k < 3; k++)
							if (Math.hypot(x - cx - 12 * Math.cos(k * 2.1), y - 48 - 12 * Math.sin(k * 2.1)) <= 1.5)
								g = 160;
					}
					cp.set(x, y, g << 8 | b);
				}
			st.addSlice(cp);
		}
		return new ImagePlus("cells", st);
	}

	@Test
	public void cbSegmentGivesABlobACellAndKeepsItsInputs() {
		ImagePlus[] ch = new ChannelFilter().getChannelImagePlus(twoCells());
		// Copies of the input pixels, compared after segmenting to show that both channels come
		// back unchanged.
		ImageStack fa = ch[1].getStack().duplicate(), nuke = ch[2].getStack().duplicate();
		ImagePlus out = new CBSegment2CH().segment(ch[1], ch[2]);
		PluginTestHelper.closeAll();
		DImageMeasurement m = new DImageMeasurement();
		for (int s = 1; s <= 2; s++) {
			ImageProcessor ip = out.getStack().getProcessor(s);
			assertEquals(0, ip.get(4, 4));
			ArrayList<LabeledObject> blobs = TwoPassLabeling.scan(ip, ip, 0, 0, new IFObjectFilter[0], true);
			assertEquals(2, blobs.size());
			for (int c = 0; c < 2; c++) {
				// Slice s is frame s - 1, so the centre x is 36 + 4(s - 1) + 56c = 32 + 4s + 56c,
				// within 1.5.
				assertEquals(32 + 4 * s + 56 * c, m.MassCenterX(blobs.get(c)), 1.5);
				assertEquals(48, m.MassCenterY(blobs.get(c)), 1.5);
			}
			assertArrayEquals((byte[]) fa.getPixels(s), (byte[]) ch[1].getStack().getPixels(s));
			assertArrayEquals((byte[]) nuke.getPixels(s), (byte[]) ch[2].getStack().getPixels(s));
		}
	}

	@Test
	public void prLabelTellsProtrusionFromRetraction() {
		// cur is pre moved 5 to the right: x 5..14 against x 0..9.
		LabeledObject pre = rect(0, 0, 0, 10, 10), cur = rect(1, 5, 0, 10, 10);
		CellBodyPRClassifier c = new CellBodyPRClassifier();
		// x 11..12 lies only in cur (1), x 1..2 only in pre (-1), x 6..7 in both (0), and x 20..21
		// in neither (0).
		assertEquals(1, c.prlabel(rect(1, 11, 3, 2, 2), pre, cur, 30, 20));
		assertEquals(-1, c.prlabel(rect(1, 1, 3, 2, 2), pre, cur, 30, 20));
		assertEquals(0, c.prlabel(rect(1, 6, 3, 2, 2), pre, cur, 30, 20));
		assertEquals(0, c.prlabel(rect(1, 20, 3, 2, 2), pre, cur, 30, 20));
	}

	@Test
	public void dynamicCBMeasWritesARowPerPathObject() {
		LabeledObject a = rect(0, 0, 0, 2, 2), b = rect(1, 0, 0, 2, 2), c = rect(2, 0, 0, 2, 2);
		// These indices make obj_label differ from the order in the path: a gives 3, b keeps 1, c
		// gives 2.
		a.objIndex = 3;
		c.objIndex = 2;
		DynamicCBMeas m = new DynamicCBMeas();
		ResultsTable rt = m.getMeas(m.genTable(), 7, new ArrayList[] { list(a, b), list(c) });
		assertEquals(3, rt.size());
		// Rows follow the paths in order and the objects within each path: img# is the 7 passed
		// in, path# the path index, frame# the object's frame.
		double[][] want = { { 7, 0, 0, 3 }, { 7, 0, 1, 1 }, { 7, 1, 2, 2 } };
		String[] cols = { "img#", "path#", "frame#", "obj_label" };
		for (int r = 0; r < 3; r++)
			for (int k = 0; k < 4; k++)
				assertEquals(cols[k], want[r][k], get(rt, cols[k], r), 0);
	}

	@Test
	public void cbIndexNeedsSixTenthsOfTheAdhesion() {
		ArrayList<LabeledObject> cbs = list(rect(0, 0, 0, 10, 5), rect(0, 10, 0, 10, 5));
		// Adhesion 0 (x 4..13) has 6 of 10 pixels in body 0, adhesion 1 (x 14..23) has 6 in body
		// 1, and adhesion 2 (x 15..24) has only 5, so it gets -1.
		ArrayList<LabeledObject> fas = list(rect(0, 4, 1, 10, 1), rect(0, 14, 1, 10, 1),
				rect(0, 15, 1, 10, 1));
		assertArrayEquals(new int[] { 0, 1, -1 }, FACorrelationTool.getCBIndex(cbs, fas, 0.6));
	}

	@Test
	public void faMeasWithCBRelatesAdhesionsToTheirCellBody() {
		ArrayList<LabeledObject>[][] all = new ArrayList[5][2];
		for (int f = 0; f < 2; f++) {
			// cell body 1 has no contour, skeleton or nucleus
			all[0][f] = list(rect(f, 2, 2, 16, 16), rect(f, 20, 2, 8, 16)); // cell bodies
			// The contour is the one-pixel outline of the 16 x 16 cell body spanning x and y
			// 2..17.
			all[1][f] = list(obj(f, 1, (x, y) -> (x == 2 || x == 17 || y == 2 || y == 17)
					&& x >= 2 && x <= 17 && y >= 2 && y <= 17 ? 1 : 0)); // contour
			all[2][f] = list(rect(f, 5, 10, 10, 1)); // skeleton
			all[3][f] = list(obj(f, 4, (x, y) -> x >= 8 && x < 12 && y >= 8 && y < 12 ? 1 : 0));
			// Adhesion 0 moves from x 4 to 5, adhesion 1 at (14, 14) is on no path, adhesion 2
			// lies in cell body 1 (x 20..27) and adhesion 3 at x 28 lies outside both.
			all[4][f] = list(rect(f, 4 + f, 4, 2, 2), rect(f, 14, 14, 2, 2), rect(f, 24, 4, 2, 2),
					rect(f, 28, 4, 2, 2));
		}
		ArrayList<LabeledObject>[] paths = new ArrayList[] { list(all[4][0].get(0),
				all[4][1].get(0)), list(all[4][0].get(2), all[4][1].get(2)), list(all[4][0].get(3),
				all[4][1].get(3)) };
		FAMeasWithCB m = new FAMeasWithCB();
		ResultsTable rt = m.getMeas(m.genTable(), 1, 30, 20, paths, all[4], all[0], all[3],
				all[1], all[2]);
		// the adhesions in cell body 1 and outside both give no rows, not even half rows
		assertEquals(2, rt.size());
		String[] cols = { "frame#", "FA_size", "FA_mc_x", "FA_mc_y", "FA_pos_shift",
				"FA_closest_dist", "FA_cb_center_dist", "FA_cb_border_dist", "FA_cs_dist",
				"FA_nucleus_dist", "CB_label", "NK_label" };
		// Row 1 is frame 1 of adhesion 0, the 2 x 2 block at x 5..6, y 4..5, with centre (5.5,
		// 4.5) and a shift of 1; the nucleus and body centre (9.5, 9.5) give hypot(4, 5).
		double[] want = { 1, 4, 5.5, 4.5, 1, Math.hypot(9, 10), Math.hypot(4, 5),
				Math.hypot(0.5, 2.5), Math.hypot(0.5, 5.5), Math.hypot(4, 5), 0, 4 };
		for (int k = 0; k < cols.length; k++)
			assertEquals(cols[k], want[k], get(rt, cols[k], 1), 1e-9);
		// The first object of a path has no earlier position, so its shift is 0.
		assertEquals(0, get(rt, "FA_pos_shift", 0), 0);
	}

	@Test
	public void maximaWatershedIPlusSegmentsEachSliceAndCanDropEdgeSpots() {
		// Frame 1 has spots at x 16, 30 and 0, and frame 2 has one spot at x 24.
		ImagePlus imp = PluginTestHelper.gray(48, 32, 10,
				new double[][] { { 16, 16, 150, 5 }, { 30, 16, 150, 5 }, { 0, 16, 150, 5 } },
				new double[][] { { 24, 16, 150, 5 } });
		MaximaWatershedIPlus water = new MaximaWatershedIPlus();
		for (int ex = 0; ex < 2; ex++) {
			water.excledge = ex == 1;
			ImagePlus out = water.segment(imp);
			assertEquals(2, out.getStackSize());
			for (int s = 1; s <= 2; s++) {
				ImageProcessor ip = out.getStack().getProcessor(s);
				// the spot at x 0 touches the edge: with excledge its region is gone
				assertEquals(s == 1 ? 3 - ex : 1, TwoPassLabeling.scan(ip, ip, 0, 0,
						new IFObjectFilter[0], true).size());
			}
		}
	}
}
