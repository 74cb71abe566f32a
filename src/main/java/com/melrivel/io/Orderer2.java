/*
 * Packages an assembly's design data into a multipart form and posts it to a web server as an
 * estimate, order, deferral or question. makeOrderMap gathers assembly-level facts plus one nested
 * map per non-hardware part from makePartMap. convertMapToEntity flattens those nested maps into
 * bracketed field names. The postEnclosure methods add inquiry flags and the serialized assembly,
 * then hand the form to HttpWriter. checkDesignAndPostEnclosure wraps this with a design check,
 * user dialogs and retries, while a Builder fills the instance fields that post() and the
 * CNC-feature export read.
 */
package com.melrivel.io;

import com.melrivel.cad.recognition.CNCFeatureExtractor;
import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designerAPI.AssemblyWriter;
import com.melrivel.designerAPI.CNCFeatureExplorer;
import com.melrivel.designerAPI.DesignCheckExporting;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.notes.Note;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.fasteners.Spacer;
import com.melrivel.things.thing2d.visitors.CheckAndFixCloseBackgroundColorsVisitor;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldCollector;
import com.melrivel.things.welds.WeldSetupsCalculator;
import com.melrivel.things.welds.legacy.WeldCollector_v1;
import com.melrivel.things.welds.legacy.Weld_v1;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.Constants;
import com.melrivel.utils.Registration;
import com.melrivel.utils.UUID;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer.rendering.RendererParent;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Scanner;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/// Helper class with methods that package and send various data to web application.
public class Orderer2 {
	/**
	 * Each constant maps to a fixed estimate/deferred/updated flag triple in
	 * postEnclosureToServer; the three UPDATED_ variants are the only ones that send updated as 1.
	 */
	public enum InquiryType {
		ESTIMATE, ORDER, DEFER, UPDATED_ESTIMATE, UPDATED_ORDER, UPDATED_DEFER
	}

	/*
	 * ORDERING INFO
	 */
	private Assembly assembly;
	/**
	 * fileName, serverAddress, inquiryType and designCheckInfo are read only by post(), together
	 * with assembly, which forwards them unchanged; only the Builder sets them.
	 */
	private String fileName;
	private String serverAddress;
	private InquiryType inquiryType;
	private DesignCheckResults designCheckInfo;

	/*
	 * ESTIMATING INFO
	 */
	private String rfqNumber;
	/**
	 * rfqNumber, jceNumber, estimatePartName and extractor are read only by exportCNCFeatureInfo,
	 * which runs for non-sheet parts that ThingInterrogator reports as unknown machined parts.
	 */
	private String jceNumber;
	private String estimatePartName;
	private CNCFeatureExtractor extractor;

