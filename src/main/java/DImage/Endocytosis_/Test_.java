/*
 * Marks points in each slice of the active image and overlays them on a contrast-normalised,
 * blurred copy. maxPoint smooths and inverts each slice, then collects a disc of radius span
 * around every pixel and reshapes it with metarefinekernel from intensity-weighted second moments.
 * A pixel is kept if no reshaped sample is below it and its relative contrast exceeds alpha and
 * outweighs nearby earlier scores. The resulting binary stack is added to the processed copy by
 * ImageCalculator, and both images are shown.
 */
package DImage.Endocytosis_;

import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.plugin.ImageCalculator;
import ij.plugin.filter.MaximumFinder;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;

public class Test_ {

	static MaximumFinder aMaxFinder = new MaximumFinder();
	static UtilityFunction aUF = new UtilityFunction();
	static ImageCalculator aCal = new ImageCalculator();

	public Test_() {
		GenericDialog gd = new GenericDialog("Parameters");
		gd.addNumericField("Kernel Size", 16, 2);
		gd.addNumericField("Alpha Level", 0.01, 2);
		gd.showDialog();

		if (gd.wasCanceled()) {
			return;
		}

		int span = (int) gd.getNextNumber();
		double alpha = gd.getNextNumber();

		ImagePlus orgIPlus = IJ.getImage();
		ImagePlus aIPlus = aUF.DuplicateImagePlus(orgIPlus);
		// maxPoint duplicates each slice of orgIPlus itself, so it runs its own preprocessing
		// independent of the enhancement and blur applied to aIPlus below.
		ImagePlus maxIPlus = maxPoint(orgIPlus, span, alpha);
		IJ.run(aIPlus, "Enhance Contrast",
				"saturated=0.4 normalize normalize_all");
		IJ.run(aIPlus, "Gaussian Blur...", "sigma=2 stack");
		// "create" makes ImageCalculator return a new stack in which each slice is aIPlus plus the
		// matching marker slice.
		ImagePlus engIPlus = aCal.run("Add create stack", aIPlus, maxIPlus);

		maxIPlus.show();
		engIPlus.show();
	}

	/**
	 * Returns a Gaussian density of the centre intensity under the mean and standard deviation of
	 * the kernel samples, negated when the centre is below that mean.
	 */
	private static double localdense(ArrayList<double[]> transoc, int x, int y,
			ImageProcessor aIP) {
		double cint = aIP.getInterpolatedPixel(x, y);

		// regression mean intensity
		double regmint = 0;
		for (int occ = 0; occ < transoc.size(); occ++) {
			double[] co = transoc.get(occ);
			double i = co[0];
			double j = co[1];

			if (Math.round(i) == x && Math.round(j) == y) {
				continue;
			}

			double nint = aIP.getInterpolatedPixel(i, j);

			regmint += nint;
		}
		// Samples at the centre position are skipped in the sum, yet the division is by the full
		// list size.
		regmint /= transoc.size();

		// regression standard deviation
		double regsint = 0;
		for (int occ = 0; occ < transoc.size(); occ++) {
			double[] co = transoc.get(occ);
			double i = co[0];
			double j = co[1];
			if (Math.round(i) == x && Math.round(j) == y) {
				continue;
			}

			double nint = aIP.getInterpolatedPixel(i, j);

			regsint += Math.pow(nint - regmint, 2);
		}
		regsint = Math.sqrt(regsint / transoc.size());

		// local density
		double dense = Math.pow(
				Math.E,
				-Math.pow(cint - regmint, 2) / (2 * Math.pow(regsint, 2)))
				/ Math.sqrt(2 * Math.PI * Math.pow(regsint, 2));

		if (cint < regmint) {
			dense = -dense;
		}

		System.out.println(regmint + "," + regsint + "," + cint + "," + x
				+ "," + y + "," + dense);

		return dense;
	}

