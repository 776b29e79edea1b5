/*
 * Turns tracked paths, each a list of objects in successive frames, into measurement chunks for
 * MeasTool. For each object it records identifiers, the intensity-weighted centre, the distance
 * moved from the previous object and a directionality ratio. Chunk names and entry names are
 * zero-padded to four digits.
 */
package DImage.Measurement;

import DImage.Measurement.Kernel.MeasChunk;
import DImage.Measurement.Kernel.MeasEntry;
import DImage.MetaType.LabeledObject;

import java.util.ArrayList;

/**
 * Motion along every path: a chunk a path, an entry an object along it.
 */
public class StandardMotilityMeas {

	private DImageMeasurement aMeas = new DImageMeasurement();

	public ArrayList<MeasChunk> getMeas(int imgNr, ArrayList<LabeledObject>[] allpaths) {
		ArrayList<MeasChunk> result = new ArrayList<MeasChunk>();
		for (int i = 0; i < allpaths.length; i++) {
			ArrayList<LabeledObject> path = allpaths[i];
			// For example, path 3 becomes path_0003.
			MeasChunk chunk = new MeasChunk("path_" + String.format("%04d", i));
			for (int j = 0; j < path.size(); j++) {
				LabeledObject curObj = path.get(j);
				// the first object keeps shift 0, the first and last directionality 1
				double curDist = 0;
				double monlin = 1;
				if (j > 0) {
					LabeledObject preObj = path.get(j - 1);
					curDist = aMeas.ObjectDistanctOnMassCenter(curObj, preObj);
					if (j < path.size() - 1) {
						LabeledObject nextObj = path.get(j + 1);
						double ttravel = curDist + aMeas.ObjectDistanctOnMassCenter(nextObj, curObj);
						if (ttravel != 0)
							monlin = aMeas.ObjectDistanctOnMassCenter(preObj, nextObj) / ttravel;
					}
				}
				MeasEntry entry = new MeasEntry("frame_" + String.format("%04d", curObj.frameNr));
				// All features are stored as doubles, with ints widened, and the order added fixes
				// the dataset order.
				entry.addFeat("img#", imgNr);
				entry.addFeat("path#", i);
				entry.addFeat("frame#", curObj.frameNr);
				entry.addFeat("obj_label", curObj.objIndex);
				entry.addFeat("mc_x", aMeas.MassCenterX(curObj));
				entry.addFeat("mc_y", aMeas.MassCenterY(curObj));
				entry.addFeat("pos_shift", curDist);
				entry.addFeat("directionality", monlin);
				chunk.entries.add(entry);
			}
			result.add(chunk);
		}
		return result;
	}
}
