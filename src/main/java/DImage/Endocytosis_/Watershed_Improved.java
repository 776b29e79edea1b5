/*
 * Labels a fixed image by descent toward local minima. The first pass finds pixels with no lower
 * 8-neighbour: each gets a new label when its smallest rise to a neighbour is at least noise, and
 * otherwise is raised to that neighbour's value. The second pass walks every unlabelled pixel
 * downhill through unvisited neighbours until it reaches a labelled pixel or stalls. The third
 * pass paints each path with the label at its end, and the labels are printed and shown scaled to
 * 0..255.
 */
package DImage.Endocytosis_;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ByteProcessor;

import java.util.ArrayList;

public class Watershed_Improved {

	public static void main(String[] args) {
		ImagePlus orgIPlus = IJ.openImage("k:\\cell_img_sup_s_i.tif");
		int[][] arr = orgIPlus.getProcessor().getIntArray();

		int width = arr.length;
		int height = arr[0].length;

		int[][] labarr = new int[width][height];

		int noise = 5;
		// all mins
		ArrayList<int[]> allmins = new ArrayList<int[]>();
		int labcount = 1;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int cint = arr[x][y];
				boolean ismin = true;

				int mindiff = Integer.MAX_VALUE;
				int minnint = -1;

				for (int nx = x - 1; nx <= x + 1; nx++) {
					for (int ny = y - 1; ny <= y + 1; ny++) {
						try {
							if (nx == x && ny == y) {
								continue;
							}
							int nint = arr[nx][ny];
							if (nint < cint) {
								ismin = false;
								// give up
								nx = x + 1;
								ny = y + 1;
							} else {
								int curdiff = nint - cint;
								if (curdiff <= mindiff) {
									mindiff = curdiff;
									minnint = nint;
								}
							}
						} catch (ArrayIndexOutOfBoundsException e) {
						}
					}
				}

				if (ismin) {
					if (mindiff >= noise) {
						allmins.add(new int[] { x, y });
						labarr[x][y] = labcount;
						labcount++;

						System.out.println(x + " " + y + " " + minnint);
						orgIPlus.getProcessor().drawRoi(new Roi(x, y, 1, 1));
					} else {
						// A shallow minimum is raised to its nearest higher neighbour in place, so
						// later pixels in the scan compare against the raised value.
						arr[x][y] = minnint;
					}
				}
			}
		}

		ArrayList<ArrayList<int[]>> allpath = new ArrayList<ArrayList<int[]>>();
		// calculate direction
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (labarr[x][y] != 0) {
					continue;
				}

				// A fresh visit map per start pixel keeps a walk from re-entering its own path,
				// including on flat ground where maxdiff 0 still allows a move.
				int[][] visit = new int[width][height];

				int ix=x, iy=y;
				visit[ix][iy]=1;
				boolean isgo = true;
				int cint = arr[ix][iy];
				
				ArrayList<int[]> path = new ArrayList<int[]>();
				path.add(new int[]{ix, iy});

				while (isgo) {
					int maxdiff = 0;
					int[] next = new int[] { -1, -1 };
					boolean isnext = false;
					for (int nx = ix - 1; nx <= ix + 1; nx++) {
						for (int ny = iy - 1; ny <= iy + 1; ny++) {
							try {
								int nint = arr[nx][ny];
								// Each step takes the unvisited neighbour lowest relative to the
								// current pixel, never above it. Ties go to the last one scanned.
								if (cint - nint >= maxdiff
										&& visit[nx][ny]==0
										&& (nx!=x || ny!=y)) {
									maxdiff = cint - nint;
									next[0] = nx;
									next[1] = ny;

									isnext=true;
								}
							} catch (ArrayIndexOutOfBoundsException e) {
							}
						}
					}


					if(!isnext) {
						isgo=false;
						break;
					}
					
					ix=next[0];
					iy=next[1];
					cint=arr[ix][iy];
					visit[ix][iy]=1;
					path.add(next);
					
					if(labarr[ix][iy]!=0) {
						isgo=false;
						break;
					}
				}
				
				allpath.add(path);
			}
		}
		
		for(int mcc=0; mcc<allpath.size(); mcc++) {
			ArrayList<int[]> path = allpath.get(mcc);
			int[] last = path.get(path.size()-1);
			// A path that stalled ends on an unlabelled pixel, so lab is 0 and the whole path is
			// painted 0.
			int lab = labarr[last[0]][last[1]];
			for(int nc=0; nc<path.size(); nc++) {
				int[] step = path.get(nc);
				labarr[step[0]][step[1]] = lab;
			}
		}
		
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				System.out.print(labarr[x][y] + ",");
			}
			System.out.println();
		}

		ByteProcessor bIP = new ByteProcessor(width, height);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// With labcount 5 (four minima), label 2 maps to 2*255/5 = 102.
				bIP.set(x, y, labarr[x][y] * 255 / labcount);
			}
		}

		ImagePlus bIPlus = new ImagePlus("", bIP);
		bIPlus.show();

		orgIPlus.show();
	}
}
