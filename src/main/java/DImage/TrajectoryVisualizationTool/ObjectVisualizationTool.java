/*
 * Renders labeled objects as 8-bit masks of the size given at construction: one object to a single
 * image, or an array of per-frame object lists to a stack with one slice a frame, where every
 * pixel listed in an object's binary is set to 255.
 */
package DImage.TrajectoryVisualizationTool;

import DImage.MetaType.LabeledObject;

import ij.ImageStack;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;

/**
 * Draws object masks: 255 at the objects' pixels on 0.
 */
public class ObjectVisualizationTool {

	private int width, height;

	public ObjectVisualizationTool(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public ImageProcessor displayObjectMask(LabeledObject aObj) {
		ByteProcessor bIP = new ByteProcessor(width, height);
		draw(bIP, aObj);
		return bIP;
	}

	// a slice a frame; a frame without a list stays empty
	public ImageStack displayAllObjectsMask(ArrayList<LabeledObject>[] allobjs) {
		ImageStack resultStack = new ImageStack(width, height);
		for (int f = 0; f < allobjs.length; f++) {
			ByteProcessor bIP = new ByteProcessor(width, height);
			for (int i = 0; allobjs[f] != null && i < allobjs[f].size(); i++)
				draw(bIP, allobjs[f].get(i));
			resultStack.addSlice("" + f, bIP);
		}
		return resultStack;
	}

	/**
	 * Each binary row is an {x, y} pair, and overlapping objects just paint 255 again, so the mask
	 * does not keep objects apart.
	 */
	private void draw(ImageProcessor bIP, LabeledObject aObj) {
		for (int mc = 0; mc < aObj.binary.length; mc++)
			bIP.set(aObj.binary[mc][0], aObj.binary[mc][1], 255);
	}
}
