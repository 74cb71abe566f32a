/*
 * Defines a deprecated 2D view that shows a main Part, plus optional extra parts from the same
 * assembly, projected onto a plane built from a normal and an up vector, so that dimension lines
 * and snap points can be placed on it. YAML import fills the base Thing2D fields, the two vectors,
 * extra parts, attachment, children, exists and the selection state; conversionsAfterImport then
 * merges ID conversions and drops duplicate dimension lines. The part field is shared by most
 * methods: it supplies the parser, anchors extra-part checks and bounds, and is dereferenced
 * directly by several of them, so it must be set first. A bitmap child is created lazily on first
 * use and can be detached or emptied.
 */
package com.melrivel.things.thing2d.dimensionedviews.legacy;

import com.melrivel.designer.reflection.PersistList;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.image.DesignerImageCacheKey;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.logger.Logger;
import com.melrivel.space.Plane2D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.annotation.Annotation3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.configurations.ThingFeature;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.id.descriptions.SnapPtThing2DIDDescription;
import com.melrivel.things.id.descriptions.SnapPtVisibilityIDDescription;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.snappoints.ProjectedSnapPt;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.visitors.DuplicateDimensionLinesRemover;
import com.melrivel.things.viewThing3Ds.Thing3DProjectedImageContainer;
import com.melrivel.utils.collections.MapHelpers;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.utils.visibility.UnrestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Holds the projection vectors, the part references and the visibility selection for one view; the
 * view is always marked as a template and drawn as an outline path.
 */
@Deprecated
public class DimensionedView_v1 extends Thing2D implements IsDimensionedView {
    /**
     * Main part of the view, null until setPart, setPartFromImport or setParts runs; bounds,
     * extra-part checks and getDnDs read it without a null check.
     */
    protected Part part = null;
    /**
     * Normal and up vectors stay null until set or imported; makePlane2D falls back to a default
     * Plane2D when either fails validation, but getNormal and getUpDir dereference them.
     */
    protected ValuePoint3D normal = null;
    protected ValuePoint3D upDir = null;
    /**
     * Restored from the YAML "selected" key during import.
     */
    protected boolean selectedInTemplate = false;

    protected VisibilityList selectedVisibilities = new VisibilityList();

    /**
     * Created on demand by getDimensionedViewBitmap and attached as a child; null after
     * clearProjectedImageContainer.
     */
    protected DimensionedViewBitmap_v1 dimensionedViewBitmap;
    protected double dpi;

    /**
     * Extra parts are kept as ID references relative to their parent assembly rather than as Part
     * objects, and are resolved on each read by getExtraParts.
     */
    @PersistList(refName = "visibleParts", argType = ThingIDReference.class)
    private final List<ThingIDReference<Part>> extraParts;

    public DimensionedView_v1() {
        super();
        getDesignTraits().setTemplate(true);
        extraParts = new ArrayList<>();
        setType(PathType.OUTLINE);
    }

    public DimensionedView_v1(String viewName) {
        super(viewName);
        getDesignTraits().setTemplate(true);
        extraParts = new ArrayList<>();
        setType(PathType.OUTLINE);
    }

    /**
     * Shares the same main Part and the same reference objects in extraParts, but copies the
     * vectors and visibility list; the source must have non-null normal and upDir. The bitmap is
     * not copied, so the copy builds its own on first use.
     */
    public DimensionedView_v1(DimensionedView_v1 viewToCopy) {
        super(viewToCopy);
        part = viewToCopy.part;
        normal = viewToCopy.normal.copy();
        upDir = viewToCopy.upDir.copy();
        selectedInTemplate = viewToCopy.selectedInTemplate;
        selectedVisibilities = viewToCopy.selectedVisibilities.copy();
        extraParts = new ArrayList<>(viewToCopy.extraParts);
    }

    @Override
    public DimensionedView_v1 copy() {
        return new DimensionedView_v1(this);
    }

    public static DimensionedView_v1 importDimensionedViewYAML(Map<String, Object> dimensionedViewMap, Parser parser) {
        DimensionedView_v1 dimensionedView = new DimensionedView_v1();
        importDimensionedViewHelperYAML(dimensionedView, dimensionedViewMap, parser);
        return dimensionedView;
    }

