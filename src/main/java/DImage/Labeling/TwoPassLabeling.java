/*
 * Finds connected groups of nonzero pixels in a binary image and turns each group into a
 * LabeledObject that holds its pixel coordinates and the matching values from a gray image. The
 * stack overload runs the single-slice scan once per slice, always with sectionNr 0. In the first
 * pass each foreground pixel takes the label of an already visited neighbour, and labels that
 * touch are merged through a union-find parent array. In the second pass each root becomes one
 * object in raster order, and the filters then decide which objects are kept and numbered.
 */
package DImage.Labeling;

import DImage.MetaType.LabeledObject;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.util.ArrayList;

/**
 * Two-pass connected-component labelling of the nonzero pixels of a binary image: the first pass
 * records label equivalences, the second resolves them. Values are read from a gray image.
 */
public class TwoPassLabeling {

	/**
	 * One list a slice, frameNr = slice - 1.
	 */
	public static ArrayList<LabeledObject>[] scan(ImagePlus binIPlus, ImagePlus grayIPlus,
			IFObjectFilter[] filters, boolean isEight) {
		// Slices are 1-based in the stack, so slice i fills entry i - 1 and takes frameNr i - 1.
		ArrayList<LabeledObject>[] result = new ArrayList[binIPlus.getStackSize()];
		for (int i = 1; i <= binIPlus.getStackSize(); i++) {
			result[i - 1] = scan(binIPlus.getStack().getProcessor(i), grayIPlus.getStack()
					.getProcessor(i), i - 1, 0, filters, isEight);
		}
		return result;
	}

	/**
	 * isEight picks 8-connectivity over 4; objects failing any filter are dropped.
	 */
	public static ArrayList<LabeledObject> scan(ImageProcessor binIP, ImageProcessor grayIP,
			int frameNr, int sectionNr, IFObjectFilter[] filters, boolean isEight) {
		int width = binIP.getWidth();
		int height = binIP.getHeight();
		int[] labels = new int[width * height];
		// Label 0 marks background, so index 0 is never used; 64 is only a starting size and grows
		// on demand.
		int[] parent = new int[64];
		int count = 0;

		// first pass: provisional labels from the already visited neighbours
		int[][] neighbours = isEight ? new int[][] { { -1, 0 }, { -1, -1 }, { 0, -1 }, { 1, -1 } }
				: new int[][] { { -1, 0 }, { 0, -1 } };
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (binIP.get(x, y) == 0)
					continue;
				int lab = 0;
				for (int n = 0; n < neighbours.length; n++) {
					int nx = x + neighbours[n][0];
					int ny = y + neighbours[n][1];
					// Neighbour offsets only point left or up, so y can never pass the bottom
					// edge, while the {1, -1} offset can pass the right edge.
					if (nx < 0 || ny < 0 || nx >= width)
						continue;
					int nlab = labels[ny * width + nx];
					if (nlab == 0)
						continue;
					// The first labelled neighbour supplies the label and each later one is merged
					// with it, so a pixel that joins two runs links their sets.
					if (lab == 0)
						lab = nlab;
					else
						union(parent, lab, nlab);
				}
				if (lab == 0) {
					count++;
					// count is used directly as an index, so the array must grow when it reaches
					// the length; for example, the 64th new label doubles 64 slots to 128.
					if (count >= parent.length)
						parent = java.util.Arrays.copyOf(parent, parent.length * 2);
					parent[count] = count;
					lab = count;
				}
				labels[y * width + x] = lab;
			}
		}

		// second pass: one object a root, in the order the roots are met
		int[] objOf = new int[count + 1];
		ArrayList<ArrayList<int[]>> pixels = new ArrayList<ArrayList<int[]>>();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int lab = labels[y * width + x];
				if (lab == 0)
					continue;
				int root = find(parent, lab);
				// A value of 0 means this root has no object yet, so the position is stored plus
				// one.
				if (objOf[root] == 0) {
					pixels.add(new ArrayList<int[]>());
					objOf[root] = pixels.size();
				}
				pixels.get(objOf[root] - 1).add(new int[] { x, y });
			}
		}

		ArrayList<LabeledObject> result = new ArrayList<LabeledObject>();
		for (int i = 0; i < pixels.size(); i++) {
			ArrayList<int[]> pix = pixels.get(i);
			LabeledObject aObj = new LabeledObject();
			aObj.binary = pix.toArray(new int[pix.size()][]);
			aObj.intensity = new double[pix.size()];
			for (int mc = 0; mc < pix.size(); mc++)
				aObj.intensity[mc] = grayIP.getPixelValue(pix.get(mc)[0], pix.get(mc)[1]);
			aObj.frameNr = frameNr;
			aObj.sectionNr = sectionNr;
			aObj.imgWidth = width;
			aObj.imgHeight = height;
			boolean isKept = true;
			// An object must pass every filter; && stops calling filters once one rejects it.
			for (int f = 0; f < filters.length; f++)
				isKept = isKept && filters[f].filter(aObj);
			if (isKept) {
				// Only kept objects are numbered, so objIndex runs 1, 2, 3 without gaps even when
				// objects are dropped.
				aObj.objIndex = result.size() + 1;
				result.add(aObj);
			}
		}
		return result;
	}

	private static int find(int[] parent, int lab) {
		while (parent[lab] != lab)
			lab = parent[lab] = parent[parent[lab]];
		return lab;
	}

	private static void union(int[] parent, int a, int b) {
		int ra = find(parent, a);
		int rb = find(parent, b);
		// The smaller root becomes the parent, so every set's root is its least label.
		if (ra < rb)
			parent[rb] = ra;
		else
			parent[ra] = rb;
	}
}
