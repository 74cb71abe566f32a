/*
 * Defines a 2D view that shows a referenced Thing3D projected onto a plane built from a normal and
 * an up direction. The view registers itself as a value-changed listener on whichever normal and
 * up-direction points it holds. It derives its model bounds by projecting the thing's 3D bounds
 * onto that plane. Flat-bend state is kept as IS_FLAT features in a ThingConfiguration that is
 * created from the thing on first use. Projected images live in a child container that is created
 * on demand, and the image sizes set the view's width and height. YAML import and the v1 upgrade
 * path fill the fields and children, and the selected visibilities widen the base visibility
 * check.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.fonts.FontSizeCalculator;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.image.DesignerImageCacheKey;
import com.melrivel.logger.Logger;
import com.melrivel.space.DoubleValuePoint3D;
import com.melrivel.space.Plane2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.Face;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingPlanarFace;
import com.melrivel.things.annotation.Annotation3D;
import com.melrivel.things.annotation.Annotation3DCollector;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.configurations.ThingFeature;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.id.descriptions.SnapPtThing2DIDDescription;
import com.melrivel.things.id.descriptions.SnapPtVisibilityIDDescription;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.snappoints.ProjectedSnapPt;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.calculators.ProjectedViewSnapPtCalculator;
import com.melrivel.things.snappoints.references.CalloutInDimensionedViewFixerStrategy;
import com.melrivel.things.snappoints.references.SnapPtDimensionLineInDimensionedViewFixerStrategy;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing3DProjectedImage;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.IDuplicateCalloutRemover;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.dimensionLine.AbstractDimensionLine;
import com.melrivel.things.thing2d.dimensionedviews.legacy.DimensionedView_v1;
import com.melrivel.things.thing2d.dimensionedviews.legacy.UnBentDimensionedView_v1;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.viewThing3Ds.Thing3DProjectedImageContainer;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.things.visitors.Thing3DRetriever;
import com.melrivel.things.visitors.ThingByIDRetriever;
import com.melrivel.utils.collections.MapHelpers;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPointBuilder;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Every method here that takes a Visibility ignores it for geometry and images, because one
 * normal, up direction and container serve all visibilities.
 */
public class DimensionedView extends Thing2D implements IsDimensionedView {

    /**
     * Stays null until setThing, setThingFromImport or upgradeFromV1 assigns it. get3DBounds,
     * getThingConfiguration and getViewPoint dereference it, so they need it set.
     */
    protected Thing3D thing;
    /**
     * Null until getThingConfiguration builds it from the thing or a YAML import supplies it. It
     * holds the flat bends as IS_FLAT features and supplies the DnDs.
     */
    private ThingConfiguration thingConfiguration;
    /**
     * Whatever point is held here has this view registered as a listener. Replace it only through
     * setNormal or initNormal so the registration moves with it.
     */
    protected DoubleValuePoint3D normal;
    /**
     * Follows the same listener rule as normal. While either one is null or fails validation,
     * makePlane2D falls back to a default Plane2D.
     */
    protected DoubleValuePoint3D upDir;
    /**
     * Forced to false when the last selected visibility is removed, and after import on a
     * non-template design that has no selected visibilities.
     */
    protected boolean selectedInTemplate;
    protected VisibilityList selectedVisibilities;

    /**
     * Counts as present only while it is still among this view's children, as checked by
     * hasProjectedImageContainer.
     */
    protected Thing3DProjectedImageContainer projectedImageContainer;

    /**
     * IDs that are always hidden. getSolidsToNotDraw(drawOptions) merges them into a fresh set, so
     * this stored set is never changed there.
     */
    protected SolidsToNotDraw solidsToNotDraw;

    /**
     * normal and upDir start null, so getNormal, getUpDir and getViewPoint would throw until both
     * are set, and validate() is false.
     */
    public DimensionedView() {
        super();
        thing = null;
        normal = null;
        upDir = null;
        selectedInTemplate = false;
        selectedVisibilities = new VisibilityList();
        setType(PathType.PROJECTED_VIEW);
        thingConfiguration = null;
        solidsToNotDraw = new SolidsToNotDraw();
    }

    /**
     * Same starting state as the no-argument constructor, but with the view name passed to the
     * base class.
     */
    public DimensionedView(String viewName) {
        super(viewName);
        thing = null;
        normal = null;
        upDir = null;
        selectedInTemplate = false;
        selectedVisibilities = new VisibilityList();
        setType(PathType.PROJECTED_VIEW);
        thingConfiguration = null;
        solidsToNotDraw = new SolidsToNotDraw();
    }

