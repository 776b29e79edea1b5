package DImage.Utility;

import ij.ImagePlus;
import ij.plugin.ChannelSplitter;

public class ChannelFilter {

	// {red, green, blue} 8-bit stacks of an RGB image
	public ImagePlus[] getChannelImagePlus(ImagePlus aIPlus) {
		return ChannelSplitter.split(aIPlus);
	}
}
