/*
 * Places a child Thing2D inside a parent Thing2D using a location, a counter-clockwise rotation in
 * degrees, a per-axis scale factor and a side flag. Each of these is held as a Value or
 * ValuePoint2D, and the attachment registers itself as a value-changed listener on every one it
 * holds. Most setters come in pairs: the "NoChildUpdate" form only swaps the value, and the plain
 * form then calls updateChildOnAttachmentChange, which regenerates the transform component and
 * notifies the child's listeners. Conversions from child to root coordinates climb the chain
 * through parent.getAttach2D(), applying scale, then rotation, then translation at each level; the
 * inward conversions undo those steps in reverse. The same placement also drives canvas drawing
 * through an AffineTransform, hit testing, copy and undo support, and export to a map.
 */
package com.melrivel.things.thing2d.attachments;

import Jama.Matrix;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.reference.IReference;
import com.melrivel.space.Polygon;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.GraphicTextureDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.AxisDrawHelper;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class Attachment2D implements UnCloneable, IsAttachment {

    /**
     * Short-circuit evaluation means the cast result is only dereferenced after the instanceof
     * check passed, so a null or foreign object simply yields false; each of location, rotation
     * and scale must then pass its own validate.
     */
    public static boolean validate(Object o) {
        boolean result = o instanceof Attachment2D;
        Attachment2D attachment = result ? (Attachment2D) o : null;
        result = result && ValuePoint2D.validate(attachment.location);
        result = result && Value.validate(attachment.rotCCW);
        result = result && ValuePoint2D.validate(attachment.scaleFactor);
        return result;
    }

    /**
     * Null-safe: false for a null attachment, otherwise true only when a child is linked and that
     * child reports that it exists.
     */
    public static boolean isExistingAttachment(Attachment2D attach2D) {
        return null == attach2D ? false : attach2D.hasChild() && attach2D.getChild().isExist();
    }

    /**
     * Origin of the child in the direct parent's coordinates; getLocationInDirectParent adds it
     * last, after scaling and rotating a child point.
     */
    protected ValuePoint2D location;

    /**
     * Created lazily as 0.0 by getzOrigin, and exportPD writes it only when its string differs
     * from "0.0".
     */
    protected Value zOrigin;

    /**
     * Degrees, as used by getRotMat and apply2DRotationDegrees.
     */
    private Value rotCCW; //CCW in x-y plane, about posZ
    /**
     * A negative component mirrors that axis, which getFlipsInParent and conversionsAfterImport
     * detect by sign; the parameterised constructors start it at (1,1), while the no-arg
     * constructor leaves it null.
     */
    private ValuePoint2D scaleFactor;
    /**
     * Chooses the normal used for 3D rotations: true gives -Z and false gives +Z.
     */
    private boolean onSameSide;
    private Thing2D child; //child that this attachment attaches

    protected Thing2D parent; //parent to this object

    private Thing3D parent3D; //3Dparent.  used for locating this attachment in 3D.
    private Parser parser;

    /**
     * Drives the version thresholds in conversionsAfterImport, which then overwrites it with the
     * current file version.
     */
    private transient double fileVersion;

    private boolean derived;
    private boolean transientAttachment;

    //if this is the attachment that is used to place and orient a part that has been flattened into an assembly
    private boolean flatpatternAttachment;

    /**
     * Supplies the Transform3D list returned by getTransforms; every constructor, clone and
     * unClone creates a fresh one so copies never share it, and updateChildOnAttachmentChange
     * regenerates it.
     */
    private AttachmentTransformComponent transformComponent;

    @Override
    public boolean isTransientAttachment() {
        return transientAttachment;
    }

    public void setTransientAttachment(boolean transientAttachment) {
        this.transientAttachment = transientAttachment;
    }

    @Override
    public boolean isDerived() {
        return derived;
    }

    public void setDerived(boolean derived) {
        this.derived = derived;
    }

    /**
     * Leaves location, rotation and scale null, so they must be set through the Value-taking
     * setters before any getter that reads them is used.
     */
    public Attachment2D() {
        location = null;
        scaleFactor = null;
        onSameSide = true;
        rotCCW = null;
        child = null;
        parser = null;
        parent = null;
        parent3D = null;
        transformComponent = new AttachmentTransformComponent();
    }

    public ValuePoint2D getLocation() {
        return location;
    }

    /**
     * Goes through setzOrigin so the lazily created zero value is also listened to; it uses the
     * current parser, which may still be null.
     */
    public Value getzOrigin() {
        if (null == zOrigin) {
            setzOrigin(new Value(0.0, getParser()));
        }
        return zOrigin;
    }

    public void setzOrigin(Value zOrigin) {
        // Unhooking from the old value first means edits to a value that has been replaced no
        // longer reach this attachment.
        if (null != this.zOrigin) {
            this.zOrigin.removeValueChangedListener(this);
        }
        this.zOrigin = zOrigin;
        if (null != this.zOrigin) {
            this.zOrigin.addValueChangedListener(this);
        }
    }

    public void setzOrigin(String zOrigin) throws BadFormulaException {
        setzOrigin(new Value(zOrigin, getParser()));
    }

    /**
     * Writes coordinates without regenerating the transform component or notifying the child.
     */
    public void initLocation(double[] loc) {
        setLocationNoChildUpdate(loc);
    }

    public double[] getDLocation() {
        return getLocation().getPt();
    }

    public void setLocation(ValuePoint2D location) {
        setLocationNoChildUpdate(location);
        updateChildOnAttachmentChange();
    }

    public void setLocation(double x, double y) {
        setLocationNoChildUpdate(new double[]{x, y});
        updateChildOnAttachmentChange();
    }

    public void setLocation(double[] loc) {
        setLocationNoChildUpdate(loc);
        updateChildOnAttachmentChange();
    }

    public void setLocationNoChildUpdate(ValuePoint2D location) {
        if (null != this.location) {
            this.location.removeValueChangedListener(this);
        }
        this.location = location;
        if (null != this.location) {
            this.location.addValueChangedListener(this);
        }
    }

    /**
     * Writes the numbers into the existing ValuePoint2D quietly instead of replacing it, so
     * this.location must already be non-null; the listener is removed before the writes and
     * re-added afterwards.
     */
    public void setLocationNoChildUpdate(double[] location) {
        if (null != this.location) {
            this.location.removeValueChangedListener(this);
        }
        this.location.getX().setValStrQuietly(location[0]);
        this.location.getY().setValStrQuietly(location[1]);
        if (null != this.location) {
            this.location.addValueChangedListener(this);
        }
    }

    /**
     * onSameSide true points the normal down the -Z axis, the opposite side points it up +Z.
     */
    public double[] getNormalVec() {
        if (onSameSide) {
            return new double[]{0.0, 0.0, -1.0};
        } else {
            return new double[]{0.0, 0.0, 1.0};
        }
    }

    public Value getRotCCW() {
        return rotCCW;
    }

    public double getDRotCCW() {
        return getRotCCW().getVal();
    }

    /**
     * Same listener swap as the other setters; the child and the transform component are not
     * refreshed until updateChildOnAttachmentChange runs.
     */
    public void setRotCCWNoUpdateChild(Value rotCCW) {
        if (null != this.rotCCW) {
            this.rotCCW.removeValueChangedListener(this);
        }
        this.rotCCW = rotCCW;
        if (null != this.rotCCW) {
            this.rotCCW.addValueChangedListener(this);
        }
    }

    public void setRotCCW(Value rotCCW) {
        setRotCCWNoUpdateChild(rotCCW);
        updateChildOnAttachmentChange();
    }

    /**
     * Rotation about +Z by rotCCW degrees; scale and side are not included.
     */
    public Matrix getRotMat() {
        return VecMath.rotationMatrixViaDegrees(new double[]{0.0, 0.0, 1.0}, getDRotCCW());
    }

    public boolean isOnSameSide() {
        return onSameSide;
    }

    public void setOnSameSide(boolean onSameSide) {
        // The effective side is captured before the flag changes, because isOnBottom defers to the
        // child and only a real change should trigger the wider refresh.
        boolean oldIsOnBottom = isOnBottom();
        this.onSameSide = onSameSide;
        if (null != child)
        {
            // The child's own on-bottom state is cleared on every call, even when the effective
            // side stays the same.
            Thing2DModifier.clearOnlyThisIsOnBottom(child);
            if (oldIsOnBottom != isOnBottom())
            {      
                // Only a real side change clears every existing 2D descendant, re-registers the
                // child for texturing and notifies the child's observers.
                child.streamExistingIn2D().forEach(Thing2DModifier::clearOnlyThisIsOnBottom);
                updateTexturableObjects();
                child.changeObservers.notify(child);
            }
        }
    }

    /**
     * With no child linked, the flag alone decides.
     */
    private boolean isOnBottom() {
        return child == null ? onSameSide : child.isOnBottom();
    }
    
    /**
     * Does something only when the child's 2D root is a FaceFlats; any other root is left
     * untouched.
     */
    private void updateTexturableObjects() {
        Thing2D root = child.get2DRoot();
        if (root instanceof FaceFlats)
            ((FaceFlats)root).reAddTexturableObject(child);
    }

    @Override
    public Thing2D getChild() {
        return child;
    }

    public ValuePoint2D getScaleFactor() {
        return scaleFactor;
    }

    public double getScaleFactorX() {
        return scaleFactor.getX().getVal();
    }

    public double getScaleFactorY() {
        return scaleFactor.getY().getVal();
    }

    /**
     * Exact test with a 1e-16 tolerance on both components; a null scale factor gives false.
     */
    public boolean hasIdentityScaleFactor() {
        return scaleFactor != null && VecMath.equal2D(scaleFactor.getPt(), new double[]{1.0, 1.0}, 1e-16);
    }

    /**
     * Multiplies the existing factors, whereas updateScaleFactors replaces them; for example (2,1)
     * scaled in place by (0.5,-1) becomes (1,-1). Either call does nothing when the scale factor
     * is null.
     */
    public void scaleInPlace(double xScale, double yScale) {
        scaleXInPlace(xScale);
        scaleYInPlace(yScale);
    }

    public void scaleXInPlace(double scale) {
        if (scaleFactor != null) {
            scaleFactor.getX().scale(scale);
        }
    }

    public void scaleYInPlace(double scale) {
        if (scaleFactor != null) {
            scaleFactor.getY().scale(scale);
        }
    }

    /**
     * Replaces each component with the given number via setValStr; a null scale factor makes this
     * a no-op.
     */
    public void updateScaleFactors(double xScale, double yScale) {
        updateScaleFactorX(xScale);
        updateScaleFactorY(yScale);
    }

    public void updateScaleFactorX(double xScale) {
        if (scaleFactor != null) {
            scaleFactor.getX().setValStr(xScale);
        }
    }

    public void updateScaleFactorY(double yScale) {
        if (scaleFactor != null) {
            scaleFactor.getY().setValStr(yScale);
        }
    }

    public double[] getDScaleFactor() {
        return scaleFactor.getPt();
    }

    public void setScaleFactorNoChildUpdate(ValuePoint2D scaleFactor) {
        if (null != this.scaleFactor) {
            this.scaleFactor.removeValueChangedListener(this);
        }
        this.scaleFactor = scaleFactor;
        if (null != this.scaleFactor) {
            this.scaleFactor.addValueChangedListener(this);
        }
    }

    @Override
    public void removeChild() {
        if (child != null) {
            child.setAttach2D(null);
            child = null;
        }
    }

    @Override
    public void setChild(Thing child) {
        if (child instanceof Thing2D) {
            setChild((Thing2D) child);
        }
    }

    public void setScaleFactor(ValuePoint2D scaleFactor) {
        setScaleFactorNoChildUpdate(scaleFactor);
        updateChildOnAttachmentChange();
    }

    //careful!!  this links both ways
    public void setChild(Thing2D child) {
        this.child = child;
        // The link back is written only when the child does not already point here, and
        // setAttach2DOnly is used, which keeps the two objects from calling each other endlessly.
        if ((null != this.child) && (this.child.getAttach2D() != this)) {
            this.child.setAttach2DOnly(this);
        }
    }

    /**
     * One-way link: the child's own attachment reference is left unchanged.
     */
    public void setChildOnly(Thing2D child) {
        this.child = child;
    }

    @Override
    public boolean hasChild() {
        return (null != child);
    }

    @Override
    public Thing2D getParent() {
        return parent;
    }

    public void setParent(Thing2D parent) {
        this.parent = parent;
    }

    public boolean hasParent() {
        return parent != null;
    }

    @Override
    public boolean isExist() {
        return (parent == null || parent.isExist()) && child != null && child.isExist();
    }

    @Override
    public boolean isVirtual() {
        return false;
    }

    public Thing3D getParent3D() {
        return parent3D;
    }

    public void setParent3D(Thing3D parent) {
        parent3D = parent;
    }

    public boolean hasParent3D() {
        return null != parent3D;
    }

    public Parser getParser() {
        return parser;
    }

    @Override
    public void removeThis() {
        // Removal is done through the parent's attachment list, not on this object alone.
        Thing2DModifier.removeAttach2D(parent, this);
    }

    public double getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(double fileVersion) {
        this.fileVersion = fileVersion;
    }

    /**
     * Pushes the parser into the location, rotation and scale values that are present; null ones
     * are skipped.
     */
    public void setParser(Parser parser) {
        this.parser = parser;
        if (location != null) {
            location.setParser(parser);
        }
        if (rotCCW != null) {
            rotCCW.setParser(parser);
        }
        if (scaleFactor != null) {
            scaleFactor.setParser(parser);
        }
    }

    /**
     * Each inverted axis negates both the coordinate and the scale on that axis; for example
     * location (3,2) with scale (1,1) and invertX becomes (-3,2) with scale (-1,1). The rotation
     * is left unchanged, and location and scale must both be non-null.
     */
    public void applyInverts(boolean invertX, boolean invertY) {
        if (invertX) {
            getLocation().getX().scale(-1.0);
            getScaleFactor().getX().scale(-1.0);
        }
        if (invertY) {
            getLocation().getY().scale(-1.0);
            getScaleFactor().getY().scale(-1.0);
        }
    }

    /**
     * Passes this attachment's own location to the parent's attachment, which maps it through its
     * transform and climbs further; the climb stops when a parent is null or has no attachment.
     */
    public double[] getLocationInParent() {
        if (parent != null && parent.getAttach2D() != null) {
            return parent.getAttach2D().getLocationInParent(getDLocation());
        } else {
            return getDLocation();
        }
    }

    /**
     * Maps a point from child coordinates into the direct parent, then keeps going up through each
     * ancestor attachment until the chain ends.
     */
    public double[] getLocationInParent(double[] locationInChild) {
        double[] v = getLocationInDirectParent(locationInChild);
        if (parent != null && parent.getAttach2D() != null) {
            return parent.getAttach2D().getLocationInParent(v);
        } else {
            return v;
        }
    }

    /**
     * returns the direct parent's origin (0,0) in this attachment's coordinates.
     */
    public double[] getOriginInDirectParent() {
        return getLocationFromDirectParent(new double[]{0.0, 0.0});
    }

    /**
     * Works on a copy of the first two entries, then scales, rotates and translates. For example
     * point (1,0) with scale (2,1), rotation 90 and location (5,5) becomes (2,0), then (0,2), then
     * (5,7).
     */
    public double[] getLocationInDirectParent(double[] locationInChild) {
        double[] v = Arrays.copyOf(locationInChild, 2);
        if (scaleFactor != null) {
            v = VecMath.applyScaleFactors(v, scaleFactor.getPt());
        }
        v = VecMath.apply2DRotationDegrees(getDRotCCW(), v);
        return VecMath.add(getDLocation(), v);
    }

    /**
     * Each axis flip becomes true when exactly one of the incoming flip and this level's negative
     * scale holds, i.e. an XOR; with a null scale the incoming flips pass through unchanged. The
     * climb stops at a null or FaceFlats parent, so any other parent must have an attachment.
     */
    public boolean[] getFlipsInParent(boolean[] flips) {
        //true true point up
        //true false point down
        //false true point down
        //false false point up
        boolean newFlips[] = {flips[0], flips[1]};

        if (getScaleFactor() != null) {
            double[] scales = getScaleFactor().getPt();
            newFlips = new boolean[]{scales[0] < 0.0, scales[1] < 0.0};
            newFlips[0] = newFlips[0] != flips[0];
            newFlips[1] = newFlips[1] != flips[1];
        }

        if (parent == null || parent instanceof FaceFlats) {
            return newFlips;
        } else {
            return parent.getAttach2D().getFlipsInParent(newFlips);
        }
    }

    /**
     * First maps v down from the nearest FaceFlats ancestor, or from the top of the chain, into
     * the direct parent, and only then applies this level's inverse; the order is the reverse of
     * getLocationInParent.
     */
    public double[] getLocationFromParent(double[] v) {
        double[] fromParent;
        if (parent != null && parent.getAttach2D() != null && !(parent instanceof FaceFlats)) {
            fromParent = parent.getAttach2D().getLocationFromParent(v);
        } else {
            fromParent = v;
        }
        return getLocationFromDirectParent(fromParent);
    }

    /**
     * Undoes getLocationInDirectParent in reverse order: subtract the location, rotate by minus
     * rotCCW, then unscale. For example (5,7) with location (5,5) and rotation 90 gives (0,2),
     * then (2,0), before the unscaling step.
     */
    public double[] getLocationFromDirectParent(double[] v) {
        v = VecMath.subtract(v, this.getDLocation());
        v = VecMath.apply2DRotationDegrees(-this.getDRotCCW(), v);
        if (scaleFactor != null) {
            v = VecMath.applyScaleFactors(v, scaleFactor.getInvertedDPoint());
        }
        return v;
    }

    /**
     * -90degrees rotation without application of scale factors becomes: heads
     * down but -90. (flips the horizontal axis.)
     */
    public void applyScalesToAngleInPlace() {
        double angle = applyScalesToAngle_Degrees(getDRotCCW());
        getRotCCW().setValStr(angle);
    }

    public double applyScalesToAngle_Degrees(double angle) {
        return Math.toDegrees(applyScalesToAngle_Radians(Math.toRadians(angle)));
    }

    /**
     * Scales a unit vector at the angle and reads its direction back with atan2, so the result
     * lies in (-pi, pi]. For example 30 degrees with scale (-1,1) maps (0.866,0.5) to
     * (-0.866,0.5), giving 150 degrees; with scale (1,-1) it gives -30 degrees.
     */
    public double applyScalesToAngle_Radians(double angle) {
        // Identity scale returns the angle untouched, so it is not normalised into the atan2
        // range.
        if (hasIdentityScaleFactor()) {
            return angle;
        } else {
            double[] scales = scaleFactor.getPt();
            double vec[] = {Math.cos(angle), Math.sin(angle)};
            vec[0] *= scales[0];
            vec[1] *= scales[1];
            return Math.atan2(vec[1], vec[0]);
        }
    }

    /**
     * This level's rotation passes through its own scales; each ancestor then adds its rotCCW to
     * the running angle and applies its own scales. Unlike the location walk, this does not stop
     * at a FaceFlats parent, only where a parent or its attachment is null.
     */
    public double getDRotCCWInParent() {
        double rot = applyScalesToAngle_Degrees(getDRotCCW());
        if (parent != null && parent.getAttach2D() != null) {
            return parent.getAttach2D().getDRotCCWInParent(rot);
        } else {
            return rot;
        }
    }

    private double getDRotCCWInParent(double drot) {
        drot = applyScalesToAngle_Degrees(drot + getDRotCCW());
        if (parent != null && parent.getAttach2D() != null) {
            return parent.getAttach2D().getDRotCCWInParent(drot);
        } else {
            return drot;
        }
    }

    /**
     * Radian wrapper around the private degree-based accumulation, converting on the way in and on
     * the way out.
     */
    public double getDRotCCWInParent_Radians(double drot) {
        return Math.toRadians(getDRotCCWInParent(Math.toDegrees(drot)));
    }

    // Constructors ================================
    public Attachment2D(ValuePoint2D location, Value rotCCW) {
        // A parser mismatch is only logged as minor; construction goes on and the scale factor
        // takes the location's parser.
        if (location.getParser() != rotCCW.getParser()) {
            Logger.getInstance().addEntry("minor", "attachment parsers were not the same for different values");
        }

        transformComponent = new AttachmentTransformComponent();

        setLocationNoChildUpdate(location);
        setScaleFactorNoChildUpdate(new ValuePoint2D(1.0, 1.0, location.getParser()));
        setRotCCWNoUpdateChild(rotCCW);

        onSameSide = true;
        child = null;
        parent = null;
        updateChildOnAttachmentChange();
    }

    /**
     * The formula strings are parsed through Value and ValuePoint2D, so a bad formula surfaces
     * here as a BadFormulaException.
     */
    public Attachment2D(String X, String Y, String R, Parser parser) throws BadFormulaException {
        transformComponent = new AttachmentTransformComponent();

        setLocationNoChildUpdate(new ValuePoint2D(X, Y, parser));
        setScaleFactorNoChildUpdate(new ValuePoint2D(1.0, 1.0, parser));
        setRotCCWNoUpdateChild(new Value(R, parser));

        onSameSide = true;
        child = null;
        parent = null;
        this.parser = parser;
        updateChildOnAttachmentChange();
    }

    public Attachment2D(double X, double Y, double R, Parser parser) {
        transformComponent = new AttachmentTransformComponent();

        setLocationNoChildUpdate(new ValuePoint2D(X, Y, parser));
        setScaleFactorNoChildUpdate(new ValuePoint2D(1.0, 1.0, parser));
        setRotCCWNoUpdateChild(new Value(R, parser));

        onSameSide = true;
        child = null;
        parent = null;
        this.parser = parser;
        updateChildOnAttachmentChange();
    }
    
    public Attachment2D(double[] loc, double R, Parser parser) {
        this(loc[0], loc[1], R, parser);
    }

    /**
     * Location (0,0) and rotation 0, written as formula strings.
     */
    public Attachment2D(Parser parser) throws BadFormulaException {
        this("0", "0", "0", parser);
    }

    public Attachment2D(Attachment2D attachment) {
        transformComponent = new AttachmentTransformComponent();

        // Location, scale, rotation and zOrigin get fresh Value objects built from the source, so
        // later edits do not flow between the two attachments; calling getzOrigin may first create
        // the source's zero value.
        this.setLocationNoChildUpdate(new ValuePoint2D(attachment.getLocation()));
        this.setScaleFactorNoChildUpdate(new ValuePoint2D(attachment.getScaleFactor()));
        this.setRotCCWNoUpdateChild(new Value(attachment.getRotCCW()));
        setzOrigin(new Value(attachment.getzOrigin()));

        this.parser = attachment.parser;
        onSameSide = attachment.onSameSide;

        // Child and parent are shared references, and setChildOnly leaves the child still pointing
        // at the source attachment; the copy is not added to any parent list.
        setChildOnly(attachment.child);
        parent = attachment.parent;

        fileVersion = attachment.fileVersion;

        derived = attachment.derived;
        transientAttachment = attachment.transientAttachment;
        flatpatternAttachment = attachment.flatpatternAttachment;
    }

    /**
     * Upgrades a legacy v6 attachment.
     */
    public Attachment2D(Attachment2D_v6 legacy, Thing2D parent) {
        transformComponent = new AttachmentTransformComponent();

        // The parser and identity scale are set first; at this point no child is linked, so
        // setOnSameSide on the next line only records the flag.
        setParser(legacy.getParser());
        setScaleFactorNoChildUpdate(new ValuePoint2D(1.0, 1.0, legacy.getParser()));
        setOnSameSide(legacy.getChild().isOnBottom());

        // The upgraded child is linked to this attachment, and the attachment is put at the start
        // of the parent's list quietly, before location and rotation are copied.
        Thing2D t = legacy.getChild().upgradeFromV6();
        t.setAttach2D(this);
        Thing2DModifier.addAttach2DToStartQuietly(parent, this);

        setLocationNoChildUpdate(new ValuePoint2D(legacy.getLocation()));
        setRotCCWNoUpdateChild(new Value(legacy.getRotCCW()));
        setParser(parent.getParser());

        // Marking version 6.0 makes a later conversionsAfterImport apply both the pre-7.5 and the
        // pre-9.7 corrections.
        fileVersion = 6.0;
        updateChildOnAttachmentChange();
    }

    public Attachment2D(Thing2D parent, Thing2D child, String X, String Y, String R, Parser parser) throws BadFormulaException {
        transformComponent = new AttachmentTransformComponent();

        setLocationNoChildUpdate(new ValuePoint2D(X, Y, parser));
        setScaleFactorNoChildUpdate(new ValuePoint2D(1.0, 1.0, parser));

        // Called before setChild, so it only stores the flag and runs none of the child refresh.
        setOnSameSide(true);

        setRotCCWNoUpdateChild(new Value(R, parser));
        setChild(child);
        setParent(parent);
        setParser(parser);

        // Registers this attachment in the parent's list through Thing2DModifier, so parent must
        // be non-null.
        Thing2DModifier.addAttach2D(parent, this);
        updateChildOnAttachmentChange();
    }

    public Attachment2D(Thing2D parent, Thing2D child, ValuePoint2D Location, Value Rot) {
        transformComponent = new AttachmentTransformComponent();

        // Taken from the parent before the scale factor is built, so the identity scale gets the
        // parent's parser; parent must therefore be non-null.
        setParser(parent.getParser());
        setLocationNoChildUpdate(new ValuePoint2D(Location));
        setScaleFactorNoChildUpdate(new ValuePoint2D(1.0, 1.0, parser));

        setOnSameSide(true);

        setRotCCWNoUpdateChild(new Value(Rot));

        setChild(child);
        setParent(parent);

        Thing2DModifier.addAttach2D(parent, this);
        updateChildOnAttachmentChange();
    }

    public Attachment2D(Thing2D parent, Thing2D child, double X, double Y, double R, Parser parser) {
        transformComponent = new AttachmentTransformComponent();

        setLocationNoChildUpdate(new ValuePoint2D(X, Y, parser));
        setScaleFactorNoChildUpdate(new ValuePoint2D(1.0, 1.0, parser));

        setOnSameSide(true);

        setRotCCWNoUpdateChild(new Value(R, parser));
        setChild(child);
        setParent(parent);
        setParser(parser);

        Thing2DModifier.addAttach2D(parent, this);
        updateChildOnAttachmentChange();
    }

    public Attachment2D toLightWeight() {
        // Carries only the numeric location and rotation with a null parser, plus an identity
        // scale, side and parent; it has no child and is not added to the parent's list.
        Attachment2D lightWeight = new Attachment2D(this.getLocation().getPt(), this.getRotCCW().getVal(), null);
        lightWeight.setOnSameSide(this.isOnSameSide());
        lightWeight.setParent(this.getParent());
        return lightWeight;
    }

    public static Attachment2D makeAttachment(Thing2D parent, Thing2D child, double x, double y, double r, Parser parser) {
        return new Attachment2D(parent, child, x, y, r, parser);
    }

    /**
     * The attachment is created at the origin, the position is then handed to
     * child.updateLocation, and the scales are written afterwards with setValStr.
     */
    public static Attachment2D makeAttachment(Thing2D parent, Thing2D child, double x, double y, double sx, double sy, double r, Parser parser) {
        Attachment2D attachment = new Attachment2D(parent, child, 0.0, 0.0, r, parser);

        child.updateLocation(x, y);

        attachment.getScaleFactor().getX().setValStr(sx);
        attachment.getScaleFactor().getY().setValStr(sy);

        return attachment;
    }

    public static Attachment2D makeAttachment(Thing2D parent, Thing2D child, double x, double y, double r) {
        Attachment2D attachment = new Attachment2D(parent, child, 0.0, 0.0, r, parent.getParser());

        child.updateLocation(x, y);

        return attachment;
    }

    public static Attachment2D makeAttachment(Thing2D parent, Thing2D child, double[] loc, double r, Parser parser) {
        return makeAttachment(parent, child, loc[0], loc[1], r, parser);
    }

    public static Attachment2D makeAttachment(Thing2D parent, Thing2D child, double[] loc, double r) {
        return makeAttachment(parent, child, loc[0], loc[1], r, parent.getParser());
    }

    //import conversions ====================================
    public Set<IDParsable> conversionsAfterImport() {
        //pems are on different sides...
        if (getFileVersion() < 7.5 && getChild() instanceof PEM) {
            setOnSameSide(!isOnSameSide());
        }

        if (getFileVersion() < 9.7) {
            boolean flipX = getScaleFactorX() < 0.0;
            boolean flipY = getScaleFactorY() < 0.0;

            //the rotation is now proper.
            if (flipX ^ flipY) {
                rotCCW.scale(-1.0);
            }
        }

        fileVersion = Constants.PDFileVersion;
        return getChild().conversionsAfterImport();
    }



    /**
     * Both sides need a child, a location and a rotation; after that, rotation, location, child,
     * scale and side must all match.
     */
    public boolean duplicates(Attachment2D attachment) {
        boolean duplicates = attachment != null;
        duplicates = duplicates && child != null;
        duplicates = duplicates && attachment.child != null;
        duplicates = duplicates && location != null;
        duplicates = duplicates && attachment.location != null;
        duplicates = duplicates && attachment.rotCCW != null;
        duplicates = duplicates && rotCCW != null;
        duplicates = duplicates && attachment.rotCCW.duplicates(rotCCW);
        duplicates = duplicates && attachment.location.duplicates(location);
        duplicates = duplicates && attachment.child.duplicates(child);
        duplicates = duplicates && attachment.scaleFactor.duplicates(scaleFactor);
        duplicates = duplicates && attachment.onSameSide == onSameSide;

        return duplicates;
    }

    //===========================
    // For Undo/Redo support ===================================
    public boolean equalAttachmentInfo(Attachment2D other, double tolerance) {
        // A null other never matches; a field that is null on both sides counts as equal, and a
        // field null on only one side does not.
        if (other == null) {
            return false;
        } else if (location == null) {
            if (other.location != null) {
                return false;
            }
        } else if (!VecMath.eq(this.getDLocation(), other.getDLocation(), tolerance)) {
            return false;
        }

        if (scaleFactor == null) {
            if (other.scaleFactor != null) {
                return false;
            }
        } else if (!VecMath.eq(this.getScaleFactor().getPt(), other.getScaleFactor().getPt(), tolerance)) {
            return false;
        }

        if (rotCCW == null) {
            if (other.rotCCW != null) {
                return false;
            }
        } else if (!ScalarMath.equalAsPrimitives(this.getDRotCCW(), other.getDRotCCW(), tolerance)) {
            return false;
        }

        // Side must match exactly; tolerance applies only to the numeric fields.
        return onSameSide == other.onSameSide;
    }

    /**
     * tests if both attachments are null or have the same location, rot,
     * scale and onSameSide within tolerance
     */
    public static boolean approxEquals(Attachment2D a1, Attachment2D a2, double tolerance) {
        // Both null gives true; if exactly one is null the result is false, through the null check
        // in equalAttachmentInfo.
        return a1 == null ? a2 == null : a1.equalAttachmentInfo(a2, tolerance);
    }

    @Override
    public Attachment2D clone() throws CloneNotSupportedException {
        // super.clone leaves the clone sharing this object's Value instances; the setters below
        // swap in clones of each, so the clone listens to its own values.
        Attachment2D cloned = (Attachment2D) super.clone();
        cloned.transformComponent = new AttachmentTransformComponent();

        cloned.setLocationNoChildUpdate(location.clone());
        cloned.setScaleFactorNoChildUpdate(scaleFactor.clone());
        // On the clone the child is still shared, so this call can refresh that child's on-bottom
        // state.
        cloned.setOnSameSide(this.onSameSide);
        cloned.setRotCCWNoUpdateChild(rotCCW.clone());
        cloned.setFlatpatternAttachment(flatpatternAttachment);
        return cloned;
    }

    @Override
    public void unClone(Object o) {
        assert Attachment2D.class.isInstance(o) : "Trying to unclone an attachment2D from a non-attachment2D.";
        Attachment2D source = (Attachment2D) o;
        transformComponent = new AttachmentTransformComponent();
        setLocationNoChildUpdate(source.getLocation());
        setScaleFactorNoChildUpdate(source.getScaleFactor());
        setOnSameSide(source.onSameSide);
        setRotCCWNoUpdateChild(source.getRotCCW());
        updateChildOnAttachmentChange();
        if (source.getChild() != null) {
            source.getChild().setAttach2D(this);
        }
        // Runs again after the child is re-linked, so the refresh also reaches the child now
        // attached here.
        updateChildOnAttachmentChange();
    }
    //===========================

    //Copy/Paste/Duplicate support =====================
    @Override
    public Attachment2D copy() {
        // Uses the copy constructor, so child and parent are shared and no list is changed.
        return new Attachment2D(this);
    }

    @Override
    public Attachment2D copyTo(Thing parent, Thing child) {
        return parent instanceof Thing2D && child instanceof Thing2D ? copyTo((Thing2D) parent, (Thing2D) child) : null;
    }

    @Override
    public Attachment2D copyTo(Thing parent, Thing child, int attachIndex) {
        return parent instanceof Thing2D && child instanceof Thing2D ? copyTo((Thing2D) parent, (Thing2D) child, attachIndex) : null;
    }

    public Attachment2D copyTo(Thing2D parent, Thing2D child) {
        return copyTo(parent, child, 0);
    }

    /**
     * Copies, links the child both ways, sets the parent and inserts the copy at attachIndex
     * through Thing2DModifier; index 0 is used by the two-argument form.
     */
    public Attachment2D copyTo(Thing2D parent, Thing2D child, int attachIndex) {
        Attachment2D attachment = new Attachment2D(this);
        attachment.setChild(child);

        if (child != null) {
            child.setAttach2D(attachment);
        }

        attachment.setParent(parent);
        Thing2DModifier.addAttach2DAt(parent, attachment, attachIndex);
        return attachment;
    }

    public Attachment2D copyToQuietly(Thing2D parent, Thing2D child) {
        return copyToQuietly(parent, child, 0);
    }
    
    /**
     * Same linking as copyTo, but appends to the end of the parent's list quietly.
     */
    public Attachment2D copyToBackQuietly(Thing2D parent, Thing2D child) {
        Attachment2D attachment = copy();
        attachment.setChild(child);

        if (child != null) {
            child.setAttach2D(attachment);
        }

        attachment.setParent(parent);
        Thing2DModifier.addAttach2DToEndQuietly(parent, attachment);
        return attachment;
    }
    
    /**
     * Quiet insert goes straight to the parent, and is skipped entirely when the parent is null.
     */
    public Attachment2D copyToQuietly(Thing2D parent, Thing2D child, int attachIndex) {
        Attachment2D attachment = new Attachment2D(this);
        attachment.setChild(child);

        if (child != null) {
            child.setAttach2D(attachment);
        }

        attachment.setParent(parent);

        if (parent != null) {
            parent.addAttach2DQuietlyAt(attachment, attachIndex);
        }

        return attachment;
    }

    /**
     * makes a copy of this attachment, but does not add it to the parents list
     * of attachments. only the child is concerned. (and sets the child's
     * attachment to the new attachment)
     */
    public Attachment2D copyToNoParent(Thing2D child) {
        // child must be non-null here, since its back-link is set without a check.
        Attachment2D attachment = new Attachment2D(this);
        attachment.setChild(child);
        child.setAttach2D(attachment);
        attachment.setParent(null);
        return attachment;
    }

    //===========================
    public void putPolygonInRoot2DCoords(Polygon polygon) {
        //polygon now associated with child --> parent coords.
        polygon.applyAttachment2D(this);

        //apply again if not to root.
        if (parent != null && parent.getAttach2D() != null) {
            parent.getAttach2D().putPolygonInRoot2DCoords(polygon);
        }
    }

    /**
     * Filters the list returned by getTransforms in place, walking from the end so removals never
     * shift indices that are still to be checked.
     */
    public List<Transform3D> getOrientationTransforms() {
        List<Transform3D> transforms = getTransforms();
        int idx = transforms.size();
        while (--idx >= 0) {
            if (!transforms.get(idx).affectsOrientation()) {
                transforms.remove(idx);
            }
        }

        return transforms;
    }

    public List<Transform3D> getTransforms() {
        return transformComponent.getTransformsFor(this);
    }

    public AffineTransform getTransform() {
        return getAffineTransform();
    }

    /**
     * The inverse of a chain is built by taking each transform's inverse in reverse order;
     * identity inverses are left out.
     */
    public List<Transform3D> getInverseTransforms() {
        List<Transform3D> inverseTransforms = new ArrayList<>();
        List<Transform3D> transforms = getTransforms();
        int idx = transforms.size();
        while (--idx >= 0) {
            addTransform(inverseTransforms, transforms.get(idx).getInverseTransform());
        }

        return inverseTransforms;
    }

    private void addTransform(List<Transform3D> transforms, Transform3D transform) {
        if (!transform.isIdentity()) {
            transforms.add(transform);
        }
    }

    /**
     * An empty Optional adds nothing; a present one still goes through the identity filter.
     */
    private void addTransform(List<Transform3D> transforms, Optional<? extends Transform3D> transform) {
        transform.ifPresent(t -> addTransform(transforms, t));
    }

    /**
     * Outermost rotation first: ancestors are collected up to the nearest FaceFlats, then this
     * level's rotation about its side normal is appended. Every non-FaceFlats parent on the way
     * must exist and have an attachment.
     */
    public List<Rotation3D> getRotationsInParentFace() {
        List<Rotation3D> rotation3Ds = new ArrayList<>();

        if (!(parent instanceof FaceFlats)) {
            rotation3Ds.addAll(parent.getAttach2D().getRotationsInParentFace());
        }

        double[] normal = {0.0, 0.0, onSameSide ? -1.0 : 1.0};
        rotation3Ds.add(new Rotation3D(rotCCW.getVal(), normal));

        return rotation3Ds;
    }

    /**
     * Same ordering as the rotations, using each level's full transform list from its transform
     * component.
     */
    public List<Transform3D> getTransformsInParentFace() {
        List<Transform3D> transform3Ds = new ArrayList<>();

        if (!(parent instanceof FaceFlats)) {
            transform3Ds.addAll(parent.getAttach2D().getTransformsInParentFace());
        }

        transform3Ds.addAll(getTransforms());

        return transform3Ds;
    }

    /**
     * Built innermost first, the reverse of getRotationsInParentFace. On either side the angle used
     * is the negated rotCCW.
     */
    public List<Rotation3D> getInverseRotationsInParentFace() {
        // Negating the angle is enough to undo the rotation, because the normal chosen from
        // onSameSide is the same one the forward list uses.
        List<Rotation3D> rotation3Ds = new ArrayList<>();
        double[] normal = {0.0, 0.0, onSameSide ? -1.0 : 1.0};

        double rot = rotCCW.getVal();
        rotation3Ds.add(new Rotation3D(-rot, normal));

        if (!(parent instanceof FaceFlats)) {
            rotation3Ds.addAll(parent.getAttach2D().getInverseRotationsInParentFace());
        }

        return rotation3Ds;
    }

    /**
     * Own inverses first, then the ancestors', which is the reverse of getTransformsInParentFace.
     */
    public List<Transform3D> getInverseTransformsInParentFace() {
        List<Transform3D> transform3Ds = new ArrayList<>();

        transform3Ds.addAll(getInverseTransforms());
        if (!(parent instanceof FaceFlats)) {
            transform3Ds.addAll(parent.getAttach2D().getInverseTransformsInParentFace());
        }

        return transform3Ds;
    }

    // DRAWING ==================================
    public void draw(CanvasDrawAction drawAction) {
        // Draws only a linked, existing child; the graphics transform is restored afterwards so
        // later siblings are drawn in the parent's coordinates.
        if (null != child && child.isExist()) {
            Graphics2D g = drawAction.getGraphics();

            AffineTransform oldT = transformGraphicsForAttachment(g);
            child.draw(drawAction);
            drawLocalAxis(drawAction, g);
            g.setTransform(oldT);

        }
    }

    private void drawLocalAxis(CanvasDrawAction drawAction, Graphics2D g) {
        DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
        if (doLocalAxisDraw(displayStrategy)) {
            drawLocalAxis(g, displayStrategy.getDisplayManager().getDisplayResolution());
        }
    }
    
    private boolean doLocalAxisDraw(DisplayStrategy displayStrategy) {
        // Snap points never get a local axis, whatever the configuration says.
        return !(getChild() instanceof IsSnapPt) && drawLocalAxis(displayStrategy);
    }

    /**
     * Concatenates onto the current transform and returns the previous one, which the caller must
     * restore.
     */
    public AffineTransform transformGraphicsForAttachment(Graphics2D g) {
        AffineTransform oldT = g.getTransform();
        AffineTransform at = getAffineTransform();
        g.transform(at);
        return oldT;
    }

    public AffineTransform unTransformGraphicsForAttachment(Graphics2D g) {
        AffineTransform oldT = g.getTransform();
        AffineTransform at = getInverseTransform();
        g.transform(at);
        return oldT;
    }

    /**
     * Every condition must hold: no texture strategy, admin mode, axis drawing enabled, not
     * testing, and not outlines only.
     */
    public static boolean drawLocalAxis(DisplayStrategy displayStrategy) {
        return !(displayStrategy instanceof GraphicTextureDisplayStrategy)
                && Config.Instance().isProgramAdmin()
                && Config.Instance().isDrawLocalAxis()
                && !Config.Instance().isTesting()
                && !displayStrategy.drawOnlyOutlines();
    }

    private void drawLocalAxis(Graphics2D g, DisplayResolutionManager resolutionManager) {
        Color oldC = g.getColor();

        // Blue marks an assembly child and magenta any other child.
        g.setColor(Thing2DInterrogator.isAssembly(child) ? Color.BLUE : Color.MAGENTA);
        // Both sizes are converted from pixels to inches, so the axis keeps the same on-screen
        // size at any zoom.
        AxisDrawHelper.drawAxis(
                g,
                resolutionManager.fromPixelsToInches(2.0),
                resolutionManager.fromPixelsToInches(20.0));
        g.setColor(oldC);
    }

    /**
     * Concatenated as translate, rotate, scale, so a point is scaled first, then rotated, then
     * translated, matching getLocationInDirectParent. Zero and identity steps are skipped, which
     * leaves the result unchanged.
     */
    public AffineTransform getAffineTransform() {
        AffineTransform newAt = new AffineTransform();
        Double locX = location.getX().getVal();
        Double locY = location.getY().getVal();
        //translate
        if (!ScalarMath.isZero(locX) || !ScalarMath.isZero(locY)) {
            newAt.translate(locX, locY);
        }
        //rotate
        if (!ScalarMath.isZero(getDRotCCW())) {
            newAt.rotate(Conversions.deg2rad(getDRotCCW()));
        }
        //scale
        Double scaleX = scaleFactor.getX().getVal();
        Double scaleY = scaleFactor.getY().getVal();
        if (!ScalarMath.equal(scaleX, 1.0) || !ScalarMath.equal(scaleY, 1.0)) {
            newAt.scale(scaleX, scaleY);
        }

        return newAt;
    }

    /**
     * A non-invertible transform, such as one with a zero scale, is logged and replaced by the
     * identity.
     */
    public AffineTransform getInverseTransform() {
        try {
            return getAffineTransform().createInverse();
        } catch (NoninvertibleTransformException ex) {
            Logger.getInstance().addEntry("error", "Could not create inverse transform!");
            return new AffineTransform();
        }
    }

    /**
     * Rotation and scale only, with no translation, for mapping directions rather than points.
     */
    public AffineTransform getOrientationTransform() {
        AffineTransform at = AffineTransform.getRotateInstance(Conversions.deg2rad(this.getDRotCCW()));
        at.scale(scaleFactor.getX().getVal(), scaleFactor.getY().getVal());
        return at;
    }

    // HIT TESTING ===================================
    public boolean containsPt(double x, double y) {
        double[] pt = {x, y};
        pt = VecMath.subtract(pt, this.getLocation().getPt());
        pt = VecMath.apply2DRotationDegrees(-this.getDRotCCW(), pt);
        pt = VecMath.applyScaleFactors(pt, new double[]{1.0 / scaleFactor.getX().getVal(), 1.0 / scaleFactor.getY().getVal()});

        return this.getChild().containsPt(pt[0], pt[1]);
    }

    public void moveDelta(double dx, double dy) {
        // Moves where both components are within 1e-4 of zero are ignored; for example dx 0.00005
        // and dy 0 changes nothing.
        if (ScalarMath.isZero(dx, 1e-4) && ScalarMath.isZero(dy, 1e-4)) {
            //do nothing;
        } else {
            double pt[] = this.getDLocation();

            // move is given the absolute new coordinate, the current value plus the delta, and
            // only the child's listeners are notified afterwards.
            this.getLocation().getX().move(dx + pt[0]);
            this.getLocation().getY().move(dy + pt[1]);
            notifyChangedListeners();
        }
    }

    @Override
    public String toString() {
        return String.format(
                "attachment at (%f,%f) scaled (%f,%f) rot: %f onSameSide: %s",
                getLocation().getX().getVal(),
                getLocation().getY().getVal(),
                getScaleFactor().getX().getVal(),
                getScaleFactor().getY().getVal(),
                getRotCCW().getVal(),
                Boolean.toString(onSameSide));
    }

    /**
     * The child's info tree is nested in a list item only when the draw options say to draw that
     * child.
     */
    public String getThingInfoTreeHTML(LayerDrawOptions drawOptions) {
        StringBuilder sb = new StringBuilder(toString());

        if (child != null && drawOptions.doDraw(child)) {
            sb.append("<ul><li>").append(child.getThingInfoTree(drawOptions)).append("</li></ul>");
            return sb.toString();
        } else {
            return sb.toString();
        }
    }

    public Stream<IReferable> gatherReferables() {
        return Stream.empty();
    }

    public Stream<IReference> gatherReferences() {
        return Stream.empty();
    }

    /**
     * Reads everything from thing2D's attachment rather than from this one. Rotation is skipped
     * when its string is "0.0" or "0", and each scale component is skipped when its string is
     * "1.0".
     */
    public void exportPD(Map<String, Object> parentMap, Thing2D thing2D) {

        if (thing2D.getAttach2D() != null) {
            if (!thing2D.getAttach2D().getRotCCW().getValStr().equals("0.0")
                && !thing2D.getAttach2D().getRotCCW().getValStr().equals("0")) {
                        parentMap.put("rotation", 
                            thing2D.getAttach2D().getRotCCW().exportPD());
            }

            parentMap.put("OriginX", 
                thing2D.getAttach2D().getLocation().getX().exportPD());
            parentMap.put("OriginY", 
                thing2D.getAttach2D().getLocation().getY().exportPD());
            parentMap.put("onSameSide", 
                thing2D.getAttach2D().isOnSameSide());

            parentMap.put("flatpatternAttachment", thing2D.getAttach2D().isFlatpatternAttachment());

            if (!thing2D.getAttach2D().getScaleFactor().getX().getValStr().equals("1.0")) {
                parentMap.put("scaleFactorX",
                    thing2D.getAttach2D().getScaleFactor().getX().exportPD());
            }

            if (!thing2D.getAttach2D().getScaleFactor().getY().getValStr().equals("1.0")) {
                parentMap.put("scaleFactorY",
                    thing2D.getAttach2D().getScaleFactor().getY().exportPD());
            }
            
            // getzOrigin creates a zero value first if none exists, so the default is never
            // written.
            if (!thing2D.getAttach2D().getzOrigin().getValStr().equals("0.0")) {
                parentMap.put("zOrigin", 
                        thing2D.getAttach2D().getzOrigin().exportPD());
            }

        }
    }

    /**
     * True only for the Axis3DAttachment subtype.
     */
    public boolean isAxis3dAttachment() {
        return this instanceof Axis3DAttachment;
    }

    public void notifyChangedListeners() {
        if (null != child) {
            child.notifyListeners();
        }
    }

    @Override
    public void updateChildOnAttachmentChange() {
        // The interface default runs first, then the transform component is regenerated so
        // getTransforms reflects the new values, and only then are the child's listeners told.
        IsAttachment.super.updateChildOnAttachmentChange();
        regenTransformComponent();
        notifyChangedListeners();
    }

    public void regenTransformComponent() {
        transformComponent.doRegen();
    }

    public boolean isFlatpatternAttachment() {
        return flatpatternAttachment;
    }

    public void setFlatpatternAttachment(boolean flatpatternAttachment) {
        this.flatpatternAttachment = flatpatternAttachment;
    }

    public void setAsFlatpatternAttachment() {
        this.flatpatternAttachment = true;
    }
}