	/**
	 * Derives an orientation and extent from intensity-weighted central moments of the disc
	 * coordinates and hands them to refinekernel to reshape the disc.
	 */
	private static ArrayList<double[]> metarefinekernel(
			ArrayList<int[]> orgcoords, double span, ImageProcessor aIP) {
		double u00 = moment(orgcoords, 0, 0, aIP);
		double u20 = moment(orgcoords, 2, 0, aIP);
		double u02 = moment(orgcoords, 0, 2, aIP);
		double u11 = moment(orgcoords, 1, 1, aIP);

		double u20s = u20 / u00;
		double u02s = u02 / u00;
		double u11s = u11 / u00;

		// eig1 is the major-axis length from the larger eigenvalue of the second-moment matrix,
		// normalised by the total intensity u00.
		double eig1 = Math.sqrt(2 * (u20 + u02 + Math.sqrt(Math.pow(u20 - u02,
				2) + 4 * Math.pow(u11, 2))) / u00);
		double eig2 = Math.sqrt(2 * (u20 + u02 - Math.sqrt(Math.pow(u20 - u02,
				2) + 4 * Math.pow(u11, 2))) / u00);

		// Half the atan of 2*u11/(u20-u02) is the ellipse orientation; Math.atan keeps the angle
		// within -pi/4..pi/4.
		double the = 0.5 * Math.atan(2 * u11s / (u20s - u02s));

		// Only the major axis is projected onto x and y to give both scale factors.
		double xscale = Math.abs(eig1 * Math.sin(the));
		double yscale = Math.abs(eig1 * Math.cos(the));

		// The doubled axis projections become the new extents.
		ArrayList<double[]> transoc = refinekernel(orgcoords, (int)span, 2 * xscale,
				2 * yscale, the, aIP);

		return transoc;
	}

	/**
	 * Scales every point by newx/initspan and newy/initspan, rotates it by the, and then shifts
	 * the set so its centroid matches the original centroid. Each result entry is {x, y,
	 * interpolated intensity at x, y}.
	 */
	private static ArrayList<double[]> refinekernel(
			ArrayList<int[]> orgcoords, int initspan, double newx, double newy,
			double the, ImageProcessor bIP) {
		ArrayList<double[]> result = new ArrayList<double[]>();
		ArrayList<double[]> precresult = new ArrayList<double[]>();
		
		double orgmx = 0, orgmy = 0;
		double transmx = 0, transmy = 0;
		double vc = 0;
		
		for (int mc = 0; mc < orgcoords.size(); mc++) {
			int[] co = orgcoords.get(mc);
			int i = co[0];
			int j = co[1];

			// transform a point from reference kernel to calculation kernel
			double nx = i * newx / initspan;
			double ny = j * newy / initspan;

			double xx = nx * Math.cos(the) - ny * Math.sin(the);
			double yy = nx * Math.sin(the) + ny * Math.cos(the);
			
			precresult.add(new double[]{xx, yy});
			
			orgmx += i;
			orgmy += j;
			transmx += xx;
			transmy += yy;
			vc += 1;
		}
		
		orgmx /= vc;
		orgmy /= vc;
		transmx /= vc;
		transmy /= vc;
		
		//move center back to original
		for(int mc=0; mc<precresult.size(); mc++){
			double[] co = precresult.get(mc);
			double precfx = co[0] - transmx + orgmx;
			double precfy = co[1] - transmy + orgmy;
			
			int fx = (int)Math.round(precfx);
			int fy = (int)Math.round(precfy);
			
			double intint = bIP.getInterpolatedPixel(precfx, precfy);
			
			result.add(new double[]{precfx, precfy, intint});
		}
		
		return result;
	}

