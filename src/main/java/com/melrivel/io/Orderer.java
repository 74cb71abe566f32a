/*
 * Checks an assembly design, builds a description of it as a nested map, and posts it to the
 * server as a multipart HTTP form. The path runs from checkDesignAndPostEnclosure to
 * postEnclosureToServer, which adds the inquiry flags. It then calls makeOrderMap, which calls
 * makePartMap for each non-hardware part. convertMapToEntity flattens the nested maps into
 * bracketed field names, and the serialized assembly goes in a "pda" field.
 * postEnclosureAndQuestionToServer reuses the same order map to send a user question, optionally
 * with the design file and the local debug logs. Every method is static and the only state they
 * share is the maps and builder passed between them.
 */
package com.melrivel.io;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.ResultHandlerManagerFactory;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designerAPI.AssemblyWriter;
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
import com.melrivel.things.thing2d.visitors.CheckAndFixCloseBackgroundColorsVisitor;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldCollector;
import com.melrivel.things.welds.legacy.WeldCollector_v1;
import com.melrivel.things.welds.legacy.WeldSetupCalculator_v1;
import com.melrivel.things.welds.legacy.Weld_v1;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.Constants;
import com.melrivel.utils.Registration;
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
import java.util.UUID;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Holds only static methods and the nested InquiryType enum, so callers use it without creating an
 * instance.
 */
public class Orderer {
    /**
     * Each constant is turned into three form flags (estimate, deferred, updated) by
     * postEnclosureToServer, so adding a constant also needs a new case there.
     */
    public enum InquiryType {
        ESTIMATE,
        ORDER,
        DEFER,
        UPDATED_ESTIMATE,
        UPDATED_ORDER,
        UPDATED_DEFER,
    }

