package DImage.Measurement;

import DImage.FAKernel.FACorrelationTool;
import DImage.MetaType.LabeledObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shape and intensity measures of one labelled object. The moment measures are Dunn and Brown's,
 * from the eigenvalues l1 >= l2 of the covariance of the pixel coordinates.
 */
public class DImageMeasurement {

	public double AreaOfObject(LabeledObject aObj) {
		return aObj.binary.length;
	}

	// object pixels with a 4-neighbour outside the object
	public double PerimeterOfObject(LabeledObject aObj) {
		boolean[][] mask = toMask(aObj);
		int[][] nbs = { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } };
		double peri = 0;
		for (int i = 0; i < aObj.binary.length; i++) {
			for (int n = 0; n < nbs.length; n++) {
				int x = aObj.binary[i][0] + nbs[n][0];
				int y = aObj.binary[i][1] + nbs[n][1];
				if (x < 0 || y < 0 || x >= mask.length || y >= mask[0].length || !mask[x][y]) {
					peri++;
					break;
				}
			}
		}
		return peri;
	}

	// intensity-weighted centroid; the plain one when all values are 0
	public double MassCenterX(LabeledObject aObj) {
		return massCenter(aObj, 0);
	}

	public double MassCenterY(LabeledObject aObj) {
		return massCenter(aObj, 1);
	}

	public double AverageIntensity(LabeledObject aObj) {
		return aObj.getMeanInt();
	}

	public double ObjectDistanctOnMassCenter(LabeledObject a, LabeledObject b) {
		return Math.sqrt(Math.pow(MassCenterX(a) - MassCenterX(b), 2)
				+ Math.pow(MassCenterY(a) - MassCenterY(b), 2));
	}

	public double MomentExtension(LabeledObject aObj) {
		return Math.log(4 * Math.PI * eigen(aObj)[0] / AreaOfObject(aObj));
	}

	public double MomentDispersion(LabeledObject aObj) {
		double[] l = eigen(aObj);
		return Math.log(4 * Math.PI * Math.sqrt(l[0] * l[1]) / AreaOfObject(aObj));
	}

	public double MomentElongation(LabeledObject aObj) {
		double[] l = eigen(aObj);
		return 0.5 * Math.log(l[0] / l[1]);
	}

	public double MomentOrientation(LabeledObject aObj) {
		double[] m = centralMoments(aObj);
		return 0.5 * Math.atan2(2 * m[2], m[0] - m[1]);
	}

	public double semiMajorAxis(LabeledObject aObj) {
		return 2 * Math.sqrt(eigen(aObj)[0]);
	}

	public double semiMinorAxis(LabeledObject aObj) {
		return 2 * Math.sqrt(eigen(aObj)[1]);
	}

	// Shannon entropy, in bits, of the histogram of the object's values
	public double objectIntensityEntropy(LabeledObject aObj) {
		HashMap<Double, Integer> hist = new HashMap<Double, Integer>();
		for (int i = 0; i < aObj.intensity.length; i++) {
			Integer c = hist.get(aObj.intensity[i]);
			hist.put(aObj.intensity[i], c == null ? 1 : c + 1);
		}
		double entropy = 0;
		for (int c : hist.values()) {
			double p = (double) c / aObj.intensity.length;
			entropy -= p * Math.log(p) / Math.log(2);
		}
		return entropy;
	}

	/**
	 * Index of the object sharing most pixels with aObj when they are at least ratio of aObj,
	 * else -1.
	 */
	public int locateMaxIntersection(LabeledObject aObj, ArrayList<LabeledObject> objs,
			double ratio) {
		return FACorrelationTool.getCBIndex(objs, aObj, ratio);
	}

	/**
	 * Index of the object sharing most pixels with aObj when they are at least ratio of that
	 * object (it lies mostly inside aObj), else -1.
	 */
	public int locateMaxIntersectionReversed(LabeledObject aObj, ArrayList<LabeledObject> objs,
			double ratio) {
		boolean[][] mask = toMask(aObj);
		int maxInd = -1;
		int maxCount = 0;
		for (int i = 0; i < objs.size(); i++) {
			int count = 0;
			int[][] binary = objs.get(i).binary;
			for (int mc = 0; mc < binary.length; mc++) {
				if (mask[binary[mc][0]][binary[mc][1]])
					count++;
			}
			if (count > maxCount) {
				maxCount = count;
				maxInd = i;
			}
		}
		if (maxInd < 0 || maxCount < ratio * objs.get(maxInd).binary.length)
			return -1;
		return maxInd;
	}

	static boolean[][] toMask(LabeledObject aObj) {
		boolean[][] mask = new boolean[aObj.imgWidth][aObj.imgHeight];
		for (int i = 0; i < aObj.binary.length; i++)
			mask[aObj.binary[i][0]][aObj.binary[i][1]] = true;
		return mask;
	}

	private double massCenter(LabeledObject aObj, int axis) {
		double sum = 0, wsum = 0, plain = 0;
		for (int i = 0; i < aObj.binary.length; i++) {
			sum += aObj.intensity[i] * aObj.binary[i][axis];
			wsum += aObj.intensity[i];
			plain += aObj.binary[i][axis];
		}
		return wsum == 0 ? plain / aObj.binary.length : sum / wsum;
	}

	// {m20, m02, m11} of the pixel coordinates, each pixel a unit square (1/12 more variance)
	private double[] centralMoments(LabeledObject aObj) {
		double n = aObj.binary.length;
		double mx = 0, my = 0;
		for (int i = 0; i < n; i++) {
			mx += aObj.binary[i][0];
			my += aObj.binary[i][1];
		}
		mx /= n;
		my /= n;
		double[] m = { 1 / 12.0, 1 / 12.0, 0 };
		for (int i = 0; i < n; i++) {
			double dx = aObj.binary[i][0] - mx;
			double dy = aObj.binary[i][1] - my;
			m[0] += dx * dx / n;
			m[1] += dy * dy / n;
			m[2] += dx * dy / n;
		}
		return m;
	}

	// {l1, l2}, l1 >= l2
	private double[] eigen(LabeledObject aObj) {
		double[] m = centralMoments(aObj);
		double root = Math.sqrt(Math.pow(m[0] - m[1], 2) + 4 * m[2] * m[2]);
		return new double[] { (m[0] + m[1] + root) / 2, (m[0] + m[1] - root) / 2 };
	}
}