	/**
	 * Returns a stack of 8-bit masks, one per input slice, with 255 at accepted points and 0
	 * elsewhere.
	 */
	private static ImagePlus maxPoint(ImagePlus orgIPlus, int span, double alpha) {
		int width = orgIPlus.getWidth();
		int height = orgIPlus.getHeight();

		ImageStack resultStack = new ImageStack(width, height);

		// ImageStack slices are numbered from 1.
		for (int mcc = 1; mcc <= orgIPlus.getStackSize(); mcc++) {
			ImagePlus curIPlus = new ImagePlus("", orgIPlus.getStack()
					.getProcessor(mcc).duplicate());
			ImagePlus aIPlus = aUF.DuplicateImagePlus(curIPlus);
			// Normalise, median, normalise, blur with sigma 4, invert, normalise: candidates are
			// minima of the inverted, smoothed slice.
			IJ.run(aIPlus, "Enhance Contrast",
					"saturated=0.4 normalize normalize_all");
			IJ.run(aIPlus, "Median...", "radius=4 stack");
			IJ.run(aIPlus, "Enhance Contrast",
					"saturated=0.4 normalize normalize_all");
			IJ.run(aIPlus, "Gaussian Blur...", "sigma=4 stack");
			IJ.run(aIPlus, "Invert", "stack");
			IJ.run(aIPlus, "Enhance Contrast",
					"saturated=0.4 normalize normalize_all");
			
			
			double[][] scorearr = new double[width][height];

			ByteProcessor bIP = new ByteProcessor(width, height);
			int pc=0;
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					IJ.showProgress(pc / (double)(width * height));

					double cint = aIPlus.getProcessor().getInterpolatedPixel(x, y);

					boolean ismin = true;
					double mint = 0;
					double vc = 0;
					ArrayList<int []> orgcoords = new ArrayList<int []>();
					// collect kernel coordinates within span
					for (int i = x - span; i <= x + span; i++) {
						for (int j = y - span; j <= y + span; j++) {

							double dist = Math.sqrt(Math.pow(i - x, 2)
									+ Math.pow(j - y, 2));
							
							if (dist <= span) {
								orgcoords.add(new int[]{i, j});
							}
						}
					}

					ArrayList<double[]> transoc = metarefinekernel(orgcoords, span, aIPlus.getProcessor());
					for (int occ = 0; occ < transoc.size(); occ++) {
						double[] co = transoc.get(occ);
						double i = co[0];
						double j = co[1];
						if(Math.round(i)==x && Math.round(j)==y){
							continue;
						}
						
						double nint = aIPlus.getProcessor()
								.getInterpolatedPixel(i, j);
						

						// The first sample below the centre rejects the pixel; otherwise each
						// sample is summed into mint for the average.
						if (nint < cint) {
							ismin = false;
							break;
						} else {
							mint += nint;
							vc += 1;
						}
					}

					if (!ismin) {
						pc++;
						continue;
					}

					mint /= vc;
					// generate score
					double score = (mint - cint) / mint;

					// check whether it is larger than others
					boolean isval = true;
					ArrayList<int[]> cmax = new ArrayList<int[]>();
					for (int i = x - span; i <= x + span; i++) {
						for (int j = y - span; j <= y + span; j++) {
							double dist = Math.sqrt(Math.pow(i - x, 2)
									+ Math.pow(j - y, 2));
							if (i == x && j == y) {
								continue;
							}

							if (dist <= span) {
								try {
									// scorearr holds only scores stored earlier in the x-then-y
									// scan, so comparison is against already accepted points.
									double curscore = scorearr[i][j];

									if (curscore > 0) {
										cmax.add(new int[] { i, j });
									}

									// A stored score blocks this pixel once it exceeds
									// score*dist/span, so closer neighbours need less to block. At
									// dist 4 with span 16, a stored 0.1 blocks a score of 0.3,
									// since 0.1 > 0.075.
									if (curscore > (dist / span)
											* score) {
										isval = false;
									}
								} catch (ArrayIndexOutOfBoundsException e) {
								}
							}
						}
					}

					// if it is local maxima, output it
					if (score > alpha && isval) {
						scorearr[x][y] = score;

						bIP.set(x, y, 255);

						System.out.println(x + "," + y + "," + cint + "," + mint + "," + score);

						// Accepting this point clears every positive-score point within span from
						// scorearr and the mask, so of two nearby accepted points the later one
						// remains.
						for (int jk = 0; jk < cmax.size(); jk++) {
							int[] c = cmax.get(jk);
							scorearr[c[0]][c[1]] = 0;
							bIP.set(c[0], c[1], 0);
						}
					}

					pc++;
				}
			}

			resultStack.addSlice("mcc", bIP);

			IJ.showProgress(mcc / (double) orgIPlus.getStackSize());
		}

		ImagePlus resultIPlus = new ImagePlus("energy space", resultStack);

		return resultIPlus;
	}

	/**
	 * Sums (x-mx)^p (y-my)^q times intensity, with the centroid taken from the coordinates alone,
	 * unweighted; with p = q = 0 it is the total intensity.
	 */
	private static double moment(ArrayList<int[]> pixs, double p, double q,
			ImageProcessor aIP) {
		double mx = 0, my = 0;
		for (int i = 0; i < pixs.size(); i++) {
			int[] co = pixs.get(i);
			int x = co[0];
			int y = co[1];
			mx += x;
			my += y;
		}
		mx /= pixs.size();
		my /= pixs.size();

		double u = 0;
		for (int i = 0; i < pixs.size(); i++) {
			int[] co = pixs.get(i);
			int x = co[0];
			int y = co[1];

			double cint = aIP.getInterpolatedPixel(x, y);

			double ok = Math.pow(x - mx, p) * Math.pow(y - my, q) * cint;

			u += ok;
		}

		return u;
	}
}
