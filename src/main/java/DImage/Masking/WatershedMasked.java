package DImage.Masking;

import ij.IJ;
import ij.ImagePlus;

/**
 * GlobalKMean's mask with touching objects split by ImageJ's binary Watershed.
 */
public class WatershedMasked implements IFObjectMasking {

	private GlobalKMean aMasker;

	public WatershedMasked(double gSize, double rSize) {
		aMasker = new GlobalKMean(gSize, rSize);
	}

	public ImagePlus masking(ImagePlus orgIPlus) {
		ImagePlus binIPlus = aMasker.masking(orgIPlus);
		IJ.run(binIPlus, "Watershed", "stack");
		return binIPlus;
	}
}
