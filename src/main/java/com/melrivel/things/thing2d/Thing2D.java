/*
 * Models a node in a tree of 2D drawing items: each Thing2D keeps an ordered list of Attachment2D
 * links to its children and one attach2D link to its own parent, and many queries (root,
 * containing face, existence, important points, type searches) recurse or stream through that
 * tree. Geometry, boundary, snap-point, colour and transformation data live in component objects
 * that initComponents creates and that the invalidate methods regenerate with doRegen. Changes to
 * the Height, Width, X and Y Values come back through valueChanged and invalidate this thing and
 * its 2D ancestors. Root, face and fundamental-item lookups go through the model cache, whose
 * parent calculator is installed in initModelCache. After a file is read, conversionsAfterImport
 * renames id terms, drops childless attachments, may swap handle parts for library copies and
 * returns the items whose ids still need parsing; copies come from the copy constructor, clone,
 * and backUpClone with unClone.
 */
package com.melrivel.things.thing2d;

import Jama.Matrix;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.PartUpgrader;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.reference.IReference;
import com.melrivel.space.ObservableValue;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema2D;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.DesignTraits;
import com.melrivel.things.EditorDesignModifiedListener;
import com.melrivel.things.IsExportable;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.ThingPlanarFace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.components.TransformationComponent2D;
import com.melrivel.things.coordinates.Coordinate2DTransformer;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.id.parser.IDParser;
import com.melrivel.things.models.cache.Thing2DParentCalculator;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.attachments.AttachmentChangedListener;
import com.melrivel.things.thing2d.attachments.Axis3DAttachment;
import com.melrivel.things.thing2d.attachments.TemplateModifiedListener;
import com.melrivel.things.thing2d.callout.CalloutFactory;
import com.melrivel.things.thing2d.callout.ICalloutGeometry;
import com.melrivel.things.thing2d.callout.ICalloutThing;
import com.melrivel.things.thing2d.components.Color2DComponent;
import com.melrivel.things.thing2d.components.LocalBoundaryComponent2D;
import com.melrivel.things.thing2d.components.LocalGeometryComponent2D;
import com.melrivel.things.thing2d.components.RelativeBoundaryComponent2D;
import com.melrivel.things.thing2d.components.RelativeGeometryComponent2D;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.dimensionLine.DimensionLineFactory;
import com.melrivel.things.thing2d.drag.AttachDrag;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePathInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.MultiStatePath;
import com.melrivel.things.thing2d.paths.merge.Merge;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.DefaultSvgExporter;
import com.melrivel.things.thing2d.svg.exporters.ISvgExporter;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DGeometryModifier;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.things.utils.ThingModifier;
import com.melrivel.things.utils.ThingUtils;
import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoManager;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.utils.colors.SilkColor;
import com.melrivel.utils.recursion.IntersectionChain;
import com.melrivel.utils.recursion.RecursionFactory;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLStaticSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.HasDynamicSurface;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLocation;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRotation;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.tree.TreePath;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Fields are declared at the end of the class; every constructor creates the attachment list, the
 * listener list and the components before anything else touches them.
 */
public class Thing2D extends Thing implements EditorDesignModifiedListener, Cloneable, UnCloneable, Selectable2D, HasLocation, HasRotation, HasDynamicSurface, ICalloutThing, IPathType {

    /**
     * Shared by every instance: each key found in a thing's id is rewritten to its value by
     * conversionsAfterImport. Keys go through String.replaceAll, so they are read as regular
     * expressions; the three keys here contain no special characters, so they match literally.
     * Example: an id containing "VIEW_THING3D" gets "PROJECTED_VIEW" in its place.
     */
    protected static final Map<String, String> idImportReplacements = new HashMap<>();
    static {
        idImportReplacements.put("Lower-Left X", "Closet Corner X");
        idImportReplacements.put("Lower-Left Y", "Closet Corner Y");
        idImportReplacements.put("VIEW_THING3D", "PROJECTED_VIEW");
    }

    /**
     * Null fails the instanceof test as well, so any null or non-Thing2D argument gives false.
     */
    public static boolean validate(Object t) {
        return (t != null && t instanceof Thing2D);
    }

    public ThickFace getParentFace() {
        return parentFace;
    }

    /**
     * After storing the face, regenerates the model cache of this thing and each existing 2D
     * descendant. streamExistingIn2D yields this thing first, and yields nothing when this thing
     * does not exist, in which case no cache is regenerated.
     */
    public void setParentFace(ThickFace parentFace) {
        this.parentFace = parentFace;
        streamExistingIn2D().map(Thing::getModelCache).forEach(cache -> cache.regenCache());
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    /**
     * Cached answer from the model cache, null when the cache holds no thick face;
     * calcContainingFace works the answer out from the tree instead.
     */
    @Override
    public ThickFace getContainingFace() {
        return modelCache.getParentThickFace(this).orElse(null);
    }

    /**
     * A projected-view root decides the face for everything under it; otherwise the face is found
     * by following attachments. When get2DRoot gives null the instanceof test fails and the
     * attachment route is used.
     */
    public ThickFace calcContainingFace() {
        Thing2D root = get2DRoot();
        if (root instanceof IsProjectedView) {
            return ((IsProjectedView) root).getContainingFace();
        } else {
            return Thing2DInterrogator.getContainingFaceViaAttachment(this).orElse(null);
        }
    }

    /**
     * Planar counterpart of getContainingFace, read from the model cache and null when absent.
     */
    public ThingPlanarFace getContainingPlanarFace() {
        return modelCache.getParentPlanarFace(this).orElse(null);
    }

    /**
     * Same two routes as calcContainingFace, returning the planar face.
     */
    public ThingPlanarFace calcContainingPlanarFace() {
        Thing2D root = get2DRoot();
        if (root instanceof IsProjectedView) {
            return ((IsProjectedView) root).getContainingPlanarFace();
        } else {
            return Thing2DInterrogator.getContainingPlanarFaceViaAttachment(this).orElse(null);
        }
    }

    /**
     * Hands the parser to each dimension Value that is set, then, when deepSet is true, to the
     * children through ThingModifier, and last to the base class. The deep step is skipped when
     * the attachment list is null.
     */
    @Override
    public void setParser(Parser parser, boolean deepSet) {
        if (this.Height != null) {
            this.Height.setParser(parser);
        }
        if (this.Width != null) {
            this.Width.setParser(parser);
        }
        if (this.X != null) {
            this.X.setParser(parser);
        }
        if (this.Y != null) {
            this.Y.setParser(parser);
        }
        if (deepSet && this.getAttachment2Ds() != null) {
            ThingModifier.setParserForChildren(this, parser);
        }
        super.setParser(parser, deepSet);
    }

    /**
     * Sets the flag through the base class and then on each direct child, whose own override
     * carries it on down the subtree.
     */
    @Override
    public void setEntireThingVerified(boolean verified) {
        super.setEntireThingVerified(verified);

        for (Attachment2D a2d : attachment2Ds) {
            a2d.getChild().setEntireThingVerified(verified);
        }
    }

    /**
     * Null entries are removed from the stored list in place before a copy is returned, so callers
     * may add to or remove from the result without touching this thing's children. Returns null,
     * not an empty list, when the field itself is null.
     */
    public List<Attachment2D> getAttachment2Ds() {
        if (null == attachment2Ds) {
            return null;
        }
        attachment2Ds.removeIf(Objects::isNull);
        return new ArrayList<>(attachment2Ds);
    }

    /**
     * Reads the stored list size directly, without the null pruning that getAttachment2Ds does.
     */
    public int getNumAttachments() {
        return attachment2Ds == null ? 0 : attachment2Ds.size();
    }

    @Override
    public List<IsAttachment> getAttachments() {
        // Raw cast of the copied Attachment2D list to the IsAttachment list the interface needs;
        // being a copy, edits to it do not reach this thing.
        return (List) getAttachment2Ds();
    }

    /**
     * A null argument leaves the current attachments as they are. Otherwise the stored list is
     * emptied and each non-null entry goes through addAttachmentInPlace, which skips entries
     * already present, so an attachment repeated in the argument ends up once.
     */
    public void setAttachment2Ds(List<Attachment2D> attachment2Ds) {
        if (null != attachment2Ds) {
            this.attachment2Ds.clear();
            attachment2Ds.stream().filter(Objects::nonNull).forEach(this::addAttachmentInPlace);
        }
    }

    /**
     * Membership uses equals; an attachment already present is not added again and false is
     * returned. A new one is appended and then linked to this thing by postAddAttach2D. No
     * listener or children-changed notification is sent here.
     */
    private boolean addAttachmentInPlace(Attachment2D a) {
        boolean newAttachment = !attachment2Ds.contains(a);
        if (newAttachment) {
            attachment2Ds.add(a);
            postAddAttach2D(a);
        }
        return newAttachment;
    }

    /**
     * Like the appending form but inserts at idx, which must lie between 0 and the current size or
     * the list throws IndexOutOfBoundsException. Inserting at 0 puts the attachment where draw
     * paints it last.
     */
    private boolean addAttachmentInPlace(int idx, Attachment2D a) {
        boolean newAttachment = !attachment2Ds.contains(a);
        if (newAttachment) {
            attachment2Ds.add(idx, a);
            postAddAttach2D(a);
        }
        return newAttachment;
    }

    /**
     * Factory hook called by getDraggables; here it builds an empty list.
     */
    public List<Selectable2D> makeDraggables() {
        return new ArrayList<>();
    }

    /**
     * Built on first use and kept until clearDraggables drops it.
     */
    public List<Selectable2D> getDraggables() {
        if (this.draggables == null) {
            draggables = makeDraggables();
        }
        return this.draggables;
    }

    /**
     * Empties the list in place, so a caller still holding it sees it empty, then drops the
     * reference so the next getDraggables call builds a new one.
     */
    @Override
    public void clearDraggables() {
        if (draggables != null) {
            draggables.clear();
        }
        draggables = null;
    }

    @Override
    public PathType getType() {
        return type;
    }

    /**
     * Order: store the type, notify observers, regenerate all four boundary and geometry
     * components, then offer this thing to the 2D root when that root collects texturable objects.
     * A null root skips the last step.
     */
    public final void setType(PathType type) {
        this.type = type;
        changeObservers.notify(this);
        localGeometryComponent.doRegen();
        localBoundaryComponent.doRegen();
        relativeBoundaryComponent.doRegen();
        relativeGeometryComponent.doRegen();

        Thing2D root = get2DRoot();
        if (root instanceof HasTexturableObjects) {
            ((HasTexturableObjects) root).checkAndAddTexturableObject(this);
        }
    }

    public Value getHeight() {
        return Height;
    }

    /**
     * The listener is taken off the old Value first so that Value stops calling valueChanged on
     * this thing; initHeight then listens to the new one. Null is allowed and leaves no height
     * Value.
     */
    public void setHeight(Value Height) {
        if (null != this.Height) {
            this.Height.removeValueChangedListener(this);
        }
        initHeight(Height);
    }

    /**
     * Observers are notified whether or not the new Value is null.
     */
    private void initHeight(Value Height) {
        this.Height = Height;
        if (null != this.Height) {
            this.Height.addValueChangedListener(this);
        }
        changeObservers.notify(this);
    }

    /**
     * Creates a Value bound to the current parser when none exists; otherwise writes the number
     * into the existing Value with setValStr, keeping the same object and its listeners. Example:
     * setHeightVal(2.5) with no height yet makes new Value(2.5, parser) and listens to it.
     */
    public void setHeightVal(double height) {
        if (Height == null) {
            initHeight(new Value(height, getParser()));
        } else {
            Height.setValStr(height);
            changeObservers.notify(this);
        }
    }

    public Value getWidth() {
        return Width;
    }

    /**
     * Same listener hand-over as setHeight, for the width Value.
     */
    public void setWidth(Value Width) {
        if (null != this.Width) {
            this.Width.removeValueChangedListener(this);
        }
        initWidth(Width);
    }

    private void initWidth(Value Width) {
        this.Width = Width;
        if (null != this.Width) {
            this.Width.addValueChangedListener(this);
        }
        changeObservers.notify(this);
    }

    /**
     * Same create-or-update rule as setHeightVal, applied to the width.
     */
    public void setWidthVal(double width) {
        if (Width == null) {
            initWidth(new Value(width, getParser()));
        } else {
            Width.setValStr(width);
            changeObservers.notify(this);
        }
        changeObservers.notify(this);
    }

    /**
     * Requires X to be set, since getVal is read straight from the Value.
     */
    public double getXVal() {
        return this.getX().getVal();
    }

    public Value getX() {
        return X;
    }

    /**
     * Same listener hand-over as setHeight, for the X Value.
     */
    public void setX(Value X) {
        if (null != this.X) {
            this.X.removeValueChangedListener(this);
        }
        initX(X);
    }

    private void initX(Value X) {
        this.X = X;
        if (null != this.X) {
            this.X.addValueChangedListener(this);
        }
        changeObservers.notify(this);
    }

    /**
     * When X is missing a new Value is installed through setX; otherwise the existing Value is
     * updated with setValStr and observers are told.
     */
    public void setXVal(double x) {
        if (X == null) {
            setX(new Value(x, getParser()));
        } else {
            X.setValStr(x);
            changeObservers.notify(this);
        }
    }

    /**
     * Requires Y to be set, like getXVal.
     */
    public double getYVal() {
        return this.getY().getVal();
    }

    public Value getY() {
        return Y;
    }

    /**
     * Detaches this thing from the old Y Value before initY listens to the new one.
     */
    public void setY(Value Y) {
        if (null != this.Y) {
            this.Y.removeValueChangedListener(this);
        }
        initY(Y);
    }

    /**
     * Either creates a Y Value bound to the current parser or updates the existing one; observers
     * are notified once after whichever branch ran.
     */
    public void setYVal(double y) {
        if (Y == null) {
            initY(new Value(y, getParser()));
        } else {
            Y.setValStr(y);
        }
        changeObservers.notify(this);
    }

    /**
     * Stores the Value and registers this thing as its listener when it is not null.
     */
    private void initY(Value Y) {
        this.Y = Y;
        if (null != this.Y) {
            this.Y.addValueChangedListener(this);
        }
    }

    /**
     * Replaces the colour with a SilkColor made from the parser alone.
     */
    public void setDefaultColorStr() {
        this.getColorComponent().setSilkColor(new SilkColor(getParser()));
    }

    /**
     * Metal of the owning part, or null when this thing belongs to no part.
     */
    @Override
    public MetalInfo getMetal() {
        return getParentPart().map(Part::getMetal).orElse(null);
    }

    /**
     * True when there are no child attachments; a null list also counts as empty.
     */
    public boolean isEmpty() {
        return ((attachment2Ds == null) || (attachment2Ds.isEmpty()));
    }

    /**
     * Root of the 2D tree as cached by the model cache; null when the cache has none.
     */
    public Thing2D get2DRoot() {
        return modelCache.getRoot2D(this).orElse(null);
    }

    @Override
    public Thing2D getRootThing2D() {
        return get2DRoot();
    }

    /**
     * Cached lookup; null when the cache finds no fundamental Thing2D.
     */
    @Override
    public Thing2D getFundamentalThing2D() {
        return modelCache.getFundamentalThing2D(this).orElse(null);
    }

    /**
     * Like getFundamentalThing2D, with the search bounded by the given root; null when none is
     * found.
     */
    public Thing2D getFundamentalThing2DRelativeTo(Thing2D root) {
        return modelCache.getFundamentalThing2D(this, root).orElse(null);
    }

    public boolean isFundamentalThing2D() {
        return modelCache.isFundamentalThing2D(this);
    }

    /**
     * After the base regeneration, the transform component of the attachment that places this
     * thing is rebuilt too; an unattached thing only gets the base step.
     */
    @Override
    public void regenCache() {
        super.regenCache();
        if (null != attach2D) {
            attach2D.regenTransformComponent();
        }
    }

    /**
     * Bottom-side flag from the model cache; isDrawn compares it with the side being viewed.
     */
    @Override
    public boolean isOnBottom() {
        return modelCache.isOnBottom(this);
    }

    /**
     * The parent link is the attachment that places this thing.
     */
    @Override
    public IsAttachment getParentAttachment() {
        return this.getAttach2D();
    }

    /**
     * Null for an unattached thing. When the attachment has no 2D parent, the attachment's 3D
     * parent is returned instead, which may itself be null, so a top-level 2D thing reports the 3D
     * thing it hangs from.
     */
    @Override
    public Thing getParent() {
        Attachment2D a = getAttach2D();
        if (a == null) {
            return null;
        }
        if (a.getParent() == null) {
            return a.getParent3D();
        }

        return a.getParent();
    }

    /**
     * Reads the child stored on this thing's own parent attachment, which setAttach2D and
     * setAttach2DOnly point at this thing; empty when there is no attachment or its child is null.
     */
    @Override
    public Optional<Thing2D> getChild() {
        if (null == attach2D) {
            return Optional.empty();
        }
        return Optional.ofNullable(attach2D.getChild());
    }

    /**
     * Transient things never count as user things, whatever the base class says.
     */
    @Override
    public boolean isUserThing() {
        return super.isUserThing() && !Thing2DInterrogator.isTransient(this);
    }

    /**
     * Three labels: a thing with non-transient children is a stock feature when verified and a
     * custom feature otherwise; one without such children is just a feature.
     */
    @Override
    public String getDescriptiveLabel() {
        if (Thing2DInterrogator.hasNonTransientChildren(this)) {
            if (getDesignTraits().isVerified()) {
                return "stock feature";
            } else {
                return "custom feature";
            }
        } else {
            return "feature";
        }
    }

    /**
     * Unset dimension Values print as 0.0 through StringHelpers.orElse. Example for a thing named
     * Plate with only width 12.5 set: "Plate: x: 0.000000 y: 0.000000 width: 12.500000 height:
     * 0.000000".
     */
    @Override
    public String toString() {
        return String.format("%s: x: %f y: %f width: %f height: %f",
                getName(),
                StringHelpers.orElse(X, Value::getVal, 0.0),
                StringHelpers.orElse(Y, Value::getVal, 0.0),
                StringHelpers.orElse(Width, Value::getVal, 0.0),
                StringHelpers.orElse(Height, Value::getVal, 0.0)
        );
    }

    /**
     * First coordinate of each important point, in root 2D coordinates; getImportantYs takes the
     * second.
     */
    public List<Double> getImportantXs() {
        return getImportantPoints().stream()
                .map(v -> v[0])
                .collect(Collectors.toList());
    }

    /**
     * Uses LayerDrawOptions set to EVERYTHING as the filter.
     */
    public List<double[]> getImportantPoints() {
        return getImportantPoints(new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING));
    }

