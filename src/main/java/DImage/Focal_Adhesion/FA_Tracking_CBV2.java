/*
 * Runs an ImageJ analysis over a user-chosen set of three-channel TIFF movies. The green channel
 * is segmented into adhesion objects, the blue channel into nuclei, and the red channel, blended
 * with a nucleus distance map, into cell bodies. These masks are labeled, adhesions and cell
 * bodies are tracked, and nucleus paths, contours, skeletons and frame-to-frame protrusion and
 * retraction regions are derived from them. All of this runs inside the constructor, which calls
 * the public helper methods and shares the calculator and utility fields with them. Results go to
 * one HDF5 file, TIFF masks, trajectory images and CSV tables; the HDF5 file is opened before the
 * per-movie loop and closed in a finally block.
 */
package DImage.Focal_Adhesion;

import DImage.FAKernel.CellBodyTracker;
import DImage.FAKernel.CellPathVisual;
import DImage.FAKernel.FAMeasWithCBV2;
import DImage.Labeling.IFObjectFilter;
import DImage.Labeling.MaxSizeFilter;
import DImage.Labeling.MinSizeFilter;
import DImage.Labeling.TwoPassLabeling;
import DImage.Masking.GlobalKMean;
import DImage.Masking.IFObjectMasking;
import DImage.Masking.ISODataMasker;
import DImage.Masking.KMeanMaximaMasking;
import DImage.Masking.NoMasking;
import DImage.Masking.WMCFAMaskingLowSNR;
import DImage.Masking.WatershedMasked;
import DImage.Measurement.Kernel.MeasChunk;
import DImage.Measurement.Kernel.MeasTool;
import DImage.Measurement.StandardMotilityMeas;
import DImage.Measurement.StandardPhenotypeMeas;
import DImage.MetaType.LabeledObject;
import DImage.MetaType.Option;
import DImage.StandardGUI.MultiImageOpener;
import DImage.Tools.VisualTools.PlotTools;
import DImage.Tracking.EnergyDrivenLinearMotionTracking;
import DImage.TrajectoryVisualizationTool.ObjectVisualizationTool;
import DImage.TrajectoryVisualizationTool.TrajectoryVisualizationTool;
import DImage.Utility.ChannelFilter;
import DImage.Utility.DJ;
import DImage.Utility.TiffFilter;
import DImage.Utility.UtilityFunction;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.measure.ResultsTable;
import ij.plugin.ImageCalculator;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.File;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.h5.H5File;

/**
 * All work happens when an instance is constructed, so creating the object starts the dialogs and
 * the whole batch.
 */
public class FA_Tracking_CBV2 {
	
	private MeasTool		 meastool		= new MeasTool();
	private StandardPhenotypeMeas pMeas	= new StandardPhenotypeMeas();
	private StandardMotilityMeas mMeas		= new StandardMotilityMeas();
	private FAMeasWithCBV2	   faMeas		= new FAMeasWithCBV2();
	/**
	 * Splits a composite movie into per-channel images; the constructor reads index 0 as red, 1 as
	 * green and 2 as blue.
	 */
	private ChannelFilter      cf         = new ChannelFilter();
	private UtilityFunction	   aUF		= new UtilityFunction();
	/**
	 * Shared by the constructor's contour step, getCBMask and both region methods for image
	 * arithmetic between two images.
	 */
	private ImageCalculator    aCal       = new ImageCalculator();
	private PlotTools          ptt        = new PlotTools();
	/**
	 * Platform path separator, used to build every output path under the result folder.
	 */
	private String			   sep		= System.getProperty("file.separator");
		
