/*
 * Segments each slice by hysteresis thresholding. Pixels at or above lowEdge form a candidate
 * mask, which TwoPassLabeling splits into 8-connected regions carrying the slice's values. Only
 * regions that contain a value at or above highEdge are written as 255. Both thresholds are public
 * fields that must be set before segment is called. If highEdge is below lowEdge, every low region
 * is kept.
 */
package DImage.Segmentation;

import DImage.Labeling.IFObjectFilter;
import DImage.Labeling.TwoPassLabeling;
import DImage.MetaType.LabeledObject;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;

/**
 * Per slice, pixels >= highEdge seed objects that grow through connected pixels >= lowEdge; the
 * objects become 255 on 0.
 */
public class HysteresisEdgeSegmentation {

	public float highEdge;

	public float lowEdge;

	public ImagePlus segment(ImagePlus orgIPlus) {
		int width = orgIPlus.getWidth();
		int height = orgIPlus.getHeight();
		ImageStack resultStack = new ImageStack(width, height);
		for (int ss = 1; ss <= orgIPlus.getStackSize(); ss++) {
			ImageProcessor aIP = orgIPlus.getStack().getProcessor(ss);
			ByteProcessor lowIP = new ByteProcessor(width, height);
			for (int i = 0; i < width * height; i++) {
				// getf reads the pixel as a float, so slices of any bit depth compare against the
				// float thresholds.
				if (aIP.getf(i) >= lowEdge)
					lowIP.set(i, 255);
			}
			// keep the low regions that hold a pixel at or above highEdge
			ArrayList<LabeledObject> objs = TwoPassLabeling.scan(lowIP, aIP, ss - 1, 0,
					new IFObjectFilter[0], true);
			ByteProcessor binIP = new ByteProcessor(width, height);
			for (int z = 0; z < objs.size(); z++) {
				LabeledObject aObj = objs.get(z);
				// For example, with lowEdge 50 and highEdge 100, a region valued 60 to 90 is
				// dropped, while one containing a single pixel of 120 is kept whole.
				boolean isSeeded = false;
				for (int mc = 0; mc < aObj.intensity.length; mc++)
					isSeeded = isSeeded || aObj.intensity[mc] >= highEdge;
				for (int mc = 0; isSeeded && mc < aObj.binary.length; mc++)
					binIP.set(aObj.binary[mc][0], aObj.binary[mc][1], 255);
			}
			resultStack.addSlice("" + ss, binIP);
		}
		return new ImagePlus(orgIPlus.getTitle() + "_hysteresis", resultStack);
	}
}