    @SuppressWarnings("unchecked")
    public DimensionedView(DimensionedView other) {
        super(other);
        thing = other.thing; // BUGBUG: this isn't good enough?
        initNormal(other.normal.copy());
        initUpDir(other.upDir.copy());
        selectedInTemplate = other.selectedInTemplate;
        selectedVisibilities = other.selectedVisibilities.copy();
        thingConfiguration = other.thingConfiguration;
        solidsToNotDraw = other.solidsToNotDraw;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // This can be null during initialization, fill it in when created
        if (null != snapPtComponent) {
            // The calculator is given this view, so projected snap points are worked out against
            // this view's plane.
            snapPtComponent.ifPresent(component -> component.setSnapPtCalculator(new ProjectedViewSnapPtCalculator(this)));
        }
    }

    @Override
    public DimensionedView copy() {
        return new DimensionedView(this);
    }

    @Override
    public List<double[]> createBounds() {

        Rectangle2D rectBounds = getModelBounds(LayerDrawOptions.getShowEverythingDrawOptions());
        ArrayList<double[]> bounds = new ArrayList();
        bounds.add(new double[]{rectBounds.getX(), rectBounds.getY()});
        bounds.add(new double[]{rectBounds.getX(), rectBounds.getY() + rectBounds.getHeight()});
        bounds.add(new double[]{rectBounds.getX() + rectBounds.getWidth(), rectBounds.getY()});
        bounds.add(new double[]{rectBounds.getX() + rectBounds.getWidth(), rectBounds.getY() + rectBounds.getHeight()});
        return bounds;
    }

    /**
     * thing must be assigned before transferAttributesFromV1, because that method looks up flat
     * bends inside thing and builds the configuration from it.
     */
    public static DimensionedView upgradeFromV1(DimensionedView_v1 oldView, Thing3D thing) {
        DimensionedView view = new DimensionedView(oldView.getName());
        view.thing = thing;
        view.transferAttributesFromV1(oldView);
        return view;
    }

    /**
     * Copies identity, plane vectors, template selection and visibilities from the v1 view, then
     * its flat bends, and moves its children last.
     */
    public void transferAttributesFromV1(DimensionedView_v1 oldView) {
        copyThingAttributesFromThing(oldView);
        ID = oldView.getID();
        setInParentID(oldView.getInParentID());
        // Builds new points from the v1 values and registers this view as their listener. The old
        // view's points are not reused.
        initNormal(new DoubleValuePoint3D(oldView.getNormalVal()));
        initUpDir(new DoubleValuePoint3D(oldView.getUpDirVal()));
        selectedInTemplate = oldView.isSelectedInTemplate();
        selectedVisibilities = oldView.getSelectedVisibilities().copy();

        if (oldView instanceof UnBentDimensionedView_v1) {
            // Clears existing IS_FLAT features first so only the v1 list remains. This creates the
            // configuration from thing if none exists yet.
            clearFlatBends();
            ((UnBentDimensionedView_v1) oldView)
                    .getFlatBendIds()
                    .stream()
                    .map(flatBendName
                            -> Thing3DRetriever.findThing3DByClassAndNameIn(thing, PathBend.class, flatBendName))
                    .filter(flatBend -> flatBend.isPresent())
                    .map(flatBend -> new InParentID(flatBend.get().getInParentID()))
                    .forEach(flatBend -> addFlatBend(flatBend));
        }

        // Children are moved only after the attributes are set, so they arrive in a view whose
        // plane and configuration are already in place.
        Thing2DModifier.transferChildren(oldView, this);
    }

    /**
     * thing is set only when the parent is a Thing3D. Otherwise it stays null, and later calls
     * that need it must wait for setThingFromImport or setThing.
     */
    public static DimensionedView importDimensionedViewYAML(Thing parentThing, Map<String, Object> dimensionedViewMap, Parser parser) {
        DimensionedView dimensionedView = new DimensionedView();
        if (parentThing instanceof Thing3D) {
            dimensionedView.setThing((Thing3D) parentThing);
        }
        importDimensionedViewHelperYAML(parentThing, dimensionedView, dimensionedViewMap, parser);
        return dimensionedView;
    }

    @Override
    public SolidsToNotDraw getSolidsToNotDraw(LayerDrawOptions drawOptions) {
        SolidsToNotDraw solidsToNotDrawCopy = new SolidsToNotDraw();
        solidsToNotDrawCopy.setIDsBasedOnDrawOptions(thing, drawOptions);
        solidsToNotDrawCopy.addIDs(solidsToNotDraw.getIds());
        return solidsToNotDrawCopy;
    }

