package DImage.Maths.PRTool;

/**
 * Weighted k-means of the rows of a dataset: a row goes to the cluster with the least
 * weights[c] * distance, so a greater weight on a cluster makes it smaller.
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
				double bestDist = Double.MAX_VALUE;
				for (int c = 0; c < k; c++) {
					double dist = 0;
					for (int d = 0; d < dim; d++)
						dist += Math.pow(dataset[i][d] - centres[c][d], 2);
					dist = Math.sqrt(dist) * weights[c];
					if (dist < bestDist) {
						bestDist = dist;
						best = c;
					}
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