    public List<Double> getImportantYs() {
        return getImportantPoints().stream()
                .map(v -> v[1])
                .collect(Collectors.toList());
    }

    /**
     * Relative-to-parent form with the same EVERYTHING options.
     */
    public List<double[]> getImportantPtsRelativeTo(Thing2D parent) {
        return getImportantPtsRelativeTo(parent, new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING));
    }

    /**
     * Collects into a fresh list; the recursive add method does the work.
     */
    @Override
    public List<double[]> getImportantPoints(LayerDrawOptions drawOptions) {
        List<double[]> pts = new ArrayList<>();
        this.addImportantPointsToList(pts, drawOptions);
        return pts;
    }

    public List<double[]> getImportantPtsRelativeTo(Thing2D parent, LayerDrawOptions drawOptions) {
        List<double[]> pts = new ArrayList<>();
        this.addImportantPtsRelativeTo(pts, parent, drawOptions);
        return pts;
    }

    /**
     * For a thing that exists and passes the draw options, adds ten points in root 2D coordinates:
     * the local origin, the four corners of the local boundary rectangle, its centre and the
     * midpoints of its four sides. Example: a boundary at x 0, y 0, width 10, height 4 gives local
     * (0,0) twice, (10,0), (10,4), (0,4), (5,2), (5,0), (5,4), (0,2) and (10,2) before
     * transformation, so repeats can occur. Children are visited even when this thing itself is
     * skipped.
     */
    public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
        if (isExist() && drawOptions.doDraw(this)) {
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, 0}));

            Rectangle2D.Double r = localBoundaryComponent.getRect(drawOptions);
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{r.x, r.y}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{r.x + r.width, r.y}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{r.x + r.width, r.y + r.height}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{r.x, r.y + r.height}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{r.x + r.width / 2, r.y + r.height / 2}));

            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{r.x + r.width / 2, r.y}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{r.x + r.width / 2, r.y + r.height}));

            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{r.x, r.y + r.height / 2}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{r.x + r.width, r.y + r.height / 2}));
        }
        Thing2DExplorer.streamChildren(this).forEach(child -> child.addImportantPointsToList(pts, drawOptions));
    }

    /**
     * Same ten points as addImportantPointsToList, but each is carried up to the given parent with
     * ascendPtTo instead of to the root. Here children are visited only when this thing exists and
     * passes the draw options, so a skipped thing also skips its subtree.
     */
    public void addImportantPtsRelativeTo(List<double[]> pts, Thing2D parent, LayerDrawOptions drawOptions) {
        if (isExist() && drawOptions.doDraw(this)) {
            pts.add(this.getCoordinate2DTransformer().ascendPtTo(parent, new double[]{0, 0}));
            Rectangle2D.Double r = localBoundaryComponent.getRect(drawOptions);
            addImportantPtRelativeTo(pts, new double[]{r.x, r.y}, parent);
            addImportantPtRelativeTo(pts, new double[]{r.x + r.width, r.y}, parent);
            addImportantPtRelativeTo(pts, new double[]{r.x + r.width, r.y + r.height}, parent);
            addImportantPtRelativeTo(pts, new double[]{r.x, r.y + r.height}, parent);
            addImportantPtRelativeTo(pts, new double[]{r.x + r.width / 2, r.y + r.height / 2}, parent);

            addImportantPtRelativeTo(pts, new double[]{r.x + r.width / 2, r.y}, parent);
            addImportantPtRelativeTo(pts, new double[]{r.x + r.width / 2, r.y + r.height}, parent);

            addImportantPtRelativeTo(pts, new double[]{r.x, r.y + r.height / 2}, parent);
            addImportantPtRelativeTo(pts, new double[]{r.x + r.width, r.y + r.height / 2}, parent);

            Thing2DExplorer.streamChildren(this).forEach(child -> child.addImportantPtsRelativeTo(pts, parent, drawOptions));
        }
    }

    /**
     * Single-point step used for every point above except the origin.
     */
    protected void addImportantPtRelativeTo(List<double[]> pts, double[] pt, Thing2D parent) {
        pts.add(this.getCoordinate2DTransformer().ascendPtTo(parent, pt));
    }

    public void onCloneInFace() {
    }

    /**
     * Picks the callback from where this thing sits: a thick face first, then a planar face; with
     * neither, the children are left alone. Placeholder children are skipped. In a thick face each
     * child runs this same method, repeating the choice for its own children; in a planar face
     * each child runs doOnPlacementInPlanarFace.
     */
    public void doOnPlacementInFace() {
        Consumer<Thing2D> whichFaceLambda = null;
        if (getContainingFace() != null) {
            whichFaceLambda = t -> t.doOnPlacementInFace();
        } else if (null != getContainingPlanarFace()) {
            whichFaceLambda = t -> t.doOnPlacementInPlanarFace();
        } else {
            // not in any face yet
            return;
        }
        Thing2DExplorer.streamChildren(this)
                .filter(t -> !t.isPlaceholder())
                .forEach(whichFaceLambda);
    }

    /**
     * Empty in the base class; called on children when the containing face is planar.
     */
    public void doOnPlacementInPlanarFace() {
    }

    /**
     * A fresh in-parent ID is made before the children run their placement callbacks.
     */
    public void onPlacementInFace() {
        makeNewInParentID();
        doOnPlacementInFace();
    }

    /**
     * Reorients this thing for the face, then shifts its attachment so the lower-left corner, in
     * root coordinates, returns to where it was. Example: corner at (2,3) before and (5,1) after
     * gives delta (3,-2), so the location X drops by 3 and Y rises by 2. Needs attach2D to be set.
     */
    public void onPrinciplePlacementInFace(ThickFace f) {
        double[] lowerLeftOld = getCoordinate2DTransformer().getLowerLeftCornerInRootCoords();
        Thing2DGeometryModifier.adjustOrientationForFaceToViewWithParserSync(this, f);
        double[] lowerLeftNew = getCoordinate2DTransformer().getLowerLeftCornerInRootCoords();
        double[] delta = VecMath.subtract(lowerLeftNew, lowerLeftOld);
        attach2D.getLocation().getX().subtractInPlace(delta[0]);
        attach2D.getLocation().getY().subtractInPlace(delta[1]);
    }

    /**
     * Orients the attachment to the view transform, empties the snap points of the first
     * snap-point footprint child if one exists, and invalidates the components so they are
     * rebuilt.
     */
    public void onPrinciplePlacementInRootThing2D(ToViewCoordinateTransform faceTrans, boolean placedFromEditor, boolean placedOnBottom) {
        EditorPlacementUtils.presentAttachmentOrientedToView(attach2D, faceTrans);
        getSnapPtFootprint().ifPresent(SnapPtFootprint::clearSnapPts);
        this.invalidateComponents();
    }

    /**
     * Uses the cached containing face.
     */
    public void onRemovalFromFace() {
        onRemovalFromFace(getContainingFace());
    }

    /**
     * With a null face nothing happens; otherwise the call goes to every direct child with the
     * same face, recursing down.
     */
    public void onRemovalFromFace(ThickFace f) {
        if (null != f) {
            Thing2DExplorer.getChildren(this)
                    .forEach(t -> t.onRemovalFromFace(f));
        }
    }

    /**
     * A thing without a parent attachment first gets new Attachment2D(0, 0, 0, parser), so the
     * location has somewhere to be stored.
     */
    public void updateLocation(double x, double y) {
        if (attach2D == null) {
            this.setAttach2D(new Attachment2D(0, 0, 0, getParser()));
        }
        setLocation(new double[]{x, y});
    }

    /**
     * Does nothing when there is no parent attachment.
     */
    public void setLocation(double[] loc) {
        Attachment2D a = getAttach2D();
        if (a != null) {
            a.setLocation(loc);
        }
    }

    /**
     * Order matters: the lists and components must exist before attributes are copied, since
     * copying the colour goes through getColorComponent; attachments are copied after that, and
     * the template listener is added last. The dimension Values are shared with the source, not
     * duplicated, because setHeight and the others store the source's own Value objects.
     */
    protected Thing2D(Thing2D t) {
        super(t);
        attachment2Ds = Collections.synchronizedList(new ArrayList<>());
        attachmentChangedListeners = new ArrayList<>();
        initComponents();
        copyThing2DAttributesFromThing2D(t);
        Thing2DModifier.copyAttachment2Ds(this, t);
        addTemplateModifiedListener();
    }

    /**
     * Replaces every component with a new one bound to this thing. Constructors, clone,
     * backUpClone and unClone all call it, so none of them keep another instance's components. The
     * snap-point component comes from createSnapPtComponent, which a subclass can override.
     */
    protected void initComponents() {
        localBoundaryComponent = new LocalBoundaryComponent2D(this);
        relativeBoundaryComponent = new RelativeBoundaryComponent2D(this);
        localGeometryComponent = new LocalGeometryComponent2D(this);
        relativeGeometryComponent = new RelativeGeometryComponent2D(this);
        colorComponent = new Color2DComponent(this);
        createSnapPtComponent();
        svgExporter = new DefaultSvgExporter(this);
        transformationComponent = new TransformationComponent2D(this);
    }

    /**
     * Installs a Thing2DParentCalculator for this thing after the base cache is set up.
     */
    @Override
    protected void initModelCache() {
        super.initModelCache();
        modelCache.setParentCalculator(new Thing2DParentCalculator(this));
    }

    /**
     * Default is a present component; setSnapPtComponent can install Optional.empty, after which
     * the snap-point methods here do nothing.
     */
    protected void createSnapPtComponent() {
        snapPtComponent = Optional.of(new SnapPtComponent(this));
    }

    /**
     * Full invalidation: base step, snap points, then the local boundary and geometry.
     */
    @Override
    public void invalidateJustThisComponent() {
        super.invalidateJustThisComponent();
        snapPtComponent.ifPresent(SnapPtComponent::doRegen);
        invalidateLocalBoundaryAndGeometryComponents();
    }

    /**
     * During a drag the snap-point component is not regenerated; OnDoneDrag handles it when the
     * drag ends.
     */
    @Override
    public void invalidateJustThisComponentOnDrag() {
        super.invalidateJustThisComponentOnDrag();
        invalidateLocalBoundaryAndGeometryComponents();
    }

    /**
     * The null checks cover calls that arrive before initComponents has assigned the components.
     */
    private void invalidateLocalBoundaryAndGeometryComponents() {
        if (null != localBoundaryComponent) {
            localBoundaryComponent.doRegen();
        }
        if (null != localGeometryComponent) {
            localGeometryComponent.doRegen();
        }
    }

    /**
     * Copies nothing unless the source has a name. The Values are shared with the source;
     * draggables are dropped so they are rebuilt for this copy.
     */
    protected void copyThing2DAttributesFromThing2D(Thing2D t) {
        if (t.getName() != null) {
            this.setHeight(t.getHeight());
            this.setWidth(t.getWidth());
            this.setX(t.getX());
            this.setY(t.getY());
            draggables = null;
            this.getColorComponent().setColor(t.getColorComponent().getColor());
            type = t.type;
            layerName = t.layerName;
            parentFace = t.parentFace;
        }
    }

    /**
     * Builds a Thing2D from a Thing2D_v6. Without a name only the name is set, to null; with one,
     * the descriptive fields, dimensions, colour and type are copied. Type mapping: null stays
     * null, SILKSCREEN becomes GRAPHIC, and any other constant is looked up by the same name,
     * where PathType.valueOf throws IllegalArgumentException if no such constant exists. A
     * rejected colour is logged, not thrown. Design traits, existence, notes and attachments are
     * copied in every case.
     */
    public Thing2D(Thing2D_v6 t) {
        super(t);
        attachment2Ds = Collections.synchronizedList(new ArrayList<>());
        attachmentChangedListeners = new ArrayList<>();
        initComponents();
        parentFace = null;

        this.setPlaceholder(t.isPlaceholder());
        this.setPartnumber(t.partnumber().copy());
        this.setParser(t.getParser(), true);
        this.setDisplayName(t.getName());
        if (t.getName() == null) {
            this.setName(null);
        } else {
            this.setName(t.getName());
            this.setManufacturer(t.getManufacturer());
            this.setManufacturerPartUrl(t.getManufacturerPartUrl());
            this.setDescription(t.getDescription());
            this.setHeight(t.getHeight());
            this.setWidth(t.getWidth());
            this.setX(t.getX());
            this.setY(t.getY());
            this.setDesignID(t.getDesignID());
            draggables = null;
            try {
                colorComponent.setColorStr(t.getColorStr());
            } catch (InvalidFinishException ex) {
                Logger.getInstance().addEntry("silly", "could not set color " + t.getColorStr());
            }
            if (t.getType() == null) {
                this.type = null;
            } else if (t.getType().equals(Thing2D_v6.PATH_TYPE.SILKSCREEN)) {
                this.type = PathType.GRAPHIC;
            } else {
                this.type = PathType.valueOf(t.getType().toString());
            }
        }

        this.setDesignTraits(new DesignTraits().setTemplate(t.isTemplate()).setVerified(t.isVerified()));

        this.setExist(t.getExist());

        this.copyNotesFrom(t);
        this.copyAttachment2Dv6s(t);
    }

    /**
     * Copies the attachment's location into a Point2D; null when unattached.
     */
    @Override
    public Point2D getDLoc() {
        Attachment2D a = getAttach2D();
        if (a != null) {
            double[] d = a.getDLocation();
            return (new Point2D.Double(d[0], d[1]));
        }

        return null;
    }

    /**
     * Array form of getLocation, or null when there is no location.
     */
    @Override
    public double[] getDLocation() {
        ValuePoint2D loc = getLocation();
        if (loc != null) {
            return loc.getPt();
        } else {
            return null;
        }
    }

    @Override
    public ValuePoint2D getLocation() {
        Attachment2D a = getAttach2D();
        if (a != null) {
            return a.getLocation();
        }
        return null;
    }

    /**
     * Ignored when unattached, unlike updateLocation, which creates an attachment first.
     */
    @Override
    public void setLocation(ValuePoint2D location) {
        Attachment2D a = getAttach2D();
        if (a != null) {
            a.setLocation(location);
        }
    }

    /**
     * Ignored when unattached; otherwise goes through setLocation(double[]).
     */
    @Override
    public void setDLoc(Point2D loc) {
        Attachment2D a = getAttach2D();
        if (a != null) {
            setLocation(new double[]{loc.getX(), loc.getY()});
        }
    }

    /**
     * Rotation is the attachment's counter-clockwise Value; without an attachment every overload
     * ignores the call. The number and string overloads write into the existing Value, and the
     * string one passes on BadFormulaException from the formula.
     */
    @Override
    public void setRotation(Value val) {
        if (getAttach2D() != null) {
            getAttach2D().setRotCCW(val);
        }
    }

    /**
     * Reads the element's "color" attribute as a SilkColor bound to this thing's parser.
     */
    public void importColor(Element e) {
        this.getColorComponent().setSilkColor(new SilkColor(e.getAttribute("color"), getParser()));
    }

    @Override
    public void setRotation(double val) {
        if (getAttach2D() != null) {
            getAttach2D().getRotCCW().setValStr(val);
        }
    }

    @Override
    public void setRotation(String val) throws BadFormulaException {
        if (getAttach2D() != null) {
            getAttach2D().getRotCCW().setValStr(val);
        }
    }

    public Thing2D() {
        this(new Parser());
    }

    /**
     * Defaults: height and width 1.0, X and Y 0.0, no type, no parent face. The parser is set
     * first so the new Values are built with it.
     */
    public Thing2D(Parser parser) {
        attachment2Ds = Collections.synchronizedList(new ArrayList<>());
        attachmentChangedListeners = new ArrayList<>();
        initComponents();

        this.setParser(parser, true); // we do need to set the parser for the first time
        this.setName("Un-named 2D Thing");
        this.setDisplayName("Thing2D");

        initHeight(new Value(1.0, parser));
        initWidth(new Value(1.0, parser));
        initX(new Value(0.0, parser));
        initY(new Value(0.0, parser));
        type = null;
        draggables = null;
        parentFace = null;
        addTemplateModifiedListener();
    }

    public Thing2D(String name) {
        this(name, new Parser());
        parentFace = null;
    }

    /**
     * Same defaults as the parser constructor; here the name is set before the parser, and the
     * Values take getParser().
     */
    public Thing2D(String name, Parser parser) {
        attachment2Ds = Collections.synchronizedList(new ArrayList<>());
        attachmentChangedListeners = new ArrayList<>();
        initComponents();
        this.setName(name);
        this.setParser(parser, true);
        this.setDisplayName(name);

        initHeight(new Value(1.0, this.getParser()));
        initWidth(new Value(1.0, this.getParser()));
        initX(new Value(0.0, this.getParser()));
        initY(new Value(0.0, this.getParser()));

        type = null;
        draggables = null;
        parentFace = null;
        addTemplateModifiedListener();
    }

    /**
     * The base class only passes the call on to each direct child.
     */
    protected void fixAnyChildTextForProblemsArisingFromV6ImportAndScaleFactors() {
        Thing2DExplorer.streamChildren(this).forEach(t -> t.fixAnyChildTextForProblemsArisingFromV6ImportAndScaleFactors());
    }

    /**
     * After the base conversion, each attachment with a child runs the same conversion on that
     * child, recursing down the tree.
     */
    @Override
    public void conversionsAfterImport6to7() {
        super.conversionsAfterImport6to7();
        for (Attachment2D a : getAttachment2Ds()) {
            if (a.getChild() != null) {
                a.getChild().conversionsAfterImport6to7();
            }
        }
    }

    /**
     * If the handle replacement at the start yields any items, they are returned at once and the
     * remaining steps, the base conversion included, are skipped. Otherwise: non-id conversions,
     * id renaming, marking this thing for later parsing when the file version is below 10.0,
     * degree corrections, then the base conversion. Example: an id "Lower-Left X + 2" becomes
     * "Closet Corner X + 2".
     */
    @Override
    public Set<IDParsable> conversionsAfterImport() {
        // handles with screws are re-imported from the parts library
        Set<IDParsable> fixedIDParsables = fixHandlesWithScrews(this);
        if (!fixedIDParsables.isEmpty()) {
            return fixedIDParsables;
        }

        Set<IDParsable> parsables = doNonIDConversionsAfterImport();

        // convert obsolete names in the id, such as Lower-Left X/Y, into their new names
        String id = getID();
        // Each matching replacement is applied to the current id, so every matching key is
        // replaced.
        idImportReplacements.entrySet().stream()
                .filter(entry -> id.contains(entry.getKey()))
                .forEach(entry -> setID(getID().replaceAll(entry.getKey(), entry.getValue())));

        if (getFileVersion() < 10.0) {
            parsables.add(this); // set this for parsing later
        }
        doDegreeCorrectionsOnIds();
        parsables.addAll(super.conversionsAfterImport());
        return parsables;
    }

    /**
     * For older files, replaces handles that were saved together with their screws
     * by a fresh copy from the parts library, marked as a template, and runs the
     * import conversions on that copy.
     */
    public static Set<IDParsable> fixHandlesWithScrews(Thing2D thing2D) {
        // Two cases, checked in order. For file version 11.6 or less, a thing that
        // ThingInterrogator marks as converted and whose parent's name lacks "With Screws" goes to
        // the handle-name mapping. For version 11.8 or less, a thing whose own name contains "With
        // Screws" but holds no existing Screw goes to the part-number lookup. Any other thing
        // gives an empty set, which lets conversionsAfterImport carry on.
        if (thing2D.getFileVersion() <= 11.6
                && ThingInterrogator.isSolidWorksConverted(thing2D)
                && thing2D.getParent() != null
                && !thing2D.getParent().getName().contains("With Screws")) {
            return fixSolidWorksHandles(thing2D);
        } else if (thing2D.getFileVersion() <= 11.8
                && null != thing2D.getName()
                && thing2D.getName().contains("With Screws")
                && thing2D.streamExistingByClassIn2D(Screw.class).count() == 0) {
            return fixScrewsWithHandles(thing2D);
        } else {
            return new HashSet<>();
        }
    }

    /**
     * Looks the part number up in the parts library; only a FileTreeItem whose copy is a Thing2D
     * is used. Revision modifications are upgraded on the old thing, then the copy replaces it as
     * the child of its parent attachment, is marked a template, and runs its own import
     * conversions, whose result is returned. Needs a parent attachment; gives an empty set when no
     * usable item is found.
     */
    private static Set<IDParsable> fixScrewsWithHandles(Thing2D thing2D) {
        FileTreeNode node = PartsManager.Instance().getItemByPartNum(thing2D.getPartnumber());
        if (node != null && node instanceof FileTreeItem) {
            PartUpgrader.upgradeRevisionModifications(thing2D, null);
            IsExportable exportable = ((FileTreeItem) node).getItemCopy(thing2D.getParser());
            if (exportable instanceof Thing2D) {
                thing2D.getAttach2D().setChild((Thing2D) exportable);
                ((Thing2D) exportable).getDesignTraits().setTemplate(true);
                return ((Thing2D) exportable).conversionsAfterImport();
            }
        }
        return new HashSet<>();
    }

    /**
     * A missing name is filled from the part number, or else a fixed placeholder name. Only names
     * containing "Handle" are considered, and only four exact names, compared without case, map to
     * a library part number. Any other name, or a library copy that is not a Footprint, gives an
     * empty set; a found Footprint replaces this thing in its parent attachment as in the other
     * case.
     */
    private static Set<IDParsable> fixSolidWorksHandles(Thing2D thing2D) {
        // fall back to the part number for a missing name
        if (thing2D.getName() == null) {
            if (thing2D.getPartnumber() != null) {
                thing2D.setName(thing2D.getPartnumber());
            } else {
                thing2D.setName("Un-Named Footprint");
            }
        }
        if (thing2D.getName() != null && thing2D.getName().contains("Handle")) {
            FileTreeNode node = null;
            if (thing2D.getName().equalsIgnoreCase("Small Rackmount Handle With Screws")) {
                node = PartsManager.Instance().getItemByPartNum("Small Rackmount Handle");
            } else if (thing2D.getName().equalsIgnoreCase("Medium Rackmount Handle With Screws")) {
                node = PartsManager.Instance().getItemByPartNum("Medium Rackmount Handle");
            } else if (thing2D.getName().equalsIgnoreCase("Large Rackmount Handle With Screws")) {
                node = PartsManager.Instance().getItemByPartNum("Large Rackmount Handle With Screws");
            } else if (thing2D.getName().equalsIgnoreCase("Large Chrome Rackmount With Screws Handle H-9112")) {
                node = PartsManager.Instance().getItemByPartNum("Large Chrome Rackmount Handle H-9112");
            }

            if (node != null && node instanceof FileTreeItem) {
                PartUpgrader.upgradeRevisionModifications(thing2D, null);
                IsExportable exportable = ((FileTreeItem) node).getItemCopy(thing2D.getParser());
                if (exportable instanceof Footprint) {
                    thing2D.getAttach2D().setChild((Footprint)exportable);
                    ((Footprint) exportable).getDesignTraits().setTemplate(true);
                    return ((Footprint) exportable).conversionsAfterImport();
                }
            }
        }
        return new HashSet<>();
    }

    /**
     * Only for file versions below 10.8: degree notation is corrected in the id, version id,
     * in-parent id and each restricted visibility's restriction text.
     */
    public void doDegreeCorrectionsOnIds() {
        if (this.getFileVersion() < 10.8) {
            // make sure to correct ids that contain degrees before the parser is parsed.
            setID(StringHelpers.correctDegreesIn(getID()));
            setVersionID(StringHelpers.correctDegreesIn(getVersionID()));
            setInParentID(StringHelpers.correctDegreesIn(getInParentID()));
            getVisibilityList().getRestrictedVisibilities()
                    .forEach(visibility -> visibility.setRestriction(StringHelpers.correctDegreesIn(visibility.getRestriction())));
        }
    }

    /**
     * Id parsing is handed to IDParser's Thing2D routine.
     */
    @Override
    public void parseID() {
        IDParser.parseThing2DID(this);
    }

    // implementation of nonID conversions to be overridden by subclasses
    protected Set<IDParsable> doNonIDConversionsAfterImport() {
        // For a file version below 7.2 with part number "80mmFanDiagonals", revisions are upgraded
        // first. The attachment list is then walked from the end, so removing an entry never
        // shifts one not yet visited; each childless attachment is removed quietly and the others
        // add their own import parsables. The LinkedHashSet keeps items in the order found,
        // without repeats.
        Set<IDParsable> parsables = new LinkedHashSet<>();

        if (getFileVersion() < 7.2 && getPartnumber() != null && getPartnumber().equals("80mmFanDiagonals")) {
            PartUpgrader.upgradeRevisionModifications(this, null);
        }

        // attachments without a child are dropped
        int idx = attachment2Ds.size();
        while (--idx >= 0) {
            Attachment2D childAttachment2D = attachment2Ds.get(idx);
            if (childAttachment2D.getChild() == null) {
                this.removeAttach2DQuietly(childAttachment2D);
            } else {
                parsables.addAll(childAttachment2D.conversionsAfterImport());
            }
        }
        return parsables;
    }

    /**
     * Lets subclasses reach the base-class conversion directly, bypassing the steps this class
     * adds in conversionsAfterImport.
     */
    protected Set<IDParsable> doSuperConversionsAfterImport() {
        return super.conversionsAfterImport();
    }

    public boolean isExportable() {
        return true;
    }

    /**
     * With Contours null, builds a complete "arbCutout" element: name, width and height values,
     * part metadata, an origin at (0,0) in cm, an anchor at the negated X and Y, a zero rotation
     * in radians, and an empty "contoureList" the children then fill; that element is returned.
     * With Contours given, only the children are exported into it and null is returned. Example: X
     * = 1.5 gives anchor x "-1.5". The first case needs Width, Height, X and Y set.
     */
    public Element exportVer3PD(Document doc, Element Contours) {
        Element e = null, tmpE = null;

        if (Contours == null) {
            e = doc.createElement("arbCutout");
            e.setAttribute("name", getName());
            e.setAttribute("width", this.getWidth().getVal().toString());
            e.setAttribute("height", this.getHeight().getVal().toString());
            e.setAttribute("version", "1");
            e.setAttribute("nodelete", "false");
            tmpE = doc.createElement("partnum");
            tmpE.setTextContent(this.getPartnumber());
            e.appendChild(tmpE);
            tmpE = doc.createElement("manufacturer");
            tmpE.setTextContent(this.getManufacturer());
            e.appendChild(tmpE);
            tmpE = doc.createElement("ManufacturerPartUrl");
            tmpE.setTextContent(this.getManufacturerPartUrl());
            e.appendChild(tmpE);
            tmpE = doc.createElement("description");
            tmpE.setTextContent(this.getDescription());
            e.appendChild(tmpE);
            tmpE = doc.createElement("origin");
            tmpE.setAttribute("units", "cm");
            tmpE.setAttribute("x", "0");
            tmpE.setAttribute("y", "0");
            e.appendChild(tmpE);
            tmpE = doc.createElement("anchor");
            tmpE.setAttribute("units", "cm");
            tmpE.setAttribute("x", Double.toString(-1.0 * this.getX().getVal()));
            tmpE.setAttribute("y", Double.toString(-1.0 * this.getY().getVal()));
            e.appendChild(tmpE);
            tmpE = doc.createElement("rotation");
            tmpE.setAttribute("unit", "radians");
            tmpE.setTextContent("0.0");
            e.appendChild(tmpE);
            Contours = doc.createElement("contoureList");
            e.appendChild(Contours);
        }
        exportFlatsVer3PD(doc, Contours);

        return e;
    }

    /**
     * Each child is exported with a non-null Contours, so children only add their contours and
     * never build a top-level element.
     */
    public void exportFlatsVer3PD(Document doc, Element Contours) {
        Element tmpE = null;

        if (this.getAttachment2Ds() != null) {
            for (Attachment2D a : this.getAttachment2Ds()) {
                if (a.getChild() != null) {
                    a.getChild().exportVer3PD(doc, Contours);
                }
            }
        }
    }

    /**
     * New instance through the copy constructor.
     */
    @Override
    public Thing2D copy() {
        Thing2D t = new Thing2D(this);

        return t;
    }

    /**
     * Also gives the copy a copy of this thing's parent attachment, which setAttach2D points back
     * at the copy.
     */
    public Thing2D copyWithAttach2D() {
        Thing2D t = this.copy();
        if (this.getAttach2D() != null) {
            t.setAttach2D(this.getAttach2D().copy());
        }

        return t;
    }

    /**
     * Only acts on Thing2D sources. The dimension Values are shared with the source and the colour
     * and type copied; this thing's attachments are then removed from the end backwards, and the
     * Attachment2D objects of the source's direct children, not copies, are appended quietly. One
     * children-changed notification follows.
     */
    @Override
    public void copyNonThingAttributes(Thing t) {
        if (t instanceof Thing2D) {
            Thing2D t2 = (Thing2D) t;
            this.setHeight(t2.getHeight());
            this.setWidth(t2.getWidth());
            this.setX(t2.getX());
            this.setY(t2.getY());
            Color color = t2.getColorComponent().getColor();
            this.getColorComponent().setColor(color);
            this.type = t2.type;

            int idx = this.getAttachment2Ds().size();
            while (--idx >= 0) {
                this.removeAttach2DQuietly(this.getAttachment2Ds().get(idx));
            }
            Thing2DExplorer.streamChildren(t2)
                    .map(Thing2D::getAttach2D)
                    .filter(Objects::nonNull)
                    .forEach(a -> Thing2DModifier.addAttach2DToEndQuietly(this, a));
            Thing2DModifier.onChildrenChanged(this);
        }
    }

    /**
     * Checks in order: null gives false; differing part numbers give false; a non-empty source id
     * equal to this id gives true at once; then class and name must match, and finally either the
     * child attachments are compared pairwise, when this thing has non-transient children, or type
     * and silk colour are. Two null colours count as equal. Calls equals on the source's part
     * number and name, so both must be set.
     */
    public boolean duplicates(Thing2D t) {
        if (t == null) {
            return false;
        }

        if (!t.getPartnumber().equals(this.getPartnumber())) {
            return false;
        }

        if ((t.getID() != null) && !t.getID().isEmpty()) {
            if (t.getID().equals(this.getID())) {
                return true;
            }
        }
        if (!t.getClass().getName().equals(this.getClass().getName())) {
            return false;
        }
        if (!t.getName().equals(this.getName())) {
            return false;
        }

        if (Thing2DInterrogator.hasNonTransientChildren(this)) {
            if (this.attachment2Ds.size() != t.attachment2Ds.size()) {
                return false;
            }
            for (int i = 0; i < this.attachment2Ds.size(); i++) {
                if (!this.attachment2Ds.get(i).duplicates(t.attachment2Ds.get(i))) {
                    return false;
                }
            }
        } else {
            // False when exactly one of the two types is null.
            if (!((this.type == null) == (t.type == null))) {
                return false;
            }
            if (this.type != null) {
                if (!this.type.equals(t.type)) {
                    return false;
                }
            }
            SilkColor color = this.getColorComponent().getSilkColor();
            SilkColor otherColor = t.getColorComponent().getSilkColor();
            if (color == null) {
                return otherColor == null;
            } else if (otherColor == null) {
                return false;
            } else if (!color.duplicates(otherColor)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Once the base comparison passes, the argument is cast, so it must then be a Thing2D; the
     * parent attachments are compared with the same tolerance.
     */
    @Override
    public boolean approxEquals(Thing thing, double tolerance) {
        return this.thingApproxEquals(thing, tolerance)
                && Attachment2D.approxEquals(this.getAttach2D(), ((Thing2D) thing).getAttach2D(), tolerance);
    }

    /**
     * X and Y must already be set; width and height go through their setters, which create Values
     * when missing.
     */
    public void setRectBounds(Rectangle2D r) {
        this.getX().setValStr(r.getX());
        this.getY().setValStr(r.getY());
        this.setWidthVal(r.getWidth());
        this.setHeightVal(r.getHeight());
    }

    /**
     * Assemblies report the stored X, Y, Width and Height; everything else reports the rectangle
     * from the local boundary component.
     */
    public Rectangle2D.Double getRectBounds() {
        if (Thing2DInterrogator.isAssembly(this)) {
            Rectangle2D.Double r = new Rectangle2D.Double(X.getVal(), Y.getVal(), Width.getVal(), Height.getVal());

            return r;
        } else {
            return localBoundaryComponent.getRect();
        }
    }

    /**
     * Writes the computed local boundary into the stored X, Y, Width and Height, the values
     * getRectBounds reads back for assemblies.
     */
    public void makeRectBounds() {
        Rectangle2D.Double r = localBoundaryComponent.getRect();
        this.setXVal(r.x);
        this.setYVal(r.y);
        this.setWidthVal(r.width);
        this.setHeightVal(r.height);
    }

    /**
     * Corner list for getRectForJustThisThing, which takes the extrema of whatever this returns;
     * empty in the base class.
     */
    public List<double[]> createBounds() {
        return new ArrayList<>();
    }

    public Rectangle2D.Double getRectForCanvas(LayerDrawOptions drawOptions, boolean showingBottom) {
        return localBoundaryComponent.getRect(drawOptions);
    }

    public Rectangle2D.Double getProfileRect() {
        return localBoundaryComponent.getRect();
    }

    public Rectangle2D.Double getProfileRect(IDrawOptions drawOptions) {
        return localBoundaryComponent.getRect(drawOptions);
    }

    /**
     * Unfiltered local boundary, the same rectangle as getProfileRect().
     */
    public Rectangle2D.Double getRectForSymmetryDetection() {
        // this is used for detection symmetry within the rotation editor
        return localBoundaryComponent.getRect();
    }

    public Rectangle2D.Double getRectForJustThisThing(LayerDrawOptions drawOptions) {
        List<double[]> bounds;
        bounds = this.createBounds();
        Extrema2D extrema = new Extrema2D();
        extrema.calcExtremaFor(bounds);
        Rectangle2D.Double rect = extrema.getRect();

        return rect;
    }

    /**
     * Detaches this thing's own dimension values from the parser, so it no longer recalculates
     * them; subclasses detach their further values.
     */
    public void removeFromParser() {
        // Values that are null are skipped.
        Stream.of(Height, Width, X, Y).filter(Objects::nonNull).forEach(Value::removeFromParser);
    }

    /**
     * Empty path when the geometry component has not been created yet.
     */
    public Path2D.Double getGeneralPath() {
        if (null == localGeometryComponent) {
            return new Path2D.Double();
        }
        return localGeometryComponent.getGeneralPath();
    }

    /**
     * The base class has no path of its own, so no point is inside it.
     */
    public boolean thisPathContainsPt(double x, double y) {
        return false;
    }

    /**
     * Boundary test with a fixed tolerance of 1e-10; canBeArc is passed on unchanged.
     */
    public boolean hasPointOnBoundary(double[] pt, boolean canBeArc) {
        return Thing2DGeometryInterrogator.hasPointOnBoundary(this, pt, canBeArc, 1e-10);
    }

    /**
     * Built from the stored X, Y, Width and Height rather than the computed boundary.
     */
    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        Shape shape = new Rectangle2D.Double(X.getVal(), Y.getVal(), Width.getVal(), Height.getVal());
        return shape;
    }

    @Override
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    }

    /**
     * True if this thing's own path contains the point or any attachment reports containing it.
     */
    public boolean containsPt(double x, double y) {
        if (this.thisPathContainsPt(x, y)) {
            return true;
        }

        for (Attachment2D a : this.getAttachment2Ds()) {
            if (a.containsPt(x, y)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    /**
     * This thing never matches by itself here; the answer is true only when it exists and some
     * direct child, recursing, has the type for the side flag.
     */
    public boolean hasType(PathType type, ThickFace.SIDE_SEARCH_FLAG flag) {
        return isExist() && Thing2DExplorer.streamChildren(this).anyMatch(child -> child.hasType(type, flag));
    }

    /**
     * Same recursion as hasType, using the non-empty test on the children.
     */
    public boolean hasNonEmptyType(PathType type, ThickFace.SIDE_SEARCH_FLAG flag) {
        return isExist() && Thing2DExplorer.streamChildren(this).anyMatch(child -> child.hasNonEmptyType(type, flag));
    }

    /**
     * Templates are searched only when they are FaceFlats; a thing that does not exist gives
     * false.
     */
    public boolean hasCustomerPathType(PathType type, Boolean OnBottom) {
        if (isExist() && (!getDesignTraits().isTemplate() || (this instanceof FaceFlats))) {
            for (Attachment2D a : getAttachment2Ds()) {
                if (a.getChild() != null) {
                    if (a.getChild().hasCustomerPathType(type, OnBottom)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Depth-first over the children in attachment order; true as soon as one child reports a
     * composite path.
     */
    public boolean hasCompositePath(Boolean OnBottom) {
        for (Attachment2D a : getAttachment2Ds()) {
            if (a.getChild() != null) {
                if (a.getChild().hasCompositePath(OnBottom)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * First composite path found depth-first in attachment order, or null.
     */
    public CompositePath getFirstCompositePathChild(Boolean OnBottom) {
        for (Attachment2D a : getAttachment2Ds()) {
            if (a.getChild() != null) {
                CompositePath child = a.getChild().getFirstCompositePathChild(OnBottom);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Only colours whose name starts with the custom-colour prefix are replaced, by the nearest
     * stock colour. The packed RGB int is split into bytes; example 0x336699 gives red 51, green
     * 102, blue 153. Alpha is dropped.
     */
    public void convertThisColorsToStockSilkscreenColors() {
        SilkColor silkColor = getColorComponent().getSilkColor();
        if (null != silkColor) {
            String colorName = silkColor.getColorName();
            if (colorName.startsWith("<- Custom Color ")) {
                int oldC = silkColor.getColor().getRGB();
                final int[] rgb = new int[]{(oldC >> 16) & 0xFF, (oldC >> 8) & 0xFF, oldC & 0xFF};
                final int[] newC = ProtoSilkColor.getNearest(rgb);
                getColorComponent().setColor(new Color(newC[0], newC[1], newC[2]));
            }
        }
    }

    /**
     * Starts from the base clone, then gives the clone its own attachment list, its own listener
     * list holding the same listeners, and new components. Only attachments passing
     * attachmentCloneFilter are carried over; each is cloned with a clone of its child, which
     * recurses. Change observers are copied so they refer to the clone.
     */
    @Override
    public Thing2D clone() throws CloneNotSupportedException {
        Thing2D t = (Thing2D) super.clone();

        t.attachment2Ds = Collections.synchronizedList(new ArrayList<>());
        t.attachmentChangedListeners = new ArrayList<>(attachmentChangedListeners);

        t.initComponents();

        List<Attachment2D> attachmentsToClone = getAttachment2Ds().stream()
                .filter(a -> attachmentCloneFilter(a))
                .collect(Collectors.toList());

        for (Attachment2D a : attachmentsToClone) {
            Attachment2D aClone = a.clone();
            // The child is cloned separately so the cloned attachment holds a cloned subtree.
            aClone.setChild(a.getChild().clone());
            Thing2DModifier.addAttach2DToEndQuietly(t, aClone);
        }

        t.type = this.type;
        t.setLayerName(layerName);

        t.getColorComponent().setColor(this.getColorComponent().getColor());

        t.changeObservers = this.changeObservers.copyToNewThing(t);

        return t;
    }

    /**
     * Transient attachments, childless ones, and those whose child has an ephemeral type are left
     * out; a child with no type is kept.
     */
    private boolean attachmentCloneFilter(Attachment2D a){
        if (a.isTransientAttachment()) {
            return false;
        }

        Thing2D child = a.getChild();
        if (child == null) {
            return false;
        }

        PathType type = child.getType();
        if (type == null || !type.isEphemeral()) {
            return true;
        }

        return false;

    }

    /**
     * Snapshot for undo: new components plus type, layer and colour; attachments are not rebuilt
     * here.
     */
    @Override
    public Thing2D backUpClone() throws CloneNotSupportedException {
        Thing2D t = (Thing2D) super.backUpClone();

        t.initComponents();

        t.type = this.type;
        t.setLayerName(layerName);

        Color color = this.getColorComponent().getColor();
        t.getColorComponent().setColor(color);

        return t;
    }

    /**
     * Restores this thing from a snapshot; a non-Thing2D argument is only logged. Otherwise the
     * components are rebuilt, the attachment list is emptied and refilled with the snapshot's own
     * Attachment2D objects, then type, layer, colour, dimension Values, face, hover and segment
     * flags are copied, draggables cleared and observers re-pointed at this thing.
     */
    @Override
    public void unClone(Object o) {
        if (!(o instanceof Thing2D)) {
            Logger.getInstance().addEntry("error", "Trying to unclone a Thing2D from a non-Thing2D");
        } else {
            super.unClone(o);

            Thing2D t = (Thing2D) o;

            initComponents();
            this.attachment2Ds.clear();

            t.getAttachment2Ds().forEach(a -> Thing2DModifier.addAttach2DToEndQuietly(this, a));

            type = t.type;
            layerName = t.layerName;
            getColorComponent().setColor(t.getColorComponent().getColor());
            this.setX(t.X);
            this.setY(t.Y);
            this.setWidth(t.Width);
            this.setHeight(t.Height);
            this.parentFace = t.parentFace;
            this.nearHover = t.nearHover;
            this.showAbsoluteSegments = t.showAbsoluteSegments;
            this.showRelativeSegments = t.showRelativeSegments;
            this.clearDraggables();
            this.changeObservers = t.changeObservers.copyToNewThing(this);
        }
    }

    /**
     * The viewing side comes from the draw options.
     */
    @Override
    public boolean isDrawn(IDrawOptions drawOptions) {
        return isDrawn(drawOptions, drawOptions.isShowingBottom());
    }

    public boolean isDrawn(IDrawOptions drawOptions, boolean showingBottom) {
        // True when this thing's bottom status matches the side being viewed; a bottom item viewed
        // from the top gives false.
        boolean onThisSide = isOnBottom() == showingBottom;

        return drawOptions.doDraw(this, onThisSide);
    }

    /**
     * Applies the orientation from getOrientationTransformToStandardView to the graphics context.
     */
    protected void applyFaceTransToGraphics(Graphics2D g, ToViewCoordinateTransform faceTrans, boolean showingBottom) {
        g.transform(getOrientationTransformToStandardView(faceTrans, showingBottom));

    }

    /**
     * Three outcomes: when this thing's face transform equals the editor's, only axis flips are
     * applied; when they differ and the editor transform is set and not the identity, the editor's
     * face-to-standard orientation is used; otherwise, including a null face transform, the
     * identity is returned.
     */
    public AffineTransform getOrientationTransformToStandardView(ToViewCoordinateTransform editorTrans, boolean viewingBottom) {
        /*
        * draw things in the orientation that they exist in their parent face.
        * control that later to get them in the correct orientation.
        */

        ToViewCoordinateTransform thingTrans = getFaceTrans();

        if (null != thingTrans) {
            if (thingTrans.equals(editorTrans)) {
                // we are in the editor, so just do the flips.
                boolean flips[] = thingTrans.getFlipsFromViewToStandardView(viewingBottom);
                // Example: flips {true, false} give scale(-1, 1), mirroring x only.
                double sx = flips[0] ? -1.0 : 1.0;
                double sy = flips[1] ? -1.0 : 1.0;
                return AffineTransform.getScaleInstance(sx, sy);
            } else if (null != editorTrans && !editorTrans.isIdentity()) {
                // we are dealing with view orientation; without an editor transform nothing is applied
                return editorTrans.getOrientationAffineTransformFaceToStandardView(viewingBottom);
            }
        }

        return new AffineTransform();

    }

    /**
     * Only an existing thing draws. When asked, the transform and snap-point components are
     * updated first. Transient attachments are dropped unless the action draws them. The list is
     * drawn from the last index to the first, so index 0 is painted last and appears on top.
     */
    @Override
    public void draw(CanvasDrawAction drawAction) {
        if (isExist()) {
            if (drawAction.isUpdateComponents()) {
                updateTransformComponent();
                updateSnapPtComponent(drawAction.getDrawOptions());
            }

            List<Attachment2D> attach2DsToDraw;
            if (drawAction.isDrawTransients()) {
                attach2DsToDraw = getAttachment2Ds();
            } else {
                attach2DsToDraw = getAttachment2Ds().stream()
                        .filter(a -> !a.isTransientAttachment())
                        .collect(Collectors.toCollection(ArrayList::new));
            }

            int idx = attach2DsToDraw.size();
            while (--idx >= 0) {
                attach2DsToDraw.get(idx).draw(drawAction);
            }
        }
    }

    /**
     * Does nothing when the snap-point component is absent.
     */
    public void updateSnapPtComponent(LayerDrawOptions drawOptions) {
        snapPtComponent.ifPresent(component -> component.update(this, drawOptions));
    }

    /**
     * Full regeneration, then the reference setting, then the update, all skipped when the
     * component is absent.
     */
    public void recalcSnapPtComponent(LayerDrawOptions drawOptions, boolean fixSnapPtRefs) {
        snapPtComponent.ifPresent(component -> {
            component.doFullRegen();
            component.withSnapPtRefFixing(fixSnapPtRefs);
            component.update(this, drawOptions);
        });
    }

    /**
     * Only existing direct children are searched; the first SnapPtFootprint in attachment order is
     * returned.
     */
    public Optional<SnapPtFootprint> getSnapPtFootprint() {
        return streamExistingOneLevel2D()
                .filter(SnapPtFootprint.class::isInstance)
                .map(SnapPtFootprint.class::cast)
                .findFirst();
    }

    /**
     * Snap points of that one footprint, or an empty stream.
     */
    public Stream<SnapPoint2D> streamSnapPtsOneLevel() {
        return getSnapPtFootprint()
                .map(SnapPtFootprint::streamSnapPts)
                .orElse(Stream.empty());
    }

    /**
     * Snap points of every existing SnapPtFootprint in the subtree, this thing included if it is
     * one.
     */
    @Override
    public Stream<SnapPoint2D> streamSnapPts() {
        return streamExistingByClassIn2D(SnapPtFootprint.class)
                .flatMap(SnapPtFootprint::streamSnapPts);
    }

    public void onDrewInFace() {
    }

    /**
     * Attachments that are not Attachment2D are ignored silently; the modifier does the linking.
     */
    @Override
    public void addAttachment(IsAttachment attachment) {
        if (attachment instanceof Attachment2D) {
            Thing2DModifier.addAttach2D(this, (Attachment2D)attachment);
        }
    }

    /**
     * Same rule as addAttachment, inserting at the given index.
     */
    @Override
    public void addAttachment(int index, IsAttachment attachment) {
        if (attachment instanceof Attachment2D) {
            Thing2DModifier.addAttach2DAt(this, (Attachment2D)attachment, index);
        }
    }

    /**
     * Links the new attachment: parent set to this thing, file version inherited from this thing,
     * then the child's cache regenerated after the parent link exists, and finally texturables
     * updated.
     */
    private void postAddAttach2D(Attachment2D attachment) {
        attachment.setParent(this);
        attachment.setFileVersion(getFileVersion());
        Thing2D child = attachment.getChild();
        if (null != child) {
            child.regenCache();
        }
        updateTexturables(attachment);
    }

    /**
     * The child's 2D root, found after it has been linked here, receives it as a texturable when
     * that root collects texturables and is not this thing.
     */
    protected void updateTexturables(Attachment2D attachment) {
        if (null != attachment.getChild()) {
            Thing2D root = attachment.getChild().get2DRoot();
            // put this on the list of texturables
            if (null != root && !this.equals(root) && root instanceof HasTexturableObjects) {
                ((HasTexturableObjects) root).checkAndAddTexturableObject(attachment.getChild());
            }
        }
    }

    /**
     * Non-Attachment2D arguments are ignored; removal goes through the modifier.
     */
    @Override
    public void removeAttachment(IsAttachment attachment) {
        if (attachment instanceof Attachment2D) {
            Thing2DModifier.removeAttach2D(this, (Attachment2D)attachment);
        }
    }

    /**
     * Returns false when the attachment is not in the list. Otherwise the child's cache is
     * regenerated while the attachment is still linked, then the attachment is removed, its
     * texturables are taken off, and its parent link cleared. No children-changed notification is
     * sent.
     */
    public boolean removeAttach2DQuietly(Attachment2D attachment) {
        boolean attachmentRemoved = attachment2Ds.contains(attachment);
        if (attachmentRemoved) {
            Thing2D child = attachment.getChild();
            if (null != child) {
                child.regenCache();
            }
            attachment2Ds.remove(attachment);
            Thing2DModifier.removeTexturableObjects(this, attachment);
            attachment.setParent(null);
        }
        return attachmentRemoved;
    }

    /**
     * Walks backwards so removals never skip an entry, then invalidates this thing and its
     * ancestors.
     */
    public void clearAttach2Ds() {
        int i = attachment2Ds.size();
        while (--i >= 0) {
            Attachment2D a = attachment2Ds.get(i);
            this.removeAttach2DQuietly(a);
        }
        this.invalidateParents();
    }

    /**
     * Invalidates this thing first, then each 2D ancestor from the nearest upward.
     */
    public void invalidateParents() {
        Stream.concat(Stream.of(this), streamParents2D())
                .forEach(Thing2D::invalidateJustThisComponent);
    }

    /**
     * Relative invalidation also regenerates both the local and the relative boundary and geometry
     * components.
     */
    @Override
    protected void invalidateJustThisRelativeComponents() {
        super.invalidateJustThisRelativeComponents();
        invalidateBoundaryAndGeometryComponents();
    }

    @Override
    public void invalidateBoundaryAndGeometryComponents() {
        invalidateLocalBoundaryAndGeometryComponents();
        invalidateRelativeBoundaryAndGeometryComponents();
    }

    /**
     * Null checks as for the local components.
     */
    private void invalidateRelativeBoundaryAndGeometryComponents() {
        if (null != relativeBoundaryComponent) {
            relativeBoundaryComponent.doRegen();
        }
        if (null != relativeGeometryComponent) {
            relativeGeometryComponent.doRegen();
        }
    }

    /**
     * Attachment placing this thing in its parent; null for an unattached thing.
     */
    public Attachment2D getAttach2D() {
        return attach2D;
    }

    /**
     * Non-quiet removal through the modifier; does nothing when there is no attachment or no
     * parent.
     */
    @Override
    public void removeFromParent() {
        if (attach2D != null) {
            Thing2D parent = attach2D.getParent();
            if (null != parent) {
                Thing2DModifier.removeAttach2D(parent, attach2D);
            }
        }
    }

    /**
     * Quiet removal that returns the former parent so the caller can send the children-changed
     * notification itself; empty when there was no attachment or parent.
     */
    public Optional<Thing2D> removeFromParentQuietly() {
        if (attach2D == null) {
            return Optional.empty();
        }

        Thing2D parent = attach2D.getParent();
        if (null == parent) {
            return Optional.empty();
        }
        parent.removeAttach2DQuietly(attach2D);

        return Optional.of(parent);
    }

    /**
     * Stores the attachment, points its child back at this thing, and invalidates the relative
     * components; setAttach2DOnly does the same without invalidating.
     */
    public void setAttach2D(Attachment2D attachment) {
        this.attach2D = attachment;

        if (null != attach2D) {
            attach2D.setChildOnly(this);
        }

        this.invalidateRelativeComponents();
    }

    /**
     * Null gives false; otherwise the result of addAttachmentInPlace at idx.
     */
    public boolean addAttach2DQuietlyAt(Attachment2D attachment, int idx) {
        if (null == attachment) {
            return false;
        }
        return addAttachmentInPlace(idx, attachment);
    }

    /**
     * Each attachment of the old object is passed, with this thing, to an Attachment2D
     * constructor; one children-changed notification follows after all of them.
     */
    @SuppressWarnings("LeakingThisInConstructor")
    public final void copyAttachment2Dv6s(Thing2D_v6 old) {
        old.getAttachment2Ds()
                .forEach(a -> new Attachment2D(a, this));

        Thing2DModifier.onChildrenChanged(this);
    }

    /**
     * Panel with the assembly name tool followed by the attachment tools.
     */
    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel propsPanel = new EditorPropertiesPanel(1, editor);
        propsPanel.addFixedTool(new AssemblyNameTool(editor, false));

        propsPanel.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));

        return propsPanel;
    }

    @Override
    public Thing2D getThing2DOfInterest() {
        return this;
    }

    @Override
    public String getHoverObjDisplayName() {
        return this.getDisplayName();
    }

    /**
     * drag below acts only on AttachDrag instances; any other Drag is ignored.
     */
    @Override
    public Drag createDrag() {
        return new AttachDrag();
    }

    /**
     * The base class shows no highlight; isHighlight always returns false.
     */
    @Override
    public void highlight() {
    }

    @Override
    public void unHighlight() {
    }

    @Override
    public boolean isHighlight() {
        return false;
    }

    /**
     * Compares by identity with the four dimension Values; a change to any of them invalidates
     * this thing and all its 2D ancestors, and any other value goes to the base class.
     */
    @Override
    public void valueChanged(ObservableValue value) {
        if (value == Width || value == Height || value == X || value == Y) {
            invalidateParents();
        } else {
            super.valueChanged(value);
        }
    }

    @Override
    public void setNearHover(boolean nearHover) {
        this.nearHover = nearHover;
    }

    @Override
    public boolean isNearHover() {
        return nearHover;
    }

    /**
     * Like setAttach2D, but leaves the components as they are.
     */
    public void setAttach2DOnly(Attachment2D attachment) {
        this.attach2D = attachment;

        if (null != attach2D) {
            attach2D.setChildOnly(this);
        }
    }

    /**
     * Runs the interface's default drag, moves this thing with the AttachDrag, then does the drag
     * invalidation, which leaves snap points alone.
     */
    @Override
    public void drag(Drag drag) {
        if (drag instanceof AttachDrag) {
            Selectable2D.super.drag(drag);
            ((AttachDrag)drag).drag(this);
            invalidateJustThisComponentOnDrag();
        }
    }

    /**
     * Draggables are dropped so they are rebuilt, then a full invalidation runs, which includes
     * the snap-point component.
     */
    @Override
    public void OnDoneDrag(Editor editor) {
        Selectable2D.super.OnDoneDrag(editor);
        this.clearDraggables();
        invalidateJustThisComponent();
        snapPtComponent.ifPresent(component -> component.doRegen());
    }

    /**
     * A thing with no attachment, no parent, or a transient attachment starts its own path;
     * otherwise the parent's path is extended by this thing, recursing to the top.
     */
    @Override
    public TreePath getTreePath() {
        if (attach2D == null || attach2D.getParent() == null || (this.getAttach2D().isTransientAttachment())) {
            return new TreePath(this);
        }
        return attach2D.getParent().getTreePath().pathByAddingChild(this);
    }

    /**
     * Tree children are the existing direct children that are not snap-point footprints and are
     * not restricted.
     */
    @Override
    public List<Thing> getTreeChildren() {
        return Thing2DExplorer.streamChildren(this)
                .filter(t -> t.isExist())
                .filter(t -> !(t instanceof SnapPtFootprint))
                .filter(Thing2DInterrogator::isNotRestricted)
                .collect(Collectors.toList());
    }

    /**
     * Direct children that exist and whose attachments pass every filter; with no filters every
     * existing child passes, since StreamFilters joins them with AND.
     */
    public Stream<Thing2D> streamExistingOneLevel2D(Predicate<IsAttachment>... attachmentFilters) {
        return getAttachment2Ds().stream()
                .filter(a -> a.getChild().isExist())
                .filter(StreamFilters.reduceToAndsFilterOf(attachmentFilters))
                .map(a -> a.getChild());
    }

    @Override
    public Stream<Thing> streamOneLevel(Predicate<IsAttachment>... attachmentFilters) {
        return streamOneLevel2D(attachmentFilters);
    }

    // based on thing not thing2D, for interface
    public Stream<Thing> streamOneLevel2D(Predicate<IsAttachment>... attachmentFilters) {
        // Direct children whose attachments pass the filters, whether they exist or not.
        return getAttachment2Ds().stream()
                .filter(StreamFilters.reduceToAndsFilterOf(attachmentFilters))
                .map(a -> a.getChild());
    }

    @Override
    public Stream<Thing> streamExistingOneLevel(Predicate<IsAttachment>... attachmentFilters) {
        return streamExistingOneLevel2D(attachmentFilters)
                .map(Thing.class::cast);
    }

    /**
     * The attachment's transforms, or an empty list when unattached.
     */
    @Override
    public List<Transform3D> getTransformsTo(Connectable.CONNECTION_TYPE connectionType) {
        Attachment2D a = getAttach2D();
        if (null != a) {
            return a.getTransforms();
        }
        return new ArrayList<>();
    }

    /**
     * Builds debug text: this thing's summary, visibility and existence, then an HTML list of
     * non-template children. It has side effects: the parent assembly's parser checks its
     * listeners and the existence value is recalculated; a failed recalculation, a null existence
     * value included, is written into the text instead of thrown.
     */
    public String getThingInfoTree(LayerDrawOptions drawOptions) {
        StringBuilder sb = new StringBuilder(this.toString());
        sb.append(" Visibility:");
        sb.append(getVisibilityList().toString());
        sb.append(" Exists: ");
        sb.append(this.isExist() ? "true" : "false");

        if (this.getExist() != null) {
            sb.append(this.getExist());
        }

        this.getParentAssembly()
                .ifPresent(a -> a.getParser().checkListeners());

        try {
            this.getExist().ReCalc();
        } catch (NullPointerException | BadFormulaException npe) {
            sb.append("failed to recalc:" + npe.getMessage());
        }

        // for attachments
        if (this.getAttachment2Ds() != null) {
            sb.append("<ul>");
            for (Attachment2D a : this.getAttachment2Ds()) {
                if (!a.getChild().getDesignTraits().isTemplate()) {
                    sb.append("<li>");
                    sb.append(a.getThingInfoTreeHTML(drawOptions));
                    sb.append("</li>");
                }
            }
            sb.append("</ul>");
        }

        return sb.toString();
    }

    /**
     * Collects attachments from this thing upward until one has no parent, which is included, then
     * concatenates them from the top down, so the result maps this thing's local coordinates into
     * the top-level frame. Example: this thing via a1 in P, P via a2 in R, R via a3 with no parent
     * gives a3·a2·a1. No attachment gives the identity.
     */
    public AffineTransform getTransform() {
        List<Attachment2D> handles = new ArrayList<>();
        Attachment2D a = this.getAttach2D();
        AffineTransform at = new AffineTransform();
        at.setToIdentity();
        Thing2D tmpT;
        // a and its parent must not be null to calculate the transform
        while (null != a && null != a.getParent()) {
            // collect from child to root, then apply in reverse order
            handles.add(a);
            tmpT = a.getParent();
            a = tmpT.getAttach2D();
        }
        // if a isn't null add this top level one in there
        if (null != a) {
            handles.add(a);
        }

        // since this is in reverse order
        int idx = handles.size();
        while (--idx >= 0) {
            a = handles.remove(idx);
            at.concatenate(a.getTransform());
        }
        return at;

    }

    /**
     * Same walk, but it stops at the attachment whose parent equals the given parent, and that
     * attachment is included. Example: with parent P and a1's parent P, only a1 is used. If parent
     * is not an ancestor, the result equals getTransform.
     */
    public AffineTransform getTransformTo(Thing2D parent) {
        List<Attachment2D> handles = new ArrayList<>();
        Attachment2D a = this.getAttach2D();
        AffineTransform at = new AffineTransform();
        at.setToIdentity();
        Thing2D tmpT;
        // a and its parent must not be null to calculate the transform
        while (null != a && null != a.getParent() && !a.getParent().equals(parent)) {
            // collect from child to root, then apply in reverse order
            handles.add(a);
            tmpT = a.getParent();
            a = tmpT.getAttach2D();
        }
        // if a isn't null add this top level one in there
        if (null != a) {
            handles.add(a);
        }

        // since this is in reverse order
        int idx = handles.size();
        while (--idx >= 0) {
            a = handles.remove(idx);
            at.concatenate(a.getTransform());
        }
        return at;
    }

    /**
     * Same walk as getTransform, concatenating each attachment's orientation transform instead of
     * its full transform.
     */
    public AffineTransform getOrientationTransform() {

        List<Attachment2D> handles = new ArrayList<>();
        Attachment2D a = this.getAttach2D();
        AffineTransform at = new AffineTransform();
        at.setToIdentity();
        Thing2D tmpT;
        // a and its parent must not be null to calculate the transform
        // **this check is specific to the orientation transform and is different from Thing2D getTransform
        while (null != a && a.getParent() instanceof Thing2D) {
            // collect from child to root, then apply in reverse order
            handles.add(a);
            tmpT = a.getParent();
            a = tmpT.getAttach2D();
        }
        // if a isn't null add this top level one in there
        if (null != a) {
            handles.add(a);
        }

        // since this is in reverse order
        int idx = handles.size();
        while (--idx >= 0) {
            a = handles.remove(idx);
            at.concatenate(a.getOrientationTransform());
        }
        return at;
    }

    /**
     * Only CUTOUT things produce a surface: each bottom corner in root coordinates is followed by
     * the normal's components in one array. Other types give an empty stream.
     */
    public Stream<double[]> getBottomSurface(double[] bottomNormal) {
        if (Thing2DInterrogator.isSameType(this, PathType.CUTOUT)) {
            List<double[]> bottomVerts = Thing2DInterrogator.get3DCornersInRootCoords(this, true);
            return bottomVerts.stream()
                    .map(bottomVert -> VecMath.concatArrays(bottomVert, bottomNormal));
        }
        return Stream.empty();
    }

    /**
     * Top counterpart of getBottomSurface, with the top corners.
     */
    public Stream<double[]> getTopSurface(double[] topNormal) {
        if (Thing2DInterrogator.isSameType(this, PathType.CUTOUT)) {
            List<double[]> topVerts = Thing2DInterrogator.get3DCornersInRootCoords(this, false);
            return topVerts.stream()
                    .map(topVert -> VecMath.concatArrays(topVert, topNormal));
        }
        return Stream.empty();
    }

    public Stream<GLSurface> getMiddleSurfaces(double[] middleNormal) {
        return Stream.empty();
    }

    /**
     * Only CUTOUT things get a side surface: a cyan quad strip over the side loop, tied to the
     * given face; other types give null.
     */
    public GLStaticSurface getSideSurface(ThickFace f) {
        if (!Thing2DInterrogator.isSameType(this, PathType.CUTOUT)) {
            return null;
        }

        List<double[]> bottomVerts = Thing2DInterrogator.get3DCornersInRootCoords(this, true);
        List<double[]> topVerts = Thing2DInterrogator.get3DCornersInRootCoords(this, false);

        List<double[]> loop = createSideLoop(bottomVerts, topVerts);
        GLStaticSurface surf = new GLStaticSurface(loop, f, Solid.EDGE_TYPE.SIDE, Color.CYAN, GLSurface.PolyType.QUADSTRIP);

        return surf;
    }

    /**
     * Pairs bottom and top corners in order, then repeats the first pair to close the strip.
     * Example: four corners give at most ten vertices, five pairs. A pair whose side normal cannot
     * be formed is left out.
     */
    protected List<double[]> createSideLoop(List<double[]> bottomVerts, List<double[]> topVerts) {
        List<double[]> loop = new ArrayList<>();

        for (int i = 0; i < bottomVerts.size(); i++) {
            addVertsToLoopAtIndex(loop, bottomVerts, topVerts, i);
        }
        // Closing pair, so the last quad joins back to the first corner.
        addVertsToLoopAtIndex(loop, bottomVerts, topVerts, 0);
        return loop;
    }

    private void addVertsToLoopAtIndex(List<double[]> loop, List<double[]> bottomVerts, List<double[]> topVerts, int i) {
        if (i < bottomVerts.size()) {
            // j wraps from the last corner back to 0.
            int j = i == bottomVerts.size() - 1 ? 0 : i + 1;
            double[] v0 = bottomVerts.get(i);
            double[] v1 = topVerts.get(i);
            double[] v2 = bottomVerts.get(j);

            // Normal from the bottom edge direction toward the next corner and the fixed vector
            // (0,0,-1).
            double[] sideNormal = VecMath.normalVector(VecMath.subtract(v2, v0), new double[]{0, 0, -1});

            // A zero-length edge gives no usable normal; the pair is skipped and a debug entry
            // logged.
            if (sideNormal == null || VecMath.isZeroVector(sideNormal, 1e-8)) {
                Logger.getInstance().addEntry("debug", "side normal was null!");
            } else {
                loop.add(VecMath.concatArrays(v0, sideNormal));
                loop.add(VecMath.concatArrays(v1, sideNormal));
            }
        }
    }

    /**
     * Nearest 2D parent first, then its ancestors, ending where getParent2D is empty.
     */
    public Stream<Thing2D> streamParents2D() {
        Optional<Thing2D> parentOp = Thing2DInterrogator.getParent2D(this);
        if (!parentOp.isPresent()) {
            return Stream.empty();
        } else {
            Thing2D parent = parentOp.get();
            return Stream.concat(Stream.of(parent), parent.streamParents2D());
        }
    }

    /**
     * One decoration surface per corner for CUTOUT things: each four-vertex loop repeats that
     * corner's bottom and top points with the fixed normal (0,1,0), tied to the containing face.
     * Other types give an empty list.
     */
    public List<GLSurface> getWireframeSideSurfaces(Matrix M) {
        List<GLSurface> surfs = new ArrayList<>();
        if (Thing2DInterrogator.isSameType(this, PathType.CUTOUT)) {
            List<double[]> bottomVerts = Thing2DInterrogator.get3DCornersInRootCoords(this, true);
            List<double[]> topVerts = Thing2DInterrogator.get3DCornersInRootCoords(this, false);

            double[] n = new double[]{0, 1, 0};
            for (int i = 0; i < bottomVerts.size(); i++) {
                int j = i == bottomVerts.size() - 1 ? 0 : i + 1;

                List<double[]> loop = new ArrayList<>();
                double[] v0 = bottomVerts.get(i);
                double[] v1 = topVerts.get(i);
                loop.add(VecMath.concatArrays(v0, n));
                loop.add(VecMath.concatArrays(v1, n));
                loop.add(VecMath.concatArrays(v0, n));
                loop.add(VecMath.concatArrays(v1, n));
                GLDecorationSurface surf = new GLDecorationSurface(loop, this.getContainingFace(), Solid.EDGE_TYPE.SIDE, Color.CYAN, GLSurface.PolyType.QUADSTRIP);
                surfs.add(surf);
            }
        }

        return surfs;
    }

    @Override
    public boolean hasDynamicSurfaces() {
        return false;
    }

    /**
     * 0.05% of the larger of width and height. Example: width 200 and height 50 give 0.1.
     */
    public double calculateMergeTolerance() {
        return (Math.max(getWidth().getVal(), getHeight().getVal()) * 0.0005);
    }

    /**
     * Each intersection chain found under this thing is merged into one CUTOUT, using the
     * tolerance Merge computes for the root.
     */
    private void mergeIntersectingCutouts() {
        List<IntersectionChain> intersectionChains = RecursionFactory.getIntersectionChainsIn(this);
        for (IntersectionChain intersectionChain : intersectionChains) {
            List<Thing2D> cutoutsForMerge = ListHelpers.asArrayList(intersectionChain.getChainItems());
            Merge.makeMergedThing2D(cutoutsForMerge, PathType.CUTOUT, Merge.calculateMergeTolerance(this.getRootThing2D()));
        }
    }

    /**
     * Old multi-state paths are removed before new ones are built and merged.
     */
    public void regenerateMultiPathThing2Ds() {
        clearMultiPathThing2Ds();
        createMultiPathThing2Ds();
    }

    /**
     * Only existing CUTOUT composite paths with internal segments become multi-state paths;
     * intersecting cutouts are merged afterwards.
     */
    private void createMultiPathThing2Ds() {
        List<CompositePath> paths = streamExistingByClassIn2D(CompositePath.class)
                .filter(t -> t.getType() == PathType.CUTOUT)
                .filter(CompositePathInterrogator::hasInternalSegments)
                .collect(Collectors.toList());
        paths.forEach(MultiStatePath::createMultiPathFrom);
        mergeIntersectingCutouts();
    }

    /**
     * Collected into a list first so every removal happens after the tree walk ends. Each distinct
     * former parent is then notified once.
     */
    private void clearMultiPathThing2Ds() {
        streamExistingNonTransientIn2D()
                .filter(MultiStatePath.class::isInstance)
                .map(MultiStatePath.class::cast)
                .collect(Collectors.toList())
                .stream()
                .map(Thing2D::removeFromParentQuietly)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .distinct()
                .forEach(Thing2DModifier::onChildrenChanged);
    }

    // Selectable
    @Override
    public String getSelectableID() {
        return getID();
    }

    /**
     * After the base update, each direct child that does not depend on snap points has the same
     * entries added to its visibility list.
     */
    @Override
    public void updateVisibility(VisibilityList visibilityList) {
        super.updateVisibility(visibilityList);
        Thing2DExplorer.streamChildren(this)
                .filter(child -> !child.isSnapPtDependent())
                .forEachOrdered(child -> child.getVisibilityList().addAll(visibilityList));
    }

    public boolean isSnapPtDependent() {
        return false;
    }

    /**
     * Dimension lines and callouts are rebuilt from snap points, then one children-changed
     * notification is sent.
     */
    public void updateSnapPtDependentChildren(LayerDrawOptions drawOptions) {
        DimensionLineFactory.updateSnapPtDimensionLines(this, drawOptions);
        CalloutFactory.updateCalloutsFromSnapPts(this, drawOptions);
        Thing2DModifier.onChildrenChanged(this);
    }

    public boolean isEligibleForAutogeneratedDimensionLines() {
        return true;
    }

    /**
     * Flat-pattern and projected-view roots supply the transform; otherwise the containing face
     * does; failing both, a new default transform bound to the parser is returned, so the last
     * branch never gives null.
     */
    @Override
    public ToViewCoordinateTransform getFaceTrans() {
        Thing2D root = get2DRoot();
        if (root instanceof FlatpatternThing2D) {
            return root.getFaceTrans();
        }
        if (root instanceof IsProjectedView) {
            return root.getFaceTrans();
        }
        ThickFace f = getContainingFace();
        if (f != null) {
            return f.getFaceTrans();
        }
        return new ToViewCoordinateTransform(this.getParser());
    }

    public boolean isValidForEmptyAreaCheck() {
        return !Thing2DInterrogator.isAssembly(this)
                && !isPlaceholder()
                && getAutoGeneratedType() != Thing.AUTO_GENERATED_TYPE.DELETED_AUTOGENERATED;
    }

    @Override
    public boolean onAcceptEditorMods(UndoManager undoManager, boolean clearUndoHistory) {
        ThingUtils.updateAutogeneratedItems(undoManager);
        if (clearUndoHistory) {
            undoManager.clearHistory();
        }
        undoManager.fireStateChangedListeners();
        return true;
    }

    /**
     * Uses the base existence for this thing, so the Axis3DAttachment check in isExist is not
     * applied to it, while each ancestor is checked with its own isExist; with no ancestors only
     * this thing's existence counts.
     */
    public boolean existsToTop() {
        if (!super.isExist()) {
            return false;
        }

        return streamParents().allMatch(p -> p.isExist());
    }

    /**
     * Pre-order over the whole subtree, things that do not exist included; null children are
     * skipped.
     */
    public Stream<Thing2D> streamAllIn2D() {
        return Stream.concat(Stream.of(this),
                getAttachment2Ds().stream()
                .map(Attachment2D::getChild)
                .filter(Objects::nonNull)
                .flatMap(Thing2D::streamAllIn2D));
    }

    /**
     * isAssignableFrom keeps subclasses, so asking for Thing2D returns everything.
     */
    public <T extends Thing2D> Stream<T> streamByClassIn2D(Class<T> classToStream) {
        return streamAllIn2D()
                .filter(child -> classToStream.isAssignableFrom(child.getClass()))
                .map(child -> (T) child);
    }

    /**
     * Pre-order through non-transient attachments that pass the filters, with no existence check.
     */
    public Stream<Thing2D> streamNonTransientIn2D(Predicate<Attachment2D>... attachmentFilters) {
        return Stream.concat(Stream.of(this),
                getAttachment2Ds().stream()
                .filter(a -> !a.isTransientAttachment())
                .filter(getReducedAttachmentFilter2D(attachmentFilters))
                .flatMap(a -> a.getChild().streamNonTransientIn2D(attachmentFilters)));
    }

    public <T extends Thing2D> List<T> getByClassIn2D(Class<T> classToStream) {
        return streamByClassIn2D(classToStream)
                .collect(Collectors.toList());
    }

    public <T extends Thing2D> List<T> getExistingByClassIn2D(Class<T> classToStream) {
        return streamExistingByClassIn2D(classToStream)
                .collect(Collectors.toList());
    }

    /**
     * Raw Class parameter with an unchecked cast to T.
     */
    public <T extends Thing2D> Stream<T> streamExistingByClassIn2D(Class classToStream, Predicate<Attachment2D>... attachmentFilters) {
        return streamExistingIn2D(attachmentFilters)
                .filter(child -> classToStream.isAssignableFrom(child.getClass()))
                .map(child -> (T) child);
    }

    /**
     * A thing that does not exist hides its whole subtree. Filters apply to attachments at every
     * level, since they are passed down the recursion.
     */
    public Stream<Thing2D> streamExistingIn2D(Predicate<Attachment2D>... attachmentFilters) {
        if (isExist()) {
            return Stream.concat(Stream.of(this),
                    getAttachment2Ds().stream()
                    .filter(getReducedAttachmentFilter2D(attachmentFilters))
                    .filter(f -> f.getChild() != null)
                    .flatMap(a -> a.getChild().streamExistingIn2D(attachmentFilters)));
        }
        return Stream.empty();
    }

    /**
     * Same shape as streamExistingIn2D, yielding callout things; null attachments are skipped.
     */
    public Stream<ICalloutThing> streamCalloutThingsIn2D(Predicate<Attachment2D>... attachmentFilters) {
        if (isExist()) {
            return Stream.concat(Stream.of(this),
                    getAttachment2Ds().stream()
                    .filter(Objects::nonNull)
                    .filter(getReducedAttachmentFilter2D(attachmentFilters))
                    .flatMap(a -> a.getChild().streamCalloutThingsIn2D(attachmentFilters)));
        }
        return Stream.empty();
    }

    /**
     * Existing things reached through non-transient attachments that pass the filters; this thing
     * comes first.
     */
    public Stream<Thing2D> streamExistingNonTransientIn2D(Predicate<Attachment2D>... attachmentFilters) {
        if (isExist()) {
            return Stream.concat(Stream.of(this),
                    getAttachment2Ds().stream()
                    .filter(a -> !a.isTransientAttachment())
                    .filter(getReducedAttachmentFilter2D(attachmentFilters))
                    .flatMap(a -> a.getChild().streamExistingNonTransientIn2D(attachmentFilters)));
        }
        return Stream.empty();
    }

    public List<Thing2D> getExistingNonTransientIn2D(Predicate<Attachment2D>... attachmentFilters) {
        return streamExistingNonTransientIn2D(attachmentFilters).collect(Collectors.toList());
    }

    public <T extends Thing2D> List<T> getExistingNonTransientIn2D(Class<T> clazz, Predicate<Attachment2D>... attachmentFilters) {
        return streamExistingNonTransientIn2D(clazz, attachmentFilters).collect(Collectors.toList());
    }

    public <T extends Thing2D> Stream<T> streamExistingNonTransientIn2D(Class<T> classToStream, Predicate<Attachment2D>... attachmentFilters) {
        return streamExistingNonTransientIn2D(attachmentFilters)
                .filter(child -> classToStream.isAssignableFrom(child.getClass()))
                .map(child -> (T) child);
    }

    /**
     * No filters accept every attachment; otherwise all are joined with AND. Example: filters f
     * and g give f.and(g).
     */
    protected Predicate<Attachment2D> getReducedAttachmentFilter2D(Predicate<Attachment2D>... attachmentFilters) {
        if (attachmentFilters.length == 0) {
            return a -> true;
        }
        return Arrays.stream(attachmentFilters).reduce(Predicate::and).get();
    }

    /**
     * Base referables followed by those of the parent attachment, if any.
     */
    @Override
    public Stream<IReferable> gatherReferables() {
        Stream<IReferable> attachmentReferables = null != getAttach2D()
                ? getAttach2D().gatherReferables()
                : Stream.empty();

        return Stream.concat(super.gatherReferables(), attachmentReferables);
    }

    /**
     * Base references followed by those of the parent attachment, if any.
     */
    @Override
    public Stream<IReference> gatherReferences() {
        Stream<IReference> attachmentRefs = null != getAttach2D()
                ? getAttach2D().gatherReferences()
                : Stream.empty();
        return Stream.concat(super.gatherReferences(), attachmentRefs);
    }

    /**
     * Adds the count of existing non-transient things in the subtree, this thing included, so
     * adding, removing or hiding one changes the hash.
     */
    @Override
    public HashCodeBuilder createConfigurationHashBuilder(SolidsToNotDraw solidsToNotDraw) {
        HashCodeBuilder hashCodeBuilder = super.createConfigurationHashBuilder(solidsToNotDraw);
        hashCodeBuilder.append(Long.hashCode(streamExistingNonTransientIn2D().count()));
        return hashCodeBuilder;
    }

    public Optional<SnapPtComponent> getSnapPtComponent() {
        return snapPtComponent;
    }

    /**
     * Optional.empty turns snap-point handling off for this thing.
     */
    public void setSnapPtComponent(Optional<SnapPtComponent> snapPtComponent) {
        this.snapPtComponent = snapPtComponent;
    }

    /**
     * get the path object implementation
     * @return Optional.empty here
     */
    public Optional<PathObject> getPathObject() {
        return Optional.empty();
    }

    public Optional<Text2D> getText2D() {
        return Optional.empty();
    }

    /**
     * adds a listener which wishes to be notified when this attachment changes. Duplicates will not be added.
     * a null listener will also be ignored
     * @param listener
     */
    public void addAttachmentChangedListener(AttachmentChangedListener listener) {
        if (null != listener && !attachmentChangedListeners.contains(listener)) {
            attachmentChangedListeners.add(listener);
        }
    }

    /**
     * removes the given listener from the listener list
     * not an error if not present, this call is ignored
     *
     * @param listener
     */
    public void removeAttachmentChangedListener(AttachmentChangedListener listener) {
        attachmentChangedListeners.remove(listener);
    }

    /**
     * notifies listeners of attachment change
     */
    public void notifyListeners() {
        // Each registered listener is told, in registration order, with this thing as the
        // argument.
        attachmentChangedListeners.forEach(l -> l.onChanged(this));
    }

    /**
     * Depth-first over the existing 2D descendants; a child that does not exist is skipped with
     * its whole subtree.
     */
    public void visitExisting2DChildren(Consumer<Thing> visitor) {
        visitChildren(visitor, attachment -> attachment instanceof Attachment2D
                && null != attachment.getChild() && attachment.getChild().isExist());
    }

    private void addTemplateModifiedListener() {
        // if this is a saved template item, add the change listener after everything is copied
        if (getDesignTraits().isTemplate()) {
            addAttachmentChangedListener(new TemplateModifiedListener());
        }
    }

    /**
     * Only an Axis3DAttachment parent link can make this thing not exist; other attachment kinds
     * leave the base answer.
     */
    @Override
    public boolean isExist() {
        boolean thingExists = super.isExist();
        boolean attachmentExists = true;
        Attachment2D a2d = getAttach2D();
        if (a2d instanceof Axis3DAttachment) {
            attachmentExists = a2d.isExist();
        }
        return thingExists && attachmentExists;
    }

    /**
     * Only another Thing2D can interfere, decided by whether the two paths intersect.
     */
    @Override
    public boolean hasInterferenceWith(ICalloutThing thing) {
        if (thing instanceof Thing2D) {
            return Thing2DGeometryInterrogator.doPathsIntersect(this,(Thing2D)thing);
        }
        return false;
    }

    public <T extends Thing2D> Stream<T> streamExistingByClassIn2D(Class<T> classToStream) {
        return streamExistingIn2D()
                .filter(child -> classToStream.isAssignableFrom(child.getClass()))
                .map(child -> (T) child);
    }

    /**
     * Removing and re-adding moves the attachment to the start of the list, which draw paints on top.
     */
    public void bringToFront() {
        // Does nothing when there is no 2D parent.
        Thing2DInterrogator.getParent2D(this)
                .ifPresent(parent -> {
                    Thing2DModifier.removeAttach2D(parent, attach2D);
                    Thing2DModifier.addAttach2DAt(parent, attach2D, 0);
                });
    }

    public LocalBoundaryComponent2D getLocalBoundaryComponent() {
        return localBoundaryComponent;
    }

    @Override
    public LocalGeometryComponent2D getLocalGeometryComponent() {
        return localGeometryComponent;
    }

    @Override
    public RelativeBoundaryComponent2D getRelativeBoundaryComponent() {
        return relativeBoundaryComponent;
    }

    public RelativeGeometryComponent2D getRelativeGeometryComponent() {
        return relativeGeometryComponent;
    }

    /**
     * A new wrapper on each call.
     */
    @Override
    public ICalloutGeometry getGeometry() {
        return new SimpleCalloutGeometry(this);
    }

    public ISvgExporter getSvgExporter() {
        return svgExporter;
    }

    public void setSvgExporter(ISvgExporter svgExporter) {
        this.svgExporter = svgExporter;
    }

    /**
     * initComponents stores a TransformationComponent2D, so the cast holds for components created
     * there.
     */
    @Override
    public TransformationComponent2D getTransformationComponent() {
        return (TransformationComponent2D) transformationComponent;
    }

    /**
     * initComponents stores a Color2DComponent, so the cast holds for components created there.
     */
    @Override
    public Color2DComponent getColorComponent() {
        return (Color2DComponent) colorComponent;
    }

    public Coordinate2DTransformer getCoordinateTransformer() {
        return getCoordinate2DTransformer();
    }

    public Coordinate2DTransformer getCoordinate2DTransformer() {
        return getTransformationComponent().getCoordinate2DTransformer();
    }

    /**
     * Link from this thing to its parent; its child is this thing. Null when unattached.
     */
    protected Attachment2D attach2D;
    /**
     * Null means no type. setType regenerates the components; the direct assignments in the copy
     * paths do not.
     */
    private PathType type;
    /**
     * Ordered child links in a synchronized list; entry 0 is drawn last. Callers get copies
     * through getAttachment2Ds.
     */
    private List<Attachment2D> attachment2Ds;
    /**
     * Dimension Values this thing listens to; valueChanged matches against these by identity.
     */
    private Value Height;
    private Value Width;
    private Value X;
    private Value Y;
    /**
     * Built lazily by getDraggables and dropped by clearDraggables.
     */
    private List<Selectable2D> draggables;
    private String layerName;
    /**
     * Set by setParentFace and carried by the copy paths; separate from the cached containing
     * face.
     */
    protected ThickFace parentFace;
    /**
     * Copied in unClone along with showRelativeSegments.
     */
    private boolean showAbsoluteSegments = false;
    private boolean showRelativeSegments = false;

    /**
     * Attachment-changed listeners without duplicates; clone gives the copy a new list holding the
     * same listeners.
     */
    private List<AttachmentChangedListener> attachmentChangedListeners;
    /**
     * Empty when snap-point handling is turned off.
     */
    protected Optional<SnapPtComponent> snapPtComponent;
    /**
     * Boundary and geometry components, replaced by initComponents and regenerated by the
     * invalidate methods.
     */
    protected LocalBoundaryComponent2D localBoundaryComponent;
    protected RelativeBoundaryComponent2D relativeBoundaryComponent;
    protected LocalGeometryComponent2D localGeometryComponent;
    protected RelativeGeometryComponent2D relativeGeometryComponent;
    protected ISvgExporter svgExporter;
    /**
     * Set by setNearHover and copied in unClone.
     */
    protected boolean nearHover = false;
}
