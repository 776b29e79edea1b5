/*
 * Scores each pixel of the active image by the sum of squared differences between it and every
 * pixel of its surrounding square block, then stretches the scores linearly to 0..255 in a new
 * 8-bit image.
 */
package DImage.Endocytosis_;

import ij.IJ;
import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

public class Sum_Of_Squared_Difference {

	/**
	 * Only pixels at least ks from every border are scored; border pixels stay 0.
	 */
	public Sum_Of_Squared_Difference() {
		ImagePlus orgIPlus = IJ.getImage();
		ImageProcessor aIP = orgIPlus.getProcessor();

		int width = orgIPlus.getWidth();
		int height = orgIPlus.getHeight();

		// ks is the half-width, so the block has (2*ks+1)² = 25 pixels; the centre itself adds 0.
		int ks = 2;
		double max = Double.MIN_VALUE;
		double min = Double.MAX_VALUE;
		double[][] ss = new double[width][height];
		for (int x = ks; x < width - ks; x++) {
			for (int y = ks; y < height - ks; y++) {
				double cintval = aIP.get(x, y);

				double ssd = 0;
				for (int mx = x - ks; mx <= x + ks; mx++) {
					for (int my = y - ks; my <= y + ks; my++) {
						try {
							double intval = aIP.get(mx, my);
							ssd += Math.pow((cintval - intval), 2);
						} catch (ArrayIndexOutOfBoundsException e) {
						}
					}
				}

				max = Math.max(max, ssd);
				min = Math.min(min, ssd);

				ss[x][y] = ssd;
			}
		}

		ByteProcessor bIP = new ByteProcessor(width, height);
		for (int i = ks; i < width - ks; i++) {
			for (int j = ks; j < height - ks; j++) {
				// Min-max scaling over interior scores only: with min 0 and max 400, a score of
				// 100 becomes 255*100/400, truncated to 63.
				bIP.set(i, j, (int) (255 * (ss[i][j] - min) / (max - min)));
			}
		}

		ImagePlus newIPlus = new ImagePlus("", bIP);
		newIPlus.show();
	}
}
