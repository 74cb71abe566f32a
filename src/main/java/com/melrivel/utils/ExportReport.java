/*
 * Builds plain-text quote reports and an HTML design-check summary for an Assembly, reading
 * everything through the statically imported ThingInterrogator helpers and ThingExplorer.
 * generateReport and generateAssemblyReport walk the same fixed sequence: header, screw-choice
 * banner, overall size, template parameters, assembly-wide summary, one block per distinct part,
 * then notes on the assembly, its parts and its faces. Both append to one StringBuilder using the
 * shared Constants.eol separator. generateReport returns a String and ends with design-check
 * errors; generateAssemblyReport returns the builder itself, has no design-check section and skips
 * metal-treatment lines for jig parts. generateDesignCheckReport nests warnings first, then all
 * other results, in HTML lists through three private helpers.
 */
package com.melrivel.utils;

import com.google.inject.Inject;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.notes.Note;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.units.user.UserUnitConverter;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.melrivel.designerAPI.ThingInterrogator.*;

/**
 * Holds no state besides the final converter, and every report call creates its own StringBuilder,
 * so one instance can produce repeated reports.
 */
public class ExportReport {

    /**
     * Injected converter whose only use here is roundToDisplayDigits on masking rectangle widths
     * and heights in the per-part sections.
     */
    private final UserUnitConverter userUnitConverter;

    @Inject
    public ExportReport(UserUnitConverter userUnitConverter) {
        this.userUnitConverter = userUnitConverter;
    }

