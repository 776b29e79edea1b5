/*
 * Links cell bodies across frames and returns one path for each first-frame object. For every pair
 * of adjacent frames, each object is matched to the next-frame object that locateMaxIntersection
 * picks with a 0.6 threshold. Each path is then walked forward from frame 0 until a match is
 * missing. Objects that first appear after frame 0 never start a path.
 */
package DImage.FAKernel;

import DImage.Measurement.DImageMeasurement;
import DImage.MetaType.LabeledObject;

import java.util.ArrayList;

public class CellBodyTracker {
	
	private DImageMeasurement dMeas = new DImageMeasurement();

	// pair wise tracking 
	// output length of paths = length of cb
	public ArrayList<LabeledObject> [] pairwiseTracking (ArrayList<LabeledObject> [] allcbs) {
		
		// linkTable has one entry per frame transition, that is allcbs.length-1 entries. Within an
		// entry, position j holds [j, match], so the walk below can index it by object index.
		ArrayList<ArrayList<int []>> linkTable = new ArrayList<ArrayList<int []>>();
		
		for (int i = 0; i < allcbs.length-1; i ++) {
			
			ArrayList<LabeledObject> curcbs = allcbs [i];
			ArrayList<LabeledObject> nextcbs = allcbs [i+1];
			ArrayList<int []> curlinks = new ArrayList<int []>();
			for (int j = 0; j < curcbs.size(); j++) {
				LabeledObject aObj = curcbs.get(j);
				// A negative result is treated as "no match" by the walk below, which ends the
				// path there.
				int nextind = dMeas.locateMaxIntersection(aObj, nextcbs, 0.6);
				int link []  = {j, nextind};
				curlinks.add(link);
			}
			
			linkTable.add(curlinks);
		}
		
		ArrayList<ArrayList<LabeledObject>> allpath = new ArrayList<ArrayList<LabeledObject>>();
		
		// For example, if object 0 maps to object 2 in frame 1 and object 2 has no match into
		// frame 2, the path holds two objects.
		for (int i = 0; i < allcbs[0].size(); i ++) {
			
			ArrayList<LabeledObject> newpath = new ArrayList<LabeledObject>();
			newpath.add(allcbs[0].get(i));
			
			int frameNr = 0;
			int prelab = i;
			boolean isContinue = true;
			
			// frameNr < linkTable.size() stops the walk after the last frame transition.
			while (isContinue && frameNr < linkTable.size() && prelab != -1) {
				
				// curlinks[n] = [prelab; nextlab]
				ArrayList<int []> curlinks = linkTable.get(frameNr);
				int link [] = curlinks.get(prelab);
				int nextlab = link[1];
				// Prints every followed link index to standard output.
				System.out.println(nextlab+"");
				if (nextlab >= 0) {
					newpath.add(allcbs[frameNr+1].get(nextlab));
					frameNr++;
					prelab = nextlab;
				}
				else {
					isContinue = false;
				}
				
			}
			allpath.add(newpath);
		}
		
		// The raw array is filled in path order, so its length equals the number of objects in
		// frame 0.
		ArrayList<LabeledObject> [] finalresult = new ArrayList[allpath.size()];
		for (int i = 0; i < allpath.size(); i++) {
			finalresult [i] = allpath.get(i);
		}
			
		return finalresult;
		
	}



}
