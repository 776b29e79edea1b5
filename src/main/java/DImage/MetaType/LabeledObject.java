package DImage.MetaType;

/**
 * One connected object of one frame: binary[i] = {x, y}, intensity[i] the gray value there.
 */
public class LabeledObject {

	public int[][] binary;
	public double[] intensity;
	public int frameNr;
	public int sectionNr;
	public int objIndex;
	public int imgWidth, imgHeight;

	public double getMeanInt() {
		double sum = 0;
		for (int i = 0; i < intensity.length; i++)
			sum += intensity[i];
		return sum / intensity.length;
	}

	// population standard deviation
	public double getStdInt() {
		double mean = getMeanInt();
		double sum = 0;
		for (int i = 0; i < intensity.length; i++)
			sum += Math.pow(intensity[i] - mean, 2);
		return Math.sqrt(sum / intensity.length);
	}

	public boolean isPixelInObject(int x, int y) {
		for (int i = 0; i < binary.length; i++) {
			if (binary[i][0] == x && binary[i][1] == y)
				return true;
		}
		return false;
	}
}
