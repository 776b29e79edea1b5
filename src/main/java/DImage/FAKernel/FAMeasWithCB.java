/*
 * Builds a per-FA feature table for tracked FA paths. For each FA on a path of two or more
 * objects, it finds the cell body that holds at least 60% of the FA's pixels in the same frame,
 * then that body's skeleton, contour and nucleus. It then records shape, intensity, movement and
 * distance features. Every per-frame array is indexed by the FA's frameNr, and a row is written
 * only when all four related objects are found.
 */
package DImage.FAKernel;

import DImage.Measurement.BasicMeasure;
import DImage.Measurement.DImageMeasurement;
import DImage.Measurement.DTWDistance;
import DImage.MetaType.LabeledObject;

import ij.IJ;
import ij.measure.ResultsTable;

import java.util.ArrayList;

public class FAMeasWithCB {

	private DImageMeasurement aMeas = new DImageMeasurement();
	private BasicMeasure cMeas = new BasicMeasure();
	private DTWDistance dtw = new DTWDistance();

	/**
	 * Column numbers here must match the addValue indices in getMeas.
	 */
	public ResultsTable genTable() {
		ResultsTable rt = new ResultsTable();
		rt.setHeading(1, "img#");
		rt.setHeading(2, "path#");
		rt.setHeading(3, "frame#");
		rt.setHeading(4, "objlabel");
		rt.setHeading(5, "FA_size");
		rt.setHeading(6, "FA_peri");
		rt.setHeading(7, "FA_mc_x");
		rt.setHeading(8, "FA_mc_y");
		rt.setHeading(9, "FA_extension");
		rt.setHeading(10, "FA_dispersion");
		rt.setHeading(11, "FA_elongation");
		rt.setHeading(12, "FA_intensity");
		rt.setHeading(13, "FA_pos_shift");
		rt.setHeading(14, "FA_orientation");
		rt.setHeading(15, "FA_closest_dist");
		rt.setHeading(16, "FA_cb_center_dist");
		rt.setHeading(17, "FA_cb_border_dist");
		rt.setHeading(18, "FA_cs_dist");
		rt.setHeading(19, "FA_nucleus_dist");
		rt.setHeading(20, "CB_label");
		rt.setHeading(21, "NK_label");

		return rt;

	}

	/**
	 * Collects area, perimeter and mass centre x and y for every cell body in each frame. Only the
	 * first four of the seven slots are filled, and the rest stay 0.
	 */
	private ArrayList<double[]>[] measAllCB(ArrayList<LabeledObject>[] allcb) {

		ArrayList<double[]>[] result = new ArrayList[allcb.length];

		for (int i = 0; i < allcb.length; i++) {

			IJ.showStatus("Measure CB...");
			ArrayList<double[]> td = new ArrayList<double[]>();

			ArrayList<LabeledObject> cbs = allcb[i];

			for (int j = 0; j < cbs.size(); j++) {

				double d[] = new double[7];

				LabeledObject cCont = cbs.get(j);
				d[0] = aMeas.AreaOfObject(cCont);
				d[1] = aMeas.PerimeterOfObject(cCont);
				d[2] = aMeas.MassCenterX(cCont);
				d[3] = aMeas.MassCenterY(cCont);

				td.add(d);
			}
			IJ.showProgress((double) (i + 1) / allcb.length);
			result[i] = td;
		}
		return result;
	}

