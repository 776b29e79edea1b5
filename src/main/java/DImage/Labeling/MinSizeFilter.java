/*
 * Keeps a labelled object only when its pixel count is at least minSize, so equal sizes pass.
 */
package DImage.Labeling;

import DImage.MetaType.LabeledObject;

public class MinSizeFilter implements IFObjectFilter {

	private double minSize;

	public MinSizeFilter(double minSize) {
		this.minSize = minSize;
	}

	public boolean filter(LabeledObject aObj) {
		return aObj.binary.length >= minSize;
	}
}
