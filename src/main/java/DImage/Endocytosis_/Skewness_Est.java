/*
 * Builds a float image in which each pixel holds the combined skewness of the intensities along
 * its own column and row. For every pixel of the active image, the constructor gathers the values
 * within span above and below and within span left and right. It passes each list through
 * arrlisttoarr into skewness and stores the Euclidean length of the two results. Values are kept
 * as strings and parsed back to doubles before the moments are taken.
 */
package DImage.Endocytosis_;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.process.FloatProcessor;

import java.util.ArrayList;

public class Skewness_Est {

	public Skewness_Est() {
		GenericDialog gd = new GenericDialog("Parameters");
		gd.addNumericField("span", 10, 2);
		gd.showDialog();

		if (gd.wasCanceled()) {
			return;
		}

		int span = (int) gd.getNextNumber();

		ImagePlus orgIPlus = IJ.getImage();
		int width = orgIPlus.getWidth();
		int height = orgIPlus.getHeight();

		// getIntArray is indexed [x][y], so arr[x] is a column. Neighbours past the border throw
		// ArrayIndexOutOfBoundsException, which the loops below catch so the window shrinks there;
		// at y = 0 with span 10 only rows 0..10 are read, giving 11 values instead of 21.
		int[][] arr = orgIPlus.getProcessor().getIntArray();
		FloatProcessor bIP = new FloatProcessor(width, height);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int cint = arr[x][y];

				// vertical skewness
				ArrayList<String> verval = new ArrayList<String>();
				for (int b = y - span; b <= y + span; b++) {
					try {
						int nint = arr[x][b];
						verval.add(nint + "");
					} catch (ArrayIndexOutOfBoundsException e) {
					}
				}
				float vskew = (float) skewness(arrlisttoarr(verval));

				// horizontal skewness
				ArrayList<String> horval = new ArrayList<String>();
				for (int a = x - span; a <= x + span; a++) {
					try {
						int nint = arr[a][y];
						horval.add(nint + "");
					} catch (ArrayIndexOutOfBoundsException e) {
					}
				}
				float hskew = (float) skewness(arrlisttoarr(horval));

				// Squaring drops the sign, so horizontal -0.6 with vertical 0.8 scores 1.0, the
				// same as +0.6 with +0.8.
				float skew = (float) Math.sqrt(Math.pow(hskew, 2)
						+ Math.pow(vskew, 2));

				bIP.setf(x, y, skew);
			}
		}

		ImagePlus aIPlus = new ImagePlus("skew float", bIP);
		aIPlus.show();

	}

	// skewness
	private double skewness(double[] arrval) {
		double s = arrval.length;

		// mean = sum of all values / number of values
		double mean = 0;
		for (int i = 0; i < arrval.length; i++) {
			mean += arrval[i];
		}
		mean /= s;

		// third central moment
		double top = 0;
		for (int i = 0; i < arrval.length; i++) {
			top += Math.pow((arrval[i] - mean), 3);
		}
		top /= s;

		// second central moment
		double bottom = 0;
		for (int i = 0; i < arrval.length; i++) {
			bottom += Math.pow((arrval[i] - mean), 2);
		}
		bottom /= s;
		// skewness divides by the second moment to the power 1.5
		bottom = Math.pow(bottom, 1.5);

		// Population moments (divided by n) are used: for 1, 1, 4 the mean is 2, the third moment
		// is (-1-1+8)/3 = 2 and the second moment is 2, giving 2 / 2^1.5 ≈ 0.707.
		double result = top / bottom;

		return result;
	}

	private double[] arrlisttoarr(ArrayList<String> val) {// val:1,2,3
		double[] result = new double[val.size()];
		for (int i = 0; i < val.size(); i++) {
			result[i] = Double.parseDouble(val.get(i));
		}

		return result;
	}
}
