package DImage.Segmentation;

import DImage.FAKernel.MaximaWatershedIPlus;

import ij.ImagePlus;

/**
 * Per slice, MaximumFinder's SEGMENTED output at noiseLevel: 255 regions, 0 lines.
 */
public class MaximaWatershedSegmentation {

	public double noiseLevel;

	public boolean excludeEdgeObj;

	public ImagePlus segment(ImagePlus orgIPlus) {
		MaximaWatershedIPlus water = new MaximaWatershedIPlus();
		// MaximaWatershedIPlus takes a whole-number prominence
		water.noise = (int) noiseLevel;
		water.excledge = excludeEdgeObj;
		return water.segment(orgIPlus);
	}
}
