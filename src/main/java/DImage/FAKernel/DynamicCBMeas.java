/*
 * Writes one results row per cell body on each tracked path: image number, path index, frame
 * number and object index. genTable creates the column headings and getMeas appends the rows to
 * the table it is given.
 */
package DImage.FAKernel;

import DImage.Measurement.DImageMeasurement;
import DImage.MetaType.LabeledObject;

import ij.measure.ResultsTable;

import java.util.ArrayList;

public class DynamicCBMeas {
	
	private DImageMeasurement dMeas = new DImageMeasurement();
	
	public ResultsTable genTable () {
		ResultsTable rt = new ResultsTable ();
		rt.setHeading(1, "img#");
		rt.setHeading(2, "path#");
		rt.setHeading(3, "frame#");
		rt.setHeading(4, "obj_label");
		return rt;
	}
	
	public ResultsTable getMeas (ResultsTable rt, int imgNr, ArrayList<LabeledObject> [] allcbpaths) {

		for (int i = 0; i < allcbpaths.length; i++) {
			
			ArrayList<LabeledObject> cbpath = allcbpaths [i];
			
			for (int j = 0; j < cbpath.size(); j++) {
				
				LabeledObject cb = cbpath.get(j);
				
				// incrementCounter opens a new row that the following addValue calls fill. The
				// path number is the array index i.
				rt.incrementCounter();
				rt.addValue(1, imgNr);
				rt.addValue(2, i);
				rt.addValue(3, cb.frameNr);
				rt.addValue(4, cb.objIndex);
				
			}
			
		}
		
		return rt;
		
	}

}
