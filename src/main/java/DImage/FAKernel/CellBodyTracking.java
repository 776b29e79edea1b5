/*
 * Holds only a constructor with an empty body, so creating one has no effect.
 */
package DImage.FAKernel;

import DImage.MetaType.LabeledObject;

import java.util.Vector;

public class CellBodyTracking {

	public CellBodyTracking (int imgWidth, int imgHeight, Vector<LabeledObject> [] allcbs) {
	}

}
