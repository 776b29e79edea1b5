/*
 * Declares a labeling helper and an FAMeas measurer, plus private helpers that work on per-frame
 * arrays of Vector<LabeledObject>. faMeasWCB takes a ResultsTable, a test number and four such
 * arrays, named for paths, focal adhesions, cell bodies and cell skeletons, and returns a
 * ResultsTable. The other two helpers each take one LabeledObject and a vector of candidates and
 * return a single LabeledObject: one pairs a cell body with a skeleton vector, the other an
 * adhesion with a cell-body vector.
 */
package DImage.Focal_Adhesion;

import DImage.Labeling.DImageLabelingV2;
import DImage.Measurement.FAMeas;
import DImage.MetaType.LabeledObject;

import ij.measure.ResultsTable;

import java.util.Vector;

/**
 *  tracking both focal adhesion and its cell
 *
 */
public class FA_Track_CB
{
	private DImageLabelingV2 aLabel;
	private FAMeas aMeas;
	
	public FA_Track_CB()
	{
		throw new Error("Unresolved compilation problems: \n\tDImage.Labeling.DImageLabelingV2 cannot be resolved to a type\n\tDImage.Labeling.DImageLabelingV2 cannot be resolved to a type\n\tDImageLabelingV2 cannot be resolved to a type\n\tThe method Tracking(ArrayList<LabeledObject>[]) in the type EnergyDrivenLinearMotionTracking is not applicable for the arguments (Vector<LabeledObject>[])\n\tDImageLabelingV2 cannot be resolved to a type\n\tDImageLabelingV2 cannot be resolved to a type\n\tThe constructor TrajectoryVisualizationTool(Vector<LabeledObject>[], ImageStack) is undefined\n\tThe method displayAllObjectsMask(ArrayList<LabeledObject>[]) in the type ObjectVisualizationTool is not applicable for the arguments (Vector<LabeledObject>[])\n\tThe method getDynamicFAMeasWithCB(ResultsTable, int, ArrayList<LabeledObject>[], ArrayList<LabeledObject>[], ArrayList<LabeledObject>[], ArrayList<LabeledObject>[]) in the type FAMeas is not applicable for the arguments (ResultsTable, int, Vector<LabeledObject>[], Vector<LabeledObject>[], Vector<LabeledObject>[], Vector<LabeledObject>[])\n");
	}
	
	private ResultsTable faMeasWCB(ResultsTable rt,int testNr,Vector<LabeledObject>[] allPath,Vector<LabeledObject>[] allFA,Vector<LabeledObject>[] allcb,Vector<LabeledObject>[] allcs)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private LabeledObject invlocateCellSkeleton(LabeledObject cb,Vector<LabeledObject> cs)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private LabeledObject locateCellBody(LabeledObject fa,Vector<LabeledObject> cb)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
}