    /**
     * Send the completed or partial assembly design to the web server
     *
     * @param inquiryType    whether this is a normal, updated or deferred
     *                       estimate or order.
     * @param partIDsToPost  is null when we're posting a full enclosure
     *                       or a non null list of parts that need to be posted.
     * @param root           the designer's thing tree root object: probably
     *                       an Assembly
     * @param rendererParent the 2D or 3D designer
     */
    public static void checkDesignAndPostEnclosure(InquiryType inquiryType,
                                                   List<String> partIDsToPost,
                                                   Optional<Thing3D> root,
                                                   RendererParent rendererParent) {
        // Anything other than a present Assembly, including an empty Optional or a non-Assembly
        // Thing3D, goes to the "Must have an enclosure" message.
        if (root.isPresent() && root.get() instanceof Assembly) {
            Assembly mainAssembly = (Assembly) root.get();


            // Colors are adjusted before the design check, so the check and the posted design both
            // see the fixed colors.
            CheckAndFixCloseBackgroundColorsVisitor.performOn(mainAssembly);

            // The same check results are used twice: shown to the user here and later exported
            // into the order map and used to compute its "DesignCheck" flag.
            DesignCheckResults designCheckInfo = Thing3DDesignChecker.doFullDesignCheck(mainAssembly);
            // The dialog lets the user see the results and returns the outcome; only FAILED stops
            // the post, so any other outcome continues.
            DesignCheckResults.RESULT result = HelperDialogs.viewDesignCheckInfoAndDecide(rendererParent.getParentAwtWindow(), rendererParent, designCheckInfo);
            if (result != DesignCheckResults.RESULT.FAILED) {
                // When registration is not confirmed, nothing is posted and no further message is
                // shown from this method.
                if(Registerer.checkRegistration(rendererParent.getParentAwtWindow())) {
                    //esitmate/order dialog should appear near designer window
                    IFileManager fileManager = Guicer.make(IFileManager.class);
                    String tempFileName;
                    // The save file name is sent to the server as "fileName"; a design never saved
                    // is reported as "unsaved".
                    if (fileManager.getSaveFile() == null) {
                        tempFileName = "unsaved";
                    } else {
                        tempFileName = fileManager.getSaveFile().getName();
                    }
                    String fileName = tempFileName;
                    // 1 is the index of the "Retry" option
                    int result2 = 1;
                    int count = 0;
                    // The loop ends on a non-empty response, when the user picks "Ok" (index 0) or
                    // closes the dialog (-1), or after five failed attempts, since count rises
                    // only on failure.
                    while (result2 == 1 && count < 5) {
                        String orderResponse;
                        // A null list means the whole enclosure; the other overload derives the
                        // part IDs from the assembly's non-hardware parts.
                        if (partIDsToPost == null) {
                            orderResponse = postEnclosureToServer(mainAssembly, inquiryType,
                                    fileName, designCheckInfo, "/jdesigner/order.php");
                        } else {
                            orderResponse = postEnclosureToServer(mainAssembly, partIDsToPost, inquiryType,
                                    fileName, designCheckInfo, "/jdesigner/order.php");
                        }
                        // A non-empty response is taken as a URL and opened in the system browser,
                        // which is how the user reaches the estimate or order page.
                        if (!orderResponse.isEmpty()) {
                            result2 = 0;
                            BareBonesBrowserLaunch.openURL(orderResponse);
                        } else {
                            String[] options = {"Ok", "Retry"};

                            // The returned option index drives the loop: 1 for "Retry" repeats the
                            // post, and any other value ends it.
                            result2 = JOptionPane.showOptionDialog(rendererParent.getParentAwtWindow(),
                                                                   Constants.ConnectionErrorMessage, "Connection Error",
                                                                   JOptionPane.OK_CANCEL_OPTION,
                                                                   JOptionPane.ERROR_MESSAGE, null, options, 0);
                            Logger.getInstance().addEntry("debug", "Unable to connect to server");
                            ++count;
                        }
                                        }
                }
            } else {
                // Reached only when the dialog returned FAILED.
                DialogHelper.showMessageDialog(null, "There were problems with the design. Please correct them and try again.", "Missing Enclosure", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // Passing null as the parent leaves placement of the message to the dialog helper
            // rather than tying it to the designer window.
            DialogHelper.showMessageDialog(null, "Must have an enclosure to estimate", "Missing Enclosure", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Sends a free-text question together with the same order information used for quotes, and
     * returns the server's response text.
     */
    public static String postEnclosureAndQuestionToServer(Assembly assembly, String question, String fileName, boolean includeLogs, boolean includeCase) {
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Without a part list, makeOrderMap quotes every non-hardware part, and the check results
        // come fresh from ThingInterrogator rather than from an earlier dialog.
        convertMapToEntity(makeOrderMap(assembly, fileName, ThingInterrogator.getDesignCheckInfo(assembly)), entity, Optional.empty());
        if (includeCase) {
            // The serialized assembly is attached under "pda" only on request; the order posts
            // always include it.
            HttpWriter.addEntry(entity, "pda", AssemblyWriter.writeAssembly(assembly));
        }
        if (includeLogs) {
            // Log files are read in order debug.0.log, debug.1.log and so on from the data
            // directory, stopping at the first missing number, so a gap hides any later files.
            Integer logNum = 0;
            String fName = "debug." + logNum.toString() + ".log";
            String NL = Constants.eol;
            File f = new File(DataDirs.getDataDir(), fName);
            // The loop condition checks that the file exists, so the FileNotFoundException branch
            // is reached only if the file disappears between that check and the open.
            while (f.exists()) {
                StringBuilder text = new StringBuilder();
                try {
                    Scanner scanner = new Scanner(new FileInputStream(f));
                    try {
                        while (scanner.hasNextLine()) {
                            text.append(scanner.nextLine()).append(NL);
                        }
                    } finally {
                        scanner.close();
                    }
                    // Each log is sent as its own form field named after its file, for example
                    // "debug.1.log", with lines rejoined using the platform line ending.
                    HttpWriter.addEntry(entity, fName, text.toString());
                    logNum++;
                    fName = "debug." + logNum.toString() + ".log";
                    f = new File(DataDirs.getDataDir(), fName);
                } catch (FileNotFoundException ex) {
                    // Breaking here stops reading further logs but still sends the question and
                    // whatever logs were already added.
                    Logger.getInstance().addEntry("silly", "Should never happen, already checked for file " + fName);
                    break;
                }
            }

        }

        // The question is added last, after the order fields and any logs, and the post uses the
        // fixed timeout given here rather than the configured quote timeout.
        HttpWriter.addEntry(entity, "question", question);
        return HttpWriter.writeMultipart(entity, "/jdesigner/question.php", 3000);

    }


    /**
     * posts full enclosure to estimate or order url address
     *
     * @param inquiryType whether this is an updated estimate an order, etc.
     */
    public static String postEnclosureToServer(Assembly assembly, InquiryType inquiryType, String fileName, DesignCheckResults designCheckInfo, String serverAddress) {
        // Quotes every non-hardware part by passing all their IDs, which gives the same result as
        // a caller-built list naming every part.
        List<String> partIDs = ThingInterrogator.getNonHardwareParts(assembly).stream()
                .map(part -> part.getID()).collect(Collectors.toList());
        return postEnclosureToServer(assembly, partIDs, inquiryType, fileName, designCheckInfo, serverAddress);
    }

    /**
     * posts full enclosure "pda" and the order information for the parts to be estimated/ordered.
     *
     * @param partIDs      IDs of parts to be estimated/ordered
     * @param inquiryType  whether this is an updated estimate an order, etc.
     * @return the server's response
     */
    public static String postEnclosureToServer(Assembly assembly, List<String> partIDs,
                                               InquiryType inquiryType, String fileName,
                                               DesignCheckResults designCheckInfo,
                                               String serverAddress) {

        // Setup the multi-part HTTP POST request
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Logging happens before the request is built, so a failed post still leaves a record of
        // what was attempted.
        Logger.getInstance().addEntry("silly", String.format("==== posting enclosure %s to the server as a %s ====", fileName, inquiryType.toString()));
        // Each case sets all three flags, so the server always receives all of them; for example,
        // UPDATED_DEFER sends estimate 0, deferred 1 and updated 1, and ORDER sends 0 for all
        // three.
        switch (inquiryType) {
            case ESTIMATE -> {
                HttpWriter.addEntry(entity, "estimate", "1");
                HttpWriter.addEntry(entity, "deferred", "0");
                HttpWriter.addEntry(entity, "updated", "0");
            }
            case ORDER -> {
                //order
                HttpWriter.addEntry(entity, "estimate", "0");
                HttpWriter.addEntry(entity, "deferred", "0");
                HttpWriter.addEntry(entity, "updated", "0");
            }
            case DEFER -> {
                HttpWriter.addEntry(entity, "estimate", "0");
                HttpWriter.addEntry(entity, "deferred", "1");
                HttpWriter.addEntry(entity, "updated", "0");
            }
            case UPDATED_ESTIMATE -> {
                HttpWriter.addEntry(entity, "estimate", "1");
                HttpWriter.addEntry(entity, "deferred", "0");
                HttpWriter.addEntry(entity, "updated", "1");
            }
            case UPDATED_ORDER -> {
                HttpWriter.addEntry(entity, "estimate", "0");
                HttpWriter.addEntry(entity, "deferred", "0");
                HttpWriter.addEntry(entity, "updated", "1");
            }
            case UPDATED_DEFER -> {
                HttpWriter.addEntry(entity, "estimate", "0");
                HttpWriter.addEntry(entity, "deferred", "1");
                HttpWriter.addEntry(entity, "updated", "1");
            }
            // With all six constants handled above, this branch runs only if a constant is added
            // without a matching case, and then no flags are sent.
            default -> {
                Logger.getInstance().addEntry("debug", "programmer missed case");
            }
        }

        // Order fields are added after the flags and before the "pda" design, so the form parts
        // keep that sequence.
        convertMapToEntity(makeOrderMap(assembly, partIDs, fileName, designCheckInfo), entity, Optional.empty());
        HttpWriter.addEntry(entity, "pda", AssemblyWriter.writeAssembly(assembly));
        // The timeout comes from Config, unlike the question post, which uses a fixed value.
        String ret = HttpWriter.writeMultipart(entity, serverAddress, Config.Instance().getQuoteTimeout());
        // Both null and empty responses count as failure here; either is returned unchanged to the
        // caller.
        if ((ret != null) && (!ret.isEmpty())) {
            Logger.getInstance().addEntry("silly", "==== posted enclosure " + fileName
                    + " as " + inquiryType.toString() + "====");
            Logger.getInstance().addEntry("silly", "response: " + ret.toString());
        } else {
            Logger.getInstance().addEntry("debug", "==== failed to post enclosure "
                            + fileName + " to server as " + inquiryType.toString() + " ====");
        }
        return ret;
    }


    /**
     * helper method to recursively add elements to entity
     *
     * @param prefix that lists nested parents, for example "pieceParts[id]"
     *               means that entityMap represents the piece part with that id.
     */
    protected static void convertMapToEntity(Map<String, Object> entityMap,
                                             MultipartEntityBuilder entity,
                                             Optional<String> prefix) {

        // Walks the map once and writes one form field per leaf value, so nested maps become a
        // flat list of fields.
        entityMap.entrySet().forEach(entry -> {
            String newPrefix = "";
            // Top-level keys are used as they are; nested keys are wrapped in brackets, so
            // "pieceParts" → id "p1" → "width" becomes the field "pieceParts[p1][width]".
            if (!prefix.isPresent()) {
                newPrefix = entry.getKey();
            } else {
                newPrefix = prefix.get() + "[" + entry.getKey() + "]";
            }

            // A Map value is recursed into with the longer prefix and produces no field of its
            // own, so an empty nested map sends nothing.
            if (entry.getValue() instanceof Map) {
                convertMapToEntity((Map<String, Object>)
                                          entry.getValue(), entity, Optional.of(newPrefix));
            } else {
                // A null value is sent as the text "NULL" rather than skipped, so the field name
                // still reaches the server.
                if (entry == null || entry.getValue() == null) {
                    HttpWriter.addEntry(entity, newPrefix, "NULL");
                } else {
                    HttpWriter.addEntry(entity, newPrefix, entry.getValue().toString());
                }
            }
        });
    }


    /**
     * Convenience overload that marks every non-hardware part of the assembly for quoting.
     */
    public static Map<String, Object> makeOrderMap(Assembly assembly,
                                                   String fileName,
                                                   DesignCheckResults designCheckInfo) {
        List<String> partIDs = new ArrayList<>();
        List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
        for (Part part : parts) {
            partIDs.add(part.getID());
        }
        return makeOrderMap(assembly, partIDs, fileName, designCheckInfo);
    }


    /**
     * This method describes each piece of info we collect from an assembly
     * and parts during the quote process.
     *
     * @param partIDs IDs of the parts to be quoted
     * @return a map of all the things to post to the server
     */
    public static Map<String, Object> makeOrderMap(Assembly assembly,
                                                   List<String> partIDs,
                                                   String fileName,
                                                   DesignCheckResults designCheckInfo) {
        // A LinkedHashMap keeps insertion order, so fields are posted in the order they are put
        // below.
        final Map<String, Object> orderMap = new LinkedHashMap<>();

        Config conf = Config.Instance();
        Registration reg = conf.getRegistration();
        //enclosure information
        orderMap.put("templateID", ThingInterrogator.getDesignID(assembly));
        orderMap.put("projectID", ThingInterrogator.getProjectID(assembly));
        orderMap.put("fileName", fileName);
        orderMap.put("displayName", ThingInterrogator.getDisplayName(assembly));
        // The designer version, commit hash and version values are fixed text sent as they are
        // with every post.
        orderMap.put("designer_version", "4.8.11");
        orderMap.put("commit_hash", "4adbd32dbd82b3488a8427b329c7f797c2bc9412");
        orderMap.put("version", "1007");
        orderMap.put("InParentID", assembly.getInParentID());
        orderMap.put("os", String.format("Os: %s arch: %s version: %s",
                System.getProperty("os.name"), System.getProperty("os.arch"),
                System.getProperty("os.version")));

        orderMap.put("quoteType", Constants.quoteType);

        // This manager selects the results it treats as severe order errors; its outcome feeds
        // only the "DesignCheck" flag below.
        ResultHandlerManager severeErrorManager = ResultHandlerManagerFactory
                .createOrderErrorNonInteractiveManager();

        orderMap.put("designCheckResults",
                DesignCheckExporting.getDesignCheckMap(designCheckInfo));

        DesignCheckResults severeErrorResult =
                severeErrorManager.collectHandlerResults(designCheckInfo);

        // True when the severe-error manager found nothing, so a design with only lesser warnings
        // still reports true.
        orderMap.put("DesignCheck", severeErrorResult.isEmpty());

        orderMap.put("ScreenResolutionNotTrusted", Constants.ScreenResolutionNotTrusted);

        //customer information
        orderMap.put("customerUnits", ThingInterrogator.getPDUnits(assembly));
        orderMap.put("customerName",  reg.getName());
        orderMap.put("customerPhone", reg.getPhone());
        orderMap.put("customerEmail", reg.getEmail());
        orderMap.put("customerCompany", reg.getCompany());
        orderMap.put("customerCountry", reg.getCountry());

        // Width, depth and height come from the X, Y and Z extents of the assembly's 3D bounds, in
        // that order.
        final Bounds3D bounds = ThingInterrogator.get3DBounds(assembly);
        orderMap.put("assemblyWidth", bounds.getXWidth());
        orderMap.put("assemblyDepth", bounds.getYWidth());
        orderMap.put("assemblyHeight", bounds.getZWidth());

        //hole info
        final int num = ThingInterrogator.getNumberCutouts(assembly);
        orderMap.put("numberOfHoles", num);

        orderMap.put("numberOfCountersinks",
                ThingInterrogator.getNumberCountersinks(assembly));
        // Collectors.toMap throws IllegalStateException on duplicate keys and NullPointerException
        // on null values, so each ID-keyed map here relies on unique IDs and non-null values.
        orderMap.put("cskById",
                ThingExplorer.getCirclesWithCountersinks(assembly).stream()
                        .collect(Collectors.toMap(c -> c.getID(),
                                c -> c.getCountersink().toString())));
        orderMap.put("cskIdToInParentID",
                ThingExplorer.getCirclesWithCountersinks(assembly).stream()
                        .collect(Collectors.toMap(c -> c.getID(),
                                c -> c.getInParentID())));

        orderMap.put("numberOfDrilledHoles",
                ThingInterrogator.getNumberDrilledHoles(assembly));
        orderMap.put("drilledHoleById",
                ThingExplorer.getCirclesWithDrilledHoles(assembly)
                        .stream()
                        .collect(Collectors.toMap(c -> c.getID(),
                                c -> c.getDrilledHole().toString())));
        orderMap.put("drilledHoleIDToInParentId",
                ThingExplorer.getCirclesWithDrilledHoles(assembly)
                        .stream()
                        .collect(Collectors.toMap(c -> c.getID(),
                                c -> c.getInParentID())));

        orderMap.put("numberOfTappedHoles",
                ThingInterrogator.getNumberTappedHoles(assembly));
        orderMap.put("tappedHoleById",
                ThingInterrogator.getCirclesWithTappedHoles(assembly)
                        .stream()
                        .collect(Collectors.toMap(c -> c.getID(),
                                c -> c.getTappedHole().toString())));
        orderMap.put("tappedHoleIDToInParentId",
                ThingInterrogator.getCirclesWithTappedHoles(assembly)
                        .stream()
                        .collect(Collectors.toMap(c -> c.getID(),
                                c -> c.getInParentID())));

        // The copy into a new map lets convertMapToEntity recurse into it and send one field per
        // entry, such as "pemList[<key>]".
        orderMap.put("pemList",
                ThingExplorer.getPEMList(assembly)
                        .entrySet()
                        .stream()
                        .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue())));

        // The PEM data comes as three views: counts per key, part number per PEM ID, and in-parent
        // ID per PEM ID.
        orderMap.put("pemById",
                ThingExplorer.getPEMs(assembly).stream()
                        .collect(Collectors.toMap(p -> p.getID(),
                                                  p -> p.getPartnumber())));

        orderMap.put("pemByIdToInParentId",
                ThingExplorer.streamPEMs(assembly)
                        .collect(Collectors.toMap(p -> p.getID(),
                                p -> p.getInParentID())));


        orderMap.put("screwList",
                ThingInterrogator.getScrewList(assembly)
                                 .entrySet()
                                 .stream()
                                 .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue())));


        orderMap.put("screwIDToInParentId",
                ThingInterrogator.streamScrews(assembly).collect(Collectors.toMap(p -> p.getID(),
                                                                                      p -> p.getInParentID())));

        orderMap.put("nutList",
                ThingInterrogator.getLooseNutList(assembly)
                        .entrySet()
                        .stream()
                        .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue())));

