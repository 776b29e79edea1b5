/*
 * Assigns FAs to cell bodies by pixel overlap. It returns the index of the cell body that holds
 * the largest share of the FA's pixels, or -1 when that share falls below the threshold.
 */
package DImage.FAKernel;

import DImage.MetaType.LabeledObject;

import java.util.ArrayList;

public class FACorrelationTool {
	
	// determine the cb_label of each fa
	// -1 if no cb overlaps the fa enough
	public static int [] getCBIndex (ArrayList<LabeledObject> cbs, ArrayList<LabeledObject> fas, double threshold) {
		
		// Runs the single-FA lookup for each FA, and each call rebuilds the label map.
		int cblabel [] = new int [fas.size()];
		
		for (int i = 0; i < fas.size(); i ++) {
			int cbind = getCBIndex (cbs,fas.get(i), threshold);
			cblabel [i] = cbind;
		}
		return cblabel;
	}

	public static int getCBIndex (ArrayList<LabeledObject> cbs, LabeledObject fa, double threshold){
		
		// Cell body i is stored as i+1 so that 0 marks background. Where bodies share a pixel, the
		// later one overwrites the earlier.
		int [][] labelstore = new int [fa.imgWidth][fa.imgHeight];
		
		for (int i = 0; i < cbs.size(); i ++) {
		
			LabeledObject cb = cbs.get(i);
			for (int mc = 0; mc < cb.binary.length; mc++) {
				labelstore [cb.binary[mc][0]][cb.binary[mc][1]] = i+1;
			}
		}
		
		int  overcount [] = new int [cbs.size()];
		
		int maxInd = -1;
		double maxCount = Double.MIN_VALUE;
		
		for (int mc = 0; mc < fa.binary.length; mc ++ ) {
			
			int overlab = labelstore [fa.binary[mc][0]][fa.binary[mc][1]];
			
			// background pixels (label 0) are skipped
			try {
				// For a background pixel overlab is 0, so index -1 throws and the catch skips that
				// pixel.
				overcount [overlab-1] ++;
				if ( overcount [overlab-1] > maxCount) {
					maxCount =  overcount [overlab-1];
					maxInd = overlab;
				}
			}
			catch (Exception e) {
				
			}
			
		}
		
		// Example: an FA of 20 pixels with 13 of them in the body at list index 1 (stored as 2)
		// gives 0.65, which passes 0.6, so 2-1 = 1 is returned.
		if (maxCount/fa.binary.length < threshold) {
			return -1;
		}
	
		return maxInd-1;
	}
	
	
	
}
