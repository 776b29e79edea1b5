/*
 * A named group of measurement entries; MeasTool writes each chunk as one HDF5 group.
 */
package DImage.Measurement.Kernel;

import java.util.ArrayList;

public class MeasChunk {

	public String name;

	public ArrayList<MeasEntry> entries = new ArrayList<MeasEntry>();

	public MeasChunk(String name) {
		this.name = name;
	}
}
