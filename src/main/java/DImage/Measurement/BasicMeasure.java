package DImage.Measurement;

import DImage.MetaType.LabeledObject;

public class BasicMeasure {

	// every pixel of inner is one of outer
	public static boolean isObjectInObject(LabeledObject inner, LabeledObject outer) {
		boolean[][] mask = DImageMeasurement.toMask(outer);
		for (int i = 0; i < inner.binary.length; i++) {
			if (!mask[inner.binary[i][0]][inner.binary[i][1]])
				return false;
		}
		return true;
	}
}
