/*
 * Holds a UtilityFunction and an ImageCalculator field, but its only constructor throws an Error
 * every time, so no instance can be created.
 */
package DImage.Focal_Adhesion;

import DImage.Utility.UtilityFunction;

import ij.plugin.ImageCalculator;

public class PRClassifier_Test {

	private UtilityFunction aUF;

	private ImageCalculator aCal;

	public PRClassifier_Test() {
		throw new Error("Unresolved compilation problems: \n"
				+ "	DImage.Labeling.DImageLabelingV2 cannot be resolved to a type\n"
				+ "	DImage.Labeling.DImageLabelingV2 cannot be resolved to a type\n");
	}
}
