package DImage.TrajectoryVisualizationTool;

import DImage.Measurement.DImageMeasurement;
import DImage.MetaType.LabeledObject;

import ij.ImageStack;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Draws each path of two or more objects as a polyline through its mass centres, in its own
 * colour.
 */
public class TrajectoryVisualizationTool {

	private ArrayList<LabeledObject>[] paths;
	private ImageStack stack;
	private DImageMeasurement dMeas = new DImageMeasurement();

	public TrajectoryVisualizationTool(ArrayList<LabeledObject>[] paths, ImageStack stack) {
		this.paths = paths;
		this.stack = stack;
	}

	/**
	 * Over the first frame; shifted, each path moved to start at the image centre on black.
	 */
	public ImageProcessor displayAllTrajectory(boolean shifted) {
		int width = stack.getWidth();
		int height = stack.getHeight();
		ImageProcessor tIP = shifted ? new ColorProcessor(width, height) : stack.getProcessor(1)
				.duplicate().convertToRGB();
		for (int i = 0; i < paths.length; i++) {
			ArrayList<LabeledObject> path = paths[i];
			if (path.size() < 2)
				continue;
			tIP.setColor(Color.getHSBColor(i * 0.618f, 1f, 1f));
			double dx = shifted ? width / 2 - dMeas.MassCenterX(path.get(0)) : 0;
			double dy = shifted ? height / 2 - dMeas.MassCenterY(path.get(0)) : 0;
			for (int j = 1; j < path.size(); j++) {
				tIP.drawLine((int) Math.round(dMeas.MassCenterX(path.get(j - 1)) + dx),
						(int) Math.round(dMeas.MassCenterY(path.get(j - 1)) + dy),
						(int) Math.round(dMeas.MassCenterX(path.get(j)) + dx),
						(int) Math.round(dMeas.MassCenterY(path.get(j)) + dy));
			}
		}
		return tIP;
	}
}
