/*
 * Holds a tree of 2D features on a face: each node may carry one PathObject_v5 shape and a
 * PATH_TYPE, and it links to its children through Attachment2D_v5 objects that record parent,
 * child, location and rotation. Most queries walk this tree recursively through attachment2Ds, for
 * example to collect polygons, colors, part counts or notes, or to build absolute GeneralPaths and
 * Areas for overlap tests. The static importers read XML elements of file versions 1 to 5 and
 * build the tree with Thing2D_v5 nodes. The methods without an "Old" suffix then hand the tree to
 * Thing2D_v6.upgradeFromV5 and attach the result to the caller's parent with an Attachment2D_v6.
 * Mirroring and face mapping change the X/Y/Width/Height box, the path and every attachment
 * together, so these must stay consistent.
 */
package com.melrivel.things.thing2d.legacy;

import Jama.Matrix;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.CASReader;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Part_v6;
import com.melrivel.things.legacy.Thing3D_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.notes.Note;
import com.melrivel.utils.Constants;
import com.melrivel.utils.UUID;
import com.melrivel.utils.colors.SilkColor;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A node in the 2D feature tree: a node with a null type is a pure group, and a node with a path
 * is a drawable feature whose PATH_TYPE decides fill, stroke, color storage and which other
 * features it may clash with.
 */
public class Thing2D_v5 extends Thing_v6 {

    /**
     * The role a path plays. Filling, stroking, icon color, DXF line type, storing a color, being
     * ephemeral and clashing are all decided by switching on this value.
     */
    public static enum PATH_TYPE {

        CUTOUT, SILKSCREEN, EXCLUSION, NO_SILK, CONSTRUCT, DRAW_OBJ, PROFILE, PEM, ANCHOR;

