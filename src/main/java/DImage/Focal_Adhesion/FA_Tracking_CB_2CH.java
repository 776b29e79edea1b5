/*
 * Declares helpers for channel filtering, utilities, image arithmetic, labeling and measurement,
 * along with three public methods that each return an ImagePlus. getNucleiMask takes a nuclear
 * image together with size, seed, weight and noise parameters. getCBMask takes a nuclear image and
 * a second channel image with the same parameters. getSkeletonNeighbor takes a skeleton image.
 */
package DImage.Focal_Adhesion;

import DImage.FAKernel.FAMeasWithCB;
import DImage.Labeling.DImageLabelingV2;
import DImage.Measurement.ContourMeas;
import DImage.Measurement.SkeletonMeas;
import DImage.Utility.ChannelFilter;
import DImage.Utility.UtilityFunction;

import ij.ImagePlus;
import ij.plugin.ImageCalculator;

/**
 *  this script use a modified cell body shape (Nuclear channel + cell skeleton)
 *	to track the cell and focal adhesions at the same time
 *
 *
 */
public class FA_Tracking_CB_2CH
{
	private ChannelFilter cf;
	private UtilityFunction aUF;
	private ImageCalculator aCal;
	private DImageLabelingV2 aLabel;
	private FAMeasWithCB aMeas;
	private ContourMeas cMeas;
	private SkeletonMeas sMeas;
	
	public FA_Tracking_CB_2CH()
	{
		throw new Error("Unresolved compilation problems: \n\tDImage.Labeling.DImageLabelingV2 cannot be resolved to a type\n\tDImage.Labeling.DImageLabelingV2 cannot be resolved to a type\n\tDImageLabelingV2 cannot be resolved to a type\n\tThe method Tracking(ArrayList<LabeledObject>[]) in the type EnergyDrivenLinearMotionTracking is not applicable for the arguments (Vector<LabeledObject>[])\n\tDImageLabelingV2 cannot be resolved to a type\n\tDImageLabelingV2 cannot be resolved to a type\n\tDImageLabelingV2 cannot be resolved to a type\n\tThe constructor TrajectoryVisualizationTool(Vector<LabeledObject>[], ImageStack) is undefined\n\tThe method displayAllObjectsMask(ArrayList<LabeledObject>[]) in the type ObjectVisualizationTool is not applicable for the arguments (Vector<LabeledObject>[])\n\tThe method getMeas(ResultsTable, int, int, int, ArrayList<LabeledObject>[], ArrayList<LabeledObject>[], ArrayList<LabeledObject>[], ArrayList<LabeledObject>[], ArrayList<LabeledObject>[], ArrayList<LabeledObject>[]) in the type FAMeasWithCB is not applicable for the arguments (ResultsTable, int, int, int, Vector<LabeledObject>[], Vector<LabeledObject>[], Vector<LabeledObject>[], Vector<LabeledObject>[], Vector<ContourObject>[], Vector<LabeledObject>[])\n\tThe method getMeas(ResultsTable, int, ArrayList<LabeledObject>[], ArrayList<LabeledObject>[]) in the type ContourMeas is not applicable for the arguments (ResultsTable, int, Vector<ContourObject>[])\n\tThe method getMeas(ResultsTable, int, ArrayList<LabeledObject>[]) in the type SkeletonMeas is not applicable for the arguments (ResultsTable, int, Vector<LabeledObject>[])\n\tThe method saveUsedFileList(String, ArrayList<String>) in the type DJ is not applicable for the arguments (String, Vector<String>)\n");
	}
	
	public ImagePlus getNucleiMask(ImagePlus nukeIPlus,double gSize,double rSize,double lowSeed,double highSeed,double weight,double noise)
    {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public ImagePlus getCBMask(ImagePlus nukeIPlus,ImagePlus faIPlus,double gSize,double rSize,double lowSeed,double highSeed,double weight,double noise)
    {
		throw new Error("Unresolved compilation problem: \n");
	}
	
 	public ImagePlus getSkeletonNeighbor(ImagePlus csIPlus)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
}
