/*
 * Renders one tracked cell-body path as an RGB stack with one slice per object. Each object pixel
 * takes its red value from the cell-body channel, green from the FA channel and blue from the
 * nuclear channel, all read at that object's frame.
 */
package DImage.FAKernel;

import DImage.MetaType.LabeledObject;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.util.ArrayList;

public class CellPathVisual {

	/**
	 * The 512 defaults are always replaced by the constructor arguments.
	 */
	private int width = 512;
	private int height = 512;

	public CellPathVisual(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public ImagePlus plot(ArrayList<LabeledObject> cbpath, ImagePlus faCH,
			ImagePlus cbCH, ImagePlus nkCH, int pathind) {
		
		// one slice per object along the path
		ImageStack resultStack = new ImageStack (width, height);		
		
		for (int i = 0; i < cbpath.size(); i++) {
		
			LabeledObject aObj = cbpath.get(i);
			int frameNr = aObj.frameNr;
			int objind = aObj.objIndex;
			int [][] objmask = aObj.binary;
			
			// frameNr is zero-based while ImageStack slices start at 1.
			ImageProcessor faIP = faCH.getStack().getProcessor(frameNr+1);
			ImageProcessor cbIP = cbCH.getStack().getProcessor(frameNr+1);
			ImageProcessor nkIP = nkCH.getStack().getProcessor(frameNr+1);
			
			ColorProcessor bIP = new ColorProcessor(width, height);
			
			for (int mc = 0; mc < objmask.length; mc++) {
				
				int x = objmask [mc][0];
				int y = objmask [mc][1];
				
				// Color rejects components outside 0 to 255 with an IllegalArgumentException, so
				// the channels must hold 8-bit range values at the object's pixels.
				int r = cbIP.get(x,y);
				int g = faIP.get(x,y);
				int b = nkIP.get(x,y);
				
				bIP.setColor(new Color (r,g,b));
				bIP.drawDot(x, y);
				
			}
			
			// Pixels outside the object stay black. A label reads, for example, "frame_nr:3
			// obj_ind:7".
			resultStack.addSlice("frame_nr:"+frameNr+" obj_ind:"+objind, bIP);
			
		}
		
		

		return new ImagePlus (pathind+"", resultStack);

	}
}
