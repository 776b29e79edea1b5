package DImage.Masking;

import ij.ImagePlus;

// for input that is already a mask
public class NoMasking implements IFObjectMasking {

	public ImagePlus masking(ImagePlus orgIPlus) {
		return orgIPlus;
	}
}
