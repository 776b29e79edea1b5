package DImage.Maths.PRTool;

/**
 * Weighted k-means of the rows of a dataset. Two clusters are compared along the line through
 * their centres: between them a row goes to the one with the least weights[c] * distance, so a
 * greater weight on a cluster makes it smaller; a row beyond a centre stays with it.
 */
public class KMeanClustering {

	public double[] weights;

	public int[] label;

	/**
	 * k = seeds.length; starts at the seeds and runs until no label changes.
	 */
	public void KMeanClust(double[][] dataset, double[][] seeds) {
		int k = seeds.length;
		int dim = seeds[0].length;
		double[][] centres = new double[k][];
		for (int c = 0; c < k; c++)
			centres[c] = seeds[c].clone();
		label = new int[dataset.length];
		java.util.Arrays.fill(label, -1);

		boolean isChanged = true;
		while (isChanged) {
			isChanged = false;
			for (int i = 0; i < dataset.length; i++) {
				int best = 0;
				for (int c = 1; c < k; c++) {
					// s: the row's position from centre best (0) to centre c (1)
					double s = 0, len = 0;
					for (int d = 0; d < dim; d++) {
						s += (dataset[i][d] - centres[best][d]) * (centres[c][d] - centres[best][d]);
						len += Math.pow(centres[c][d] - centres[best][d], 2);
					}
					s /= len;
					if (weights[best] * s > weights[c] * (1 - s))
						best = c;
				}
				if (label[i] != best) {
					label[i] = best;
					isChanged = true;
				}
			}
			// an empty cluster keeps its centre
			for (int c = 0; c < k; c++) {
				double[] sum = new double[dim];
				int n = 0;
				for (int i = 0; i < dataset.length; i++) {
					if (label[i] != c)
						continue;
					for (int d = 0; d < dim; d++)
						sum[d] += dataset[i][d];
					n++;
				}
				for (int d = 0; n > 0 && d < dim; d++)
					centres[c][d] = sum[d] / n;
			}
		}
	}
}