	// boundary adhesion
	public ResultsTable getMeas(ResultsTable rt, int imgNr, int imgWidth,
			int imgHeight, ArrayList<LabeledObject>[] allpath,
			ArrayList<LabeledObject>[] allFA, ArrayList<LabeledObject>[] allcb,
			ArrayList<LabeledObject>[] allNuclei,
			ArrayList<LabeledObject>[] allcbc, ArrayList<LabeledObject>[] allcs) {

		// measure CB
		measAllCB(allcb);

		// The path's array index becomes the path# column.
		for (int i = 0; i < allpath.length; i++) {

			IJ.showStatus("Measure FA...");

			IJ.showProgress((double) (i + 1) / allpath.length);

			ArrayList<LabeledObject> curpath = allpath[i];

			// Paths with fewer than two FAs produce no rows.
			if (curpath.size() < 2) {
				continue;
			}

			// for fas on the same path/track
			for (int mc = 0; mc < curpath.size(); mc++) {

				LabeledObject fa = curpath.get(mc);

				// objects with missing parts are skipped
				try {
					// skip empty fa
					if (fa.equals(null)) {
						continue;
					}

					// locate the cell body containing the fa
					int cContInd = FACorrelationTool.getCBIndex(
							allcb[fa.frameNr], fa, 0.6);
					// skip fa without cb
					if (cContInd < 0) {
						// A negative index means no cell body passed the 60% overlap test.
						continue;
					}

					LabeledObject cCont = allcb[fa.frameNr].get(cContInd);

					if (cCont.equals(null)) {
						continue;
					}

					// These lookups return null when nothing matches; such an FA gets no row.
					LabeledObject cs = reverseLocateSkeleton(cCont,
							allcs[fa.frameNr]);

					// Each lookup returns its first match in list order.
					LabeledObject cc = reverseLocateContour(cCont,
							allcbc[fa.frameNr]);

					LabeledObject cnk = reverseLocateNuclei(cCont,
							allNuclei[fa.frameNr]);
					if (cs == null || cc == null || cnk == null) {
						continue;
					}

					double pos = 0;

					// pos stays 0 for the first FA on a path, and also when the previous FA lies
					// in no cell body of its own frame. Otherwise it is the mass-centre distance
					// between the two FAs.
					if (mc > 0) {
						// previous objectind, obj. label on the track
						LabeledObject preFA = curpath.get(mc - 1);

						// the container to locate
						int preInd = locateContainer(preFA,
								allcb[preFA.frameNr]);

						if (preInd >= 0) {
							LabeledObject preCont = allcb[preFA.frameNr]
									.get(preInd);
							pos = aMeas.ObjectDistanctOnMassCenter(fa, preFA);
						}

					}

					// Distances use mass centres throughout, apart from the contour and skeleton
					// distances, which use the nearest pixel.
					rt.incrementCounter();
					rt.addValue(1, imgNr);
					rt.addValue(2, i);
					rt.addValue(3, fa.frameNr);
					rt.addValue(4, fa.objIndex);
					rt.addValue(5, aMeas.AreaOfObject(fa));
					rt.addValue(6, aMeas.PerimeterOfObject(fa));
					rt.addValue(7, aMeas.MassCenterX(fa));
					rt.addValue(8, aMeas.MassCenterY(fa));
					rt.addValue(9, aMeas.MomentExtension(fa));
					rt.addValue(10, aMeas.MomentDispersion(fa));
					rt.addValue(11, aMeas.MomentElongation(fa));
					rt.addValue(12, aMeas.AverageIntensity(fa));
					rt.addValue(13, pos);
					rt.addValue(14, aMeas.MomentOrientation(fa));
					rt.addValue(15, closestNeighborDist(fa, allFA[fa.frameNr]));
					rt.addValue(16, closestCellCenterDist(fa, cCont));
					rt.addValue(17, closestBorderDist(fa, cc));
					rt.addValue(18, closestSkeletonDist(fa, cs));
					rt.addValue(19, aMeas.ObjectDistanctOnMassCenter(fa, cnk));
					// CB_label stores the cell body's list index in its frame, while NK_label
					// stores the nucleus's objIndex.
					rt.addValue(20, cContInd);

					rt.addValue(21, cnk.objIndex);

					IJ.showStatus("Measure FA...");
				} catch (NullPointerException e) {
				}
			}

			IJ.showProgress((double) (i + 1) / allpath.length);

		}

		return rt;

	}

	// the closest distance to the skeleton of cell
	// centerline
	public double closestSkeletonDist(LabeledObject fa, LabeledObject cs) {

		// Only skeleton pixels whose intensity is exactly 1 count. If none qualify, the result is
		// 99999999. Example: an FA centre at (10,10) and a skeleton point at (13,14) are 5 apart.
		double x = aMeas.MassCenterX(fa);
		double y = aMeas.MassCenterY(fa);

		double min = Double.POSITIVE_INFINITY;

		for (int i = 0; i < cs.binary.length; i++) {

			if (cs.intensity[i] != 1)
				continue;

			double cx = cs.binary[i][0];
			double cy = cs.binary[i][1];
			double curdist = Math.sqrt(Math.pow(x - cx, 2)
					+ Math.pow(y - cy, 2));
			min = Math.min(curdist, min);
		}

		if (Double.isInfinite(min)) {
			min = 99999999;
		}

		return min;
	}

