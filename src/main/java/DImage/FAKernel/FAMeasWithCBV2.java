/*
 * Measures how labeled objects relate to one another across the frames of an image stack.
 * getContourMeas follows each cell-body path, matches every path object to the best-overlapping
 * contour in its own frame (threshold 0.6), and writes one ResultsTable row per contour pixel.
 * Each row holds re/pr flags and the nearest pixel in the next path step's contour. The array form
 * of getMeas calls the per-frame getMeas for each index, which records label matches and distances
 * for every fa object. getNucleusPath turns cell-body paths into paths of matched nks objects.
 * Every per-frame array is indexed by frame number, so allcbcs[cb.frameNr] must exist for each
 * object on a path.
 */
package DImage.FAKernel;

import DImage.Measurement.DImageMeasurement;
import DImage.Measurement.Kernel.MeasChunk;
import DImage.Measurement.Kernel.MeasEntry;
import DImage.MetaType.LabeledObject;
import DImage.Tools.VisualTools.PlotTools;

import ij.IJ;
import ij.ImagePlus;
import ij.measure.ResultsTable;
import ij.process.ImageProcessor;

import java.util.ArrayList;

public class FAMeasWithCBV2 {

	private DImageMeasurement 	dMeas = new DImageMeasurement();
	private PlotTools 			ptt = new PlotTools();
	
	/**
	 * Appends rows to the given rt and returns that same table, so calls for several images can
	 * share one table.
	 */
	public ResultsTable getContourMeas(
			ResultsTable rt,
			int imgNr,
			ArrayList<LabeledObject>[] allcbpaths,
			ArrayList<LabeledObject>[] allcbcs, 
			ImagePlus reIPlus, 
			ImagePlus prIPlus){
		
		for(int i=0;i<allcbpaths.length;i++){
			ArrayList<LabeledObject> acbpath = allcbpaths[i];
			for(int j=0;j<acbpath.size();j++){
				LabeledObject cb = acbpath.get(j);
				ArrayList<LabeledObject> cbcs = allcbcs[cb.frameNr];
				// A negative index means no contour passed the overlap test, and the object adds
				// no rows.
				int cbcind = dMeas.locateMaxIntersectionReversed(cb, cbcs, 0.6);
				if(cbcind<0) continue;
				LabeledObject cbc = cbcs.get(cbcind);
				// Starting nextcbc as the current contour means the last object on a path is
				// measured against its own pixels, so each of its rows gets min_shift 0 at its own
				// x and y.
				LabeledObject nextcbc = cbcs.get(cbcind);
				if(j+1<acbpath.size()){
					LabeledObject nextcb = acbpath.get(j+1);
					ArrayList<LabeledObject> nextcbcs = allcbcs[nextcb.frameNr];
					int nextcbcind = dMeas.locateMaxIntersectionReversed(nextcb, nextcbcs, 0.6);
					// keep the current contour when the next frame has no matching one
					if(nextcbcind >= 0)
						nextcbc = nextcbcs.get(nextcbcind);
				}
				// Stack slices are numbered from 1, so frame 0 reads slice 1.
				ImageProcessor reIP = reIPlus.getStack().getProcessor(cbc.frameNr+1);
				ImageProcessor prIP = prIPlus.getStack().getProcessor(cbc.frameNr+1);
				for(int mc=0;mc<cbc.binary.length;mc++){
					int x = cbc.binary[mc][0];
					int y = cbc.binary[mc][1];

					rt.incrementCounter();
					rt.addValue("img#", imgNr);
					rt.addValue("path#", i);
					rt.addValue("frame#",cb.frameNr);
					rt.addValue("cbind", cb.objIndex);
					rt.addValue("cbcind", cbc.objIndex);
					rt.addValue("x", x);
					rt.addValue("y", y);

					int reint = reIP.get(x, y);
					int print = prIP.get(x, y);
					
					// Only the sign is kept: any positive pixel gives 1 and zero gives -1.
					if(reint>0) rt.addValue("re", 1);
					else 		rt.addValue("re", -1);
					if(print>0) rt.addValue("pr", 1);
					else 		rt.addValue("pr", -1);
					
					// If nextcbc has no pixels, the search never runs, and the row keeps
					// Double.MAX_VALUE with -1 coordinates.
					double mindist = Double.MAX_VALUE;
					int fnx = -1;
					int fny = -1;
					for(int mcc=0;mcc<nextcbc.binary.length;mcc++){
						int nx = nextcbc.binary[mcc][0];
						int ny = nextcbc.binary[mcc][1];
						// For example, (3,4) against (0,0) gives 5; because the test is <=, ties
						// go to the later pixel in nextcbc.binary.
						double curdist = Math.sqrt(Math.pow(x-nx, 2)+Math.pow(y-ny, 2));
						if(curdist<=mindist) {
							mindist = curdist;
							fnx = nx;
							fny = ny;
						}
					}
					rt.addValue("min_shift", mindist);
					rt.addValue("min_shift_x", fnx);
					rt.addValue("min_shift_y", fny);
					
				}
			}
		}
		
		return rt;
	}
	
	/**
	 * Passes i as seqNr, so every other array must be at least as long as allfas.
	 */
	public ArrayList<MeasChunk> getMeas(
			int imgNr,
			ArrayList<LabeledObject>[] allfas,
			ArrayList<LabeledObject>[] allcbs,
			ArrayList<LabeledObject>[] allnks,
			ArrayList<LabeledObject>[] allcbcs, 
			ArrayList<LabeledObject>[] allcbss, 
			ArrayList<LabeledObject>[] allres, 
			ArrayList<LabeledObject>[] allprs
			){
		ArrayList<MeasChunk> result = new ArrayList<MeasChunk>();
		for(int i=0;i<allfas.length;i++){
			result.add(
					getMeas(imgNr, i, allfas[i], allcbs[i], allnks[i], allcbcs[i], allcbss[i], allres[i], allprs[i]));
		}
		return result;
	}
	
