package DImage.Tracking;

import static org.junit.Assert.*;

import DImage.MetaType.LabeledObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class EnergyDrivenLinearMotionTrackingTest {

	// frame t holds 3x3 squares centred at f[t] = {x1, y1, x2, y2, ...}
	static ArrayList<LabeledObject>[] movie(int[]... f) {
		ArrayList<LabeledObject>[] r = new ArrayList[f.length];
		for (int t = 0; t < f.length; t++) {
			r[t] = new ArrayList<LabeledObject>();
			for (int k = 0; k < f[t].length; k += 2) {
				LabeledObject o = new LabeledObject();
				o.binary = new int[9][];
				for (int i = 0; i < 9; i++)
					o.binary[i] = new int[] { f[t][k] + i % 3 - 1, f[t][k + 1] + i / 3 - 1 };
				o.intensity = new double[9];
				Arrays.fill(o.intensity, 1);
				o.imgWidth = o.imgHeight = 100;
				r[t].add(o);
			}
		}
		return r;
	}

	static int[] sizes(double maxDist, double threshold, ArrayList<LabeledObject>[] objs) {
		ArrayList<LabeledObject>[] paths = new EnergyDrivenLinearMotionTracking(maxDist, 3, threshold)
				.Tracking(objs);
		int[] n = new int[paths.length];
		for (int p = 0; p < n.length; p++)
			n[p] = paths[p].size();
		return n;
	}

	@Test
	public void passingSpotsKeepTheirPaths() {
		// A goes right on y = 20, B left on y = 24, 5 pixels a frame. In frame 3 path A (at 15, 20)
		// meets A (20, 20): dist 5, miss 0: 0.4 + 0.1 * 25/30 = 0.483; and the nearer B (15, 24):
		// dist 4, miss 6.4: 0.4 * (1 - 6.4/30) + 0.1 * 26/30 = 0.401. Nearness alone would pick B.
		int[][] f = new int[6][];
		for (int t = 0; t < 6; t++)
			f[t] = new int[] { 5 + 5 * t, 20, 30 - 5 * t, 24 };
		ArrayList<LabeledObject>[] objs = movie(f);
		ArrayList<LabeledObject>[] paths = new EnergyDrivenLinearMotionTracking(30, 3, 0.3)
				.Tracking(objs);
		assertEquals(2, paths.length);
		for (int p = 0; p < 2; p++)
			for (int t = 0; t < 6; t++)
				assertSame(objs[t].get(p), paths[p].get(t));
		// one spot at x = 5, 8, 18, 28: the mean step of its last 3 objects, 10, predicts 38, the
		// whole path's, 7.67, 35.67; at 36 (dist 8, miss 2) 0.447, at 38 (dist 10, miss 0) 0.467
		objs = movie(new int[] { 5, 10 }, new int[] { 8, 10 }, new int[] { 18, 10 },
				new int[] { 28, 10 }, new int[] { 36, 10, 38, 10 });
		paths = new EnergyDrivenLinearMotionTracking(30, 3, 0.3).Tracking(objs);
		assertSame(objs[4].get(1), paths[0].get(4));
	}

	@Test
	public void farOrWeakPairsStartNewPaths() {
		// (10, 10) -> (20, 10): no overlap, dist = miss = 10: 0.4 * 2/3 + 0.1 * 2/3 = 0.333
		int[][] f = { { 10, 10 }, { 20, 10 } };
		assertArrayEquals(new int[] { 2 }, sizes(30, 0.3, movie(f)));
		assertArrayEquals(new int[] { 1, 1 }, sizes(30, 0.5, movie(f)));
		// (5, 10) -> (30, 10): 0.4 * 5/30 + 0.1 * 5/30 = 0.083, linked; then (62, 10) lies 32 away,
		// beyond maxDist, though it would score 0.4 * (1 - 7/30) - 0.1 * 2/30 = 0.3
		assertArrayEquals(new int[] { 2, 1 }, sizes(30, 0.05, movie(new int[] { 5, 10 },
				new int[] { 30, 10 }, new int[] { 62, 10 })));
	}
}
