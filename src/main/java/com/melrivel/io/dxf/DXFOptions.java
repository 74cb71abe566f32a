/*
 * Holds the settings for one DXF export, plus state the writer fills in as it goes: a list of snap
 * points that merges near-coincident vertices, a list of creation warnings, and entity handles
 * written through a placeholder that is later replaced. Callers build an instance with a public
 * constructor, adjust it through setters, and take variants with copy(), which shares the snap
 * point list, offset array and layers with the original. isExportedThing combines the face filter
 * with the bottom-side setting to decide whether a Thing2D is written. Handles are checked against
 * a static list, so their uniqueness spans every instance.
 */
package com.melrivel.io.dxf;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DXFOptions {

    /**
     * Marker appended in place of an entity's handle lines so the handle can be filled in later by
     * substitutePlaceholderWithID; only its first occurrence in a builder is ever replaced.
     */
    private static String placeholderStr = "@-!placeholder!-@";
    /**
     * Static, so every handle generated by any instance is kept here and never removed;
     * generate8DigitUUID checks new candidates against it.
     */
    private static List<String> usedIds = new ArrayList<>();
    // options
    // these layers are the layers we use
    private boolean drawMachiningDecorations;
    /**
     * Filter deciding which Thing2D types are exported; copy() does not carry it over but starts
     * with a new default one.
     */
    private DXFFaceExportOption faceOptions;
    private DXFLayer outerLayer;
    private DXFLayer cutoutLayer;
    private DXFLayer maskingLayer;
    private DXFLayer folderBendsLayer;

    private double[] offset;
    private boolean absoluteCoords;
    /**
     * Points already placed in the output; addSnapPoint reuses a stored point within Constants.eps
     * in x and y instead of adding a new one. Copies share this same list, so points added through
     * a copy are seen by the original.
     */
    private List<double[]> snapPoints;
    // these are the rules for rotating exported parts
    private boolean flipZ;
    private boolean flipX;
    private boolean exportTemplates;
    private boolean exportConstructs;
    private String lineType;

    private boolean lineThickness;
    //optional face selection option, null when not set
    private ThickFace profileFace;
    //optional root Thing2D to use for the export
    private IsRootThing2DForDXFExport rootThing2D;
    //export with children of selected, or just the selected thing2D
    private boolean exportChildren;

    /**
     * Empty until setExportingBottom is called; isExportingBottom treats empty as true, so the
     * bottom side is exported by default.
     */
    private Optional<Boolean> exportingBottom = Optional.empty();
    /**
     * Each constructor gives a non-null list, so addCreationWarning works unless
     * setCreationWarnings is passed null.
     */
    private List<DXFCreationWarnings> creationWarnings;

    private boolean exportingPilotHole = true;

    private boolean useOffsets;

    private boolean mirrorX;

    private boolean exportSurroundingBends = false;

    public List<DXFCreationWarnings> getCreationWarnings() {
        return creationWarnings;
    }

    public void setCreationWarnings(List<DXFCreationWarnings> creationWarnings) {
        this.creationWarnings = creationWarnings;
    }

    public void addCreationWarning(DXFCreationWarnings creationWarning) {
        creationWarnings.add(creationWarning);
    }

    public boolean isExportTemplates() {
        return exportTemplates;
    }

    public void setExportTemplates(boolean exportTemplates) {
        this.exportTemplates = exportTemplates;
    }

    public boolean isExportConstructs() {
        return exportConstructs;
    }

    public void setExportConstructs(boolean exportConstructs) {
        this.exportConstructs = exportConstructs;
    }

    public boolean useOffsets() {
        return useOffsets;
    }

    public void setUseOffsets(boolean useOffsets) {
        this.useOffsets = useOffsets;
    }

    public boolean useAbsoluteCoords() {
        return absoluteCoords;
    }

    public void setUseAbsoluteCoords(boolean absoluteCoords) {
        this.absoluteCoords = absoluteCoords;
    }

    /**
     * Returns the stored array itself, so a caller changing it affects this instance and every
     * copy sharing it.
     */
    public double[] getOffset() {
        return offset;
    }

    public void setOffset(double[] offset) {
        this.offset = offset;
    }

    public boolean isFlipZ() {
        return flipZ;
    }

    public void setFlipZ(boolean flipZ) {
        this.flipZ = flipZ;
    }

    public boolean isFlipX() {
        return flipX;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public DXFLayer getFolderBendsLayer() {
        return folderBendsLayer;
    }

    public void setFolderBendsLayer(DXFLayer folderBendsLayer) {
        this.folderBendsLayer = folderBendsLayer;
    }

    public DXFLayer getCutoutLayer() {
        return cutoutLayer;
    }

    public void setCutoutLayer(DXFLayer cutoutLayer) {
        this.cutoutLayer = cutoutLayer;
    }

    public DXFLayer getMaskingLayer() {
        return maskingLayer;
    }

    public void setMaskingLayer(DXFLayer maskingLayer) {
        this.maskingLayer = maskingLayer;
    }

    public DXFLayer getExclusionLayer() {
        return exclusionLayer;
    }

    public void setExclusionLayer(DXFLayer exclusionLayer) {
        this.exclusionLayer = exclusionLayer;
    }

    public DXFLayer getOuterLayer() {
        return outerLayer;
    }

    public void setOuterLayer(DXFLayer outerLayer) {
        this.outerLayer = outerLayer;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public boolean isExportChildren() {
        return exportChildren;
    }

    public void setExportChildren(boolean exportChildren) {
        this.exportChildren = exportChildren;
    }

    public boolean isDrawMachiningDecorations() {
        return drawMachiningDecorations;
    }

    public void setDrawMachiningDecorations(boolean drawMachiningDecorations) {
        this.drawMachiningDecorations = drawMachiningDecorations;
    }

    public List<double[]> getSnapPoints() {
        return snapPoints;
    }

    public void setSnapPoints(List<double[]> snapPoints) {
        this.snapPoints = snapPoints;
    }

    /**
     * Compares only the first two coordinates, each within Constants.eps, and returns the first
     * stored point that matches in insertion order, or null if none does; for example with {1.0,
     * 2.0, 0.0} stored, {1.0, 2.0, 7.5} matches and the stored array is returned.
     */
    public double[] checkSnapPoint(double[] point) {
        for (double[] p : snapPoints) {
            if ((Math.abs(p[0] - point[0]) < Constants.eps) && (Math.abs(p[1] - point[1]) < Constants.eps)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Returns the canonical array for this location: the stored array when checkSnapPoint finds
     * one, else the given point after storing it, so later nearby points resolve to the same array
     * instance.
     */
    public double[] addSnapPoint(double[] point) {
        var p = checkSnapPoint(point);
        if (p == null) {
            snapPoints.add(point);
            return point;
        } else {
            return p;
        }
    }

    public ThickFace getProfileFace() {
        return profileFace;
    }

    public void setProfileFace(ThickFace profileFace) {
        this.profileFace = profileFace;
    }

    public boolean hasProfileFace() {
        return (profileFace != null);
    }

    public IsRootThing2DForDXFExport getRootThing2D() {
        return rootThing2D;
    }

    public void setRootThing2D(IsRootThing2DForDXFExport rootThing2D) {
        this.rootThing2D = rootThing2D;
    }

    public boolean hasRootThing2D() {
        return (rootThing2D != null);
    }

    public DXFFaceExportOption getFaceOptions() {
        return faceOptions;
    }

    public void setFaceOptions(DXFFaceExportOption faceOptions) {
        this.faceOptions = faceOptions;
    }

    public boolean hasLineThickness() {
        return lineThickness;
    }

    public void setLineThickness(boolean lineThickness) {
        this.lineThickness = lineThickness;
    }

    public boolean isExportingPilotHole() {
        return exportingPilotHole;
    }

    public void setExportingPilotHole(boolean exportingPilotHole) {
        this.exportingPilotHole = exportingPilotHole;
    }

    public boolean isExportingBottom() {
        if (!exportingBottom.isPresent()) {
            return true;
        } else {
            return exportingBottom.get();
        }
    }

    public void setExportingBottom(boolean exportingBottom) {
        this.exportingBottom = Optional.of(exportingBottom);
    }

    /**
     * A thing is exported when the face filter accepts its type and either its side matches the
     * side being exported or its type reports it lies on both sides; e.g. with exportingBottom
     * unset (so true), a bottom thing passes the side test, while a top one passes only if
     * isOnBothSides returns true.
     */
    public boolean isExportedThing(Thing2D thing) {
        return (faceOptions.isIncludedType(thing)
                && ((isExportingBottom() == thing.isOnBottom()) || (thing.getType().isOnBothSides(thing)))
        );
    }

    private boolean mirrorY;

    /**
     * insideAsTop sets flipZ and the offset array is stored as given; flipX, useOffsets, both
     * mirrors and the masking and exclusion layers keep Java defaults of false or null.
     */
    public DXFOptions(double[] offset, boolean insideAsTop, boolean exportTemplates) {
        cutoutLayer = new DXFLayer();
        folderBendsLayer = null;
        outerLayer = null;
        absoluteCoords = false;
        exportProfileCutout = true;
        this.offset = offset;
        flipZ = insideAsTop;
        this.exportTemplates = exportTemplates;
        snapPoints = new ArrayList<>();
        this.profileFace = null;
        this.lineType = "BYLAYER";
        this.exportChildren = true;
        this.creationWarnings = new ArrayList<>();
        this.drawMachiningDecorations = false;
        this.lineThickness = false;
        faceOptions = new DXFFaceExportOption();
    }

    /**
     * Differs from the three-argument constructor only by a fresh {0,0,0} offset and by flipZ,
     * flipX and exportTemplates being false; the masking and exclusion layers stay null here too.
     */
    public DXFOptions() {
        cutoutLayer = new DXFLayer();
        folderBendsLayer = null;
        outerLayer = null;
        absoluteCoords = false;
        exportProfileCutout = true;
        offset = new double[]{0.0, 0.0, 0.0};
        flipZ = false;
        flipX = false;
        exportTemplates = false;
        snapPoints = new ArrayList<>();
        this.profileFace = null;
        this.lineType = "BYLAYER";
        this.exportChildren = true;
        this.creationWarnings = new ArrayList<>();
        this.drawMachiningDecorations = false;
        this.lineThickness = false;
        faceOptions = new DXFFaceExportOption();
    }

    /**
     * Copies most settings by reference, so layers, offset array, snap point list and root thing
     * are shared. Creation warnings go into a new list, so warnings added later do not flow back.
     * drawMachiningDecorations is set to false and faceOptions replaced by a new default filter
     * rather than taken from oldOptions; maskingLayer, exclusionLayer, exportConstructs and
     * exportSurroundingBends are not copied and keep their defaults.
     */
    private DXFOptions(DXFOptions oldOptions) {
        cutoutLayer = oldOptions.cutoutLayer;
        folderBendsLayer = oldOptions.folderBendsLayer;
        outerLayer = oldOptions.outerLayer;
        absoluteCoords = oldOptions.absoluteCoords;
        exportTemplates = oldOptions.exportTemplates;
        flipZ = oldOptions.flipZ;
        flipX = oldOptions.flipX;
        lineType = oldOptions.lineType;
        offset = oldOptions.offset;
        profileFace = oldOptions.profileFace;
        rootThing2D = oldOptions.rootThing2D;
        snapPoints = oldOptions.snapPoints;
        exportChildren = oldOptions.exportChildren;
        exportingBottom = oldOptions.exportingBottom;
        creationWarnings = new ArrayList<>(oldOptions.getCreationWarnings());
        drawMachiningDecorations = false;
        lineThickness = oldOptions.lineThickness;
        faceOptions = new DXFFaceExportOption();
        exportingPilotHole = oldOptions.exportingPilotHole;
        useOffsets = oldOptions.useOffsets();
        mirrorX = oldOptions.mirrorX;
        mirrorY = oldOptions.mirrorY;
        exportProfileCutout = oldOptions.exportProfileCutout;
    }

    /**
     * Writes the marker instead of real handle lines; each marker needs its own later call to
     * substitutePlaceholderWithID.
     */
    public void addPlaceholderIDToEntity(StringBuilder sb) {
        sb.append(placeholderStr);
    }

    /**
     * Replaces only the first marker in sb with freshly generated handle lines from addIDToEntity,
     * so a builder holding several markers needs one call per marker.
     */
    public void substitutePlaceholderWithID(StringBuilder sb) {
        // find the placeholder
        int startIndex = sb.indexOf(placeholderStr);
        // If no marker is present indexOf gives -1 and the replace call below throws
        // StringIndexOutOfBoundsException, so a marker must have been added first.
        int lastIndex = startIndex + placeholderStr.length();

        // make temporary string with the id
        StringBuilder tmpBuilder = new StringBuilder();
        addIDToEntity(tmpBuilder);
        // replace the placeholder with the id
        sb.replace(startIndex, lastIndex, tmpBuilder.toString());
    }

    /**
     * Writes DXF group code 5, the entity handle, with a newly generated unique value, then group
     * code 330, the owner handle, with a fixed value; each code and value sits on its own line
     * ended by Constants.eol.
     */
    public void addIDToEntity(StringBuilder sb) {
        // handle id
        sb.append("  5");
        sb.append(Constants.eol);
        sb.append(generate8DigitUUID());
        sb.append(Constants.eol);
        sb.append("330");
        sb.append(Constants.eol);
        sb.append("1F");
        sb.append(Constants.eol);
    }

    /**
     * Draws candidates until one is not in usedIds, then records it, so each call returns a value
     * never returned before while the class is loaded; the membership check scans the whole list,
     * so cost grows with the number of handles issued.
     */
    private String generate8DigitUUID() {
        String string = generate8Digit();
        while (usedIds.contains(string)) {
            string = generate8Digit();
        }
        usedIds.add(string);
        return string;
    }

    /**
     * Concatenates eight results of StringHelpers.getRandomHex into one string.
     */
    private String generate8Digit() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; ++i) {
            sb.append(StringHelpers.getRandomHex());
        }
        return sb.toString();
    }

    /**
     * See the private constructor for which fields are shared, copied or reset.
     */
    public DXFOptions copy() {
        return new DXFOptions(this);
    }

    public void setMirrorX(boolean mirrorX) {
        this.mirrorX = mirrorX;
    }

    public boolean isMirrorX() {
        return mirrorX;
    }

    public boolean isExportSurroundingBends() {
        return exportSurroundingBends;
    }

    public void setExportSurroundingBends(boolean exportSurroundingBends) {
        this.exportSurroundingBends = exportSurroundingBends;
    }

    public void setMirrorY(boolean mirrorY) {
        this.mirrorY = mirrorY;
    }

    public boolean isMirrorY() {
        return mirrorY;
    }

    public void setExportProfileCutout(boolean exportProfileCutout) {
        this.exportProfileCutout = exportProfileCutout;
    }

    public boolean isExportProfileCutout() {
        return exportProfileCutout;
    }

    /**
     * No constructor assigns this, so it stays null until setExclusionLayer is called.
     */
    private DXFLayer exclusionLayer;
    /**
     * Set to true by both public constructors and carried over by copy().
     */
    private boolean exportProfileCutout;
}