	/**
	 * Runs the design check on root and, if the user accepts the outcome, posts to the order
	 * endpoint and opens the returned response as a URL. A null partIDsToPost quotes every
	 * non-hardware part; a non-null list marks only those IDs as quoteThis, though every part is
	 * still described. The endpoint is the same for all inquiry types; only the flags differ.
	 */
	public void checkDesignAndPostEnclosure(
			InquiryType inquiryType,
			List<String> partIDsToPost,
			Optional<Thing3D> root,
			RendererParent rendererParent) {
		// Only an Assembly root can be posted; an empty Optional or any other Thing3D goes to the
		// error dialog in the else branch.
		if (root.isPresent() && root.get() instanceof Assembly) {
			Assembly a = (Assembly) root.get();
			// The background-colour visitor runs before the design check, so the check sees the
			// assembly after that pass.
			CheckAndFixCloseBackgroundColorsVisitor.performOn(a);
			// This local result, not the designCheckInfo field, is the one that gets shown and
			// posted.
			DesignCheckResults designCheckInfo = Thing3DDesignChecker.doFullDesignCheck(a);
      
			// don't order the file if the file has design check errors.  The only option is to fix the design
			if (DesignCheckResults.RESULT.FAILED == HelperDialogs.viewDesignCheckInfoAndDecide(rendererParent.getParentAwtWindow(), rendererParent, designCheckInfo)) {
				DialogHelper.showMessageDialog(rendererParent.getParentAwtWindow(), "There were problems with the design. Please correct them and try again.", "Missing Enclosure", JOptionPane.ERROR_MESSAGE);
				return;
			}

			final IFileManager fileManager = Guicer.make(IFileManager.class);
			String fileName;
			// The name goes into the posted fileName field and the log lines; a design with no
			// save file is sent as "unsaved".
			if (fileManager.getSaveFile() == null){
				fileName = "unsaved";
			}else{
				fileName = fileManager.getSaveFile().getName();
			}

			String response;
			// 1 is the index of the "Retry" option in the connection error dialog
			int retryResult = 1;
			// maxRetries counts attempts, not retries. The loop runs while the last dialog answer
			// was Retry (index 1) and fewer than five posts have been made. Example: three
			// failures each answered with Retry, then a success, make four posts. After a fifth
			// straight failure the dialog is still shown, but the loop ends regardless of the
			// answer.
			int maxRetries = 0;
			while ((retryResult == 1) && (maxRetries < 5)) {
				if (partIDsToPost == null) {// if we are ordering the whole assembly
					response = postEnclosureToServer(a, inquiryType, fileName, designCheckInfo, "/jdesigner/order.php");
				} else {// if we are wanting a quote for specific parts
					response = postEnclosureToServer(a, partIDsToPost, inquiryType, fileName, designCheckInfo, "/jdesigner/order.php");
				}

				// A non-empty response counts as success and is opened as a URL; setting
				// retryResult to 0 ends the loop.
				if (null != response && !response.isEmpty()) {
					retryResult = 0;
					BareBonesBrowserLaunch.openURL(response);
				} else {
					// Choosing Ok returns 0 and closing the dialog returns
					// JOptionPane.CLOSED_OPTION (-1); either ends the loop, and only Retry (1)
					// repeats it.
					retryResult = JOptionPane.showOptionDialog(rendererParent.getParentAwtWindow(), Constants.ConnectionErrorMessage, "Connection Error", JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.ERROR_MESSAGE, null, new String[] { "Ok", "Retry" }, 0);
					Logger.getInstance().addEntry("debug", "Unable to connect to server");
					// Logging a non-null but empty response separately lets the log tell an empty
					// answer apart from a null return.
					if (null != response) {
						Logger.getInstance().addEntry("debug", response);
					}
				}
				maxRetries++;
			}

		} else {
			DialogHelper.showMessageDialog(rendererParent.getParentAwtWindow(), "Must have no enclosure to estimate", "Missing Enclosure", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Sends the assembly data with a user question to the question endpoint. The order map covers
	 * all non-hardware parts and uses design-check results from ThingInterrogator; no
	 * estimate/deferred/updated flags are added. The serialized assembly goes in only when
	 * sendDesignFile is set, and debug logs only when sendDebugFile is set. The question field is
	 * always added last. Returns whatever HttpWriter.writeMultipart returns.
	 */
	public String postEnclosureAndQuestionToServer(Assembly a, String question, String fileName, boolean sendDebugFile, boolean sendDesignFile) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		Map<String, Object> orderMap = makeOrderMap(a, fileName, ThingInterrogator.getDesignCheckInfo(a));
		// Optional.empty() means top-level keys are used as they are, with no bracket prefix.
		convertMapToEntity(orderMap, entity, Optional.empty());
		if (sendDesignFile) {
			HttpWriter.addEntry(entity, "pda", AssemblyWriter.writeAssembly(a));
		}
		if (sendDebugFile){
			Integer logNum = 0;
			// Log files are looked up as debug.0.log, debug.1.log and so on in the data directory.
			String fName = "debug." + logNum.toString() + ".log";


			String NL  = Constants.eol;

			File f = new File(DataDirs.getDataDir(), fName); 
			// Stops at the first missing number: if debug.0.log and debug.1.log exist but
			// debug.2.log doesn't, debug.3.log is never read. Each file is added as a form field
			// named after the file, with its lines rejoined by Constants.eol.
			while (f.exists()) {
				StringBuilder text = new StringBuilder();
				try{
					Scanner scanner = new Scanner(new FileInputStream(f));
					try{
						while (scanner.hasNextLine()){
							text.append(scanner.nextLine()).append(NL);
						}
					}finally{
						// The finally block closes the scanner, and with it the file stream, even
						// if reading throws.
						scanner.close();
					}
					HttpWriter.addEntry(entity, fName, text.toString());
					logNum++;
					fName = "debug." + logNum.toString() + ".log";
					f = new File(DataDirs.getDataDir(), fName);
				}catch(FileNotFoundException ex){
					Logger.getInstance().addEntry("silly", "Should never happen, already checked for file " + fName);
					break;
				}
			}
		}
		HttpWriter.addEntry(entity, "question", question);

		// Uses a fixed 5*1000 timeout argument rather than the configured quote timeout that
		// postEnclosureToServer uses.
		return HttpWriter.writeMultipart(entity, "/jdesigner/question.php", 5*1000);
	}

	/**
	 * Posts with every non-hardware part's ID as the quote list, so every part gets quoteThis true
	 * and quantity 1.
	 */
	public String postEnclosureToServer(Assembly a, InquiryType inquiryType, String fileName, DesignCheckResults designCheckInfo, String serverAddress) {
		List<String> partIDs = ThingInterrogator.getNonHardwareParts(a)
				.stream()
				.map(Part::getID)
				.collect(Collectors.toList());
		return postEnclosureToServer(a, partIDs, inquiryType, fileName, designCheckInfo, serverAddress);
	}
    
    /**
     * Posts the enclosure to the server as a multipart request.
     */
    public String postEnclosureToServer(Assembly a, List<String> partIDs, InquiryType inquiryType, String fileName, DesignCheckResults designCheckInfo, String serverAddress){
    	// BROWSER_COMPATIBLE makes the builder write parts the way a web browser's form upload
    	// does.
    	MultipartEntityBuilder entity = MultipartEntityBuilder.create();
    	entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

    	Logger.getInstance().addEntry("silly", String.format("==== posting enclosure %s to the server as a %s ====", fileName, inquiryType.toString()));

    	// Each inquiry type becomes three 0/1 fields. Example: UPDATED_DEFER sends estimate=0,
    	// deferred=1, updated=1, and ORDER sends all three as 0. The six cases cover all six
    	// constants, so default is reached only if a constant is added without a case.
    	switch (inquiryType) {
    		case ESTIMATE:
    		HttpWriter.addEntry(entity, "estimate", "1");
    		HttpWriter.addEntry(entity, "deferred", "0");
    		HttpWriter.addEntry(entity, "updated", "0");
    		break;

    		case ORDER:
    		HttpWriter.addEntry(entity, "estimate", "0");
    		HttpWriter.addEntry(entity, "deferred", "0");
    		HttpWriter.addEntry(entity, "updated", "0");

    		break;

    		case DEFER:
    		HttpWriter.addEntry(entity, "estimate", "0");
    		HttpWriter.addEntry(entity, "deferred", "1");
    		HttpWriter.addEntry(entity, "updated", "0");
    		break;

    		case UPDATED_ESTIMATE:
    		HttpWriter.addEntry(entity, "estimate", "1");
    		HttpWriter.addEntry(entity, "deferred", "0");
    		HttpWriter.addEntry(entity, "updated", "1");
    		break;

    		case UPDATED_ORDER:
    		HttpWriter.addEntry(entity, "estimate", "0");
    		HttpWriter.addEntry(entity, "deferred", "0");
    		HttpWriter.addEntry(entity, "updated", "1");

    		break;

    		case UPDATED_DEFER:
    		HttpWriter.addEntry(entity, "estimate", "0");
    		HttpWriter.addEntry(entity, "deferred", "1");
    		HttpWriter.addEntry(entity, "updated", "1");
    		break;

    		default: // shouldn't happen
    		Logger.getInstance().addEntry("debug", "programmer missed case");
    		break;
    	}

    	// Flags go in before the order map and the pda field after it, so the form order is flags,
    	// then order data, then the assembly file.
    	Map<String, Object> orderMap = makeOrderMap(a, partIDs, fileName, designCheckInfo);
    	convertMapToEntity(orderMap, entity, Optional.empty());
    	HttpWriter.addEntry(entity, "pda", AssemblyWriter.writeAssembly(a));

    	// The timeout here comes from Config, unlike the question post.
    	String ret = HttpWriter.writeMultipart(entity, serverAddress, Config.Instance().getQuoteTimeout());

    	// Null and empty responses are both logged as failure; the caller gets the raw value back
    	// either way.
    	if (ret != null && !ret.isEmpty()) {
    		Logger.getInstance().addEntry("silly", "==== posted enclosure " + fileName + " as " + inquiryType.toString()+ "====");
    		Logger.getInstance().addEntry("silly", "response: " + ret.toString());
    	} else {
    		Logger.getInstance().addEntry("debug", "==== failed to post enclosure " + fileName + " to server as " + inquiryType.toString() + " ====");
    	}

    	return ret;
    }
    
    /**
     * Recursively flattens a nested map into form fields with bracketed names. Example:
     * {"pieceParts": {"P1": {"quantity": 1}}} becomes one field, pieceParts[P1][quantity], with
     * the value "1". Only Map values recurse. Anything else, including lists and sets, is sent as
     * its toString(), and a null value is sent as the string "NULL". Field order follows the map's
     * iteration order, which is insertion order for the LinkedHashMaps built here.
     */
    protected void convertMapToEntity(Map<String, Object> entityMap, MultipartEntityBuilder entity, Optional<String> prefix)
    {
    	entityMap.entrySet()
    			.forEach(entry -> {
    				String newPrefix = "";
    				if (!prefix.isPresent()) {
    					newPrefix = entry.getKey();
    				} else {
						newPrefix = prefix.get() + "[" + entry.getKey() + "]";
					}
    				if (entry.getValue() instanceof Map<?, ?>) {
    					// Each level of nesting appends one [key] to the prefix built so far.
    					convertMapToEntity((Map<String, Object>) entry.getValue(), entity, Optional.of(newPrefix));
					} else if (entry != null && entry.getValue() != null) {
						HttpWriter.addEntry(entity, newPrefix, entry.getValue().toString());
					} else {
						HttpWriter.addEntry(entity, newPrefix, "NULL");
					}
    			});
    	
    }
    
    /**
     * Create Map with all the relevant information that will need to be sent to the
     * server for an estimate or order
     */
    public Map<String, Object> makeOrderMap(Assembly assembly, String fileName, DesignCheckResults designCheckInfo){
    	// export all parts.
    	List<String> partIDs = new ArrayList<String>();
    	// Collects the ID of every non-hardware part, so the overload below marks all of them
    	// quoteThis.
    	List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
    	for (Part part: parts) {
			partIDs.add(part.getID());
		}
    	return makeOrderMap(assembly, partIDs, fileName, designCheckInfo);
    }

    /**
     * Builds the insertion-ordered map the server receives: design traits, identifiers, build and
     * OS info, design-check results, customer registration, bounds, CNC, hardware, finishing and
     * weld data, one nested map per non-hardware part under pieceParts, and assembly notes.
     * partIDs only decides each part's quoteThis and quantity. designCheckInfo must be non-null
     * because its results are streamed. Collectors.toMap throws on a duplicate key or a null
     * value, so IDs must be unique and mapped values non-null within each map.
     */
    public Map<String, Object> makeOrderMap(Assembly assembly, List<String> partIDs, String fileName, DesignCheckResults designCheckInfo) {
    	/* NOTICE:
    	 *
    	 * This class does not format any of the data.
    	 */

    	Map<String, Object> orderMap = new LinkedHashMap<String, Object>();

		final Config conf = Config.Instance();
		final Registration reg = conf.getRegistration();

		// Trait flags appear only when traits exist, and each note flag only when its value is
		// non-null, so the server may get none, some or all of these keys.
		if (null != assembly.getDesignTraits()) {
			orderMap.put("hasItar", assembly.getDesignTraits().isItar());
			orderMap.put("hasCcg", assembly.getDesignTraits().isCcg());
			if (null != assembly.getDesignTraits().getDesignClassificationNote()) {
				orderMap.put("hasDesignClassficationNotes", !assembly.getDesignTraits().getDesignClassificationNote().isEmpty());
			}
			if (null != assembly.getDesignTraits().getOtherWaterMark()) {
				orderMap.put("hasWaterMark", !assembly.getDesignTraits().getOtherWaterMark().isEmpty());
			}
		}

		orderMap.put("templateID", ThingInterrogator.getDesignID(assembly));
		orderMap.put("projectID", ThingInterrogator.getProjectID(assembly));
		orderMap.put("fileName", fileName);
		orderMap.put("displayName", ThingInterrogator.getDisplayName(assembly));
		orderMap.put("designer_version", "5.8.0.10");
		orderMap.put("commit_hash", "2aa7f98a43b698b18df498b026f72e7e88975e31");
		orderMap.put("version", "1007");
		orderMap.put("InParentID", assembly.getInParentID());
    	// One string combining the three JVM system properties for OS name, architecture and
    	// version.
    	orderMap.put("os", String.format("Os: %s arch: %s version: %s", System.getProperty("os.name"), System.getProperty("os.arch"), System.getProperty("os.version")));
    	orderMap.put("quoteType", Constants.quoteType);

    	orderMap.put("designCheckResults", DesignCheckExporting.getDesignCheckMap(designCheckInfo));

    	// DesignCheck is severeErrorResult.isEmpty(), and severeErrorResult holds only the results
    	// flagged isNeedsReview; unflagged results never affect it.
    	DesignCheckResults severeErrorResult = new DesignCheckResults();
    	severeErrorResult.addResults(designCheckInfo.getResults().stream().filter(DesignCheckResult::isNeedsReview).collect(Collectors.toList()));

    	orderMap.put("DesignCheck", severeErrorResult.isEmpty());
    	orderMap.put("ScreenResolutionNotTrusted", Constants.ScreenResolutionNotTrusted);

    	orderMap.put("customerUnits", ThingInterrogator.getPDUnits(assembly));

    	orderMap.put("customerName", reg.getName());
    	orderMap.put("customerFirstName", reg.getFirstName());
    	orderMap.put("customerLastName", reg.getLastName());
    	orderMap.put("customerPhone", reg.getPhone());
    	orderMap.put("customerEmail", reg.getEmail());
    	orderMap.put("customerCompany", reg.getCompany());
    	orderMap.put("customerCountry", reg.getCountry());

    	// assembly size
    	Bounds3D bounds = ThingInterrogator.get3DBounds(assembly);
    	// Width, depth and height come from the bounds' X, Y and Z extents, in that order.
    	orderMap.put("assemblyWidth", bounds.getXWidth());
    	orderMap.put("assemblyDepth", bounds.getYWidth());
    	orderMap.put("assemblyHeight", bounds.getZWidth());

    	// assembly-scope CNC info
    	int num = ThingInterrogator.getNumberCutouts(assembly);
    	orderMap.put("numberOfHoles", num);
    	// countersink, drilled hole, and tapped hole details
    	orderMap.put("numberOfCountersinks", ThingInterrogator.getNumberCountersinks(assembly));
    	// Each hole kind is sent twice: ID to feature description, and ID to in-parent ID. The two
    	// maps are built from two separate explorer calls.
    	orderMap.put("cskById", ThingExplorer.getCirclesWithCountersinks(assembly).stream().collect(Collectors.toMap(
				circle -> circle.getID(),
				circle -> circle.getCountersink().toString())));
    	orderMap.put("cskIdToInParentID", ThingExplorer.getCirclesWithCountersinks(assembly).stream().collect(Collectors.toMap(
				circle -> circle.getID(),
				circle -> circle.getInParentID())));

    	orderMap.put("numberOfDrilledHoles", ThingInterrogator.getNumberDrilledHoles(assembly));
    	orderMap.put("drilledHoleById", ThingExplorer.getCirclesWithDrilledHoles(assembly).stream().collect(Collectors.toMap(
    			circle -> circle.getID(),
    			circle -> circle.getDrilledHole().toString())));
    	orderMap.put("drilledHoleIDToInParentId", ThingExplorer.getCirclesWithDrilledHoles(assembly).stream().collect(Collectors.toMap(
				circle -> circle.getID(),
				circle -> circle.getInParentID())));

    	orderMap.put("numberOfTappedHoles", ThingInterrogator.getNumberTappedHoles(assembly));
    	orderMap.put("tappedHoleById", ThingInterrogator.getCirclesWithTappedHoles(assembly).stream().collect(Collectors.toMap(
    			circle -> circle.getID(),
    			circle -> circle.getTappedHole().toString())));
    	orderMap.put("tappedHoleIDToInParentId", ThingInterrogator.getCirclesWithTappedHoles(assembly).stream().collect(Collectors.toMap(
				circle -> circle.getID(),
				circle -> circle.getInParentID())));

    	// The Assembly overloads run here because the argument's static type is Assembly;
    	// makePartMap's calls pick the Part overloads, which write some differently named keys.
    	exportPemInfo(orderMap, assembly);
    	exportScrewInfo(orderMap, assembly);
    	exportSpacerInfo(orderMap, assembly);
    	exportLooseNutInfo(orderMap, assembly);
    	
    	// Copies the hardware quantity map into a new map through toMap.
    	orderMap.put("hardwareList", ThingInterrogator.getHardwareQuantityMap(assembly).entrySet().stream().collect(Collectors.toMap(
    			entry -> entry.getKey(), 
    			entry -> entry.getValue())));
    	
    	orderMap.put("numberOfSilkscreenSides", ThingInterrogator.getNumberSilkscreenSetups(assembly));
    	orderMap.put("numberOfDotPeening", ThingInterrogator.getNumberDotPeening(assembly));
    	orderMap.put("numberOfRubberStamping", ThingInterrogator.getNumberRubberStamping(assembly));
    	// welding details
    	orderMap.put("numberOfTackWelds", ThingInterrogator.getNumberTackWelds(assembly));
    	orderMap.put("numberOfSeamWelds", ThingInterrogator.getNumberSeamWelds(assembly));
    	orderMap.put("numberOfSpotWelds", ThingInterrogator.getNumberSpotWelds(assembly));
    	orderMap.put("numberOfPlugWelds", ThingInterrogator.getNumberPlugWelds(assembly));
    	orderMap.put("lengthOfSeamWelds", ThingInterrogator.getLengthOfSeamWelds(assembly));
    	orderMap.put("numberOfWeldSetups", WeldSetupsCalculator.getNumberSetups(assembly));
    	addMetalTreatmentInfo(orderMap, assembly);
    	orderMap.put("numOfUserBrackets", ThingInterrogator.getUserAddedBrackets(assembly).size());
    	// weldedParts is added only when at least one weld has both parts present.
    	addWeldPartsInfo(assembly, orderMap);

    	List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
    	// The map is put into orderMap before it is filled; the same object is shared, so the
    	// later puts show up in the result.
    	Map<String, Object> piecePartsMap = new LinkedHashMap<String, Object>();
    	orderMap.put("pieceParts", piecePartsMap);
    	for (Part part : parts) {
    		Map<String, Object> partMap = makePartMap(partIDs, part);
    		piecePartsMap.put(part.getID(), partMap);
    	}

    	// Note IDs must be unique here, or toMap throws.
    	orderMap.put("assemblyNotes", assembly.getNotes().stream().collect(
				Collectors.toMap(
						note -> note.getId(),
						note -> note.getNote()
				)));

    	return orderMap;
    }
    
    /**
     * Writes three nut maps. nutsToInParentID pairs each nut ID with a UUID.randomUUID() string
     * produced during this call, not with a stored in-parent ID, so those values are not the same
     * from one call to the next. It takes a Thing3D, so the same method serves both the assembly
     * and each part.
     */
    private void exportLooseNutInfo(Map<String, Object> orderMap, Thing3D thing3D) {
		orderMap.put(
				"nutList",
				ThingInterrogator.getLooseNutList(thing3D, false).entrySet().stream().collect(Collectors.toMap(
						entry -> entry.getKey(), 
						entry -> entry.getValue())));
		Map<String, String> looseNutsByID = ThingInterrogator.getLooseNutsByID(thing3D, false);
		orderMap.put(
				"nutsByID",
				looseNutsByID);
		orderMap.put(
				"nutsToInParentID",
				looseNutsByID.keySet().stream().collect(Collectors.toMap(
						id -> id,
						id -> UUID.randomUUID().toString())));
    }
    
	/**
	 * The spacer list is copied from the explorer's map, and the two ID maps each stream the
	 * spacers again.
	 */
	private void exportSpacerInfo(Map<String, Object> orderMap, Assembly assembly) {
    	orderMap.put(
				"spacerList",
				ThingExplorer.getSpacerList(assembly).entrySet().stream().collect(Collectors.toMap(
						entry -> entry.getKey(),
						entry -> entry.getValue())));
    	orderMap.put(
				"spacerById",
				ThingExplorer.streamSpacers(assembly)
						.collect(Collectors.toMap(Spacer::getID, Spacer::getPartnumber)));
    	orderMap.put(
				"spacerByIdToInParentId",
				ThingExplorer.streamSpacers(assembly)
						.collect(Collectors.toMap(
								Spacer::getID,
								Spacer::getInParentID)));
	}
    
    /**
     * Assembly-level screws: a copied screw list and an ID-to-in-parent-ID map under
     * screwIDToInParentId. Unlike the Part overload, it writes no screwById or numberOfScrews.
     */
    private void exportScrewInfo(Map<String, Object> orderMap, Assembly assembly) {
    	orderMap.put(
				"screwList",
				ThingInterrogator.getScrewList(assembly).entrySet().stream().collect(Collectors.toMap(
						entry -> entry.getKey(),
						entry -> entry.getValue())));

    	orderMap.put(
				"screwIDToInParentId", 
				ThingInterrogator.streamScrews(assembly).collect(Collectors.toMap(
						Screw::getID,
						Screw::getInParentID)));
    }
    
    /**
     * The pemById map uses getPEMs, while the in-parent map uses streamPEMs, two separate explorer
     * calls.
     */
    private void exportPemInfo(Map<String, Object> orderMap, Assembly assembly) {
    	// assembly-scope PEM details
    	orderMap.put(
				"pemList",
				ThingExplorer.getPEMList(assembly).entrySet().stream().collect(Collectors.toMap(
						entry -> entry.getKey(),
						entry -> entry.getValue())));
    	orderMap.put(
				"pemById",
				ThingExplorer.getPEMs(assembly).stream().collect(Collectors.toMap(
						pem -> pem.getID(),
						pem -> pem.getPartnumber())));
    	orderMap.put(
				"pemByIdToInParentId",
				ThingExplorer.streamPEMs(assembly).collect(Collectors.toMap(
						PEM::getID,
						PEM::getInParentID)));
	}

	/**
	 * Maps each welded part's ID to the distinct IDs of the parts it is welded to, recorded only
	 * in the getPart-to-getOtherPart direction; welds missing either part are skipped. Example:
	 * welds A–B, A–B, A–C and B–C give {A=[B, C], B=[C]}, and C gets no entry of its own.
	 */
	private void addWeldPartsInfo(Assembly assembly, Map<String, Object> orderMap) {
		List<Weld> welds = WeldCollector.getExistingWeldsInThing3D(assembly);
    	HashMap<String, List<String>> weldedParts = new HashMap<String, List<String>>();

    	for (Weld weld : welds) {
			weld.getPart().ifPresent(part -> {
				weld.getOtherPart().ifPresent(otherPart -> {
					if (weldedParts.containsKey(part.getID())) {
						
						List<String> otherParts = weldedParts.get(part.getID());
						if (!otherParts.contains(otherPart.getID())) {
							otherParts.add(otherPart.getID());
						}

					} else {
						List<String> otherParts = new ArrayList<String>();
						otherParts.add(otherPart.getID());
						weldedParts.put(part.getID(), otherParts);
					}
				});
			});
    	}

    	if (!weldedParts.isEmpty()) {
			orderMap.put("weldedParts", weldedParts);
    	}
	}

    /**
     * Create Map with all the relevant information that will need to be sent to the server for an estimate or order
     */
    public Map<String, Object> makePartMap(List<String> partIDs, Part part) {
		Map<String, Object> partMap = new LinkedHashMap<String, Object>();
        // quoteThis is a list lookup: an ID absent from partIDs gives quoteThis false and quantity
        // 0, and a listed ID gives true and 1.
        boolean quoteThis = partIDs.contains(part.getID());
        partMap.put("quoteThis", quoteThis);
        partMap.put("quantity", (quoteThis) ? 1 : 0);
        // name and displayName both hold getDisplayName(); designerName holds getName().
        partMap.put("name", part.getDisplayName());
        partMap.put("designerName", part.getName());
        partMap.put("displayName", part.getDisplayName());
        partMap.put("VersionID", part.getVersionID());
        partMap.put("InParentID", part.getInParentID());
        
        // Flat bounds are fetched for every part but read only in the sheet branch.
        Bounds3D bounds = ThingInterrogator.getFlatBounds(part);
        // Sheet parts send flat width and height, thickness, gauge and bend data. Other parts send
        // a length and, when unknown machined, CNC features.
        if (ThingInterrogator.isSheetPart(part)) {
			// DesignID is present only if the part has a parent assembly.
			part.getParentAssembly().ifPresent(parentAssembly -> {
				partMap.put("DesignID", parentAssembly.getDesignID());
			});
            partMap.put("width", bounds.getXWidth());
            partMap.put("height", bounds.getYWidth());
            partMap.put("isSheetMetal", true);
            partMap.put("isWeldJig", ThingInterrogator.isWeldJig(part));

            partMap.put("thickness", ThingInterrogator.getThicknessOfSheetPart(part));
            partMap.put("gauge", ThingInterrogator.getGaugeOfSheetPart(part));
            partMap.put("numberOfBends", ThingInterrogator.getNumberOfBends(part, true));

            Map<String, Object> bendsByIdMap = new LinkedHashMap<String, Object>();
			partMap.put("bendsById", bendsByIdMap);

			ThingExplorer.streamBends(part).forEach(bend -> {
				bendsByIdMap.put(bend.getID(), bend.getDisplayName());
			});

			Map<String, Object> bendsToInParentIdMap = new LinkedHashMap<String, Object>();
			partMap.put("bendsToInParentId", bendsToInParentIdMap);

			ThingExplorer.streamBends(part).forEach(bend -> {
				bendsToInParentIdMap.put(bend.getID(), bend.getInParentID());
			});

			// Each bend group is keyed by its ID and holds its own in-parent ID plus a map from
			// each of its bends to that bend's in-parent ID.
			Map<String, Object> bendGroupsMap = new LinkedHashMap<String, Object>();
			partMap.put("bendGroupsToBends", bendGroupsMap);

			part.getBendGroups().getBendGroups().forEach(bendGroup -> {
				Map<String, Object> bendGroupMap = new LinkedHashMap<String, Object>();
				bendGroupsMap.put(bendGroup.getID(), bendGroupMap);

				Map<String, Object> bendsInGroupsToInParentIdMap = new LinkedHashMap<String, Object>();
				bendGroupMap.put("bendGroupInParentId", bendGroup.getInParentID());
				bendGroupMap.put("bendsToInParentId", bendsInGroupsToInParentIdMap);
				
				bendGroup.getBends().stream().forEach(bend -> {
					bendsInGroupsToInParentIdMap.put(bend.getID(), bend.getInParentID());
				});
			});
        } else {
            partMap.put("isSheetMetal", false);
            partMap.put("numberOfBends", 0);
            // this just means it's an extruded part. This means we set length.
            partMap.put("length", ThingInterrogator.getLengthOfExtrudedPart(part));
        	// The CNC fields come from this Orderer2's instance fields rather than from the part.
        	if (ThingInterrogator.isUnknownMachinedPart(part)){
        		partMap.put("isCNC", true);
    			fillOutUnknownMachinedPartFeatures(partMap);
            }
        }
		partMap.put("color", ThingInterrogator.getColorOfPart(part));
		partMap.put("powdercoatComponentId", ThingInterrogator.getComponentIdOfPart(part));
		partMap.put("material", ThingInterrogator.getMaterialName(part));
		partMap.put("partNumber", part.getPartnumber());
	
		addMetalTreatmentInfo(partMap, part);

		// Pockets are keyed by ID, and each becomes a map built by makePocketMap.
		partMap.put(
				"pocketsById",
				ThingExplorer.streamPockets(part)
						.collect(Collectors.toMap(
								Thing::getID,
								pocket -> makePocketMap(pocket))));

		partMap.put("numberOfHoles", ThingInterrogator.getNumberCutouts(part));
		partMap.put("numberOfPEMs", ThingInterrogator.getNumberPEMsPartOnly(part));
		// masked areas of the part, keyed by their in-parent ID
		Map<String, Object> maskingMap = new LinkedHashMap<String, Object>();
		partMap.put("masking", maskingMap);
		// Only the keys of getMasking are used. Two masks with the same in-parent ID share one
		// entry, and the later put wins.
		ThingInterrogator.getMasking(part).keySet().stream().forEach(m -> {
			Map<String, Object> maskMap = new LinkedHashMap<String, Object>();
			maskingMap.put(m.getInParentID(), maskMap);

			maskMap.put("type", m.getClass().getSimpleName());
			Rectangle2D r = m.getRectBounds();
			maskMap.put("width", r.getWidth());
			maskMap.put("height", r.getHeight());
		});

		// These resolve to the Part overloads; the screw export here also adds screwById and
		// numberOfScrews.
		exportScrewInfo(partMap, part);
		exportLooseNutInfo(partMap, part);

		partMap.put("numberOfSilkscreenSides", ThingInterrogator.getNumberSilkscreenSetups(part));
		partMap.put("numberOfDotPeening", ThingInterrogator.getNumberDotPeening(part));
		partMap.put("numberOfRubberStamping", ThingInterrogator.getNumberRubberStamping(part));

		Map<String, Object> digitalPrintFacesMap = new LinkedHashMap<String, Object>();
		partMap.put("DigitalPrintFace", digitalPrintFacesMap);
		List<Point2D.Double> widthHeights = ThingInterrogator.getWidthHeightsForDirectPrinting(part);
		int num = widthHeights.size();
		// Faces are keyed by list index as strings. Example: sizes (100, 50) and (30, 20) give "0"
		// with width_x 100.0 and width_y 50.0, and "1" with 30.0 and 20.0.
		if (num > 0) {
			for (int index = 0; index < num; index++) {
				Map<String, Object> digitalPrintFaceMap = new LinkedHashMap<String, Object>();
				digitalPrintFacesMap.put(Integer.toString(index), digitalPrintFaceMap);
				Point2D pt = widthHeights.get(index);
				digitalPrintFaceMap.put("width_x", pt.getX());
				digitalPrintFaceMap.put("width_y", pt.getY());
			}
		}
		partMap.put("numberOfGraphicsToFix", ThingInterrogator.getNumberOfGraphicsThatNeedFixing(part));

		partMap.put("numberOfSpotWelds", ThingInterrogator.getNumberSpotWelds(part));
		partMap.put("numberOfTackWelds", ThingInterrogator.getNumberTackWelds(part));
		partMap.put("lengthOfSeamWelds", ThingInterrogator.getLengthOfSeamWelds(part));
		partMap.put("numberOfSeamWelds", ThingInterrogator.getNumberSeamWelds(part));
		partMap.put("numberOfPlugWelds", ThingInterrogator.getNumberPlugWeldsPartOnly(part));
		partMap.put("numberWeldSetups", WeldSetupsCalculator.getNumberSetups(part));
		// Per-target weld counts from WeldCollector_v1 are added only when it reports welds. Spot
		// and tack counts are narrowed with intValue(), and seam values are passed as returned.
		if (WeldCollector_v1.hasWelds(part)) {
			partMap.put("spotWelds", WeldCollector_v1.getWeldsPerTargetInThing3D(part, Weld_v1.WELD_TYPE.SPOT)
								.entrySet()
								.stream()
								.collect(Collectors.toMap(
										entry -> entry.getKey().getID(),
										entry -> entry.getValue().intValue())));
	    	partMap.put("tackWelds", WeldCollector_v1.getWeldsPerTargetInThing3D(part, Weld_v1.WELD_TYPE.TACK)
								.entrySet()
								.stream()
								.collect(Collectors.toMap(
										entry -> entry.getKey().getID(),
										entry -> entry.getValue().intValue())));
	    	
			partMap.put("seamWelds", WeldCollector_v1.getWeldsPerTargetInThing3D(part, Weld_v1.WELD_TYPE.SEAM)
								.entrySet()
								.stream()
								.collect(Collectors.toMap(
										entry -> entry.getKey().getID(),
										entry -> entry.getValue())));
	    }

		partMap.put("cuttingDistance", ThingInterrogator.getCuttingDistance(part));

		partMap.put("numberOfCountersinks", ThingInterrogator.getNumberCountersinksInPartOnly(part));
		// Countersinks come from getCirclesWithCountersinks(part), while the drilled holes below
		// use the PartOnly variant.
		partMap.put("cskById", ThingExplorer.getCirclesWithCountersinks(part).stream().collect(Collectors.toMap(
				circle -> circle.getID(),
    			circle -> circle.getCountersink().toString())));
		partMap.put("cskIDToInParentId", ThingExplorer.getCirclesWithCountersinks(part).stream().collect(Collectors.toMap(
				circle -> circle.getID(),
				Thing2D::getInParentID)));

		partMap.put("numberOfDrilledHoles", ThingInterrogator.getNumberDrilledHolesInPartOnly(part));
		partMap.put("drilledHoleById", ThingExplorer.getCirclesWithDrilledHolesPartOnly(part).stream()
				.collect(Collectors.toMap(
						circle -> circle.getID(),
						circle -> circle.getDrilledHole().toString())));
		partMap.put("drilledHoleIDToInParentId", ThingExplorer.getCirclesWithDrilledHolesPartOnly(part).stream().collect(
				Collectors.toMap(
						circle -> circle.getID(),
						circle -> circle.getInParentID())));

		partMap.put("numberOfTappedHoles", ThingInterrogator.getNumberTappedHolesPartOnly(part));
		partMap.put("tappedHoleById", ThingInterrogator.getCirclesWithTappedHoles(part).stream()
				.collect(Collectors.toMap(
						circle -> circle.getID(),
						circle -> circle.getTappedHole().toString())));
		partMap.put("tappedHoleIDToInParentId", ThingInterrogator.getCirclesWithTappedHoles(part).stream()
				.collect(Collectors.toMap(
						circle -> circle.getID(),
						circle -> circle.getInParentID())));
		
		exportPemInfo(partMap, part);
		exportSpacerInfo(partMap, part);
		// Unlike the assembly map, this hardware map is put as returned rather than copied.
		partMap.put("hardwareList", ThingInterrogator.getHardwareQuantityMap(part));
		
		// Face notes are added into this same map after it is placed in partMap; a face note whose
		// ID is already present replaces that entry.
		Map<String, Object> partNotes = ThingInterrogator.getNotes(part).stream().collect(Collectors.toMap((Note::getId), (Note::getNote)));
		partMap.put("partNotes", partNotes);
		addFaceNotes(part, partNotes);

		Map<String, Object> silkscreenColorMap = new LinkedHashMap<String, Object>();
		partMap.put("silkscreenColorList", silkscreenColorMap);

		// Colours are keyed "0", "1" and so on, in the set's iteration order.
		int index = 0;
		Set<String> colorList = ThingInterrogator.getSilkscreenColorList(part);
		for (String color : colorList) {
			silkscreenColorMap.put(Integer.toString(index++), color);
		}

		partMap.put("numOfUserBrackets", ThingInterrogator.getUserAddedBrackets(part).size());
		partMap.put("maxQuantity", part.getMaxQuantity());

		return partMap;
	}

	/**
	 * Describes one pocket by width, height, depth and in-parent ID. After flattening, these
	 * become fields such as pieceParts[partId][pocketsById][pocketId][depth].
	 */
	private Map<String, Object> makePocketMap(Thing2D pocket)
	{
		Map<String, Object> pocketMap = new LinkedHashMap<String, Object>();
		pocketMap.put("width", ThingInterrogator.getWidth(pocket));
		pocketMap.put("height", ThingInterrogator.getHeight(pocket));
		pocketMap.put("depth", ThingInterrogator.getDepth(pocket));
		pocketMap.put("inParentId", pocket.getInParentID());
		return pocketMap;
	}
    
	/**
	 * Adds notes from each face of the part into notesMap, keyed by note ID. Notes on the face
	 * itself go in as plain text. Notes on 2D things on the face are prefixed with the thing's
	 * class simple name, coordinates and the face name. Example: note "deburr" on a thing of class
	 * X whose coordinates come out as (10, 20), on face Top, gives "X(10.000000,20.000000) on Top
	 * :deburr".
	 */
	private void addFaceNotes(Part part, Map<String, Object> notesMap)
	{
		Set<ThickFace> facesWithNotes = ThingExplorer.getFacesWithNotesIn(part);
		if (!facesWithNotes.isEmpty()) {
			for (ThickFace f : facesWithNotes) {
				if (f.getNotes() != null && !f.getNotes().isEmpty() && part != null) {
					for (Note note : f.getNotes()) {
						notesMap.put(note.getId(), note.getNote());
					}
				}
				if (f.getFlats() != null && part != null) {
					Map<Thing2D, List<Note>> thing2DsWithNotes = ThingInterrogator.getThing2DsWithNotes(f);
					for (Map.Entry<Thing2D, List<Note>> noteEntry : thing2DsWithNotes.entrySet()) {
						String simpleName = noteEntry.getKey().getClass().getSimpleName();
						// Passes the local point (0, 0) to toRoot2DCoords; the two returned values
						// fill the label, printed by %f with six decimals.
						double[] v = noteEntry.getKey().toRoot2DCoords(new double[] { 0, 0 });
						for (Note n : noteEntry.getValue()) {
							String formatted = String.format(
									"%s(%f,%f) on %s :%s",
									simpleName,
									new Double(v[0]),
									new Double(v[1]),
									f.getName(),
									n.getNote());
							notesMap.put(n.getId(), formatted);
						}
					}
				}
			}
		}
	}
    
	/**
	 * Adds the CNC feature info for a machined part of unknown type.
	 * @param partMap
	 */
	public void fillOutUnknownMachinedPartFeatures(Map<String, Object> partMap){
		// Reads only this object's Builder-set fields, not anything already in partMap.
		exportCNCFeatureInfo(partMap);
	}
	
	/**
	 * Puts the user-entered RFQ and JCE numbers and part name, then whatever CNCFeatureExplorer's
	 * hole and pocket stream methods return for the stored extractor.
	 */
	private void exportCNCFeatureInfo(Map<String, Object> partMap) {
		CNCFeatureExplorer thingExplorer = new CNCFeatureExplorer();
		partMap.put("RFQNumber", rfqNumber);
		partMap.put("JCENumber", jceNumber);
		partMap.put("PartName", estimatePartName);
		partMap.put("HolesList", thingExplorer.streamAllHoles(extractor));
		partMap.put("PocketList", thingExplorer.streamAllPockets(extractor));
	}

	/**
	 * The spacer list counts spacers per part number with groupingBy and counting, so its values
	 * are Long. Example: three spacers of one part number and one of another give counts 3 and 1.
	 */
	private void exportSpacerInfo(Map<String, Object> partMap, Part part) {
    	partMap.put(
				"spacerList",ThingExplorer.streamSpacers(part).collect(Collectors.groupingBy(Spacer::getPartnumber, Collectors.counting())));
		partMap.put("spacerById", ThingExplorer.streamSpacers(part).collect(Collectors.toMap(Thing::getID, Thing::getPartnumber)));
		partMap.put("spacerIDToInParentId", ThingExplorer.streamSpacers(part).collect(Collectors.toMap(Thing::getID, Thing::getInParentID)));
	}

	/**
	 * Counts only the PEMs in the part itself; the key pemIDToInParentId differs from the assembly
	 * overload's pemByIdToInParentId.
	 */
	private void exportPemInfo(Map<String, Object> partMap, Part part) {
    	partMap.put(
				"pemList",
				ThingExplorer.getPEMsPartOnly(part).stream().collect(Collectors.groupingBy(
						pem -> pem.getPartnumber(),
						Collectors.counting())));
    	partMap.put("pemById", ThingExplorer.getPEMsPartOnly(part).stream().collect(Collectors.toMap(
				Thing::getID,
				Thing::getPartnumber)));
    	partMap.put("pemIDToInParentId", ThingExplorer.getPEMsPartOnly(part).stream().collect(Collectors.toMap(
				Thing::getID,
				Thing::getInParentID)));
	}

	/**
	 * numberOfScrews counts a third stream of base screws and casts the long count to int.
	 */
	private void exportScrewInfo(Map<String, Object> partMap, Part part) {
    	Map<String, Object> screwsMap = new LinkedHashMap<String, Object>();
    	partMap.put("screwList", screwsMap);
    	ThingInterrogator.getBaseScrewList(part)
    			.entrySet()
    			.stream()
    			.forEach(entry -> screwsMap.put(entry.getKey(), entry.getValue()));

    	Map<String, Object> screwsByIdMap = new LinkedHashMap<String, Object>();
    	partMap.put("screwById", screwsByIdMap);
    	ThingExplorer.streamBaseScrews(part).forEach(screw -> {
    		screwsByIdMap.put(screw.getID(), screw.getPartnumber());
    	});

    	Map<String, Object> screwsToInParentIdMap = new LinkedHashMap<String, Object>();
    	partMap.put("screwToInParentId", screwsToInParentIdMap);
    	ThingExplorer.streamBaseScrews(part).forEach(screw -> {
    		screwsToInParentIdMap.put(screw.getID(), screw.getInParentID());
    	});
    	partMap.put("numberOfScrews", (int) ThingExplorer.streamBaseScrews(part).count());
	}
    
	/**
	 * Writes the same four treatment flags for the assembly and for each part, through their
	 * common Thing3D type.
	 */
	private void addMetalTreatmentInfo(Map<String, Object> partMap, Thing3D thing3D) {
		partMap.put("chemFilm", ThingInterrogator.isChemFilm(thing3D));
		partMap.put("tinPlating", ThingInterrogator.isTinPlated(thing3D));
		partMap.put("passivation", ThingInterrogator.isPassivation(thing3D));
		partMap.put("tumblerFinish", ThingInterrogator.hasTumblerFinish(thing3D));
	}

	/**
	 * Uses the Builder-set fields. build() checks only assembly, inquiryType and extractor, but
	 * this path also reads the design-check results in makeOrderMap.
	 */
	public String post() {
		return postEnclosureToServer(assembly, inquiryType, fileName, designCheckInfo, serverAddress);
	}

	/**
	 * Every with-method sets a field on the one Orderer2 made in the constructor, and build()
	 * returns that same object, so setters called after build() still change it.
	 */
	public static class Builder {
		private Orderer2 orderer;

		public Builder() {
			orderer = new Orderer2();
		}

		public Builder withAssembly(Assembly assembly) {
			orderer.assembly = assembly;
			return this;
		}

		public Builder withFileName(String fileName) {
			orderer.fileName = fileName;
			return this;
		}

		public Builder withServerAddress(String serverAddress) {
			orderer.serverAddress = serverAddress;
			return this;
		}

		public Builder withDesignCheckResults(DesignCheckResults designCheckResults) {
			orderer.designCheckInfo = designCheckResults;
			return this;
		}

		public Builder withInquiryType(InquiryType inquiryType) {
			orderer.inquiryType = inquiryType;
			return this;
		}

		/**
		 * These three values reach the server only for unknown machined parts.
		 */
		public Builder withUserInput(String rfqNumber, String jceNumber, String partName) {
			orderer.rfqNumber = rfqNumber;
			orderer.jceNumber = jceNumber;
			orderer.estimatePartName = partName;
			return this;
		}

		public Builder withFeatureExtractor(CNCFeatureExtractor extractor) {
			orderer.extractor = extractor;
			return this;
		}

		public Orderer2 build() throws InvalidOrdererParametersException {
			// fileName, serverAddress and the design-check results are not checked here, so they
			// may still be null after build().
			if (orderer.assembly == null || orderer.inquiryType == null || orderer.extractor == null) {
				throw new InvalidOrdererParametersException();
			}

			return orderer;
		}

	}

}
