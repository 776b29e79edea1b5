package DImage.Tracking;

import DImage.Measurement.DImageMeasurement;
import DImage.MetaType.LabeledObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Links objects frame to frame into paths. A path ending in frame t and an object of frame t+1
 * within maxDist get the energy wOverlap * overlap + wLinear * linearity + wDist * nearness;
 * pairs are linked in falling energy, each path and object once, at energy >= energyThreshold.
 */
public class EnergyDrivenLinearMotionTracking {

	public double wOverlap = 0.5;
	public double wLinear = 0.4;
	public double wDist = 0.1;

	private double maxDist;
	private int kernelSize;
	private double energyThreshold;
	private DImageMeasurement dMeas = new DImageMeasurement();

	public EnergyDrivenLinearMotionTracking(double maxDist, int kernelSize, double energyThreshold) {
		this.maxDist = maxDist;
		this.kernelSize = kernelSize;
		this.energyThreshold = energyThreshold;
	}

	public ArrayList<LabeledObject>[] Tracking(ArrayList<LabeledObject>[] allobjs) {
		ArrayList<ArrayList<LabeledObject>> paths = new ArrayList<ArrayList<LabeledObject>>();
		ArrayList<ArrayList<LabeledObject>> active = new ArrayList<ArrayList<LabeledObject>>();
		for (int t = 0; t < allobjs.length; t++) {
			ArrayList<LabeledObject> objs = allobjs[t];
			// candidate pairs {energy, path index, object index}
			ArrayList<double[]> pairs = new ArrayList<double[]>();
			for (int p = 0; p < active.size(); p++) {
				for (int o = 0; o < objs.size(); o++) {
					double energy = energy(active.get(p), objs.get(o));
					if (energy >= energyThreshold)
						pairs.add(new double[] { energy, p, o });
				}
			}
			Collections.sort(pairs, new Comparator<double[]>() {
				public int compare(double[] a, double[] b) {
					return Double.compare(b[0], a[0]);
				}
			});
			boolean[] pathUsed = new boolean[active.size()];
			ArrayList<LabeledObject>[] linked = new ArrayList[objs.size()];
			for (int i = 0; i < pairs.size(); i++) {
				int p = (int) pairs.get(i)[1];
				int o = (int) pairs.get(i)[2];
				if (pathUsed[p] || linked[o] != null)
					continue;
				pathUsed[p] = true;
				linked[o] = active.get(p);
				linked[o].add(objs.get(o));
			}
			// an object left over starts a new path
			active = new ArrayList<ArrayList<LabeledObject>>();
			for (int o = 0; o < objs.size(); o++) {
				if (linked[o] == null) {
					linked[o] = new ArrayList<LabeledObject>();
					linked[o].add(objs.get(o));
					paths.add(linked[o]);
				}
				active.add(linked[o]);
			}
		}
		return paths.toArray(new ArrayList[paths.size()]);
	}

	// no energy for an object beyond maxDist
	private double energy(ArrayList<LabeledObject> path, LabeledObject aObj) {
		LabeledObject last = path.get(path.size() - 1);
		double dist = dMeas.ObjectDistanctOnMassCenter(last, aObj);
		if (dist > maxDist)
			return Double.NEGATIVE_INFINITY;

		double shared = 0;
		for (int i = 0; i < last.binary.length; i++) {
			if (aObj.isPixelInObject(last.binary[i][0], last.binary[i][1]))
				shared++;
		}
		double overlap = shared / Math.min(last.binary.length, aObj.binary.length);

		// the path's mean step over its last kernelSize objects predicts the next position
		int first = Math.max(0, path.size() - kernelSize);
		int steps = path.size() - 1 - first;
		double px = dMeas.MassCenterX(last);
		double py = dMeas.MassCenterY(last);
		if (steps > 0) {
			px += (px - dMeas.MassCenterX(path.get(first))) / steps;
			py += (py - dMeas.MassCenterY(path.get(first))) / steps;
		}
		double miss = Math.sqrt(Math.pow(dMeas.MassCenterX(aObj) - px, 2)
				+ Math.pow(dMeas.MassCenterY(aObj) - py, 2));

		return wOverlap * overlap + wLinear * Math.max(0, 1 - miss / maxDist) + wDist
				* (1 - dist / maxDist);
	}
}
