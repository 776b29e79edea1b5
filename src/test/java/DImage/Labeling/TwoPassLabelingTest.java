/*
 * Tests TwoPassLabeling.scan, which turns a binary image and a gray image into LabeledObjects.
 * Each object holds its pixel coordinates in binary and the gray value at each of those pixels in
 * intensity. The test expects the boolean to choose diagonal linking when true, filters to drop
 * objects by size, and the stack form to return one list per slice with frameNr set.
 */
package DImage.Labeling;

import static org.junit.Assert.*;

import DImage.MetaType.LabeledObject;
import DImage.PluginTestHelper;

import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.filter.MaximumFinder;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;

import org.junit.Test;

public class TwoPassLabelingTest {

	/**
	 * An empty filter array keeps every object.
	 */
	static final IFObjectFilter[] NONE = {};

	@Test
	public void connectivityFiltersAndValues() {
		ByteProcessor bin = new ByteProcessor(8, 6), gray = new ByteProcessor(8, 6);
		for (int i = 0; i < 48; i++)
			gray.set(i, i); // gray(x, y) = 8y + x
		bin.set(2, 1, 255); // anti-diagonal pair
		bin.set(1, 2, 255);
		bin.setRoi(4, 1, 3, 3); // 3x3 block
		bin.setValue(255);
		bin.fill();
		// Without diagonal links, the anti-diagonal pair splits into two objects, giving 3 with
		// the block; with them, 2.
		assertEquals(3, TwoPassLabeling.scan(bin, gray, 0, 0, NONE, false).size());
		ArrayList<LabeledObject> objs = TwoPassLabeling.scan(bin, gray, 0, 0, NONE, true);
		assertEquals(2, objs.size());
		for (int o = 0; o < 2; o++) {
			LabeledObject obj = objs.get(o);
			// Objects are numbered from 1: the pair, met first at (2, 1), comes before the block,
			// which starts at (4, 1).
			assertEquals(o + 1, obj.objIndex);
			assertEquals(o == 0 ? 2 : 9, obj.binary.length);
			// Each intensity must equal 8y + x, so every value is read from the gray image at that
			// pixel's own position.
			for (int i = 0; i < obj.binary.length; i++)
				assertEquals(8 * obj.binary[i][1] + obj.binary[i][0], obj.intensity[i], 0);
		}
		// MinSizeFilter(3) drops the 2-pixel pair, and the remaining block is renumbered 1.
		objs = TwoPassLabeling.scan(bin, gray, 0, 0, new IFObjectFilter[] { new MinSizeFilter(3) }, true);
		assertEquals(1, objs.size());
		assertEquals(9, objs.get(0).binary.length);
		assertEquals(1, objs.get(0).objIndex);
		// MaxSizeFilter(2) keeps only the pair, so a size of exactly 2 passes.
		objs = TwoPassLabeling.scan(bin, gray, 0, 0, new IFObjectFilter[] { new MaxSizeFilter(2) }, true);
		assertEquals(1, objs.size());
		assertEquals(2, objs.get(0).binary.length);
	}

	@Test
	public void segmentedRegionsAndSlices() {
		ImageProcessor ip = PluginTestHelper.gray(60, 60, 10, new double[][] { { 15, 15, 150, 4 },
				{ 45, 15, 150, 4 }, { 30, 45, 150, 4 } }).getProcessor();
		// SEGMENTED output gives each maximum's region, separated by 0 watershed lines, so the
		// three spots become three objects.
		ImageProcessor seg = new MaximumFinder().findMaxima(ip, 10, ImageProcessor.NO_THRESHOLD,
				MaximumFinder.SEGMENTED, false, false);
		assertEquals(3, TwoPassLabeling.scan(seg, ip, 0, 0, NONE, true).size());

		ImageStack bins = new ImageStack(5, 5), grays = new ImageStack(5, 5);
		for (int s = 0; s < 2; s++) {
			ByteProcessor b = new ByteProcessor(5, 5), g = new ByteProcessor(5, 5);
			b.set(1, 1, 255);
			// Pixel (3, 3) is 255 only when s is 1, so slice 0 holds one object and slice 1 holds
			// two.
			b.set(3, 3, s * 255);
			g.set(1, 1, 7 + s);
			bins.addSlice(b);
			grays.addSlice(g);
		}
		ArrayList<LabeledObject>[] all = TwoPassLabeling.scan(new ImagePlus("b", bins),
				new ImagePlus("g", grays), NONE, true);
		assertEquals(2, all.length);
		for (int s = 0; s < 2; s++) {
			assertEquals(s + 1, all[s].size());
			assertEquals(s, all[s].get(0).frameNr);
			// Gray at (1, 1) is 7 in slice 0 and 8 in slice 1, so each binary slice is paired with
			// the gray slice of the same index.
			assertEquals(7 + s, all[s].get(0).intensity[0], 0);
		}
	}
}