    /**
     * Returns the stored instance itself, not a merged copy, so changes to it affect every later
     * getSolidsToNotDraw(drawOptions) call.
     */
    public SolidsToNotDraw getSolidsToNotDraw() {
        return solidsToNotDraw;
    }

    public void setSolidsToNotDraw(SolidsToNotDraw solidsToNotDraw) {
        this.solidsToNotDraw = solidsToNotDraw;
    }

    /**
     * Applies the base Thing2D tags first, then normal and upDir, the attachment, child
     * attachments, the exists formula, the selection flag, the selected visibilities and the
     * configuration. Each optional key that is missing leaves the default in place.
     */
    protected static void importDimensionedViewHelperYAML(Thing parentThing, DimensionedView dimensionedView, Map<String, Object> dimensionedViewMap, Parser parser) {
        // This processes all the standard Thing2D tags
        Thing2DImportHelper.importHelperYAML(dimensionedView, dimensionedViewMap, parser);

        // Now add anything specific to DimensionedView
        if (dimensionedViewMap.containsKey("normal")) {
            // A NumberFormatException is logged and the normal is left as it was, which for a new
            // view is null.
            try {
                Map<String, Object> normalMap = (Map) dimensionedViewMap.get("normal");
                // Goes through setNormal, so the listener moves to the imported point.
                dimensionedView.setNormal(DoubleValuePoint3D.importYAML(normalMap));
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("debug", "Normal had bad import");
            }
        }
        if (dimensionedViewMap.containsKey("upDir")) {
            try {
                Map<String, Object> upDirMap = (Map) dimensionedViewMap.get("upDir");
                dimensionedView.setUpDir(DoubleValuePoint3D.importYAML(upDirMap));
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("debug", "UpDir had bad import");
            }
        }

        try {
            // A BadFormulaException is logged and import carries on with the remaining keys.
            Thing2DImportHelper.importAttachmentYAML(null, dimensionedView, dimensionedViewMap);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "DimensionedView had bad attach2D import");
        }

        // Children are imported only when the key exists and its value is not null.
        if (dimensionedViewMap.containsKey("Attachment2Ds")
                && dimensionedViewMap.get("Attachment2Ds") != null) {
            importChildrenYAML(dimensionedView, (List) dimensionedViewMap.get("Attachment2Ds"));
        }

        try {
            // A bad exists formula resets exist to null instead of stopping the import.
            dimensionedView.importExistsYAML(dimensionedViewMap);
        } catch (BadFormulaException ex) {
            dimensionedView.setExist(null);
        }

        // The flag is true only when the key exists and its value's text equals "true" in any
        // letter case. For example "TRUE" gives true, and "yes" or a missing key gives false.
        dimensionedView.setSelectedInTemplate(dimensionedViewMap.containsKey("selected")
                && dimensionedViewMap.get("selected").toString().equalsIgnoreCase("true"));

        // A value that is not a Map is ignored, leaving the empty list set by the constructor.
        if (dimensionedViewMap.containsKey("Selected Visibilities")
                && dimensionedViewMap.get("Selected Visibilities") instanceof Map) {
            dimensionedView.setSelectedVisibilities(
                    VisibilityList.importFromMap(
                            (Map) dimensionedViewMap.get("Selected Visibilities")));
        }