        /**
         * Decides whether a path of this type is drawn filled. CUTOUT, PEM and ANCHOR are filled,
         * and DRAW_OBJ is never filled. SILKSCREEN and CONSTRUCT follow the path's own filled
         * flag, and a null path counts as filled. EXCLUSION, NO_SILK and PROFILE are filled only
         * when the global Config has transparency switched on.
         */
        public boolean fill(PathObject_v5 p) {
            switch (this) {
                case CUTOUT:
                    return true;
                case SILKSCREEN:
                    return (p == null || p.isFilled());
                case EXCLUSION:
                    return Config.Instance().isUseTransparency();
                case NO_SILK:
                    return Config.Instance().isUseTransparency();
                case CONSTRUCT:
                    return (p == null || p.isFilled());
                case PROFILE:
                    return Config.Instance().isUseTransparency();
                case DRAW_OBJ:
                    return false;
                case PEM:
                    return true;
                case ANCHOR:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Installs a stroke on g2 for this type and returns the stroke that was there before, so
         * the caller can put it back after drawing. Highlighting widens the line by one point
         * before any conversion, so 1.0 becomes 2.0.
         */
        public Stroke setStroke(Graphics2D g2, float ptThickness, DisplayManager displayManager, boolean highlighted) {
            Stroke oldS = g2.getStroke();
            if (highlighted) {
                ptThickness += 1;
            }
            DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
            // Line width converted from pixels to inches through the current display resolution;
            // only the DRAW_OBJ branch uses it.
            float thickness = (float) resolutionManager.fromPixelsToInches(ptThickness);
            switch (this) {
                case DRAW_OBJ:
                    // Dash pattern of 10 pixels on, 3 off, 1 on and 3 off, converted to inches so
                    // the dash-dot look stays the same at any zoom level.
                    float[] dashes = {
                        (float) resolutionManager.fromPixelsToInches(10),
                        (float) resolutionManager.fromPixelsToInches(3),
                        (float) resolutionManager.fromPixelsToInches(1),
                        (float) resolutionManager.fromPixelsToInches(3)};
                    g2.setStroke(new BasicStroke(thickness, BasicStroke.CAP_SQUARE,
                            BasicStroke.JOIN_MITER, 10.0f, dashes, 0.0f));
                    return oldS;
                default:
                    // Other types get a width of ptThickness/72, which treats the thickness as
                    // points at 72 per inch: 1.5 becomes about 0.0208. This value does not pass
                    // through the display resolution manager.
                    g2.setStroke(new BasicStroke(ptThickness / 72f));
                    return oldS;
            }
        }

        /**
         * Only SILKSCREEN keeps a color. getColor returns null for every other type, and
         * exportColor writes the color attribute only when this is true.
         */
        boolean isStoreColor() {
            return equals(SILKSCREEN);
        }

        /**
         * Swing color for the type's icon in the tree; CONSTRUCT, DRAW_OBJ, PROFILE, PEM and
         * ANCHOR fall to gray.
         */
        public Color getIconColor() {
            switch (this) {
                case CUTOUT:
                    return Color.black;
                case SILKSCREEN:
                    return new Color(0, 128, 255);
                case EXCLUSION:
                    return Color.RED;
                case NO_SILK:
                    return Color.MAGENTA;
                default:
                    return Color.GRAY;
            }
        }

        /**
         * DRAW_OBJ and ANCHOR are ephemeral. Ephemeral things are skipped in every overlap test
         * and left out of getAbsolutePaths(false).
         */
        boolean isEphemeral() {
            switch (this) {
                case CONSTRUCT:
                    return false;
                case DRAW_OBJ:
                    return true;
                case ANCHOR:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Rule table of which type pairs count as a conflict when their areas overlap; the table
         * gives the same answer whichever of the two types is this. Pairs that conflict on any
         * side: EXCLUSION with CUTOUT, PROFILE or PEM, and PEM with CUTOUT, PROFILE or PEM. Pairs
         * that conflict only when onSameSide is true: NO_SILK with SILKSCREEN, and PROFILE with
         * PROFILE. Every other pair returns false.
         */
        boolean doesIntersect(PATH_TYPE otherType, boolean onSameSide) {

            // When this is EXCLUSION the else-branch is not tested; an unmatched other type falls
            // through to the later checks, so EXCLUSION against EXCLUSION ends as false.
            if (equals(PATH_TYPE.EXCLUSION)) {
                switch (otherType) {
                    case CUTOUT:
                    case PROFILE:
                    case PEM:
                        return true;
                }
            } else if (otherType.equals(PATH_TYPE.EXCLUSION)) {
                switch (this) {
                    case CUTOUT:
                    case PEM:
                        return true;
                    case PROFILE:
                        return true;
                }
            }

            // The silkscreen conflict depends on the side: NO_SILK on the bottom and SILKSCREEN on
            // the top give onSameSide false, so no conflict.
            if (((equals(PATH_TYPE.NO_SILK) && otherType.equals(PATH_TYPE.SILKSCREEN))
                    || (otherType.equals(PATH_TYPE.NO_SILK) && equals(PATH_TYPE.SILKSCREEN)))
                    && (onSameSide == true)) {
                return true;
            }

            // PEM against PEM is caught here, in the first branch; the else-branch only covers
            // CUTOUT and PROFILE against a PEM.
            if (equals(PATH_TYPE.PEM)) {
                switch (otherType) {
                    case CUTOUT:
                    case PROFILE:
                    case PEM:
                        return true;
                }
            } else if (otherType.equals(PATH_TYPE.PEM)) {
                switch (this) {
                    case CUTOUT:
                    case PROFILE:
                        return true;
                }
            }

            // Two profiles conflict only when they lie on the same side.
            if (equals(PATH_TYPE.PROFILE) && otherType.equals(PATH_TYPE.PROFILE) && onSameSide) {
                return true;
            }
            return false;
        }

        /**
         * Returns DXF group code 6, the line type name, followed by the name, with a line end
         * after each. Types without a case return null, so callers must skip or replace the line
         * type for them.
         */
        String getDXFLineType() // includes termination code!
        {
            String el = Constants.eol;
            switch (this) {
                case CUTOUT:
                    return "  6" + el + "CONTINUOUS" + el;
                case EXCLUSION:
                    return "  6" + el + "CENTERX2" + el;
                case CONSTRUCT:
                    return "  6" + el + "HIDDEN" + el;
                case PROFILE:
                    return "  6" + el + "HIDDEN" + el;
                default:
                    return null;
            }
        }
    };
    /**
     * Read by getContainingFace and getRootFace, which climb the tree to find the node holding the
     * face.
     */
    private Face_v6 parentFace = null; // only used on the root Thing2D
    /**
     * Attachment in which this thing is the child. Its parent is the containing Thing2D, or it may
     * point only to a 3D parent. It is null while the thing is not attached.
     */
    private Attachment2D_v5 attach2D;
    /**
     * Stays null on group nodes, so every method that uses it checks it first.
     */
    private PathObject_v5 path;           // the geometry of this shape
    private PATH_TYPE type;
    /**
     * Attachments in which this thing is the parent. Order matters: addAttach2D inserts at the
     * front and addAttach2DToBack appends, and the child lists and path lists come back in this
     * order.
     */
    private List<Attachment2D_v5> attachment2Ds = new ArrayList<>();
    /**
     * Height, Width, X and Y form the stored bounding box as formula Values. getRectBounds uses it
     * when there is no path, exportBounds writes it, and the reflect and face methods mirror it.
     */
    private Value Height;
    private Value Width;
    private Value X;
    private Value Y;
    /**
     * May be null. getColorStr, getColorSVG and getColor (for silkscreens) read it without
     * checking.
     */
    private SilkColor color;
    /**
     * Side of the face the feature sits on. Every constructor sets it to true, and canIntersect
     * compares it between two things.
     */
    private boolean onBottom;

    /**
     * Compares by identity. A thing whose type is still null logs a "silly" entry and is treated
     * as not matching.
     */
    public boolean isSameType(PATH_TYPE type) {
        boolean isSameType;
        if (this.type == null) {
            isSameType = false;
            Logger.getInstance().addEntry("silly", "trying to check type but type was null");
        } else {
            isSameType = (this.type == type);
        }
        return isSameType;
    }

    /**
     * True only for a non-null Thing2D_v5, which includes its subclasses such as PEM_v5 or
     * Footprint_v5.
     */
    public static boolean validate(Object t) {
        return (t != null && t instanceof Thing2D_v5);
    }

    public Face_v6 getDirectParentFace() {
        return parentFace;
    }

    /**
     * Climbs to the topmost Thing2D with get2DRoot and returns that node's face; returns null when
     * the root has no face.
     */
    public Face_v6 getContainingFace() {
        Thing2D_v5 t = get2DRoot();
        if (t != null && t.getDirectParentFace() != null) {
            return t.getDirectParentFace();
        } else {
            return null;
        }
    }

    /**
     * Unlike getContainingFace, this stops at the first ancestor that holds a face, not at the
     * top. It returns null as soon as the parent chain leaves Thing2D nodes without finding one,
     * for example when getParent yields a 3D parent or null.
     */
    public Thing3D_v6 getRootFace() {
        Thing2D_v5 t = this;
        while (t.getDirectParentFace() == null) {
            if (!Thing2D_v5.class.isInstance(t.getParent())) {
                return null;
            }
            t = (Thing2D_v5) t.getParent();
        }
        return t.getDirectParentFace();
    }

    public void setParentFace(Face_v6 parentFace) {
        this.parentFace = parentFace;
    }

    public List<Attachment2D_v5> getAttachment2Ds() {
        return attachment2Ds;
    }

    public void setAttachment2Ds(List<Attachment2D_v5> attachment2Ds) {
        this.attachment2Ds = attachment2Ds;
    }

    /**
     * Walks the list from the end, so removing an entry does not shift the entries still to be
     * visited. Only direct children of type DRAW_OBJ are removed; deeper draw objects stay.
     */
    public void clearDrawObjects() {
        int idx = this.getAttachment2Ds().size();
        Attachment2D_v5 a = null;
        while (--idx >= 0) {
            a = attachment2Ds.get(idx);
            if (a.getChild() != null && a.getChild().getType() != null && a.getChild().getType().equals(Thing2D_v5.PATH_TYPE.DRAW_OBJ)) {
                this.removeAttach2D(a);
            }
        }
    }

    /**
     * Forces the type to DRAW_OBJ first. A thing without an attachment gets a new one at (0,0)
     * with no rotation; the new object is not kept here, so the link to this parent is made by the
     * Attachment2D_v5 constructor. A thing that has an attachment has it moved to the front of
     * this list.
     */
    public void addDrawObject(Thing2D_v5 drawObj) {
        drawObj.setType(PATH_TYPE.DRAW_OBJ);
        if (drawObj.getAttach2D() == null) {
            new Attachment2D_v5(this, drawObj, 0.0, 0.0, 0.0, this.getParser());
        } else {
            addAttach2D(drawObj.getAttach2D());
        }
    }

    public PathObject_v5 getPath() {
        return path;
    }

    /**
     * Gives the path a back-pointer to this thing and this thing's parser, so formulas in the path
     * are evaluated against the same parameters. Passing null leaves the old path's fields
     * untouched.
     */
    public void setPath(PathObject_v5 path) {
        this.path = path;
        if (path != null) {
            path.parentThing2D = this;
            path.setParser(getParser());
        }
    }

    public PATH_TYPE getType() {
        return type;
    }

    public void setType(PATH_TYPE type) {
        this.type = type;
    }

    public Value getHeight() {
        return Height;
    }

    public void setHeight(Value Height) {
        this.Height = Height;
    }

    public Value getWidth() {
        return Width;
    }

    public void setWidth(Value Width) {
        this.Width = Width;
    }

    public Value getX() {
        return X;
    }

    public void setX(Value X) {
        this.X = X;
    }

    public Value getY() {
        return Y;
    }

    public void setY(Value Y) {
        this.Y = Y;
    }

    public boolean isOnBottom() {
        return onBottom;
    }

    /**
     * A thing whose type is null is never ephemeral.
     */
    public boolean isEphemeral() {
        return (type != null && type.isEphemeral());
    }

    public void setSilkColor(SilkColor color) {
        this.color = color;
    }

    /**
     * Creates the SilkColor on first use with this thing's parser, and later only changes its
     * color string.
     */
    public void setColorStr(String color) throws InvalidFinishException {
        if (this.color == null) {
            this.color = new SilkColor(color, getParser());
        } else {
            this.color.setColorStr(color);
        }
    }

    public void setDefaultColorStr() {
        this.color = new SilkColor(getParser());
    }

    /**
     * Requires a non-null color; group nodes and things built without color have none.
     */
    @Override
    public String getColorStr() {
        return color.getColorNickname();
    }

    public String getColorName() {
        if (color == null) {
            Logger.getInstance().addEntry("debug", "color was null on thing " + this.getName());
        }
        return color.getColorName();
    }

    public String getColorSVG() {
        return color.getColorSVG();
    }

    /**
     * Returns a color only for silkscreens. It converts the SilkColor's color to a DesignerColor
     * through ColorSwingInterop, and returns null for other types or a null type.
     */
    @Override
    public DesignerColor getColor() {
        if (type != null && type.isStoreColor()) {
            return ColorSwingInterop.convert(color.getColor());
        } else {
            return null;
        }
    }

    public SilkColor getSilkColor() {
        return color;
    }

    /**
     * Same side means both onBottom flags are equal; e.g. a top cutout and a bottom exclusion
     * still conflict, because that pair ignores the side. A null type on either thing means no
     * conflict.
     */
    public boolean canIntersect(Thing2D_v5 other) {
        if (type == null || other.type == null) {
            return false;
        }
        return (type.doesIntersect(other.type, onBottom == other.onBottom));
    }

    /**
     * A thing exists only if the inherited test passes and its Thing2D parent also exists. The
     * test recurses up the attachment chain, so hiding a group hides everything beneath it. A
     * detached thing or one whose attachment has no Thing2D parent returns the inherited result.
     */
    @Override
    public boolean isExist() {
        if (!super.isExist()) {
            return false;
        }

        Attachment2D_v5 a2 = getAttach2D();
        if (a2 == null) {
            return true;
        }

        Thing2D_v5 parent = a2.getParent();
        if (parent == null) {
            return true;
        }
        return parent.isExist();
    }

    /**
     * Pushes the same side down to every descendant. Each attachment in the subtree must have a
     * non-null child.
     */
    public void setOnBottom(boolean onBottom) {
        this.onBottom = onBottom;
        for (Attachment2D_v5 a : this.getAttachment2Ds()) {
            a.getChild().setOnBottom(onBottom);
        }
    }

    /**
     * Called with false, it toggles this thing's side and recursively toggles every descendant,
     * because the same false is passed down; a top parent with a bottom child ends as bottom
     * parent and top child. Called with true, it walks the tree and changes nothing.
     */
    public void flipOnBottom(boolean onBottom) {
        if (!onBottom) {
            this.onBottom = !this.onBottom;
        }

        for (Attachment2D_v5 a : this.getAttachment2Ds()) {
            a.getChild().flipOnBottom(onBottom);
        }
    }

    /*
     * tests whether t is this node or an identical one.  If neither has a path and both have the
     * same number of attach2D's, those are compared pairwise.
     */
    public boolean duplicates(Thing2D_v5 t) {
        if (t == null) {
            return false;
        }
        // A matching part number or ID alone counts as a duplicate, before class, name or geometry
        // are looked at. Both getters must return non-null on t.
        if (t.getPartnumber().equals(this.getPartnumber())) {
            return true;
        }
        if (t.getID().equals(this.getID())) {
            return true;
        }
        if (!t.getClass().getName().equals(this.getClass().getName())) {
            return false;
        }
        if (!t.getName().equals(this.getName())) {
            return false;
        }
        // Two group nodes, both without a path, with the same number of attachments are compared
        // attachment by attachment in list order. The same children in a different order fail
        // here. With different counts the test falls through to the type check, which fails for
        // two null types.
        if (t.path == null && this.path == null && this.attachment2Ds.size() == t.attachment2Ds.size()) {
            for (int i = 0; i < this.attachment2Ds.size(); i++) {
                if (!this.attachment2Ds.get(i).duplicates(t.attachment2Ds.get(i))) {
                    return false;
                }
            }
            return true;
        }
        // Leaf things need the same type, colors that are both null or duplicate each other, and
        // paths that duplicate each other.
        if (this.type == null || t.type == null || !this.type.equals(t.type)) {
            return false;
        }
        if (this.color == null) {
            if (t.color != null) {
                return false;
            }
        } else {
            if (t.color == null) {
                return false;
            }
            if (!color.duplicates(t.color)) {
                return false;
            }
        }
        // One path present and the other missing means not a duplicate.
        if (t.path == null || this.path == null) {
            return false;
        }
        if (!t.path.duplicates(this.path)) {
            return false;
        }
        return true;
    }

    /**
     * This override, like the other counting and navigation overrides below that throw
     * UnsupportedOperationException, must not be reached on this class through a Thing_v6
     * reference.
     */
    @Override
    public int getNumBends() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNumSilkscreenSides() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Depth-first search that stops at the first thing with a non-empty note list. A thing that
     * does not exist hides its whole subtree, notes included.
     */
    public boolean hasNotesOrChildrenWithNotes() {
        if (this.isExist()) {
            if (getNotes() != null && !getNotes().isEmpty()) {
                return true;
            } else {
                for (Thing2D_v5 t : getChildren()) {
                    if (t.hasNotesOrChildrenWithNotes()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Collects in pre-order, each thing before its children. Subtrees under a thing that does not
     * exist are skipped.
     */
    public List<Thing2D_v5> getAllThing2DsWithNotes() {
        List<Thing2D_v5> thing2DsWithNotes = new ArrayList<>();
        if (this.isExist()) {
            if (getNotes() != null && !getNotes().isEmpty()) {
                thing2DsWithNotes.add(this);
            }
            for (Thing2D_v5 t : getChildren()) {
                thing2DsWithNotes.addAll(t.getAllThing2DsWithNotes());
            }
        }

        return thing2DsWithNotes;
    }

    /**
     * Each placeholder thing found in the subtree is reported as a line with its name, part number
     * and the name of the face at its 2D root. The face name stays empty when the root has no
     * face.
     */
    @Override
    public List<String> getCutoutsNotLoaded() {
        List<String> missingCutouts = new ArrayList<>();
        if (this.isExist()) {
            String faceName = "";

            if (this.isPlaceholder()) {
                Thing2D_v5 t = this.get2DRoot();
                if (t != null) {
                    Thing3D_v6 f = t.getDirectParentFace();
                    if (f != null) {
                        faceName = f.getName();
                    }
                }
                missingCutouts.add("Name: " + this.getName() + " Partnumber: " + this.getPartnumber() + " in face: " + faceName);
            }
            for (Thing2D_v5 child : this.getChildren()) {
                missingCutouts.addAll(child.getCutoutsNotLoaded());
            }
        }
        return missingCutouts;
    }

    /**
     * Counts existing PEM_v5 things by part number. Two PEMs with part number "A" give {"A": 2},
     * and entries already in the map are increased. The recursion enters children even when this
     * thing does not exist, but those children then fail isExist through their parent chain and
     * are not counted.
     */
    public void addPEMs(Map<String, Integer> pemList) {
        int num = 1;
        if (this instanceof PEM_v5 && this.isExist()) {
            if (pemList.containsKey(this.getPartnumber())) {
                num = pemList.get(this.getPartnumber()) + 1;
            }
            pemList.put(this.getPartnumber(), num);
        }
        for (Thing2D_v5 child : this.getChildren()) {
            child.addPEMs(pemList);
        }
    }

    /**
     * Adds the color name of each existing silkscreen that has a path; with a List the same name
     * can appear several times.
     */
    public void addColorStrings(Collection<String> colorStrings) {
        if (this.isExist() && (this.path != null) && (this.type != null) && this.isSameType(PATH_TYPE.SILKSCREEN)) {
            colorStrings.add(this.getColorName());
        }
        for (Thing2D_v5 child : this.getChildren()) {
            child.addColorStrings(colorStrings);
        }
    }

    @Override
    public int getNumCutouts(boolean All) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNumHardwares(boolean All) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNumPEMs(boolean All) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Counts existing Footprint_v5 things by part number, in the same way addPEMs counts PEMs.
     */
    public void addHardwares(Map<String, Integer> hardwareList) {
        int num = 1;
        if (this instanceof Footprint_v5 && this.isExist()) {
            if (hardwareList.containsKey(this.getPartnumber())) {
                num = hardwareList.get(this.getPartnumber()) + 1;
            }
            hardwareList.put(this.getPartnumber(), num);
        }
        for (Thing2D_v5 child : this.getChildren()) {
            child.addHardwares(hardwareList);
        }
    }

    /**
     * Adds the DesignerColor of each existing silkscreen on the requested side whose path is not
     * empty. The whole subtree under a thing that does not exist is skipped.
     */
    public void addSilkColorsToSet(Set<DesignerColor> colors, boolean onBottom) {
        if (this.isExist()) {
            if ((this.isOnBottom() == onBottom) && this.path != null && !this.path.isEmpty() && this.type != null && this.isSameType(PATH_TYPE.SILKSCREEN)) {
                colors.add(this.getColor());
            }
            for (Thing2D_v5 t : this.getChildren()) {
                t.addSilkColorsToSet(colors, onBottom);
            }
        }
    }

    /**
     * A thing without a path reports its stored X/Y/Width/Height box. A thing with a path reports
     * the box computed from the geometry by getRect, and the stored box is ignored.
     */
    public Rectangle2D.Double getRectBounds() {
        if (path == null) {
            return new Rectangle2D.Double(X.getVal(), Y.getVal(), Width.getVal(), Height.getVal());
        }
        return this.getRect();
    }

    /**
     * Replaces the stored box with constant Values taken from getRect, so any formulas in X, Y,
     * Width or Height are lost.
     */
    public void makeRectBounds() {
        Rectangle2D.Double r = this.getRect();
        X = new Value(r.x, getParser());
        Y = new Value(r.y, getParser());
        Width = new Value(r.width, getParser());
        Height = new Value(r.height, getParser());
    }

    /**
     * Appends at the end. Null and an attachment already in the list are ignored, so calling it
     * twice has no further effect.
     */
    public void addAttach2DToBack(Attachment2D_v5 h) {
        if (h != null && !attachment2Ds.contains(h)) {
            attachment2Ds.add(h);
            h.setParent(this);
        }
    }

    /**
     * Same rules as addAttach2DToBack, but inserts at index 0, so the newest attachment comes
     * first in getChildren and the path lists.
     */
    public void addAttach2D(Attachment2D_v5 h) {
        if (h != null && !attachment2Ds.contains(h)) {
            attachment2Ds.add(0, h);
            h.setParent(this);
        }
    }

    /**
     * An attachment that is not in the list is ignored. A removed one has its parent cleared, but
     * its child keeps pointing at it.
     */
    public void removeAttach2D(Attachment2D_v5 h) {
        if (attachment2Ds.contains(h)) {
            attachment2Ds.remove(h);
            h.setParent(null);
        }
    }

    /**
     * Detaches every current attachment, then starts a fresh list instead of clearing the old one.
     */
    public void clearAttach2Ds() {
        for (Attachment2D_v5 a : this.getAttachment2Ds()) {
            a.setParent(null);
        }
        this.attachment2Ds = new ArrayList<>();
    }

    public Attachment2D_v5 getAttach2D() {
        return attach2D;
    }

    /**
     * Unlinks this thing from its Thing2D parent. The attachment stays on this thing with a null
     * parent, so getParent then falls back to the attachment's 3D parent.
     */
    public void removeFromParent() {
        if (attach2D != null && attach2D.getParent() != null) {
            attach2D.getParent().removeAttach2D(attach2D);
        }
    }

    /**
     * Also makes this thing the attachment's child; a must not be null.
     */
    public void setAttach2D(Attachment2D_v5 a) {
        attach2D = a;
        a.setChild(this);
    }

    /**
     * Returns only the Thing2D parent. It ignores the 3D parent that getParent falls back to.
     */
    public Thing_v6 getContainingObject() {
        if (attach2D != null) {
            return attach2D.getParent();
        }
        return null;
    }

    /**
     * The metal argument is not read; only this thing's own path contributes, and only while the
     * thing exists.
     */
    public List<Polygon> getPolygons(MetalInfo metal) {
        List<Polygon> polys = new ArrayList<>();
        if (isExist() && path != null) {
            polys.addAll(path.getPolygons());
        }
        return polys;
    }

    /**
     * Gathers the cutout polygons that each attachment returns, then adds this thing's own path
     * when it is a cutout. Nothing is returned for a thing that does not exist or that has neither
     * a non-empty path nor attachments.
     */
    public List<Polygon> getAllCutoutPolygons() {
        List<Polygon> polys = new ArrayList<>();
        if (this.isExist() && !isEmpty()) {
            for (Attachment2D_v5 a : getAttachment2Ds()) {
                polys.addAll(a.getHandledCutoutPolygons());
            }
            if (path != null && isSameType(PATH_TYPE.CUTOUT)) {
                polys.addAll(path.getPolygons());
            }
        }
        return polys;
    }

    /**
     * The polygons of this thing's own silkscreen path are recolored in place with this thing's
     * color, converted back from DesignerColor, before they are added.
     */
    public List<Polygon> getSilkscreenPolygons() {
        List<Polygon> polys = new ArrayList<>();
        if (this.isExist()) {
            for (Attachment2D_v5 a : getAttachment2Ds()) {
                polys.addAll(a.getSilkscreenPolygons());
            }
            if (path != null && isSameType(PATH_TYPE.SILKSCREEN)) {
                for (Polygon p : path.getPolygons()) {
                    p.setColor(ColorSwingInterop.convert(this.getColor()));
                    polys.add(p);
                }
            }
        }
        return polys;
    }

    /**
     * Only attachments contribute corners; this thing's own path adds none.
     */
    public List<double[]> getCutoutCorners() {
        List<double[]> corners = new ArrayList<>();
        if (this.isExist()) {
            for (Attachment2D_v5 a2d : getAttachment2Ds()) {
                corners.addAll(a2d.getCutoutCorners());
            }
        }
        return corners;
    }

    public boolean hasPathObjects() {
        return (path != null && !path.isEmpty());
    }

    /**
     * This and the following has/get pairs all check this thing's own path, then recurse through
     * each attachment's child, which must be non-null. The get methods return paths in pre-order.
     */
    public boolean hasLines() {
        if (path != null && path instanceof Line_v5) {
            return true;
        }

        for (Attachment2D_v5 a2 : getAttachment2Ds()) {
            if (a2.getChild().hasLines()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Despite the name, every non-null path is returned, lines or not.
     */
    public List<PathObject_v5> getLines() {
        List<PathObject_v5> lines = new ArrayList<>();
        if (path != null) {
            lines.add(path);
        }

        for (Attachment2D_v5 a2 : getAttachment2Ds()) {
            lines.addAll(a2.getChild().getLines());
        }
        return lines;
    }

    /**
     * Only silkscreen or construction paths that are neither Line_v5 nor TextPath_V3 count as
     * fillable; the test for a null type comes before isSameType, which would otherwise log.
     */
    public boolean hasFillablePaths() {
        if (path != null && !(path instanceof Line_v5) && !(path instanceof TextPath_V3) && type != null && (isSameType(PATH_TYPE.SILKSCREEN) || isSameType(PATH_TYPE.CONSTRUCT))) {
            return true;
        }
        for (Attachment2D_v5 a2 : getAttachment2Ds()) {

            if (a2.getChild().hasFillablePaths()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns every silkscreen or construction path in the subtree; Line_v5 and TextPath_V3 paths
     * are not filtered out here.
     */
    public List<PathObject_v5> getFillablePaths() {
        List<PathObject_v5> paths = new ArrayList<>();
        if (path != null && (isSameType(PATH_TYPE.SILKSCREEN) || isSameType(PATH_TYPE.CONSTRUCT))) {
            paths.add(path);
        }
        for (Attachment2D_v5 a2 : getAttachment2Ds()) {

            paths.addAll(a2.getChild().getFillablePaths());
        }
        return paths;
    }

    /**
     * A path can take a line width when it is a Line_v5 or is not drawn filled.
     */
    public boolean hasLineSizeablePaths() {
        if (path != null && (path instanceof Line_v5 || !path.isFilled())) {
            return true;
        }
        for (Attachment2D_v5 a2 : getAttachment2Ds()) {

            if (a2.getChild().hasLineSizeablePaths()) {
                return true;
            }
        }
        return false;
    }

    public List<PathObject_v5> getLineSizeablePaths() {
        List<PathObject_v5> paths = new ArrayList<>();
        if (path != null && (path instanceof Line_v5 || !path.isFilled())) {
            paths.add(path);
        }
        for (Attachment2D_v5 a2 : getAttachment2Ds()) {

            paths.addAll(a2.getChild().getLineSizeablePaths());
        }
        return paths;
    }

    /**
     * True when this thing or any descendant holds a path that is not a Line_v5.
     */
    public boolean hasNonLines() {
        if (path != null && !(path instanceof Line_v5)) {
            return true;
        }

        for (Attachment2D_v5 a2 : getAttachment2Ds()) {
            if (a2.getChild().hasNonLines()) {
                return true;
            }
        }
        return false;
    }

    public List<PathObject_v5> getNonLines() {
        List<PathObject_v5> nonLines = new ArrayList<>();
        if (path != null && !(path instanceof Line_v5)) {
            nonLines.add(path);
        }
        for (Attachment2D_v5 a2 : getAttachment2Ds()) {
            nonLines.addAll(a2.getChild().getNonLines());
        }
        return nonLines;
    }

    /**
     * Empty means no non-empty path and no attachments at all. An attachment whose child is null
     * still makes the thing non-empty.
     */
    public boolean isEmpty() {
        return (!hasPathObjects() && (attachment2Ds == null || attachment2Ds.isEmpty()));
    }

    /*
     * walks up to the topmost Thing2D ancestor.
     *
     */
    public Thing2D_v5 get2DRoot() {
        // Climbs through Thing2D parents only; the loop stops below the first parent that is a
        // face or another 3D thing.
        Thing2D_v5 t = this;
        while (t.getParent() != null && t.getParent() instanceof Thing2D_v5) {
            t = (Thing2D_v5) t.getParent();
        }
        return t;
    }

    /**
     * Prefers the Thing2D parent. When the attachment has none, the 3D parent recorded on the
     * attachment is returned instead. A thing with no attachment has no parent.
     */
    @Override
    public Thing_v6 getParent() {
        if (getAttach2D() == null) {
            return null;
        }
        if (getAttach2D().getParent() == null) {
            return getAttach2D().getParent3D();
        }
        return getAttach2D().getParent();
    }

    /**
     * An attachment with a null child does not count as a child.
     */
    public boolean hasChildren() {
        for (Attachment2D_v5 a : getAttachment2Ds()) {
            if (a.getChild() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null type marks a grouping node.
     */
    public boolean isAssembly() {
        return (this.getType() == null);
    }

    /**
     * Skips null children and any attachment that loops back to this thing, so callers can recurse
     * through the result without infinite loops.
     */
    public List<Thing2D_v5> getChildren() {
        List<Thing2D_v5> childs = new ArrayList<>();
        for (Attachment2D_v5 a : getAttachment2Ds()) {
            Thing2D_v5 t = a.getChild();
            if (t != null && !t.equals(this)) {
                childs.add(t);
            }
        }
        return childs;
    }

    /**
     * A verified thing exposes no children at all. Otherwise only existing, non-template direct
     * children are returned.
     */
    public List<Thing2D_v5> getUserChildren() {

        List<Thing2D_v5> childs = new ArrayList<>();
        if (!this.isVerified()) {
            for (Attachment2D_v5 a : getAttachment2Ds()) {
                Thing2D_v5 t = a.getChild();
                if (t != null && !t.equals(this)) {
                    if (t.isExist() && !t.isTemplate()) {
                        childs.add(t);
                    }
                }
            }
        }
        return childs;
    }

    /**
     * Flattens the whole subtree in pre-order: each child is followed by all of its descendants.
     */
    public List<Thing2D_v5> getAllChildren() {
        List<Thing2D_v5> childs = new ArrayList<>();
        for (Attachment2D_v5 a : getAttachment2Ds()) {
            Thing2D_v5 t = a.getChild();
            if (t != null && !t.equals(this)) {
                childs.add(t);
                childs.addAll(t.getAllChildren());
            }
        }
        return childs;
    }

    /**
     * A thing with children reads as "stock feature" when verified and as "custom feature"
     * otherwise. A leaf with a path is labelled with its type name.
     */
    @Override
    public String getDescriptiveLabel() {
        if (this.hasChildren()) {
            if (this.isVerified()) {
                return "stock feature";
            }
            return "custom feature";
        }
        if (path != null) {
            return type.toString();
        }
        return "feature";
    }

    /**
     * A matching silkscreen is removed together with everything under it, and its subtree is not
     * searched further. getChildren returns a new list, so removing children while looping is
     * allowed.
     */
    public void removeAllSilkscreens(boolean onBottom) {
        if (type != null && isSameType(PATH_TYPE.SILKSCREEN) && onBottom == this.onBottom) {
            this.removeFromParent();
        } else {
            for (Thing2D_v5 t : this.getChildren()) {
                t.removeAllSilkscreens(onBottom);
            }
        }
    }

    public Map<Thing2D_v5, GeneralPath> getAbsolutePaths() {
        // Same as calling getAbsolutePaths(true), so template and ephemeral things are included.
        return getAbsolutePaths(true);
    }

    /**
     * Builds a map from each existing thing in the subtree to its GeneralPath. A thing with a path
     * uses the path's general path; a Bitmap_v5 or Text2D_v5 without one gets its getRect outline
     * as a closed rectangle. Children are added through each attachment's getAbsolutePaths. With
     * templateItemsAlso false, template and ephemeral things leave out their own entry but their
     * children are still visited.
     */
    public Map<Thing2D_v5, GeneralPath> getAbsolutePaths(boolean templateItemsAlso) {
        Map<Thing2D_v5, GeneralPath> pos = new HashMap<>();
        if (this.isExist()) {
            if (templateItemsAlso || !(this.isTemplate() || this.isEphemeral())) {
                if (path != null) {
                    pos.put(this, path.getGeneralPath());
                } else if (this instanceof Bitmap_v5 || this instanceof Text2D_v5) {
                    Rectangle2D r = this.getRect();
                    GeneralPath gp = new GeneralPath();
                    gp.moveTo(r.getMinX(), r.getMinY());
                    gp.lineTo(r.getMaxX(), r.getMinY());
                    gp.lineTo(r.getMaxX(), r.getMaxY());
                    gp.lineTo(r.getMinX(), r.getMaxY());
                    gp.lineTo(r.getMinX(), r.getMinY());
                    pos.put(this, gp);

                }
            }
            for (Attachment2D_v5 a : getAttachment2Ds()) {
                if (a.getChild() != null) {
                    pos.putAll(a.getAbsolutePaths());
                }
            }
        }
        return pos;
    }

    /**
     * Keeps only the entries of this tree that also appear in t's tree, each with t's path. If
     * either tree does not exist, the full map of this tree is returned unchanged. The iterator's
     * remove is used because removing through the map while iterating would throw.
     */
    public Map<Thing2D_v5, GeneralPath> getAbsolutePaths(Thing2D_v5 t) {
        Map<Thing2D_v5, GeneralPath> pos = getAbsolutePaths();
        if (this.isExist() && t.isExist()) {
            Map<Thing2D_v5, GeneralPath> posThat = t.getAbsolutePaths();
            for (Iterator<Thing2D_v5> it = pos.keySet().iterator(); it.hasNext();) {
                Thing2D_v5 p = it.next();
                if (posThat.containsKey(p)) {
                    pos.put(p, posThat.get(p));
                } else {
                    it.remove();
                }
            }
        }
        return pos;
    }

    /**
     * A thing without a path returns an empty GeneralPath, so callers can always build an Area
     * from it.
     */
    public GeneralPath getGeneralPath() {
        if (path != null) {
            return path.getGeneralPath();
        }
        return new GeneralPath();
    }

    /**
     * A thing without a path gives an empty Area, which never intersects anything.
     */
    public Area getAbsoluteArea() {
        if (path != null) {
            return path.getAbsoluteArea();
        }
        return new Area();
    }

    /**
     * Drops from this tree's map every thing that also appears in t's tree, leaving only what lies
     * outside t.
     */
    public Map<Thing2D_v5, GeneralPath> getAbsolutePathsMinus(Thing2D_v5 t) {
        Map<Thing2D_v5, GeneralPath> pos = getAbsolutePaths();
        if (this.isExist() && t.isExist()) {
            Map<Thing2D_v5, GeneralPath> posThat = t.getAbsolutePaths();
            for (Thing2D_v5 p : posThat.keySet()) {
                if (pos.containsKey(p)) {
                    pos.remove(p);
                }
            }
        }
        return pos;
    }

    /**
     * Checks t placed inside this tree. First, any part of t's shapes outside the boundary counts
     * as a conflict. The boundary is the parent face outline, or this thing's rectangle when there
     * is no face. Then every thing outside t is tested in pairs against every thing of t. A null t
     * returns false.
     */
    public boolean hasIntersectionsWith(Thing2D_v5 t) {
        boolean test = false;
        if (t == null) {
            return test;
        }

        Map<Thing2D_v5, GeneralPath> posThis = this.getAbsolutePathsMinus(t);
        // t's entries that also sit in this tree, with t's paths.
        Map<Thing2D_v5, GeneralPath> posThat = t.getAbsolutePaths(this);
        Thing3D_v6 pf = getDirectParentFace();
        GeneralPath gp;

        if (pf != null && pf instanceof Face_v6) {
            Face_v6 f = (Face_v6) pf;
            gp = f.getGeneralPath();
        } else {

            // if this is in a box, check that it's not coming outside the box.
            Rectangle2D r = this.getRectBounds();
            gp = new GeneralPath();
            gp.moveTo(r.getMinX(), r.getMinY());
            gp.lineTo(r.getMaxX(), r.getMinY());
            gp.lineTo(r.getMaxX(), r.getMaxY());
            gp.lineTo(r.getMinX(), r.getMaxY());
            gp.lineTo(r.getMinX(), r.getMinY());
        }
        Area faceArea = new Area(gp);

        for (Thing2D_v5 p : posThat.keySet()) {
            Area thingArea = new Area(
                    posThat.get(p));
            // Whatever remains after removing the boundary lies outside it; a cutout reaching 0.1
            // past the face edge leaves a thin strip, so the result is true.
            thingArea.subtract(faceArea);
            if (!thingArea.isEmpty()) {
                return true;
            }
        }

        for (Thing2D_v5 p0 : posThis.keySet()) {
            for (Thing2D_v5 p1 : posThat.keySet()) {
                if (checkIntersections(p0, posThis.get(p0), p1, posThat.get(p1))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests the whole tree. pos leaves out template and ephemeral things, while posAll keeps them,
     * so real features are also checked against templates. A thing is also paired with itself, and
     * checkIntersections rejects that pair.
     */
    public boolean hasIntersections() {
        Map<Thing2D_v5, GeneralPath> pos = getAbsolutePaths(false);
        Map<Thing2D_v5, GeneralPath> posAll = getAbsolutePaths();
        Thing3D_v6 pf = getDirectParentFace();
        GeneralPath gp;

        if (pf != null && pf instanceof Face_v6) {
            Face_v6 f = (Face_v6) pf;
            gp = f.getGeneralPath();
        } else {
            // if this is in a box, check that it's not coming outside the box.
            Rectangle2D r = this.getRectBounds();
            gp = new GeneralPath();
            gp.moveTo(r.getMinX(), r.getMinY());
            gp.lineTo(r.getMaxX(), r.getMinY());
            gp.lineTo(r.getMaxX(), r.getMaxY());
            gp.lineTo(r.getMinX(), r.getMaxY());
            gp.lineTo(r.getMinX(), r.getMinY());
        }

        Area tmpA;
        // check that no real path pokes outside the face
        Area a = new Area(gp);
        // Only real features must stay inside the face; template and ephemeral outlines may stick
        // out.
        for (Thing2D_v5 p : pos.keySet()) {
            if (!p.isEphemeral() && !p.isTemplate()) {
                tmpA = new Area(pos.get(p));
                tmpA.subtract(a);
                if (!tmpA.isEmpty()) {
                    return true;
                }
            }
        }

        // then check the paths pairwise
        for (Thing2D_v5 p0 : pos.keySet()) {
            for (Thing2D_v5 p1 : posAll.keySet()) {
                if (checkIntersections(p0, pos.get(p0), p1, posAll.get(p1))) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Writes a Bounds element only when Width or Height has a formula string other than "0". The
     * values are written with exportPD.
     */
    protected void exportBounds(Document doc, Element e) throws DOMException {
        Element bNode = null;
        if (!Width.getValStr().equals("0") || !Height.getValStr().equals("0")) {
            bNode = doc.createElement("Bounds");
            bNode.setAttribute("width", this.getWidth().exportPD());
            bNode.setAttribute("height", this.getHeight().exportPD());
            bNode.setAttribute("x", this.getX().exportPD());
            bNode.setAttribute("y", this.getY().exportPD());
            e.appendChild(bNode);
        }
    }

    /**
     * The type must not be null; only silkscreens write a color attribute.
     */
    public void exportColor(Element e) {
        if (type.isStoreColor()) {
            e.setAttribute("color", getColorStr());
        }
    }

    /*
     * checks whether two absolute paths of things that may intersect overlap.
     */
    private boolean checkIntersections(Thing2D_v5 pThis, GeneralPath gpThis, Thing2D_v5 pThat, GeneralPath gpThat) {
        // check off easy elements
        if (pThis.isEphemeral() || pThat.isEphemeral()) {
            return false;
        }
        if (pThis.equals(pThat) || (!pThis.canIntersect(pThat))) {
            return false;
        }

        if (pThis.equals(pThat)) {
            return false;
        }
        if (pThis.isTemplate() && pThat.isTemplate()) {
            return false;
        }

        // let's just do a rough check first.
        if (!gpThis.intersects(gpThat.getBounds2D())) {
            return false;
        }

        Area aThis = new Area(gpThis);
        Area aThat = new Area(gpThat);
        aThis.intersect(aThat);
        return !aThis.isEmpty();
    }

    /**
     * For each direct child, get2DIntersects returns that child when it or any of its descendants
     * overlaps t. The result lists the direct children whose subtree touches t.
     */
    public ArrayList<Thing2D_v5> getRoots2DIntersects(Thing2D_v5 t) {
        ArrayList<Thing2D_v5> t2s = new ArrayList<>();
        for (Attachment2D_v5 a : getAttachment2Ds()) {
            t2s.addAll(a.getChild().get2DIntersects(t));
        }
        return (t2s);
    }

    /**
     * Returns a list holding only this thing, or an empty one. This thing is listed as soon as its
     * own area or the area of any descendant overlaps t.
     */
    public ArrayList<Thing2D_v5> get2DIntersects(Thing2D_v5 t) {
        ArrayList<Thing2D_v5> t2s = new ArrayList<>();
        if (this.doPathsIntersect(t)) {
            t2s.add(this);
            return (t2s);
        }
        for (Attachment2D_v5 a : getAttachment2Ds()) {
            if (a.getChild().get2DIntersects(t).size() > 0) {
                t2s.add(this);
                return (t2s);
            }
        }
        return (t2s);
    }

    /**
     * Compares only the two things' own path areas, not their children. A thing compared with
     * itself, or one without a path, gives false.
     */
    public boolean doPathsIntersect(Thing2D_v5 t) {
        if (!equals(t)) {
            Area a = this.getAbsoluteArea();
            a.intersect(t.getAbsoluteArea());
            return !a.isEmpty();
        } else {
            return false;
        }
    }

    /* ***************************************************************************************
     *
     * CONSTRUCTORS
     *
     *****************************************************************************************/
    /*
     * new Thing2D
     *
     */
    public Thing2D_v5() {
        // A new thing gets its own Parser, a 1x1 box at the origin, the bottom side, no
        // verification and no type, path or color.
        super();
        setParser(new Parser(), true);
        setName("Un-named 2D Thing");
        this.Height = new Value(1.0, getParser());
        this.Width = new Value(1.0, getParser());
        this.X = new Value(0.0, getParser());
        this.Y = new Value(0.0, getParser());
        this.onBottom = true;
        setVerified(false);
        this.color = null;
        this.type = null;
        this.path = null;
    }

    /**
     * Same defaults as the no-argument constructor, but with the given name.
     */
    public Thing2D_v5(String name) {
        super();
        setName(name);
        setParser(new Parser(), true);
        this.Height = new Value(1.0, getParser());
        this.Width = new Value(1.0, getParser());
        this.X = new Value(0.0, getParser());
        this.Y = new Value(0.0, getParser());
        this.onBottom = true;
        setVerified(false);
        this.color = null;
        this.type = null;
        this.path = null;
    }

    /**
     * Uses the caller's parser, so the thing's formulas resolve against shared parameters.
     */
    public Thing2D_v5(String name, Parser parser) {
        super();
        setName(name);
        setParser(parser, true);
        this.Height = new Value(1.0, getParser());
        this.Width = new Value(1.0, getParser());
        this.X = new Value(0.0, getParser());
        this.Y = new Value(0.0, getParser());
        this.onBottom = true;
        setVerified(false);
        this.color = null;
        this.type = null;
        this.path = null;
    }

    /**
     * Same as the named constructor with a parser, but the type is set at once.
     */
    public Thing2D_v5(String name, Parser parser, PATH_TYPE type) {
        super();
        setName(name);
        setParser(parser, true);
        this.Height = new Value(1.0, getParser());
        this.Width = new Value(1.0, getParser());
        this.X = new Value(0.0, getParser());
        this.Y = new Value(0.0, getParser());
        this.onBottom = true;
        setVerified(false);
        this.color = null;
        this.type = type;
        this.path = null;
    }

    /* ***************************************************************************************
     *
     * COPY CONSTRUCTOR
     *
     *****************************************************************************************/
    public Thing2D_v5(Thing2D_v5 t) {
        // A source without a name is copied as a bare reference: only part number, template flag,
        // existence, side and children are taken, with no parser, box, path or color. A named
        // source is deep-copied, except that it shares the parser and parent face and keeps the
        // same ID and design ID.
        super();
        if (t.getName() == null) {
            this.setName(null);
            this.setPartnumber(t.getPartnumber());
        } else {
            this.setName(t.getName());
            this.setParser(t.getParser(), true);
            this.setPartnumber(t.getPartnumber());
            this.setManufacturer(t.getManufacturer());
            this.setManufacturerPartUrl(t.getManufacturerPartUrl());
            this.setDescription(t.getDescription());
            parentFace = t.parentFace;
            this.Height = new Value(t.getHeight());
            this.Width = new Value(t.getWidth());
            X = new Value(t.getX());
            Y = new Value(t.getY());
            this.setVerified(t.isVerified());
            this.setID(t.getID());
            this.setDesignID(t.getDesignID());
            if (t.path != null) {
                // setPath is used so the copied path points back to this copy and uses its parser.
                this.setPath(t.path.copy());
            } else {
                path = null;
            }
            if (t.color != null) {
                this.color = new SilkColor(t.color);
                // The color copy is rebound to this thing's parser.
                this.color.setParser(this.getParser());
            } else {
                this.color = null;
            }
            this.type = t.type;
        }
        this.setTemplate(t.isTemplate());
        this.setExist(t.getExist());
        this.onBottom = t.isOnBottom();
        // Each child is deep-copied and attached to this copy.
        copyAttachment2Ds(t);
    }

    @Override
    public Thing2D_v5 copy() {
        // The copy keeps the ID. Callers that need a separate identity, such as the flats
        // importers, set a fresh UUID afterwards.
        return new Thing2D_v5(this);
    }

    /****************************************************************************
     *
     * FILE INPUT CODE
     *
     ***************************************************************************/
    public static Thing2D_v6 importVany(Thing2D_v6 parent, Element assem, Parser p, boolean summary, int parentVer) {
        // Accepts a Thing2D element, or an assembly element tagged "2D" or "Cutout"; anything else
        // yields null.
        if (!assem.getNodeName().equalsIgnoreCase("Thing2D") && !(assem.getNodeName().equalsIgnoreCase("assembly") && (assem.getAttribute("tag").equalsIgnoreCase("2D") || assem.getAttribute("tag").equalsIgnoreCase("Cutout")))) {
            return null;
        }

        int version = Thing3D_v6.getFileVersion(assem);
        // A file version of 0 on the element means it inherits the parent's version. Versions 1 to
        // 4 have their own importer, and every other number goes to importV5.
        if (version == 0) {
            version = parentVer;
        }

        Thing2D_v6 t = null;
        if (version == 1) {
            t = importV1(parent, assem, p, summary);
        } else if (version == 2) {
            t = importV2(parent, assem, p, summary);
        } else if (version == 3) {
            t = importV3(parent, assem, p, summary);
        } else if (version == 4) {
            t = importV4(parent, assem, p, summary);
        } else {
            t = importV5(parent, assem, p, summary);
        }
        return t;
    }

    /**
     * Same dispatch as importVany, but each branch returns the Thing2D_v5 tree without upgrading
     * it.
     */
    public static Thing2D_v5 importVOld(Thing2D_v5 parent, Element assem, Parser p, boolean summary, int parentVer) {
        if (!assem.getNodeName().equalsIgnoreCase("Thing2D") && !(assem.getNodeName().equalsIgnoreCase("assembly") && (assem.getAttribute("tag").equalsIgnoreCase("2D") || assem.getAttribute("tag").equalsIgnoreCase("Cutout")))) {
            return null;
        }

        int version = Thing3D_v6.getFileVersion(assem);
        if (version == 0) {
            version = parentVer;
        }

        if (version == 1) {
            return importV1Old(parent, assem, p, summary);
        } else if (version == 2) {
            return importV2Old(parent, assem, p, summary);
        } else if (version == 3) {
            return importV3Old(parent, assem, p, summary);
        } else if (version == 4) {
            return importV4Old(parent, assem, p, summary);
        } else {
            return importV5Old(parent, assem, p, summary);
        }
    }

    @Override
    public Thing upgradeFromV6() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Builds a Thing2D_v5 from a version 1 element, upgrades it to Thing2D_v6 and, when the parent
     * is a face or a 2D thing and origin attributes exist, attaches it with an Attachment2D_v6.
     */
    public static Thing2D_v6 importV1(Thing2D_v6 parent, Element assem, Parser p, boolean summary) {
        NodeList nodes = assem.getChildNodes();
        Node n = null;
        Element paramsNode = null;
        Element compsNode = null;
        Element descNode = null;
        Element manNode = null;
        Element pnNode = null;
        Element bNode = null;
        Element aNode = null;
        Element manPartUrlNode = null;
        Thing2D_v5 oldThing = null;


        // START_IMPORT
        String name = assem.getAttribute("name");
        oldThing = new Thing2D_v5(name);
        oldThing.importVerified(assem);


        // Remembers the known child elements by name; if a name appears twice, the last one wins.
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("parameters")) {
                paramsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("components")) {
                compsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("description")) {
                descNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("manufacturer")) {
                manNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                bNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("partnumber")) {
                pnNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("anchor")) {
                aNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("manufacturerPartUrl")) {
                manPartUrlNode = (Element) n;
            }
        }

        Parser parser;
        if (paramsNode != null) {
            // Parameters in the file give a parser linked to the outer parser p; without them the
            // thing gets an empty new Parser.
            parser = Parser.importV1(paramsNode, p); //if versions differ we should do a conversion
        } else {
            parser = new Parser();
        }
        oldThing.setParser(parser, true);
        if (descNode != null) {
            importDescriptionV1(oldThing, descNode); //assuming no versioning
        }
        if (pnNode != null) {
            importPartNumV1(oldThing, pnNode); //assuming no versioning
        }
        if (manNode != null) {
            importManufacturerV1(oldThing, manNode); //assuming no versioning
        }
        if (manPartUrlNode != null) {
            importManufacturerPartUrlV1(oldThing, manPartUrlNode);  //assuming no versioning
        }
        // The anchor is read only when a bounds element exists. It is stored negated, so an anchor
        // x of 0.5 gives X = -0.5.
        if (bNode != null) {
            try {
                oldThing.Width = new Value(bNode.getAttribute("width"), parser);      //if versions differ we should do a conversion
                oldThing.Height = new Value(bNode.getAttribute("height"), parser);    //if versions differ we should do a conversion
                if (aNode != null) {
                    oldThing.X = new Value(aNode.getAttribute("x"), parser);    //if versions differ we should do a conversion
                    oldThing.X.scale(-1);
                    oldThing.Y = new Value(aNode.getAttribute("y"), parser);    //if versions differ we should do a conversion
                    oldThing.Y.scale(-1);
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "thing2D", "importV1", "Invalid values in thing2D bounds or anchor" + assem.getAttribute("name"));
                // A bad bounds or anchor formula aborts the whole import with null; nothing is
                // attached.
                return null;
            }
        }
        if (!summary && compsNode != null) {
            importComponentsV1(oldThing, compsNode, parser); //assuming no versioning
            // Every child location is moved by X and Y, which are the negated anchor: a child at x
            // = 1.0 with anchor 0.25 moves to 0.75.
            for (Thing2D_v5 t : oldThing.getChildren()) {
                t.getAttach2D().getLocation().getX().addInPlace(oldThing.X.getVal());
                t.getAttach2D().getLocation().getY().addInPlace(oldThing.Y.getVal());
            }        // END_IMPORT
        }

        // The upgrade runs after the children are imported, so they are carried over into the v6
        // tree.
        Thing2D_v6 newThing = Thing2D_v6.upgradeFromV5(oldThing);

        // then here we say we have to attach
        if (parent != null && (Face_v6.class.isInstance(parent) || Thing2D_v5.class.isInstance(parent))) {
            Attachment2D_v6 h = null;
            // The origin formula gets the anchor added as text: OriginX "2" and anchor "0.5"
            // become "2 + 0.5". With zero rotation this cancels the shift given to the children,
            // so their final positions stay where the file put them.
            if (assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                String xStr = assem.getAttribute("OriginX");
                String yStr = assem.getAttribute("OriginY");
                if (aNode != null) {
                    xStr += " + " + aNode.getAttribute("x");
                    yStr += " + " + aNode.getAttribute("y");
                }
                String rot = assem.getAttribute("rotation");
                // An empty rotation attribute becomes "0", so the attachment formula always
                // parses.
                if (rot.trim().isEmpty()) {
                    rot = "0";
                }
                try {
                    h = new Attachment2D_v6(parent, newThing, xStr, yStr, rot, p); //assuming no versioning
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "thing2D", "importV1", "Failed to attach " + assem.getAttribute("name"));
                }
            }
        }

        return newThing;
    }

    /**
     * Same steps as importV1, but keeps the Thing2D_v5 and attaches it with an Attachment2D_v5.
     */
    public static Thing2D_v5 importV1Old(Thing2D_v5 parent, Element assem, Parser p, boolean summary) {
        NodeList nodes = assem.getChildNodes();
        Node n = null;
        Element paramsNode = null;
        Element compsNode = null;
        Element descNode = null;
        Element manNode = null;
        Element pnNode = null;
        Element bNode = null;
        Element aNode = null;
        Element manPartUrlNode = null;
        Thing2D_v5 oldThing = null;


        // START_IMPORT
        String name = assem.getAttribute("name");
        oldThing = new Thing2D_v5(name);
        oldThing.importVerified(assem);


        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("parameters")) {
                paramsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("components")) {
                compsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("description")) {
                descNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("manufacturer")) {
                manNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                bNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("partnumber")) {
                pnNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("anchor")) {
                aNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("manufacturerPartUrl")) {
                manPartUrlNode = (Element) n;
            }
        }

        Parser parser;
        if (paramsNode != null) {
            parser = Parser.importV1(paramsNode, p); //if versions differ we should do a conversion
        } else {
            parser = new Parser();
        }
        oldThing.setParser(parser, true);
        if (descNode != null) {
            importDescriptionV1(oldThing, descNode); //assuming no versioning
        }
        if (pnNode != null) {
            importPartNumV1(oldThing, pnNode); //assuming no versioning
        }
        if (manNode != null) {
            importManufacturerV1(oldThing, manNode); //assuming no versioning
        }
        if (manPartUrlNode != null) {
            importManufacturerPartUrlV1(oldThing, manPartUrlNode);  //assuming no versioning
        }
        if (bNode != null) {
            try {
                oldThing.Width = new Value(bNode.getAttribute("width"), parser);      //if versions differ we should do a conversion
                oldThing.Height = new Value(bNode.getAttribute("height"), parser);    //if versions differ we should do a conversion
                if (aNode != null) {
                    oldThing.X = new Value(aNode.getAttribute("x"), parser);    //if versions differ we should do a conversion
                    oldThing.X.scale(-1);
                    oldThing.Y = new Value(aNode.getAttribute("y"), parser);    //if versions differ we should do a conversion
                    oldThing.Y.scale(-1);
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "thing2D", "importV1", "Invalid values in thing2D bounds or anchor" + assem.getAttribute("name"));
                return null;
            }
        }
        if (!summary && compsNode != null) {
            importComponentsV1(oldThing, compsNode, parser); //assuming no versioning
            for (Thing2D_v5 t : oldThing.getChildren()) {
                t.getAttach2D().getLocation().getX().addInPlace(oldThing.X.getVal());
                t.getAttach2D().getLocation().getY().addInPlace(oldThing.Y.getVal());
            }        // END_IMPORT
        }

        // then here we say we have to attach
        if (parent != null && (Face_v6.class.isInstance(parent) || Thing2D_v5.class.isInstance(parent))) {
            if (assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                String xStr = assem.getAttribute("OriginX");
                String yStr = assem.getAttribute("OriginY");
                if (aNode != null) {
                    xStr += " + " + aNode.getAttribute("x");
                    yStr += " + " + aNode.getAttribute("y");
                }
                String rot = assem.getAttribute("rotation");
                if (rot.trim().isEmpty()) {
                    rot = "0";
                }
                try {
                    new Attachment2D_v5(parent, oldThing, xStr, yStr, rot, p); //assuming no versioning
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "thing2D", "importV1", "Failed to attach " + assem.getAttribute("name"));
                }
            }
        }

        return oldThing;
    }

    /**
     * Copies each text node into the description, so with several text nodes the last one is kept.
     */
    public static void importDescriptionV1(Thing_v6 a, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                a.setDescription(n.getNodeValue());
            }
        }
    }

    /**
     * Same pattern as importDescriptionV1, for the manufacturer.
     */
    public static void importManufacturerV1(Thing_v6 a, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                a.setManufacturer(n.getNodeValue());
            }
        }
    }

    /**
     * Same pattern, for the manufacturer part URL.
     */
    public static void importManufacturerPartUrlV1(Thing_v6 a, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                a.setManufacturerPartUrl(n.getNodeValue());
            }
        }
    }

    /**
     * Same pattern, for the part number.
     */
    public static void importPartNumV1(Thing_v6 a, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                a.setPartnumber(n.getNodeValue());
            }
        }
    }

    /**
     * Passes each Cutouts, Constructions, Silkscreens or Exclusions section to importPathV1. A bad
     * formula in one section is logged at debug level and the other sections are still imported.
     */
    public static void importComponentsV1(Thing2D_v5 parent, Element doc, Parser parser) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        List<Thing2D_v5> childs = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Cutouts")) {
                try {
                    importPathV1(parent, (Element) n, parser);
                } catch (BadFormulaException ex) {
                    // The empty anonymous class exists only to look up the name of the enclosing
                    // method for the log entry.
                    Logger.getInstance().addEntry("debug", "thing2D", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad Cutout import");
                }
            } else if (n.getNodeName().equalsIgnoreCase("Constructions")) {
                try {
                    importPathV1(parent, (Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("debug", "thing2D", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad Construction Import");
                }
            } else if (n.getNodeName().equalsIgnoreCase("Silkscreens")) {
                try {
                    importPathV1(parent, (Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("debug", "thing2D", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad silkscreen import");
                }
            } else if (n.getNodeName().equalsIgnoreCase("Exclusions")) {
                try {
                    importPathV1(parent, (Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("debug", "thing2D", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad exclusion zone import");
                }
            }
        }
    }

    /**
     * Sets the parent's path from each shape element, so a later shape replaces an earlier one.
     * Only a Rectangle gives a rotation; otherwise the returned rotation stays 0.
     */
    public static Value importPathsV1(Thing2D_v5 parent, Element doc, Parser parser) throws BadFormulaException {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Value rotation = new Value(0.0, parser);
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);

            if (n.getNodeName().equalsIgnoreCase("Rectangle")) {
                Rectangle_v5 r = Rectangle_v5.importV1((Element) n, parser);
                parent.setPath(r);
                rotation = new Value(r.getRot(), parser);
            } else if (n.getNodeName().equalsIgnoreCase("Circle")) {
                Circle_v5 c = Circle_v5.importV1((Element) n, parser);
                parent.setPath(c);
            } else if (n.getNodeName().equalsIgnoreCase("ClosedPath")) {
                CompositePath_v5 cp = CompositePath_v5.importV1((Element) n, parser);
                parent.setPath(cp);
            }
        }
        return rotation;
    }

    /**
     * Each Cutout, Construction, Silkscreen or Exclusion element becomes a new child thing named
     * after its type, holding one shape. It is attached at the element's OriginX and OriginY.
     */
    public static void importPathV1(Thing2D_v5 parent, Element doc, Parser parser) throws BadFormulaException {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Element el = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            Thing2D_v5.PATH_TYPE type = null;
            if (n.getNodeName().equalsIgnoreCase("Cutout")) {
                type = Thing2D_v5.PATH_TYPE.CUTOUT;
            } else if (n.getNodeName().equalsIgnoreCase("Construction")) {
                type = Thing2D_v5.PATH_TYPE.CONSTRUCT;
            } else if (n.getNodeName().equalsIgnoreCase("Silkscreen")) {
                type = Thing2D_v5.PATH_TYPE.SILKSCREEN;
            } else if (n.getNodeName().equalsIgnoreCase("Exclusion")) {
                type = Thing2D_v5.PATH_TYPE.EXCLUSION;
            }
            if (type != null) {
                el = (Element) n;
                Thing2D_v5 cut = new Thing2D_v5(type.toString(), parser);
                cut.setType(type);
                Value rVal = importPathsV1(cut, (Element) n, parser); //if versions differ we should do a conversion
                String rot = el.getAttribute("rotation");
                if (rot.trim().isEmpty()) {
                    rot = "0";
                }
                // The element rotation is added to the shape rotation whenever it is non-zero.
                if (!rot.equals("0")) {
                    // The element rotation is combined with the shape rotation through Value.add,
                    // so a rectangle turned by its own angle is turned further by the element's
                    // angle.
                    rVal = rVal.add(rot);
                }
                new Attachment2D_v5(parent, cut, el.getAttribute("OriginX"), el.getAttribute("OriginY"), rVal.getValStr(), parser); //assuming no versioning
            }
        }
    }

    /**
     * A version 2 element with a partNum becomes a Thing2D_v6 reference holding only the part
     * number and a null name; no library lookup is made. Any other element is imported in full as
     * a Thing2D_v5, fixed up for bitmaps and text, and then upgraded.
     */
    public static Thing2D_v6 importV2(Thing2D_v6 parent, Element assem, Parser p, boolean summary) {
        Thing2D_v5 oldThing = null;
        Thing2D_v6 newThing = null;

        if (assem.hasAttribute("partNum")) {
            newThing = new Thing2D_v6();
            newThing.setPartnumber(assem.getAttribute("partNum"));
            newThing.setName(null);

            Thing3D_v6.importIsTemplate(newThing, assem);

            if (newThing.isTemplate()) {
                for (Thing2D_v6 t : newThing.getAllChildren()) {
                    t.setTemplate(true);
                }
            }

            // A thing with its own parameters keeps its parser and links it under p; a thing
            // without parameters simply uses p.
            if (!newThing.getParser().getParameterSet().isEmpty()) {
                newThing.getParser().setParent(p);
            } else {
                newThing.setParser(p, true);
            }

            // here we say we have to attach
            try {
                // If the existence formula does not parse, the failure is logged and existence is
                // set to the constant 1.0, so the thing stays visible.
                newThing.importExists(assem);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "thing2D", "importV2", "Failed to get existence of " + newThing.getName());
                Logger.getInstance().addEntry("minor", "thing2D", "importV2", ex.getMessage());
                newThing.setExist(new Value(1.0, newThing.getParser()));
            }
            if (assem.hasAttribute("onBottom")) {
                // Only the text "true", in any case, puts the thing on the bottom; any other value
                // means top, and a missing attribute means bottom.
                newThing.setOnBottom(assem.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                newThing.setOnBottom(true);
            }

            if (parent != null) {
                Attachment2D_v6 h = null;
                if (assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                    String rot = assem.getAttribute("rotation");
                    String OriginX = assem.getAttribute("OriginX");
                    String OriginY = assem.getAttribute("OriginY");
                    if (rot.trim().isEmpty()) {
                        rot = "0";
                    }
                    if (OriginX.trim().isEmpty()) {
                        OriginX = "0";
                    }
                    if (OriginY.trim().isEmpty()) {
                        OriginY = "0";
                    }
                    try {
                        h = new Attachment2D_v6(parent, newThing, OriginX, OriginY, rot, p); //assuming no versioning
                    } catch (BadFormulaException ex) {
                        Logger.getInstance().addEntry("minor", new Object() {
                        }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
                        }.getClass().getEnclosingMethod().getName(), "Failed to attach " + newThing.getName() + " to " + parent.getName());
                    }
                }
            }
        } else {
            NodeList nodes = assem.getChildNodes();
            Node n = null;
            Element paramsNode = null;
            Element flatsNode = null;
            Element descNode = null;
            Element manNode = null;
            Element pnNode = null;
            Element bNode = null;
            Element manPartUrlNode = null;


            // START_IMPORT
            String name = assem.getAttribute("name");
            oldThing = new Thing2D_v5(name);
            oldThing.importVerified(assem);


            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("parameters")) {
                    paramsNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("flats")) {
                    flatsNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("description")) {
                    descNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("manufacturer")) {
                    manNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                    bNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("partnumber")) {
                    pnNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("manufacturerPartUrl")) {
                    manPartUrlNode = (Element) n;
                }
            }

            Thing3D_v6.importIsTemplate(oldThing, assem);

            Parser parser;
            // Parameters are read only for template things. If they match the outer parser, p is
            // shared instead of keeping a duplicate parser.
            if (paramsNode != null && oldThing.isTemplate()) {
                Parser tmpParser = Parser.importV2(paramsNode, p); //if versions differ we should do a conversion
                if (tmpParser.equivalent(p)) {
                    parser = p;
                } else {
                    parser = tmpParser;
                }
            } else {
                parser = p;
            }
            oldThing.setParser(parser, true);

            // The color attribute is read whatever the type.
            oldThing.importColorV2(assem);

            if (descNode != null) {
                Thing3D_v6.importDescriptionV2(oldThing, descNode); //assuming no versioning
            }
            if (pnNode != null) {
                Thing3D_v6.importPartNumV2(oldThing, pnNode); //assuming no versioning
            }
            if (manNode != null) {
                Thing3D_v6.importManufacturerV2(oldThing, manNode); //assuming no versioning
            }
            if (manPartUrlNode != null) {
                Thing3D_v6.importManufacturerPartUrlV2(oldThing, manPartUrlNode);  //assuming no versioning
            }

            // Each bound falls back on its own when it fails to parse: width and height to 1, x
            // and y to 0.
            if (bNode != null) {
                try {
                    oldThing.setWidth(new Value(bNode.getAttribute("width"), parser));      //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.setWidth(new Value(1.0, parser));
                }
                try {
                    oldThing.setHeight(new Value(bNode.getAttribute("height"), parser));    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.setHeight(new Value(1.0, parser));
                }
                try {
                    oldThing.setX(new Value(bNode.getAttribute("x"), parser));    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.setX(new Value(0.0, parser));
                }
                try {
                    oldThing.setY(new Value(bNode.getAttribute("y"), parser));    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.setY(new Value(0.0, parser));
                }
            }

            // In summary mode the flats, and so all children and paths, are skipped.
            if (!summary && flatsNode != null) {
                importFlatsV2(oldThing, flatsNode, parser);
                // END_IMPORT
            }

            // here we say we have to attach
            try {
                oldThing.importExists(assem);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "thing2D", "importV2", "Failed to get existence of " + oldThing.getName());
                Logger.getInstance().addEntry("minor", "thing2D", "importV2", ex.getMessage());
                oldThing.setExist(new Value(1.0, oldThing.getParser()));
            }
            if (assem.hasAttribute("onBottom")) {
                oldThing.setOnBottom(assem.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                oldThing.setOnBottom(true);
            }

            if (parent != null) {
                Attachment2D_v5 h = null;
                if (assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                    String rot = assem.getAttribute("rotation");
                    String OriginX = assem.getAttribute("OriginX");
                    String OriginY = assem.getAttribute("OriginY");
                    if (rot.trim().isEmpty()) {
                        rot = "0";
                    }
                    if (OriginX.trim().isEmpty()) {
                        OriginX = "0";
                    }
                    if (OriginY.trim().isEmpty()) {
                        OriginY = "0";
                    }
                    try {
                        // The v5 attachment has no parent. It only records the location and
                        // rotation on oldThing, because the real parent is a v6 object. The values
                        // are carried over to an Attachment2D_v6 after the upgrade.
                        h = new Attachment2D_v5(null, oldThing, OriginX, OriginY, rot, p); //assuming no versioning
                    } catch (BadFormulaException ex) {
                        Logger.getInstance().addEntry("minor", new Object() {
                        }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
                        }.getClass().getEnclosingMethod().getName(), "Failed to attach " + oldThing.getName() + " to " + parent.getName());
                    }
                }
            }

            // Turns bitmap and text paths into their own thing types, using the face's mirroring
            // when there is one.
            if (parent != null && parent.getContainingFace() != null) {
                oldThing = Thing2D_v5.fixPathsForFace(oldThing, parent.getContainingFace());
            } else {
                oldThing = Thing2D_v5.fixPathsForFace(oldThing, null);
            }

            newThing = Thing2D_v6.upgradeFromV5(oldThing);

            if (parent != null && oldThing.getAttach2D() != null) {
                Attachment2D_v5 a = oldThing.getAttach2D();
                try {
                    // Re-creates the attachment on the upgraded thing from the formula strings of
                    // the temporary v5 attachment.
                    new Attachment2D_v6(parent, newThing, a.getLocation().getX().getValStr(), a.getLocation().getY().getValStr(), a.getRotCCW().getValStr(), p); //assuming no versioning
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", new Object() {
                    }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Failed to attach " + newThing.getName() + " to " + parent.getName());
                }
            }

        }

        return newThing;
    }

    /**
     * Keeps everything as Thing2D_v5. A partNum element is copied from the parts library; if the
     * part cannot be found, an empty placeholder with that part number and a null name is used
     * instead.
     */
    public static Thing2D_v5 importV2Old(Thing2D_v5 parent, Element assem, Parser p, boolean summary) {
        Thing2D_v5 oldThing = null;
        if (assem.hasAttribute("partNum")) {
            PartsManager pm = PartsManager.Instance();
            FileTreeNode m = null;
            m = pm.getItemByPartNum(assem.getAttribute("partNum"));
            if (m != null && m instanceof FileTreeItem) {
                Thing_v6 t = ((FileTreeItem) m).getOldItemCopy();
                if (t instanceof Thing2D_v5) {
                    oldThing = (Thing2D_v5) t;
                }
            }
            if (oldThing == null) {
                Logger.getInstance().addEntry("debug", "thing2D", "importV2", "Unable to find part " + assem.getAttribute("partNum"));
                oldThing = new Thing2D_v5();
                oldThing.setPartnumber(assem.getAttribute("partNum"));
                oldThing.setName(null);
            }

            Thing3D_v6.importIsTemplate(oldThing, assem);

            // A template part marks every descendant as a template, so their shapes are skipped by
            // the real-feature checks.
            if (oldThing.isTemplate()) {
                for (Thing2D_v5 t : oldThing.getAllChildren()) {
                    t.setTemplate(true);
                }
            }

            if (!oldThing.getParser().getParameterSet().isEmpty()) {
                oldThing.getParser().setParent(p);
            } else {
                oldThing.setParser(p, true);
            }

            // here we say we have to attach
            try {
                oldThing.importExists(assem);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "thing2D", "importV2", "Failed to get existence of " + oldThing.getName());
                Logger.getInstance().addEntry("minor", "thing2D", "importV2", ex.getMessage());
                oldThing.setExist(new Value(1.0, oldThing.getParser()));
            }
            if (assem.hasAttribute("onBottom")) {
                oldThing.setOnBottom(assem.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                oldThing.setOnBottom(true);
            }

            if (parent != null && assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                String rot = assem.getAttribute("rotation");
                String OriginX = assem.getAttribute("OriginX");
                String OriginY = assem.getAttribute("OriginY");
                if (rot.trim().isEmpty()) {
                    rot = "0";
                }
                if (OriginX.trim().isEmpty()) {
                    OriginX = "0";
                }
                if (OriginY.trim().isEmpty()) {
                    OriginY = "0";
                }
                try {
                    new Attachment2D_v5(parent, oldThing, OriginX, OriginY, rot, p); //assuming no versioning
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", new Object() {
                    }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Failed to attach " + oldThing.getName() + " to " + parent.getName());
                }
            }
        } else {
            NodeList nodes = assem.getChildNodes();
            Node n = null;
            Element paramsNode = null;
            Element flatsNode = null;
            Element descNode = null;
            Element manNode = null;
            Element pnNode = null;
            Element bNode = null;
            Element manPartUrlNode = null;


            // START_IMPORT
            String name = assem.getAttribute("name");
            // Without a partNum the thing is built in full from the element, in the same order as
            // importV2.
            oldThing = new Thing2D_v5(name);
            oldThing.importVerified(assem);


            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("parameters")) {
                    paramsNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("flats")) {
                    flatsNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("description")) {
                    descNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("manufacturer")) {
                    manNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                    bNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("partnumber")) {
                    pnNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("manufacturerPartUrl")) {
                    manPartUrlNode = (Element) n;
                }
            }

            Thing3D_v6.importIsTemplate(oldThing, assem);

            Parser parser;
            if (paramsNode != null && oldThing.isTemplate()) {
                Parser tmpParser = Parser.importV2(paramsNode, p); //if versions differ we should do a conversion
                if (tmpParser.equivalent(p)) {
                    parser = p;
                } else {
                    parser = tmpParser;
                }
            } else {
                parser = p;
            }
            oldThing.setParser(parser, true);

            oldThing.importColorV2(assem);

            if (descNode != null) {
                Thing3D_v6.importDescriptionV2(oldThing, descNode); //assuming no versioning
            }
            if (pnNode != null) {
                Thing3D_v6.importPartNumV2(oldThing, pnNode); //assuming no versioning
            }
            if (manNode != null) {
                Thing3D_v6.importManufacturerV2(oldThing, manNode); //assuming no versioning
            }
            if (manPartUrlNode != null) {
                Thing3D_v6.importManufacturerPartUrlV2(oldThing, manPartUrlNode);  //assuming no versioning
            }

            if (bNode != null) {
                try {
                    oldThing.setWidth(new Value(bNode.getAttribute("width"), parser));      //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.setWidth(new Value(1.0, parser));
                }
                try {
                    oldThing.setHeight(new Value(bNode.getAttribute("height"), parser));    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.setHeight(new Value(1.0, parser));
                }
                try {
                    oldThing.setX(new Value(bNode.getAttribute("x"), parser));    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.setX(new Value(0.0, parser));
                }
                try {
                    oldThing.setY(new Value(bNode.getAttribute("y"), parser));    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.setY(new Value(0.0, parser));
                }
            }

            if (!summary && flatsNode != null) {
                importFlatsV2(oldThing, flatsNode, parser);
                // END_IMPORT
            }

            // here we say we have to attach
            try {
                oldThing.importExists(assem);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "thing2D", "importV2", "Failed to get existence of " + oldThing.getName());
                Logger.getInstance().addEntry("minor", "thing2D", "importV2", ex.getMessage());
                oldThing.setExist(new Value(1.0, oldThing.getParser()));
            }
            if (assem.hasAttribute("onBottom")) {
                oldThing.setOnBottom(assem.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                oldThing.setOnBottom(true);
            }

            if (parent != null) {
                Attachment2D_v5 h = null;
                if (assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                    String rot = assem.getAttribute("rotation");
                    String OriginX = assem.getAttribute("OriginX");
                    String OriginY = assem.getAttribute("OriginY");
                    if (rot.trim().isEmpty()) {
                        rot = "0";
                    }
                    if (OriginX.trim().isEmpty()) {
                        OriginX = "0";
                    }
                    if (OriginY.trim().isEmpty()) {
                        OriginY = "0";
                    }
                    try {
                        // Here the parent is a Thing2D_v5, so the attachment links the thing into
                        // the parent's list at once.
                        h = new Attachment2D_v5(parent, oldThing, OriginX, OriginY, rot, p); //assuming no versioning
                    } catch (BadFormulaException ex) {
                        Logger.getInstance().addEntry("minor", new Object() {
                        }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
                        }.getClass().getEnclosingMethod().getName(), "Failed to attach " + oldThing.getName() + " to " + parent.getName());
                    }
                }
            }

            if (parent != null && parent.getContainingFace() != null) {
                oldThing = Thing2D_v5.fixPathsForFace(oldThing, parent.getContainingFace());
            } else {
                oldThing = Thing2D_v5.fixPathsForFace(oldThing, null);
            }

        }

        return oldThing;
    }

    /**
     * Replaces any existing color with a new SilkColor built from the attribute.
     */
    public void importColorV2(Element e) {
        this.color = new SilkColor(e.getAttribute("color"), getParser());
    }

    /**
     * Looks for a bitmapStrs element among the siblings of doc, not among its children. It returns
     * null when there is none, and the last one found wins.
     */
    public static BitmapMap importAllBitmap(Element doc) {
        BitmapMap bitmapMap = null;

        NodeList nodes = doc.getParentNode().getChildNodes();
        Node n = null;
        Element bitmapStrsNode = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("bitmapStrs")) {
                bitmapStrsNode = (Element) n;
            }
        }
        if (bitmapStrsNode != null) {
            if (bitmapMap == null) {
                bitmapMap = new BitmapMap();
            }
            bitmapMap.importBitmaps(bitmapStrsNode, bitmapMap);
        }
        return bitmapMap;
    }

    /**
     * Sets the type only while it is still null. The attribute is upper-cased first, and a name
     * that is not a PATH_TYPE makes valueOf throw IllegalArgumentException.
     */
    public void importTypeV2(Element e) {
        if (this.type == null && e.hasAttribute("type")) {
            this.type = Thing2D_v5.PATH_TYPE.valueOf(e.getAttribute("type").toUpperCase());
        }
    }

    /**
     * Nested Thing2D, PEM and Footprint elements go to their own importers, which attach them to
     * parent. Any other element is a bare path. The first bare path goes into parent itself as
     * long as parent has no children. A second one pushes parent's path down into a copy attached
     * as a child, turns parent into a group, and gets a new child of its own. Every later path
     * also gets a new child.
     */
    public static void importFlatsV2(Thing2D_v5 parent, Element doc, Parser parser) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        BitmapMap bitmapMap = Thing2D_v5.importAllBitmap(doc);
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Thing2D")) // Assemblies
            {
                Thing2D_v5.importVOld(parent, (Element) n, parser, false, 2);
            } else if (n.getNodeName().equalsIgnoreCase("PEM")) {
                PEM_v5.importVOld(parent, (Element) n, parser, 2);
            } else if (n.getNodeName().equalsIgnoreCase("Footprint")) {
                Footprint_v5.importVOld(parent, (Element) n, parser, false, 2);
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {
                if (parent.getPath() != null) {
                    Thing2D_v5 child = parent.copy();
                    // The copy gets a fresh random ID so it is not the same thing as parent in
                    // ID-based checks.
                    child.setID(UUID.randomUUID().toString());
                    new Attachment2D_v5(parent, child, 0.0, 0.0, 0.0, parent.getParser());
                    // Clearing path, type and color turns parent into a group node.
                    parent.setPath(null);
                    parent.setType(null);
                    parent.setSilkColor(null);
                }

                if (parent.hasChildren()) {
                    Thing2D_v5 newChild = new Thing2D_v5();
                    newChild.setParser(parser, true);
                    new Attachment2D_v5(parent, newChild, 0.0, 0.0, 0.0, parent.getParser());
                    PathObject_v5.importV2(newChild, (Element) n, bitmapMap, parser);
                } else {
                    PathObject_v5.importV2(parent, (Element) n, bitmapMap, parser);
                }
            }
        }
        // Removes duplicate attachments when the file comes from the creator version that Config
        // reports.
        parent.removeDuplicatesFrom4_2_11();
    }

    /**
     * A partNum element becomes a placeholder Thing2D_v6 that is verified and named from the
     * element, without a library lookup. Other elements are built as Thing2D_v5, fixed up,
     * upgraded and re-attached.
     */
    public static Thing2D_v6 importV3(Thing2D_v6 parent, Element assem, Parser p, boolean summary) {
        Thing2D_v5 oldThing = null;
        Thing2D_v6 newThing = null;

        int rev = 10000;
        NodeList nodes = assem.getChildNodes();
        Node n = null;
        Element paramsNode = null;
        Element flatsNode = null;
        Element bNode = null;
        Element notesEl = null;


        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("parameters")) {
                paramsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("flats")) {
                flatsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                bNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        if (assem.hasAttribute("partNum")) {
            Logger.getInstance().addEntry("debug", "thing2D", "importV3", "Unable to find part " + assem.getAttribute("partNum"));
            newThing = new Thing2D_v6();
            newThing.setPartnumber(assem.getAttribute("partNum"));
            newThing.setName(assem.getAttribute("name"));
            newThing.setPlaceholder(true);
            newThing.setVerified(true);

            Thing3D_v6.importIsTemplate(newThing, assem);

            if (newThing.isTemplate()) {
                for (Thing2D_v6 t : newThing.getAllChildren()) {
                    t.setTemplate(true);
                }
            }

            if (!newThing.getParser().getParameterSet().isEmpty()) {
                newThing.getParser().setParent(p);
            } else {
                newThing.setParser(p, true);
            }

            // here we say we have to attach
            try {
                newThing.importExists(assem);
            } catch (BadFormulaException ex) {
                // Unlike version 2, an existence formula that fails to parse leaves existence null
                // instead of 1.0.
                newThing.setExist(null);
            }
            if (assem.hasAttribute("onBottom")) {
                newThing.setOnBottom(assem.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                newThing.setOnBottom(true);
            }

            if (notesEl != null) {
                // Notes are attached to the placeholder before it is attached to the parent.
                Thing2D_v6.importNotesV3(newThing, notesEl);
            }

            if (parent != null) {
                Attachment2D_v6 h = null;
                if (assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                    String rot = assem.getAttribute("rotation");
                    String OriginX = assem.getAttribute("OriginX");
                    String OriginY = assem.getAttribute("OriginY");
                    if (rot.trim().isEmpty()) {
                        rot = "0";
                    }
                    if (OriginX.trim().isEmpty()) {
                        OriginX = "0";
                    }
                    if (OriginY.trim().isEmpty()) {
                        OriginY = "0";
                    }
                    try {
                        h = new Attachment2D_v6(parent, newThing, OriginX, OriginY, rot, p);
                    } catch (BadFormulaException ex) {
                        Logger.getInstance().addEntry("minor", "thing2D", "importV3", "Failed to attach " + newThing.getName() + " to " + parent.getName());
                    }
                }
            }

        } else {
            // START_IMPORT
            String name = assem.getAttribute("name");
            oldThing = new Thing2D_v5(name);

            Thing3D_v6.importIsTemplate(oldThing, assem);

            Parser parser;
            if (paramsNode != null && oldThing.isTemplate()) {
                Parser tmpParser = Parser.importV3(paramsNode, p); //if versions differ we should do a conversion
                if (tmpParser.equivalent(p)) {
                    parser = p;
                } else {
                    parser = tmpParser;
                }
            } else {
                parser = p;
            }
            oldThing.setParser(parser, true);

            Thing3D_v6.importHelperV3(oldThing, assem);

            if (bNode != null) {
                try {
                    oldThing.Width = new Value(bNode.getAttribute("width"), parser);      //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Width = new Value(1.0, parser);
                }
                try {
                    oldThing.Height = new Value(bNode.getAttribute("height"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Height = new Value(1.0, parser);
                }
                try {
                    oldThing.X = new Value(bNode.getAttribute("x"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.X = new Value(0.0, parser);
                }
                try {
                    oldThing.Y = new Value(bNode.getAttribute("y"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Y = new Value(0.0, parser);
                }
            }

            // The verified flag is read after the bounds and before the flats are imported.
            oldThing.importVerified(assem);

            if (!summary && flatsNode != null) {
                importFlatsV3(oldThing, flatsNode, parser);
                // END_IMPORT
            }

            // here we say we have to attach
            try {
                oldThing.importExists(assem);
            } catch (BadFormulaException ex) {
                oldThing.setExist(null);
            }
            Thing3D_v6.importIsTemplate(oldThing, assem);

            if (assem.hasAttribute("onBottom")) {
                // Sets the field directly, so unlike setOnBottom the children keep the side they
                // were imported with.
                oldThing.onBottom = assem.getAttribute("onBottom").equalsIgnoreCase("true");
            } else {
                oldThing.onBottom = true;
            }
            if (notesEl != null) {
                importNotesV3(oldThing, notesEl);
            }

            if (parent != null) {
                Attachment2D_v5 h = null;
                if (assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                    String rot = assem.getAttribute("rotation");
                    String OriginX = assem.getAttribute("OriginX");
                    String OriginY = assem.getAttribute("OriginY");
                    if (rot.trim().isEmpty()) {
                        rot = "0";
                    }
                    if (OriginX.trim().isEmpty()) {
                        OriginX = "0";
                    }
                    if (OriginY.trim().isEmpty()) {
                        OriginY = "0";
                    }
                    try {
                        // Same temporary parentless v5 attachment as in importV2; the upgraded
                        // thing gets the real attachment below.
                        h = new Attachment2D_v5(null, oldThing, OriginX, OriginY, rot, p); //assuming no versioning
                    } catch (BadFormulaException ex) {
                        Logger.getInstance().addEntry("minor", "thing2D", "importV3", "Failed to attach " + oldThing.getName() + " to " + parent.getName());
                    }
                }
            }

            if (parent != null && parent.getContainingFace() != null) {
                oldThing = Thing2D_v5.fixPathsForFace(oldThing, parent.getContainingFace());
            } else {
                oldThing = Thing2D_v5.fixPathsForFace(oldThing, null);
            }

            newThing = Thing2D_v6.upgradeFromV5(oldThing);

            if (parent != null && oldThing.getAttach2D() != null) {
                Attachment2D_v5 a = oldThing.getAttach2D();
                try {
                    new Attachment2D_v6(parent, newThing, a.getLocation().getX().getValStr(), a.getLocation().getY().getValStr(), a.getRotCCW().getValStr(), p); //assuming no versioning
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", new Object() {
                    }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Failed to attach " + newThing.getName() + " to " + parent.getName());
                }
            }
        }

        return newThing;
    }

    /**
     * Like importV3 but stays Thing2D_v5. A partNum is looked up in the parts library; a copy that
     * is found is mirrored to match the parent's face. A part that is not found becomes a named
     * placeholder.
     */
    public static Thing2D_v5 importV3Old(Thing2D_v5 parent, Element assem, Parser p, boolean summary) {
        Thing2D_v5 oldThing = null;

        int rev = 10000;
        NodeList nodes = assem.getChildNodes();
        Node n = null;
        Element paramsNode = null;
        Element flatsNode = null;
        Element bNode = null;
        Element notesEl = null;


        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("parameters")) {
                paramsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("flats")) {
                flatsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                bNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        if (assem.hasAttribute("partNum")) {
            PartsManager pm = PartsManager.Instance();
            FileTreeNode m = null;
            m = pm.getItemByPartNum(assem.getAttribute("partNum"));
            if (m != null && m instanceof FileTreeItem) {
                Thing_v6 t = ((FileTreeItem) m).getOldItemCopy();
                if (t instanceof Thing2D_v5) {
                    oldThing = (Thing2D_v5) t;
                    if (assem.hasAttribute("revision")) {
                        rev = Integer.parseInt(assem.getAttribute("revision"));
                    } else {
                        rev = 1;
                    }
                }
            }
            if (oldThing == null) {
                Logger.getInstance().addEntry("debug", "thing2D", "importV3", "Unable to find part " + assem.getAttribute("partNum"));
                oldThing = new Thing2D_v5();
                oldThing.setPartnumber(assem.getAttribute("partNum"));
                oldThing.setName(assem.getAttribute("name"));
                oldThing.setPlaceholder(true);
            } else {
                // Expects a non-null parent when the library part is found. The copy is mirrored
                // once for each mirrored axis of the parent's direct face.
                if (parent.getDirectParentFace() != null && parent.getDirectParentFace() instanceof Face_v6) {
                    Face_v6 f = parent.getDirectParentFace();
                    if (f.isReflectX()) {
                        oldThing.reflectX();
                    }
                    if (f.isReflectY()) {
                        oldThing.reflectY();
                    }
                }
            }
            // Placeholders and found parts alike are marked verified.
            oldThing.setVerified(true);

            Thing3D_v6.importIsTemplate(oldThing, assem);

            if (oldThing.isTemplate()) {
                for (Thing2D_v5 t : oldThing.getAllChildren()) {
                    t.setTemplate(true);
                }
            }

            if (!oldThing.getParser().getParameterSet().isEmpty()) {
                oldThing.getParser().setParent(p);
            } else {
                oldThing.setParser(p, true);
            }

            // here we say we have to attach
            try {
                oldThing.importExists(assem);
            } catch (BadFormulaException ex) {
                oldThing.setExist(null);
            }
            if (assem.hasAttribute("onBottom")) {
                oldThing.setOnBottom(assem.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                oldThing.setOnBottom(true);
            }

            if (notesEl != null) {
                importNotesV3(oldThing, notesEl);
            }

            if (parent != null && assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                String rot = assem.getAttribute("rotation");
                String OriginX = assem.getAttribute("OriginX");
                String OriginY = assem.getAttribute("OriginY");
                if (rot.trim().isEmpty()) {
                    rot = "0";
                }
                if (OriginX.trim().isEmpty()) {
                    OriginX = "0";
                }
                if (OriginY.trim().isEmpty()) {
                    OriginY = "0";
                }
                try {
                    new Attachment2D_v5(parent, oldThing, OriginX, OriginY, rot, p); //assuming no versioning
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "thing2D", "importV3", "Failed to attach " + oldThing.getName() + " to " + parent.getName());
                }
            }
        } else {
            // START_IMPORT
            String name = assem.getAttribute("name");
            oldThing = new Thing2D_v5(name);

            Thing3D_v6.importIsTemplate(oldThing, assem);

            Parser parser;
            if (paramsNode != null && oldThing.isTemplate()) {
                Parser tmpParser = Parser.importV3(paramsNode, p); //if versions differ we should do a conversion
                if (tmpParser.equivalent(p)) {
                    parser = p;
                } else {
                    parser = tmpParser;
                }
            } else {
                parser = p;
            }
            oldThing.setParser(parser, true);

            Thing3D_v6.importHelperV3(oldThing, assem);


            if (bNode != null) {
                try {
                    oldThing.Width = new Value(bNode.getAttribute("width"), parser);      //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Width = new Value(1.0, parser);
                }
                try {
                    oldThing.Height = new Value(bNode.getAttribute("height"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Height = new Value(1.0, parser);
                }
                try {
                    oldThing.X = new Value(bNode.getAttribute("x"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.X = new Value(0.0, parser);
                }
                try {
                    oldThing.Y = new Value(bNode.getAttribute("y"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Y = new Value(0.0, parser);
                }
            }

            oldThing.importVerified(assem);

            if (!summary && flatsNode != null) {
                importFlatsV3(oldThing, flatsNode, parser);
                // END_IMPORT
            }

            // here we say we have to attach
            try {
                oldThing.importExists(assem);
            } catch (BadFormulaException ex) {
                oldThing.setExist(null);
            }
            if (assem.hasAttribute("onBottom")) {
                oldThing.onBottom = assem.getAttribute("onBottom").equalsIgnoreCase("true");
            } else {
                oldThing.onBottom = true;
            }
            if (notesEl != null) {
                importNotesV3(oldThing, notesEl);
            }

            if (parent != null) {
                Attachment2D_v5 h = null;
                if (assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                    String rot = assem.getAttribute("rotation");
                    String OriginX = assem.getAttribute("OriginX");
                    String OriginY = assem.getAttribute("OriginY");
                    if (rot.trim().isEmpty()) {
                        rot = "0";
                    }
                    if (OriginX.trim().isEmpty()) {
                        OriginX = "0";
                    }
                    if (OriginY.trim().isEmpty()) {
                        OriginY = "0";
                    }
                    try {
                        h = new Attachment2D_v5(parent, oldThing, OriginX, OriginY, rot, p); //assuming no versioning
                    } catch (BadFormulaException ex) {
                        Logger.getInstance().addEntry("minor", "thing2D", "importV3", "Failed to attach " + oldThing.getName() + " to " + parent.getName());
                    }
                }
            }

            if (parent != null && parent.getContainingFace() != null) {
                oldThing = Thing2D_v5.fixPathsForFace(oldThing, parent.getContainingFace());
            } else {
                oldThing = Thing2D_v5.fixPathsForFace(oldThing, null);
            }

        }

        return oldThing;
    }

    /*
     * turns bitmap and text paths into their own Bitmap_v5 and Text2D_v5 things.
     */
    private static Thing2D_v5 fixPathsForFace(Thing2D_v5 main, Face_v6 f) {
        if (main.path != null) {
            if (main.path instanceof Bitmap_V3) {
                Bitmap_v5 b = new Bitmap_v5(main, (Bitmap_V3) main.path);
                main.getAttach2D().copyTo(main.getAttach2D().getParent(), b);
                main.removeFromParent();
                b.setPath(null);
                if (f != null) {
                    if (f.isReflectX()) {
                        Value x = b.getAttach2D().getLocation().getX();
                        // A face mirrored in x moves the bitmap's location by its width: x = 1.0
                        // with width 0.5 becomes 1.5. setValStr replaces any formula with the
                        // number.
                        x.setValStr(x.getVal() + b.getWidth().getVal());
                    }
                    if (f.isReflectY()) {
                        // Same shift in y, by the height, for a face mirrored in y.
                        Value y = b.getAttach2D().getLocation().getY();
                        y.setValStr(y.getVal() + b.getHeight().getVal());
                    }
                }
                main = b;
            } else if (main.path instanceof TextPath_V3) {
                Text2D_v5 t = new Text2D_v5(main, (TextPath_V3) main.path);
                main.getAttach2D().copyTo(main.getAttach2D().getParent(), t);
                main.removeFromParent();
                t.setPath(null);
                if (f != null) {
                    if (f.isReflectX()) {
                        Value x = t.getAttach2D().getLocation().getX();
                        x.setValStr(x.getVal() + t.getWidth().getVal());
                    }
                    if (f.isReflectY()) {
                        Value y = t.getAttach2D().getLocation().getY();
                        y.setValStr(y.getVal() + t.getHeight().getVal());
                    }
                }
                main = t;
            }
        }

        // Children are visited from a separate list, so replacing a child inside the parent during
        // the loop does not disturb it; the returned replacement is not needed here.
        for (Thing2D_v5 child : main.getChildren()) {
            Thing2D_v5.fixPathsForFace(child, f);
        }


        return main;
    }

    /**
     * Keeps an existing color and only creates one from the attribute when none is set.
     */
    public void importColorV3(Element e) {
        if (this.color == null) {
            this.color = new SilkColor(e.getAttribute("color"), getParser());
        }
    }

    /**
     * Reads the type only when it is still null and the attribute exists. Every other case,
     * including a thing whose type is already set, ends as CUTOUT. The attribute is not
     * upper-cased, so it must match the enum name exactly.
     */
    public void importTypeV3(Element e) {
        if (this.type == null && e.hasAttribute("type")) {
            this.type = Thing2D_v5.PATH_TYPE.valueOf(e.getAttribute("type"));
        } else {
            this.type = Thing2D_v5.PATH_TYPE.CUTOUT;
        }
    }

    /**
     * Unlike importAllBitmap, this looks for bitmapStrs among doc's own children.
     */
    public static BitmapMap importAllBitmap3(Element doc) {
        BitmapMap bitmapMap = null;

        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Element bitmapStrsNode = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("bitmapStrs")) {
                bitmapStrsNode = (Element) n;
            }
        }
        if (bitmapStrsNode != null) {
            if (bitmapMap == null) {
                bitmapMap = new BitmapMap();
            }
            bitmapMap.importBitmaps(bitmapStrsNode, bitmapMap);
        }
        return bitmapMap;
    }

    /**
     * Same push-down of bare paths into child things as importFlatsV2, but paths are read with
     * PathObject_v5.importV3.
     */
    public static void importFlatsV3(Thing2D_v5 parent, Element doc, Parser parser) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        BitmapMap bitmapMap = Thing2D_v5.importAllBitmap(doc);
        List<Thing2D_v5> childs = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Thing2D")) // Assemblies
            {
                Thing2D_v5.importVOld(parent, (Element) n, parser, false, 3);
            } else if (n.getNodeName().equalsIgnoreCase("PEM")) {
                PEM_v5.importVOld(parent, (Element) n, parser, 3);
            } else if (n.getNodeName().equalsIgnoreCase("Footprint")) {
                Footprint_v5.importVOld(parent, (Element) n, parser, false, 3);
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {

                if (parent.getPath() != null) {
                    Thing2D_v5 child = parent.copy();
                    child.setID(UUID.randomUUID().toString());
                    new Attachment2D_v5(parent, child, 0.0, 0.0, 0.0, parent.getParser());
                    parent.setPath(null);
                    parent.setType(null);
                    parent.setSilkColor(null);
                }

                if (parent.hasChildren()) {
                    Thing2D_v5 newChild = new Thing2D_v5();
                    newChild.setParser(parser, true);
                    new Attachment2D_v5(parent, newChild, 0.0, 0.0, 0.0, parent.getParser());
                    PathObject_v5.importV3(newChild, (Element) n, bitmapMap, parser);
                } else {
                    PathObject_v5.importV3(parent, (Element) n, bitmapMap, parser);
                }
            }
        }
        parent.removeDuplicatesFrom4_2_11();
    }

    /**
     * A bare path under a parent that already has a path is not pushed down into a child. Instead
     * a copy of parent is attached next to it, under parent's own parent with the same location
     * and rotation. The local parent then becomes that copy, so the caller's thing keeps its first
     * path and later paths go into the copy.
     */
    public static void importFlatsV4(Thing2D_v5 parent, Element doc, Parser parser) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Thing2D")) // Assemblies
            {
                Thing2D_v5.importVOld(parent, (Element) n, parser, false, 4);
            } else if (n.getNodeName().equalsIgnoreCase("PEM")) {
                PEM_v5.importVOld(parent, (Element) n, parser, 4);
            } else if (n.getNodeName().equalsIgnoreCase("Text2D")) {
                Text2D_v5.importVOld(parent, (Element) n, parser, false, 4);
            } else if (n.getNodeName().equalsIgnoreCase("Bitmap")) {
                Bitmap_v5.importVOld(parent, (Element) n, parser, false, 4);
            } else if (n.getNodeName().equalsIgnoreCase("Footprint")) {
                Footprint_v5.importVOld(parent, (Element) n, parser, false, 4);
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {

                if (parent.getPath() != null) {
                    Thing2D_v5 newParent = parent;
                    parent = newParent.copy();
                    parent.setID(UUID.randomUUID().toString());
                    // parent must already be attached, or getAttach2D() here is null.
                    new Attachment2D_v5(newParent.getAttach2D().getParent(), parent, newParent.getAttach2D().getLocation(), newParent.getAttach2D().getRotCCW());
                    parent.setPath(null);
                    parent.setType(null);
                    parent.setSilkColor(null);
                }

                PathObject_v5.importV4(parent, (Element) n, parser);
            }
        }
        // Duplicate removal runs on whatever parent refers to last, which is the copy if one was
        // made.
        parent.removeDuplicatesFrom4_2_11();
    }

    public static void importFlatsV5(Thing2D_v5 parent, Element doc, Parser parser) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Thing2D")) // Assemblies
            {
                Thing2D_v5.importVOld(parent, (Element) n, parser, false, 5);
            } else if (n.getNodeName().equalsIgnoreCase("PEM")) {
                PEM_v5.importVOld(parent, (Element) n, parser, 5);
            } else if (n.getNodeName().equalsIgnoreCase("Text2D")) {
                Text2D_v5.importVOld(parent, (Element) n, parser, false, 5);
            } else if (n.getNodeName().equalsIgnoreCase("Bitmap")) {
                Bitmap_v5.importVOld(parent, (Element) n, parser, false, 5);
            } else if (n.getNodeName().equalsIgnoreCase("Footprint")) {
                Footprint_v5.importVOld(parent, (Element) n, parser, false, 5);
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {

                if (parent.getPath() != null) {
                    Thing2D_v5 newParent = parent;
                    parent = newParent.copy();
                    parent.setID(UUID.randomUUID().toString());
                    new Attachment2D_v5(newParent.getAttach2D().getParent(), parent, newParent.getAttach2D().getLocation(), newParent.getAttach2D().getRotCCW());
                    parent.setPath(null);
                    parent.setType(null);
                    parent.setSilkColor(null);
                }

                PathObject_v5.importV5(parent, (Element) n, parser);
            }
        }
        parent.removeDuplicatesFrom4_2_11();
    }

    /**
     * Removes duplicate attachments when importing an assembly created by
     * version 4.2.11.
     */
    private void removeDuplicatesFrom4_2_11() {
        if (Config.Instance().isVersionCreatedAssemblyBeingImported("4.2.11")) {
            List<Attachment2D_v5> l = getAttachment2Ds();
            Attachment2D_v5 a, a0;
            int i = l.size(), j;
            // Compares each attachment, from the back, with every earlier one, and removes the
            // later one on the first match, so the first of each group survives: [A, B, A']
            // becomes [A, B]. The outer loop stops above index 0, since nothing comes before the
            // first entry.
            while (--i > 0) {
                a0 = l.get(i);
                j = i;
                while (--j >= 0) {
                    a = l.get(j);
                    if (a.duplicates(a0)) {
                        removeAttach2D(a0);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A partNum element becomes a placeholder Thing2D_v6 that is attached at once. Other elements
     * are built as Thing2D_v5, using the type attribute and the instance flats importer, then
     * upgraded and re-attached.
     */
    public static Thing2D_v6 importV4(Thing2D_v6 parent, Element assem, Parser p, boolean summary) {
        Thing2D_v5 oldThing = null;
        Thing2D_v6 newThing = null;

        int rev = 10000;
        NodeList nodes = assem.getChildNodes();
        Node n = null;
        Element paramsNode = null;
        Element flatsNode = null;
        Element bNode = null;
        Element notesEl = null;


        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("parameters")) {
                paramsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("flats")) {
                flatsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                bNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        if (assem.hasAttribute("partNum")) {

            newThing = new Thing2D_v6();
            newThing.setPartnumber(assem.getAttribute("partNum"));
            newThing.setName(assem.getAttribute("name"));
            newThing.setPlaceholder(true);
            newThing.setVerified(true);

            Thing3D_v6.importIsTemplate(newThing, assem);

            if (newThing.isTemplate()) {
                for (Thing2D_v6 t : newThing.getAllChildren()) {
                    t.setTemplate(true);
                }
            }

            if (!newThing.getParser().getParameterSet().isEmpty()) {
                newThing.getParser().setParent(p);
            } else {
                newThing.setParser(p, true);
            }

            // here we say we have to attach
            try {
                newThing.importExists(assem);
            } catch (BadFormulaException ex) {
                newThing.setExist(null);
            }
            if (assem.hasAttribute("onBottom")) {
                newThing.setOnBottom(assem.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                newThing.setOnBottom(true);
            }


            if (notesEl != null) {
                Thing2D_v6.importNotesV4(newThing, notesEl);
            }

            // then here we say we have to attach
            if (parent != null && assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                String rot = assem.getAttribute("rotation");
                String OriginX = assem.getAttribute("OriginX");
                String OriginY = assem.getAttribute("OriginY");
                if (rot.trim().isEmpty()) {
                    rot = "0";
                }
                if (OriginX.trim().isEmpty()) {
                    OriginX = "0";
                }
                if (OriginY.trim().isEmpty()) {
                    OriginY = "0";
                }
                try {
                    new Attachment2D_v6(parent, newThing, OriginX, OriginY, rot, p);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "Thing2D", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Failed to attach " + newThing.getName() + " to " + parent.getName());
                }
            }

        } else {
            // START_IMPORT
            String name = assem.getAttribute("name");
            oldThing = new Thing2D_v5(name);

            Thing3D_v6.importIsTemplate(oldThing, assem);

            Parser parser;
            if (paramsNode != null && oldThing.isTemplate()) {
                // Version 4 parameters are read with Parser.importV5.
                Parser tmpParser = Parser.importV5(paramsNode, p); //if versions differ we should do a conversion
                if (tmpParser.equivalent(p)) {
                    parser = p;
                } else {
                    parser = tmpParser;
                }
            } else {
                parser = p;
            }

            PATH_TYPE pathType = null;
            if (assem.hasAttribute("type")) {
                // Unlike version 2, the type attribute is not upper-cased, so it must match the
                // enum name exactly or valueOf throws.
                pathType = Thing2D_v5.PATH_TYPE.valueOf(assem.getAttribute("type"));
            }
            oldThing.setType(pathType);
            oldThing.setParser(parser, true);

            Thing3D_v6.importHelperV4(oldThing, assem);

            if (bNode != null) {
                try {
                    oldThing.Width = new Value(bNode.getAttribute("width"), parser);      //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Width = new Value(1.0, parser);
                }
                try {
                    oldThing.Height = new Value(bNode.getAttribute("height"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Height = new Value(1.0, parser);
                }
                try {
                    oldThing.X = new Value(bNode.getAttribute("x"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.X = new Value(0.0, parser);
                }
                try {
                    oldThing.Y = new Value(bNode.getAttribute("y"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Y = new Value(0.0, parser);
                }
            }

            oldThing.importVerified(assem);
            oldThing.importColorV4(assem);

            if (!summary && flatsNode != null) {
                // The instance importer reads children with this thing's parser, which was set
                // just above.
                oldThing.importFlatsV4(flatsNode);
            }

            // here we say we have to attach
            try {
                oldThing.importExists(assem);
            } catch (BadFormulaException ex) {
                oldThing.setExist(null);
            }
            Thing3D_v6.importIsTemplate(oldThing, assem);

            if (assem.hasAttribute("onBottom")) {
                oldThing.onBottom = assem.getAttribute("onBottom").equalsIgnoreCase("true");
            } else {
                oldThing.onBottom = true;
            }

            if (notesEl != null) {
                importNotesV4(oldThing, notesEl);
            }

            if (parent != null) {
                Attachment2D_v5 h = null;
                if (assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                    String rot = assem.getAttribute("rotation");
                    String OriginX = assem.getAttribute("OriginX");
                    String OriginY = assem.getAttribute("OriginY");
                    if (rot.trim().isEmpty()) {
                        rot = "0";
                    }
                    if (OriginX.trim().isEmpty()) {
                        OriginX = "0";
                    }
                    if (OriginY.trim().isEmpty()) {
                        OriginY = "0";
                    }
                    try {
                        h = new Attachment2D_v5(null, oldThing, OriginX, OriginY, rot, p);
                    } catch (BadFormulaException ex) {
                        Logger.getInstance().addEntry("minor", "Thing2D", new Object() {
                        }.getClass().getEnclosingMethod().getName(), "Failed to attach " + oldThing.getName() + " to " + parent.getName());
                    }
                }
            }

            // Upgraded after notes, side and existence are set on the v5 thing, so they are
            // carried into the Thing2D_v6.
            newThing = Thing2D_v6.upgradeFromV5(oldThing);

            if (parent != null && oldThing.getAttach2D() != null) {
                Attachment2D_v5 a = oldThing.getAttach2D();
                try {
                    new Attachment2D_v6(parent, newThing, a.getLocation().getX().getValStr(), a.getLocation().getY().getValStr(), a.getRotCCW().getValStr(), p); //assuming no versioning
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", new Object() {
                    }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Failed to attach " + newThing.getName() + " to " + parent.getName());
                }
            }

        }

        return newThing;
    }

    /**
     * Like importV4 but stays Thing2D_v5, with the library lookup and face mirroring of
     * importV3Old for partNum elements.
     */
    public static Thing2D_v5 importV4Old(Thing2D_v5 parent, Element assem, Parser p, boolean summary) {
        Thing2D_v5 oldThing = null;

        int rev = 10000;
        NodeList nodes = assem.getChildNodes();
        Node n = null;
        Element paramsNode = null;
        Element flatsNode = null;
        Element bNode = null;
        Element notesEl = null;


        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("parameters")) {
                paramsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("flats")) {
                flatsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                bNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        if (assem.hasAttribute("partNum")) {
            PartsManager pm = PartsManager.Instance();
            FileTreeNode m = null;

            m = pm.getItemByPartNum(assem.getAttribute("partNum"));
            if (m != null && m instanceof FileTreeItem) {
                Thing_v6 t = ((FileTreeItem) m).getOldItemCopy();
                if (t instanceof Thing2D_v5) {
                    oldThing = (Thing2D_v5) t;
                    if (assem.hasAttribute("revision")) {
                        rev = Integer.parseInt(assem.getAttribute("revision"));
                    } else {
                        rev = 1;
                    }
                }
            }
            if (oldThing == null) {
                Logger.getInstance().addEntry("debug", "Unable to find part " + assem.getAttribute("partNum"));
                oldThing = new Thing2D_v5();
                oldThing.setPartnumber(assem.getAttribute("partNum"));
                oldThing.setName(assem.getAttribute("name"));
                oldThing.setPlaceholder(true);
            } else {
                // As in importV3Old, parent must not be null when the library part is found.
                if (parent.getDirectParentFace() != null && parent.getDirectParentFace() instanceof Face_v6) {
                    Face_v6 f = parent.getDirectParentFace();
                    if (f.isReflectX()) {
                        oldThing.reflectX();
                    }
                    if (f.isReflectY()) {
                        oldThing.reflectY();
                    }
                }
            }
            oldThing.setVerified(true);
            Thing3D_v6.importIsTemplate(oldThing, assem);

            if (oldThing.isTemplate()) {
                for (Thing2D_v5 t : oldThing.getAllChildren()) {
                    t.setTemplate(true);
                }
            }

            if (!oldThing.getParser().getParameterSet().isEmpty()) {
                oldThing.getParser().setParent(p);
            } else {
                oldThing.setParser(p, true);
            }

            // here we say we have to attach
            try {
                oldThing.importExists(assem);
            } catch (BadFormulaException ex) {
                oldThing.setExist(null);
            }
            if (assem.hasAttribute("onBottom")) {
                oldThing.setOnBottom(assem.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                oldThing.setOnBottom(true);
            }

            if (notesEl != null) {
                importNotesV4(oldThing, notesEl);
            }

            if (parent != null && assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                String rot = assem.getAttribute("rotation");
                String OriginX = assem.getAttribute("OriginX");
                String OriginY = assem.getAttribute("OriginY");
                if (rot.trim().isEmpty()) {
                    rot = "0";
                }
                if (OriginX.trim().isEmpty()) {
                    OriginX = "0";
                }
                if (OriginY.trim().isEmpty()) {
                    OriginY = "0";
                }
                try {
                    new Attachment2D_v5(parent, oldThing, OriginX, OriginY, rot, p); //assuming no versioning
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "Failed to attach " + oldThing.getName() + " to " + parent.getName());
                }
            }
        } else {
            // START_IMPORT
            String name = assem.getAttribute("name");
            oldThing = new Thing2D_v5(name);

            Thing3D_v6.importIsTemplate(oldThing, assem);

            Parser parser;
            if (paramsNode != null && oldThing.isTemplate()) {
                Parser tmpParser = Parser.importV5(paramsNode, p); //if versions differ we should do a conversion
                if (tmpParser.equivalent(p)) {
                    parser = p;
                } else {
                    parser = tmpParser;
                }
            } else {
                parser = p;
            }

            PATH_TYPE pathType = null;
            if (assem.hasAttribute("type")) {
                pathType = Thing2D_v5.PATH_TYPE.valueOf(assem.getAttribute("type"));
            }
            oldThing.setType(pathType);
            oldThing.setParser(parser, true);

            Thing3D_v6.importHelperV4(oldThing, assem);

            if (bNode != null) {
                try {
                    oldThing.Width = new Value(bNode.getAttribute("width"), parser);      //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Width = new Value(1.0, parser);
                }
                try {
                    oldThing.Height = new Value(bNode.getAttribute("height"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Height = new Value(1.0, parser);
                }
                try {
                    oldThing.X = new Value(bNode.getAttribute("x"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.X = new Value(0.0, parser);
                }
                try {
                    oldThing.Y = new Value(bNode.getAttribute("y"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Y = new Value(0.0, parser);
                }
            }

            oldThing.importVerified(assem);
            oldThing.importColorV4(assem);

            if (!summary && flatsNode != null) {
                oldThing.importFlatsV4(flatsNode);
            }

            // here we say we have to attach
            try {
                oldThing.importExists(assem);
            } catch (BadFormulaException ex) {
                oldThing.setExist(null);
            }
            if (assem.hasAttribute("onBottom")) {
                oldThing.onBottom = assem.getAttribute("onBottom").equalsIgnoreCase("true");
            } else {
                oldThing.onBottom = true;
            }

            if (notesEl != null) {
                importNotesV4(oldThing, notesEl);
            }

            if (parent != null) {
                Attachment2D_v5 h = null;
                if (assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                    String rot = assem.getAttribute("rotation");
                    String OriginX = assem.getAttribute("OriginX");
                    String OriginY = assem.getAttribute("OriginY");
                    if (rot.trim().isEmpty()) {
                        rot = "0";
                    }
                    if (OriginX.trim().isEmpty()) {
                        OriginX = "0";
                    }
                    if (OriginY.trim().isEmpty()) {
                        OriginY = "0";
                    }
                    try {
                        h = new Attachment2D_v5(parent, oldThing, OriginX, OriginY, rot, p); //assuming no versioning
                    } catch (BadFormulaException ex) {
                        Logger.getInstance().addEntry("minor", "Thing2D", new Object() {
                        }.getClass().getEnclosingMethod().getName(), "Failed to attach " + oldThing.getName() + " to " + parent.getName());
                    }
                }
            }
        }

        return oldThing;
    }

    /**
     * Replaces any existing color with one built from the attribute.
     */
    public void importColorV4(Element e) {
        this.color = new SilkColor(e.getAttribute("color"), getParser());
    }

    /**
     * Imports the children of a flats element into this thing with its own parser. Every bare path
     * element is handed to PathObject_v5.importV4 with this thing as target, without the copy step
     * of the static importFlatsV4.
     */
    public void importFlatsV4(Element doc) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Thing2D")) // Assemblies
            {
                Thing2D_v5.importVOld(this, (Element) n, this.getParser(), false, 4);
            } else if (n.getNodeName().equalsIgnoreCase("PEM")) {
                PEM_v5.importVOld(this, (Element) n, this.getParser(), 4);
            } else if (n.getNodeName().equalsIgnoreCase("Text2D")) {
                Text2D_v5.importVOld(this, (Element) n, this.getParser(), false, 4);
            } else if (n.getNodeName().equalsIgnoreCase("Bitmap")) {
                Bitmap_v5.importVOld(this, (Element) n, this.getParser(), false, 4);
            } else if (n.getNodeName().equalsIgnoreCase("Footprint")) {
                Footprint_v5.importVOld(this, (Element) n, this.getParser(), false, 4);
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {
                PathObject_v5.importV4(this, (Element) n, this.getParser());
            }
        }
        removeDuplicatesFrom4_2_11();
    }

    /**
     * Both branches produce a Thing2D_v6, a placeholder for partNum elements and an upgraded full
     * import otherwise. The shared tail then applies existence, template flag, side, notes and
     * attachment to either kind.
     */
    public static Thing2D_v6 importV5(Thing2D_v6 parent, Element thingElement, Parser p, boolean summary) {
        Thing2D_v5 oldThing = null;
        Thing2D_v6 newThing = null;

        int rev = 10000;
        NodeList nodes = thingElement.getChildNodes();
        Node n = null;
        Element paramsNode = null;
        Element flatsNode = null;
        Element bNode = null;
        Element notesEl = null;


        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("parameters")) {
                paramsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("flats")) {
                flatsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                bNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        if (thingElement.hasAttribute("partNum")) {
            newThing = new Thing2D_v6();
            newThing.setPartnumber(thingElement.getAttribute("partNum"));
            newThing.setName(thingElement.getAttribute("name"));
            newThing.setPlaceholder(true);
            newThing.setVerified(true);

            Thing3D_v6.importIsTemplate(newThing, thingElement);

            if (newThing.isTemplate()) {
                for (Thing2D_v6 t : newThing.getAllChildren()) {
                    t.setTemplate(true);
                }
            }

            if (!newThing.getParser().getParameterSet().isEmpty()) {
                newThing.getParser().setParent(p);
            } else {
                newThing.setParser(p, true);
            }

        } else {
            // START_IMPORT
            String name = thingElement.getAttribute("name");
            oldThing = new Thing2D_v5(name);

            Thing3D_v6.importIsTemplate(oldThing, thingElement);

            Parser parser;
            if (paramsNode != null && oldThing.isTemplate()) {
                Parser tmpParser = Parser.importV5(paramsNode, p); //if versions differ we should do a conversion
                if (tmpParser.equivalent(p)) {
                    parser = p;
                } else {
                    parser = tmpParser;
                }
            } else {
                parser = p;
            }

            PATH_TYPE pathType = null;
            if (thingElement.hasAttribute("type")) {
                pathType = Thing2D_v5.PATH_TYPE.valueOf(thingElement.getAttribute("type"));
            }
            oldThing.setType(pathType);
            oldThing.setParser(parser, true);

            Thing3D_v6.importHelperV5(oldThing, thingElement);

            if (bNode != null) {
                try {
                    oldThing.Width = new Value(bNode.getAttribute("width"), parser);      //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Width = new Value(1.0, parser);
                }
                try {
                    oldThing.Height = new Value(bNode.getAttribute("height"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Height = new Value(1.0, parser);
                }
                try {
                    oldThing.X = new Value(bNode.getAttribute("x"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.X = new Value(0.0, parser);
                }
                try {
                    oldThing.Y = new Value(bNode.getAttribute("y"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Y = new Value(0.0, parser);
                }
            }

            oldThing.importVerified(thingElement);
            oldThing.importColorV5(thingElement);

            if (!summary && flatsNode != null) {
                oldThing.importFlatsV5(flatsNode);
            }

            newThing = Thing2D_v6.upgradeFromV5(oldThing);
        }

        // here we say we have to attach
        try {
            // newThing is set in both branches, so the shared tail can use it without a null
            // check.
            newThing.importExists(thingElement);
        } catch (BadFormulaException ex) {
            newThing.setExist(null);
        }
        Thing3D_v6.importIsTemplate(newThing, thingElement);

        if (thingElement.hasAttribute("onBottom")) {
            newThing.setOnBottom(thingElement.getAttribute("onBottom").equalsIgnoreCase("true"));
        } else {
            newThing.setOnBottom(true);
        }

        if (notesEl != null) {
            Thing2D_v6.importNotesV5(newThing, notesEl);
        }

        // The upgraded thing is attached directly with an Attachment2D_v6; no temporary v5
        // attachment is used in this version.
        if (parent != null && thingElement.hasAttribute("OriginX") && thingElement.hasAttribute("OriginY")) {
            String rot = thingElement.getAttribute("rotation");
            String OriginX = thingElement.getAttribute("OriginX");
            String OriginY = thingElement.getAttribute("OriginY");
            if (rot.trim().isEmpty()) {
                rot = "0";
            }
            if (OriginX.trim().isEmpty()) {
                OriginX = "0";
            }
            if (OriginY.trim().isEmpty()) {
                OriginY = "0";
            }
            try {
                new Attachment2D_v6(parent, newThing, OriginX, OriginY, rot, p);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Thing2D", new Object() {
                }.getClass().getEnclosingMethod().getName(), "Failed to attach " + newThing.getName() + " to " + parent.getName());
            }
        }


        return newThing;
    }

    /**
     * Only the last Notes child is imported.
     */
    public static void importNotes(Thing2D_v6 t, Element el) {
        NodeList nodes = el.getChildNodes();
        Node n = null;
        Element notesEl = null;


        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        if (notesEl != null) {
            Thing3D_v6.importNotesV5(t, notesEl);
        }
    }

    /**
     * Like importV5 but stays Thing2D_v5. Library parts are mirrored for the parent's face, and
     * existence, side, notes and attachment are applied after either branch.
     */
    public static Thing2D_v5 importV5Old(Thing2D_v5 parent, Element assem, Parser p, boolean summary) {
        Thing2D_v5 oldThing = null;
        int rev = 10000;
        NodeList nodes = assem.getChildNodes();
        Node n = null;
        Element paramsNode = null;
        Element flatsNode = null;
        Element bNode = null;
        Element notesEl = null;

        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("parameters")) {
                paramsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("flats")) {
                flatsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                bNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        if (assem.hasAttribute("partNum")) {
            PartsManager pm = PartsManager.Instance();
            FileTreeNode m = null;

            m = pm.getItemByPartNum(assem.getAttribute("partNum"));
            if (m != null && m instanceof FileTreeItem) {
                Thing_v6 t = ((FileTreeItem) m).getOldItemCopy();
                if (t instanceof Thing2D_v5) {
                    oldThing = (Thing2D_v5) t;
                    if (assem.hasAttribute("revision")) {
                        rev = Integer.parseInt(assem.getAttribute("revision"));
                    } else {
                        rev = 1;
                    }
                }
            }
            if (oldThing == null) {
                Logger.getInstance().addEntry("debug", "Unable to find part " + assem.getAttribute("partNum"));
                oldThing = new Thing2D_v5();
                oldThing.setPartnumber(assem.getAttribute("partNum"));
                oldThing.setName(assem.getAttribute("name"));
                oldThing.setPlaceholder(true);
            } else {
                // parent must not be null when the library part is found.
                if (parent.getDirectParentFace() != null && parent.getDirectParentFace() instanceof Face_v6) {
                    Face_v6 f = parent.getDirectParentFace();
                    if (f.isReflectX()) {
                        oldThing.reflectX();
                    }
                    if (f.isReflectY()) {
                        oldThing.reflectY();
                    }
                }
            }
            oldThing.setVerified(true);
            Thing3D_v6.importIsTemplate(oldThing, assem);

            if (oldThing.isTemplate()) {
                for (Thing2D_v5 t : oldThing.getAllChildren()) {
                    t.setTemplate(true);
                }
            }

            if (!oldThing.getParser().getParameterSet().isEmpty()) {
                oldThing.getParser().setParent(p);
            } else {
                oldThing.setParser(p, true);
            }
        } else {
            // START_IMPORT
            String name = assem.getAttribute("name");
            oldThing = new Thing2D_v5(name);

            Thing3D_v6.importIsTemplate(oldThing, assem);

            Parser parser;
            if (paramsNode != null && oldThing.isTemplate()) {
                Parser tmpParser = Parser.importV5(paramsNode, p); //if versions differ we should do a conversion
                if (tmpParser.equivalent(p)) {
                    parser = p;
                } else {
                    parser = tmpParser;
                }
            } else {
                parser = p;
            }

            PATH_TYPE pathType = null;
            if (assem.hasAttribute("type")) {
                pathType = Thing2D_v5.PATH_TYPE.valueOf(assem.getAttribute("type"));
            }
            oldThing.setType(pathType);
            oldThing.setParser(parser, true);

            Thing3D_v6.importHelperV5(oldThing, assem);
            Thing3D_v6.importIsTemplate(oldThing, assem);

            if (bNode != null) {
                try {
                    oldThing.Width = new Value(bNode.getAttribute("width"), parser);      //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Width = new Value(1.0, parser);
                }
                try {
                    oldThing.Height = new Value(bNode.getAttribute("height"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Height = new Value(1.0, parser);
                }
                try {
                    oldThing.X = new Value(bNode.getAttribute("x"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.X = new Value(0.0, parser);
                }
                try {
                    oldThing.Y = new Value(bNode.getAttribute("y"), parser);    //if versions differ we should do a conversion
                } catch (BadFormulaException ex) {
                    oldThing.Y = new Value(0.0, parser);
                }
            }

            oldThing.importVerified(assem);
            oldThing.importColorV5(assem);

            if (!summary && flatsNode != null) {
                oldThing.importFlatsV5(flatsNode);
            }
        }

        // here we say we have to attach
        try {
            oldThing.importExists(assem);
        } catch (BadFormulaException ex) {
            oldThing.setExist(null);
        }

        if (assem.hasAttribute("onBottom")) {
            // Set on the field directly, so the side is not pushed down to the children.
            oldThing.onBottom = assem.getAttribute("onBottom").equalsIgnoreCase("true");
        } else {
            oldThing.onBottom = true;
        }

        if (notesEl != null) {
            importNotesV5(oldThing, notesEl);
        }

        if (parent != null && assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
            String rot = assem.getAttribute("rotation");
            String OriginX = assem.getAttribute("OriginX");
            String OriginY = assem.getAttribute("OriginY");
            if (rot.trim().isEmpty()) {
                rot = "0";
            }
            if (OriginX.trim().isEmpty()) {
                OriginX = "0";
            }
            if (OriginY.trim().isEmpty()) {
                OriginY = "0";
            }
            try {
                new Attachment2D_v5(parent, oldThing, OriginX, OriginY, rot, p);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Failed to attach " + oldThing.getName() + " to " + parent.getName());
            }
        }

        return oldThing;

    }

    /**
     * Replaces any existing color with one built from the attribute.
     */
    public void importColorV5(Element e) {
        this.color = new SilkColor(e.getAttribute("color"), getParser());
    }

    /**
     * Same as the instance importFlatsV4, with nested importers told version 5 and paths read by
     * PathObject_v5.importV5.
     */
    public void importFlatsV5(Element doc) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Thing2D")) // Assemblies
            {
                Thing2D_v5.importVOld(this, (Element) n, this.getParser(), false, 5);
            } else if (n.getNodeName().equalsIgnoreCase("PEM")) {
                PEM_v5.importVOld(this, (Element) n, this.getParser(), 5);
            } else if (n.getNodeName().equalsIgnoreCase("Text2D")) {
                Text2D_v5.importVOld(this, (Element) n, this.getParser(), false, 5);
            } else if (n.getNodeName().equalsIgnoreCase("Bitmap")) {
                Bitmap_v5.importVOld(this, (Element) n, this.getParser(), false, 5);
            } else if (n.getNodeName().equalsIgnoreCase("Footprint")) {
                Footprint_v5.importVOld(this, (Element) n, this.getParser(), false, 5);
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {
                PathObject_v5.importV5(this, (Element) n, this.getParser());
            }
        }
        removeDuplicatesFrom4_2_11();
    }

    /*
     * imports a stock DB/DVI cutout from a version 3 element, placing it at the element's origin and rotation.
     * partFlips holds the x flip at index 0 and the y flip at index 1.
     */
    public static Thing2D_v5 importVer3DBCutoutPD(Element e, Parser p, boolean[] partFlips) {
        Thing2D_v5 t = null;
        String name = e.getNodeName();
        FileTreeNode ftn = null;
        // The element name's prefix picks the library part, so "db9..." maps to part "DB9". A name
        // with no matching prefix, or a part that is not found, is logged and yields null.
        if (name.startsWith("db9")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB9");
        } else if (name.startsWith("db15")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB15");
        } else if (name.startsWith("db25")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB25");
        } else if (name.startsWith("db37")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB37");
        } else if (name.startsWith("db50")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB50");
        } else if (name.startsWith("dvi")) {
            ftn = PartsManager.Instance().getItemByPartNum("DVI");
        }
        if (ftn != null && ftn instanceof FileTreeItem) {
            // A library item that is not a Thing2D_v5 gives null without a log entry.
            Thing_v6 item = ((FileTreeItem) ftn).getItemCopy_v6();
            if (item != null && item instanceof Thing2D_v5) {
                t = (Thing2D_v5) item;
                t.setParser(p, true);
                NodeList nodes = e.getChildNodes();
                Element originEl = null, rotationEl = null;
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node n = nodes.item(i);
                    if (n.getNodeName().equals("origin")) {
                        originEl = (Element) n;
                    } else if (n.getNodeName().equals("rotation")) {
                        rotationEl = (Element) n;
                    }
                }
                // Without an origin element nothing is placed, and null is returned.
                if (originEl == null) {
                    return null;
                }
                // File values are centimetres and radians: x = 2.54 becomes 1.0 inch, and a
                // rotation of 1.5708 becomes about 90 degrees.
                double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x")));
                double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y")));
                double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotationEl)));
                // The attachment has no parent; the caller must link the returned thing into a
                // tree.
                Attachment2D_v5 a = new Attachment2D_v5(originX, originY, rotation, p);
                t.setAttach2D(a);
                if (partFlips != null) {
                    // partFlips[0] mirrors in x and partFlips[1] in y; both run after placement,
                    // so the attachment is mirrored too.
                    if (partFlips[0]) {
                        t.reflectX();
                    }
                    if (partFlips[1]) {
                        t.reflectY();
                    }
                }
                return t;
            } else {
                return null;
            }
        } else {
            Logger.getInstance().addEntry("debug", "importVer3DBCutoutPD", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Unable to find part for " + name);
        }

        return null;
    }

    /**
     * Builds a custom cutout from a version 3 element. The size comes from centimetre attributes,
     * an optional anchor shifts the local frame, and one child path is made for each contour. A
     * BadFormulaException is logged and the partly built thing is still returned; only a missing
     * origin, rotation or contour list returns null.
     */
    public static Thing2D_v5 importVer3ArbCutoutPD(Element e, Parser p, boolean[] partFlips, int version) {
        Thing2D_v5 t = null;
        try {
            t = new Thing2D_v5();
            t.setParser(p, true);

            t.setName(e.getAttribute("name"));

            t.Height = new Value(Conversions.cmToInches(e.getAttribute("height")), p);
            t.Width = new Value(Conversions.cmToInches(e.getAttribute("width")), p);

            NodeList nodes = e.getChildNodes();
            Element originEl = null, anchorEl = null, rotationEl = null, contourListEl = null;
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equals("origin")) {
                    originEl = (Element) n;
                } else if (n.getNodeName().equals("anchor")) {
                    anchorEl = (Element) n;
                } else if (n.getNodeName().equals("rotation")) {
                    rotationEl = (Element) n;
                } else if (n.getNodeName().equals("contourList")) {
                    contourListEl = (Element) n;
                }
            }
            if (originEl == null || rotationEl == null || contourListEl == null) {
                return null;
            }

            double anchorX = 0.0d;
            double anchorY = 0.0d;
            if (anchorEl != null) {
                anchorX = Conversions.cmToInches(Double.parseDouble(anchorEl.getAttribute("x")));
                anchorY = Conversions.cmToInches(Double.parseDouble(anchorEl.getAttribute("y")));
            }

            // The box starts at the negated anchor while the origin moves by +anchor. An anchor of
            // (0.5, 0.25) in inches gives X = -0.5, and an origin of (1, 1) becomes (1.5, 1.25).
            t.X = new Value(-anchorX, p);
            t.Y = new Value(-anchorY, p);

            double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x"))) + anchorX;
            double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y"))) + anchorY;
            double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotationEl)));
            Attachment2D_v5 a = new Attachment2D_v5(originX, originY, rotation, p);
            t.setAttach2D(a);

            // Contours are offset by the same anchor, so they line up with the shifted box.
            t.addPathsFromContourListElement(contourListEl, anchorX, anchorY, version);
            if (partFlips != null) {
                if (partFlips[0]) {
                    t.reflectX();
                }
                if (partFlips[1]) {
                    t.reflectY();
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "thing2D", "importVer3PD", "error importing arbitrary cutout named " + e.getAttribute("name"));
            Logger.getInstance().addEntry("minor", "thing2D", "importVer3PD", ex.getMessage());
        }
        return t;
    }

    /**
     * Each contour child element becomes one child path thing.
     */
    private void addPathsFromContourListElement(Element e, double anchorX, double anchorY, int version) {
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equals("contour")) {
                addAPathFromContourElement((Element) n, anchorX, anchorY, version);
            }
        }
    }

    /**
     * The first recognized segment decides the shape and ends the scan. A rectangle or circle
     * segment is imported on its own, while an arc or line segment hands the whole contour element
     * to CompositePath_v5.
     */
    private void addAPathFromContourElement(Element e, double anchorX, double anchorY, int version) {
        NodeList nodes = e.getChildNodes();
        Thing2D_v5 t = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equals("rectSegment")) {
                t = Rectangle_v5.importVer3ArbCutoutPD((Element) n, this.getParser());
                break;
            } else if (n.getNodeName().equals("circSegment2")) {
                t = Circle_v5.importVer3ArbCutoutPD((Element) n, this.getParser());
                break;
            } else if (n.getNodeName().equals("arcSegment3") || n.getNodeName().equals("lineSegment")) {
                t = CompositePath_v5.importVer3PD(e, this.getParser(), version);
                break;
            }
        }
        if (t != null) {
            // here's where we capture the "anchor" in "absolute" coordinates of the part.
            t.getAttach2D().getLocation().subtract(new double[]{anchorX, anchorY});
            // Added at the front of the list; the importers must return a thing with an
            // attachment.
            this.addAttach2D(t.getAttach2D());
        }
    }

    /**
     * Collects corner points from each child's getBounds, turns them with the attachment's
     * rotation matrix and moves them by its location, and adds the own path's bounds unless the
     * thing is a DRAW_OBJ. It returns the four corners of the axis-aligned box around them. A
     * child box (0,0)-(1,1) at location (2,3) with no rotation becomes (2,3)-(3,4).
     */
    public ArrayList<double[]> getBounds() // gets the extends of this thing starting from the origin of the parent assembly
    {
        ArrayList<double[]> verts = new ArrayList<>();
        for (Attachment2D_v5 a : getAttachment2Ds()) {
            double[] tmp = a.getDLocation();
            ArrayList<double[]> tV = a.getChild().getBounds();
            Matrix R = a.getRotMat();
            for (double[] v : tV) {
                // Each point becomes a 3x1 column with z = 0, so the rotation matrix must have
                // three columns or Jama throws.
                double[][] out = (R.times(new Matrix(new double[][]{{v[0]}, {v[1]}, {0}}))).getArray();
                v[0] = tmp[0] + out[0][0];
                v[1] = tmp[1] + out[1][0];
                verts.add(v);
            }
        }
        if (path != null && type != PATH_TYPE.DRAW_OBJ) {
            verts.addAll(path.getBounds());
        }

        // With no points at all, the box corners stay at positive and negative infinity.
        Double x0 = Double.POSITIVE_INFINITY,
                y0 = Double.POSITIVE_INFINITY,
                x1 = Double.NEGATIVE_INFINITY,
                y1 = Double.NEGATIVE_INFINITY;
        for (double[] v : verts) {
            if (v[0] < x0) {
                x0 = v[0];
            }
            if (v[0] > x1) {
                x1 = v[0];
            }
            if (v[1] < y0) {
                y0 = v[1];
            }
            if (v[1] > y1) {
                y1 = v[1];
            }
        }

        ArrayList<double[]> tV = new ArrayList<>();
        tV.add(new double[]{x0, y0});
        tV.add(new double[]{x1, y0});
        tV.add(new double[]{x1, y1});
        tV.add(new double[]{x0, y1});
        return (tV);
    }

    /**
     * Derives x and y from the smallest corner coordinates and the width and height from the
     * largest distance past them. A thing with no geometry gives x and y of +infinity and a size
     * of 0, because every difference there is -infinity or NaN and never exceeds 0.
     */
    public Rectangle2D.Double getRect() // gets the extends of this thing starting from the origin of the parent assembly
    {
        ArrayList<double[]> verts = getBounds();
        Double x = Double.POSITIVE_INFINITY,
                y = Double.POSITIVE_INFINITY,
                w = 0.0,
                h = 0.0;
        for (double[] p : verts) {
            if (p[0] < x) {
                x = p[0];
            }
            if (p[1] < y) {
                y = p[1];
            }
        }
        for (double[] p : verts) {
            if (p[0] - x > w) {
                w = p[0] - x;
            }
            if (p[1] - y > h) {
                h = p[1] - y;
            }
        }
        return new Rectangle2D.Double(x, y, w, h);
    }

    /*
     * this function takes the points with coordinates in the parent object,
     * and translates it to the child object of this.
     *
     */
    public double[] toLocalCoords(double[] pt) {
        // collect the attachments of all Thing2D parents from this to the top
        ArrayList<Attachment2D_v5> handles = new ArrayList<>();
        Thing2D_v5 tmpT = this;
        Attachment2D_v5 a = getAttach2D();
        ValuePoint2D loc = null;
        // Only attachments whose parent is a Thing2D are collected, so the root's link to a face
        // is not undone.
        while (a != null && Thing2D_v5.class.isInstance(a.getParent())) {
            handles.add(a);
            tmpT = a.getParent();
            a = tmpT.getAttach2D();
        }
        // Works from the outermost attachment inward: subtract its location, then rotate back by
        // its angle. With one attachment at (1, 2) and no rotation, (3, 3) becomes (2, 1).
        while (!handles.isEmpty()) {
            a = handles.get(handles.size() - 1);
            handles.remove(a);
            pt = VecMath.subtract(pt, a.getDLocation());
            pt = VecMath.apply2DRotationDegrees(-a.getDRotCCW(), pt);
        }
        return pt;
    }

    /**
     * The inverse of toLocalCoords. Starting at this thing's own attachment and moving outward, it
     * rotates by the angle, then adds the location: (2, 1) at (1, 2) with no rotation gives (3,
     * 3).
     */
    public double[] fromLocalCoords(double[] pt) {
        // collect the attachments of all Thing2D parents from this to the top
        ArrayList<Attachment2D_v5> handles = new ArrayList<>();
        Thing2D_v5 tmpT = this;
        Attachment2D_v5 a = getAttach2D();
        ValuePoint2D loc = null;
        while (a != null && a.getParent() instanceof Thing2D_v5) {
            handles.add(a);
            tmpT = a.getParent();
            a = tmpT.getAttach2D();
        }

        while (!handles.isEmpty()) {
            a = handles.get(0);
            handles.remove(a);
            pt = VecMath.apply2DRotationDegrees(a.getDRotCCW(), pt);
            pt = VecMath.add(pt, a.getDLocation());
        }
        return pt;
    }

    /**
     * Concatenates the attachment transforms starting from the outermost attachment, and
     * includes the face attachment when the top of the chain is a face.
     */
    public AffineTransform getTransform() {
        ArrayList<Attachment2D_v5> handles = new ArrayList<>();
        Thing2D_v5 tmpT = this;
        Attachment2D_v5 a = getAttach2D();
        AffineTransform at = new AffineTransform();
        at.setToIdentity();
        while (a != null && a.getParent() instanceof Thing2D_v5) {
            handles.add(a);
            tmpT = a.getParent();
            a = tmpT.getAttach2D();
        }
        // When the chain ends on a face, that attachment is included too, so the transform reaches
        // face coordinates.
        if (a != null && a.getParent() != null && Face_v6.class.isInstance(a.getParent())) {
            handles.add(a);
        }
        // Concatenates from the outermost attachment down to this thing's own. Because
        // AffineTransform.concatenate applies the added transform first, a point passes through
        // the innermost attachment first.
        while (!handles.isEmpty()) {
            a = handles.get(handles.size() - 1);
            handles.remove(a);
            at.concatenate(a.getThisTransform());
        }
        return (at);
    }

    /**
     * Without a face transform no axis is inverted. With one, x is inverted exactly when the face
     * does not invert x; the bottom side flips that choice once more. For example, a face that
     * does not invert x gives invertX true on the top and false on the bottom.
     */
    public void fromFace(Face_v6 f, boolean onBottom) {
        boolean invertX = false, invertY = false;
        if (f.getFaceTrans() != null) {
            invertX = !f.getFaceTrans().isInvertX();
            invertY = f.getFaceTrans().isInvertY();
        }
        if (onBottom) {
            invertX = !invertX;
        }

        this.fromFace(invertX, invertY);
    }

    /**
     * Mirrors every attachment, the stored box and the path. An inverted x maps X to -X - Width: X
     * = 1 and Width = 2 give -3, so the span 1..3 becomes -3..-1. setValStr replaces the formula
     * with the number.
     */
    public void fromFace(boolean invertX, boolean invertY) {
        for (Attachment2D_v5 a : getAttachment2Ds()) {
            a.fromFace(invertX, invertY);
        }
        if (invertX) {
            double x = -X.getVal() - Width.getVal();
            X.setValStr(x);
        }
        if (invertY) {
            double y = -Y.getVal() - Height.getVal();
            Y.setValStr(y);
        }
        if (path != null) {
            path.fromFace(invertX, invertY);
        }
    }

    /**
     * Uses the same axis choice as fromFace(Face_v6, boolean).
     */
    public void toFace(Face_v6 f, boolean onBottom) {
        boolean invertX = false, invertY = false;
        if (f.getFaceTrans() != null) {
            invertX = !f.getFaceTrans().isInvertX();
            invertY = f.getFaceTrans().isInvertY();
        }
        if (onBottom) {
            invertX = !invertX;
        }

        this.toFace(invertX, invertY);
    }

    /**
     * Uses the same mirror formula as fromFace, so applying it twice on an axis restores X: -(-X -
     * W) - W = X.
     */
    public void toFace(boolean invertX, boolean invertY) {
        for (Attachment2D_v5 a : getAttachment2Ds()) {
            a.toFace(invertX, invertY);
        }
        if (invertX) {
            double x = -X.getVal() - Width.getVal();
            X.setValStr(x);
        }
        if (invertY) {
            double y = -Y.getVal() - Height.getVal();
            Y.setValStr(y);
        }
        if (path != null) {
            path.toFace(invertX, invertY);
        }
    }

    /**
     * Mirrors the box about the y axis using the current numbers: X = 1 with Width = 2 becomes -3,
     * and the formula is replaced. The path and every attachment are then mirrored the same way.
     */
    public void reflectX() {
        double x = X.getVal();
        // now the top right corner is at the top left.
        x += Width.getVal();
        // now the origin (top left) is at top right, and will be at top left

        X.setValStr(-x);
        if (path != null) {
            path.reflectX();
        }
        for (Attachment2D_v5 a : getAttachment2Ds()) {
            a.reflectX();
        }
    }

    /**
     * Same as reflectX for the vertical axis, using Y and Height.
     */
    public void reflectY() {
        double y = Y.getVal();
        // now the bottom left corner is at the top left.
        y += Height.getVal();
        // now the origin (top left) is at bottom left

        Y.setValStr(-y);
        if (path != null) {
            path.reflectY();
        }
        for (Attachment2D_v5 a : getAttachment2Ds()) {
            a.reflectY();
        }
    }

    /**
     * X becomes -(X + Width), as in reflectX.
     */
    public void reflectFormulaX() throws BadFormulaException {
        // Builds X + Width as a Value instead of reading numbers, and then scales the result by
        // -1.
        X.setValStr(X.add(Width).getValStr());
        X.scale(-1);
        if (path != null) {
            path.reflectFormulaX();
        }
        for (Attachment2D_v5 a : getAttachment2Ds()) {
            a.reflectFormulaX();
        }
    }

    /**
     * Y becomes -(Y + Height) computed from numbers; the path and every attachment use their own
     * reflectFormulaY.
     */
    public void reflectFormulaY() throws BadFormulaException {
        double y = Y.getVal();
        // now the bottom left corner is at the top left.
        y += Height.getVal();
        // now the origin (top left) is at bottom left

        Y.setValStr(-y);
        if (path != null) {
            path.reflectFormulaY();
        }
        for (Attachment2D_v5 a : getAttachment2Ds()) {
            a.reflectFormulaY();
        }
    }

    /*
     * returns true if this Thing2D, or anything it contains, is a Rectangle.
     */
    public boolean hasRectangle(PATH_TYPE type) {
        // Only things that exist are searched, and the match must be a Rectangle_v5 path of the
        // requested type.
        if (this.isExist()) {
            if (this.type != null && this.type.equals(type) && path != null) {
                if (path instanceof Rectangle_v5) {
                    return true;
                }
            }
            for (Attachment2D_v5 a : getAttachment2Ds()) {
                if (a.getChild() != null) {
                    if (a.getChild().hasRectangle(type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null OnBottom accepts either side. Text2D_v5 and Bitmap_v5 things count even without a
     * path, since their shape is not kept as one.
     */
    public boolean hasType(PATH_TYPE type, Boolean OnBottom) {
        if (this.isExist()) {
            if ((OnBottom == null || onBottom == OnBottom) && this.type != null && this.type.equals(type) && (path != null || this instanceof Text2D_v5 || this instanceof Bitmap_v5)) {
                return true;
            }
            for (Attachment2D_v5 a : getAttachment2Ds()) {
                if (a.getChild() != null) {
                    if (a.getChild().hasType(type, OnBottom)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasCustomerType(PATH_TYPE type, Boolean OnBottom) {
        // a template thing with no direct parent face is not counted.
        if (this.isExist() && !(this.isTemplate() && getDirectParentFace() == null)) {
            // Here a path is required, so text and bitmap things without one are not counted.
            if ((OnBottom == null || onBottom == OnBottom) && this.type != null && this.type.equals(type) && path != null) {
                return true;
            }
            for (Attachment2D_v5 a : getAttachment2Ds()) {
                if (a.getChild() != null) {
                    if (a.getChild().hasCustomerType(type, OnBottom)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Ignores existence; OnBottom null accepts either side.
     */
    public boolean hasCompositePath(Boolean OnBottom) {
        if ((OnBottom == null || onBottom == OnBottom) && path != null && path instanceof CompositePath_v5) {
            return true;
        }

        for (Attachment2D_v5 a : getAttachment2Ds()) {
            if (a.getChild() != null) {
                if (a.getChild().hasCompositePath(OnBottom)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first match depth-first, this thing before its children in attachment order, or
     * null.
     */
    public Thing2D_v5 getThingWithCompositePath(Boolean OnBottom) {
        if ((OnBottom == null || onBottom == OnBottom) && path != null && path instanceof CompositePath_v5) {
            return this;
        }

        for (Attachment2D_v5 a : getAttachment2Ds()) {
            if (a.getChild() != null) {
                Thing2D_v5 child = a.getChild().getThingWithCompositePath(OnBottom);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Looks only at this thing's own path, never at children.
     */
    public CompositePath_v5 getFirstCompositePathChild(Boolean OnBottom) {
        if ((OnBottom == null || onBottom == OnBottom) && path != null && path instanceof CompositePath_v5) {
            return (CompositePath_v5) this.path;
        } else {
            return null;
        }
    }

    public boolean hasTextPath() {
        if (path != null && path instanceof TextPath_V3) {
            return true;

        }
        return false;
    }

    /**
     * Deep-copies each child and links the copy to this thing through copyTo on the source
     * attachment. A self-referencing attachment is skipped.
     */
    public void copyAttachment2Ds(Thing2D_v5 old) {
        for (Attachment2D_v5 a : old.getAttachment2Ds()) {
            if (!a.getChild().equals(old)) {
                Thing2D_v5 t = a.getChild();
                a.copyTo(this, t.copy());
            }
        }
    }

    /**
     * Collects footprints in pre-order, this thing first.
     */
    public List<Footprint_v5> getFeet() {
        List<Footprint_v5> feet = new ArrayList<Footprint_v5>();
        getFeet(feet);
        return feet;
    }

    public void getFeet(List<Footprint_v5> feet) {
        if (this instanceof Footprint_v5) {
            feet.add((Footprint_v5) this);
        }
        for (Attachment2D_v5 a : getAttachment2Ds()) {
            // Skips an attachment that points back to this thing, to avoid endless recursion.
            if (a.getChild() != this) {
                a.getChild().getFeet(feet);
            }
        }
    }

    @Override
    public void setID(String ID) {
        super.setID(ID);
    }

    @Override
    public void copyNonThingAttributes(Thing_v6 t) {
        // Unlike the copy constructor, this shares t2's X, Y, Width and Height Value objects
        // instead of copying them. The color and path are still copied.
        super.copyNonThingAttributes(t);

        if (t instanceof Thing2D_v5) {
            Thing2D_v5 t2 = (Thing2D_v5) t;
            this.Height = t2.getHeight();
            this.Width = t2.getWidth();
            this.X = t2.getX();
            this.Y = t2.getY();
            this.color = new SilkColor(t2.color);
            this.color.setParser(this.getParser());
            this.type = t2.type;
            this.setTemplate(t2.isTemplate());
            if (t2.path == null) {
                path = null;
            } else {
                this.setPath(t2.path.copy());
            }
            // The children's attachments are moved under this thing by addAttach2D, which resets
            // their parent; t2's own list is not changed.
            for (Thing2D_v5 child : t2.getChildren()) {
                this.addAttach2D(child.getAttach2D());
            }
        }
    }

    @Override
    public void addSubParts(Set<Part_v6> partList) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Does nothing here; no conversion is needed after import.
     */
    @Override
    public void conversionsAfterImport() {
    }

    @Override
    public List<Note> getAllNotesIncludingChildNotes() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public MetalInfo getMetal() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Assembly_v6 getParentAssembly() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Part_v6 getParentPart() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<Thing_v6> getThingsOfType(Thing_v6 thingType) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public TreePath getTreePath() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<Thing_v6> getTreeChildren() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