	public MeasChunk getMeas(
			int imgNr,
			int 			seqNr,
			ArrayList<LabeledObject> 	fas, 
			ArrayList<LabeledObject> 	cbs,
			ArrayList<LabeledObject> 	nks,
			ArrayList<LabeledObject> 	cbcs,
			ArrayList<LabeledObject> 	cbss,
			ArrayList<LabeledObject> 	res,
			ArrayList<LabeledObject> 	prs
			){
		
		// Both maps are built once per frame and then read at each fa mass centre below.
		ImagePlus cbcMap = ptt.plotFrameBinary(cbcs);
		IJ.run(cbcMap, "Invert", "stack");
		IJ.run(cbcMap, "Distance Map", "stack");
		
		ImagePlus csMap  = ptt.plotFrameBinary(cbss);
		IJ.run(csMap, "Invert", "stack");
		IJ.run(csMap, "Distance Map", "stack");
		
		MeasChunk chunk = new MeasChunk("frame_"+String.format("%04d", seqNr));
		
		for(int i=0;i<fas.size();i++){
			LabeledObject fa = fas.get(i);
			// The centres are truncated to int so they can index map pixels.
			int mcx = (int)dMeas.MassCenterX(fa);
			int mcy = (int)dMeas.MassCenterY(fa);

			// The -1 defaults stand for no match and are written into the entry unchanged.
			int cbind 	= -1;
			int cbcind 	= -1;
			int csind 	= -1;
			int nkind 	= -1;
			int reind 	= -1;
			int prind	= -1;
			
			double cbcdist = -1;
			double csdist = -1;
			double nkdist = -1;
			
			cbind = dMeas.locateMaxIntersection(fa, cbs, 0.6);
			reind = dMeas.locateMaxIntersection(fa, res, 0.6);
			prind = dMeas.locateMaxIntersection(fa, prs, 0.6);
			// The cbc, cs and nk lookups run only when fa overlaps a cb object, so otherwise their
			// labels and distances stay -1.
			if(cbind >= 0){
				LabeledObject cb = cbs.get(cbind);
				cbcind = dMeas.locateMaxIntersectionReversed(cb, cbcs, 0.6);
				if(cbcind >= 0){
					LabeledObject cbc = cbcs.get(cbcind);
					// The distance is read from the map at the fa centre, not computed from the
					// matched cbc object itself.
					cbcdist = cbcMap.getProcessor().get(mcx, mcy);
				}
				csind = dMeas.locateMaxIntersectionReversed(cb, cbss, 0.6);
				if(csind >= 0){
					LabeledObject cs = cbss.get(csind);
					csdist = csMap.getProcessor().get(mcx, mcy);
				}
				nkind = dMeas.locateMaxIntersectionReversed(cb, nks, 0.6);
				if(nkind >= 0){
					LabeledObject nk = nks.get(nkind);
					int nkmcx = (int)dMeas.MassCenterX(nk);
					int nkmcy = (int)dMeas.MassCenterY(nk);
					// This is the Euclidean distance between centres; for example, (10,10) and
					// (13,14) gives 5.
					nkdist = Math.sqrt(Math.pow(mcx-nkmcx, 2)+Math.pow(mcy-nkmcy, 2));
				}
			}
			
			// The entry is keyed by fa.frameNr, while the chunk is keyed by seqNr.
			MeasEntry entry = new MeasEntry("seq_"+String.format("%04d", fa.frameNr));
			entry.addFeat("img#", imgNr);
			entry.addFeat("seq#", fa.frameNr);
			entry.addFeat("fa_label#", fa.objIndex);
			entry.addFeat("cb_label", cbind);
			entry.addFeat("cbc_label", cbcind);
			entry.addFeat("cs_label", csind);
			entry.addFeat("nk_label", nkind);
			entry.addFeat("re_label", reind);
			entry.addFeat("pr_label", prind);
			entry.addFeat("to_cbc_dist", cbcdist);
			entry.addFeat("to_cs_dist", csdist);
			entry.addFeat("to_nk_dist", nkdist);
			
			if(entry.feats.size()>0)
				chunk.entries.add(entry);
			
		}
		
		return chunk;
	}
	
	/**
	 * Path objects with no matching nks object are dropped, so result[i] can be shorter than
	 * allcbpath[i], though it keeps the same order.
	 */
	public ArrayList<LabeledObject>[] getNucleusPath(ArrayList<LabeledObject>[] allcbpath, ArrayList<LabeledObject>[] allnks){
		ArrayList<LabeledObject>[] result = new ArrayList[allcbpath.length];
		for(int i=0;i<allcbpath.length;i++){
			ArrayList<LabeledObject> acbpath = allcbpath[i];
			ArrayList<LabeledObject> ankpath = new ArrayList<LabeledObject>();
			for(int j=0;j<acbpath.size();j++){
				LabeledObject acb = acbpath.get(j);
				int frameNr = acb.frameNr;
				int nkind = dMeas.locateMaxIntersectionReversed(acb, allnks[frameNr], 0.6);
				if(nkind<0) continue;
				else ankpath.add(allnks[frameNr].get(nkind));
			}
			result[i] = ankpath;
		}
		return result;
	}
	
}