        // The configuration is parsed against parentThing, not against the view's thing, and only
        // when the value is a List.
        if (dimensionedViewMap.containsKey("thingConfiguration")
                && dimensionedViewMap.get("thingConfiguration") instanceof List) {
            dimensionedView.thingConfiguration =
                    ThingConfiguration.importYAML(
                            parentThing,
                            (List) dimensionedViewMap.get("thingConfiguration"));
        }

    }

    /**
     * Each list entry is a map whose first key is the child's name and whose value is the child's
     * map. Any other keys in that entry are ignored.
     */
    private static void importChildrenYAML(DimensionedView dimensionedView, List<Map<String, Object>> attachments) {
        for (Map<String, Object> attachment : attachments) {
            String childName = attachment.keySet().iterator().next();
            Map<String, Object> childMap = (Map) attachment.get(childName);
            // A NullPointerException while importing one child is logged together with that
            // child's map, and the loop moves on to the next child.
            try {
                // The parser is read from the view on each pass, so children use whatever parser
                // the earlier import steps set.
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
     * Runs the non-ID conversions first, then the renaming of old views, then the base class
     * conversions, then the selection reset and duplicate-callout removal. Parsables from both
     * conversion passes are merged.
     */
    @Override
    public Set<IDParsable> conversionsAfterImport() {
        Set<IDParsable> parsables = doNonIDConversionsAfterImport();

        // views from files older than 10.6 are marked as old
        if (getFileVersion() < 10.6) {
            // A view read from a version 10.5 file with name "Front" ends up named "Old Front",
            // and its display name gets the same prefix.
            String oldDisplayName = getDisplayName();
            String oldName = getName();
            setDisplayName("Old " + oldDisplayName);
            setName("Old " + oldName);
        }

        parsables.addAll(doSuperConversionsAfterImport());

        // Outside templates, a view with no selected visibilities cannot stay marked as selected.
        if (!getDesignTraits().isTemplate() && selectedVisibilities.isEmpty()) {
            selectedInTemplate = false;
        }

        (Guicer.make(IDuplicateCalloutRemover.class)).performOn(this);

        return parsables;
    }

    /**
     * Template views are always exportable. Otherwise a view needs at least one child.
     */
    @Override
    public boolean isExportable() {
        return getDesignTraits().isTemplate()
                || !Thing2DExplorer.getChildren(this).isEmpty();
    }

    @Override
    public Parser getProjectedViewParser() {
        return getParser();
    }

    @Override
    public Plane2D makeProjectionPlane(Visibility visibility) {
        return makePlane2D();
    }

    /**
     * Both vectors must pass validate(). Otherwise a default Plane2D is returned, so bounds are
     * still computed, just on that default plane.
     */
    @Override
    public Plane2D makePlane2D() {
        if (validate()) {
            return Plane2D.makePlane(getNormal(), getUpDir());
        } else {
            return new Plane2D();
        }
    }

    @Override
    public boolean validate() {
        return DoubleValuePoint3D.validate(upDir)
                && DoubleValuePoint3D.validate(normal);
    }

    /**
     * Projects the corners of the 3D bounds onto the view plane and keeps only the size, always
     * anchored at (0,0). For example, a projected width vector of (-3, 2) gives a 3 by 2
     * rectangle.
     */
    @Override
    public Rectangle2D.Double getModelBounds(LayerDrawOptions drawOptions) {
        // convert the thing3D bounds into the plane
        Plane2D plane = makePlane2D();

        // project the 3D bounds onto the plane
        Bounds3D bound3Ds = get3DBounds(drawOptions);
        Bounds2D bound2Ds = Bounds2D.getProjectedBounds(bound3Ds.getCorners(), plane);

        /*
         All bounds start at (0,0) as relative.
         Just return the size of the projected bounds, relative.
         */
        double[] projWidthVector = bound2Ds.getWidthVector();
        // The absolute value is taken because the projected width vector can point in a negative
        // direction on the plane.
        double modelWidth = Math.abs(projWidthVector[0]);
        double modelHeight = Math.abs(projWidthVector[1]);
        return new Rectangle2D.Double(0, 0, modelWidth, modelHeight);
    }

    @Override
    public Optional<SnapPtComponent> getProjectedSnapPtComponent() {
        return getSnapPtComponent();
    }

    /**
     * An Assembly uses its assembly-view bounds, and any other Thing3D uses plain bounds. Both
     * honour the merged solids to hide. A thing without a boundary component gets an empty
     * Bounds3D and a log entry.
     */
    @Override
    public Bounds3D get3DBounds(LayerDrawOptions drawOptions) {
        if (thing.getBoundaryComponent().isPresent()) {
            if (thing instanceof Assembly) {
                return ((Assembly) thing).getBoundaryComponent().get()
                        .get3DBoundsInAssemblyView(getSolidsToNotDraw(drawOptions));
            } else if (thing instanceof Thing3D) {
                return thing.getBoundaryComponent().get()
                        .get3DBounds(getSolidsToNotDraw(drawOptions));
            }
        }
        Logger.getInstance().addEntry("silly", "No thing to get bounds for.");
        return new Bounds3D();
    }

    @Override
    public Bounds3D get3DBoundsOrientedToAssemblyView(LayerDrawOptions drawOptions) {
        // The instanceof check is false only when thing is null, in which case an empty Bounds3D
        // is returned instead of calling get3DBounds.
        if (thing instanceof Thing3D) {
            Bounds3D bounds = get3DBounds(drawOptions);
            bounds.orientToAssemblyView(thing, Connectable.CONNECTION_TYPE.AS_IS);
            return bounds;

        } else {
            return new Bounds3D();
        }
    }

    public double[] getLeftAxis() {
        // This is the cross product of up direction and normal, in that order. Swapping the
        // arguments flips the axis, and both vectors must be non-null.
        return VecMath.cross(getUpDir(), getNormal());
    }

    @Override
    public Thing3D getThing() {
        return thing;
    }

    @Override
    public void setThing(Thing3D thing) {
        this.thing = thing;

        if (null != thing) {
            setParser(thing.getParser(), true);
            Thing2DModifier.removeAutoGeneratedChildren(this);
        }
    }

    @Override
    public void setThingConfiguration(ThingConfiguration configuration) {
        this.thingConfiguration = configuration;
    }

    @Override
    public void setThingFromImport(Thing3D thing) {
        this.thing = thing;

        if (null != thing) {
            setParser(thing.getParser(), true);
        }
    }

    @Override
    public void setViewPoint(ViewPoint viewPoint) {
        // Uses the object setters, so this view stops listening to its old points and listens to
        // the viewpoint's points.
        setNormal(viewPoint.getNormal());
        setUpDir(viewPoint.getUpDir());
    }

    public ViewPoint getViewPoint() {
        // Requires thing, normal and upDir to be set.
        return ViewPointBuilder.makeCustomViewPoint(thing, normal.getPt(), upDir.getPt());
    }

    @Override
    public double[] getNormal(Visibility visibility) {
        return getNormal();
    }

    public DoubleValuePoint3D getValNormal() {
        return normal;
    }

    @Override
    public double[] getNormal() {
        return normal.getPt();
    }

    /**
     * Unregisters from the old point before registering on the new one, so changes to a replaced
     * point no longer reach this view.
     */
    public void setNormal(DoubleValuePoint3D normal) {
        if (null != this.normal) {
            this.normal.removeValueChangedListener(this);
        }

        initNormal(normal);
    }

    public void setNormal(Optional<DoubleValuePoint3D> normal) {
        // An empty Optional leaves the current normal unchanged.
        normal.ifPresent(this::setNormal);
    }

    private void initNormal(DoubleValuePoint3D normal) {
        // A null value is stored as is, with no listener registered.
        this.normal = normal;

        if (null != this.normal) {
            this.normal.addValueChangedListener(this);
        }
    }

    /**
     * The first call creates and registers a point. Later calls update the same point in place,
     * which keeps the existing registration.
     */
    public void setNormal(double x, double y, double z) {
        if (null == normal) {
            initNormal(new DoubleValuePoint3D(x, y, z));
        } else {
            normal.setPt(x, y, z);
        }
    }

    @Override
    public void setNormal(double[] normal) {
        if (null == this.normal) {
            initNormal(new DoubleValuePoint3D(normal));
        } else {
            this.normal.setPt(normal);
        }
    }

    @Override
    public double[] getUpDir(Visibility visibility) {
        return getUpDir();
    }

    public DoubleValuePoint3D getValUpDir() {
        return upDir;
    }

    @Override
    public double[] getUpDir() {
        return upDir.getPt();
    }

    /**
     * Follows the same listener hand-over as setNormal.
     */
    public void setUpDir(DoubleValuePoint3D upDir) {
        if (null != this.upDir) {
            this.upDir.removeValueChangedListener(this);
        }

        initUpDir(upDir);
    }

    public void setUpDir(Optional<DoubleValuePoint3D> upDir) {
        upDir.ifPresent(this::setUpDir);
    }

    private void initUpDir(DoubleValuePoint3D upDir) {
        this.upDir = upDir;

        if (null != this.upDir) {
            this.upDir.addValueChangedListener(this);
        }
    }

    /**
     * The first call creates a point through setUpDir. Later calls update the existing point in
     * place.
     */
    public void setUpDir(double x, double y, double z) {
        if (null == upDir) {
            setUpDir(new DoubleValuePoint3D(x, y, z));
        } else {
            upDir.setPt(x, y, z);
        }
    }

    @Override
    public void setUpDir(double[] upDir) {
        if (null == this.upDir) {
            setUpDir(new DoubleValuePoint3D(upDir));
        } else {
            this.upDir.setPt(upDir);
        }
    }

    @Override
    public VisibilityList getSelectedVisibilities() {
        return selectedVisibilities;
    }

    /**
     * Stores the given list itself. A null list would make every later visibility method throw.
     */
    public void setSelectedVisibilities(VisibilityList selectedVisibilities) {
        this.selectedVisibilities = selectedVisibilities;
    }

    /**
     * Replaces every selection with just the given visibility.
     */
    public void setSelectedVisibilitiesTo(Visibility visibility) {
        this.clearSelectedVisibilities();
        this.addSelectedVisibility(visibility);
    }

    @Override
    public void addSelectedVisibility(Visibility visibility) {
        selectedVisibilities.addVisibility(visibility);
    }

    public void addSelectedVisibilities(List<Visibility> visibilities) {
        selectedVisibilities.addAll(visibilities);
    }

    /**
     * Removing the last visibility also clears selectedInTemplate, so a selected view always has
     * at least one visibility.
     */
    @Override
    public void removeSelectedVisibility(Visibility visibility) {
        selectedVisibilities.removeVisibility(visibility);

        if (selectedVisibilities.isEmpty()) {
            selectedInTemplate = false;
        }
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
     * Changes the snap point's ID in place, adding descriptions that tie it to this view and to
     * the given visibility.
     */
    @Override
    public void updateProjectedSnapPtID(ProjectedSnapPt projectedSnapPt, Visibility visibility) {
        SnapPoint2D snapPt = projectedSnapPt.getProjectedSnapPt2D();
        SnapPtID snapPtID = snapPt.getSnapPtID();
        snapPtID.addDescription(new SnapPtThing2DIDDescription(this));
        snapPtID.addDescription(new SnapPtVisibilityIDDescription(visibility));
    }

    @Override
    public HashCodeBuilder createConfigurationHashBuilder(SolidsToNotDraw solidsToNotDraw) {

        // Each part's hash is computed with show-everything options, not with the given
        // solidsToNotDraw. Parts are added in collection order, so a change in any part changes
        // the result.
        HashCodeBuilder builder = super.createConfigurationHashBuilder(solidsToNotDraw);

        appendConfigHashForParts(builder);

        return builder;
    }

    public void appendConfigHashForParts(HashCodeBuilder builder) {
        getParts().forEach(part
                -> builder.append(part.createConfigurationHashBuilder(
                                getSolidsToNotDraw(LayerDrawOptions.getShowEverythingDrawOptions()))));
    }

    /**
     * Appends every feature of the configuration to the caller's list, creating the configuration
     * if needed.
     */
    @Override
    public void gatherFeatures(SolidsToNotDraw solidsToNotDraw, List<ThingFeature> features) {
        // TODO - handle solids to not draw
        getThingConfiguration().streamFeatures().forEach(feature -> features.add(feature));
    }

    @Override
    public void resetFaceAfterAutogenerationOfDimensionLines() {
        /* do nothing */
    }

    /**
     * Returns the thing's path faces, or an empty list when thing is null.
     */
    @Override
    public List<PathFace> getFacesForAutogenerationOfDimensionLines() {
        if (thing instanceof Thing3D) {
            return ThingExplorer.getPathFaces(thing);
        } else {
            return new ArrayList<>();
        }
    }

    /*
     Lazily creates the projected image container and attaches it as a child
     */
    public Optional<Thing3DProjectedImageContainer> getThing3DProjectedImageContainer() {
        // A new container is built both when none exists and when the stored one is no longer a
        // child, for example after removeFromParent elsewhere.
        if (!hasProjectedImageContainer()) {
            setThing3DProjectedImageContainer(
                    new Thing3DProjectedImageContainer(
                            thing, "DimensionedViewContainer", PathType.PROJECTED_VIEW));
        }

        return Optional.of(projectedImageContainer);
    }

    private void setThing3DProjectedImageContainer(Thing3DProjectedImageContainer dimensionedViewBitmap) {
        // The container is attached before it is stored, so hasProjectedImageContainer sees it as
        // a child right away.
        addChild(dimensionedViewBitmap);
        projectedImageContainer = dimensionedViewBitmap;
    }

    public boolean hasProjectedImageContainer() {
        return (null != projectedImageContainer
                && Thing2DExplorer.getChildren(this).contains(projectedImageContainer));
    }

    @Override
    public void clearProjectedImageContainer() {
        // Detaches the container and drops the reference, so the next
        // getThing3DProjectedImageContainer call builds a new one.
        if (null != projectedImageContainer) {
            projectedImageContainer.removeFromParent();
        }

        projectedImageContainer = null;
    }

    @Override
    public void clearProjectedImageContainerImages() {
        if (null != projectedImageContainer) {
            projectedImageContainer.clearImages();
        }
    }

    /**
     * A child without an attachment gets one at (0,0,0) using this view's parser. The attachment
     * is then appended after the existing ones, and null children are ignored.
     */
    public void addChild(Thing2D child) {
        if (child != null) {
            if (child.getAttach2D() == null) {
                child.setAttach2D(new Attachment2D(0, 0, 0, getParser()));
            }
            Thing2DModifier.addAttach2DToEnd(this, child.getAttach2D());
        }
    }

    @Override
    public void setBaseImage(Optional<BufferedImage> baseImageOp, DesignerImageCacheKey baseCacheKey, double pixelToInchScale, Visibility visibility) {
        getThing3DProjectedImageContainer().ifPresent(container -> {
            container.setBaseImage(baseImageOp, baseCacheKey, pixelToInchScale);

            Thing3DProjectedImage baseImage = container.getBaseThing3DProjectedImage();

            getWidth().setValStr(baseImage.getPhysicalWidth());
            getHeight().setValStr(baseImage.getPhysicalHeight());
        });
    }

    @Override
    public void setAdjustedImage(Optional<BufferedImage> adjustedImageOp, DesignerImageCacheKey adjustedCacheKey, double pixelToInchScale, Visibility visibility) {
        getThing3DProjectedImageContainer()
                .ifPresent(container -> setAdjustedImage(adjustedImageOp, container, adjustedCacheKey, pixelToInchScale));
    }

    /**
     * Stores the adjusted image in the container, then sizes the view from that image's physical
     * width and height.
     */
    private void setAdjustedImage(Optional<BufferedImage> adjustedImageOp, Thing3DProjectedImageContainer container, DesignerImageCacheKey adjustedCacheKey, double pixelToInchScale) {
        container.setAdjustedImage(adjustedImageOp, adjustedCacheKey, pixelToInchScale);

        Thing3DProjectedImage adjustedImage = container.getAdjustedThing3DProjectedImage();

        setWidthVal(adjustedImage.getPhysicalWidth());
        setHeightVal(adjustedImage.getPhysicalHeight());
    }

    @Override
    public Rectangle2D.Double getRectForJustThisThing(LayerDrawOptions drawOptions) {
        return getModelBounds(drawOptions);
    }

    @Override
    public boolean hasExtraParts() {
        // True only when thing is an Assembly.
        return thing instanceof Assembly;
    }

    public List<Part> getParts() {
        // Collects every Part found within thing, including thing itself when it is a Part, if the
        // collector includes its root.
        return ClassCollector.getThingsByClassIn(thing, Part.class);
    }

    public List<Annotation3D> getAnnotation3Ds() {
        return Annotation3DCollector.getAllAnnotation3DsInThing3DOnly(thing);
    }

    @Override
    public List<String> getAnnotation3DsByID() {
        return getAnnotation3Ds()
                .stream()
                .map(annotation -> annotation.getID())
                .collect(Collectors.toList());
    }

    @Override
    public List<ID> getDnDs() {
        return getThingConfiguration().getDnDs();
    }

    @Override
    public Optional<Part> getPart() {
        // Empty when thing is null or is a Thing3D that is not a Part.
        if (thing instanceof Part) {
            return Optional.of((Part) thing);
        } else {
            return Optional.empty();
        }
    }

    @Override
    public void setPartFromImport(Part part) {
        setThingFromImport(part);
    }

    @Override
    public void setPart(Part part) {
        setThing(part);
    }

    @Override
    public ThingConfiguration getThingConfiguration() throws UnsupportedOperationException {
        if (null == thingConfiguration) {
            thingConfiguration = getThing().createConfiguration();
        }
        return thingConfiguration;
    }

    @Override
    public void clearConfiguration() {
        // Removes only IS_FLAT features, so other feature types in the configuration are kept.
        getThingConfiguration()
                .removeFeaturesOfType(ThingFeature.THING_FEATURE_TYPE.IS_FLAT);
    }

    @Override
    public ThickFace calcContainingFace() {

        Optional<ThickFace> f = Thing2DInterrogator.getContainingFaceViaAttachment(this);
        if (f.isPresent()) {
            return f.get();
        } else {
            if (thing instanceof ThickFace) {
                return (ThickFace) thing;
            } else if (thing instanceof Thing3D) {
                return thing.getInitialFace();
            }
        }

        // is this the right thing to do? for now I'm sticking with it.
        return null;
    }

    @Override
    public ThingPlanarFace calcContainingPlanarFace() {

        Optional<ThingPlanarFace> f = Thing2DInterrogator.getContainingPlanarFaceViaAttachment(this);
        if (f.isPresent()) {
            return f.get();
        } else {
            if (thing instanceof ThingPlanarFace) {
                return (ThingPlanarFace) thing;
            } else {
                if (thing instanceof Thing3D) {
                    Face face = thing.getInitialEditableFace();
                    if (face instanceof ThingPlanarFace) {
                        // since this Thing3D is the thing is actually the view,
                        // then containing face is just the initial Face
                        return (ThingPlanarFace) face;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }
    }

    @Override
    public ToViewCoordinateTransform getFaceTrans() {
        // Falls back to a new transform using this view's parser when no containing face is found
        // through the attachment.
        return Thing2DInterrogator.getContainingFaceViaAttachment(this)
                .filter(Objects::nonNull)
                .map(ThickFace::getFaceTrans)
                .orElse(new ToViewCoordinateTransform(getParser()));
    }

    @Override
    public Set<ID> getBentBends() {
        List<ID> flatBends = getThingConfiguration().getFlatBends();
        return ThingExplorer.streamBends(getThing())
                .map(InParentID::new)
                .filter(bend -> !flatBends.contains(bend))
                .collect(Collectors.toSet());
    }

    @Override
    public Collection<ID> getFlatBends() {
        return getThingConfiguration().getFlatBends();
    }

    @Override
    public void addFlatBend(ID flatBend) {
        if (null != flatBend) {
            getThingConfiguration().addFeature(getFlatBendFeature(flatBend));
        }
    }

    public ThingFeature getFlatBendFeature(ID flatBend) {
        // Every flat-bend feature carries the value true. removeFlatBend relies on a newly built
        // feature matching the stored one.
        return new ThingFeature(
                flatBend,
                getThing(),
                ThingFeature.THING_FEATURE_TYPE.IS_FLAT,
                true);
    }

    @Override
    public void setFlatBends(Collection<ID> flatBends) {
        // Clears first, so the result replaces the old flat bends and is not merged with them.
        // addFlatBend skips null entries.
        clearConfiguration();
        for (ID flatBend : flatBends) {
            addFlatBend(flatBend);
        }
    }

    @Override
    public void clearFlatBends() {
        clearConfiguration();
    }

    @Override
    public void removeFlatBend(ID flatBend) {
        getThingConfiguration().removeFeature(getFlatBendFeature(flatBend));

    }

    @Override
    public void transferFlatBendsToInParentIds() {
        Collection<ID> flatBends = getFlatBends();
        int sizeBefore = flatBends.size();

        java.util.Set<ID> inParentFlatBends = flatBends
                .stream()
                .map(flatBend -> ThingByIDRetriever
                        .getThingByID(thing, flatBend, PathBend.class))
                .filter(flatBend -> flatBend.isPresent())
                .map(flatBend -> flatBend.get())
                .map(flatBend -> new InParentID(flatBend.getInParentID()))
                .collect(Collectors.toSet());

        setFlatBends(inParentFlatBends);
        int sizeAfter = inParentFlatBends.size();
        // The sizes differ when an ID resolves to nothing or when two IDs resolve to the same bend
        // and collapse in the set. For example, three flat bends with one not found leaves two,
        // and the error is logged.
        if (sizeBefore != sizeAfter) {
            Logger.getInstance().addEntry("error", "Some flatBends were not transferred properly!");
        }
    }

    @Override
    public void fixDanglingThings(LayerDrawOptions drawOptions) {
        // Dimension lines are fixed before callouts, and both use the given draw options.
        new SnapPtDimensionLineInDimensionedViewFixerStrategy(this).withDrawOptions(drawOptions).run();
        new CalloutInDimensionedViewFixerStrategy(this).withDrawOptions(drawOptions).run();
    }

    @Override
    public Optional<Thing3DProjectedImageContainer> getProjectedImageContainer(Visibility visibility) {
        return getThing3DProjectedImageContainer();
    }

    @Override
    public Rectangle2D.Double getProfileRect(IDrawOptions drawOptions) {
        return getRectBounds();
    }

    @Override
    public Rectangle2D.Double getProfileRect() {
        return getRectBounds();
    }

    @Override
    public void setBounds(double w, double h) {
        // Width and height are set before the font size is calculated, so the calculator sees the
        // new size.
        getWidth().setValStr(w);
        getHeight().setValStr(h);

        // resize the fonts of autogenerated dimension lines to the new bounds
        int fontSize = FontSizeCalculator.calculateFontSize(this);
        streamExistingNonTransientIn2D(AbstractDimensionLine.class)
                .filter(ThingInterrogator::isAutogenerated)
                .forEach(dimension -> dimension.setFontSize(fontSize));
    }

    @Override
    public boolean satifiesVisibility(Visibility visibility) {
        // A view is visible when the base check passes or when the visibility is among the
        // selected ones.
        return super.satifiesVisibility(visibility) || getSelectedVisibilities().hasVisibility(visibility);
    }

    @Override
    public void addVisibility(Visibility visibility) {
        // Adding a visibility to the view also selects it, keeping the two lists in step.
        super.addVisibility(visibility);
        getSelectedVisibilities().addVisibility(visibility);
    }

    @Override
    public void removeVisibility(Visibility visibility) {
        // Removing a visibility also drops it from the selected ones, so it does not reach the
        // selection-based flag reset in removeSelectedVisibility.
        super.removeVisibility(visibility);
        getSelectedVisibilities().removeVisibility(visibility);
    }
}
