/*
 * Models a press-in fastener as a 2D footprint that carries dimension Values (outer, cutout and
 * hole diameters, length, keep-away distance, minimum sheet thickness) plus a thread name and
 * style. generatePaths turns these into two derived circles attached at the PEM origin, a cutout
 * hole and a keep-away exclusion, and into an Assembly holding one Part with two mated Cylinders,
 * the insert and the body. Every Value setter unregisters this PEM as a change listener on the old
 * Value and registers it on the new one. The getters for diameter, length, hole diameter and
 * thread prefer an optional body info, which is always empty here, and otherwise fall back to the
 * fields. Placement in a face regenerates paths, then resizes the two cylinders from the sheet
 * thickness and rewires their mate points, while copy, clone and unClone move the dimension Values
 * across and rebuild the geometry.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.designerAPI.RenderingPrepper;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Constraint;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.units.MetalType;
import com.melrivel.guice.Guicer;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.reference.IReference;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.axis.Axis;
import com.melrivel.space.axis.Axis3D;
import com.melrivel.space.axis.AxisConstraint;
import com.melrivel.space.coordinatesystem.DescendCoordinateChanger;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.attachments.relativeplace.InFacePt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.materials.MaterialCompatibility;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.partnumber.NoPartnumber;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.components.calculators.local.GeneralPathBasedLocalAreaCalculator;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.fasteners.internal.LongPem;
import com.melrivel.things.thing2d.fasteners.internal.MetricThread;
import com.melrivel.things.thing2d.fasteners.internal.PEMArtist;
import com.melrivel.things.thing2d.fasteners.internal.PemWithHole;
import com.melrivel.things.thing2d.fasteners.internal.RoundPemBodyInfo;
import com.melrivel.things.thing2d.fasteners.internal.StandardThread;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.PemSvgExporter;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.InsideOutsideTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.ReplaceFastenerTool;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PEM extends Footprint implements IsFastener {

    /**
     * Prefix for the cutout circle: joined with the part number to form its name, and with this
     * PEM's ID or in-parent ID to form the circle's IDs.
     */
    public static final String PEM_HOLE_ID_STRING = "Hole Cutout for ";
    /**
     * Prefix for the keep-away circle, combined with the part number, ID and in-parent ID in the
     * same way as the hole prefix.
     */
    public static final String PEM_EXCLUSION_ID_STRING = "Hole Exclusion for ";
    private Value diam; // the outer diameter of the fastener

    /**
     * Prefers the thread carried by body info. Because orElse evaluates its argument eagerly,
     * FastenerThread.getThread is called with the stored name even when body info supplies a
     * thread.
     */
    @Override
    public FastenerThread getFastenerThread() {
        return bodyInfo().map(PemBodyInfo::getThread).orElse(FastenerThread.getThread(thread));
    }

    /**
     * Total fastener length. When the solids are first built the body height is this length minus
     * the insert thickness, and placement later splits the length between the insert and the body.
     */
    private Value length;
    private Value holeDiam; // diameter of the hole through the fastener body
    private Value cutoutDiam; // diam of the hole in the panel to match pem diam
    private Value concealedHeadMountingDiameter; // diameter of the hole cut in the panel to match the diameter of the head
    private Value minDepthOfConcealedHole; // the minimum thickness required to successfully make a concealed head hole
    private String thread; // the thread name
    private boolean blindHole; // whether the hole through the insert is blind
    /**
     * Chooses which cylinder is placed directly in the part, which side of the body-insert mate is
     * the parent, and how the heights are set on placement.
     */
    private boolean measuredFromInside = false;
    private boolean hasDrilledHole; // the hole for the PEM is drilled
    /**
     * Transient, so it is not serialized. It is reset to 0.005 each time the solids are created,
     * then overwritten by the placement code.
     */
    private transient Value insertThickness;
    private Value minDist; // how far from the PEM must the next item be
    private Value minThickness; // how thick does the host material have to be in order to use this
    /**
     * Transient and rebuilt by generatePaths. It stays null for placeholders, when cutoutDiam is
     * null, or when generation throws before it is made.
     */
    private transient Circle hole;
    /**
     * Rebuilt together with the hole. Its outline is what getGeneralPath returns, so it is also
     * the shape used for area and export.
     */
    private transient Circle keepAway;
    /**
     * Cached reference to the insert cylinder from createNonPlaceholderSolids. It is nulled by
     * regeneratePaths and unClone, while getInsert finds the cylinder by ID prefix instead.
     */
    private transient Cylinder insert;
    /**
     * Cached body cylinder, handed out by getThing3DForMate and resized together with the insert
     * on placement.
     */
    private transient Cylinder extrusion;
    /**
     * Set to an empty string by the constructor. Two PEMs only count as approximately equal when
     * their styles match exactly.
     */
    private String style;

    /**
     * Consulted by isCompatibleWithMetal. The copy and clone paths call copy() on it, so a
     * non-placeholder source must have one.
     */
    private MaterialCompatibility materialCompat;

    /**
     * Filled by getPEMType from the name of the library category holding this part number.
     */
    public static enum PEM_TYPE {

        STUD, STANDOFF, NUT
    };

    /**
     * True only for a non-null, non-placeholder PEM with a real part number whose assembly, hole
     * and keep-away all exist. In other words, generatePaths must have succeeded with a cutout
     * diameter.
     */
    public static boolean validate(PEM p) {

        if (p == null) {
            return false;
        }

        if (p.isPlaceholder()) {
            return false;
        }
        if (p.partnumber() instanceof NoPartnumber) {
            return false;
        }

        if (p.getAssembly() == null || p.getHole() == null || p.getKeepAway() == null) {
            return false;
        }

        return true;
    }

    /**
     * Wraps every Solid streamed from the assembly in an InParentID. Without an assembly the
     * result is an empty list.
     */
    @Override
    public List<ID> getDndItems() {
        List<ID> idList = new ArrayList<>();
        if (getAssembly() != null) {
            idList.addAll(getAssembly().streamExisting().filter(t -> t instanceof Solid).map(t -> new InParentID(t)).collect(Collectors.toList()));
        }

        return idList;
    }

    private PEM_TYPE type;

    /**
     * A computed type is cached in the type field. Lookup goes through the library node for this
     * part number, and its parent category name is matched case-insensitively. Any other category
     * name leaves type null, so the lookup runs again on the next call. Placeholders and part
     * numbers missing from the library are logged and give null.
     */
    public PEM_TYPE getPEMType() {

        if (isPlaceholder()) {
            Logger.getInstance().addEntry("minor", "tried to get pem type for a placeholder");
            return null;
        }

        if (null != type) {
            return type;
        }
        FileTreeNode ftn = PartsManager.Instance().getItemByPartNum(getPartnumber());

        if (ftn == null) {
            Logger.getInstance().addEntry("error", "tried to figure out whether unloaded item was a nut, stud, or standoff");
            return null;
        }

        FileTreeCategory cat = ftn.getParentCategory();

        if (cat.getName().equalsIgnoreCase("Nuts")) {
            type = PEM_TYPE.NUT;
        } else if (cat.getName().equalsIgnoreCase("Studs")) {
            type = PEM_TYPE.STUD;
        } else if (cat.getName().equalsIgnoreCase("Standoffs")) {
            type = PEM_TYPE.STANDOFF;
        }
        return type;
    }

    /**
     * The standard table is checked before the metric one, so a name present in both gets the
     * standard diameter. An unknown name throws NumberFormatException instead of returning null.
     */
    public static Double getThreadDiam(String thread) throws NumberFormatException {

        if (StandardThread.THREAD_DIAM.containsKey(thread)) {
            return StandardThread.THREAD_DIAM.get(thread);
        } else if (MetricThread.THREAD_DIAM.containsKey(thread)) {
            return MetricThread.THREAD_DIAM.get(thread);
        }
        throw new NumberFormatException("Could not find " + thread + " in thread diameters");
    }

    /**
     * Always empty at this level, so every body-info-aware getter below falls back to its field.
     * setBodyInfo is likewise a no-op here.
     */
    public Optional<PemBodyInfo> bodyInfo() {
        return Optional.empty();
    }

    public void setBodyInfo(PemBodyInfo bodyInfo) {
        // no-op by default
    }

    /**
     * Uses the hole diameter from body info only when that info is a PemWithHole and reports a
     * non-null value; otherwise returns the field.
     */
    public Value getHoleDiam() {
        Optional<PemBodyInfo> optionalInfo = bodyInfo();
        Value bodyDiam = optionalInfo
                .filter(PemWithHole.class::isInstance)
                .map(PemWithHole.class::cast)
                .map(PemWithHole::getHoleDiam)
                .orElse(null);
        if (null == bodyDiam) {
            return holeDiam;
        } else {
            return bodyDiam;
        }
    }

    /**
     * Unregisters from the old Value before replacing it, so the old Value stops notifying this
     * PEM. The same pattern appears in every Value setter below.
     */
    public void setHoleDiam(Value holeDiam) {
        if (null != this.holeDiam) {
            this.holeDiam.removeValueChangedListener(this);
        }
        initHoleDiam(holeDiam);
    }

    /**
     * Assigns and registers without unregistering any previous Value. Callers that replace a value
     * already wired to this PEM use setHoleDiam instead.
     */
    private void initHoleDiam(Value holeDiam) {
        this.holeDiam = holeDiam;
        if (null != this.holeDiam) {
            this.holeDiam.addValueChangedListener(this);
        }
    }

    @Override
    public Circle getHole() {
        return hole;
    }

    @Override
    public Circle getKeepAway() {
        return keepAway;
    }

    /**
     * Guards against non-finite lengths. For example, a length Value evaluating to NaN or infinity
     * yields 0.0, while 0.5 yields 0.5.
     */
    @Override
    public double getFastenerLength() {
        Double ret = 0.0;
        if (!getLength().getVal().isInfinite() && !getLength().getVal().isNaN()) {
            ret = getLength().getVal();
        }
        return ret;
    }

    public void setHasDrilledHole(boolean hasDrilledHole) {
        this.hasDrilledHole = hasDrilledHole;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isBlindHole() {
        return blindHole;
    }

    public boolean isMeasuredFromInside() {
        return measuredFromInside;
    }

    /**
     * A plain case-sensitive substring test: any part number containing "ZI" anywhere counts as
     * zinc.
     */
    public boolean isZinc() {
        return getPartnumber().contains("ZI");
    }

    public void setMeasuredFromInside(boolean measuredFromInside) {
        this.measuredFromInside = measuredFromInside;
    }

    public void setBlindHole(boolean blindHole) {
        this.blindHole = blindHole;
    }

    public Value getConcealedHeadMountingDiameter() {
        return concealedHeadMountingDiameter;
    }

    /**
     * Same unregister-then-register pattern, applied to the head mounting diameter used for
     * concealed-head holes.
     */
    public void setConcealedHoleMountingDiameter(Value concealedHoleMountingDiameter) {

        if (null != this.concealedHeadMountingDiameter) {
            this.concealedHeadMountingDiameter.removeValueChangedListener(this);
        }
        initConcealedHoleMountingDiameter(concealedHoleMountingDiameter);
    }

    private void initConcealedHoleMountingDiameter(Value concealedHoleMountingDiameter) {
        this.concealedHeadMountingDiameter = concealedHoleMountingDiameter;
        if (null != this.concealedHeadMountingDiameter) {
            this.concealedHeadMountingDiameter.addValueChangedListener(this);
        }
    }

    public Value getMinDepthOfConcealedHole() {
        return minDepthOfConcealedHole;
    }

    /**
     * Same listener pattern. initInsertHole reads this value as the pocket depth whenever the PEM
     * is judged to have a concealed head.
     */
    public void setMinDepthOfConcealedHole(Value minDepthOfConcealedHole) {
        if (null != this.minDepthOfConcealedHole) {
            this.minDepthOfConcealedHole.removeValueChangedListener(this);
        }
        initMinDepthOfConcealedHole(minDepthOfConcealedHole);
    }

    private void initMinDepthOfConcealedHole(Value minDepthOfConcealedHole) {
        this.minDepthOfConcealedHole = minDepthOfConcealedHole;
        if (null != this.minDepthOfConcealedHole) {
            this.minDepthOfConcealedHole.addValueChangedListener(this);
        }
    }

    /**
     * Uses the diameter from body info only when that info is a RoundPemBodyInfo with a non-null
     * diameter; otherwise returns the field.
     */
    public Value getDiam() {
        Optional<PemBodyInfo> info = bodyInfo();
        Value ret = info.filter(RoundPemBodyInfo.class::isInstance)
                .map(RoundPemBodyInfo.class::cast)
                .map(RoundPemBodyInfo::getDiameter)
                .orElse(null);
        if (null == ret) {
            ret = diam;
        }
        return ret;
    }

    public void setDiam(Value diam) {
        if (null != this.diam) {
            this.diam.removeValueChangedListener(this);
        }
        initDiam(diam);
    }

    private void initDiam(Value diam) {
        this.diam = diam;
        if (null != this.diam) {
            this.diam.addValueChangedListener(this);
        }
    }

    public Value getCutoutDiam() {
        return cutoutDiam;
    }

    public void setCutoutDiam(Value cutoutDiam) {
        if (null != this.cutoutDiam) {
            this.cutoutDiam.removeValueChangedListener(this);
        }
        initCutoutDiam(cutoutDiam);
    }

    /**
     * Uses the length from body info only when that info is a LongPem with a non-null length;
     * otherwise returns the field.
     */
    public Value getLength() {
        Optional<PemBodyInfo> info = bodyInfo();
        Value ret = info.filter(LongPem.class::isInstance)
                .map(LongPem.class::cast)
                .map(LongPem::getLength)
                .orElse(null);
        if (null == ret) {
            ret = length;
        }
        return ret;
    }

    public void setLength(Value length) {
        if (null != this.length) {
            this.length.removeValueChangedListener(this);
        }
        initLength(length);
    }

    private void initLength(Value length) {
        this.length = length;
        if (null != this.length) {
            this.length.addValueChangedListener(this);
        }
    }

    /**
     * After the superclass switches parsers, each non-null dimension Value is rebound to the same
     * parser. The thread and style strings need no parser.
     */
    @Override
    public void setParser(Parser parser, boolean changeAll) {
        super.setParser(parser, changeAll);
        if (null != length) {
            length.setParser(parser);
        }
        if (null != holeDiam) {
            holeDiam.setParser(parser);
        }
        if (null != cutoutDiam) {
            cutoutDiam.setParser(parser);
        }
        if (null != diam) {
            diam.setParser(parser);
        }
        if (null != minDist) {
            minDist.setParser(parser);
        }
        if (null != minThickness) {
            minThickness.setParser(parser);
        }
        if (null != insertThickness) {
            insertThickness.setParser(parser);
        }
        if (null != minDepthOfConcealedHole) {
            minDepthOfConcealedHole.setParser(parser);
        }
        if (null != concealedHeadMountingDiameter) {
            concealedHeadMountingDiameter.setParser(parser);
        }
    }

    public com.melrivel.things.materials.MaterialCompatibility getMaterialCompat() {
        return materialCompat;
    }

    public void setMaterialCompat(com.melrivel.things.materials.MaterialCompatibility materialCompat) {
        this.materialCompat = materialCompat;
    }

    private void initCutoutDiam(Value cutoutDiam) {
        this.cutoutDiam = cutoutDiam;
        if (null != this.cutoutDiam) {
            this.cutoutDiam.addValueChangedListener(this);
        }
    }

    public Value getMinDist() {
        return minDist;
    }

    public void setMinDist(Value minDist) {
        if (null != this.minDist) {
            this.minDist.removeValueChangedListener(this);
        }
        initMinDist(minDist);
    }

    private void initMinDist(Value minDist) {
        this.minDist = minDist;
        if (null != this.minDist) {
            this.minDist.addValueChangedListener(this);
        }
    }

    /**
     * Takes the thread name from body info when present, otherwise the stored name.
     */
    public String getThread() {
        Optional<String> ret = bodyInfo()
                .map(PemBodyInfo::getThread)
                .map(FastenerThread::getThreadName);
        if (ret.isPresent()) {
            return ret.get();
        }

        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    /**
     * Uses the stored thread field, not getThread(), so a thread supplied by body info is not
     * considered. A name is treated as metric when it starts with 'm' or 'M'.
     */
    @Override
    public boolean isMetric() {
        return isMetricThread(thread);
    }

    /**
     * Delegates to FastenerThread.isMetricName and does not use any state of this PEM.
     */
    public boolean isMetricThread(String thread) {
        return FastenerThread.isMetricName(thread);
    }

    public Value getMinThickness() {
        return minThickness;
    }

    public Value getInsertThickness() {
        return insertThickness;
    }

    public void setInsertThickness(Value insertThickness) {
        if (null != this.insertThickness) {
            this.insertThickness.removeValueChangedListener(this);
        }
        initInsertThickness(insertThickness);
    }

    private void initInsertThickness(Value insertThickness) {
        this.insertThickness = insertThickness;
        if (null != this.insertThickness) {
            this.insertThickness.addValueChangedListener(this);
        }
    }

    public void setMinThickness(Value minThickness) {
        if (null != this.minThickness) {
            this.minThickness.removeValueChangedListener(this);
        }
        initMinThickness(minThickness);
    }

    private void initMinThickness(Value minThickness) {
        this.minThickness = minThickness;
        if (null != this.minThickness) {
            this.minThickness.addValueChangedListener(this);
        }
    }

    @Override
    public String getDescriptiveLabel() {
        return "fastener";
    }

    /**
     * Replaces constraints with a new list holding one AxisConstraint per axis from createAxes3D,
     * which yields at most one. Each constraint is bound to the parent's parameter set. With no
     * parent the list stays empty, so getConstraints tries again on its next call.
     */
    private void createAxisConstraint() {
        constraints = new ArrayList<Constraint>();
        if (getParent() != null) {
            ParameterSet params = getParent().getParser().getParameterSet();
            Stream<Axis3D> axes = this.createAxes3D();
            axes.forEach((axis3D) -> {
                constraints.add(new AxisConstraint(params, axis3D.getID(), axis3D));
            });
        }
    }

    /**
     * getConstraints builds constraints on demand, so the else branch runs only when none could be
     * made, for example with no parent. In that case a fresh axis is built on every call and is
     * not stored.
     */
    @Override
    public Stream<Axis3D> getConcentricAxes() {
        List<Axis3D> axes3D = new ArrayList<>();
        if (this.getConstraints() != null && !this.getConstraints().isEmpty()) {
            axes3D = this.updateAxes3D().collect(Collectors.toList());
        } else {
            axes3D = this.createAxes3D().collect(Collectors.toList());
        }
        return axes3D.stream();
    }

    /**
     * Builds at most one axis, with ID "<ID>-BodyAxis", and only when this PEM has a 2D
     * attachment. It sits at this PEM's origin in top-assembly coordinates. Its direction is
     * pushed down through the orientable transforms from the top assembly to this PEM. A missing
     * transform is logged and gives an empty stream.
     */
    private Stream<Axis3D> createAxes3D() {
        List<Axis3D> axes3D = new ArrayList<>();
        if (this.getAttach2D() != null) {
            try {
                ValuePoint3D valPt3D = updateAxesLocation();
                String axisID = this.getID() + "-BodyAxis";
                Axis3D axis3D = new Axis3D(valPt3D, axisID);
                Axis axis = axis3D.getLocalAxis();
                axis.applyTransforms(new DescendCoordinateChanger(getTransformsToOrientateToAssembly()));
                axis3D.setLocalAxis(axis);
                axis3D.setAxisParent(this);
                axes3D.add(axis3D);
            } catch (ObjectNotFoundException ex) {
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to find transform for axis3D.");
            }
        }
        return axes3D.stream();
    }

    /**
     * Without a top assembly the list is empty, so the axis keeps its untransformed local
     * direction.
     */
    private List<Transform3D> getTransformsToOrientateToAssembly() throws ObjectNotFoundException {
        Optional<Assembly> a = this.getTopAssembly();
        if (a.isPresent()) {
            return TransformCollector.getOrientableTransformsBetween(a.get(), this, Connectable.CONNECTION_TYPE.AS_IS, true);
        }
        return new ArrayList<>();
    }

    /**
     * The point is wrapped with a new Parser rather than this PEM's parser.
     */
    private ValuePoint3D updateAxesLocation() {
        double[] pointInAssembly = getPointInAssembly();
        return new ValuePoint3D(pointInAssembly, new Parser());
    }

    /**
     * Maps the local origin (0,0,0) into top-assembly coordinates. Without a top assembly it
     * returns {0,0,0} unchanged.
     */
    public double[] getPointInAssembly() {
        Double xLoc = 0.0, yLoc = 0.0, zLoc = 0.0;
        ValuePoint3D point = new ValuePoint3D(xLoc, yLoc, zLoc, getParser());

        Optional<Assembly> a = this.getTopAssembly();
        if (a.isPresent()) {
            return Axis3D.getRelativeLocation(point.getDPoint(), this, a.get(), true);
        }
        return point.getDPoint();
    }

    /**
     * Moves the axis of each existing AxisConstraint to the current location and returns those
     * axes. Constraints without an axis are skipped, and the axis directions are left as they
     * were.
     */
    private Stream<Axis3D> updateAxes3D() {
        List<Axis3D> axes3D = new ArrayList<>();
        ValuePoint3D valPt = updateAxesLocation();

        this.getConstraints().stream()
                .filter(f -> f instanceof AxisConstraint)
                .map(m -> (AxisConstraint) m)
                .filter(f -> f.getAxis().isPresent())
                .forEach((f) -> {
                    f.getAxis().get().setLocalOrigin(valPt);
                    axes3D.add(f.getAxis().get());
                });
        return axes3D.stream();
    }

    /**
     * Child traversal for this footprint is delegated to the 2D traversal.
     */
    @Override
    public Stream<Thing> streamOneLevel(Predicate<IsAttachment>... filters) {
        return streamOneLevel2D(filters);
    }

    /**
     * Calling this can trigger generatePaths as a side effect. A PEM counts as empty only if it
     * still has no assembly afterwards, which happens when it does not exist (generatePaths
     * returns early) or when generation failed. Placeholders are never empty.
     */
    @Override
    public boolean isEmpty() {
        // do not depend on any of the pem-specific dimensions to determine whether or not this pem is empty
        if (isPlaceholder()) {
            return false;
        } else if (assembly == null) {
            generatePaths();
            return assembly == null;
        } else {
            return false;
        }

    }

    /**
     * Built lazily. An empty result is rebuilt on every call, so repeated calls keep retrying
     * until a parent and attachment allow an axis.
     */
    @Override
    public List<Constraint> getConstraints() {
        if (null == constraints || constraints.isEmpty()) {
            constraints = new ArrayList<>();
            createAxisConstraint();
        }

        return constraints;
    }

    /**
     * Always returns a new empty list, and the method is final, so neither a PEM nor a subclass
     * offers drag handles.
     */
    @Override
    public final List<Selectable2D> getDraggables() {

        List<Selectable2D> draggables = new ArrayList<>();

        return draggables;

    }

    /**
     * Mates go through the body cylinder. It is null until the solids have been built for a
     * non-placeholder PEM.
     */
    @Override
    public Thing3D getThing3DForMate() {
        return extrusion;
    }

    /**
     * super.setID runs first, so any axis created during the calls below already carries the new
     * ID. The derived children are then renamed with the same prefixes used at creation, and the
     * old ID is replaced inside axis and constraint IDs. For example, old ID "a1" and new ID "b2"
     * turn "a1-BodyAxis" into "b2-BodyAxis".
     */
    @Override
    public void setID(String id) {

        String oldId = getID();
        super.setID(id);
        if (null != bodyInfo()) {
            bodyInfo().ifPresent((info) -> info.setId(id));
        }
        if (null != getAssembly()) {
            getAssembly().setID("Pem Assembly for ID: " + id);
            if (null != getAssembly().getFirstChildPart()) {
                getAssembly().getFirstChildPart().setID("Pem Part for ID: " + id);
            }

            getExtrusion().ifPresent((b) -> b.setID("Body for PEM ID: " + id));
            getInsert().ifPresent((i) -> i.setID("Insert for PEM ID: " + id));
            getConcentricAxes().forEach((a) -> a.setId(a.getID().replace(oldId, id)));
            getConstraints().stream().filter(AxisConstraint.class::isInstance).map(AxisConstraint.class::cast).forEach((a) -> a.replaceId(oldId, id));
        }
    }

    /**
     * Mirrors setID for in-parent IDs: the same fixed prefixes are applied to the assembly, the
     * part, the body and the insert. Axes are not touched here.
     */
    @Override
    public void setInParentID(String id) {
        super.setInParentID(id);
        if (null != bodyInfo()) {
            bodyInfo().ifPresent((info) -> info.setInParentId(id));
        }
        if (null != getAssembly()) {
            getAssembly().setInParentID("Pem Assembly for ID: " + id);
            if (null != getAssembly().getFirstChildPart()) {
                getAssembly().getFirstChildPart().setInParentID("Pem Part for ID: " + id);
            }

            getExtrusion().ifPresent((b) -> b.setInParentID("Body for PEM ID: " + id));
            getInsert().ifPresent((i) -> i.setInParentID("Insert for PEM ID: " + id));
        }
    }

    /**
     * Finds the insert by its ID prefix "Insert" among things streamed by
     * streamExistingNonTransient, taking the first Cylinder that matches. Renaming the insert away
     * from that prefix would hide it from this lookup.
     */
    public Optional<Cylinder> getInsert() {
        return streamExistingNonTransient()
                .filter((t) -> t.getID().startsWith("Insert"))
                .filter(Cylinder.class::isInstance)
                .map(Cylinder.class::cast)
                .findFirst();
    }

    /**
     * Finds the body by its ID prefix "Body" in the same way, taking the first matching Cylinder.
     */
    public Optional<Cylinder> getExtrusion() {
        return streamExistingNonTransient().filter((t) -> t.getID().startsWith("Body")).filter(Cylinder.class::isInstance).map(Cylinder.class::cast).findFirst();
    }

    /**
     * Adds this PEM's concentric axes to the superclass referables. The identity map widens Axis3D
     * to IReferable so Stream.concat type-checks.
     */
    @Override
    public Stream<IReferable> gatherReferables() {
        return Stream.concat(super.gatherReferables(),
                getConcentricAxes().map(axis3d -> axis3d)
        );
    }

    /**
     * Adds the references of every constraint. Because getConstraints is called, this may create
     * the axis constraint as a side effect.
     */
    @Override
    public Stream<IReference> gatherReferences() {
        return Stream.concat(super.gatherReferences(),
                this.getConstraints().stream().flatMap(constraint -> constraint.gatherReferences())
        );
    }

    /**
     * Two PEMs duplicate each other only when their part numbers are equal. Any other Thing2D is
     * never a duplicate.
     */
    @Override
    public boolean duplicates(Thing2D t2D) {
        if (t2D instanceof PEM) {
            return this.getPartnumber().equals(t2D.getPartnumber());
        } else {
            return false;
        }
    }

    /**
     * Starts with a random UUID as its ID and a null name. It is typed PathType.PEM, and its short
     * description is set from the part number.
     */
    public PEM(AbstractPartnumber pn) {
        super(true);
        setPartnumber(pn);
        setName(null);
        setType(PathType.PEM);
        setID(UUID.randomUUID().toString());
        this.style = "";
        resetShortDescription();
    }

    /**
     * Area is computed from the general path, which is the keep-away circle, and SVG export goes
     * through the PEM-specific exporter.
     */
    @Override
    protected void initComponents() {
        super.initComponents();

        localGeometryComponent.setLocalAreaCalculator(new GeneralPathBasedLocalAreaCalculator(this));
        svgExporter = new PemSvgExporter(this);
    }

    /**
     * A source with a null name makes the target a placeholder and skips every dimension.
     * Otherwise, for a non-placeholder target, each Value is copied with copy(), the assembly is
     * cleared and the paths are regenerated from the copied dimensions. The concealed-head values
     * are read from this rather than from fromPem; copy() passes this as fromPem, so the two
     * coincide there.
     */
    protected PEM copyPemAttributes(PEM fromPem, PEM toPem) {

        toPem.setHardware(true);
        toPem.setType(PathType.PEM);
        toPem.setPlaceholder(fromPem.isPlaceholder());
        toPem.setPartnumber(fromPem.partnumber().copy());
        toPem.setDisplayName(fromPem.getDisplayName());
        toPem.setInParentID(fromPem.getInParentID());

        toPem.setDesignTraits(fromPem.getDesignTraits().copy());

        if (null != this.concealedHeadMountingDiameter) {
            toPem.initConcealedHoleMountingDiameter(this.concealedHeadMountingDiameter.copy());
        }
        if (null != this.minDepthOfConcealedHole) {
            toPem.initMinDepthOfConcealedHole(this.minDepthOfConcealedHole.copy());
        }

        if (fromPem.getName() == null) {
            toPem.setName(null);
            toPem.setPlaceholder(true);
        } else {
            toPem.setName(fromPem.getName());
            toPem.setParser(fromPem.getParser(), true);
            toPem.setManufacturer(fromPem.getManufacturer());
            toPem.setDescription(fromPem.getDescription());

            if (!toPem.isPlaceholder()) {
                if (fromPem.getDiam() != null) {
                    toPem.setDiam(fromPem.getDiam().copy());
                }
                if (fromPem.getCutoutDiam() != null) {
                    toPem.setCutoutDiam(fromPem.getCutoutDiam().copy());
                }
                if (fromPem.minDist != null) {
                    toPem.setMinDist(fromPem.minDist.copy());
                }
                toPem.thread = fromPem.thread;
                if (fromPem.getLength() != null) {
                    toPem.setLength(fromPem.getLength().copy());
                }
                toPem.blindHole = fromPem.blindHole;
                // copy() is called without a null check, so a non-placeholder source must carry
                // material compatibility.
                toPem.materialCompat = fromPem.materialCompat.copy();
                if (fromPem.getMinThickness() != null) {
                    toPem.setMinThickness(fromPem.getMinThickness().copy());
                }
                if (fromPem.getHoleDiam() != null) {
                    toPem.setHoleDiam(fromPem.getHoleDiam().copy());
                }
                // The insert thickness is left empty here because generatePaths at the end of this
                // branch recreates it through createNonPlaceholderSolids.
                toPem.setInsertThickness(null);
                toPem.measuredFromInside = fromPem.measuredFromInside;

                toPem.clearAssembly();
                toPem.generatePaths();
            }

        }

        toPem.style = fromPem.style;
        toPem.setExist(fromPem.getExist());

        // This refreshes the short description of this PEM, not of toPem.
        resetShortDescription();
        return toPem;
    }

    /**
     * Stores "PEM - " followed by the part number under the ShortDescription property, replacing
     * the earlier entry.
     */
    private void resetShortDescription() {
        this.getProperties().add("ShortDescription", "PEM - " + getPartnumber());
    }

    /**
     * Returns early when the PEM does not exist. Otherwise it detaches every 2D child and notifies
     * each distinct former parent once, then rebuilds the circles, but only for a non-placeholder
     * with a cutout diameter. generateAssembly only builds when no assembly is present, so callers
     * wanting new solids clear the assembly first. Any exception is logged, which can leave
     * partial state, for example a hole with a null keep-away.
     */
    @Override
    public void generatePaths() {

        if (!isExist()) {
            return;
        }

        // remove everything under children
        Thing2DExplorer.getChildren(this).stream()
                .map(Thing2D::removeFromParentQuietly)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .distinct()
                .forEach(Thing2DModifier::onChildrenChanged);

        // Cleared before rebuilding so a failure or a placeholder leaves no stale circles behind;
        // validate then reports false.
        hole = null;
        keepAway = null;

        try {

            if (!isPlaceholder() && cutoutDiam != null) {
                initInsertHole();
                initExclusionHole();
            }

            generateAssembly();

        } catch (Exception e) {
            EventQueueProxy.writeEventWithStacktraceToFile(e, "Unable to generate paths for pem: " + getPartnumber());
        }
    }

// A concealed pem (i.e. Countersunk, etc) will have the pocket FaceProperty of the hole set.
    private void initInsertHole() {
        // The radius is half the cutout diameter; a cutout of 0.25 gives a radius of 0.125. For a
        // concealed head the circle becomes a pocket whose depth is minDepthOfConcealedHole, which
        // must then be non-null. The circle is attached at the PEM origin with zero rotation and
        // marked derived.
        this.hole = new Circle(cutoutDiam.getVal() / 2.0, getParser());
        hole.setName(PEM_HOLE_ID_STRING + getPartnumber());
        hole.setType(PathType.CUTOUT);
        hole.setID(PEM_HOLE_ID_STRING + getID());
        hole.setInParentID(PEM_HOLE_ID_STRING + getInParentID());
        hole.setDesignTraits(getDesignTraits());
        if (PEMInterrogator.isConcealedHead(this)) {
            hole.getProperties().add("Pocket", true);
            hole.getProperties().add("Depth", minDepthOfConcealedHole.getVal());
        }
        Attachment2D a = new Attachment2D(this, hole, 0.0, 0.0, 0.0, getParser());
        a.setDerived(true);
    }

    private void initExclusionHole() {
        // The radius is minDist itself, not half of it, so the keep-away reaches minDist from the
        // centre. A minDist of 0.3 gives a circle 0.6 across. It is attached derived at the
        // origin, like the hole.
        this.keepAway = new Circle(minDist.getVal(), getParser());
        keepAway.setName(PEM_EXCLUSION_ID_STRING + getPartnumber());
        keepAway.setType(PathType.EXCLUSION);
        keepAway.setID(PEM_EXCLUSION_ID_STRING + getID());
        keepAway.setInParentID(PEM_EXCLUSION_ID_STRING + getInParentID());
        keepAway.setDesignTraits(getDesignTraits());
        Attachment2D a = new Attachment2D(this, keepAway, 0.0, 0.0, 0.0, getParser());
        a.setDerived(true);

    }

    /**
     * Clears the assembly and the cached cylinders so generateAssembly builds fresh solids. Snap
     * points are regenerated last so they follow the new geometry.
     */
    public final void regeneratePaths() {
        clearAssembly(); // do not clear generated paths, they are taken care of in generatePaths();
        insert = null;
        extrusion = null;
        generatePaths();

        this.getSnapPtComponent().ifPresent(SnapPtComponent::regenSnapPt2Ds);

    }

    @Override
    public void doRenderingPrepOnFootprint() {
        RenderingPrepper.doRenderingPrepOnFastener(this);
    }

    @Override
    public void generateAssembly() throws BadFormulaException {
        if (getAssembly() == null) {
            setAssembly(createAssembly());
        }
    }

    /**
     * Gives an empty Optional when the PEM does not exist, and the full assembly otherwise.
     */
    protected java.util.Optional<Assembly> createAssembly() throws BadFormulaException {
        if (isExist()) {
            return Optional.of(createAssemblyLegacy());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Both the assembly and its single part are named from the part number, take IDs derived from
     * this PEM's IDs, and are marked as templates. The part is flagged as hardware with part
     * number "<part number> Part". Placeholders end up with an empty part.
     */
    private Assembly createAssemblyLegacy() throws BadFormulaException {

        Assembly assem = new Assembly("Pem " + getPartnumber());
        assem.setID("Pem Assembly for ID: " + getID());
        assem.setInParentID("Pem Assembly for ID: " + getInParentID());
        assem.getDesignTraits().setTemplate(true);

        Part part = new Part("Pem " + getPartnumber() + " Part");
        part.setID("Pem Part for ID: " + getID());
        part.setInParentID("Pem Part for ID: " + getInParentID());
        part.getDesignTraits().setTemplate(true);
        part.setHardware(true);
        part.setPartnumber(new FixedPartnumber(partnumber().getPartnumber() + " Part"));

        // Constructing the AbsolutePlace is what places the part in the assembly.
        AbsolutePlace c = new AbsolutePlace(assem, part);
        c.isDerived();

        if (!isPlaceholder()) {
            createNonPlaceholderSolids(part);
        }
        return assem;
    }

    /**
     * The insert uses the cutout diameter for both ends, the hole diameter for its bore, and
     * blindHole for whether that bore is blind. The body uses diam and is never blind. Its height
     * is length minus insert thickness, so a length of 0.5 gives 0.495. A null cutoutDiam,
     * holeDiam, length or diam throws here and is caught by generatePaths.
     */
    private void createNonPlaceholderSolids(Part part) throws BadFormulaException {
        Parser parser = getParser();

        setInsertThickness(new Value(0.005, parser)); // default : assume that the thickness of the insert equals 5 thousandths

        insert = new Cylinder("Pem " + getPartnumber() + " insert", insertThickness.getVal(), cutoutDiam.getVal(), cutoutDiam.getVal(), holeDiam.getVal(), blindHole, parser);
        insert.setID("Insert for PEM ID: " + getID());
        insert.setInParentID("Insert for PEM ID: " + getInParentID());
        insert.setOffsetDistance(new Value(0.0, parser));
        insert.setSolidsVBOID("PEM Insert" + getPartnumber());
        insert.setDisplayName(getDisplayName() + " Insert");

        // this is usually the "stud" part of the PEM or the "body of the screw"
        extrusion = new Cylinder("Pem " + getPartnumber() + " body", (length.getVal() - insertThickness.getVal()), diam.getVal(), diam.getVal(), holeDiam.getVal(), false, parser);
        extrusion.setID("Body for PEM ID: " + getID());
        extrusion.setInParentID("Body for PEM ID: " + getInParentID());
        extrusion.setOffsetDistance(new Value(0.0, parser));
        extrusion.setSolidsVBOID("PEM Body" + getPartnumber());
        extrusion.setDisplayName(getDisplayName() + " Body");

        // Only one cylinder is placed directly in the part; the other hangs off it through the
        // RelativePlace built in connectBodyToInsert.
        if (measuredFromInside) {
            // the body of the PEM (the extrusion) is placed directly in the part
            new AbsolutePlace(part, extrusion);  // automatically added to part
        } else {
            // the insert of the PEM is placed directly in the part
            new AbsolutePlace(part, insert);  // automatically added to part
        }

        connectBodyToInsert();
    }

    /**
     * Puts a zero-offset mate point on each cylinder. When measured from inside, the body is the
     * parent and the insert the child, and the body gets a face point at its origin. Otherwise the
     * insert is the parent and gets a face point at z = insert thickness, which is 0.005 right
     * after creation.
     */
    protected void connectBodyToInsert() {

        Parser parser = getParser();
        String id = getID();

        SolidMatePt bodyPt = new SolidMatePt(extrusion, true, ValuePoint3D.zero(parser), "bodyInsert Pt " + id, Value.zero(parser), Value.zero(parser), Value.zero(parser));
        extrusion
                .addAttachPt(bodyPt);

        SolidMatePt insertPt = new SolidMatePt(insert, null, new ValuePoint3D(Value.zero(parser), Value.zero(parser), Value.zero(parser)), "insertBody Pt " + id, Value.zero(parser), Value.zero(parser), Value.zero(parser));
        insert
                .addAttachPt(insertPt);
        if (measuredFromInside) {
            extrusion.addAttachPt(new InFacePt(ValuePoint3D.zero(parser), extrusion, "MatePtForBody " + id, true));
            new RelativePlace(bodyPt, insertPt, extrusion, insert, Value.zero(parser), null);
        } else {
            insert.addAttachPt(
                    new InFacePt(new ValuePoint3D(0.0, 0.0, insertThickness.getVal(), parser), insert, "MatePtForInsert " + id, true));

            new RelativePlace(insertPt, bodyPt, insert, extrusion, Value.zero(parser), null);
        }

    }

    /**
     * Rewires the existing cylinders instead of building a new connection, and returns when either
     * cylinder is missing. All attach points on both cylinders are cleared first, so any others
     * are dropped. The connection is taken from the child's parent connection (the insert when
     * measured from inside, otherwise the body) and cast to RelativePlace. The parent and child
     * mate points are then reassigned to it.
     */
    protected void reconnectBodyToInsertLegacy() {

        Parser parser = getParser();
        String id = getID();

        if (null == extrusion || null == insert) {
            return;
        }

        extrusion.clearAttachPts();
        insert.clearAttachPts();

        SolidMatePt bodyPt = new SolidMatePt(extrusion, true, ValuePoint3D.zero(parser), "bodyInsert Pt " + id, Value.zero(parser), Value.zero(parser), Value.zero(parser));
        extrusion.addAttachPt(bodyPt);

        // Unlike connectBodyToInsert, the insert's mate point here is raised by the insert
        // thickness Value along z.
        SolidMatePt insertPt = new SolidMatePt(insert, null, new ValuePoint3D(Value.zero(parser), Value.zero(parser), insertThickness), "insertBody Pt " + id, Value.zero(parser), Value.zero(parser), Value.zero(parser));
        insert.addAttachPt(insertPt);

        ValuePoint3D matePt = new ValuePoint3D(Value.zero(parser), Value.zero(parser), Value.zero(parser));
        if (measuredFromInside) {
            RelativePlace rp = (RelativePlace) insert.getParentConnection();

            SolidMatePt body2Pt = new SolidMatePt(extrusion, true, matePt, "MatePtForBody " + id, Value.zero(parser), Value.zero(parser), Value.zero(parser));
            extrusion.addAttachPt(body2Pt);

            insertPt.setConnection(rp);
            rp.setChildPt(insertPt);

            bodyPt.setConnection(rp);
            rp.setParentPt(bodyPt);
            InFacePt fPt = new InFacePt(ValuePoint3D.zero(parser), extrusion, "MatePtForBody " + id, true);
            extrusion.addAttachPt(fPt);
        } else {
            RelativePlace rp = (RelativePlace) extrusion.getParentConnection();

            SolidMatePt insertMate = new SolidMatePt(insert, true, matePt, "MatePtForInsert " + id, Value.zero(parser), Value.zero(parser), Value.zero(parser));
            insert.addAttachPt(insertMate);

            insertPt.setConnection(rp);
            rp.setParentPt(insertPt);

            bodyPt.setConnection(rp);
            rp.setChildPt(bodyPt);
            insert.addAttachPt(new InFacePt(new ValuePoint3D(0.0, 0.0, insertThickness.getVal(), parser), insert, "MatePtForInsert " + id, true));

        }
    }

    /**
     * For a non-placeholder found as a library item, the dimensions are refreshed from a fresh
     * library copy. An ID starting with "PEM" is split on colons and its trimmed last token
     * becomes the part number; for example "PEM:abc: 123" gives "123". The ID is then reset and
     * the assembly cleared. Placement handling runs last to rebuild the geometry.
     */
    @Override
    public void conversionsAfterImport6to7() {

        super.conversionsAfterImport6to7();

        if (!isPlaceholder()) {
            FileTreeNode fileTreeNode = PartsManager.Instance().getItemByPartNum(getPartnumber());
            if (fileTreeNode instanceof FileTreeItem) {
                FileTreeItem fileTreeItem = (FileTreeItem) fileTreeNode;
                PEM newPEM = (PEM) fileTreeItem.getItemCopy(getParser());
                copyNonThingAttributes(newPEM);

            }
        }

        if (getID().startsWith("PEM")) {
            String[] tokens = getID().split("\\:");
            String partNum = tokens[tokens.length - 1].trim();
            this.setPartnumber(new FixedPartnumber(partNum));
            resetShortDescription();
            resetID();
            clearAssembly();
        }

        onPlacementInFace();
    }

    @Override
    public Set<IDParsable> conversionsAfterImport() {
        // Runs only the generic conversions and always returns an empty set, so a PEM never asks
        // to be replaced.
        doGenericConversionsAfterImport();

        Set<IDParsable> replacements = new HashSet<>();

        return replacements;
    }

    @Override
    public PEM copy() {
        PEM newPem = makeNewForCopy();
        return copyPemAttributes(this, newPem);
    }

    protected PEM makeNewForCopy() {
        return new PEM(partnumber().copy());
    }

    /**
     * Each source Value is wrapped in a new Value before being stored in this PEM. Diameter,
     * length, hole diameter and thread are copied only when this PEM has no body info, and
     * p.thread must be non-null for new String. The old assembly is detached from its parents,
     * then cleared and regenerated from the new dimensions.
     */
    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        if (t instanceof PEM) {
            PEM p = (PEM) t;
            if (!bodyInfo().isPresent()) {
                initDiam(new Value(p.getDiam()));
                // The assignment inside the argument stores the new length before initLength
                // registers the listener on it.
                initLength(length = new Value(p.getLength()));
                initHoleDiam(new Value(p.holeDiam));
                thread = new String(p.thread);
            }

            initCutoutDiam(new Value(p.cutoutDiam));
            blindHole = p.blindHole;
            measuredFromInside = p.measuredFromInside;
            initMinDist(new Value(p.minDist));
            initMinThickness(new Value(p.minThickness));
            setStyle(p.style);
            setMaterialCompat(p.materialCompat.copy());
            Assembly a = getAssembly();
            if (null != a) {
                getAssembly().removeParentConnections();
            }
            resetShortDescription();
            clearAssembly();
            generatePaths();
        }
    }

    @Override
    public PEM clone() throws CloneNotSupportedException {
        PEM p = (PEM) super.clone();

        cloneAttributes(p);

        return p;
    }

    @Override
    public PEM backUpClone() throws CloneNotSupportedException {
        PEM p = (PEM) super.backUpClone();

        cloneAttributes(p);

        return p;
    }

    /**
     * Reads from this and writes into p, and does nothing when p is a placeholder. Without body
     * info, diam and length are cloned (both must be non-null), while holeDiam may be null. With
     * body info, a copy of that info is handed to p instead. minDist, minThickness and
     * materialCompat must be non-null.
     */
    private void cloneAttributes(PEM p) throws CloneNotSupportedException {
        if (!p.isPlaceholder()) {
            if (!bodyInfo().isPresent()) {
                p.initDiam(diam.clone());
                p.thread = thread;
                p.initLength(length.clone());
                p.initHoleDiam(holeDiam == null ? null : holeDiam.clone());
            } else {
                p.setBodyInfo(bodyInfo().get().copy());
            }
            p.initCutoutDiam(cutoutDiam == null ? null : cutoutDiam.clone());
            p.initMinDist(minDist.clone());
            p.initMinThickness(minThickness.clone());
            p.style = style;
            if (insertThickness == null) {
                p.initInsertThickness(null);
            } else {
                p.initInsertThickness(insertThickness.clone());
            }
            p.setMaterialCompat(materialCompat.copy());
            p.resetShortDescription();
        }
    }

    /**
     * Adopts o's Value objects themselves, not copies, through the setters, so this PEM's
     * listeners move onto them. The cached cylinders are dropped. generatePaths runs even when o
     * is not a PEM.
     */
    @Override
    public void unClone(Object o) {
        super.unClone(o);
        if (o instanceof PEM) {
            PEM p = (PEM) o;
            setCutoutDiam(p.cutoutDiam);
            setDiam(p.diam);
            setMinDist(p.minDist);
            setMinThickness(p.minThickness);
            setThread(p.thread);
            // Length is read through getLength, so body info is consulted, while the other
            // dimensions use o's fields directly.
            setLength(p.getLength());
            setHoleDiam(p.holeDiam);
            setMaterialCompat(p.materialCompat);
            setInsertThickness(p.insertThickness);
            extrusion = null;
            insert = null;
            style = p.style;
            resetShortDescription();
        } else {
            Logger.getInstance().addEntry("debug", "tried to unclone a pem from a " + o.getClass().getName());
        }
        generatePaths();
    }

    /**
     * The footprint outline is the keep-away circle. Before generation, or for placeholders, it is
     * an empty path.
     */
    @Override
    public Path2D.Double getGeneralPath() {
        if (null == keepAway) {
            return new Path2D.Double();
        }
        return keepAway.getGeneralPath();
    }

    /**
     * The radius comes from the cutout diameter, falling back to half the outer diameter and then
     * to a fixed 0.1. A cutout of 0.25 gives a circle whose bounds start at (-0.125, -0.125) and
     * span 0.25. The shape is always centred on the local origin.
     */
    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {

        double radius;

        if (cutoutDiam == null) {
            Logger.getInstance().addEntry("minor", "PEM " + getPartnumber() + " is missing cutout diameter.");
            if (diam == null) {
                Logger.getInstance().addEntry("minor", "PEM " + getPartnumber() + " is missing diameter.");
                radius = 0.1;
            } else {
                radius = diam.getVal() / 2.0;
            }
        } else {
            radius = cutoutDiam.getVal() / 2.0;
        }

        return new Ellipse2D.Double(-radius, -radius, 2.0 * radius, 2.0 * radius);
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        Guicer.make(PEMArtist.class).draw(this, drawAction);
    }

    /**
     * A null metal or missing compatibility data is logged and treated as compatible. Otherwise
     * the material name is looked up in MetalType.MetalTypes and the result is passed to the
     * compatibility check.
     */
    public boolean isCompatibleWithMetal(MetalInfo mi) {
        if (mi == null) {
            Logger.getInstance().addEntry("minor", "checking compatibility with null metal");
            return true;
        }

        if (getMaterialCompat() == null) {
            Logger.getInstance().addEntry("minor", "pem missing compatibility info");
            return true;
        }

        String matName = mi.getMaterialName();

        return getMaterialCompat().isCompatible(MetalType.MetalTypes.get(matName));
    }

    /**
     * Passes when the minimum thickness is less than or equal to the sheet thickness. A minimum of
     * 0.06 on a 0.06 sheet passes; on a 0.05 sheet it fails. Missing data is logged and treated as
     * compatible.
     */
    public boolean isCompatibleWithThickness(MetalInfo mi) {
        if (mi == null) {
            Logger.getInstance().addEntry("minor", "checking compatibility with null metal");
            return true;
        }

        if (getMinThickness() == null) {
            Logger.getInstance().addEntry("minor", "checking thickness with missing thickness info");
            return true;
        }

        return getMinThickness().getVal() <= mi.getThickness();
    }

    @Override
    public boolean isCompatible(MetalInfo mi) {
        return isCompatibleWithMetal(mi) && isCompatibleWithThickness(mi);
    }

    @Override
    public Thing2D getThing2D() {
        return this;
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
        props.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));
        props.addFixedTool(new InsideOutsideTool(editor, false));
        props.addFixedTool(new ReplaceFastenerTool(editor, false, getPartnumber()));

        return props;
    }

    /**
     * Does nothing without an assembly. Otherwise it rewires the mate points first, and only when
     * the face has metal does it recolor the solids, resize them and run the superclass handler.
     * From inside, a minimum thickness of 0.008 gives an insert of 0.007, and 0.06 gives 0.05.
     * Otherwise a length of 0.5 on a 0.06 sheet gives an insert of 0.06 and a body of 0.44. The
     * insert thickness is then set to the negated insert height, here -0.06.
     */
    @Override
    public void onCloneInFace() {

        if (this.getAssembly() != null) {
            reconnectBodyToInsertLegacy();
            ThickFace fc = getContainingFace();
            if (null != fc && null != fc.getMetal()) {

                double thickness = fc.getMetal().getThickness();
                Color color = fc.getMetal().getColor();
                setPaintColor(color);

                if (measuredFromInside) {
                    // keep the insert slightly thinner than the minimum thickness
                    if (minThickness.getVal() <= .01) {
                        insert.height = minThickness.getVal() - 0.001;
                    } else {
                        insert.height = minThickness.getVal() - 0.01;
                    }
                    extrusion.height = length.getVal();
                    insertThickness.setValStr(0.0);
                } else {
                    // A fastener no longer than the sheet is sunk entirely into it: the body gets
                    // zero height and the insert takes the whole length.
                    if (this.length.getVal() <= thickness) {
                        // this is for short studs or standoffs where the entire body should sit flush
                        extrusion.height = 0;
                        insert.height = this.length.getVal();
                    } else {
                        insert.height = thickness;
                        extrusion.height = this.length.getVal() - thickness;
                    }

                    insertThickness.setValStr(-insert.height);
                }

                super.onCloneInFace();
            }
        }

    }

    @Override
    public void doOnPlacementInPlanarFace() {
        if (isExist()) {
            clearAssembly();
            generatePaths();

            if (!isPlaceholder() && getAssembly() != null) {
                Color color = getMetal().getColor();
                setPaintColor(color);
                if (bodyInfo() == null) {
                    fixLegacyPEMsForMetalThickness();
                }
            }
        }
        super.doOnPlacementInFace();

        this.getConstraints();
    }

    /**
     * When measured from inside, the sizing matches the other placement paths. Otherwise the
     * insert gets zero height, the body takes the full length, and the insert thickness becomes 0.
     */
    private void fixLegacyPEMsForMetalThickness() {
        if (measuredFromInside) {
            // keep the insert slightly thinner than the minimum thickness
            if (minThickness.getVal() <= .01) {
                insert.height = minThickness.getVal() - 0.001;
            } else {
                insert.height = minThickness.getVal() - 0.01;
            }
            extrusion.height = length.getVal();
            insertThickness.setValStr(0.0);
        } else {
            insert.height = 0;
            extrusion.height = this.length.getVal();
            insertThickness.setValStr(insert.height);
        }
    }

    /**
     * The order matters: clearing and regenerating builds solids from the current dimensions, and
     * they are then sized from the face metal. The mates are rewired, the superclass placement
     * runs, and finally the axis constraints and the short description are rebuilt. Nothing
     * happens for a PEM that does not exist.
     */
    @Override
    public void doOnPlacementInFace() {
        if (isExist()) {
            clearAssembly();
            generatePaths();

            if (!isPlaceholder() && this.getAssembly() != null) {

                ThickFace fc = getContainingFace();
                if (null != fc && null != fc.getMetal()) {
                    double thickness = fc.getMetal().getThickness();
                    Color color = fc.getMetal().getColor();
                    setPaintColor(color);

                    if (null != this.extrusion && null != insert) {
                        setInsertForLegacyPem(thickness);
                    }
                }
            }
            if (null != extrusion && null != insert) {
                reconnectBodyToInsertLegacy();
            }

            super.doOnPlacementInFace();

            this.getConstraints();
            resetShortDescription();
        }
    }

    /**
     * Uses the same height rules as onCloneInFace, but the insert thickness is set to the positive
     * insert height. For example, a length of 0.04 on a 0.06 sheet gives an insert of 0.04, a body
     * of 0, and an insert thickness of 0.04.
     */
    private void setInsertForLegacyPem(double thickness) {
        if (measuredFromInside) {
            // keep the insert slightly thinner than the minimum thickness
            if (minThickness.getVal() <= .01) {
                insert.height = minThickness.getVal() - 0.001;
            } else {
                insert.height = minThickness.getVal() - 0.01;
            }
            extrusion.height = length.getVal();
            insertThickness.setValStr(0.0);
        } else {
            if (this.length.getVal() <= thickness) {
                // this is for short studs or standoffs where the entire body should sit flush
                extrusion.height = 0;
                insert.height = this.length.getVal();
            } else {
                insert.height = thickness;
                extrusion.height = this.length.getVal() - thickness;
            }

            insertThickness.setValStr(insert.height);
        }
    }

    /**
     * Applies the color override to every existing non-transient Solid in the assembly. Without an
     * assembly it does nothing.
     */
    private void
            setPaintColor(Color color) {
        if (assembly != null) {
            assembly.streamExistingNonTransient()
                    .filter(Solid.class::isInstance)
                    .map(Solid.class::cast)
                    .forEach((s) -> s.getColorComponent().setColorOverride(color));
        }
    }

    @Override
    public boolean thingApproxEquals(Thing that, double tolerance) {
        if (!(that instanceof PEM)) {
            return false;
        }
        PEM other = (PEM) that;

        if (!Value.approxEquals(this.diam, other.diam, tolerance)) {
            return false;
        }
        if (!Value.approxEquals(this.length, other.length, tolerance)) {
            return false;
        }
        if (!Value.approxEquals(this.holeDiam, other.holeDiam, tolerance)) {
            return false;
        }
        if (!Value.approxEquals(this.cutoutDiam, other.cutoutDiam, tolerance)) {
            return false;
        }
        if (!Value.approxEquals(this.minDist, other.minDist, tolerance)) {
            return false;
        }
        if (!Value.approxEquals(this.minThickness, other.minThickness, tolerance)) {
            return false;
        }
        if (this.thread == null ? other.thread != null : !this.thread.equals(other.thread)) {
            return false;
        }
        return this.style == null ? other.style == null : this.style.equals(other.style);
    }

    @Override
    public String toString() {
        // The "height" entry shows the length field.
        return "PEM" + getPartnumber()
                + "{"
                + "Diam=" + diam
                + ", CutoutDiam=" + cutoutDiam
                + ", minDist=" + minDist
                + ", minThickness=" + minThickness
                + ", thread=" + thread
                + ", height=" + length
                + ", blindHole=" + blindHole
                + '}';
    }

    @Override
    public boolean isSubassembly() {
        return false;
    }

    @Override
    public boolean validParentForDraw() {
        if (getRootThing2D() instanceof FlatpatternThing2D) {
            return false;
        } else {
            return super.validParentForDraw();
        }
    }

}
