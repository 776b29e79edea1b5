/*
 * Measures each object of every frame with DImageMeasurement and packs the values into one chunk
 * per frame, named frame_0000 onward, with one entry per object named by its objIndex. The chunk
 * index comes from the array position, while frame# comes from the object itself. Every entry
 * carries the same sixteen features in the same order, which MeasTool needs because it reads
 * feature names from the first entry.
 */
package DImage.Measurement;

import DImage.Measurement.Kernel.MeasChunk;
import DImage.Measurement.Kernel.MeasEntry;
import DImage.MetaType.LabeledObject;

import java.util.ArrayList;

/**
 * Shape and intensity of every object: a chunk a frame, an entry an object.
 */
public class StandardPhenotypeMeas {

	private DImageMeasurement aMeas = new DImageMeasurement();

	public ArrayList<MeasChunk> getMeas(int imgNr, ArrayList<LabeledObject>[] allobjs) {
		ArrayList<MeasChunk> result = new ArrayList<MeasChunk>();
		for (int i = 0; i < allobjs.length; i++) {
			MeasChunk chunk = new MeasChunk("frame_" + String.format("%04d", i));
			// A null frame list throws NullPointerException; an empty one gives a chunk with no
			// entries.
			for (int j = 0; j < allobjs[i].size(); j++) {
				LabeledObject curObj = allobjs[i].get(j);
				// Area and perimeter are kept in locals because circularity reuses them.
				double curSize = aMeas.AreaOfObject(curObj);
				double curPeri = aMeas.PerimeterOfObject(curObj);
				MeasEntry entry = new MeasEntry("obj_" + String.format("%04d", curObj.objIndex));
				entry.addFeat("img#", imgNr);
				entry.addFeat("frame#", curObj.frameNr);
				entry.addFeat("obj_label", curObj.objIndex);
				entry.addFeat("size", curSize);
				entry.addFeat("peri", curPeri);
				entry.addFeat("m_c_x", aMeas.MassCenterX(curObj));
				entry.addFeat("m_c_y", aMeas.MassCenterY(curObj));
				entry.addFeat("extension", aMeas.MomentExtension(curObj));
				entry.addFeat("dispersion", aMeas.MomentDispersion(curObj));
				entry.addFeat("elongation", aMeas.MomentElongation(curObj));
				entry.addFeat("orientation", aMeas.MomentOrientation(curObj));
				entry.addFeat("intensity", aMeas.AverageIntensity(curObj));
				// Perimeter here is a count of boundary pixels; for example, a 3x3 square has area
				// 9 and perimeter 8, giving 4π·9/64 ≈ 1.77.
				entry.addFeat("circularity", 4 * Math.PI * curSize / (curPeri * curPeri));
				entry.addFeat("semi_major_axis", aMeas.semiMajorAxis(curObj));
				entry.addFeat("semi_minor_axis", aMeas.semiMinorAxis(curObj));
				entry.addFeat("int_entropy", aMeas.objectIntensityEntropy(curObj));
				chunk.entries.add(entry);
			}
			result.add(chunk);
		}
		return result;
	}
}
