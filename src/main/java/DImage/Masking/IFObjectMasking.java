package DImage.Masking;

import ij.ImagePlus;

public interface IFObjectMasking {

	// a binary mask (255 objects on 0) of the image
	public ImagePlus masking(ImagePlus orgIPlus);
}
