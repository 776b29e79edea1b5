package DImage.Labeling;

import DImage.MetaType.LabeledObject;

public interface IFObjectFilter {

	// true when the object is kept
	public boolean filter(LabeledObject aObj);
}