        //ID -> type
        Map<String, String> looseNutsByID = ThingInterrogator.getLooseNutsByID(assembly);

        // Nut in-parent IDs are fresh random UUIDs on each call, so two posts of the same design
        // send different values.
        orderMap.put("nutsByID", looseNutsByID);
        //map each nut ID to a random in-parent ID
        orderMap.put("nutsToInParentID",
                looseNutsByID.keySet().stream()
                        .collect(Collectors.toMap(n -> n, n -> UUID.randomUUID().toString())));


        // Hardware quantities are sent one field per hardware key, as with the other lists.
        orderMap.put("hardwareList",
                ThingInterrogator.getHardwareQuantityMap(assembly)
                        .entrySet()
                        .stream()
                        .collect(Collectors.toMap(Map.Entry::getKey,
                                e -> e.getValue())));

        orderMap.put("numberOfSilkscreenSides", ThingInterrogator.getNumberSilkscreenSetups(assembly));
        orderMap.put("numberOfDotPeening", ThingInterrogator.getNumberDotPeening(assembly));
        orderMap.put("numberOfRubberStamping", ThingInterrogator.getNumberRubberStamping(assembly));

        // store the number of welds used.
        orderMap.put("numberOfTackWelds", ThingInterrogator.getNumberTackWelds(assembly));
        orderMap.put("numberOfSpotWelds", ThingInterrogator.getNumberSpotWelds(assembly));
        orderMap.put("lengthOfSeamWelds", ThingInterrogator.getLengthOfSeamWelds(assembly));