    /**
     * Produces the full quote text for an assembly. savePath is only echoed on the first line;
     * nothing is read from or written to it. Most lines depend on a positive count or a non-empty
     * collection, so a bare assembly yields mostly headings. The text closes with a Design Check
     * Errors section taken from getDesignCheckInfo.
     */
    public String generateReport(Assembly assembly, String savePath) {

        String eol = Constants.eol;

        // The builder starts with the title text, so savePath is appended directly after "Quote
        // Report for ".
        StringBuilder report = new StringBuilder("Quote Report for ");

        report.append(savePath);
        report.append(eol);
        report.append("Template : ");
        // The header line has the form "Template : name rev revision ID designID", for example
        // "Template : Box rev 3 ID 42".
        report.append(getName(assembly));
        report.append(" rev ");
        report.append(getRevision(assembly));
        report.append(" ID ");
        report.append(assembly.getDesignID());
        report.append(eol);
        
        // The label ends its own line and the versions string follows on the next one. No break is
        // added after that string here, so the units block or the blank line below starts right
        // after it.
        report.append("Melrivel Designer Version: ");
        report.append(eol);
        report.append(getPDVersionsString(assembly));

        // The units note appears only when the assembly has stored units. getUnits supplies the
        // unit name shown in the sentence.
        if (assembly.getPdUnits() != null) {
            report.append(eol);
            report.append("Customer Worked in ");
            report.append(getUnits(assembly));
            report.append(" but you will see values converted to your designer units");
            report.append(eol);
        }
        report.append(eol);

        // getUserScrewChoices returns an enum, and each of the four named constants writes one
        // banner line. Any other constant reaches default, which logs to the debug channel and
        // writes no text, but the two line breaks after the switch are still appended. A null
        // result throws NullPointerException, as any Java switch on a null enum does.
        switch (getUserScrewChoices(assembly)) {
            case DEFINITIVE_CHOICE: {
                report.append("-- User made a screw choice --");
                break;
            }
            case NOT_OFFERED_CHOICE: {
                report.append("-- User was not presented a choice of screws ever --");
                break;
            }
            case NOT_OFFERED_CHOICE_AT_CREATION_BUT_COULD_HAVE_ALTERED_AFTER: {
                report.append("-- User was not presented a choice of screws on creation of enclosure --");
                break;
            }
            case OFFERED_BUT_NO_SELECTION: {
                report.append("-- User was presented with a screw option but selected the default. --");
                break;
            }
            default: {
                Logger.getInstance().addEntry("debug", "Programmer forgot a case for user screw choice.");
                break;
            }
        }
        report.append(eol);
        report.append(eol);

        // Overall size comes from the 3D bounds of the whole assembly, with x, y and z extents
        // labelled width, depth and height. String.format without a Locale uses the default locale
        // and two decimals, so an x extent of 123.456 prints as 123.46.
        Bounds3D bounds = get3DBounds(assembly);
        report.append(String.format("Overall Dimensions: width: %.2f, depth: %.2f, height: %.2f", bounds.getXWidth(), bounds.getYWidth(), bounds.getZWidth()));
        report.append(eol);

        report.append(eol);
        report.append("Parameters: ");
        report.append(eol);
        // Each template parameter is evaluated again by its label through the same parameter set.
        // Only finite values above zero are printed, so a parameter that evaluates to 0, a
        // negative number, NaN or infinity is left out. A value of 12.5 prints as "Label: 12.5",
        // preceded by a line break.
        for (Parameter parameter : assembly.getParser().getParameterSet().getTemplateParams()) {
            try {
                Double value = assembly.getParser().getParameterSet().parse(parameter.getLabel());
                if (!value.isInfinite() && !value.isNaN() && value > 0) {
                    report.append(eol);
                    report.append(parameter.getLabel());
                    report.append(": ");
                    report.append(value);
                    report.append(eol);
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("silly", "couldn't get value for parameter " + parameter.getLabel());
            }
        }
        report.append(eol);
        report.append("====== SUMMARY ======");
        report.append(eol);
        report.append(eol);

        // Summary counts follow. Each line is printed only when its count is above zero, so an
        // assembly with no tapped holes gets no tapped-hole line at all. The one num variable is
        // reused for every count here and later for the per-part counts.
        int num = getNumberOfCutoutsInAssembly(assembly);
        if (num > 0) {
            report.append("Total number of Holes: ");
            report.append(num);
            report.append(eol);
        }

        // The PEM count is a plain number. The itemised PEM list further down comes from
        // ThingExplorer instead.
        num = getNumberPEMs(assembly);
        if (num > 0) {
            report.append("Number of PEMs: ");
            report.append(num);
            report.append(eol);
        }

        num = getNumberCountersinks(assembly);
        if (num > 0) {
            report.append("Number of Countersinks: ");
            report.append(num);
            report.append(eol);
        }

        num = getNumberTappedHoles(assembly);
        if (num > 0) {
            report.append("Number of Tapped Holes: ");
            report.append(num);
            report.append(eol);
        }

        num = getNumberDotPeening(assembly);
        if (num > 0) {
            report.append("Number of Dot Peening: ");
            report.append(num);
            report.append(eol);
        }

        num = getNumberRubberStamping(assembly);
        if (num > 0) {
            report.append("Number of Rubber Stamping: ");
            report.append(num);
            report.append(eol);
        }

        // Spot and tack welds are counts. Seam welds below are a length and use a double instead.
        num = getNumberSpotWelds(assembly);
        if (num > 0) {
            report.append("Number of Spot Welds: ");
            report.append(num);
            report.append(eol);
        }

        num = getNumberTackWelds(assembly);
        if (num > 0) {
            report.append("Number of Tack Welds: ");
            report.append(num);
            report.append(eol);
        }

        // Seam weld length is printed with Java's default double formatting, unrounded; a length
        // of 254 shows as 254.0. d is reused later for part lengths and cutting distances.
        double d = getLengthOfSeamWelds(assembly);
        if (d > 0) {
            report.append("Length of Seam Welds: ");
            report.append(d);
            report.append(eol);
        }

        // This line depends on a parameter literally named "Default Color" existing.
        // getDefaultColorString is not called otherwise.
        if (assembly.getParser().getParameterSet().getParamByName("Default Color") != null) {
            report.append("Default Color: ");
            report.append(getDefaultColorString(assembly));
            report.append(eol);
        }

        // Loose nuts are listed as "partNumber: count" only when present. Unlike PEMs and screws,
        // an empty map adds no placeholder line, and keys print in the map's own iteration order.
        Map<String, Integer> nutList = getLooseNutList(assembly);
        if (!nutList.isEmpty()) {
            report.append("=== Loose Nuts ===");
            report.append(eol);
            for (String pn : nutList.keySet()) {
                report.append(pn);
                report.append(": ");
                report.append(nutList.get(pn));
                report.append(eol);
            }
        }

        // An empty PEM map prints "NO PEMS". Otherwise the output is a blank line, a heading, and
        // one "partNumber: count" line per key.
        Map<String, Integer> pemList = ThingExplorer.getPEMList(assembly);
        if (pemList.isEmpty()) {
            report.append("NO PEMS");
            report.append(eol);
        } else {
            report.append(eol);
            report.append("=== PEMs ===");
            report.append(eol);
            for (String pn : pemList.keySet()) {
                report.append(pn);
                report.append(": ");
                report.append(pemList.get(pn));
                report.append(eol);
            }
        }

        // The chemFilm line is written in every report, true or false, and is followed by a blank
        // line.
        if (isChemFilm(assembly)) {
            report.append("chemFilm: true");
        } else {
            report.append("chemFilm: false");
        }
        report.append(eol);
        report.append(eol);

        // Screws use a "NO SCREWS" placeholder like PEMs do. In the loop, only entries above zero
        // print their text, but a break is appended for every key, so a zero entry leaves an empty
        // line. Unboxing into int q needs every value in the map to be non-null.
        Map<String, Integer> screwList = getScrewList(assembly);
        if (screwList.isEmpty()) {
            report.append("NO SCREWS");
            report.append(eol);
        } else {
            report.append(eol);
            report.append("=== Screws ===");
            report.append(eol);
            for (String pn : screwList.keySet()) {
                int q = screwList.get(pn);
                if (q > 0) {
                    report.append(pn);
                    report.append(": ");
                    report.append(q);
                    report.append("");
                }
                report.append(eol);
            }
        }

        // Hardware quantities are listed only when the map is non-empty; there is no placeholder
        // line.
        Map<String, Integer> hardwareList = getHardwareQuantityMap(assembly);
        if (!hardwareList.isEmpty()) {
            report.append(eol);
            report.append("=== Hardware ===");
            report.append(eol);

            for (Map.Entry<String, Integer> entry : hardwareList.entrySet()) {
                report.append(entry.getKey());
                report.append(": ");
                report.append(entry.getValue());
                report.append(eol);
            }
        }

        report.append(eol);
        report.append(eol);
        report.append("====== BY PART ======");
        report.append(eol);
        // Writes one block per distinct part, where the map value is how many times that part
        // occurs. The bounds, num and d variables from the summary are reused inside the loop.
        Map<Part, Integer> partQuantityMap = getPartQuantityMap(assembly);
        for (Map.Entry<Part, Integer> entry : partQuantityMap.entrySet()) {
            Part part = entry.getKey();
            report.append(eol);
            report.append("  == Part: ");
            report.append(getDisplayName(part));
            report.append(" ====");
            report.append(eol);
            report.append(eol);
            // Quantity is printed only when it is above one, so a part used once gets no quantity
            // line.
            if (entry.getValue() > 1) {
                report.append("  Quantity: ");
                report.append(entry.getValue());
                report.append(eol);
            }
            // Sheet parts report flat-pattern width and height through Double.toString, unrounded.
            // Any other part reports its extruded length when that is above zero, or "Size:
            // Unknown" otherwise, so a length of 0 gives the unknown line.
            if (isSheetPart(part)) {
                bounds = getFlatBounds(part);
                report.append("  Width: ");
                report.append(Double.toString(bounds.getXWidth()));
                report.append(eol);
                report.append("  Height: ");
                report.append(Double.toString(bounds.getYWidth()));
                report.append(eol);
            } else {
                d = getLengthOfExtrudedPart(part);
                if (d > 0) {
                    report.append("  Length: ");
                    report.append(d);
                } else {
                    report.append("  Size: Unknown");
                }
                report.append(eol);
            }

            // isSheetPart is asked again so the gauge line, taken from the sheet thickness, comes
            // after the size lines and appears only for sheet parts.
            if (isSheetPart(part)) {
                report.append("  gauge: ");
                report.append(getThicknessOfSheetPart(part));
                report.append(eol);
            }

            report.append("  Color: ");
            report.append(getColorOfPart(part));
            report.append(eol);

            // The material name is always printed. The treatment helper then adds one line per
            // treatment that is either on or cannot be determined.
            report.append("  Material: ");
            report.append(ThingInterrogator.getMaterialName(part));
            report.append(eol);
            addPartMetalTreatmentInfo(part, report, eol);

            // Per-part counts follow the summary rule: a line appears only when the count is above
            // zero. Here getNumberOfBends is called with true.
            num = getNumberOfBends(part, true);
            if (num > 0) {
                report.append("  Number of Bends: ");
                report.append(Integer.toString(num));
                report.append(eol);
            }

            // Counts from this point on are for the current part only; they use the same helper
            // names as the summary but pass the part instead of the assembly.
            num = getNumberCutouts(part);
            if (num > 0) {
                report.append("  Number Of Holes: ");
                report.append(Integer.toString(num));
                report.append(eol);
            }

            num = getNumberCountersinks(part);
            if (num > 0) {
                report.append("  Number Of Countersinks: ");
                report.append(Integer.toString(num));
                report.append(eol);
            }

            num = getNumberTappedHoles(part);
            if (num > 0) {
                report.append("  Number Of Tapped Holes: ");
                report.append(Integer.toString(num));
                report.append(eol);
            }

            num = getNumberPEMs(part);
            if (num > 0) {
                report.append("  Number Of PEMs: ");
                report.append(Integer.toString(num));
                report.append(eol);
            }

            // Silkscreen setups are reported as a number of sides.
            num = getNumberSilkscreenSetups(part);
            if (num > 0) {
                report.append("  Number Of Silkscreen Sides: ");
                report.append(Integer.toString(num));
                report.append(eol);
            }

            // Returns one point per directly printed side, read as x for width and y for height.
            // The side-count line equals the list size, so two points give 2, followed by one
            // "Width: x, Height: y" line per point.
            List<Point2D.Double> widthHeights = getWidthHeightsForDirectPrinting(part);
            if (!widthHeights.isEmpty()) {
                report.append("  Number Of Direct Digital Printing Sides: ");
                report.append(Integer.toString(widthHeights.size()));
                report.append(eol);
                report.append("  List of Width and Height for each printed side");
                for (Point2D pt : widthHeights) {
                    report.append("Width: ");
                    report.append(Double.toString(pt.getX()));
                    report.append(", ");
                    report.append("Height: ");
                    report.append(Double.toString(pt.getY()));
                    report.append(eol);
                }
            }

            num = getNumberDotPeening(part);
            if (num > 0) {
                report.append("  Number of Dot Peening: ");
                report.append(num);
                report.append(eol);
            }

            num = getNumberRubberStamping(part);
            if (num > 0) {
                report.append("  Number of Rubber Stamping: ");
                report.append(num);
                report.append(eol);
            }

            num = getNumberSpotWelds(part);
            if (num > 0) {
                report.append("  Number of Spot Welds: ");
                report.append(num);
                report.append(eol);
            }

            num = getNumberTackWelds(part);
            if (num > 0) {
                report.append("  Number of Tack Welds: ");
                report.append(num);
                report.append(eol);
            }

            d = getLengthOfSeamWelds(part);
            if (d > 0) {
                report.append("  Length of Seam Welds: ");
                report.append(d);
                report.append(eol);
            }

            // The laser cutting distance is printed as a raw double, and only when it is positive.
            d = getCuttingDistance(part);
            if (d > 0) {
                report.append("  Laser Cutting Distance: ");
                report.append(d);
                report.append(eol);
            }

            // pemList is reassigned to this part's map. Part sections are indented by two spaces,
            // and empty maps are skipped silently instead of getting a placeholder.
            pemList = ThingExplorer.getPEMList(part);
            if (!pemList.isEmpty()) {
                report.append("  - PEMs ---");
                report.append(eol);
                for (String pn : pemList.keySet()) {
                    report.append("  ");
                    report.append(pn);
                    report.append(": ");
                    report.append(pemList.get(pn).toString());
                    report.append(eol);
                }
            }

            // hardwareList is likewise replaced by the part's own quantities, one indented "key:
            // count" line each.
            hardwareList = getHardwareQuantityMap(part);
            if (!hardwareList.isEmpty()) {
                report.append("  - Hardware Items---");
                report.append(eol);

                for (Map.Entry<String, Integer> hardwareEntry : hardwareList.entrySet()) {
                    report.append("  ");
                    report.append(hardwareEntry.getKey());
                    report.append(": ");
                    report.append(hardwareEntry.getValue());
                    report.append(eol);
                }
            }

            // Silkscreen colors arrive as a set of names and are written one per line.
            Set<String> colorList = getSilkscreenColorList(part);
            if (!colorList.isEmpty()) {
                report.append("  - Colors ---");
                report.append(eol);
                for (String color : colorList) {
                    report.append("  ");
                    report.append(color);
                    report.append(eol);
                }
            }

            // Loose nuts for the part are listed only when present, iterating entries directly.
            Map<String, Integer> partNutList = getLooseNutList(part);
            if (!partNutList.isEmpty()) {
                report.append("  - Loose Nuts ---");
                report.append(eol);
                for (Map.Entry<String, Integer> nutEntry : partNutList.entrySet()) {
                    report.append("  ");
                    report.append(nutEntry.getKey());
                    report.append(": ");
                    report.append(nutEntry.getValue());
                    report.append(eol);
                }
            }

            // Unlike the assembly-level screw list, every entry prints here, including any with a
            // quantity of zero.
            Map<String, Integer> screwQuantities = getScrewList(part);
            if (!screwQuantities.isEmpty()) {
                report.append("  - Screws ---");
                report.append(eol);
                for (Map.Entry<String, Integer> screwEntry : screwQuantities.entrySet()) {
                    report.append("  ");
                    report.append(screwEntry.getKey());
                    report.append(": ");
                    report.append(screwEntry.getValue());
                    report.append("");
                    report.append(eol);
                }
            }

            // Masking shapes are collected from the part by PathType.MASKING, and a null or empty
            // result skips the section. Only PathObject entries print, and idx grows only for
            // them, so printed indexes run 0, 1, 2 without gaps. Each line shows the rounded
            // bounding width, the rounded height and the shape's class simple name in brackets.
            Set<Thing2D> maskingSet = Thing2DByPathTypeCollector.getThing2Ds(part, PathType.MASKING, false, true);
            if (maskingSet != null && !maskingSet.isEmpty()) {
                report.append("  - Masking ---");
                report.append(eol);
                int idx = 0;
                for (Thing2D mask : maskingSet) {
                    if (mask instanceof PathObject) {
                        PathObject obj = (PathObject) mask;
                        Rectangle2D r = obj.getRectBounds();
                        report.append("  ").append(idx++).append(" [");
                        report.append(userUnitConverter.roundToDisplayDigits(r.getWidth()));
                        report.append(",");
                        report.append(userUnitConverter.roundToDisplayDigits(r.getHeight()));
                        report.append(",");
                        report.append(obj.getClass().getSimpleName());
                        report.append("]");
                        report.append(eol);
                    }
                }
            }

            // Max Quantity prints only when it is positive; the Integer is unboxed for the
            // comparison.
            Integer maxQuantity = getMaxQuantity(part);
            if (maxQuantity > 0) {
                report.append("  Max Quantity: ");
                report.append(maxQuantity);
                report.append(eol);
            }
        }

        // After all parts, the names that getCutoutsNotLoaded reports are listed, one per line,
        // under their own heading.
        Set<String> missingCutouts = ThingInterrogator.getCutoutsNotLoaded(assembly);
        if (!missingCutouts.isEmpty()) {
            report.append(eol);
            report.append("====== Cutouts Not Loaded ======");
            report.append(eol);
            for (String s : missingCutouts) {
                report.append(s);
                report.append(eol);
            }
        }

        // Assembly notes print each note's text, marked VIEWED or UNVIEWED according to
        // isViewedByTech, with a "------" separator line after each.
        List<Note> notes = getNotes(assembly);
        if (!notes.isEmpty()) {
            report.append(eol);
            report.append("====== Notes On Assembly ======");
            report.append(eol);
            for (Note note : notes) {
                report.append("-->");
                if (note.isViewedByTech()) {
                    report.append(" VIEWED <--|| ");
                } else {
                    report.append(" UNVIEWED <--|| ");
                }
                report.append(note.getNote());
                report.append(eol);
                report.append("------");
                report.append(eol);
            }
        }

        // The flag makes the heading appear once, just before the first part that has notes; if no
        // part has notes, nothing is printed. Only non-hardware parts are scanned, in list order,
        // and the notes variable is reused.
        boolean madeTitle = false;
        List<Part> parts = getNonHardwareParts(assembly);
        for (Part part : parts) {
            notes = getNotes(part);
            if (!notes.isEmpty()) {
                if (!madeTitle) {
                    report.append(eol);
                    report.append("====== Notes On Parts ======");
                    report.append(eol);
                    madeTitle = true;
                }
                report.append(" --- Part: ");
                report.append(part.getDisplayName());
                report.append(eol);
                for (Note n : notes) {
                    report.append("-->");
                    if (n.isViewedByTech()) {
                        report.append(" VIEWED <--|| ");
                    } else {
                        report.append(" UNVIEWED <--|| ");
                    }
                    report.append(n.getNote());
                    report.append(eol);
                    report.append("------");
                    report.append(eol);
                }
                report.append(eol);
            }
        }

        // Each face that ThingExplorer reports gets a heading. Its own notes are appended as Note
        // objects through StringBuilder.append(Object), so the text is whatever the Note's string
        // form is, whereas the assembly and part sections call getNote.
        Set<ThickFace> facesWithNotesIn = ThingExplorer.getFacesWithNotesIn(assembly);
        if (!facesWithNotesIn.isEmpty()) {
            report.append(eol);
            report.append("====== Notes on Faces ======");
            report.append(eol);
            for (ThickFace face : facesWithNotesIn) {
                report.append("=== Notes for Face ");
                report.append(face.getDisplayName());
                report.append(" ===");
                report.append(eol);
                notes = getNotes(face);
                for (Note note : notes) {
                    report.append("-->");
                    if (note.isViewedByTech()) {
                        report.append(" VIEWED <--|| ");
                    } else {
                        report.append(" UNVIEWED <--|| ");
                    }
                    report.append(note);
                    report.append(eol);
                    report.append("---");
                    report.append(eol);
                }
                // Cutout-level notes are fetched only when the face has flats. Each entry's
                // Thing2D is described by getClassAndLocationOfThing2D before its notes are
                // written.
                if (face.getFlats() != null) {
                    Map<Thing2D, List<Note>> thing2DsWithNotes = getThing2DsWithNotes(face);
                    if (!thing2DsWithNotes.isEmpty()) {
                        report.append("--- Notes for Cutouts in Face ");
                        report.append(getName(face));
                        report.append(" ---");
                        report.append(eol);
                        for (Map.Entry<Thing2D, List<Note>> notesEntry : thing2DsWithNotes.entrySet()) {
                            Thing2D thing2D = notesEntry.getKey();
                            report.append(getClassAndLocationOfThing2D(thing2D));
                            for (Note n : notesEntry.getValue()) {
                                report.append("-->");
                                if (n.isViewedByTech()) {
                                    report.append(" VIEWED <--|| ");
                                } else {
                                    report.append(" UNVIEWED <--|| ");
                                }
                                report.append(n);
                                report.append(eol);
                                report.append("---");
                            }
                        }
                    }
                }
            }
        }

        // Design check results close this report. Each line is the first error subject followed
        // directly by the message with no separator, written in the results' order through
        // forEachOrdered.
        DesignCheckResults dci = getDesignCheckInfo(assembly);
        if (!dci.getResults().isEmpty()) {
            report.append(eol);
            report.append("====== Design Check Errors ======");
            report.append(eol);
            dci.getResults().stream().forEachOrdered((error) -> {
                report.append(error.getFirstErrorSubject());
                report.append(error.getErrorMessage());
                report.append(eol);
            });
        }

        // toString copies the accumulated text into the returned String.
        return report.toString();
    }
    
     /**
      * Builds the same quote text as generateReport, with two differences: parts that isJigPart
      * reports get no metal-treatment lines, and no design-check section is added. It returns the
      * StringBuilder itself, so a caller can keep appending to it.
      */
     public StringBuilder generateAssemblyReport(Assembly assembly, String savePath) {

        String eol = Constants.eol;

        // The opening is the same as in the other report: the path follows the fixed title on the
        // first line.
        StringBuilder report = new StringBuilder("Quote Report for ");

        report.append(savePath);
        report.append(eol);
        report.append("Template : ");
        report.append(getName(assembly));
        report.append(" rev ");
        report.append(getRevision(assembly));
        report.append(" ID ");
        report.append(assembly.getDesignID());
        report.append(eol);
        
        report.append("Melrivel Designer Version: ");
        report.append(eol);
        report.append(getPDVersionsString(assembly));

        if (assembly.getPdUnits() != null) {
            report.append(eol);
            report.append("Customer Worked in ");
            report.append(getUnits(assembly));
            report.append(" but you will see values converted to your designer units");
            report.append(eol);
        }
        report.append(eol);

        // The banner logic matches generateReport. An unmatched constant only logs, and null still
        // throws.
        switch (getUserScrewChoices(assembly)) {
            case DEFINITIVE_CHOICE: {
                report.append("-- User made a screw choice --");
                break;
            }
            case NOT_OFFERED_CHOICE: {
                report.append("-- User was not presented a choice of screws ever --");
                break;
            }
            case NOT_OFFERED_CHOICE_AT_CREATION_BUT_COULD_HAVE_ALTERED_AFTER: {
                report.append("-- User was not presented a choice of screws on creation of enclosure --");
                break;
            }
            case OFFERED_BUT_NO_SELECTION: {
                report.append("-- User was presented with a screw option but selected the default. --");
                break;
            }
            default: {
                Logger.getInstance().addEntry("debug", "Programmer forgot a case for user screw choice.");
                break;
            }
        }
        report.append(eol);
        report.append(eol);

        // Overall dimensions are again formatted to two decimals in the default locale.
        Bounds3D bounds = get3DBounds(assembly);
        report.append(String.format("Overall Dimensions: width: %.2f, depth: %.2f, height: %.2f", bounds.getXWidth(), bounds.getYWidth(), bounds.getZWidth()));
        report.append(eol);

        report.append(eol);
        report.append("Parameters: ");
        report.append(eol);
        // Parameter filtering is the same: only finite values above zero appear, and evaluation
        // failures are logged and skipped.
        for (Parameter parameter : assembly.getParser().getParameterSet().getTemplateParams()) {
            try {
                Double value = assembly.getParser().getParameterSet().parse(parameter.getLabel());
                if (!value.isInfinite() && !value.isNaN() && value > 0) {
                    report.append(eol);
                    report.append(parameter.getLabel());
                    report.append(": ");
                    report.append(value);
                    report.append(eol);
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("silly", "couldn't get value for parameter " + parameter.getLabel());
            }
        }
        report.append(eol);
        report.append("====== SUMMARY ======");
        report.append(eol);
        report.append(eol);

        // Summary counts print only when above zero, in the same order as in generateReport.
        int num = getNumberOfCutoutsInAssembly(assembly);
        if (num > 0) {
            report.append("Total number of Holes: ");
            report.append(num);
            report.append(eol);
        }

        num = getNumberPEMs(assembly);
        if (num > 0) {
            report.append("Number of PEMs: ");
            report.append(num);
            report.append(eol);
        }

        num = getNumberCountersinks(assembly);
        if (num > 0) {
            report.append("Number of Countersinks: ");
            report.append(num);
            report.append(eol);
        }

        num = getNumberTappedHoles(assembly);
        if (num > 0) {
            report.append("Number of Tapped Holes: ");
            report.append(num);
            report.append(eol);
        }

        num = getNumberDotPeening(assembly);
        if (num > 0) {
            report.append("Number of Dot Peening: ");
            report.append(num);
            report.append(eol);
        }

        num = getNumberRubberStamping(assembly);
        if (num > 0) {
            report.append("Number of Rubber Stamping: ");
            report.append(num);
            report.append(eol);
        }

        num = getNumberSpotWelds(assembly);
        if (num > 0) {
            report.append("Number of Spot Welds: ");
            report.append(num);
            report.append(eol);
        }

        num = getNumberTackWelds(assembly);
        if (num > 0) {
            report.append("Number of Tack Welds: ");
            report.append(num);
            report.append(eol);
        }

        double d = getLengthOfSeamWelds(assembly);
        if (d > 0) {
            report.append("Length of Seam Welds: ");
            report.append(d);
            report.append(eol);
        }

        if (assembly.getParser().getParameterSet().getParamByName("Default Color") != null) {
            report.append("Default Color: ");
            report.append(getDefaultColorString(assembly));
            report.append(eol);
        }

        Map<String, Integer> nutList = getLooseNutList(assembly);
        if (!nutList.isEmpty()) {
            report.append("=== Loose Nuts ===");
            report.append(eol);
            for (String pn : nutList.keySet()) {
                report.append(pn);
                report.append(": ");
                report.append(nutList.get(pn));
                report.append(eol);
            }
        }

        // An empty PEM map yields the "NO PEMS" placeholder, as before.
        Map<String, Integer> pemList = ThingExplorer.getPEMList(assembly);
        if (pemList.isEmpty()) {
            report.append("NO PEMS");
            report.append(eol);
        } else {
            report.append(eol);
            report.append("=== PEMs ===");
            report.append(eol);
            for (String pn : pemList.keySet()) {
                report.append(pn);
                report.append(": ");
                report.append(pemList.get(pn));
                report.append(eol);
            }
        }

        if (isChemFilm(assembly)) {
            report.append("chemFilm: true");
        } else {
            report.append("chemFilm: false");
        }
        report.append(eol);
        report.append(eol);

        // Zero-quantity screws still add an empty line here, as in generateReport.
        Map<String, Integer> screwList = getScrewList(assembly);
        if (screwList.isEmpty()) {
            report.append("NO SCREWS");
            report.append(eol);
        } else {
            report.append(eol);
            report.append("=== Screws ===");
            report.append(eol);
            for (String pn : screwList.keySet()) {
                int q = screwList.get(pn);
                if (q > 0) {
                    report.append(pn);
                    report.append(": ");
                    report.append(q);
                    report.append("");
                }
                report.append(eol);
            }
        }

        Map<String, Integer> hardwareList = getHardwareQuantityMap(assembly);
        if (!hardwareList.isEmpty()) {
            report.append(eol);
            report.append("=== Hardware ===");
            report.append(eol);

            for (Map.Entry<String, Integer> entry : hardwareList.entrySet()) {
                report.append(entry.getKey());
                report.append(": ");
                report.append(entry.getValue());
                report.append(eol);
            }
        }

        report.append(eol);
        report.append(eol);
        report.append("====== BY PART ======");
        report.append(eol);
        // The per-part loop shows a quantity only when it is above one.
        Map<Part, Integer> partQuantityMap = getPartQuantityMap(assembly);
        for (Map.Entry<Part, Integer> entry : partQuantityMap.entrySet()) {
            Part part = entry.getKey();
            report.append(eol);
            report.append("  == Part: ");
            report.append(getDisplayName(part));
            report.append(" ====");
            report.append(eol);
            report.append(eol);
            if (entry.getValue() > 1) {
                report.append("  Quantity: ");
                report.append(entry.getValue());
                report.append(eol);
            }
            if (isSheetPart(part)) {
                bounds = getFlatBounds(part);
                report.append("  Width: ");
                report.append(Double.toString(bounds.getXWidth()));
                report.append(eol);
                report.append("  Height: ");
                report.append(Double.toString(bounds.getYWidth()));
                report.append(eol);
            } else {
                d = getLengthOfExtrudedPart(part);
                if (d > 0) {
                    report.append("  Length: ");
                    report.append(d);
                } else {
                    report.append("  Size: Unknown");
                }
                report.append(eol);
            }

            if (isSheetPart(part)) {
                report.append("  gauge: ");
                report.append(getThicknessOfSheetPart(part));
                report.append(eol);
            }

            report.append("  Color: ");
            report.append(getColorOfPart(part));
            report.append(eol);

            report.append("  Material: ");
            report.append(ThingInterrogator.getMaterialName(part));
            report.append(eol);
            // Jig parts get no ChemFilmed, TinPlated or Passivation lines. Every other part goes
            // through the same treatment helper as in generateReport.
            if(!ThingInterrogator.isJigPart(part)) {
                addPartMetalTreatmentInfo(part, report, eol);
            }

            num = getNumberOfBends(part, true);
            if (num > 0) {
                report.append("  Number of Bends: ");
                report.append(Integer.toString(num));
                report.append(eol);
            }

            num = getNumberCutouts(part);
            if (num > 0) {
                report.append("  Number Of Holes: ");
                report.append(Integer.toString(num));
                report.append(eol);
            }

            num = getNumberCountersinks(part);
            if (num > 0) {
                report.append("  Number Of Countersinks: ");
                report.append(Integer.toString(num));
                report.append(eol);
            }

            num = getNumberTappedHoles(part);
            if (num > 0) {
                report.append("  Number Of Tapped Holes: ");
                report.append(Integer.toString(num));
                report.append(eol);
            }

            num = getNumberPEMs(part);
            if (num > 0) {
                report.append("  Number Of PEMs: ");
                report.append(Integer.toString(num));
                report.append(eol);
            }

            num = getNumberSilkscreenSetups(part);
            if (num > 0) {
                report.append("  Number Of Silkscreen Sides: ");
                report.append(Integer.toString(num));
                report.append(eol);
            }

            List<Point2D.Double> widthHeights = getWidthHeightsForDirectPrinting(part);
            if (!widthHeights.isEmpty()) {
                report.append("  Number Of Direct Digital Printing Sides: ");
                report.append(Integer.toString(widthHeights.size()));
                report.append(eol);
                report.append("  List of Width and Height for each printed side");
                for (Point2D pt : widthHeights) {
                    report.append("Width: ");
                    report.append(Double.toString(pt.getX()));
                    report.append(", ");
                    report.append("Height: ");
                    report.append(Double.toString(pt.getY()));
                    report.append(eol);
                }
            }

            num = getNumberDotPeening(part);
            if (num > 0) {
                report.append("  Number of Dot Peening: ");
                report.append(num);
                report.append(eol);
            }

            num = getNumberRubberStamping(part);
            if (num > 0) {
                report.append("  Number of Rubber Stamping: ");
                report.append(num);
                report.append(eol);
            }

            num = getNumberSpotWelds(part);
            if (num > 0) {
                report.append("  Number of Spot Welds: ");
                report.append(num);
                report.append(eol);
            }

            num = getNumberTackWelds(part);
            if (num > 0) {
                report.append("  Number of Tack Welds: ");
                report.append(num);
                report.append(eol);
            }

            d = getLengthOfSeamWelds(part);
            if (d > 0) {
                report.append("  Length of Seam Welds: ");
                report.append(d);
                report.append(eol);
            }

            d = getCuttingDistance(part);
            if (d > 0) {
                report.append("  Laser Cutting Distance: ");
                report.append(d);
                report.append(eol);
            }

            // Part-level PEMs, hardware, colors, nuts and screws follow the same indented,
            // no-placeholder layout as before.
            pemList = ThingExplorer.getPEMList(part);
            if (!pemList.isEmpty()) {
                report.append("  - PEMs ---");
                report.append(eol);
                for (String pn : pemList.keySet()) {
                    report.append("  ");
                    report.append(pn);
                    report.append(": ");
                    report.append(pemList.get(pn).toString());
                    report.append(eol);
                }
            }

            hardwareList = getHardwareQuantityMap(part);
            if (!hardwareList.isEmpty()) {
                report.append("  - Hardware Items---");
                report.append(eol);

                for (Map.Entry<String, Integer> hardwareEntry : hardwareList.entrySet()) {
                    report.append("  ");
                    report.append(hardwareEntry.getKey());
                    report.append(": ");
                    report.append(hardwareEntry.getValue());
                    report.append(eol);
                }
            }

            Set<String> colorList = getSilkscreenColorList(part);
            if (!colorList.isEmpty()) {
                report.append("  - Colors ---");
                report.append(eol);
                for (String color : colorList) {
                    report.append("  ");
                    report.append(color);
                    report.append(eol);
                }
            }

            Map<String, Integer> partNutList = getLooseNutList(part);
            if (!partNutList.isEmpty()) {
                report.append("  - Loose Nuts ---");
                report.append(eol);
                for (Map.Entry<String, Integer> nutEntry : partNutList.entrySet()) {
                    report.append("  ");
                    report.append(nutEntry.getKey());
                    report.append(": ");
                    report.append(nutEntry.getValue());
                    report.append(eol);
                }
            }

            Map<String, Integer> screwQuantities = getScrewList(part);
            if (!screwQuantities.isEmpty()) {
                report.append("  - Screws ---");
                report.append(eol);
                for (Map.Entry<String, Integer> screwEntry : screwQuantities.entrySet()) {
                    report.append("  ");
                    report.append(screwEntry.getKey());
                    report.append(": ");
                    report.append(screwEntry.getValue());
                    report.append("");
                    report.append(eol);
                }
            }

            // The masking index counts only PathObject shapes, as in the other report.
            Set<Thing2D> maskingSet = Thing2DByPathTypeCollector.getThing2Ds(part, PathType.MASKING, false, true);
            if (maskingSet != null && !maskingSet.isEmpty()) {
                report.append("  - Masking ---");
                report.append(eol);
                int idx = 0;
                for (Thing2D mask : maskingSet) {
                    if (mask instanceof PathObject) {
                        PathObject obj = (PathObject) mask;
                        Rectangle2D r = obj.getRectBounds();
                        report.append("  ").append(idx++).append(" [");
                        report.append(userUnitConverter.roundToDisplayDigits(r.getWidth()));
                        report.append(",");
                        report.append(userUnitConverter.roundToDisplayDigits(r.getHeight()));
                        report.append(",");
                        report.append(obj.getClass().getSimpleName());
                        report.append("]");
                        report.append(eol);
                    }
                }
            }

            // The Max Quantity line is again limited to positive values.
            Integer maxQuantity = getMaxQuantity(part);
            if (maxQuantity > 0) {
                report.append("  Max Quantity: ");
                report.append(maxQuantity);
                report.append(eol);
            }
        }

        // Cutouts that were not loaded are listed after the part blocks.
        Set<String> missingCutouts = ThingInterrogator.getCutoutsNotLoaded(assembly);
        if (!missingCutouts.isEmpty()) {
            report.append(eol);
            report.append("====== Cutouts Not Loaded ======");
            report.append(eol);
            for (String s : missingCutouts) {
                report.append(s);
                report.append(eol);
            }
        }

        // Assembly notes use getNote text with VIEWED or UNVIEWED markers.
        List<Note> notes = getNotes(assembly);
        if (!notes.isEmpty()) {
            report.append(eol);
            report.append("====== Notes On Assembly ======");
            report.append(eol);
            for (Note note : notes) {
                report.append("-->");
                if (note.isViewedByTech()) {
                    report.append(" VIEWED <--|| ");
                } else {
                    report.append(" UNVIEWED <--|| ");
                }
                report.append(note.getNote());
                report.append(eol);
                report.append("------");
                report.append(eol);
            }
        }

        // The part-notes heading is written once, at the first part that has notes.
        boolean madeTitle = false;
        List<Part> parts = getNonHardwareParts(assembly);
        for (Part part : parts) {
            notes = getNotes(part);
            if (!notes.isEmpty()) {
                if (!madeTitle) {
                    report.append(eol);
                    report.append("====== Notes On Parts ======");
                    report.append(eol);
                    madeTitle = true;
                }
                report.append(" --- Part: ");
                report.append(part.getDisplayName());
                report.append(eol);
                for (Note n : notes) {
                    report.append("-->");
                    if (n.isViewedByTech()) {
                        report.append(" VIEWED <--|| ");
                    } else {
                        report.append(" UNVIEWED <--|| ");
                    }
                    report.append(n.getNote());
                    report.append(eol);
                    report.append("------");
                    report.append(eol);
                }
                report.append(eol);
            }
        }

        // The face notes section ends this text; nothing from the design checker follows it.
        Set<ThickFace> facesWithNotesIn = ThingExplorer.getFacesWithNotesIn(assembly);
        if (!facesWithNotesIn.isEmpty()) {
            report.append(eol);
            report.append("====== Notes on Faces ======");
            report.append(eol);
            for (ThickFace face : facesWithNotesIn) {
                report.append("=== Notes for Face ");
                report.append(face.getDisplayName());
                report.append(" ===");
                report.append(eol);
                notes = getNotes(face);
                for (Note note : notes) {
                    report.append("-->");
                    if (note.isViewedByTech()) {
                        report.append(" VIEWED <--|| ");
                    } else {
                        report.append(" UNVIEWED <--|| ");
                    }
                    report.append(note);
                    report.append(eol);
                    report.append("---");
                    report.append(eol);
                }
                if (face.getFlats() != null) {
                    Map<Thing2D, List<Note>> thing2DsWithNotes = getThing2DsWithNotes(face);
                    if (!thing2DsWithNotes.isEmpty()) {
                        report.append("--- Notes for Cutouts in Face ");
                        report.append(getName(face));
                        report.append(" ---");
                        report.append(eol);
                        for (Map.Entry<Thing2D, List<Note>> notesEntry : thing2DsWithNotes.entrySet()) {
                            Thing2D thing2D = notesEntry.getKey();
                            report.append(getClassAndLocationOfThing2D(thing2D));
                            for (Note n : notesEntry.getValue()) {
                                report.append("-->");
                                if (n.isViewedByTech()) {
                                    report.append(" VIEWED <--|| ");
                                } else {
                                    report.append(" UNVIEWED <--|| ");
                                }
                                report.append(n);
                                report.append(eol);
                                report.append("---");
                            }
                        }
                    }
                }
            }
        }
        
        // The live builder is returned, not a String copy.
        return report;
    }

    /**
     * Builds an HTML fragment: an html root holding one unordered list in black font, with a
     * Warnings item first and an Errors item second, each left out when it has no results. All the
     * listed content comes from designCheckResults.
     */
    public StringBuilder generateDesignCheckReport(Assembly assembly, DesignCheckResults designCheckResults) {
        StringBuilder designCheckReport = new StringBuilder();

        designCheckReport.append("<html>");

        designCheckReport.append("<ul>");

        designCheckReport.append("<font color=\"black\">");

        // Warnings are appended first so they appear above errors in the rendered list.
        appendWarningDesignChecks(designCheckResults, designCheckReport);

        appendNonWarningDesignChecks(designCheckResults, designCheckReport);

        designCheckReport.append("</font>");

        designCheckReport.append("</ul>");

        designCheckReport.append("</html>");
        
        return designCheckReport;
    }

    /**
     * Writes the warnings item only if at least one WARNING result exists; with none, not even the
     * heading is written.
     */
    private static void appendWarningDesignChecks(DesignCheckResults designCheckResults, StringBuilder designCheckReport) {

        // Collecting into a list lets emptiness be checked before any heading is written.
        List<DesignCheckResult> warnings = designCheckResults.streamResultsByErrorType(DESIGN_CHECK_ERROR_TYPE.WARNING).collect(Collectors.toList());

        if (!warnings.isEmpty()) {
            designCheckReport.append("<li>");
            designCheckReport.append("==== Warnings ====");
            designCheckReport.append("<ul>");

            appendDesignCheckResults(warnings, designCheckReport);

            designCheckReport.append("</ul>");
            designCheckReport.append("</li>");
        }
    }

    /**
     * Everything that streamResultsExcludingErrorType returns for WARNING is listed under "====
     * Errors ====", so any non-warning error type ends up here.
     */
    private static void appendNonWarningDesignChecks(DesignCheckResults designCheckResults, StringBuilder designCheckReport) {

        List<DesignCheckResult> nonWarnings = designCheckResults.streamResultsExcludingErrorType(DESIGN_CHECK_ERROR_TYPE.WARNING).collect(Collectors.toList());

        if (!nonWarnings.isEmpty()) {
            designCheckReport.append("<li>");
            designCheckReport.append("==== Errors ====");
            designCheckReport.append("<ul>");

            appendDesignCheckResults(nonWarnings, designCheckReport);

            designCheckReport.append("</ul>");
            designCheckReport.append("</li>");
        }
    }

    /**
     * Each result becomes a list item holding its first error subject and a nested list with two
     * items: the message, then the status string in red font. forEachOrdered keeps the input
     * order, so the third result in the list is the third item rendered.
     */
    private static void appendDesignCheckResults(List<DesignCheckResult> designCheckResults, final StringBuilder report) {
        designCheckResults.stream().forEachOrdered((error) -> {
            report.append("<li>");
            report.append(error.getFirstErrorSubject());
            report.append("<ul>");
            report.append("<li>");
            report.append(error.getErrorMessage());
            report.append("</li>");

            report.append("<li>");
            report.append("<font color=\"red\">");
            report.append(error.getStatus().toString());
            report.append("</font>");
            report.append("</li>");

            report.append("</ul>");
            report.append("</li>");
        });
    }
    
    /**
     * Appends up to three lines, one each for chem film, tin plating and passivation. A true flag
     * prints the treatment name with a leading space, null prints an "UNABLE TO DETERMINE" line,
     * and false prints nothing.
     */
    private static void addPartMetalTreatmentInfo(Part part, StringBuilder report, String eol) {
                        Boolean chemFilmed = ThingInterrogator.isChemFilm(part);

            // Testing for null first short-circuits the ||, so chemFilmed is unboxed only when it
            // is non-null; with the operands reversed, an unknown state would throw
            // NullPointerException.
            if (null == chemFilmed || chemFilmed) {
                report.append((chemFilmed == null) ? "UNABLE TO DETERMINE CHEMFILMED" : " ChemFilmed");
                report.append(eol);
            }
            
            Boolean tinPlated = ThingInterrogator.isTinPlated(part);

            // Tin plating uses the same three-way handling: a line for true or null, nothing for
            // false.
            if (null == tinPlated || tinPlated) {
                report.append((tinPlated == null) ? "UNABLE TO DETERMINE TINPLATED" : " TinPlated");
                report.append(eol);
            }
            
            Boolean passivation = ThingInterrogator.isPassivation(part);

            // Passivation follows the same pattern as the two checks above.
            if (null == passivation || passivation) {
                report.append((passivation == null) ? "UNABLE TO DETERMINE PASSIVATION" : " Passivation");
                report.append(eol);
            }
    }
    
        /**
         * Public alias that forwards the assembly to the statically imported getNumberCutouts; the
         * reports use it for the summary's total hole count.
         */
        public static int getNumberOfCutoutsInAssembly(Assembly assembly) {
        return getNumberCutouts(assembly);
    }
}
