package com.melrivel.things.thing2d.legacy;

import Jama.Matrix;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.CASReader;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Part_v6;
import com.melrivel.things.legacy.Thing3D_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.notes.Note;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.utils.colors.SilkColor;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRotation;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Thing2D_v6 extends Thing_v6 implements HasRotation {

    public static boolean validate(Object t) {
        boolean ret = (t != null);
        ret &= (t instanceof Thing2D_v6);
        return ret;
    }

 
    public enum PLACEMENT {BAD, GOOD, INTERSECT_BOUNDARY, OUTSIDE_BOUNDARY};
    public enum BENDLINE_PLACEMENT {VALID, INVALID};


    public enum PATH_TYPE {
        CUTOUT,
        SILKSCREEN,
        EXCLUSION,
        NO_SILK,
        CONSTRUCT,
        DRAW_OBJ,
        PROFILE,
        PEM,
        BEND_LINE,
        ANCHOR;

        /**
         * Closed material features always fill. Silkscreen and construct follow the path's own
         * filled flag. Overlay-style types fill only when transparency is turned on in the config.
         */
        public boolean fill(PathObject_v6 p) {
            switch (this) {
                case CUTOUT:
                case PEM:
                case ANCHOR:
                    return true;
                case SILKSCREEN:
                case CONSTRUCT:
                    return p.isFilled();
                case PROFILE:
                case NO_SILK:
                case BEND_LINE:
                case EXCLUSION:
                    return Config.Instance().isUseTransparency();
                case DRAW_OBJ:
                default:
                    return false;
            }
        }


        /**
         * Returns the previous stroke so the caller can restore it. Highlighting adds one point
         * before the conversion. Plain types use points divided by 72, giving inches; for example
         * a 1 pt line becomes about 0.0139. Dashed types use the display resolution manager to
         * convert both the width and the dash lengths.
         */
        public Stroke setStroke(Graphics2D g2, float ptThickness, DisplayManager displayManager, boolean highlighted) {
            Stroke oldS = g2.getStroke();

            if (highlighted) {
                ptThickness++;
            }
            
            DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();

            //need to convert pts to inches for java2d
            float thickness = (float) resolutionManager.fromPixelsToInches(ptThickness);
            switch (this) {
                case CUTOUT:
                case SILKSCREEN:
                case EXCLUSION:
                case NO_SILK:
                case PROFILE:
                case CONSTRUCT:
                case ANCHOR:
                case PEM:
                default:
                    g2.setStroke(new BasicStroke(ptThickness / 72f));
                    break; // no specialization
                case BEND_LINE:
                case DRAW_OBJ:
                    //dash-dot pattern
                    float[] dashes ={(float)resolutionManager.fromPixelsToInches(10), (float)resolutionManager.fromPixelsToInches(3), (float)resolutionManager.fromPixelsToInches(1), (float)resolutionManager.fromPixelsToInches(3)};
                    g2.setStroke(new BasicStroke(thickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, dashes, 0));
                    break;
            }
            return oldS;
        }

        boolean isStoreColor() {
            return this.equals(SILKSCREEN);
        }

        public DesignerColor getIconColor() {
            switch (this) {
                case CUTOUT:
                    return DesignerColor.black;
                case PEM:
                case CONSTRUCT:
                case DRAW_OBJ:
                case PROFILE:
                    return DesignerColor.GRAY;
                case SILKSCREEN:
                    return new DesignerColor(0, 128, 255); //this is a pleasing blue
                case NO_SILK:
                    return DesignerColor.MAGENTA;
                case ANCHOR:
                    return DesignerColor.GRAY;
                case EXCLUSION:
                    return DesignerColor.RED;
                case BEND_LINE:
                    return DesignerColor.yellow;
                default:
                    return DesignerColor.GRAY;
            }
        }

        /**
         * Draw objects and anchors are not persistent. Placement checks and boundary checks skip
         * them.
         */
        boolean isEphemeral() {
            // returns true for non-persistent pathobjects
            switch (this) {
                case CUTOUT:
                case PEM:
                case SILKSCREEN:
                case NO_SILK:
                case EXCLUSION:
                case PROFILE:
                case CONSTRUCT:
                case BEND_LINE:
                default:
                    return false;
                case DRAW_OBJ:
                case ANCHOR:
                    return true;
            }
        }

        /**
         *
         *  describes whether a composite path of type otherType can exist on the same face as an object of this type
         *  expected usage would be foo.doesIntersect(bar, onSameSide)
         *
         * @param otherType - PATH_TYPE param
         * @param onSameSide - boolean explaining whether the test is running from the same side of the face
         * @return boolean  true if the placement of another object would be invalid
         */
        public boolean doesIntersect(PATH_TYPE otherType, boolean onSameSide) {
            // The rules are checked in order: exclusion, bend line, no-silk against silkscreen,
            // PEM, and finally profile against profile. A block that hits no return falls through
            // to the next one, so the order only matters for the cases that return true.
            if (this.equals(PATH_TYPE.EXCLUSION)) {
                switch (otherType) {
                    case CUTOUT:
                    case PEM:
                    case PROFILE:
                        return true;
                    case BEND_LINE:
                    case CONSTRUCT:
                    case EXCLUSION:
                    case NO_SILK:
                    case SILKSCREEN:
                    default:
                        break;
                }
            } else if (otherType.equals(PATH_TYPE.EXCLUSION)) {
                switch (this) {
                    case CUTOUT:
                        return true;
                    // A profile blocks an exclusion only on the same side. On the other side it
                    // breaks out and goes on to the bend-line rules.
                    case PROFILE:
                        //only if they're on the same side
                        if (onSameSide) {
                            return true;
                        } else {
                            break;
                        }
                    case PEM:
                        return true;
                    case NO_SILK:
                    case SILKSCREEN:
                    case EXCLUSION:
                    case BEND_LINE:
                    case CONSTRUCT:
                    default:
                        break;
                }
            }
            //handle cases where the other object is about to intersect our bendline
            if (this.equals(PATH_TYPE.BEND_LINE)) {
                switch (otherType) {
                    case CUTOUT:
                    case PEM:
                    case PROFILE:
                        return true;
                    case NO_SILK:
                    case SILKSCREEN:
                    case EXCLUSION:
                    case BEND_LINE:
                    case CONSTRUCT:
                    default:
                        break;
                }
            } else if (otherType.equals(PATH_TYPE.BEND_LINE)) {
                switch (this) {
                    case CUTOUT:
                    case PEM:
                    case PROFILE:
                        return true;
                    case BEND_LINE:
                    case CONSTRUCT:
                    case EXCLUSION:
                    case NO_SILK:
                    case SILKSCREEN:
                    default:
                        break;
                }
            }
            //no silkscreen blocks silkscreen on the same side
            if (((this.equals(PATH_TYPE.NO_SILK) && (otherType.equals(PATH_TYPE.SILKSCREEN)) || (otherType.equals(PATH_TYPE.NO_SILK) && (this.equals(PATH_TYPE.SILKSCREEN)))) && onSameSide)) {
                return true;
            }

            if (this.equals(PATH_TYPE.PEM)) {
                switch (otherType) {
                    case CUTOUT:
                        return true;
                    case PROFILE:
                        return true;
                    case PEM:
                        return true;
                    case NO_SILK:
                    case CONSTRUCT:
                    case EXCLUSION:
                    case SILKSCREEN:
                    case BEND_LINE:
                    default:
                        break;
                }
            } else if (otherType.equals(PATH_TYPE.PEM)) {
                switch (this) {
                    case CUTOUT:
                        return true;
                    case PROFILE:
                        return true;

                    case NO_SILK:
                    case CONSTRUCT:
                    case EXCLUSION:
                    case BEND_LINE:
                    case SILKSCREEN:
                    // A PEM next to a PEM already returned true in the branch above, so this case
                    // is never reached with two PEMs.
                    case PEM:
                    default:
                        break;
                }
            }
            // profiles on the same side may not overlap each other
            if (this.equals(PATH_TYPE.PROFILE) && otherType.equals(PATH_TYPE.PROFILE) && onSameSide) {
                return true;
            } else {
                return false;
            }
        }

        public String getDXFLineType() {
            switch (this) {
                case CUTOUT:
                    return "CONTINUOUS";
                case EXCLUSION:
                    return "CENTERX2";
                case CONSTRUCT:
                    return "HIDDEN";
                case PROFILE:
                    return "HIDDEN";
                case BEND_LINE:
                    return "CENTERX2";
                case SILKSCREEN:
                case NO_SILK:
                default:
                    return null;
            }
        }
    }

    /*
     *   Ivar declarations
     */

    private Face_v6 parentFace = null;
    private Attachment2D_v6 attach2D;
    private PATH_TYPE type;
    private List<Attachment2D_v6> attachment2Ds = new ArrayList<>();
    private Value Height;
    private Value Width;
    private Value X;
    private Value Y;
    private SilkColor color;
    private List<Selectable2D> draggables;

    private boolean onBottom;

    public boolean isSameType(Thing2D_v6.PATH_TYPE pathType) {
        if (type == null) {
            Logger.getInstance().addEntry("silly","trying to check type but type was null");
            return false;
        } else {
            return (type == pathType);
        }
    }

    public Face_v6 getDirectParentFace() {
        return parentFace;
    }

    /**
     * gets the face to which attach2D's parent is attached
     *
     * @return the 3D parent face
     */
    public Face_v6 getContainingFace() {
        // get2DRoot never returns null, so this is null only when the root has no direct face.
        Thing2D_v6 t = get2DRoot();
        if (t != null) {
            if (t.getDirectParentFace() != null) {
                return t.getDirectParentFace();
            }
        }
        return null;
    }

    /**
     * gets the nearest face as farther towards the root as possible. This should behave nearly the same as getPart, but won't break if the face is missing a parent 
     *
     * @return the 3D parent face
     */
    public Thing3D_v6 getRootFace() {
        // Walks up the 2D parents until one has a direct face. If the chain ends at something that
        // is not a Thing2D first, the result is null.
        Thing2D_v6 t = this;
        while (t.getDirectParentFace() == null) {
            if (Thing2D_v6.class.isInstance(t.getParent())) {
                //don't cast to Thing2D until we're *sure*
                t = (Thing2D_v6) t.getParent();
            } else {
                return null;
            }
        }
        return t.getDirectParentFace();
    }

    @Override
    public Assembly_v6 getParentAssembly() {
        //don't assume they're through an attach so use getRootFace
        Thing3D_v6 t2 = this.getRootFace();
        if (t2 != null) {
            return t2.getParentAssembly();
        } else {
            return null;
        }
    }

    /**
     * returns the part to which this Thing2D is attached
     *
     * @return the Part
     */
    @Override
    public Part_v6 getParentPart() {
        //don't assume they're through an attach so use getRootFace
        Thing3D_v6 t2 = this.getRootFace();
        if (t2 != null) {
            return t2.getParentPart();
        } else {
            return null;
        }
    }

    @Override
    public void setParser(Parser parser, boolean deepSet) {
        super.setParser(parser, deepSet);

        //now do the attachments
        if (getAttachment2Ds() != null) {
            for (Attachment2D_v6 a : getAttachment2Ds()) {
                Thing2D_v6 t = a.getChild();

                // A child with no parser, or with no parameters of its own, shares the given
                // parser. A child with parameters keeps its own parser and chains it to the given
                // one, so its values can still resolve the outer names.
                if (t.getParser() == null || t.getParser().getParameterSet().isEmpty()) {
                    t.setParser(parser, deepSet); //there are no parameters for this Thing2D
                } else {
                    //keep the child's own parameters and chain them to the given parser
                    if (t.getParser() != parser) {
                        t.getParser().setParent(parser);
                    }
                }
            }
        }
    }

    @Override
    public int getNumBends() {
        int numBends = 0;
        if (isExist()) {
            for (Thing2D_v6 t : getChildren()) {
                numBends += t.getNumBends();
            }
        }
        return numBends;
    }

    /**
     * Set the parent face for this object
     *
     * @param parentFace the Parent face
     */
    public void setParentFace(Face_v6 parentFace) {
        this.parentFace = parentFace;
    }

    /**
     * Get the list of attachment2Ds which are children of this object
     *
     * @return list A list of the attachment2D children attached to this object
     */
    public List<Attachment2D_v6> getAttachment2Ds() {
        return attachment2Ds;
    }

    public void setAttachment2Ds(List<Attachment2D_v6> attachment2Ds) {
        this.attachment2Ds = attachment2Ds;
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

    public void setLocation(ValuePoint2D location) {
        if (getAttach2D() != null) {
            getAttach2D().setLocation(location);
        }

    }


    public double getXVal() {
        return getAttach2D().getLocation().getX().getVal();
    }

    public double getYVal() {
        return getAttach2D().getLocation().getY().getVal();
    }

    public void setXVal(double x) {
        getAttach2D().getLocation().getX().setValStr(x);
    }

    public void setYVal(double y) {
        getAttach2D().getLocation().getY().setValStr(y);
    }

    /**
     * Get the value of onBottom
     *
     * @return the value of onBottom
     */
    public boolean isOnBottom() {
        return onBottom;
    }

    public boolean isEphemeral() {
        return type != null && type.isEphemeral();
    }

    /**
     * Set the value of silkColor
     *
     * @param color to be assigned
     */
    public void setSilkColor(SilkColor color) {
        this.color = color;
    }

    /**
     * support setting color by name
     *
     * @param color
     */
    public void setColorStr(String color) throws InvalidFinishException {
        if (this.color == null) {
            this.color = new SilkColor(color, getParser());
        } else {
            this.color.setColorStr(color);
        }
    }
    
    public void setDefaultColorStr() {
        color = new SilkColor(getParser());
    }

    @Override
    public String getColorStr() {
        if (color == null) {
            return null;
        } else {
            return color.getColorNickname();
        }
    }

    public String getColorName() {
        if (color == null) {
            Logger.getInstance().addEntry("debug",this.getClass().getCanonicalName(),new Object(){}.getClass().getEnclosingMethod().getName(),"color was null on thing "+this.getName());
        }
        // Throws after logging when no color is set.
        return color.getColorName(); 
    }

    public String getColorSVG() {
        return color.getColorSVG();
    }

    @Override
    public DesignerColor getColor() {
        // Throws for a silkscreen with no color; every other type gives null.
        if ((type != null) && (type.isStoreColor())) {
            return ColorSwingInterop.convert(color.getColor());
        }
        return null;
    }

    /**
     * The side test compares the onBottom flags, so two things on the same side of the face count
     * as "same side". A missing type on either object means no conflict.
     */
    public boolean canIntersect(Thing2D_v6 other) {
        if (type == null || other.type == null) {
            return false;
        } else {
            return (type.doesIntersect(other.type, onBottom == other.onBottom));
        }
    }

    @Override
    public boolean isExist() {
        if (!super.isExist()) {
            return false;
        }
        //an attached thing only exists if its 2D parent exists
        Attachment2D_v6 a2 = getAttach2D();
        if (a2 == null) {
            return true;
        }
        // An object exists only if its own flag is set and its whole 2D parent chain exists. With
        // no attachment or no 2D parent, only the object's own flag decides.
        Thing2D_v6 parent = getAttach2D().getParent();
        if (parent == null) {
            return true;
        } else {
            return parent.isExist();
        }

    }

    @Override
    public List<Note> getAllNotesIncludingChildNotes() {
        // The child notes are appended to the list returned by getNotes(). If that list is the
        // object's own stored list, this call grows it.
        List<Note> notes = getNotes();
        for (Thing2D_v6 t : getChildren()) {
            //recurse back on ourself
            notes.addAll(t.getAllNotesIncludingChildNotes());
        }
        return notes;
    }

    /**
     * Get the Metal which the face is made from
     *
     * @return The Metal object which represents this face's thickness and other
     *         metal related information
     */
    @Override
    public MetalInfo getMetal() {
        Part_v6 part = this.getParentPart();
        if (part != null) {
            return part.getMetal();
        }
        return null;
    }

    /**
     * Set the value of onBottom
     *
     * @param onBottom the new value of onBottom
     */
    public void setOnBottom(boolean onBottom) {
        this.onBottom = onBottom;
        for (Attachment2D_v6 a : getAttachment2Ds()) {
            a.getChild().setOnBottom(onBottom);
        }
    }

    /**
     * Toggle the value of onBottom unless onBottom is true
     *
     * @param onBottom when true, the value is left unchanged
     */
    public void flipOnBottom(boolean onBottom) {
        if (!onBottom) {
            this.onBottom = !this.onBottom;
        }
        for (Attachment2D_v6 a : getAttachment2Ds()) {
            a.getChild().flipOnBottom(onBottom);
        }
    }




    /**
     * Determine whether t is a duplicate of this Thing2D object
     *
     * @param t The object to be tested for identicality
     * @return bool indicating whether or not the two objects are identical
     */
    public boolean duplicates(Thing2D_v6 t) {
        // Matching part number or matching ID means a duplicate, and both checks run before the
        // class check. Both getters must return non-null values, or equals throws. With equal
        // names, attachment lists of equal length are compared item by item. Lists of different
        // length count as duplicates only when the types match and the colors match, or both
        // colors are null.
        if (t == null) {
            return false;
        }

        if (t.getPartnumber().equals(this.getPartnumber())) {
            return true;
        }

        if (t.getID().equals(this.getID())) {
            return true;
        }
        if (!(t.getClass().getName().equals(this.getClass().getName()))) {
            return false;
        }
        if (!t.getName().equals(this.getName())) {
            return false;
        }

        if (attachment2Ds.size() != t.attachment2Ds.size()) {
            if (type != null && t.type != null && type.equals(t.type)) {
                if (color == null) {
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
            } else {
                return false;
            }
        } else {
            for (int i = 0; i < attachment2Ds.size(); i++) {
                Attachment2D_v6 o1 = attachment2Ds.get(i);
                Attachment2D_v6 o2 = t.attachment2Ds.get(i);
                if (!o1.duplicates(o2)) {
                    return false;
                }
            }
        }
        return true;
    }

    /*
     * Get the number of cutouts, summed over the children. Template items
     * are included if the All param is true.
     */
    @Override
    public int getNumCutouts(boolean All) {

        int num = 0;
        if (isExist()) {
            for (Thing2D_v6 t : getChildren()) {
                num += t.getNumCutouts(All);
            }
        }

        return num;
    }

    /*
     * Get the number of PEMs. Template items are included if the 
     * All param is true. 
     */
    @Override
    public int getNumPEMs(boolean All) {
        int num = 0;
        if (isExist()) {
            // A counted PEM returns 1 right away, so its own children are not counted.
            if (All || !isTemplate()) {
                if (this instanceof PEM_v6) {
                    return 1;
                }
            }
            for (Thing2D_v6 t : getChildren()) {
                num += t.getNumPEMs(All);
            }
        }

        return num;
    }

    /*
     * Get the number of hardwares (footprints). Template items are included if the 
     * All param is true. 
     */
    @Override
    public int getNumHardwares(boolean All) {
        int num = 0;
        if (isExist()) {
            // Like the PEM count: a matching footprint counts once and its children are skipped.
            if (All || !isTemplate()) {
                if (this instanceof Footprint_v6) {
                    return 1;
                }
            }
            for (Thing2D_v6 t : getChildren()) {
                num += t.getNumHardwares(All);
            }
        }

        return num;
    }

    @Override
    public void addSubParts(Set<Part_v6> partList) {
        if (isExist()) {
            for (Thing2D_v6 t : getChildren()) {
                t.addSubParts(partList);
            }
        }
    }

    public boolean hasNotesOrChildrenWithNotes() {

        if (isExist()) {
            if (getNotes() != null && !getNotes().isEmpty()) {
                return true;
            }
            for (Thing2D_v6 t : getChildren()) {
                if (t.hasNotesOrChildrenWithNotes()) {
                    return true;
                }
            }
        }

        return false;
    }

    public List<Thing2D_v6> getAllThing2DsWithNotes() {

        List<Thing2D_v6> thing2DsWithNotes = new ArrayList<>();
        if (isExist()) {
            if (getNotes() != null && !getNotes().isEmpty()) {
                thing2DsWithNotes.add(this);
            }
            for (Thing2D_v6 t : getChildren()) {
                thing2DsWithNotes.addAll(t.getAllThing2DsWithNotes());

            }
        }
        return thing2DsWithNotes;
    }

    @Override
    public List<Thing_v6> getThingsOfType(Thing_v6 thingType) {

        List<Thing_v6> things = new ArrayList<>();
        if (isExist()) {

            if (thingType.getClass().isAssignableFrom(this.getClass())) {
                things.add(this);
            }
            for (Thing2D_v6 t : getChildren()) {
                things.addAll(t.getThingsOfType(thingType));

            }
        }
        return things;
    }

    @Override
    public List<String> getCutoutsNotLoaded() {
        List<String> missingCutouts = new ArrayList<>();
        if (isExist()) {

            String faceName = "";
            if (isPlaceholder()) {
                Thing2D_v6 t = get2DRoot();
                if (t != null) {
                    Thing3D_v6 f = t.getDirectParentFace();
                    if (f != null) {
                        faceName = f.getName();
                    }
                }
                missingCutouts.add("Name: " + this.getName() + " Partnumber: " + this.getPartnumber() + " in face: " + faceName);
            }
            for (Thing2D_v6 child : getChildren()) {
                missingCutouts.addAll(child.getCutoutsNotLoaded());
            }
        }
        return missingCutouts;
    }

    /**
     * Counts PEMs by part number; the first one found gives 1. The count does not depend on the
     * template flag, and the children are always visited, even when this object does not exist.
     */
    public void addPEMs(Map<String, Integer> pemList) {
        if (this instanceof PEM_v6) {
            if (isExist()) {
                int num = 1;
                if (pemList.containsKey(this.getPartnumber())) {
                    num = pemList.get(this.getPartnumber()) + 1;
                }
                pemList.put(this.getPartnumber(), num);
            }
        }

        for (Thing2D_v6 child : getChildren()) {
            child.addPEMs(pemList);
        }
    }

    public void addColorStrings(Collection<String> colorStrings) {
        if (isExist() && ((type != null)) && (isSameType(PATH_TYPE.SILKSCREEN))) {
                colorStrings.add(this.getColorName());
        }

        for (Thing2D_v6 child : getChildren()) {
            child.addColorStrings(colorStrings);
        }
    }

    /**
     * Works like addPEMs, but for footprints.
     */
    public void addHardwares(Map<String, Integer> hardwareList) {
        if (this instanceof Footprint_v6) {
            if (isExist()) {
                int num = 1;
                if (hardwareList.containsKey(this.getPartnumber())) {
                    num = hardwareList.get(this.getPartnumber()) + 1;
                }
                hardwareList.put(this.getPartnumber(), num);
            }
        }
        for (Thing2D_v6 child : getChildren()) {
            child.addHardwares(hardwareList);
        }
    }

    /**
     * Counts the distinct silkscreen colors on each side and adds the two counts. For example, red
     * and white on top plus red on the bottom gives 3.
     */
    @Override
    public int getNumSilkscreenSides() {
        Set<DesignerColor> colorsBottom = new HashSet<>();
        Set<DesignerColor> colorsTop = new HashSet<>();
        if (isExist()) {
            for (Thing2D_v6 t : getChildren()) {
                t.addSilkColorsToSet(colorsBottom, true);
                t.addSilkColorsToSet(colorsTop, false);
            }
        }
        return colorsBottom.size() + colorsTop.size();
    }

    /**
     * Only existing, non-empty SILKSCREEN paths on the requested side are added. Children of an
     * object that does not exist are skipped entirely.
     */
    public void addSilkColorsToSet(Set<DesignerColor> colors, boolean onBottom) {
        if (isExist()) {
            if (this.isOnBottom() == onBottom) {
                if (!isEmpty() && (type != null) && (isSameType(PATH_TYPE.SILKSCREEN))) {
                    colors.add(this.getColor());
                }
            }

            for (Thing2D_v6 t : getChildren()) {
                t.addSilkColorsToSet(colors, onBottom);
            }
        }
    }

    /**
     * Get the bounds for this part. This consists of the Width, Height, and upper
     * left position of bounding box. All of these can be analytic expressions
     *
     * @return Rectangle2D.Double The bound rectangle
     */
    public Rectangle2D.Double getRectBounds() {
        // Throws if any of the four bounds values has been set to null.
        return new Rectangle2D.Double(X.getVal(), Y.getVal(), Width.getVal(), Height.getVal());
    }

    /**
     * makes a rectangular bounds for the object from the bounds of its children.
     */
    public void makeRectBounds() {
        // Rebuilds the four bounds values from the children's transformed extents. The new values
        // are plain numbers and no longer formulas.
        Rectangle2D.Double r = getRect();
        X = new Value(r.x, getParser());
        Y = new Value(r.y, getParser());
        Width = new Value(r.width, getParser());
        Height = new Value(r.height, getParser());
    }

    /**
     * Appends to the end. Adding an attachment that is already in the list does nothing. The
     * attachment's parent is set before the placement hook runs, so the child can find its face.
     */
    public void addAttach2DToBack(Attachment2D_v6 attachment) {
        if (!attachment2Ds.contains(attachment)) {
            attachment2Ds.add(attachment); //append at end
            attachment.setParent(this);
            if (attachment.getChild() == null) {
                Logger.getInstance().addEntry("silly", this.getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "An Attachment2D with no child was added to " + this.toString());
            } else {
                attachment.getChild().OnPlacementInFace();
            }
        }
    }

    public void addAttach2D(Attachment2D_v6 attachment) {
        if (attachment != null) {
            if (!attachment2Ds.contains(attachment)) {
                // Inserts at the front, so the attachment added last comes first in getChildren
                // and in the other walks over the list.
                attachment2Ds.add(0, attachment); //insert at the front of the list
                attachment.setParent(this);
                if (attachment.getChild() == null) {
                    Logger.getInstance().addEntry("silly", this.getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "An Attachment2D with no child was added to " + this.toString());
                } else {
                    attachment.getChild().OnPlacementInFace();
                } 
            }
        }
    }

    /**
     * The removal hook runs while the child is still attached, so it can still see its parents.
     * After that the attachment is removed and its parent link is cleared.
     */
    public void removeAttach2D(Attachment2D_v6 attachment) {
        if (attachment2Ds.contains(attachment)) {
            if (attachment.getChild() != null) {
                attachment.getChild().OnRemovalFromFace();
            }
            attachment2Ds.remove(attachment);
            attachment.setParent(null);
        }
    }

    public void clearAttach2Ds() {
        // Iterates backwards because removeAttach2D shrinks the list.
        int i = attachment2Ds.size();
        while (--i >= 0) {
            Attachment2D_v6 a = attachment2Ds.get(i);
            removeAttach2D(a);
        }

    }

    public Attachment2D_v6 getAttach2D() {
        return attach2D;
    }

    public void removeFromParent() {
        if (attach2D != null) {
            if (attach2D.getParent() != null) {
                attach2D.getParent().removeAttach2D(attach2D);
            }
        }
    }

    /**
     * Links both directions and runs the placement hook. A null argument detaches without
     * notifying anyone.
     */
    public void setAttach2D(Attachment2D_v6 attachment2D) {
        this.attach2D = attachment2D;
        if (attachment2D != null) {
            attach2D.setChild(this);
            this.OnPlacementInFace();
        }
    }

    /**
     * The base class has no geometry of its own and returns an empty list.
     */
    public List<com.melrivel.space.Polygon> getPolygons() {
        // subclasses override this
        List<com.melrivel.space.Polygon> polys = new ArrayList<com.melrivel.space.Polygon>();
        return polys;
    }

    public List<Polygon> getAllCutoutPolygons() {
        List<Polygon> polys = new ArrayList<>();
        if (isExist()) {
            if (!isEmpty()) {
                for (Attachment2D_v6 a : getAttachment2Ds()) {
                    polys.addAll(a.getHandledCutoutPolygons());
                }
                // Cutout polygons from the attachments come first. This object's own polygons are
                // added only when it is a cutout.
                if (isSameType(PATH_TYPE.CUTOUT)) {
                    polys.addAll(this.getPolygons());
                }
            }
        }

        return polys;
    }

    public List<double[]> getCutoutCorners() {
        List<double[]> corners = new ArrayList<>();
        if (isExist()) {
            for (Attachment2D_v6 a2d : getAttachment2Ds()) {
                corners.addAll(a2d.getCutoutCorners());
            }
        }
        return corners;
    }

    public boolean hasPathObjects() {
        return (this instanceof PathObject_v6);
    }

    public List<Thing2D_v6> getLines() {
        //collects this object and all its descendants
        List<Thing2D_v6> lines = new ArrayList<>();

        lines.add(this);
        for (Attachment2D_v6 a2 : this.getAttachment2Ds()) {
            lines.addAll(a2.getChild().getLines());
        }
    
        return lines;
    }

    public List<Thing2D_v6> getFillablePaths() {
        //collects silkscreen and construct paths from this object and its descendants
        List<Thing2D_v6> paths = new ArrayList<>();

        if (this.isSameType(PATH_TYPE.SILKSCREEN) || this.isSameType(PATH_TYPE.CONSTRUCT)) {
            paths.add(this);
        }

        for (Attachment2D_v6 a2 : this.getAttachment2Ds()) {
            paths.addAll(a2.getChild().getFillablePaths());
        }

        return paths;
    }

    public List<PathObject_v6> getLineSizeablePaths() {
        //collects line-sizeable paths from the descendants
        List<PathObject_v6> paths = new ArrayList<>();

        for (Attachment2D_v6 a2 : this.getAttachment2Ds()) {
            paths.addAll(a2.getChild().getLineSizeablePaths());
        }

        return paths;
    }

    public List<PathObject_v6> getNonLines() {
        List<PathObject_v6> nonLines = new ArrayList<>();


        for (Attachment2D_v6 a2 : this.getAttachment2Ds()) {
            nonLines.addAll(a2.getChild().getNonLines());
        }

        return nonLines;
    }

    /**
     * An object counts as empty only when it is not a path object and has no attachments.
     */
    public boolean isEmpty() {

        if (!this.hasPathObjects()) {
            if (attachment2Ds == null || attachment2Ds.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * gets the 2-D Root (the first 2D thing from the top of the tree)
     *
     * @return the topmost Thing2D ancestor, or this object if it has none
     */
    public Thing2D_v6 get2DRoot() {
        Thing2D_v6 t = this;
        while (t.getParent() != null && (t.getParent() instanceof Thing2D_v6)) {
            t = (Thing2D_v6) t.getParent();
        }

        return t;
    }

    /**
     * Finds the Thing2D object which is one below the 2D root in this
     * objects ancestry, or this object if its parent is not a Thing2D
     *
     * @return origin Thing object
     */
    public Thing2D_v6 getFundamentalThing2D() {
        // Stops at the ancestor whose parent is the 2D root. If this object's parent is not a
        // Thing2D, the object itself is returned.
        Thing2D_v6 t = this;
        Thing_v6 parent = getParent();
        while (parent instanceof Thing2D_v6 && parent.getParent() != null && parent.getParent() instanceof Thing2D_v6) {
            t = (Thing2D_v6) parent;
            parent = t.getParent();
        }

        return t;
    }

    /**
     * Returns the 2D parent when there is one, otherwise the attachment's 3D parent. It is null
     * only when there is no attachment.
     */
    @Override
    public Thing_v6 getParent() {
        if (getAttach2D() == null) {
            return null;
        }
        //   this is the 2D parent, but we have to return the 3D version.
        if (getAttach2D().getParent() == null) {
            return getAttach2D().getParent3D();
        }
        return getAttach2D().getParent();
    }


    public boolean hasChildren() {
        for (Attachment2D_v6 a : this.getAttachment2Ds()) {
            if (a.getChild() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null type marks a grouping object rather than a path.
     */
    public boolean isAssembly() {
        return getType() == null;
    }

    public List<Thing2D_v6> getChildren() {
        List<Thing2D_v6> childs = new ArrayList<>();
        for (Attachment2D_v6 a : getAttachment2Ds()) {
            Thing2D_v6 t = a.getChild();
            // The self-check keeps a self-attachment from causing endless recursion in the walks
            // over the tree.
            if (t != null && !t.equals(this)) {
                childs.add(t);
            }
        }
        return childs;
    }

    public List<Thing2D_v6> getUserChildren() {
        List<Thing2D_v6> childs = new ArrayList<>();
        // Verified objects report no user children at all. Otherwise only children that exist and
        // are not templates are listed.
        if (!isVerified()) {
            for (Attachment2D_v6 a : getAttachment2Ds()) {
                Thing2D_v6 t = a.getChild();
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
     * Get the list of all descendants attached to this object
     *
     * @return list the list of descendants attached to this object
     */
    public List<Thing2D_v6> getAllChildren() {
        // A null child or a self-attachment is skipped, along with its recursive call.
        List<Thing2D_v6> childs = new ArrayList<>();
        for (Attachment2D_v6 a : getAttachment2Ds()) {
            Thing2D_v6 t = a.getChild();
            if (t != null && !t.equals(this)) {
                childs.add(t);
                //recurse back on ourselves
                childs.addAll(t.getAllChildren());
            }
        }
        return childs;
    }

    @Override
    public String getDescriptiveLabel() {
        if (this.hasChildren()) {
            if (this.isVerified()) {
                return "stock feature";
            }
            return "custom feature";
        }
        return "feature";
    }

    /**
     * remove all silkscreens from the thing recursively
     */
    public void removeAllSilkscreens(boolean onBottom) {
        // A matching silkscreen detaches itself and is not searched further, so silkscreen nested
        // under it goes with it.
        if ((type != null) && (isSameType(PATH_TYPE.SILKSCREEN)) && onBottom == this.onBottom) {
            this.removeFromParent();
        } else {
            for (Thing2D_v6 t : getChildren()) {
                t.removeAllSilkscreens(onBottom);
            }
        }
    }

    /*
     *   DISPLAY METHODS
     */
    /**
     * Get the TreePath to this object
     *
     * @return TreePath the TreePath object
     */
    @Override
    public TreePath getTreePath() {
        // A 2D parent that sits directly on a face is reached through the face's path. This keeps
        // the tree path consistent with the face node.
        if (attach2D != null && attach2D.getParent() != null) {
            //Check to see if this is a direct child of a face
            if (attach2D.getParent().getDirectParentFace() != null) {
                return attach2D.getParent().getDirectParentFace().getTreePath().pathByAddingChild(this);
            }
            return attach2D.getParent().getTreePath().pathByAddingChild(this);
        }

        //Check for a direct parent
        if (getDirectParentFace() != null) {
            return getDirectParentFace().getTreePath().pathByAddingChild(this);
        }
        return new TreePath(this);
    }

    /**
     * Get the list of TreeChildren for this object
     *
     * @return list The list of children
     */
    @Override
    public List<Thing_v6> getTreeChildren() {
        List<Thing_v6> children = new ArrayList<>();

        // Add the children
        for (Thing2D_v6 t : getChildren()) {
            children.add(t);
        }

        return children;
    }

    /**
     * Get the name of this object
     *
     * @return String The name of the object
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Get the paths of this object's descendants in absolute coordinates,
     * including template items
     *
     * @return Map<Thing2D, GeneralPath>
     */
    public Map<Thing2D_v6, GeneralPath> getAbsolutePaths() {
        return getAbsolutePaths(true);
    }

    /**
     * Get a path of this object, recursively traversing all children, in absolute coordinates
     *
     * @return Map<Thing2D, GeneralPath>
     */

    public Map<Thing2D_v6, GeneralPath> getAbsolutePaths(boolean templateItemsAlso) {
        Map<Thing2D_v6, GeneralPath> pos = new HashMap<>();
        if (isExist()) {
            for (Attachment2D_v6 a : getAttachment2Ds()) {
                if (a.getChild() != null) {
                    // The template filter uses the child's flag, so a template child hides its
                    // whole subtree when template items are excluded.
                    if (templateItemsAlso || !a.getChild().isTemplate()) {
                        pos.putAll(a.getAbsolutePaths(templateItemsAlso));
                    }
                }
            }
        }
        return pos;
    }

    /**
     * Keeps only the keys found in this object's own paths, but takes each path from t's map. Keys
     * that t does not know are dropped. If either object does not exist, the unfiltered map is
     * returned.
     */
    public Map<Thing2D_v6, GeneralPath> getAbsolutePaths(Thing2D_v6 t) {
        Map<Thing2D_v6, GeneralPath> pos = getAbsolutePaths();
        if (isExist()) {
            if (t.isExist()) {
                Map<Thing2D_v6, GeneralPath> posThat = t.getAbsolutePaths();

                // The key set is copied first because entries are removed inside the loop.
                // Removing them through the live keySet would throw
                // ConcurrentModificationException.
                for (Thing2D_v6 t2 : new ArrayList<>(pos.keySet())) {
                    if (posThat.containsKey(t2)) {
                        pos.put(t2, posThat.get(t2));
                    } else {
                        pos.remove(t2);
                    }
                }
            }
        }
        return pos;
    }

    public GeneralPath getGeneralPath() {
        return new GeneralPath();
    }

    public Area getAbsoluteArea() {
        return new Area();
    }

    /**
     * Removes t and every descendant that t reports from this object's absolute paths. If either
     * object does not exist, nothing is removed.
     */
    public Map<Thing2D_v6, GeneralPath> getAbsolutePathsMinus(Thing2D_v6 t) {
        // this will leave t and its descendants out of the paths
        Map<Thing2D_v6, GeneralPath> pos = getAbsolutePaths();
        if (isExist()) {
            if (t.isExist()) {
                Map<Thing2D_v6, GeneralPath> posThat = t.getAbsolutePaths();
                for (Thing2D_v6 p : posThat.keySet()) {
                    if (pos.containsKey(p)) {
                        pos.remove(p);
                    }
                }
            }
        }
        return pos;
    }


    /**
     * Collects the user items that either leave the face outline or the bounding rectangle,
     * overlap a template item, or overlap another user item from a different feature. Template
     * items are only reported through their user counterparts.
     */
    public Set<Thing2D_v6> findAllIntersectingThing2Ds() {
        Set<Thing2D_v6> intersectingThing2Ds = new HashSet<>();
        Map<Thing2D_v6, GeneralPath> posTemplate = new HashMap<>();
        Map<Thing2D_v6, GeneralPath> posUser = new HashMap<>();

        //step 1: load all the positions
        for (Thing2D_v6 t : getChildren()) {
            // Empty children are left out of both maps, so they are never checked.
            if (t.isTemplate() && !t.isEmpty()) {
                posTemplate.putAll(t.getAbsolutePaths(this));   //walk from the root
            }

            if (!t.isTemplate() && !t.isEmpty()) {
                posUser.putAll(t.getAbsolutePaths(this));   //walk from the root
            }
        }

        //step 2: check for boundary violations
        //use the face outline if there is a parent face, otherwise the bounding rectangle
        Thing3D_v6 pf = getDirectParentFace();
        GeneralPath gp;

        if (pf != null && pf instanceof Face_v6) {
            Face_v6 f = (Face_v6) pf;
            gp = f.getGeneralPath();
        } else {
            //make a path geom from the bounding rectangle
            Rectangle2D r = getRectBounds();
            gp = new GeneralPath();
            gp.moveTo(r.getMinX(), r.getMinY());
            gp.lineTo(r.getMaxX(), r.getMinY());
            gp.lineTo(r.getMaxX(), r.getMaxY());
            gp.lineTo(r.getMinX(), r.getMaxY());
            gp.lineTo(r.getMinX(), r.getMinY());
        }

        Area faceArea = new Area(gp);

        // A user path with any area left after the face area is subtracted reaches past the
        // boundary. Ephemeral and non-existing items are skipped.
        for (Thing2D_v6 p : posUser.keySet()) {
            if (p.isExist() && !p.isEphemeral()) {
                Area thingArea = new Area(posUser.get(p));
                thingArea.subtract(faceArea);
                if (!thingArea.isEmpty()) {

                    intersectingThing2Ds.add(p);
                }
            }
        }

        for (Thing2D_v6 templatePart : posTemplate.keySet()) {
            for (Thing2D_v6 userPart : posUser.keySet()) {
                if (checkForInterference(templatePart, posTemplate.get(templatePart), userPart, posUser.get(userPart))) {
                    intersectingThing2Ds.add(userPart);
                }
            }
        }
        

        // Every ordered pair is visited, so each clashing pair is seen twice. The result is a Set,
        // so a part is still stored only once.
        for (Thing2D_v6 firstPart : posUser.keySet()) {
            for (Thing2D_v6 secondPart : posUser.keySet()) {
                if (checkForInterference(firstPart, posUser.get(firstPart), secondPart, posUser.get(secondPart))) {
                    // A pair that shares the same object one level below the 2D root belongs to a
                    // single feature, so it is not reported. This also drops the case where a user
                    // path is compared with itself.
                    if (firstPart.getFundamentalThing2D() != secondPart.getFundamentalThing2D()) {//make sure they don't share a parent below them on the face
                        intersectingThing2Ds.add(firstPart);
                        intersectingThing2Ds.add(secondPart);
                    }
                }
            }
        }
        return intersectingThing2Ds;


    }



    /**
     * Checks t against everything already here except t and its own descendants. Any interference
     * returns BAD. A non-template cutout or silkscreen that misses the face entirely returns
     * OUTSIDE_BOUNDARY, and one that overlaps the face only in part returns INTERSECT_BOUNDARY.
     * Everything else returns GOOD.
     */
    public PLACEMENT checkPlacement(Thing2D_v6 t) {
        if (t == null) {
            return PLACEMENT.BAD;
        }

        Map<Thing2D_v6, GeneralPath> posThis = getAbsolutePathsMinus(t);
        Map<Thing2D_v6, GeneralPath> posThat = t.getAbsolutePaths(this);

        // An empty map means t produced no absolute path relative to this object, so it cannot be
        // placed here.
        if (posThat.isEmpty()) {
            return PLACEMENT.BAD; //if the thing that we're moving can't get an absolute path it's bad to attach here
        }

        for (Thing2D_v6 p : posThis.keySet()) {
            for (Thing2D_v6 q : posThat.keySet()) {
                if (checkForInterference(p, posThis.get(p), q, posThat.get(q))) {
                    return PLACEMENT.BAD;
                }
            }
        }

        //use the face outline if there is a parent face, otherwise the bounding rectangle
        Thing3D_v6 pf = getDirectParentFace();
        GeneralPath gp;

        if (pf != null && pf instanceof Face_v6) {
            Face_v6 f = (Face_v6) pf;
            gp = f.getGeneralPath();
        } else {
            //make a path geom from the bounding rectangle
            Rectangle2D r = getRectBounds();
            gp = new GeneralPath();
            gp.moveTo(r.getMinX(), r.getMinY());
            gp.lineTo(r.getMaxX(), r.getMinY());
            gp.lineTo(r.getMaxX(), r.getMaxY());
            gp.lineTo(r.getMinX(), r.getMaxY());
            gp.lineTo(r.getMinX(), r.getMinY());
        }

        Area faceArea = new Area(gp);

        // The first cutout or silkscreen found outside the boundary decides the result. The other
        // types are never tested against the boundary here.
        for (Thing2D_v6 p : posThat.keySet()) {
            if (!p.isTemplate()) {
                if (p.getType().equals(Thing2D_v6.PATH_TYPE.CUTOUT) || p.getType().equals(Thing2D_v6.PATH_TYPE.SILKSCREEN)) {
                    Area thingArea = new Area(posThat.get(p));

                    //first check if the thing is on the face
                    Area thingAreaCopy = new Area(thingArea);
                    thingArea.intersect(faceArea);
                    if (thingArea.isEmpty() || thingArea == null) {
                        //the thing doesn't overlap the face at all
                        return PLACEMENT.OUTSIDE_BOUNDARY;
                    } else {
                        //now check if the thing is totally on the face by subtracting the face
                        thingArea = new Area(thingAreaCopy);
                        thingArea.subtract(faceArea);
                        if (!thingArea.isEmpty()) {
                            return PLACEMENT.INTERSECT_BOUNDARY;
                        }
                    }
                }
            }
        }
        return PLACEMENT.GOOD;
   }


    public boolean hasIntersections() {
        for (Thing2D_v6 t : getChildren()) {
            if (checkPlacement(t) == PLACEMENT.INTERSECT_BOUNDARY) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSilkColor(String colorName) {
        Set<DesignerColor> colors = new HashSet<>();

        if (isExist()) {
            for (Thing2D_v6 t : getChildren()) {
                t.addSilkColorsToSet(colors, true);
                t.addSilkColorsToSet(colors, false);
            }
        }

        // The color name is looked up as a DesignerColor. A name with no matching entry is never
        // found among the colors.
        return colors.contains(ProtoSilkColor.getColorFromColorName(colorName));
    }
    //FILER~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    /*
     *   Exports this Thing2D's bounds to the supplied XML
     * Element
     */
    protected void exportBounds(Document doc, Element e) throws DOMException {

        Element bNode = null;
        // Bounds are written only when the width and height strings are not both exactly "0".
        if (!(Width.getValStr().equals("0") &&
                Height.getValStr().equals("0"))) {
            bNode = doc.createElement("Bounds");
            bNode.setAttribute("width", getWidth().exportPD());
            bNode.setAttribute("height", getHeight().exportPD());
            bNode.setAttribute("x", getX().exportPD());
            bNode.setAttribute("y", getY().exportPD());

            e.appendChild(bNode);
        }


    }

    public void exportColor(Element e) {
        // Throws when the type is null. Only silkscreen stores a color attribute.
        if (type.isStoreColor()) {
            e.setAttribute("color", getColorStr());
        }
    }

    /**
     * Decides whether two placed paths conflict. Ephemeral items, the same item twice, pairs whose
     * types are allowed to overlap, and null paths never conflict. Two template items never
     * conflict with each other either. A cheap bounding-box test runs before the costly Area
     * intersection, and only a non-empty overlap of the two areas counts.
     */
    private boolean checkForInterference(Thing2D_v6 pThis, GeneralPath gpThis, Thing2D_v6 pThat, GeneralPath gpThat) {
        //basic checks
        if (pThis.isEphemeral() || pThat.isEphemeral() || pThis.equals(pThat) || !pThis.canIntersect(pThat) || gpThis == null || gpThat == null) {
            return false;
        }

        // two template items never count as interfering
        if (pThis.isTemplate() && pThat.isTemplate()) {
            return false;
        }

        //quick check against the bounding rectangle
        if (!gpThis.intersects(gpThat.getBounds2D())) {
            return false;
        }

        Area aThis = new Area(gpThis);
        Area aThat = new Area(gpThat);
        aThis.intersect(aThat);
        return !(aThis.isEmpty());
    }

    public ArrayList<Thing2D_v6> getRoots2DIntersects(Thing2D_v6 t) {
        //returns a list of all things it intersects... up to 1 level below the 3D heirarchy
        ArrayList<Thing2D_v6> t2s = new ArrayList<>();
        for (Attachment2D_v6 a : this.getAttachment2Ds()) {
            t2s.addAll(a.getChild().get2DIntersects(t));
        }

        return t2s;
    }

    public ArrayList<Thing2D_v6> get2DIntersects(Thing2D_v6 t) {
        //returns this object if it or one of its descendants intersects t
        ArrayList<Thing2D_v6> t2s = new ArrayList<>();

        // Reports this object, rather than the deepest match, as soon as it or any of its
        // descendants intersects t.
        if (doPathsIntersect(t)) {
            t2s.add(this);
            return t2s;
        }

        //not intersecting yet so recurse downward
        for (Attachment2D_v6 a : this.getAttachment2Ds()) {
            if (a.getChild().get2DIntersects(t).size() > 0) {
                t2s.add(this);
                return t2s;
            }
        }

        return t2s;
    }

    public boolean doPathsIntersect(Thing2D_v6 t) {
        //returns true if the path of this object intersects the path of t

        if (this.equals(t)) {
            return false;
        }
        Area a = getAbsoluteArea();
        a.intersect(t.getAbsoluteArea());
        return !a.isEmpty();

    }

    public void OnCreationOfFace() {
        //walk through the children and tell them they've been created on a face
        for (Attachment2D_v6 a : this.getAttachment2Ds()) {
            a.getChild().OnCreationOfFace();
        }
        OnPlacementInFace();
    }

    public void OnPlacementInFace() {
        Face_v6 containingFace = this.getContainingFace();
        if (containingFace != null) {
            // without own parameters take the face's parser, otherwise chain the own parser to the face's
            if (getParser() == null || getParser().getParameterSet().isEmpty()) {
                this.setParser(containingFace.getParser(), true);
            } else {
                if (getParser() != containingFace.getParser()) {
                    getParser().setParent(containingFace.getParser());
                }
            }
        }

        for (Thing2D_v6 t : this.getChildren()) {
            t.OnPlacementInFace();
        }
    }



    public void OnRemovalFromFace() {
        for (Thing2D_v6 t : this.getChildren()) {
            t.OnRemovalFromFace();
        }
    }

    public ValuePoint2D getLocation() {
        if (this.getAttach2D() != null) {
            return getAttach2D().getLocation();
        }
        return null;
    }

    @Override
    public OptionalDouble getRotationDoubleVal() {
        if (getAttach2D() != null) {
            return OptionalDouble.of(getAttach2D().getDRotCCW());
        }
        return OptionalDouble.empty();
    }

    @Override
    public void setRotation(Value val) {
        if (getAttach2D() != null) {
            getAttach2D().setRotCCW(val);
        }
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

    //CONSTRUCTOR.*************************************

    /**
     * Default Constructor
     */
    public Thing2D_v6() {
        // Each constructor sets up its own parser before building Values on it, so the bounds
        // start at 1×1 at the origin, on the bottom side.
        setParser(new Parser(), true);
        setName("Un-named 2D Thing");
        Height = new Value(1.0, getParser());
        Width = new Value(1.0, getParser());
        X = new Value(0.0, getParser());
        Y = new Value(0.0, getParser());
        this.onBottom = true;
        setVerified(false);
        color = null;
        type = null;
        draggables = null;

    }

    public Thing2D_v6(String name) {
        setName(name);
        setParser(new Parser(), true); 
        Height = new Value(1.0, getParser());
        Width = new Value(1.0, getParser());
        X = new Value(0.0, getParser());
        Y = new Value(0.0, getParser());
        onBottom = true;
        setVerified(false);
        color = null;
        type = null;
        draggables = null;

    }

    /*
     *   Constructor
     * in this case the parser is mandatory
     */
    public Thing2D_v6(String name, Parser parser) {
        this.setName(name);
        setParser(parser, true);
        Height = new Value(1.0, getParser());
        Width = new Value(1.0, getParser());
        X = new Value(0.0, getParser());
        Y = new Value(0.0, getParser());
        this.onBottom = true;
        setVerified(false);
        color = null;
        type = null;
        draggables = null;
    }

    /*
     * Constructor 
     */

    public Thing2D_v6(String name, Parser parser, PATH_TYPE type) {
        this.setName(name);
        setParser(parser, true);
        Height = new Value(1.0, getParser());
        Width = new Value(1.0, getParser());
        X = new Value(0.0, getParser());
        Y = new Value(0.0, getParser());
        this.onBottom = true;
        setVerified(false);
        color = null;
        this.type = type;
        draggables = null;
    }

    //COPY CONSTRUCTOR
    protected Thing2D_v6(Thing2D_v6 t) {
        // The bounds Values are copied, so editing one object leaves the other alone. When the
        // source has a null name, only the side and the attachments are copied.
        super(t);
        if (t.getName() != null) {
            parentFace = t.parentFace;
            Height = new Value(t.getHeight());
            Width = new Value(t.getWidth());
            X = new Value(t.getX());
            Y = new Value(t.getY());
            draggables = null;           
            if (t.color != null) {
                color = new SilkColor(t.color);
                color.setParser(getParser());
            } else {
                color = null;
            }
            type = t.type;
        }
        this.onBottom = t.isOnBottom();

        copyAttachment2Ds(t);

    }

    /*
     * COPY CONSTRUCTOR
     */
    public Thing2D_v6(Thing2D_v5 t) {
        // A v5 object with no path is treated as a placeholder when it is flagged as one or has no
        // name. A placeholder takes only the part number, plus the template, exist, notes and side
        // fields that follow. A v5 object that does have a path takes none of the fields inside
        // this block; the later fields and the attachments are still copied.
        if (t.getPath() == null) {
            if (t.isPlaceholder() || t.getName() == null) {
                //this is a placeholder object
                this.setName(null);
                setPlaceholder(true);
                setPartnumber(t.getPartnumber()); //only import the partnumber
            } else {



                this.setName(t.getName());
                setParser(t.getParser(), true);
                setPartnumber(t.getPartnumber());
                setManufacturer(t.getManufacturer());
                setManufacturerPartUrl(t.getManufacturerPartUrl());
                setDescription(t.getDescription());
                parentFace = t.getDirectParentFace();
                Height = t.getHeight();
                Width = t.getWidth();
                X = t.getX();
                Y = t.getY();
                this.setVerified(t.isVerified());
                this.setID(t.getID());
                this.setDesignID(t.getDesignID());

                draggables = null;

                if (t.getSilkColor() != null) {
                    color = new SilkColor(t.getSilkColor());
                    color.setParser(getParser());
                } else {
                    color = null;
                }
                if (t.getType() == null) {
                    type = null;
                } else {
                    // Converts between the two enums by name, so every v5 constant needs a
                    // PATH_TYPE constant with the same name, or valueOf throws.
                    type = PATH_TYPE.valueOf(t.getType().toString()); // it comes from the other enum...
                }
            }
        }
        this.setTemplate(t.isTemplate());
        this.setExist(t.getExist());
        copyNotesFrom(t);
        this.onBottom = t.isOnBottom();

        copyAttachment2Dv5s(t);
    }

    /*
     * ANOTHER COPY CONSTRUCTOR
     */
    public Thing2D_v6(PathObject_v5 po5) {
        this();
        Thing2D_v5 t = po5.parentThing2D;
        if (t != null) {
            this.setName(t.getName());
            setParser(t.getParser(), true);
            setPartnumber(t.getPartnumber());
            setManufacturer(t.getManufacturer());
            setManufacturerPartUrl(t.getManufacturerPartUrl());
            setDescription(t.getDescription());

            parentFace = t.getDirectParentFace();
            this.Height = t.getHeight();
            this.Width = t.getWidth();
            this.X = t.getX();
            this.Y = t.getY();
            this.setVerified(t.isVerified());
            this.setID(t.getID());
            this.setDesignID(t.getDesignID());
            draggables = null;
            if (t.getSilkColor() != null) {
                this.color = new SilkColor(t.getSilkColor());
                this.color.setParser(getParser());
            } else {
                this.color = null;
            }
            if (t.getType() == null) {
                this.type = null;
            } else {
                this.type = PATH_TYPE.valueOf(t.getType().toString());
            }


            this.setTemplate(t.isTemplate());

            this.setExist(t.getExist());
            this.onBottom = t.isOnBottom();




        }
    }

    /**
     * Picks the v6 class that matches the v5 subclass. Path objects upgrade through their own
     * path, and their notes and side are copied afterwards.
     */
    public static Thing2D_v6 upgradeFromV5(Thing2D_v5 t) {
        if (t instanceof Bitmap_v5) {
            return new Bitmap_v6((Bitmap_v5) t);
        } else if (t instanceof Text2D_v5) {
            return new Text2D_v6((Text2D_v5) t);
        } else if (t instanceof PEM_v5) {
            return new PEM_v6((PEM_v5) t);
        } else if (t instanceof Footprint_v5) {
            return new Footprint_v6((Footprint_v5) t);
        } else if (t.getPath() != null) {
            Thing2D_v6 t2 = t.getPath().upgradeV5();
            t2.copyNotesFrom(t);
            t2.setOnBottom(t.isOnBottom());
            return t2;
        } else {
            //no path: copy it as a plain Thing2D
            return new Thing2D_v6(t);
        }
    }

    @Override
    public Thing2D_v6 copy() {
        return new Thing2D_v6(this);
    }

    public static Thing2D_v6 importVany(Thing2D_v6 parent, Element el, Parser parser, boolean summary, int parentVer) {
        int version = Thing3D_v6.getFileVersion(el);
        Thing2D_v6 t;
        // Files at version 5 or below go through the v5 importer, which returns a v6 object.
        // Anything newer is read with importPD.
        if (version <= 5) {
            t = Thing2D_v5.importVany(parent, el, parser, summary, parentVer);
        } else {
            //this is v6.x so use importPD
            t = importPD(parent, el, parser, summary);
        }

        return t;
    }

    /**
     * Imports a Thing2D from a proto document
     *
     * @param parent  parent Thing for the object
     * @param element Element of the .proto doc from which to draw data
     */
    // WARNING THIS MUST NOT BE CALLED UNLESS VERSION is >5.
    public static Thing2D_v6 importPD(Thing2D_v6 parent, Element element, Parser p, boolean summary) {
        Thing2D_v6 main;

        //it's one of these things (Thing2Ds have id OR partNum OR a bunch of instructions)
        if (element.hasAttribute("id")) {
            // we have a parametric thing
            main = new Thing2D_v6();
            main.setName(null);
            main.setID(element.getAttribute("id"));
            main.setPlaceholder(true);

            // A new Thing2D starts with a fresh Parser. When that parser has no parameters, the
            // given parser p is shared instead of being chained.
            if (main.getParser().getParameterSet().isEmpty()) {
                main.setParser(p, true);
            } else {
                main.getParser().setParent(p);
            }
        } else if (element.hasAttribute("partNum")) {
            // we have a part reference
            main = new Thing2D_v6();
            main.setPartnumber(element.getAttribute("partNum"));
            main.setPlaceholder(true);
            if (main.getParser().getParameterSet().isEmpty()) {
                main.setParser(p, true);
            } else {
                main.getParser().setParent(p);
            }
        } else {
            //Here we've got some more children so let's collect them
            NodeList nodes = element.getChildNodes();
            Node n = null;
            Element paramsNode = null;
            Element flatsNode = null;
            Element bNode = null;
            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("parameters")) {
                    paramsNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("flats")) {
                    flatsNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                    bNode = (Element) n;
                }

            }

            //Now we instantiate
            main = new Thing2D_v6();
            importHelperPD(main, element);

            Parser parser;
            // Only templates read their own parameters. The imported parser is dropped when it is
            // equivalent to p, so both share one parser.
            if (paramsNode != null&&main.isTemplate()) {
                Parser tmpParser = Parser.importV5(paramsNode, p);
                if (tmpParser.equivalent(p)) {
                    parser = p;
                } else {
                    parser = tmpParser;
                }
            } else {
                parser = p;
            }
            main.setParser(parser, true);

            main.setType(null); //assemblies don't have types


            if (bNode != null) {
                //collect the bounds if they exist
                try {
                    main.Width = new Value(bNode.getAttribute("width"), parser);
                } catch (BadFormulaException badFormulaException) {
                    main.Width = new Value(1.0, parser);
                }
                try {
                    main.Height = new Value(bNode.getAttribute("height"), parser);
                } catch (BadFormulaException badFormulaException) {
                    main.Height = new Value(1.0, parser);
                }

                try {
                    main.X = new Value(bNode.getAttribute("x"), parser);
                } catch (BadFormulaException badFormulaException) {
                    main.X = new Value(0.0, parser);
                }
                try {
                    main.Y = new Value(bNode.getAttribute("y"), parser);
                } catch (BadFormulaException badFormulaException) {
                    main.Y = new Value(0.0, parser);
                }
            }
            main.importColor(element);
            // skip the flats if summary is true meaning you need a shortened object
            if (!summary) {
           
                if (flatsNode != null) {
                    main.importFlats(flatsNode);
                }
            }
        }
        try {
            main.importExists(element);
        } catch (BadFormulaException ex) {
            main.setExist(null);
        }
        Thing3D_v6.importIsTemplate(main, element);
        try {
            importAttachment(parent, main, element);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor","unable to attach "+main+" to parent with "+element.toString());
        }
        return main;

    }

    public void importColor(Element e) {
        this.color = new SilkColor(e.getAttribute("color"), getParser());
    }

    public void importFlats(Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Thing2D")) {
                importVany(this, (Element) n, getParser(),false,6);
            } else if (n.getNodeName().equalsIgnoreCase("PEM")) {
                PEM_v6.importVany(this, (Element) n, getParser(),6);
            } else if (n.getNodeName().equalsIgnoreCase("Text2D")) {
                Text2D_v6.importVany(this, (Element) n, getParser(), false,6);
            } else if (n.getNodeName().equalsIgnoreCase("Bitmap")) {
                Bitmap_v6.importVany(this, (Element) n, getParser(), false,6);
            } else if (n.getNodeName().equalsIgnoreCase("Footprint")) {
                Footprint_v6.importVany(this, (Element) n, getParser(), false,6);
            } else {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    //any other element is a path object
                    PathObject_v6.importPD(this, (Element) n, getParser());
                }
            }
        }
    }

    public static void importHelperPD(Thing2D_v6 t, Element el) {
        Thing_v6.importHelperPD(t, el);
        t.importColor(el);
        if (el.hasAttribute("type")) {
            t.setType(PATH_TYPE.valueOf(el.getAttribute("type")));
        }
    }

    public static Attachment2D_v6 importAttachment(Thing2D_v6 parent, Thing2D_v6 t, Element el) throws BadFormulaException {

        // A missing onBottom attribute means the bottom side. Any value other than "true",
        // compared without case, means the top.
        if (el.hasAttribute("onBottom")) {
            t.onBottom = el.getAttribute("onBottom").equalsIgnoreCase("true");
        } else {
            t.onBottom = true;
        }
        //now re-build the Attachment2D
        Attachment2D_v6 h = null;

        if (parent != null) {
            // An attachment is built only when there is a parent and both origin attributes are
            // present. Empty attribute strings count as 0.
            if (el.hasAttribute("OriginX") && el.hasAttribute("OriginY")) {
                String rot = el.getAttribute("rotation");
                String OriginX = el.getAttribute("OriginX");
                String OriginY = el.getAttribute("OriginY");
                if (rot.trim().isEmpty()) {
                    rot = "0";
                }
                if (OriginX.trim().isEmpty()) {
                    OriginX = "0";
                }
                if (OriginY.trim().isEmpty()) {
                    OriginY = "0";
                }
                h = new Attachment2D_v6(parent, t, OriginX, OriginY, rot, t.getParser());
            }
        }

        return h;
    }

    public static Thing2D_v6 importVer3DBCutoutPD(Element e, Parser p, boolean[] partFlips) {

        Thing2D_v6 oldThing = null;
        String name = e.getNodeName().toLowerCase();
        if (name.startsWith("db9")) {
            oldThing = new Thing2D_v6("DB9", p, PATH_TYPE.CUTOUT);
            oldThing.setPlaceholder(true);
            oldThing.setID(null);
            oldThing.setPartnumber("DB9");
        } else if (name.startsWith("db15")) {
            oldThing = new Thing2D_v6("DB15", p, PATH_TYPE.CUTOUT);
            oldThing.setPlaceholder(true);
            oldThing.setID(null);
            oldThing.setPartnumber("DB15");
        } else if (name.startsWith("db25")) {
            oldThing = new Thing2D_v6("DB25", p, PATH_TYPE.CUTOUT);
            oldThing.setPlaceholder(true);
            oldThing.setID(null);
            oldThing.setPartnumber("DB25");
        } else if (name.startsWith("db37")) {
            oldThing = new Thing2D_v6("DB37", p, PATH_TYPE.CUTOUT);
            oldThing.setPlaceholder(true);
            oldThing.setID(null);
            oldThing.setPartnumber("DB37");
        } else if (name.startsWith("db50")) {
            oldThing = new Thing2D_v6("DB 50", p, PATH_TYPE.CUTOUT);
            oldThing.setPlaceholder(true);
            oldThing.setID(null);
            oldThing.setPartnumber("DB 50");
        } else if (name.startsWith("dvi")) {
            oldThing = new Thing2D_v6("DVI", p, PATH_TYPE.CUTOUT);
            oldThing.setPlaceholder(true);
            oldThing.setID(null);
            oldThing.setPartnumber("DVI");
        }

        //give it some parents
        oldThing.setParser(p, true);

        //now we build an attach2D to place the Thing2D
        //first collect the origin element with the rotation of the cutout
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
        // A missing origin gives null. A missing rotation element is passed on to the text parser
        // as null.
        if (originEl == null) {
            return null;
        }

        //convert the old cm / radian values to inches / degrees
        double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x")));
        double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y")));
        double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotationEl)));
        Attachment2D_v6 a = new Attachment2D_v6(originX, originY, rotation, p);
        oldThing.setAttach2D(a);

        if (partFlips != null) {
            if (partFlips[0]) {
                oldThing.reflectX();
            }
            if (partFlips[1]) {
                oldThing.reflectY();
            }

        }


        return oldThing;

    }

    public static Thing2D_v6 importVer3ArbCutoutPD(Element e, Parser p, boolean[] partFlips, int version) {
        Thing2D_v6 t = null;
        try {
            t = new Thing2D_v6();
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
            // The anchor element is optional; a missing origin, rotation or contour list gives
            // null.
            if (originEl == null || rotationEl == null || contourListEl == null) {
                return null;
            }

            //offset the Thing2D to suit its anchor
            double anchorX = 0, anchorY = 0;
            if (anchorEl != null) {
                anchorX = Conversions.cmToInches(Double.parseDouble(anchorEl.getAttribute("x")));
                anchorY = Conversions.cmToInches(Double.parseDouble(anchorEl.getAttribute("y")));
            }
            // The bounds are shifted by the negated anchor and the origin by the positive anchor,
            // so the anchor lands on the stored origin. For example, an anchor of (1, 0) inches
            // and an origin of (3, 0) give X = -1 and an attachment at (4, 0).
            t.X = new Value(-anchorX, p);
            t.Y = new Value(-anchorY, p);


            double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x"))) + anchorX;
            double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y"))) + anchorY;
            double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotationEl)));
            Attachment2D_v6 a = new Attachment2D_v6(originX, originY, rotation, p);
            t.setAttach2D(a);


            //now convert and import the contour segments and add them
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
            Logger.getInstance().addEntry("minor", "error importing arbitrary cutout named " + e.getAttribute("name"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }

        return t;
    }

    private void addPathsFromContourListElement(Element contoursEl, double anchorX, double anchorY, int version) {
        NodeList nodes = contoursEl.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equals("contour")) {
                addAPathFromContourElement((Element) n, anchorX, anchorY, version);
            }
        }
    }

    private void addAPathFromContourElement(Element contourEl, double anchorX, double anchorY, int version) {
        //the first recognised segment decides the kind of path
        NodeList nodes = contourEl.getChildNodes();
        Thing2D_v6 t = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equals("rectSegment")) {
                t = Rectangle_v6.importVer3ArbCutoutPD((Element) n, this.getParser());
                break;
            } else if (n.getNodeName().equals("circSegment2")) {
                t = Circle_v6.importVer3ArbCutoutPD((Element) n, this.getParser());
                break;

            } else if (n.getNodeName().equals("arcSegment3") || n.getNodeName().equals("lineSegment")) {
                t = CompositePath_v6.importVer3PD(contourEl, this.getParser(), version);

                break;
            }
        }

        if (t != null) {
            //account for the anchor point offsets
            t.getAttach2D().getLocation().subtract(new double[]{anchorX, anchorY});
            this.addAttach2D(t.getAttach2D());
        }

    }

    @Override
    public Thing2D upgradeFromV6() {
        Thing2D t = new Thing2D(this);
        return t;
    }

    public List<double[]> getBounds() {

        List<double[]> verts = new ArrayList<>();


        //collect all the vertices from the children
        for (Attachment2D_v6 a : this.getAttachment2Ds()) {
            double[] tmp = a.getDLocation();
            //call getbounds on the child
            List<double[]> tV = a.getChild().getBounds();
            //apply the child's attachment transform
            Matrix R = a.getRotMat();
            for (double[] v : tV) {
                // Rotates each child corner with the attachment's rotation matrix and then adds
                // the attachment offset. A child with no attachments reports infinite corners, and
                // those are carried up unchanged.
                double out[][] = (R.times(new Matrix(new double[][]{{v[0]}, {v[1]}, {0}}))).getArray();
                v[0] = tmp[0] + out[0][0];
                v[1] = tmp[1] + out[1][0];
                verts.add(v);
            }

        }

        //get min and max
        Double x0 = Double.POSITIVE_INFINITY;
        Double y0 = Double.POSITIVE_INFINITY;
        Double x1 = Double.NEGATIVE_INFINITY;
        Double y1 = Double.NEGATIVE_INFINITY;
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

        List<double[]> tV = new ArrayList<>();

        tV.add(new double[]{x0, y0});
        tV.add(new double[]{x1, y0});
        tV.add(new double[]{x1, y1});
        tV.add(new double[]{x0, y1});

        return tV;

    }

    public Rectangle2D.Double getRect() {
        List<double[]> verts = getBounds();
        Double x = Double.POSITIVE_INFINITY;
        Double y = Double.POSITIVE_INFINITY;
        // The width and height start at 0, so they never go negative. Infinite corners from
        // getBounds give an x of -infinity and a NaN width.
        Double w = 0.0;
        Double h = 0.0;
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


    /**
     * Converts a point from global coordinates into this object's local
     * coordinates
     *
     * @param pt an array with the point
     * @return the point in local coords
     */
    public double[] toLocalCoords(double[] pt) {
        ArrayList<Attachment2D_v6> handles = new ArrayList<Attachment2D_v6>();
        Thing2D_v6 tmpT = this;
        Attachment2D_v6 a = this.getAttach2D();
        //climb up through the 2D parents collecting the attachments
        while (a != null && a.getParent() instanceof Thing2D_v6) {
            handles.add(a);
            tmpT = a.getParent();
            a = tmpT.getAttach2D();
        }

        //undo the transforms from the top of the stack down
        while (!handles.isEmpty()) {

            // The outermost transform is undone first: subtract its offset, then rotate by the
            // negated angle. That is the exact reverse of fromLocalCoords.
            a = handles.get(handles.size() - 1);
            handles.remove(a);
            pt = VecMath.subtract(pt, a.getDLocation());
            pt = VecMath.apply2DRotationDegrees(-a.getDRotCCW(), pt);

        }

        return pt;
    }

    /**
     * Converts a point from this object's local coordinates into global
     * coordinates
     *
     * @param pt
     * @return pt in global coords
     */
    public double[] fromLocalCoords(double[] pt) {
        ArrayList<Attachment2D_v6> handles = new ArrayList<Attachment2D_v6>();
        Thing2D_v6 tmpT = this;
        Attachment2D_v6 a = this.getAttach2D();

        //this climbs all the way up to the top by storing handles to the attachment points
        while (a != null) {
            handles.add(a);
            if (a.getParent() instanceof Thing2D_v6) {
                tmpT = a.getParent();
                a = tmpT.getAttach2D();
            }//stop when we can't climb up any more
            else {
                a = null;
            }
        }

        //apply the transforms from the innermost attachment outward
        while (!handles.isEmpty()) {

            // The innermost transform is applied first: rotate counter-clockwise, then translate.
            a = handles.get(0);
            handles.remove(a);
            //rotation is CClwise
            pt = VecMath.apply2DRotationDegrees(a.getDRotCCW(), pt);
            pt = VecMath.add(pt, a.getDLocation());


        }

        return pt;
    }

    //combines the transforms of the attachment chain
    public AffineTransform getTransform() {
        ArrayList<Attachment2D_v6> handles = new ArrayList<Attachment2D_v6>();
        Thing2D_v6 tmpT = this;
        Attachment2D_v6 a = this.getAttach2D();
        AffineTransform at = new AffineTransform();
        at.setToIdentity();
        while (a != null && a.getParent() instanceof Thing2D_v6) {
            handles.add(a);
            tmpT = a.getParent();
            a = tmpT.getAttach2D();
        }
        // The face-level attachment is added only when its parent is a Face_v6. The outermost
        // transform is concatenated first.
        if (a != null && a.getParent() != null) {
            if (Face_v6.class.isInstance(a.getParent())) {
                //if it's the face we'll need one more transform
                handles.add(a);
            }
        }

        while (!handles.isEmpty()) {

            a = handles.get(handles.size() - 1);
            handles.remove(a);
            at.concatenate(a.getThisTransform());

        }

        return at;

    }

    public List<Double> getImportantXs() {
        List<double[]> pts = getImportantPoints();
        List<Double> xs = new ArrayList<>();
        for (double[] v : pts) {
            xs.add(v[0]);
        }

        return xs;
    }

    public List<Double> getImportantYs() {
        List<double[]> pts = getImportantPoints();
        List<Double> ys = new ArrayList<>();
        for (double[] v : pts) {
            ys.add(v[1]);
        }
        return ys;
    }

    public List<double[]> getImportantPoints() {
        List<double[]> pts = new ArrayList<>();

        //we start at the top of the containing face
        if (parentFace != null) {
            parentFace.AddImportantPointsToList(pts);
        }

        //then add this object's points and its descendants'; this may have redundancies
        AddImportantPointsToList(pts);

        return pts;
    }

    public void AddImportantPointsToList(List<double[]> pts) {
        if (isExist()) {
            //add the zero, zero origin
            pts.add(this.fromLocalCoords(new double[]{0, 0}));
            // get the bounding rectangle and add the corners, center and edge midpoints to the list
            Rectangle2D.Double r = getRect();
            pts.add(this.fromLocalCoords(new double[]{r.x, r.y}));
            pts.add(this.fromLocalCoords(new double[]{r.x + r.width, r.y}));
            pts.add(this.fromLocalCoords(new double[]{r.x + r.width, r.y + r.height}));
            pts.add(this.fromLocalCoords(new double[]{r.x, r.y + r.height}));
            pts.add(this.fromLocalCoords(new double[]{r.x + r.width / 2, r.y + r.height / 2}));
            pts.add(this.fromLocalCoords(new double[]{r.x + r.width / 2, r.y}));
            pts.add(this.fromLocalCoords(new double[]{r.x + r.width / 2, r.y + r.height}));
            pts.add(this.fromLocalCoords(new double[]{r.x, r.y + r.height / 2}));
            pts.add(this.fromLocalCoords(new double[]{r.x + r.width, r.y + r.height / 2}));



            //recurse so all the descendants are covered
            for (Thing2D_v6 t : this.getChildren()) {
                t.AddImportantPointsToList(pts);
            }

        }
    }

   
    @Override
    public void conversionsAfterImport() {
        //does nothing for a thing
    }

    public void fromFace(Face_v6 f, boolean onBottom) {
        boolean invertX = false;
        boolean invertY = false;
        if (f.getFaceTrans() != null) {
            // The face's X inversion flag is negated on purpose, and the bottom side negates it
            // again. For example, a face with invertX false gives true on the top and false on the
            // bottom.
            invertX = !f.getFaceTrans().isInvertX();
            invertY = f.getFaceTrans().isInvertY();
        }


        //if we're on the bottom take the opposite transform
        if (onBottom) {
            invertX = !invertX;
        }

        fromFace(invertX, invertY);

    }

    /**
     * Takes the objects out of the face's coordinates by applying the
     * given inversions to the children and the bounds
     *
     * @param invertX whether to mirror in x
     * @param invertY whether to mirror in y
     */
    public void fromFace(boolean invertX, boolean invertY) {

        for (Attachment2D_v6 a : this.getAttachment2Ds()) {
            a.fromFace(invertX, invertY);
        }


        if (invertX) {
            // Mirroring the span [x, x+w] gives [-x-w, -x], so the new left edge is -x-w. For
            // example, x=1 and w=2 gives -3.
            double x = -X.getVal() - Width.getVal();
            X.setValStr(x);
        }

        if (invertY) {
            double y = -Y.getVal() - Height.getVal();
            Y.setValStr(y);
        }
    }

    /**
     * If we're putting the face back together we're applying the inverse transformation
     * the child nodes get processed first
     *
     * @param f
     */
    public void toFace(Face_v6 f, boolean onBottom) {
        boolean invertX = false;
        boolean invertY = false;

        //if there's a face transform
        if (f.getFaceTrans() != null) {
            invertX = !f.getFaceTrans().isInvertX();
            invertY = f.getFaceTrans().isInvertY();
        }

        //if we're on the bottom take the opposite transform
        if (onBottom) {
            invertX = !invertX;
        }

        toFace(invertX, invertY);

    }

    public void toFace(boolean invertX, boolean invertY) {
        for (Attachment2D_v6 a : this.getAttachment2Ds()) {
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


    }

    /**
     * Mirrors the bounds by the same rule, -(x+w), and then each attachment mirrors itself.
     */
    public void reflectX() {
        double x = X.getVal();
        x += Width.getVal();
        X.setValStr(-x);

        //flips all the children
        for (Attachment2D_v6 a : this.getAttachment2Ds()) {
            a.reflectX();
        }
    }

    public void reflectY() {
        double y = Y.getVal();
        y += Height.getVal();
        Y.setValStr(-y);

        //flips all the children
        for (Attachment2D_v6 a : this.getAttachment2Ds()) {
            a.reflectY();
        }
    }

    /**
     * X becomes -(X+Width), matching reflectFormulaY.
     */
    public void reflectFormulaX() throws BadFormulaException {
        if (X != null) {
            Value v = X.add(Width);
            v.scale(-1.0);
            X.setValStr(v.getValStr());
        }

        //flips all the children
        for (Attachment2D_v6 a : this.getAttachment2Ds()) {
            a.reflectFormulaX();
        }
    }

    public void reflectFormulaY() throws BadFormulaException {
        if (Y != null) {
            Value v = Y.add(Height);
            v.scale(-1.0);
            Y.setValStr(v.getValStr());
        }

        //flips all the children
        for (Attachment2D_v6 a : this.getAttachment2Ds()) {
            a.reflectFormulaY();
        }
    }

    /**
     * Determines whether this Thing2D contains a Rectangle of the given type
     * among its descendants.
     *
     * @param type the type to check for
     * @return whether this Thing2D contains a Rectangle of the given type
     */
    public boolean hasRectangle(PATH_TYPE type) {

        if (this.isExist()) {
            for (Attachment2D_v6 a : getAttachment2Ds()) {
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
     * Determines whether this Thing2D contains a path of the given type
     * among its descendants.
     *
     * @param type the type to check for
     * @return whether this Thing2D contains a path of the given type
     */
    public boolean hasType(Thing2D_v6.PATH_TYPE type, Boolean OnBottom) {

        if (this.isExist()) {
            for (Attachment2D_v6 a : getAttachment2Ds()) {
                if (a.getChild() != null) {
                    if (a.getChild().hasType(type, OnBottom)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Determines whether this Thing2D contains a customer path of the given type
     */
    public boolean hasCustomerPathType(Thing2D_v6.PATH_TYPE type, Boolean OnBottom) {
        if (this.isExist()) {
            if (!this.isTemplate() || this.getDirectParentFace() != null) {
                for (Attachment2D_v6 a : getAttachment2Ds()) {
                    if (a.getChild() != null) {
                        if (a.getChild().hasCustomerPathType(type, OnBottom)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Determines whether this Thing2D contains a composite path of any type
     *
     * @return whether this Thing2D contains any composite paths
     */
    public boolean hasCompositePath(Boolean OnBottom) {

        for (Attachment2D_v6 a : getAttachment2Ds()) {
            if (a.getChild() != null) {
                if (a.getChild().hasCompositePath(OnBottom)) {
                    return true;
                }
            }
        }

        return false;
    }

    public CompositePath_v6 getFirstCompositePathChild(Boolean OnBottom) {
        for (Attachment2D_v6 a : getAttachment2Ds()) {
            if (a.getChild() != null) {
                CompositePath_v6 child = a.getChild().getFirstCompositePathChild(OnBottom);
                if (child != null) {
                    return child;
                }

            }
        }

        return null;
    }

    public void copyAttachment2Ds(Thing2D_v6 old) {
        for (Attachment2D_v6 a : old.getAttachment2Ds()) {
            // A self-attachment is skipped, otherwise copying the child would recurse without end.
            // Every other child is deep-copied onto this object.
            if (a.getChild().equals(old)) {
                //skip self-attachment
            } else {
                Thing2D_v6 t = a.getChild();
                a.copyTo(this, t.copy());
            }
        }
    }

    public final void copyAttachment2Dv5s(Thing2D_v5 old) {
        //each new attachment registers itself with this object
        for (Attachment2D_v5 a : old.getAttachment2Ds()) {
            // The Attachment2D_v6 constructor registers the new attachment with this object, so no
            // result needs to be kept.
            new Attachment2D_v6(a, this);
        }

    }

    /**
     * searches this object and its descendants for footprints and returns a list of them.
     
     * @return a list of all known footprints. Duplicates are possible, so make a Set if duplicates are a problem.
     */
    public List<Footprint_v6> getFeet() {
        List<Footprint_v6> feet = new ArrayList<>();
        this.getFeet(feet);
        return feet;
    }

    /**
     * (recursive) searches this object and its descendants for footprints and adds them to a passed in list
     
     * @param feet a feet list that will contain all the feet we found
     */
    public void getFeet(List<Footprint_v6> feet) {
        //if it's this add me
        if (this instanceof Footprint_v6) {
            feet.add((Footprint_v6) this);
        }
        //now recurse down
        for (Attachment2D_v6 a : this.getAttachment2Ds()) {
            // Skips self-attachments so the recursion ends.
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
        if (t instanceof Thing2D_v6) {
            Thing2D_v6 t2 = (Thing2D_v6) t;
            this.Height = t2.getHeight();
            this.Width = t2.getWidth();
            this.X = t2.getX();
            this.Y = t2.getY();
            // Throws when the source has no color. The color is copied and re-bound to this
            // object's parser.
            this.color = new SilkColor(t2.color);
            this.color.setParser(getParser());                  //re-parent and copy the formulas
            this.type = t2.type;

            //copy all the attachments from the first object
            for (Thing2D_v6 child : t2.getChildren()) {
                this.addAttach2D(child.getAttach2D());
            }
        }
    }

    //END FILER~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

}
