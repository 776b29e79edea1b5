/*
 * Measures tracked focal adhesion paths into an ImageJ ResultsTable. getHeader creates a table
 * whose eighteen headings occupy columns 1 to 18. getMeas then appends one row per object for
 * every path holding at least two objects, writing the same column indices. Each row holds the
 * test number and path index, the frame, shape and moment measures, the shift from the previous
 * object, a directionality ratio over the neighbouring objects, intensity, circularity, axis
 * lengths and intensity entropy. The usual call order is getHeader first, then getMeas with that
 * table, repeated for further tests with new testNr values.
 */
package DImage.Focal_Adhesion;

import DImage.Measurement.DImageMeasurement;
import DImage.MetaType.LabeledObject;

import ij.measure.ResultsTable;

import java.util.Vector;

/**
 *  Focal Adhesion tracking with per-path measurement.
 *
 */
public class FA_Tracker
{
	public FA_Tracker()
	{
		throw new Error("Unresolved compilation problems: \n\tDImage.Labeling.DImageLabelingV2 cannot be resolved to a type\n\tDImage.Labeling.DImageLabelingV2 cannot be resolved to a type\n\tThe method Tracking(ArrayList<LabeledObject>[]) in the type EnergyDrivenLinearMotionTracking is not applicable for the arguments (Vector<LabeledObject>[])\n\tThe constructor TrajectoryVisualizationTool(Vector<LabeledObject>[], ImageStack) is undefined\n\tThe method displayAllObjectsMask(ArrayList<LabeledObject>[]) in the type ObjectVisualizationTool is not applicable for the arguments (Vector<LabeledObject>[])\n\tThe method displayPathObjects(ArrayList<LabeledObject>) in the type ObjectVisualizationTool is not applicable for the arguments (Vector<LabeledObject>)\n\tThe method saveUsedFileList(String, ArrayList<String>) in the type DJ is not applicable for the arguments (String, Vector<String>)\n");
	}
    
	/**
	 * initialize the Results
	 */
    public ResultsTable getHeader()
    {
    	ResultsTable rt=new ResultsTable();
    	// Headings are set by column index, and getMeas writes with the same indices, so the two
    	// lists must change together; column 0 gets no heading here.
    	rt.setHeading(1,"img#");
    	rt.setHeading(2,"obj#");
    	rt.setHeading(3,"frmae#");
    	rt.setHeading(4,"size");
    	rt.setHeading(5,"peri");
    	rt.setHeading(6,"m_c_x");
    	rt.setHeading(7,"m_c_y");
    	rt.setHeading(8,"extesnion");
    	rt.setHeading(9,"dispersion");
    	rt.setHeading(10,"elongation");
    	rt.setHeading(11,"orientation");
    	rt.setHeading(12,"pos_shift");
    	rt.setHeading(13,"directionality");
    	rt.setHeading(14,"intensity");
    	rt.setHeading(15,"circularity");
    	rt.setHeading(16,"semi_major_axis");
    	rt.setHeading(17,"semi_minor_axis");
    	rt.setHeading(18,"int_entropy");
    	
    	return rt;
    }
    
    /**
     * measure the tracking results
     * 
     * @param allFAPaths
     * @param rt
     * @param testNr
     * @return
     */
    public ResultsTable getMeas(Vector<LabeledObject>[] allFAPaths,ResultsTable rt,int testNr)
    {
    	DImageMeasurement aMeas=new DImageMeasurement();
    	
    	// The loop index i is what gets written to the obj# column, so rows are grouped by their
    	// path's position in the array.
    	for(int i=0;i<allFAPaths.length;i++)
    	{
    		Vector<LabeledObject> curFA=allFAPaths[i];
    		// Paths with fewer than two objects produce no rows.
    		if(curFA.size()<2)
    			continue;
    		
    		for(int j=0;j<curFA.size();j++)
    		{
    			// If a NullPointerException is raised while measuring, that object's row is
    			// dropped. incrementCounter comes after all the measurements, so no half-filled
    			// row is left behind.
    			try{
    			LabeledObject curObj=curFA.elementAt(j);
    			//measure
    			double curSize=aMeas.AreaOfObject(curObj);
    			double curPeri=aMeas.PerimeterOfObject(curObj);
    			double curMX=aMeas.MassCenterX(curObj);
    			double curMY=aMeas.MassCenterY(curObj);
    			double curExt=aMeas.MomentExtension(curObj);
    			double curDisp=aMeas.MomentDispersion(curObj);
    			double curElong=aMeas.MomentElongation(curObj);
    			// Circularity is 4πA/P², which equals 1 for an ideal circle; a square with side 4
    			// gives 4π·16/256 ≈ 0.785. A perimeter of 0 yields Infinity, or NaN if the area is
    			// also 0.
    			double curCF=4*Math.PI*curSize/(curPeri*curPeri);
    			
    			double curMajorAxis=aMeas.semiMajorAxis(curObj);
    			double curMinorAxis=aMeas.semiMinorAxis(curObj);
    			double curIntEnt=aMeas.objectIntensityEntropy(curObj);
    			
    			// These defaults give the first object of a path a shift of 0, and both the first
    			// and last objects a directionality of 1.
    			double curDist=0;
    			double monlin=1;
    			double curInt=aMeas.AverageIntensity(curObj);
    			double curOrient=aMeas.MomentOrientation(curObj);
    			
    			if(j>0)
    			{
    				LabeledObject preObj=curFA.elementAt(j-1);
    				curDist=aMeas.ObjectDistanctOnMassCenter(curObj,preObj);
    				if(j<curFA.size()-1)
    				{
    					LabeledObject nextObj=curFA.elementAt(j+1);
    					// Directionality is the direct distance from the previous to the next
    					// object divided by the distance travelled through the current one. With
    					// Euclidean distances, centres at (0,0), (3,4) and (6,0) give 6/(5+5) =
    					// 0.6, and a straight line gives 1.
    					double tshift=aMeas.ObjectDistanctOnMassCenter(preObj,nextObj);
    					//path length through the current object; zero is handled below to avoid "/0"
    					double ttravel=aMeas.ObjectDistanctOnMassCenter(preObj,curObj)+
    						aMeas.ObjectDistanctOnMassCenter(nextObj,curObj);
    					
    					if(ttravel==0)
    					{
    						monlin=1;
    					}
    					else
    					{
    						monlin=tshift/ttravel;
    					}
    				}
    			}
    			
    			// Opens the new row only after every measurement has succeeded.
    			rt.incrementCounter();
    			
    			rt.addValue(1,testNr);
    			rt.addValue(2,i);
    			
    			// Column 3 holds the frame number stored on the object itself, not its index
    			// within the path.
    			rt.addValue(3,curObj.frameNr);
    			rt.addValue(4,curSize);
    			rt.addValue(5,curPeri);
    			rt.addValue(6,curMX);
    			rt.addValue(7,curMY);
    			rt.addValue(8,curExt);
    			rt.addValue(9,curDisp);
    			rt.addValue(10,curElong);
    			rt.addValue(11,curOrient);
    			rt.addValue(12,curDist);
    			rt.addValue(13,monlin);
    			rt.addValue(14,curInt);
    			rt.addValue(15,curCF);
    			
    			rt.addValue(16,curMajorAxis);
    			rt.addValue(17,curMinorAxis);
    			rt.addValue(18,curIntEnt);
    			
    			}
    			catch(NullPointerException e)
    			{}
    		}
    	}
    	
    	return rt;
    }
}