    /**
     * Import order: base Thing2D fields first, then vectors, extra parts, attachment, children,
     * exists, and the selection state. A bad formula in a vector is logged at debug level and that
     * vector stays unset.
     */
    protected static void importDimensionedViewHelperYAML(DimensionedView_v1 dimensionedView, Map<String, Object> dimensionedViewMap, Parser parser) {
        Thing2DImportHelper.importHelperYAML(dimensionedView, dimensionedViewMap, parser);

        if (dimensionedViewMap.containsKey("normal")) {
            try {
                dimensionedView.setNormal(ValuePoint3D.importYAML((Map<String, Object>) dimensionedViewMap.get("normal"), parser));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug", "Normal had bad import");
            }
        }

        if (dimensionedViewMap.containsKey("upDir")) {
            try {
                dimensionedView.setUpDir(ValuePoint3D.importYAML((Map<String, Object>) dimensionedViewMap.get("upDir"), parser));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug", "UpDir had bad import");
            }
        }

        if (dimensionedViewMap.containsKey("extraParts")) {
            importExtraPartsYAML(dimensionedView, dimensionedViewMap);
        }

        try {
            Thing2DImportHelper.importAttachmentYAML(null, dimensionedView, dimensionedViewMap);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "DimensionedView had bad attach2D import");
        }

        // The null check is needed because the key can be present with a null value.
        if (dimensionedViewMap.containsKey("Attachment2Ds") && dimensionedViewMap.get("Attachment2Ds") != null) {
            importChildrenYAML(dimensionedView, (List<Map<String, Object>>) dimensionedViewMap.get("Attachment2Ds"));
        }

        // A failed exists formula clears the exists setting instead of aborting the import.
        try {
            dimensionedView.importExistsYAML(dimensionedViewMap);
        } catch (BadFormulaException ex) {
            dimensionedView.setExist(null);
        }
        
        // Any value whose string form equals "true" ignoring case counts as selected, e.g. Boolean
        // true or "TRUE"; a missing key gives false.
        dimensionedView.setSelectedInTemplate(dimensionedViewMap.containsKey("selected") && dimensionedViewMap.get("selected").toString().equalsIgnoreCase("true"));

