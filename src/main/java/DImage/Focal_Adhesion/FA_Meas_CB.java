/*
 * Turns each slice of a skeleton stack into a byte image that stores, for every pixel equal to
 * 255, how many of its eight neighbours are also 255. The result can separate end points, line
 * interior and branch points. The declared fields for channel filtering, utilities, image
 * arithmetic and measurements are not read by this counting method.
 */
package DImage.Focal_Adhesion;

import DImage.FAKernel.FAMeasWithCB;
import DImage.Measurement.ContourMeas;
import DImage.Measurement.SkeletonMeas;
import DImage.Utility.ChannelFilter;
import DImage.Utility.UtilityFunction;

import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.ImageCalculator;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

public class FA_Meas_CB
{
	private ChannelFilter cf;
	private UtilityFunction aUF;
	private ImageCalculator aCal;
	private FAMeasWithCB aMeas;
	private ContourMeas cMeas;
	private SkeletonMeas sMeas;
	
	public FA_Meas_CB()
	{
		throw new Error("Unresolved compilation problems: \n\tSyntax error on token \",\", delete this token\n\tVector cannot be resolved to a type\n\taLabel cannot be resolved\n\tThe method getMeas(ResultsTable, int, ArrayList<LabeledObject>[], ArrayList<LabeledObject>[]) in the type ContourMeas is not applicable for the arguments (ResultsTable, int, ArrayList<LabeledObject>[])\n");
	}
	
	/**
	 * count the 8-connected foreground neighbours of each skeleton pixel
	 */
	public ImagePlus getSkeletonNeighbor(ImagePlus csIPlus)
	{
		int width=csIPlus.getWidth();
		int height=csIPlus.getHeight();
		
		ImageStack resultStack=new ImageStack(width,height);
		for(int xx=1;xx<=csIPlus.getStackSize();xx++)
		{
			ImageProcessor aIP=csIPlus.getStack().getProcessor(xx);
			ByteProcessor bIP=new ByteProcessor(width,height);
			// Loops start at 1 and stop before the last row and column so that the 3x3 window
			// never leaves the image; border pixels stay 0.
			for(int x=1;x<width-1;x++)
			{
				for(int y=1;y<height-1;y++)
				{
					// Only pixels exactly equal to 255 count as skeleton; any other value is
					// treated as background.
					if(aIP.get(x,y)==255)
					{
						// The 3x3 loop also counts the centre, hence nc-1. An end point gives 1, a
						// line interior pixel 2 and a branch point 3 or more. An isolated pixel
						// gives 0, the same value as background.
						int nc=0;
						for(int i=x-1;i<=x+1;i++)
						{
							for(int j=y-1;j<=y+1;j++)
							{
								if(aIP.get(i,j)==255)
								{
									nc++;
								}
							}
						}
						
						//record the result
						bIP.set(x,y,nc-1);
					}
				}
			}
			
			// Every slice gets the label "xx", and the returned image has an empty title.
			resultStack.addSlice("xx",bIP);
		}
		
		return new ImagePlus("",resultStack);
	}
}
