package DImage.Tools.VisualTools;

import DImage.MetaType.LabeledObject;
import DImage.TrajectoryVisualizationTool.ObjectVisualizationTool;

import ij.ImagePlus;

import java.util.ArrayList;

public class PlotTools {

	/**
	 * One 8-bit image of the objects, sized from them; an empty list gives a 1x1 image.
	 */
	public ImagePlus plotFrameBinary(ArrayList<LabeledObject> objs) {
		int width = objs.isEmpty() ? 1 : objs.get(0).imgWidth;
		int height = objs.isEmpty() ? 1 : objs.get(0).imgHeight;
		return plotFrameBinary(new ArrayList[] { objs }, width, height);
	}

	// one slice a frame
	public ImagePlus plotFrameBinary(ArrayList<LabeledObject>[] allobjs, int width, int height) {
		return new ImagePlus("binary", new ObjectVisualizationTool(width, height)
				.displayAllObjectsMask(allobjs));
	}
}
