/*
 * Keeps a labelled object only when its pixel count is at most maxSize, so equal sizes pass.
 */
package DImage.Labeling;

import DImage.MetaType.LabeledObject;

public class MaxSizeFilter implements IFObjectFilter {

	private double maxSize;

	public MaxSizeFilter(double maxSize) {
		this.maxSize = maxSize;
	}

	public boolean filter(LabeledObject aObj) {
		return aObj.binary.length <= maxSize;
	}
}