	/**
	 * Constructor
	 * @throws Exception 
	 */
	public FA_Tracking_CBV2() throws Exception
	{
		// If the file chooser is cancelled, the constructor returns before any folder or file is
		// created.
		MultiImageOpener aFileOpenDG = new MultiImageOpener("FA Movie", new TiffFilter());
		if(aFileOpenDG.isCanceled)		return;
		//setup parameters
		IFObjectMasking segMasker;		
		//setting the segmentation method choice list
		String[] segMethList = new String[6];
		// The order of these names must match the case numbers of the switch below, because
		// getNextChoiceIndex returns the position in this array.
		segMethList[0] = "K Mean Global";
		segMethList[1] = "K Mean Watershed";
		segMethList[2] = "K Mean Maxima";
		segMethList[3] = "ISODATA";
		segMethList[4] = "No Masking";
		segMethList[5] = "WMC LowSNR ";
		
		// GenericDialog hands values back in the order the fields were added, so the getNextNumber
		// calls below must follow exactly this sequence.
		GenericDialog gd = new GenericDialog("Tracking Setting");
		gd.addNumericField("Max Distance", 30, 0);
		gd.addNumericField("Gaussian Filter Size", 1, 2);
		gd.addNumericField("Rolling Ball Size", 2, 2);
		gd.addNumericField("Low Edge", 50, 2);
		gd.addNumericField("High Edge", 100, 2);
		gd.addNumericField("K-mean Weight Factor", 0.5, 2);
		gd.addNumericField("Maxima Noise Level", 20, 2);
		gd.addNumericField("Min FA Size", 5, 2);
		gd.addNumericField("Max FA Size", 500, 2);
		
		//tracking parameters
		gd.addNumericField("Kernel Size", 3, 0);
		gd.addNumericField("Energy Threshold", 0.5, 2);
		gd.addNumericField("Overlap Weight", 0.5, 2);
		gd.addNumericField("Linearity Weight", 0.4, 2);
		gd.addNumericField("Distance Weight", 0.1, 2);
		
		// The preselected method is index 2, K Mean Maxima.
		gd.addChoice("Methods", segMethList, segMethList[2]);
		gd.addCheckbox("Merging", false);
		gd.addCheckbox("Export Individual Trajectory", false);
		gd.addCheckbox("Advanced Parameter", false);
		gd.showDialog();
		if(gd.wasCanceled())		return;		
		//initialize parameters
		UtilityFunction aUF         = new UtilityFunction();		
		// Only these twelve entries are written to the parameter table; the tracking weights,
		// kernel size, energy threshold and the nucleus and cell-body values are not among them.
		Option[]		options		= new Option[12];
		double			maxDist		= gd.getNextNumber();
		options[0] = new Option("Max Dist", ""+maxDist);
		double			gaussianBlurSigma	= gd.getNextNumber();
		options[1] = new Option("Gaussian Filter", ""+gaussianBlurSigma);
		double          rollingBallSize	= gd.getNextNumber();
		options[2] = new Option("Rolling Ball", ""+rollingBallSize);
		double          lowEdge			= gd.getNextNumber();
		options[3] = new Option("Low Edge", ""+lowEdge);
		double          highEdge			= gd.getNextNumber();
		options[4] = new Option("High Edge", ""+highEdge);
		double          weightCut			= gd.getNextNumber();
		options[5] = new Option("Weight Cut", ""+weightCut);
		double          maximaNoiseLevel	= gd.getNextNumber();
		options[6] = new Option("Noise Level", ""+maximaNoiseLevel);
		double          minFASize			= gd.getNextNumber();
		options[7] = new Option("Min FA Size", ""+minFASize);
		double          maxFASize			= gd.getNextNumber();
		options[8] = new Option("Max FA Size", ""+maxFASize);
		double			kernelSize   		= gd.getNextNumber();
		double			energyThreshold 	= gd.getNextNumber();
		double          wOverlap			= gd.getNextNumber();	
		double          wLinear				= gd.getNextNumber();
		double          wDist				= gd.getNextNumber();
		int				segMethod			= gd.getNextChoiceIndex();
		options[9] = new Option("Segmentation", ""+segMethod);
		boolean			isMerge             = gd.getNextBoolean();
		options[10] = new Option("Is Merge", ""+isMerge);
		boolean			isIndividual        = gd.getNextBoolean();
		options[11] = new Option("Is Individual", ""+isIndividual);
		
		// When set, two more dialogs replace the nucleus and cell-body defaults below.
		boolean			isAdvParam			= gd.getNextBoolean();
		//nucleus parameters
		double			ngsize   = 2.0;
		double			nrsize   = 32;
		double			nlowseed = 10;
		double			nhighseed= 50;
		double			nweight  = 0.6;
		double			nnoise   = 50;
		//cell body parameters
		double			cbgsize   = 2.0;
		// Cell-body mask defaults, passed to getCBMask unless overridden.
		double			cbrsize   = 256;
		double			cblowseed = 10;
		double			cbhighseed= 50;
		double			cbweight  = 0.6;
		double			cbnoise   = 50;
		
	
		
		// Cancelling either advanced dialog returns before any output folder or file exists.
		if(isAdvParam){
			GenericDialog ncb = new GenericDialog("Adv Param Nucleus Channel");
			ncb.addNumericField("Nucleus GSize", 			    ngsize, 2);
			ncb.addNumericField("Nucleus RSize", 			    nrsize, 2);
			ncb.addNumericField("Nucleus Low Seed", 			nlowseed, 2);
			ncb.addNumericField("Nucleus High Seed", 			    nhighseed, 2);
			ncb.addNumericField("Nucleus Weight", 			    nweight, 2);
			ncb.addNumericField("Nucleus Noise", 			    nnoise, 2);
			ncb.showDialog();
			if(ncb.wasCanceled())		return;
			
			// Read in the same order as the fields were added to the nucleus dialog.
			ngsize      	        = ncb.getNextNumber();
			nrsize      	        = ncb.getNextNumber();
			nlowseed      	    	= ncb.getNextNumber();
			nhighseed      	        = ncb.getNextNumber();
			nweight      	        = ncb.getNextNumber();
			nnoise      	        = ncb.getNextNumber();
			
			
			GenericDialog gdcb = new GenericDialog("Adv Param Cell Body");
			gdcb.addNumericField("CB GSize", 					cbgsize, 2);
			gdcb.addNumericField("CB RSize", 					cbrsize, 2);
			gdcb.addNumericField("CB Low Seed", 				cblowseed, 2);
			gdcb.addNumericField("CB High Seed", 				cbhighseed, 2);
			gdcb.addNumericField("CB Weight", 				cbweight, 2);
			gdcb.addNumericField("CB Noise", 					cbnoise, 2);
			gdcb.showDialog();
			if(gdcb.wasCanceled())		return;		
			
			// Read in the same order as the fields were added to the cell-body dialog.
			cbgsize      	      	= gdcb.getNextNumber();
			cbrsize      	      	= gdcb.getNextNumber();
			cblowseed      		    = gdcb.getNextNumber();
			cbhighseed      	    = gdcb.getNextNumber();
			cbweight      	        = gdcb.getNextNumber();
			cbnoise      	        = gdcb.getNextNumber();
			
		}
		// The kernel size is truncated by the int cast, so an entry of 3.7 becomes 3.
		EnergyDrivenLinearMotionTracking aPWTrack = new EnergyDrivenLinearMotionTracking(maxDist, (int)kernelSize, energyThreshold);
		aPWTrack.wOverlap = wOverlap;
		aPWTrack.wLinear  = wLinear;
		aPWTrack.wDist    = wDist;
		// Maps the chosen index to the masker applied to the green channel of every movie.
		switch(segMethod){
		case 0: //global K Mean
			segMasker = new GlobalKMean(gaussianBlurSigma, rollingBallSize);
			break;
		case 1: //K Mean Watershed
			segMasker = new WatershedMasked(gaussianBlurSigma, rollingBallSize);
			break;
		case 2: //K Mean Maxima
		{
			// This case turns both normalization and sliding off, unlike the default branch, which
			// turns normalization on.
			KMeanMaximaMasking kmmasker = new KMeanMaximaMasking(gaussianBlurSigma, rollingBallSize, lowEdge, highEdge, weightCut, maximaNoiseLevel);
			kmmasker.isNormalize = false;
			kmmasker.isSliding = false;
			segMasker = kmmasker;
		}
			break;
		case 3: //ISODATA
		{
			ISODataMasker isomasker = new ISODataMasker(gaussianBlurSigma, rollingBallSize, maximaNoiseLevel);
			segMasker = isomasker;
		}
			break;
		case 4: //No Masking
			segMasker = new NoMasking();
			break;
		case 5:
		{
			// The generic dialog values are copied onto this masker's fields instead of being
			// passed to a constructor.
			WMCFAMaskingLowSNR falowsnr = new WMCFAMaskingLowSNR();
			falowsnr.gsize = gaussianBlurSigma;
			falowsnr.rsize = rollingBallSize;
			falowsnr.lseed = lowEdge;
			falowsnr.hseed = highEdge;
			falowsnr.weight = weightCut;
			falowsnr.noise = maximaNoiseLevel;
			segMasker = falowsnr;
		}
			break;
		default:
		{
			KMeanMaximaMasking kmmaskert = new KMeanMaximaMasking(gaussianBlurSigma, rollingBallSize, lowEdge, highEdge, weightCut, maximaNoiseLevel);
			kmmaskert.isNormalize = true;
			segMasker = kmmaskert;
		}
			break;
		}
		
		// Each input is opened as directory plus file name with no separator inserted, so the
		// directory string is used exactly as the chooser returns it.
		String[]   filenames   = aFileOpenDG.filenames;
		String     directory   = aFileOpenDG.directory;
		//setup directory for storing all ImagePlus
		String     timeStamp   = aUF.getDateTime("(yyyy-MM-dd (HH-mm-ss))");
		String     opdir       = directory+sep+"result"+timeStamp;
		//save parameter setting
		DJ.saveParamTable(opdir+sep+"FA Meas Param("+timeStamp+").txt", options);
		//setup mask directory
		String     maskDirectory= opdir+sep+"mask "+timeStamp+sep;
		// mkdirs also creates the parent result folder if it does not yet exist.
		File       maskFile    = new File(maskDirectory);
		maskFile.mkdirs();
		//setup trajectory directory
		String     trajDirectory= opdir+sep+"trajectory "+timeStamp+sep;
		File       trajFile    = new File(trajDirectory);
		trajFile.mkdirs();
		
		//error logs' directory
		String	   errlogdir   = opdir+sep+"error_log.txt";
		File	   errFile	   = new File(errlogdir);
		
		//setup cell info directory
		String     indCBDir    = opdir+sep+"individual_cell"+timeStamp+sep;
		File       indCBFile   = new File(indCBDir);
		indCBFile.mkdirs();
		
		try{
			// A failure here is only shown in a message box; processing goes on.
			errFile.createNewFile();
		}catch(Exception e){
			IJ.showMessage(e.toString());
		}
		
		//setup individual trajectory directory
		String     indTrajDirectory=opdir+sep+"individual "+timeStamp+sep;
		// The individual trajectory folder is created only when that option is on, matching the
		// guarded loop near the end.
		if(isIndividual){
			File       indTrajFile = new File(indTrajDirectory);
			indTrajFile.mkdirs();
		}
		
		//create an new file format
        FileFormat   fileFormat = FileFormat.getFileFormat("HDF5");
        // If HDF5 support is missing, the constructor returns after the output folders have
        // already been made.
        if (fileFormat == null) {
        	System.err.println("Cannot find HDF5 FileFormat.");
        	return;
        }
		String h5fname = opdir+sep+"Meas_Result("+timeStamp+").h5";

		//now create the file
		H5File h5file = (H5File) fileFormat.create(h5fname);
		//now open h5 file
		h5file.open();
		//retrieve the root node
		Group root = (Group) ((DefaultMutableTreeNode) h5file.getRootNode()).getUserObject();
		// Each entry is "index,filename" and is added only at the end of an iteration, so the list
		// names only movies whose writes all finished.
		ArrayList<String> usedfiles = new ArrayList<String>();
		
		try{
		// The loop index xx is passed to every measurement call as the movie index.
		for(int xx=0;xx<filenames.length;xx++){
			//open an input tiff file			
			ImagePlus aIPlus   = IJ.openImage(directory+filenames[xx]);
			// One HDF5 group per movie, with a subgroup per object type that later receives
			// morphology, motility, mask and label data.
			Group h5img = h5file.createGroup(filenames[xx], root);
			//create H5 group
			Group h5fagrp  = h5file.createGroup("matrix_adhesion", h5img);
			Group h5cbgrp  = h5file.createGroup("cell_body",       h5img);
			Group h5nkgrp  = h5file.createGroup("nucleus", 		   h5img);
			Group h5cbcgrp = h5file.createGroup("body_contour",    h5img);
			Group h5skgrp  = h5file.createGroup("body_skeleton",   h5img);
			Group h5regrp  = h5file.createGroup("body_retraction", h5img);
			Group h5prgrp  = h5file.createGroup("body_protrusion", h5img);

			
			int             width       = aIPlus.getWidth();
			int             height      = aIPlus.getHeight();

			ImagePlus[]     allIPlus    = cf.getChannelImagePlus(aIPlus);
			ImagePlus       redIPlus    = allIPlus[0];
			ImagePlus       greenIPlus  = allIPlus[1];
			ImagePlus       blueIPlus   = allIPlus[2];
			// The green channel is duplicated so masking leaves greenIPlus intact; it is used
			// later as the intensity image for labeling and path plots.
			ImagePlus       binIPlus    = aUF.DuplicateImagePlus(greenIPlus);
			binIPlus = segMasker.masking(binIPlus);
			//compute nuclei mask
			ImagePlus   nucleiIPlus = getNucleiMask(blueIPlus, ngsize, nrsize, nlowseed, nhighseed, nweight, nnoise);
			//compute cell body mask
			ImagePlus   cbIPlus     = getCBMask(nucleiIPlus, redIPlus, cbgsize, cbrsize, cblowseed, cbhighseed, cbweight, cbnoise);
			// Two copies are needed because skeletonizing and contour extraction change their
			// image in place, while cbIPlus itself is still needed for retraction, protrusion and
			// its own saved mask.
			ImagePlus   csIPlus     = aUF.DuplicateImagePlus(cbIPlus);
			ImagePlus   cbcIPlus    = aUF.DuplicateImagePlus(cbIPlus);
			//measure phenotype for FA
			IFObjectFilter[] filters   = new IFObjectFilter[2];
			// Adhesion objects are kept only between the minimum and maximum size.
			filters[0] = new MinSizeFilter(minFASize);
			filters[1] = new MaxSizeFilter(maxFASize);
			
			// Labels the adhesion mask using green intensities; the result feeds the morphology
			// table, the tracker, the mask image and the lineage measurement.
			ArrayList[]       allFAK       = TwoPassLabeling.scan(binIPlus, greenIPlus, filters, true);
			//write FA particle measurements stored in HDF5 file
			ArrayList<MeasChunk> faprt      = pMeas.getMeas(xx, allFAK);
			Group h5famorgrp	=	h5file.createGroup("morphology", h5fagrp);
			meastool.writeMeasToHDF5(h5file, h5famorgrp, faprt);
			//tracking FAK
			ArrayList[] allpath = aPWTrack.Tracking(allFAK);
			//write FA motility measurements stored in HDF5 file
			Group h5famotgrp =	h5file.createGroup("motility", h5fagrp);
			ArrayList<MeasChunk> famrt		=	mMeas.getMeas(xx, allpath);
			meastool.writeMeasToHDF5(h5file, h5famotgrp, famrt);
			//label whole cell body
			ArrayList[] allcb   = TwoPassLabeling.scan(cbIPlus, cbIPlus, new IFObjectFilter[0], true);
			Group     h5cbmorgrp= h5file.createGroup("morphology", h5cbgrp);
			ArrayList<MeasChunk> cbpRT   = pMeas.getMeas(xx, allcb);
			meastool.writeMeasToHDF5(h5file, h5cbmorgrp, cbpRT);
				
			//begin cell body tracking
			CellBodyTracker cbt         = new CellBodyTracker();
			// Cell-body paths drive the per-cell images, the cell-body motility table, the nucleus
			// paths and the contour measurement.
			ArrayList[]     allcbpaths  = cbt.pairwiseTracking(allcb);
			CellPathVisual  cptool      = new CellPathVisual(width, height);
			//write each cell path to a separate file
			for(int jj=0;jj<allcbpaths.length;jj++){
				// Each cell path is drawn over the three channels and saved with its path index jj
				// in the file name.
				ImagePlus     tp          = cptool.plot(allcbpaths[jj], greenIPlus, redIPlus, blueIPlus, jj);
				IJ.saveAs(tp, "TIFF", indCBDir+filenames[xx]+"_cb_path_"+jj+".tif");
				// Dropping the reference and calling freeMemory lets the plot be reclaimed before
				// the next path is drawn.
				tp = null;
				IJ.freeMemory();
			}

			Group h5cbmotgrp    =   h5file.createGroup("motility", h5cbgrp);
			//write cell body motility measurements to HDF5
			ArrayList<MeasChunk>  cbmRT        = mMeas.getMeas(xx, allcbpaths);
			meastool.writeMeasToHDF5(h5file, h5cbmotgrp,  cbmRT);
			
			//measure nucleus
			ArrayList[]  allnuke           = TwoPassLabeling.scan(nucleiIPlus, blueIPlus, new IFObjectFilter[0], true);
			Group        h5nkmorgrp        = h5file.createGroup("morphology", h5nkgrp);
			ArrayList<MeasChunk> nkprt     = pMeas.getMeas(xx, allnuke);
			meastool.writeMeasToHDF5(h5file, h5nkmorgrp, nkprt);
			// Nucleus paths are taken from the cell-body paths and the labeled nuclei rather than
			// from a separate tracker.
			ArrayList[]  allnkpath         = faMeas.getNucleusPath(allcbpaths, allnuke);
			Group        h5nkmotgrp        = h5file.createGroup("motility", h5nkgrp);
			ArrayList<MeasChunk>  nkmrt    = mMeas.getMeas(xx, allnkpath);
			meastool.writeMeasToHDF5(h5file, h5nkmotgrp, nkmrt);

			//measure contour
			ImagePlus   inner=aUF.DuplicateImagePlus(cbcIPlus);
			IJ.run(inner, "Erode", "stack");
			aCal.calculate("Subtract stack", cbcIPlus, inner);
						
			
			// Labels the contour rings; these objects go into the contour measurement and the
			// lineage table.
			ArrayList[]       allcbc     			= TwoPassLabeling.scan(cbcIPlus, cbcIPlus, new IFObjectFilter[0], true);
			IJ.saveAs(cbcIPlus, "TIFF", maskDirectory+"cbc_mask_"+filenames[xx]+".tif");
			meastool.writeImgToHDF5(h5file, h5cbcgrp, "binary_mask", cbcIPlus);
			// Released only after it has been saved as TIFF and written to HDF5.
			cbcIPlus = null;
			IJ.freeMemory();
			//measure contour end
			
			//measure skeleton
			IJ.run(csIPlus, "Skeletonize", "stack");
			// The intensity image is the per-pixel neighbor count from getSkeletonNeighbor, so
			// each skeleton object carries endpoint and branch information.
			ArrayList[]  allcs = TwoPassLabeling.scan(csIPlus, getSkeletonNeighbor(csIPlus), new IFObjectFilter[0], true);
			IJ.saveAs(csIPlus, "TIFF", maskDirectory+"cs_mask_"+filenames[xx]+".tif");
			meastool.writeImgToHDF5(h5file, h5skgrp, "binary_mask", csIPlus);
			csIPlus = null;
			IJ.freeMemory();
			
			//measure retraction
			ArrayList[]  allre = getRetractRegion(cbIPlus);
			ImagePlus  reIPlus = ptt.plotFrameBinary(allre, width, height);
			IJ.saveAs(reIPlus, "TIFF", maskDirectory+"re_mask_"+filenames[xx]+".tif");
			meastool.writeImgToHDF5(h5file, h5regrp, "binary_mask", reIPlus);
			//measure protrusion
			ArrayList[]  allpr = getProtrusionRegion(cbIPlus);
			ImagePlus    prIPlus = ptt.plotFrameBinary(allpr, width, height);
			IJ.saveAs(prIPlus, "TIFF", maskDirectory+"pr_mask_"+filenames[xx]+".tif");
			meastool.writeImgToHDF5(h5file, h5prgrp, "binary_mask", prIPlus);
			
			//compute the contour
			ResultsTable       cbcmrt     = new ResultsTable();
			// Combines cell paths, contour objects and both region masks into one table per movie;
			// it must run before the two masks are released below.
			cbcmrt = faMeas.getContourMeas(cbcmrt, xx, allcbpaths, allcbc, reIPlus, prIPlus);
			cbcmrt.save(opdir+sep+"cbc_meas_"+filenames[xx]+".csv");
			//retraction and protrusion masks are released
			reIPlus = null;
			IJ.freeMemory();
			prIPlus = null;
			IJ.freeMemory();
		
			//save mask
			ObjectVisualizationTool aObjTool = new ObjectVisualizationTool(width, height);
			// Trajectories are drawn over the original, unsplit movie stack.
			TrajectoryVisualizationTool aTVTool = new TrajectoryVisualizationTool(allpath, aIPlus.getStack());
			// The adhesion mask is rebuilt from the labeled objects, so it shows only objects that
			// passed the size filters.
			ImagePlus             famask   = new ImagePlus(aIPlus.getTitle(), aObjTool.displayAllObjectsMask(allFAK));
			IJ.saveAs(famask, "TIFF", maskDirectory+"fa_mask_"+filenames[xx]+".tif");
			meastool.writeImgToHDF5(h5file, h5fagrp, "binary_mask", famask);
			IJ.saveAs(cbIPlus, "TIFF", maskDirectory+"cb_mask_"+filenames[xx]+".tif");
			meastool.writeImgToHDF5(h5file, h5cbgrp, "binary_mask", cbIPlus);
			cbIPlus = null;
			IJ.freeMemory();
			IJ.saveAs(nucleiIPlus, "TIFF", maskDirectory+"nk_mask_"+filenames[xx]+".tif");
			meastool.writeImgToHDF5(h5file, h5nkgrp, "binary_mask", nucleiIPlus);
			nucleiIPlus = null;
			IJ.freeMemory();
			
			//save trajectory
			ImageProcessor  tIP = aTVTool.displayAllTrajectory(false);
			ImagePlus   curTIP = new ImagePlus("traj_org_"+filenames[xx]+".tif", tIP);
			IJ.saveAs(curTIP, "TIFF", trajDirectory+"traj_org"+filenames[xx]+".tif");
			curTIP = null;
			IJ.freeMemory();
			//save trajectory shifted
			ImageProcessor  tsIP = aTVTool.displayAllTrajectory(true);
			ImagePlus   curTSIP = new ImagePlus("traj_shift_"+filenames[xx]+".tif", tsIP);
			IJ.saveAs(curTSIP, "TIFF", trajDirectory+"traj_shift_"+filenames[xx]+".tif");
			curTSIP = null;
			IJ.freeMemory();
			//save individual trajectories, one a path of two or more objects
			for(int jj=0;isIndividual && jj<allpath.length;jj++){
				// Paths with fewer than two objects are skipped, so single-frame detections get no
				// file.
				if(allpath[jj].size()<2)	continue;
				ImageProcessor iIP = new TrajectoryVisualizationTool(new ArrayList[]{allpath[jj]}, aIPlus.getStack()).displayAllTrajectory(false);
				IJ.saveAs(new ImagePlus("traj_"+jj, iIP), "TIFF", indTrajDirectory+filenames[xx]+"_path_"+jj+".tif");
			}
			//save all object labels
			meastool.writeObjsToHDF5(h5file, h5fagrp, "object_label", allFAK);
			meastool.writeObjsToHDF5(h5file, h5cbgrp, "object_label", allcb);
			meastool.writeObjsToHDF5(h5file, h5cbcgrp, "object_label", allcbc);
			meastool.writeObjsToHDF5(h5file, h5skgrp, "object_label", allcs);
			meastool.writeObjsToHDF5(h5file, h5nkgrp, "object_label", allnuke);
			meastool.writeObjsToHDF5(h5file, h5prgrp, "object_label", allpr);
			meastool.writeObjsToHDF5(h5file, h5regrp, "object_label", allre);
			//Lineage	
			Group  h5falgrp   = h5file.createGroup("lineage", h5fagrp);
			// Relates adhesions to cell bodies, nuclei, contours, skeletons and both region types;
			// stored under the adhesion group.
			ArrayList<MeasChunk> falrt = faMeas.getMeas(xx, allFAK, allcb, allnuke, allcbc, allcs, allre, allpr);
			meastool.writeMeasToHDF5(h5file, h5falgrp, falrt);
			usedfiles.add(xx+","+filenames[xx]);
		}
		// The HDF5 file is closed once, after all inputs are done or when one fails.
		}finally{
			// Closing in finally keeps the HDF5 file consistent when a movie fails; the exception
			// still propagates, so the used-file list below is not written.
			h5file.close();
		}
		// Reached only when every movie finished, and records the order in which movies were
		// measured.
		DJ.saveUsedFileList(opdir+sep+"meas_order_"+timeStamp+".txt", usedfiles);		
	}
	
