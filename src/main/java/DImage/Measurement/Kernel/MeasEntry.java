package DImage.Measurement.Kernel;

import java.util.LinkedHashMap;

public class MeasEntry {

	public String name;

	// feature name to value, in the order added
	public LinkedHashMap<String, Double> feats = new LinkedHashMap<String, Double>();

	public MeasEntry(String name) {
		this.name = name;
	}

	public void addFeat(String feat, double value) {
		feats.put(feat, value);
	}
}
