package DImage.Maths.PRTool;

import static org.junit.Assert.*;

import org.junit.Test;

public class KMeanClusteringTest {

	@Test
	public void weightsMoveTheSplit() {
		double[][] data = { { 1 }, { 2 }, { 3 }, { 10 }, { 11 }, { 12 } };
		double[][] seeds = { { 0 }, { 20 } };
		KMeanClustering km = new KMeanClustering();
		km.weights = new double[] { 0.5, 0.5 };
		km.KMeanClust(data, seeds);
		assertArrayEquals(new int[] { 0, 0, 0, 1, 1, 1 }, km.label);
		// centres settle at 1.5 and 9: row 3 costs 0.9 * 1.5 = 1.35 against 0.1 * 6 = 0.6
		km.weights = new double[] { 0.9, 0.1 };
		km.KMeanClust(data, seeds);
		assertArrayEquals(new int[] { 0, 0, 1, 1, 1, 1 }, km.label);
		// far below both centres stays with the lower one, whatever the weights
		km.weights = new double[] { 0.6, 0.4 };
		km.KMeanClust(new double[][] { { -100 }, { 10 } }, seeds);
		assertArrayEquals(new int[] { 0, 1 }, km.label);
	}
}