        // Adds the same four metal treatment flags at assembly level that makePartMap adds per
        // part, checked on the whole assembly here.
        addMetalTreatmentInfo(orderMap, assembly);
        orderMap.put("numOfUserBrackets", ThingInterrogator.getUserAddedBrackets(assembly).size());

        // Adds "weldedParts" only when at least one weld links two parts.
        addWeldPartsInfo(assembly, orderMap);

        // Every non-hardware part is described, not just those in partIDs; makePartMap marks
        // unrequested parts with quoteThis false and quantity 0.
        final List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
        final Map<String, Object> piecePartsMap = new LinkedHashMap<>();
        orderMap.put("pieceParts", piecePartsMap);
        for (Part part : parts) {
            Map<String, Object> partMap = makePartMap(partIDs, part);
            piecePartsMap.put(part.getID(), partMap);
        }

        // Only the assembly's own notes go here; part and face notes go into each part's
        // "partNotes".
        orderMap.put("assemblyNotes", assembly.getNotes().stream()
                                              .collect(Collectors.toMap(Note::getId, Note::getNote)));
        return orderMap;

    }

    /**
     * Builds a map from a part ID to the distinct IDs of parts it is welded to, keyed by each
     * weld's first part only.
     */
    private static void addWeldPartsInfo(Assembly assembly, Map<String, Object> orderMap) {
        List<Weld> welds = WeldCollector.getExistingWeldsInThing3D(assembly);
        HashMap<String, List<String>> weldedParts = new HashMap<>();

        for (Weld weld : welds) {
            // Welds missing either part are skipped, since both Optionals must be present to
            // record a pair.
            weld.getPart().ifPresent( part ->
                    weld.getOtherPart().ifPresent( otherPart -> {
                        // The contains check keeps each other-part ID once per part, even when
                        // several welds join the same pair.
                        if (weldedParts.containsKey(part.getID())) {
                            List<String> otherParts = weldedParts.get(part.getID());
                            if (!otherParts.contains(otherPart.getID())) {
                                otherParts.add(otherPart.getID());
                            }

                        } else {
                            List<String> otherParts = new ArrayList<>();
                            otherParts.add(otherPart.getID());
                            weldedParts.put(part.getID(), otherParts);
                        }
                    })
            );
        }

        // Leaving the key out when there are no welded pairs means the server receives no
        // "weldedParts" fields at all, rather than an empty entry.
        if (!weldedParts.isEmpty()) {
            orderMap.put("weldedParts", weldedParts);
        }
    }


    /**
     * Builds the nested description of one part; the keys here become
     * "pieceParts[<partID>][<key>]" fields once flattened.
     */
    public static Map<String, Object> makePartMap(List<String> partIDs,
                                                  Part part) {
        Map<String, Object> partMap = new LinkedHashMap<>();
        // Membership in partIDs decides quoting; for example, with partIDs ["a"], part "a" gets
        // quantity 1 and part "b" gets quantity 0 but is still fully described.
        boolean quoteThis = partIDs.contains(part.getID());
        partMap.put("quoteThis", quoteThis);
        // quantity is 1 for parts being quoted, 0 otherwise
        partMap.put("quantity", quoteThis ? 1 : 0);
        partMap.put("name", part.getDisplayName());
        partMap.put("designerName", part.getName());
        partMap.put("displayName", part.getDisplayName());
        partMap.put("VersionID", part.getVersionID());
        partMap.put("InParentID", part.getInParentID());

        // Flat bounds are taken for every part but used only in the sheet branch, where X and Y
        // give the flat width and height.
        Bounds3D bounds = ThingInterrogator.getFlatBounds(part);
        // Sheet parts send flat size, thickness, gauge and bend data; other parts send
        // isSheetMetal false, zero bends and an extruded length instead.
        if (ThingInterrogator.isSheetPart(part)) {
            part.getParentAssembly().ifPresent( a ->
                    partMap.put("DesignID", a.getDesignID()));
            partMap.put("width", bounds.getXWidth());
            partMap.put("height", bounds.getYWidth());
            partMap.put("isSheetMetal", true);
            partMap.put("thickness", ThingInterrogator.getThicknessOfSheetPart(part));
            partMap.put("gauge", ThingInterrogator.getGaugeOfSheetPart(part));
            partMap.put("numberOfBends", ThingInterrogator.getNumberOfBends(part, true));
            Map<String, Object> bendsByIdMap = new LinkedHashMap<>();
            partMap.put("bendsById", bendsByIdMap);
            // Bends are streamed twice, once for display names and once for in-parent IDs, giving
            // two maps with the same keys.
            ThingExplorer.streamBends(part).forEach(bend -> {
                bendsByIdMap.put(bend.getID(), bend.getDisplayName());
            });

            Map<String, Object> bendsToInParentIdMap = new LinkedHashMap<>();
            partMap.put("bendsToInParentId", bendsToInParentIdMap);
            ThingExplorer.streamBends(part).forEach(bend -> {
                bendsToInParentIdMap.put(bend.getID(), bend.getInParentID());
            });

            // Each bend group becomes a nested map with its own in-parent ID and a map of its
            // bends' in-parent IDs, so it flattens to fields like
            // "bendGroupsToBends[<groupID>][bendsToInParentId][<bendID>]".
            Map<String, Object> bendGroupsMap = new LinkedHashMap<>();
            partMap.put("bendGroupsToBends", bendGroupsMap);
            part.getBendGroups().getBendGroups().forEach(bendGroup -> {
                Map<String, Object> bendGroupMap = new LinkedHashMap<>();
                bendGroupsMap.put(bendGroup.getID(), bendGroupMap);
                Map<String, Object> bendsInGroupsToInParentIdMap = new LinkedHashMap<>();
                bendGroupMap.put("bendGroupInParentId", bendGroup.getInParentID());
                bendGroupMap.put("bendsToInParentId", bendsInGroupsToInParentIdMap);
                bendGroup.getBends().stream().forEach(bend -> {
                    bendsInGroupsToInParentIdMap.put(bend.getID(), bend.getInParentID());
                });
            });
        } else {
            partMap.put("isSheetMetal", false);
            partMap.put("numberOfBends", 0);
            partMap.put("length", ThingInterrogator.getLengthOfExtrudedPart(part));
        }

        partMap.put("color", ThingInterrogator.getColorOfPart(part));
        partMap.put("material", ThingInterrogator.getMaterialName(part));
        addMetalTreatmentInfo(partMap, part);

        // Each pocket becomes a nested map keyed by its ID, with its size, depth and in-parent ID
        // from makePocketMap.
        partMap.put("pocketsById", ThingExplorer.streamPockets(part).collect(
                Collectors.toMap(Thing::getID,
                        pocket -> makePocketMap(pocket))));

        partMap.put("numberOfHoles", ThingInterrogator.getNumberCutouts(part));
        partMap.put("numberOfPEMs", ThingInterrogator.getNumberPEMs(part));
        Map<String, Object> maskingMap = new LinkedHashMap<>();
        partMap.put("masking", maskingMap);
        // Masking entries are keyed by the mask's in-parent ID, and each records its class's
        // simple name and its rectangle's width and height.
        ThingInterrogator.getMasking(part).keySet().stream().forEach(m -> {
            Map<String, Object> maskMap = new LinkedHashMap<>();
            maskingMap.put(m.getInParentID(), maskMap);
            maskMap.put("type", m.getClass().getSimpleName());
            Rectangle2D r = m.getRectBounds();
            maskMap.put("width", r.getWidth());
            maskMap.put("height", r.getHeight());
        });

        Map<String, Object> screwsMap = new LinkedHashMap<>();
        partMap.put("screwList", screwsMap);
        ThingInterrogator.getScrewList(part)
                .entrySet().stream()
                .forEach(entry -> {
                    screwsMap.put(entry.getKey(), entry.getValue());
                });

        Map<String, Object> screwsByIdMap = new LinkedHashMap<>();
        partMap.put("screwById", screwsByIdMap);
        // Only screws in the part itself are listed by ID here, while "screwList" above comes from
        // the broader getScrewList call.
        ThingInterrogator.getScrewsInPartOnly(part).stream().forEach(screw -> {
            screwsByIdMap.put(screw.getID(), screw.getPartnumber());
        });

        Map<String, Object> screwsToInParentIdMap = new LinkedHashMap<>();
        partMap.put("screwToInParentId", screwsToInParentIdMap);
        ThingInterrogator.getScrewsInPartOnly(part).stream().forEach(screw -> {
            screwsToInParentIdMap.put(screw.getID(), screw.getInParentID());
        });

        partMap.put("nutList",
                ThingInterrogator.getLooseNutList(part).entrySet().stream().collect(
                        Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue())));

        //ID -> type
        Map<String, String> looseNutsByID =
                ThingInterrogator.getLooseNutsByID(part);

        // As at assembly level, each loose nut gets a new random in-parent ID on every call.
        partMap.put("nutsByID", looseNutsByID);
        //map each nut ID to a random in-parent ID
        partMap.put("nutsToInParentID",
                looseNutsByID.keySet().stream()
                        .collect(Collectors.toMap(nut -> nut,
                                nut -> UUID.randomUUID().toString())));

        partMap.put("numberOfScrews", ThingInterrogator.getNumberScrews(part));

        partMap.put("numberOfSilkscreenSides", ThingInterrogator.getNumberSilkscreenSetups(part));
        partMap.put("numberOfDotPeening", ThingInterrogator.getNumberDotPeening(part));
        partMap.put("numberOfRubberStamping", ThingInterrogator.getNumberRubberStamping(part));

        // digitalPrint has IDs of 0 - N
        Map<String, Object> digitalPrintFacesMap = new LinkedHashMap<>();
        partMap.put("DigitalPrintFace", digitalPrintFacesMap);
        final List<Point2D.Double> widthHeights = ThingInterrogator
                .getWidthHeightsForDirectPrinting(part);
        // Digital print faces are keyed "0" to "N-1" in list order; for example, two width and
        // height points give the keys "0" and "1", each holding width_x and width_y.
        final int num = widthHeights.size();
        if (num > 0) {
            for (int index = 0; index < num; ++index) {
                Map<String, Object> digitalPrintFaceMap = new LinkedHashMap<>();
                digitalPrintFacesMap.put(Integer.toString(index), digitalPrintFaceMap);

                final Point2D pt = widthHeights.get(index);
                digitalPrintFaceMap.put("width_x", pt.getX());
                digitalPrintFaceMap.put("width_y", pt.getY());
            }
        }

        partMap.put("numberOfGraphicsToFix", ThingInterrogator.getNumberOfGraphicsThatNeedFixing(part));

        // Spot and tack quantities are cast to int counts, while seam quantity is sent uncast as a
        // length.
        partMap.put("numberOfSpotWelds", (int) WeldCollector_v1.getQuantityInThing3D(part, Weld_v1.WELD_TYPE.SPOT));
        partMap.put("numberOfTackWelds", (int) WeldCollector_v1.getQuantityInThing3D(part, Weld_v1.WELD_TYPE.TACK));
        partMap.put("lengthOfSeamWelds", WeldCollector_v1.getQuantityInThing3D(part, Weld_v1.WELD_TYPE.SEAM));
        partMap.put("numberOfSeamWelds", WeldCollector_v1.getNumberSeamWeldsInThing3D(part));

        // Per-target weld maps and setup counts are added only when the part has welds; otherwise
        // those keys are absent rather than empty.
        if (WeldCollector_v1.hasWelds(part)) {
            partMap.put("spotWelds", WeldCollector_v1.getWeldsPerTargetInThing3D(part, Weld_v1.WELD_TYPE.SPOT)
                    .entrySet().stream()
                    .collect(Collectors.toMap(entry -> entry.getKey().getID(),
                            entry -> entry.getValue().intValue())));
            partMap.put("tackWelds", WeldCollector_v1.getWeldsPerTargetInThing3D(part, Weld_v1.WELD_TYPE.TACK)
                    .entrySet().stream()
                    .collect(Collectors.toMap(entry -> entry.getKey().getID(), entry -> entry.getValue().intValue())));

            partMap.put("seamWelds", WeldCollector_v1.getWeldsPerTargetInThing3D(part, Weld_v1.WELD_TYPE.SEAM)
                    .entrySet().stream().collect(Collectors.toMap(entry -> entry.getKey().getID(), entry -> entry.getValue())));
            partMap.put("numberWeldSetups", WeldSetupCalculator_v1.getSetups(part));

        }
        // The cutting distance is sent as it is returned, for the part only.
        partMap.put("cuttingDistance", ThingInterrogator.getCuttingDistance(part));

        // countersinks
        partMap.put("numberOfCountersinks",
                ThingInterrogator.getNumberCountersinksInPartOnly(part));

        // map of circle IDs to countersinks
        partMap.put("cskById",
                ThingExplorer.getCirclesWithCountersinks(part).stream()
                        .collect(Collectors.toMap(Thing::getID,
                                c -> c.getCountersink().toString())));

        partMap.put("cskIDToInParentId",
                ThingExplorer.getCirclesWithCountersinks(part).stream()
                        .collect(Collectors.toMap(Thing::getID,
                                c -> c.getInParentID())));


        // drilled holes
        partMap.put("numberOfDrilledHoles",
                ThingInterrogator.getNumberDrilledHolesInPartOnly(part));

        // map of circle IDs to drilled holes
        partMap.put("drilledHoleById",
                ThingExplorer.getCirclesWithDrilledHoles(part).stream()
                        .collect(Collectors.toMap(Thing::getID,
                                c -> c.getDrilledHole().toString())));
        partMap.put("drilledHoleIDToInParentId",
                ThingExplorer.getCirclesWithDrilledHoles(part).stream()
                        .collect(Collectors.toMap(Thing::getID,
                                Thing::getInParentID)));

        // tapped holes
        partMap.put("numberOfTappedHoles",
                ThingInterrogator.getNumberTappedHolesPartOnly(part));

        partMap.put("tappedHoleById",
                ThingInterrogator.getCirclesWithTappedHoles(part).stream()
                        .collect(Collectors.toMap(Thing::getID,
                                c -> c.getTappedHole().toString())));
        partMap.put("tappedHoleIDToInParentId",
                ThingInterrogator.getCirclesWithTappedHoles(part).stream()
                        .collect(Collectors.toMap(Thing::getID,
                                Thing::getInParentID)));


        // Counts PEMs per part number, so two PEMs with the same part number give one entry with
        // the Long count 2.
        partMap.put("pemList",
                ThingExplorer.getPEMs(part).stream()
                        .collect(Collectors.groupingBy(pem -> pem.getPartnumber(),
                                Collectors.counting())));

        partMap.put("pemById",
                ThingExplorer.getPEMs(part).stream()
                        .collect(Collectors.toMap(Thing::getID,
                                                  Thing::getPartnumber)));

        partMap.put("pemIDToInParentId",
                ThingExplorer.getPEMs(part).stream()
                        .collect(Collectors.toMap(Thing::getID,
                                Thing::getInParentID)));


        // The hardware quantity map is stored directly, and convertMapToEntity sends one field per
        // entry.
        partMap.put("hardwareList",
                ThingInterrogator.getHardwareQuantityMap(part));

        // collect the part's notes and its faces' notes in one place
        Map<String, Object> partNotes = ThingInterrogator.getNotes(part).stream().collect(
                Collectors.toMap(Note::getId, Note::getNote));
        partMap.put("partNotes", partNotes);

        // Face notes are added into the same map as the part notes, so a face note with the same
        // ID as an earlier note replaces it.
        addFaceNotes(part, partNotes);

        // silkscreen colors keyed by their index
        Map<String, Object> silkscreenColorMap = new LinkedHashMap<>();
        partMap.put("silkscreenColorList", silkscreenColorMap);
        // Colors are numbered "0", "1" and so on in the set's iteration order.
        int index = 0;
        Set<String> colorList = ThingInterrogator.getSilkscreenColorList(part);
        for (String color : colorList) {
            silkscreenColorMap.put(Integer.toString(index++), color);
        }

        partMap.put("numOfUserBrackets", ThingInterrogator.getUserAddedBrackets(part).size());
        //max number of times this part can be ordered in a given design.
        partMap.put("maxQuantity", part.getMaxQuantity());

        return partMap;
    }


    /**
     * Adds the four treatment flags to any map, which lets the assembly and each part share the
     * same keys.
     */
    private static void addMetalTreatmentInfo(Map<String, Object> partMap, Thing3D thing3D) {
        partMap.put("chemFilm",        ThingInterrogator.isChemFilm(thing3D));
        partMap.put("tinPlating",      ThingInterrogator.isTinPlated(thing3D));
        partMap.put("passivation",     ThingInterrogator.isPassivation(thing3D));
        partMap.put("tumblerFinish",   ThingInterrogator.hasTumblerFinish(thing3D));
    }

    /**
     * Describes one pocket; its width, height and depth come from ThingInterrogator, and its
     * in-parent ID from the pocket itself.
     */
    private static Map<String, Object> makePocketMap(Thing2D pocket) {
        Map<String, Object> pocketMap = new LinkedHashMap<>();
        pocketMap.put("width", ThingInterrogator.getWidth(pocket));
        pocketMap.put("height", ThingInterrogator.getHeight(pocket));
        pocketMap.put("depth", ThingInterrogator.getDepth(pocket));
        pocketMap.put("inParentId", pocket.getInParentID());
        return pocketMap;
    }

    //Add the notes of every ThickFace and a line for each Thing2D note in it:
    //<type>(<x>,<y>) on <face name> :<note>
    private static void addFaceNotes(Part part, Map<String, Object> notesMap) {
        // Only faces that hold notes are visited, and nothing is added when there are none.
        final Set<ThickFace> facesWithNotes = ThingExplorer.getFacesWithNotesIn(part);
        if (!facesWithNotes.isEmpty()) {
            for (ThickFace f : facesWithNotes) {
                //Add Face notes
                if (f.getNotes() != null) {
                    // A face's own notes go in under their IDs with the note text unchanged.
                    if (!f.getNotes().isEmpty() && part != null) {
                        for (Note note : f.getNotes()) {
                            notesMap.put(note.getId(), note.getNote());
                        }
                    }
                }
                //Add flats note
                if (f.getFlats() != null && part != null) {
                    // Notes attached to 2D items on the face are gathered per item, so each item's
                    // position is computed once for all its notes.
                    Map<Thing2D, List<Note>> thing2DsWithNotes = ThingInterrogator.getThing2DsWithNotes(f);
                    for (Map.Entry<Thing2D, List<Note>> noteEntry : thing2DsWithNotes.entrySet()) {
                        // The item's local origin (0,0) is converted to root 2D coordinates, so
                        // the reported position is the item's origin rather than its center.
                        String simpleName = noteEntry.getKey().getClass().getSimpleName();
                        //convert the local origin to root 2D coordinates
                        final double[] v = noteEntry.getKey().toRoot2DCoords(new double[]{0, 0});
                        for (Note n : noteEntry.getValue()) {
                            // %f prints six decimals; for example, an origin at (1.5, 2) gives
                            // "<SimpleName>(1.500000,2.000000) on <face name> :<note>".
                            String str = String.format("%s(%f,%f) on %s :%s", simpleName, (new Double(v[0])),
                                    (new Double(v[1])), f.getName(), n.getNote());
                            notesMap.put(n.getId(), str);
                        }
                    }
                }
            }
        }
    }
}