	/**
	 * create the nuclei mask
	 * @param nukeIPlus: nuclei channel
	 * @param gSize: gaussian filtering kernel size 
	 * @param rSize: rolling ball blurring kernel size 
	 * @param lowSeed: low edge maximum finding
	 * @param highSeed: high edge maximum finding
	 * @param weight: weight of k mean segmentation, greater weight leads to larger areas
	 * @param noise: noise level in maximum finding, larger noise level excludes larger maxima
	 * @return mask
	 */
	public ImagePlus getNucleiMask(ImagePlus nukeIPlus, 
								   double gSize, 
								   double rSize, 
								   double lowSeed, 
								   double highSeed, 
								   double weight, 
								   double noise)
	{
		// The blue channel is duplicated so masking does not change it; the constructor later
		// labels nuclei against the original blue intensities.
		ImagePlus binBlueIPlus = aUF.DuplicateImagePlus(nukeIPlus);
		KMeanMaximaMasking amasker = new KMeanMaximaMasking(gSize, rSize, lowSeed, highSeed, weight, noise);
		amasker.isNormalize = true;
		binBlueIPlus = amasker.masking(binBlueIPlus);
		return binBlueIPlus;
	}
	
	/**
	 * create whole cell body mask
	 * @param nukeBinIPlus: nuclei binary image
	 * @param cbIPlus: cell body channel
	 * @param gSize: gaussian filtering kernel size 
	 * @param rSize: rolling ball blurring kernel size 
	 * @param lowSeed: low edge maximum finding
	 * @param highSeed: high edge maximum finding
	 * @param weight: weight of k mean segmentation, greater weight leads to larger areas
	 * @param noise: noise level in maximum finding, larger noise level excludes larger maxima
	 * @return mask
	 */
	public ImagePlus getCBMask(ImagePlus nukeBinIPlus, 
			                   ImagePlus cbIPlus, 
			                   double gSize, 
							   double rSize, 
							   double lowSeed, 
							   double highSeed, 
							   double weight, 
							   double noise)
	{
		// Works on a copy of the nuclei mask; the distance map gives each foreground pixel its
		// distance to background, so nucleus centres become the brightest points.
		ImagePlus binBlueIPlus = aUF.DuplicateImagePlus(nukeBinIPlus);
		//convert to distance map
		IJ.run(binBlueIPlus, "Distance Map", "stack");
		//normalize contrast
		IJ.run(binBlueIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		//blur it
		IJ.run(binBlueIPlus, "Gaussian Blur...", "sigma=2 stack");
		//normalize it
		IJ.run(binBlueIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		//merge red image
		ImagePlus  binRedIPlus = aUF.DuplicateImagePlus(cbIPlus);
		// The red channel is normalized, blurred with sigma 4 and normalized again so its range
		// matches the nucleus map before averaging.
		IJ.run(binRedIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		//blur the image
		IJ.run(binRedIPlus, "Gaussian Blur...", "sigma=4 stack");
		//normalize it
		IJ.run(binRedIPlus, "Enhance Contrast", "saturated=0.5 normalize normalize_all");
		// With no create keyword the averaged stack is stored in binRedIPlus, which is then
		// masked; the fixed blur sigmas 2 and 4 above ignore gSize, which applies only inside the
		// masker.
		aCal.run("Average stack", binRedIPlus, binBlueIPlus);
		KMeanMaximaMasking amasker = new KMeanMaximaMasking(gSize, rSize, lowSeed, highSeed, weight, noise);
		amasker.isNormalize = true;
		binRedIPlus = amasker.masking(binRedIPlus);
		return binRedIPlus;
	}
	
	
	
	/**
	 * filter skeleton neighbors
	 * @param csIPlus
	 */
	public ImagePlus getSkeletonNeighbor(ImagePlus csIPlus)
	{
		// For each skeleton pixel, stores how many of its eight neighbors are also skeleton
		// pixels: 1 for an endpoint, 2 along a line, 3 or more at a branch.
		int width = csIPlus.getWidth();
		int height = csIPlus.getHeight();
		ImageStack resultStack = new ImageStack(width, height);
		for(int xx=1;xx<=csIPlus.getStackSize();xx++)
		{
			ImageProcessor aIP = csIPlus.getStack().getProcessor(xx);
			ByteProcessor  bIP = new ByteProcessor(width, height);
			// Loops start at 1 and stop one pixel short of each edge so the 3x3 window stays
			// inside the image; border pixels keep the value 0.
			for(int x=1;x<width-1;x++)
			{
				for(int y=1;y<height-1;y++)
				{
					if(aIP.get(x, y)==255)
					{
						int nc = 0;
						for(int i=x-1;i<=x+1;i++)
						{
							for(int j=y-1;j<=y+1;j++)
							{
								if(aIP.get(i,j)==255) nc++;
							}
						}
						// The window count includes the centre pixel, so one is subtracted; a line
						// pixel with two neighbors counts 3 and stores 2.
						bIP.set(x, y, nc-1);
					}
				}
			}
			// One output slice per input slice, so slice numbers match the skeleton stack.
			resultStack.addSlice("xx", bIP);
		}
		return new ImagePlus("", resultStack);
	}
	
	
	/*
	 * measure protrusion region, using difference of adjacent frames
	 */
	public ArrayList<LabeledObject>[] getProtrusionRegion(ImagePlus cbIPlus)
	{
		// Entry i-1 holds the regions for slice i; entry 0 is an empty list because the first
		// frame has no predecessor.
		ArrayList<LabeledObject>[] protrusion = new ArrayList[cbIPlus.getStackSize()];
		protrusion[0] = new ArrayList<LabeledObject>();
		for(int i=2;i<=cbIPlus.getStackSize();i++)
		{
			try
			{
				ImagePlus preIPlus = new ImagePlus("pre", cbIPlus.getStack().getProcessor(i-1).duplicate());
				ImagePlus nextIPlus = new ImagePlus("next", cbIPlus.getStack().getProcessor(i).duplicate());
				// Subtracts the previous frame from the current one, so only pixels that are 255
				// now and 0 before stay set; byte subtraction clamps 0 minus 255 to 0.
				aCal.calculate("Subtract stack", nextIPlus, preIPlus);
				// Opening removes thin specks of change before three dilations widen the remaining
				// regions.
				IJ.run(nextIPlus, "Open", "stack");
				IJ.run(nextIPlus, "Dilate", "stack");
				IJ.run(nextIPlus, "Dilate", "stack");
				IJ.run(nextIPlus, "Dilate", "stack");
				// The frame index i-1 is passed so the labeled objects carry the slice they came
				// from.
				protrusion[i-1] = TwoPassLabeling.scan(nextIPlus.getProcessor(), 
													   nextIPlus.getProcessor(), 
													   i-1, 
													   0, 
													   new IFObjectFilter[0], 
													   true);
			}catch(Exception e)
			{
				// On an exception the error is printed and that frame's entry stays null.
				System.out.println(e.toString());
			}
		}
		return protrusion;
	}
	
	/**
	 * measure retraction region, using difference of adjacent frames
	 */
	public ArrayList<LabeledObject>[] getRetractRegion(ImagePlus cbIPlus)
	{
		ArrayList<LabeledObject>[] retract = new ArrayList[cbIPlus.getStackSize()];
		retract[0] = new ArrayList<LabeledObject>();
		for(int i=2;i<=cbIPlus.getStackSize();i++)
		{
			try
			{
				ImagePlus preIPlus = new ImagePlus("pre", cbIPlus.getStack().getProcessor(i-1).duplicate());
				ImagePlus nextIPlus = new ImagePlus("next", cbIPlus.getStack().getProcessor(i).duplicate());
				// Reversed operand order: pixels set in the previous frame but not in the current
				// one are kept, the area the cell left.
				aCal.calculate("Subtract stack", preIPlus, nextIPlus);
				IJ.run(preIPlus, "Open", "stack");
				IJ.run(preIPlus, "Dilate", "stack");
				IJ.run(preIPlus, "Dilate", "stack");
				IJ.run(preIPlus, "Dilate", "stack");
				// Labeled with frame index i-1, as in getProtrusionRegion, so both arrays line up
				// frame by frame.
				retract[i-1] = TwoPassLabeling.scan(preIPlus.getProcessor(), 
													   preIPlus.getProcessor(), 
													   i-1, 
													   0, 
													   new IFObjectFilter[0], 
													   true);
			}catch(Exception e)
			{
				// On an exception the error is printed and that frame's entry stays null.
				System.out.println(e.toString());
			}
		}
		return retract;
	}
	
}