	/**
	 * Straight-line distance between the FA's and the cell body's mass centres.
	 */
	public double closestCellCenterDist(LabeledObject fa, LabeledObject cCont) {

		double x = aMeas.MassCenterX(fa);
		double y = aMeas.MassCenterY(fa);

		double cx = aMeas.MassCenterX(cCont);
		double cy = aMeas.MassCenterY(cCont);

		double curdist = Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));

		return curdist;

	}

	/**
	 * Checks every contour pixel and returns positive infinity when the contour has none.
	 */
	public double closestBorderDist(LabeledObject fa, LabeledObject cc) {

		double x = aMeas.MassCenterX(fa);
		double y = aMeas.MassCenterY(fa);

		double min = Double.POSITIVE_INFINITY;

		for (int i = 0; i < cc.binary.length; i++) {

			double cx = cc.binary[i][0];
			double cy = cc.binary[i][1];
			double curdist = Math.sqrt(Math.pow(x - cx, 2)
					+ Math.pow(y - cy, 2));

			min = Math.min(curdist, min);

		}

		return min;
	}

	/**
	 * A zero distance is treated as the FA itself, so it is skipped, and so is any other FA with
	 * an identical centre. The result is positive infinity when no other FA qualifies.
	 */
	public double closestNeighborDist(LabeledObject fa,
			ArrayList<LabeledObject> fas) {

		double min = Double.POSITIVE_INFINITY;

		for (int i = 0; i < fas.size(); i++) {

			double curdist = aMeas
					.ObjectDistanctOnMassCenter(fa, fas.get(i));

			if (curdist != 0) {

				min = Math.min(curdist, min);

			}
		}

		return min;

	}

	/**
	 * Returns the first nucleus for which isObjectInObject(nuke, cb) holds, or null. Setting i to
	 * the list size ends the loop.
	 */
	public LabeledObject reverseLocateNuclei(LabeledObject cb,
			ArrayList<LabeledObject> allnukes) {

		LabeledObject rnuke = null;

		for (int i = 0; i < allnukes.size(); i++) {

			LabeledObject nuke = allnukes.get(i);

			boolean isin = BasicMeasure.isObjectInObject(nuke, cb);
			if (isin) {

				rnuke = allnukes.get(i);
				i = allnukes.size();

			}
		}
		return rnuke;
	}

	/**
	 * Same first-match search as the nucleus lookup, applied to skeletons.
	 */
	public LabeledObject reverseLocateSkeleton(LabeledObject cb,
			ArrayList<LabeledObject> css) {

		LabeledObject rcs = null;

		for (int i = 0; i < css.size(); i++) {

			LabeledObject cs = css.get(i);

			boolean isin = BasicMeasure.isObjectInObject(cs, cb);
			if (isin) {

				rcs = css.get(i);
				i = css.size();
			}
		}
		return rcs;
	}

	/**
	 * A contour matches when its mass centre, truncated to whole pixels (12.7 becomes 12), lies
	 * inside the cell body.
	 */
	public LabeledObject reverseLocateContour(LabeledObject cb,
			ArrayList<LabeledObject> cbc) {

		LabeledObject rCont = null;

		for (int i = 0; i < cbc.size(); i++) {

			LabeledObject cCont = cbc.get(i);

			int cx = (int) aMeas.MassCenterX(cCont);
			int cy = (int) aMeas.MassCenterY(cCont);

			if (cb.isPixelInObject(cx, cy)) {

				rCont = cCont;
				i = cbc.size();
			}

		}

		return rCont;
	}

	/**
	 * Returns the index of the first cell body for which isObjectInObject(fa, body) holds, or -1.
	 */
	public int locateContainer(LabeledObject fa, ArrayList<LabeledObject> cb) {

		int ind = -1;

		for (int i = 0; i < cb.size(); i++) {

			boolean isin = BasicMeasure.isObjectInObject(fa, cb.get(i));

			if (isin) {
				ind = i;
				i = cb.size();
			}

		}

		return ind;

	}

}
