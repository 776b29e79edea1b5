/*
 * Checks DImageMeasurement's shape, moment, mass-centre and overlap results on objects that rect
 * builds as filled rectangles. Each pixel has intensity 1, in a 40 x 40 image. Every expected
 * value is worked out by hand from pixel counts, second moments or shared pixels.
 */
package DImage.Measurement;

import static org.junit.Assert.*;

import DImage.MetaType.LabeledObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class DImageMeasurementTest {

	DImageMeasurement m = new DImageMeasurement();

	static LabeledObject rect(int x0, int y0, int w, int h) {
		LabeledObject o = new LabeledObject();
		o.binary = new int[w * h][];
		for (int i = 0; i < w * h; i++)
			o.binary[i] = new int[] { x0 + i % w, y0 + i / w };
		o.intensity = new double[w * h];
		Arrays.fill(o.intensity, 1);
		o.imgWidth = o.imgHeight = 40;
		return o;
	}

	@Test
	public void shapeOfSquareAndBars() {
		LabeledObject sq = rect(2, 2, 5, 5);
		assertEquals(25, m.AreaOfObject(sq), 0);
		// 16 is the border ring of the 5 x 5 square, 25 pixels less the 9 inside.
		assertEquals(16, m.PerimeterOfObject(sq), 0);
		assertEquals(0, m.MomentElongation(sq), 1e-9);
		sq.binary = Arrays.copyOf(sq.binary, 24); // without (6, 6): (5, 5) touches it only diagonally
		assertEquals(15, m.PerimeterOfObject(sq), 0);
		LabeledObject bar = rect(5, 10, 20, 3);
		// A bar wider than tall has orientation 0, along x.
		assertEquals(0, m.MomentOrientation(bar), 1e-9);
		// each pixel a unit square: m20 = 20^2 / 12, m02 = 3^2 / 12
		assertEquals(Math.log(20 / 3.0), m.MomentElongation(bar), 1e-9);
		// one pixel wide, or one pixel: finite
		assertEquals(Math.log(5), m.MomentElongation(rect(5, 10, 5, 1)), 1e-9);
		assertEquals(Math.log(Math.PI / 3), m.MomentDispersion(rect(5, 10, 5, 1)), 1e-9);
		assertEquals(0, m.MomentElongation(rect(5, 10, 1, 1)), 1e-9);
		// a vertical line is pi/2 or -pi/2 alike
		assertEquals(Math.PI / 2, Math.abs(m.MomentOrientation(rect(10, 5, 3, 20))), 1e-9);
		LabeledObject diag = rect(0, 0, 1, 1);
		diag.binary = new int[][] { { 0, 0 }, { 1, 1 }, { 2, 2 }, { 3, 3 } };
		// y grows downwards: x and y grow together, m11 > 0
		assertEquals(Math.PI / 4, m.MomentOrientation(diag), 1e-9);
	}

	@Test
	public void massCentre() {
		LabeledObject sq = rect(2, 2, 5, 5);
		// With equal weights, the centre is the mean of x = 2..6, which is 4.
		assertEquals(4, m.MassCenterX(sq), 1e-9);
		sq.intensity[24] = 100; // pixel (6, 6): (94 + 600) / (24 + 100)
		assertEquals(694 / 124.0, m.MassCenterX(sq), 1e-9);
		assertEquals(694 / 124.0, m.MassCenterY(sq), 1e-9);
		// With all weights 0, the test expects the unweighted centre 4 rather than a division by
		// zero.
		Arrays.fill(sq.intensity, 0);
		assertEquals(4, m.MassCenterX(sq), 1e-9);
		assertEquals(4, m.MassCenterY(sq), 1e-9);
	}

	@Test
	public void overlapRules() {
		LabeledObject a = rect(0, 0, 4, 4);
		// shares 4 of its 16 pixels, and 8 of its 20 pixels, with a
		ArrayList<LabeledObject> objs = new ArrayList<LabeledObject>(Arrays.asList(rect(3, 0, 4, 4),
				rect(0, 0, 2, 10)));
		assertEquals(1, m.locateMaxIntersection(a, objs, 0.5)); // 8 >= 0.5 * 16
		// 0.6 * 16 = 9.6 exceeds the best overlap of 8, so no object qualifies and -1 is returned.
		assertEquals(-1, m.locateMaxIntersection(a, objs, 0.6));
		assertEquals(1, m.locateMaxIntersectionReversed(a, objs, 0.4)); // 8 >= 0.4 * 20
		// 0.5 * 20 = 10 exceeds 8, and the first object's 4 shared pixels fall short of 0.5 * 16 =
		// 8, so -1.
		assertEquals(-1, m.locateMaxIntersectionReversed(a, objs, 0.5));
		// The 2 x 2 square at (1, 1) lies wholly inside a; the object spanning x 3..6 lies only
		// partly inside it.
		assertTrue(BasicMeasure.isObjectInObject(rect(1, 1, 2, 2), a));
		assertFalse(BasicMeasure.isObjectInObject(objs.get(0), a));
	}
}
