/*
 * Labels an FA as protrusion, retraction or stable by counting how many of its pixels fall in
 * cell-body area gained versus area lost between two frames. Both cell bodies are rendered as
 * masks of the given image size and subtracted from each other in both directions.
 */
package DImage.FAKernel;

import DImage.MetaType.LabeledObject;
import DImage.TrajectoryVisualizationTool.ObjectVisualizationTool;
import DImage.Utility.ChannelFilter;
import DImage.Utility.UtilityFunction;

import ij.ImagePlus;
import ij.plugin.ImageCalculator;

public class CellBodyPRClassifier {

	private ChannelFilter cf = new ChannelFilter();
	private UtilityFunction aUF = new UtilityFunction();
	private ImageCalculator aCal = new ImageCalculator();

	// algorithm
	// -1---retraction
	// 0---stablize
	// 1---protrusion
	public int prlabel(LabeledObject fa, LabeledObject precb,
			LabeledObject curcb, int imgWidth, int imgHeight) {

		// Both masks are drawn on canvases of imgWidth by imgHeight, so the FA's pixel coordinates
		// must fall inside that size.
		ObjectVisualizationTool ovt = new ObjectVisualizationTool(imgWidth,
				imgHeight);
		ImagePlus precbIPlus = new ImagePlus("precb",
				ovt.displayObjectMask(precb));
		ImagePlus curcbIPlus = new ImagePlus("curcb",
				ovt.displayObjectMask(curcb));

		ImagePlus retIPlus = aUF.DuplicateImagePlus(precbIPlus);
		ImagePlus prtIPlus = aUF.DuplicateImagePlus(curcbIPlus);

		// prtIPlus becomes current minus previous, the area gained; retIPlus becomes previous
		// minus current, the area lost. The duplicates keep the two source masks intact, because
		// each is still needed as the subtrahend of the other calculation.
		aCal.calculate("substract", prtIPlus, precbIPlus);
		aCal.calculate("substract", retIPlus, curcbIPlus);

		// getIntArray is indexed [x][y], which matches fa.binary rows holding x in column 0 and y
		// in column 1.
		int prtArr[][] = prtIPlus.getProcessor().getIntArray();
		int retArr[][] = retIPlus.getProcessor().getIntArray();

		double prtc = 0;
		double retc = 0;

		for (int i = 0; i < fa.binary.length; i++) {
			if (prtArr[fa.binary[i][0]][fa.binary[i][1]] == 255)
				prtc++;
			if (retArr[fa.binary[i][0]][fa.binary[i][1]] == 255)
				retc++;
		}

		// Equal counts, including an FA touching neither region, give 0. For example prtc 12 and
		// retc 5 give 1.
		int label = 0;

		if (prtc > retc)
			label = 1;
		if (prtc < retc)
			label = -1;

		return label;
	}

}