        // Only a Map value is imported; anything else keeps the current, by default empty, list.
        if (dimensionedViewMap.containsKey("Selected Visibilities")
                && dimensionedViewMap.get("Selected Visibilities") instanceof Map) {
            dimensionedView.setSelectedVisibilities(VisibilityList.importFromMap((Map<String, Object>) dimensionedViewMap.get("Selected Visibilities")));
        }
    }

    /**
     * Non-map entries are skipped; each map is built by the persister factory and cast to Part,
     * then converted to references by addExtraParts, which keeps only parts that have a parent
     * assembly.
     */
    private static void importExtraPartsYAML(DimensionedView_v1 dimensionedView, Map<String, Object> attributeMap) {
        List extraParts = (List) attributeMap.get("extraParts");
        if (null != extraParts) {
            List<Part> importedExtraParts = new ArrayList<>();
            extraParts.stream()
                    .filter(extraPart -> extraPart instanceof Map)
                    .map(extraPartMap -> YAMLPersisterFactory.Instance().importFromYAML((Map<String, Object>) extraPartMap))
                    .forEach(extraPart -> importedExtraParts.add((Part) extraPart));
            dimensionedView.addExtraParts(importedExtraParts);
        }
    }

    /**
     * Each list entry is a single-key map: the key is the child name and its value is the child's
     * attribute map. A NullPointerException while importing one child is logged together with a
     * dump of that map, and the loop continues with the next child.
     */
    private static void importChildrenYAML(DimensionedView_v1 dimensionedView, List<Map<String, Object>> attachments) {
        for (Map<String, Object> attachment : attachments) {
            String childName = attachment.keySet().iterator().next();
            Map<String, Object> childMap = (Map<String, Object>) attachment.get(childName);
            try {
                Parser p = dimensionedView.getParser();
                Thing2D child = Thing2DImportHelper.importDirectlyFromMap(childName, childMap, p);

                Thing2D.importHelperForIndividual(child, childMap);
                Thing2DImportHelper.importGenericHelperYAML(dimensionedView, child, childMap);
            } catch (NullPointerException ex) {
                Logger.getInstance().addEntry("debug", "failed to import a child when importing DimensionedView for " + dimensionedView.toString());
                Logger.getInstance().addEntry("debug", "Null Pointer Exception");
                Logger.getInstance().addEntry("debug", MapHelpers.makeStringFromYAMLMap(childMap));
            }
        }
    }

    /**
     * Lines removed as duplicates are also taken out of the returned set, so callers never process
     * a dimension line that is no longer in this view.
     */
    @Override
    public Set<IDParsable> conversionsAfterImport() {
        Set<IDParsable> parsables = doNonIDConversionsAfterImport();
        parsables.addAll(doSuperConversionsAfterImport());
        List<SnapPtDimensionLine> dimensionLinesRemoved = DuplicateDimensionLinesRemover.removeDuplicationIn(this);
        parsables.removeIf(parsable -> parsable instanceof SnapPtDimensionLine && dimensionLinesRemoved.contains((SnapPtDimensionLine) parsable));
        return parsables;
    }

    @Override
    public boolean isExportable() {
        return this.getDesignTraits().isTemplate() || !Thing2DExplorer.getChildren(this).isEmpty();
    }

    @Override
    public Parser getProjectedViewParser() {
        return this.getParser();
    }

    /**
     * Calling this creates and attaches the bitmap if it is absent.
     */
    @Override
    public double[] getCenterOfProjectedView(LayerDrawOptions drawOptions) {
        return getDimensionedViewBitmap().getLocalBoundaryComponent().getCenter(drawOptions);
    }

    @Override
    public Plane2D makeProjectionPlane(Visibility visibility) {
        return makePlane2D();
    }

    @Override
    public Plane2D makePlane2D() {
        if (ValuePoint3D.validate(upDir) && ValuePoint3D.validate(normal)) {
            return Plane2D.makePlane(getNormal(), getUpDir());
        }
        return new Plane2D();
    }

    /**
     * Projects the corners of the 3D bounds onto the view plane and takes the absolute components
     * of the 2D width vector; e.g. a width vector of (-4, 3) yields a 4 by 3 rectangle at the
     * origin.
     */
    @Override
    public Rectangle2D.Double getModelBounds(LayerDrawOptions drawOptions) {
        Plane2D plane = makePlane2D();
        Bounds3D bound3Ds = get3DBounds(drawOptions);
        Bounds2D bound2Ds = Bounds2D.getProjectedBounds(bound3Ds.getCorners(), plane);
        double[] projWidthVector = bound2Ds.getWidthVector();
        double modelWidth = Math.abs(projWidthVector[0]);
        double modelHeight = Math.abs(projWidthVector[1]);
        return new Rectangle2D.Double(0, 0, modelWidth, modelHeight);
    }

    @Override
    public Optional<SnapPtComponent> getProjectedSnapPtComponent() {
        return this.getSnapPtComponent();
    }

    /**
     * Requires a main part with a boundary component, because the Optional is read with get();
     * extra-part bounds are taken relative to the main part, and drawOptions is not used.
     */
    @Override
    public Bounds3D get3DBounds(LayerDrawOptions drawOptions) {
        Bounds3D bounds = part.getBoundaryComponent().get().get3DBounds(new SolidsToNotDraw());
        bounds.combineWith(Bounds3D.get3DBoundsRelativeTo(getExtraParts(), part, new SolidsToNotDraw()));
        return bounds;
    }

    /**
     * Same bounds as get3DBounds, then reoriented to the main part's assembly view.
     */
    @Override
    public Bounds3D get3DBoundsOrientedToAssemblyView(LayerDrawOptions drawOptions) {
        Bounds3D bounds = part.getBoundaryComponent().get().get3DBounds(new SolidsToNotDraw());
        bounds.combineWith(Bounds3D.get3DBoundsRelativeTo(getExtraParts(), part, new SolidsToNotDraw()));
        bounds.orientToAssemblyView(part, Connectable.CONNECTION_TYPE.AS_IS);
        return bounds;
    }

    /**
     * Takes up crossed with normal, in that order, so swapping the arguments would flip the axis.
     */
    public double[] getLeftAxis() {
        return VecMath.cross(getUpDir(), getNormal());
    }

    @Override
    public Optional<Part> getPart() {
        return Optional.ofNullable(part);
    }

    @Override
    public Thing3D getThing() {
        return part;
    }

    /**
     * The view adopts the part's parser, so vectors created later through the double-based setters
     * bind to that parser; a null part clears the field but keeps the previous parser.
     */
    @Override
    public void setPart(Part part) {
        this.part = part;
        if (null != part) {
            setParser(part.getParser(), true);
        }
    }

    @Override
    public void setPartFromImport(Part part) {
        this.part = part;
        if (null != part) {
            setParser(part.getParser(), true);
        }
    }

    /**
     * Replaces both vectors at once from the view point.
     */
    @Override
    public void setViewPoint(ViewPoint viewPoint) {
        setNormal(viewPoint.getNormal());
        setUpDir(viewPoint.getUpDir());
    }

    public ValuePoint3D getNormalVal() {
        return normal;
    }

    /**
     * The visibility argument is ignored; a null normal throws here.
     */
    @Override
    public double[] getNormal(Visibility visibility) {
        return normal.getDPoint();
    }

    public void setNormal(ValuePoint3D normal) {
        this.normal = normal;
    }

    /**
     * Built with the view's current parser, so calling this before setPart binds the vector to the
     * old parser.
     */
    public void setNormal(double x, double y, double z) {
        setNormal(new ValuePoint3D(x, y, z, getParser()));
    }

    @Override
    public void setNormal(double[] normal) {
        setNormal(new ValuePoint3D(normal, getParser()));
    }

    public ValuePoint3D getUpDirVal() {
        return upDir;
    }

    @Override
    public double[] getUpDir(Visibility visibility) {
        return upDir.getDPoint();
    }

    public void setUpDir(ValuePoint3D upDir) {
        this.upDir = upDir;
    }

    public void setUpDir(double x, double y, double z) {
        setUpDir(new ValuePoint3D(x, y, z, getParser()));
    }

    @Override
    public void setUpDir(double[] upDir) {
        setUpDir(new ValuePoint3D(upDir, getParser()));
    }

    @Override
    public VisibilityList getSelectedVisibilities() {
        return selectedVisibilities;
    }

    public void setSelectedVisibilities(VisibilityList selectedVisibilities) {
        this.selectedVisibilities = selectedVisibilities;
    }

    /**
     * Leaves exactly the given visibility selected.
     */
    public void setSelectedVisibilitiesTo(Visibility visibility) {
        clearSelectedVisibilities();
        addSelectedVisibility(visibility);
    }

    @Override
    public void addSelectedVisibility(Visibility visibility) {
        selectedVisibilities.addVisibility(visibility);
    }

    public void addSelectedVisibilities(List<Visibility> visibilities) {
        selectedVisibilities.addAll(visibilities);
    }

    @Override
    public void removeSelectedVisibility(Visibility visibility) {
        selectedVisibilities.removeVisibility(visibility);
    }

    @Override
    public void clearSelectedVisibilities() {
        selectedVisibilities.clearVisibilities();
    }

    @Override
    public boolean hasSelectedVisibilities() {
        return !selectedVisibilities.isEmpty();
    }

    @Override
    public boolean isSelected(Visibility visibility) {
        return selectedVisibilities.hasVisibility(visibility);
    }

    @Override
    public boolean isSelectedInTemplate() {
        return selectedInTemplate;
    }

    @Override
    public void setSelectedInTemplate(boolean selectedInTemplate) {
        this.selectedInTemplate = selectedInTemplate;
    }

    /**
     * Mutates the snap point's existing ID in place, appending descriptions that tie it to this
     * view and to the given visibility.
     */
    @Override
    public void updateProjectedSnapPtID(ProjectedSnapPt projectedSnapPt, Visibility visibility) {

        SnapPoint2D snapPt = projectedSnapPt.getProjectedSnapPt2D();

        SnapPtID snapPtID = snapPt.getSnapPtID();
        snapPtID.addDescription(new SnapPtThing2DIDDescription(this));
        snapPtID.addDescription(new SnapPtVisibilityIDDescription(visibility));
    }

    /**
     * Folds the configuration hash of every resolved part, extras first and then the main part,
     * into the base hash, so a change to any of those parts changes the result.
     */
    @Override
    public HashCodeBuilder createConfigurationHashBuilder(SolidsToNotDraw solidsToNotDraw) {
        HashCodeBuilder builder = super.createConfigurationHashBuilder(solidsToNotDraw);
        getParts().forEach(p -> builder.append(p.createConfigurationHashBuilder(solidsToNotDraw)));
        return builder;
    }

    /**
     * Collects features from every resolved part into the caller's list.
     */
    @Override
    public void gatherFeatures(SolidsToNotDraw solidsToNotDraw, List<ThingFeature> features) {
        getParts().forEach(p -> p.gatherFeatures(solidsToNotDraw, features));
    }

    @Override
    public void resetFaceAfterAutogenerationOfDimensionLines() {
    }

    /**
     * Uses only the main part's faces; an empty list is returned when no main part is set.
     */
    @Override
    public List<PathFace> getFacesForAutogenerationOfDimensionLines() {
        Optional<Part> partOp = getPart();
        if (partOp.isPresent()) {
            return ThingExplorer.getPathFaces(partOp.get());
        }
        return new ArrayList<>();
    }

    public DimensionedViewBitmap_v1 getDimensionedViewBitmap() {
        if (!hasDimensionedViewBitmap()) {
            setDimensionedViewBitmap(new DimensionedViewBitmap_v1());
        }
        return dimensionedViewBitmap;
    }

    /**
     * The bitmap receives the part that is current when it is created; later calls to setPart do
     * not update it.
     */
    private void setDimensionedViewBitmap(DimensionedViewBitmap_v1 dimensionedViewBitmap) {
        dimensionedViewBitmap.setPart(part);
        addChild(dimensionedViewBitmap);
        this.dimensionedViewBitmap = dimensionedViewBitmap;
    }

    public boolean hasDimensionedViewBitmap() {
        return dimensionedViewBitmap != null;
    }

    /**
     * Detaches the bitmap from this view, so the next getDimensionedViewBitmap builds a new one.
     */
    @Override
    public void clearProjectedImageContainer() {
        if (dimensionedViewBitmap != null) {
            dimensionedViewBitmap.removeFromParent();
        }
        dimensionedViewBitmap = null;
    }

    /**
     * Drops both images but keeps the bitmap attached.
     */
    @Override
    public void clearProjectedImageContainerImages() {
        if (dimensionedViewBitmap != null) {
            dimensionedViewBitmap.clearAdjustedImage();
            dimensionedViewBitmap.clearBaseImage();
        }
    }

    /**
     * A child without an attachment gets one at offset zero with this view's parser before it is
     * appended at the end; null children are ignored.
     */
    public void addChild(Thing2D child) {
        if (child != null) {
            if (child.getAttach2D() == null) {
                child.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, getParser()));
            }
            Thing2DModifier.addAttach2DToEnd(this, child.getAttach2D());
        }
    }

    public void flushImages() {
        if (null != dimensionedViewBitmap) {
            dimensionedViewBitmap.flushImages();
        }
    }

    /**
     * Uses the local boundary component's rectangle; showingBottom has no effect.
     */
    @Override
    public Rectangle2D.Double getRectForCanvas(LayerDrawOptions layerDrawOptions, boolean showingBottom) {
        return localBoundaryComponent.getRect(layerDrawOptions);
    }

    /**
     * Returns a new list on each call; references that no longer resolve to a part are silently
     * left out.
     */
    public List<Part> getExtraParts() {
        return extraParts.stream()
                .filter(visiblePart -> visiblePart.getRef().isPresent())
                .map(visiblePart -> visiblePart.getRef().get())
                .collect(Collectors.toList());
    }

    /**
     * Parts without a parent assembly are dropped silently; otherwise the reference is built from
     * the part's in-parent ID and bound to that assembly.
     */
    private void addExtraPart(Part part) {
        if (null != part) {
            Optional<Assembly> assembly = part.getParentAssembly();
            if (assembly.isPresent()) {
                InParentID inParentID = new InParentID(part.getInParentID());
                ThingIDReference<Part> partRef = new ThingIDReference<>(inParentID, assembly.get());
                partRef.setParentThing(assembly.get());
                addExtraPart(partRef);
            }
        }
    }

    private void addExtraPart(ThingIDReference<Part> partRef) {
        if (canAddExtraPart(partRef)) {
            extraParts.add(partRef);
        }
    }

    /**
     * Rejects null references, references with no ID string, the main part's own ID and any ID
     * already stored; e.g. with "A" stored, adding "A" again is refused. Requires the main part to
     * be set.
     */
    private boolean canAddExtraPart(ThingIDReference<Part> partRef) {
        return null != partRef
                && null != partRef.getIdStr()
                && !partRef.getIdStr().equals(part.getID())
                && extraParts.stream().noneMatch(extraPart -> extraPart.getIdStr().equals(partRef.getIdStr()));
    }

    public void addExtraParts(List<Part> partsToAdd) {
        partsToAdd.stream().forEach(partToAdd -> addExtraPart(partToAdd));
    }

    /**
     * Clears the stored references first, so the result holds the given list, minus duplicates and
     * unresolvable parts.
     */
    public void setExtraParts(List<Part> extraParts) {
        this.extraParts.clear();
        addExtraParts(extraParts);
    }

    /**
     * Unlike setExtraParts, existing references are kept; the main part is set first so the
     * duplicate check compares against the new main part.
     */
    public void setParts(Part mainPart, List<Part> extraParts) {
        part = mainPart;

        if (null != mainPart) {
            setParser(mainPart.getParser(), true);
        }

        extraParts.stream().forEach(partToAdd -> addExtraPart(partToAdd));
    }

    /**
     * Returns the live list, so changes by the caller alter this view.
     */
    public List<ThingIDReference<Part>> getExtraPartRefs() {
        return extraParts;
    }

    /**
     * Counts stored references, including unresolved ones, so this can be true while getExtraParts
     * is empty.
     */
    @Override
    public boolean hasExtraParts() {
        return !extraParts.isEmpty();
    }

    /**
     * Appends the main part after the resolved extras, when a main part is set.
     */
    public List<Part> getParts() {
        List<Part> parts = getExtraParts();
        if (null != part) {
            parts.add(part);
        }
        return parts;
    }

    /**
     * Flattens the annotations of every resolved part, extras first.
     */
    public List<Annotation3D> getAnnotation3Ds() {
        return getParts().stream()
                .flatMap(p -> p.getAnnotation3DManager().getAnnotations().stream())
                .collect(Collectors.toList());
    }

    @Override
    public List<String> getAnnotation3DsByID() {
        return getParts().stream()
                .flatMap(p -> p.getAnnotation3DManager().getAnnotations().stream())
                .map(annotation -> annotation.getID())
                .collect(Collectors.toList());
    }

    /**
     * Lists, as IDs, the sheet parts of the main part's assembly that this view does not draw; an
     * empty list is returned when the main part has no assembly. Requires a main part.
     */
    @Override
    public List<ID> getDnDs() {

        List<Part> partsToDraw = getParts();
        List<Part> allParts = part.getParentAssembly().map(ThingInterrogator::getSheetParts).orElse(new ArrayList<>());

        return allParts.stream()
                .filter(p -> !partsToDraw.contains(p))
                .map(p -> new DesignerID(p.getID()))
                .collect(Collectors.toList());
    }

    /**
     * Always returns a new empty collection.
     */
    @Override
    public Collection<ID> getFlatBends() {
        return new ArrayList<>();
    }

    /**
     * Only a Part is accepted; any other thing is ignored.
     */
    @Override
    @Deprecated
    public void setThingFromImport(Thing3D thing) {
        if (thing instanceof Part) {
            setPartFromImport((Part) thing);
        }
    }

    @Override
    @Deprecated
    public void setThing(Thing3D thing) {
        if (thing instanceof Part) {
            setPart((Part) thing);
        }
    }

    @Override
    public ThingConfiguration getThingConfiguration() throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setBaseImage(Optional<BufferedImage> baseImageOp, DesignerImageCacheKey baseCacheKey, double pixelToInchScale, Visibility visibility) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setAdjustedImage(Optional<BufferedImage> adjustedImageOp, DesignerImageCacheKey adjustedCacheKey, double pixelToInchScale, Visibility visibility) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void fixDanglingThings(LayerDrawOptions drawOptions) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public SolidsToNotDraw getSolidsToNotDraw(LayerDrawOptions drawOptions) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public SolidsToNotDraw getSolidsToNotDraw() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns empty when the visibility is not satisfied; otherwise returns the first existing,
     * non-transient 2D child that is a projected image container.
     */
    @Override
    public Optional<Thing3DProjectedImageContainer> getProjectedImageContainer(Visibility visibility) {
        if (!satifiesVisibility(visibility)) {
            return Optional.empty();
        }

        return streamExistingNonTransientIn2D().filter(child -> child instanceof Thing3DProjectedImageContainer)
                .map(child -> (Thing3DProjectedImageContainer) child)
                .findFirst();
    }

    @Override
    public void setBounds(double w, double h) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Uses an unrestricted visibility, which getUpDir(Visibility) ignores in any case.
     */
    @Override
    public double[] getUpDir() {
        return getUpDir(new UnrestrictedVisibility());
    }

    @Override
    public double[] getNormal() {
        return getNormal(new UnrestrictedVisibility());
    }

    @Override
    public void setThingConfiguration(ThingConfiguration configuration) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void clearFlatBends() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void addFlatBend(ID bendID) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeFlatBend(ID bendID) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setFlatBends(Collection<ID> bendIds) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
