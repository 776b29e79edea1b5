/*
 * Applies a circular median filter to every slice of the active image and shows the result as a
 * new 8-bit stack. Neighbours are kept when their distance from the centre is strictly below the
 * dialog size. Neighbours outside the image are skipped, so border pixels take the median of fewer
 * values.
 */
package DImage.Endocytosis_;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.Arrays;

public class Medium_Filter {

	public Medium_Filter() {
		ImagePlus orgIPlus = IJ.getImage();
		
		GenericDialog gd = new GenericDialog("Parameters");
		gd.addNumericField("Kernel Size", 2.0, 2);
		gd.showDialog();
		if(gd.wasCanceled()){
			return;
		}
		
		// The span is truncated to an int. Span 1 admits only the centre, since distance 1 is not
		// below 1, so the image comes back unchanged. Span 0 admits nothing, and the median lookup
		// on the empty array throws.
		int span = (int)gd.getNextNumber();
		
		ImagePlus bIPlus = this.filterProcessor(orgIPlus,span);
		bIPlus.show();
	}
	
	private ImagePlus filterProcessor(ImagePlus aIPlus,int span){
		int width = aIPlus.getWidth();
		int height = aIPlus.getHeight();
		ImageStack resultStack = new ImageStack(width,height);
		
		int ss = aIPlus.getStackSize();
		for(int i=1;i<=ss;i++){
			resultStack.addSlice(""+i,this.filterProcessor(aIPlus.getStack().getProcessor(i),span));
		}
		
		return new ImagePlus(aIPlus.getTitle(),resultStack);
	}
	
	private ImageProcessor filterProcessor(ImageProcessor aIP,int span){
		int width = aIP.getWidth();
		int height = aIP.getHeight();
		
		ByteProcessor bIP = new ByteProcessor(width,height);
		
		for(int x=0;x<width;x++){
			for(int y=0;y<height;y++){
				System.out.println(""+x+","+y);
				ArrayList<String> nints = new ArrayList<String>();
				for(int nx=x-span;nx<=x+span;nx++){
					for(int ny=y-span;ny<=y+span;ny++){
						try{
							int centint = aIP.get(x, y);
							//skip neighbours outside the image
							if(nx<0||ny<0||nx>=width||ny>=height){
								continue;
							}
							double curdist = Math.sqrt(Math.pow((nx-x), 2)+Math.pow((ny-y), 2));
							if(curdist<span){
								nints.add("" + aIP.get(nx, ny));
							}
						}catch (ArrayIndexOutOfBoundsException e){
							continue;
						}
					}
				}
				int[] result = new int[nints.size()];
				for(int mc=0;mc<nints.size();mc++){
					result[mc] = Integer.parseInt(nints.get(mc));
				}
				Arrays.sort(result);
				// For an even count this takes the upper middle value: a corner pixel with span 2
				// collects 4 values and uses index 2.
				int med = result[(result.length/2)];
				bIP.set(x, y, med);
			}
		}
		
		return bIP;
	}
}
