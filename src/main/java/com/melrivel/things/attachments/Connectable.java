package com.melrivel.things.attachments;

import com.jogamp.opengl.GL2;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.FaceFlatsBoundaryChecker;
import com.melrivel.designcheck.thing2d.results.OutsideBoundaryCheckerResult;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.welds.legacy.Weld_v1;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer.rendering.DisplayList;
import com.melrivel.viewer.rendering.DisplayListManager;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.w3c.dom.Element;

/**
 * A connection between two {@link Thing}s, has the ability for redrawing
 * itself only when it has to via an internal {@link DisplayListManager}. Expose
 * the exist expression via {@link #getExist()} and allows a connection to be
 * inactive.
 *
 *
 */
public abstract class Connectable implements UnCloneable, IsAttachment {

    /**
     * How a connection is resolved: BENT keeps the folded geometry, FLAT unfolds it, and AS_IS
     * follows the state of the thing it is asked about.
     */
    public enum CONNECTION_TYPE {

        BENT, FLAT, AS_IS;

        public boolean isFlat(Thing3D t) {
            // AS_IS defers to the thing, so the same connection can resolve as flat for one thing
            // and bent for another.
            return this == FLAT || (this == AS_IS && t.isFlat());
        }
    }

    private Thing3D child;
    protected Thing3D parent;
    protected Value exist;
    protected Weld_v1 weld;
    private DisplayListManager dispListManager;
    protected boolean transientConnection;

    @Override
    public Thing3D getChild() {
        return child;
    }

    public ThickFace getChildFace() {
        if (child instanceof ThickFace) {
            return (ThickFace) child;
        }
        return null;
    }

    @Override
    public Thing3D getParent() {
        return parent;
    }

    public Optional<ThickFace> getParentFace() {
        if (parent instanceof ThickFace) {
            return Optional.of((ThickFace) parent);
        }
        return Optional.empty();
    }

    /**
     * Virtual connections never claim a thing, and neither does one whose exist expression is
     * false, even when t is its parent or child.
     */
    public boolean contains(Thing3D t) {
        if (isVirtual()) {
            return false;
        }
        return (exist == null || exist.getTruth())
                && t != null
                && ((getParent() != null && t.equals(getParent()) || (getChild() != null && t.equals(getChild()))));
    }

    @Override
    public boolean isExist() {
        // A missing parent still counts as existing, but a missing child never does, so a
        // connection with no child reports as not existing.
        return (parent == null || parent.isExist())
                && child != null
                && child.isExist()
                && (exist == null || exist.getTruth());
    }

    public Value getExist() {
        return exist;
    }

    /**
     * Detaches the exist value from its parser; subclasses dispose their transforms as well.
     */
    public void dispose() {
        if (null != exist) {
            exist.removeFromParser();
        }
    }

    /**
     * @return null if not a weld
     */
    public Weld_v1 getWeld() {
        return weld;
    }

    public void setWeld(Weld_v1 w) {
        weld = w;
    }

    public void setExist(Value e) {
        exist = e;
    }

    @Override
    public void setChild(Thing t) {
        if (t instanceof Thing3D) {
            setChild((Thing3D) t);
        }
    }

    /**
     * Setting a child regenerates the caches of every existing thing under it, since their
     * placement depends on this connection; setChildQuietly skips that work.
     */
    public void setChild(Thing3D c) {
        child = c;
        if (null != c) {
            c.streamExisting().forEach(Thing::regenCache);
        }
    }

    public void setChildQuietly(Thing3D c) {
        child = c;
    }

    public void setParent(Thing3D t) {
        parent = t;
    }

    @Override
    public void removeChild() {
        // Assumes a child is set; with a null child this throws.
        child.removeConnection(this);
    }

    /**
     * Only the parent's connection list is changed; the child keeps its reference to this
     * connection, which is why it is called dangling.
     */
    public final void makeDanglingConnection() {
        if (getParent() != null) {
            getParent().removeConnection(this);
        }
    }

    @Override
    public void removeThis() {
        makeDanglingConnection();
    }

    /**
     * There are certain special connections, what are needed but do not change
     * the geometry of the model. A face set in a part is a good example. The
     * connections still needs to include these, but they should not be treated
     * like other connections.
     *
     * @return does this connection represent a virtual area
     */
    abstract public boolean isVirtual();

    /**
     * This connection is derived from another connection. While it may occupy
     * its own schema place, it is redundant information, at best, and should be
     * treated like a virtual connection. Changes to it should find their way to
     * where they apply
     *
     * @return is this connection derived or will it stand alone in the schema.
     */
    abstract public boolean isDerived();

    /**
     * Use this when there is not a clone nearby for copyTo to live in.
     *
     */
    abstract public boolean moveTo(Thing3D parent, Thing3D child);

    @Override
    abstract public Connectable copy();

    abstract public Connectable copyTo(Thing3D p, Thing3D c);

    @Override
    public Connectable copyTo(Thing p, Thing c) {
        if (!(p instanceof Thing3D && c instanceof Thing3D)) {
            return null;
        }
        return copyTo((Thing3D) p, (Thing3D) c);
    }

    @Override
    public Connectable copyTo(Thing p, Thing c, int newIndex) {
        if (!(p instanceof Thing3D && c instanceof Thing3D)) {
            return null;
        }
        return copyTo((Thing3D) p, (Thing3D) c);
    }

    /**
     * Cause a connection to recalculate its values.
     *
     * @param t
     * @param type
     */
    public void resetConnection(Thing3D t, CONNECTION_TYPE type) {
    }

    /**
     * Maps a point from the parent side to the child side by undoing each transform in list order;
     * only the first three coordinates are used.
     */
    public double[] translateCoordinatesThrough(double[] location, CONNECTION_TYPE c) {
        double[] loc = Arrays.copyOf(location, 3);
        List<Transform3D> transform3Ds = getTransform3Ds(c);
        for (Transform3D t : transform3Ds) {
            loc = t.applyInverseToVector(loc);
        }
        return loc;
    }

    /**
     * The reverse of translateCoordinatesThrough: the transforms are applied forward, last to
     * first, so the two calls undo each other.
     */
    public double[] translateCoordinatesBackwards(double[] location, CONNECTION_TYPE c) {
        double[] loc = Arrays.copyOf(location, 3);
        List<Transform3D> transform3Ds = getTransform3Ds(c);
                int i = transform3Ds.size();
        while (--i >= 0) {
            loc = transform3Ds.get(i).applyToVector(loc);
        }
        return loc;
    }

    abstract public List<Transform3D> getTransform3Ds(CONNECTION_TYPE c);

    abstract public List<Transform3D> getInverseTransform3Ds(CONNECTION_TYPE c);

    /**
     * Compares the composed AS_IS matrices within tol. Two nulls are equal; a non-null c1 with a
     * null c2 throws.
     */
    public static boolean approxEquals(Connectable c1, Connectable c2, Number tol) {
        return c1 == null
                ? c2 == null
                : MatrixMath.equals(Transform3DHelpers.getMatrixTransform(c1.getTransform3Ds(CONNECTION_TYPE.AS_IS)),
                        Transform3DHelpers.getMatrixTransform(c2.getTransform3Ds(CONNECTION_TYPE.AS_IS)),
                        tol);
    }

    /**
     * positive rotation is CCW, local x=2D.x is down the seam
     *
     * @param a
     */
    public void pushAttachment2DThroughConnection(Attachment2D a, CONNECTION_TYPE c) {
        // Each transform changes the attachment in place, in list order, and the child is told
        // about its new attachment at the end.
        List<Transform3D> transform3Ds = getTransform3Ds(c);
        for (Transform3D t : transform3Ds) {
            t.pushAttachment2DThrough(a);
        }
        if (a.getChild() != null) {
            a.getChild().setAttach2D(a);
        }
    }

    /**
     * Slower than the above, but less susceptible to rounding errors.
     *
     * @param a
     * @param c
     */
    public void pushAttachment2DThroughConnection2(Attachment2D a, CONNECTION_TYPE c) {
        // Rebuilds location, rotation and scale from scratch instead of changing them step by
        // step, so rounding error does not build up across transforms. Order matters: rotation
        // needs the new location, and scale needs the new rotation.
        Thing2D t = a.getChild();
        if (t != null) {
            double[] newLoc = pushLocationThroughConnection(a, c);
            a.getLocation().getX().setValStr(newLoc[0]);
            a.getLocation().getY().setValStr(newLoc[1]);

            double newRotCCW = pushRotationThroughConnection(a, c, newLoc);
            a.getRotCCW().setValStr(newRotCCW);

            double[] newScaleFactor = pushScaleThroughConnection(a, c, newRotCCW, newLoc);
            a.getScaleFactor().getX().setValStr(newScaleFactor[0]);
            a.getScaleFactor().getY().setValStr(newScaleFactor[1]);
            t.setAttach2D(a);
        }
    }

    private double[] pushLocationThroughConnection(Attachment2D a, CONNECTION_TYPE c) {
        // Carries the attachment origin out to the root of its own transform chain, then back
        // through this connection to the child side.
        double[] loc = new double[]{0, 0, 0};
        List<Transform3D> a2DTransforms = a.getChild().getTransformsTo(c);
        int i = a2DTransforms.size();
                while (--i >= 0) {
                    Transform3D t = a2DTransforms.get(i);
                    loc = t.applyToVector(loc);
                }
        for (Transform3D t : getTransform3Ds(c)) {
            loc = t.applyInverseToVector(loc);
        }
        return loc;
    }

    private double pushRotationThroughConnection(Attachment2D a, CONNECTION_TYPE c, double[] newLoc) {
        List<Transform3D> a2DTransforms = a.getChild().getTransformsTo(c);
        // Tracks the local x axis. Only transforms that change orientation are applied, so
        // translations do not tilt the direction vector.
        double[] xRot = new double[]{1, 0, 0};

                int i = a2DTransforms.size();
                while (--i >= 0) {
                    Transform3D t = a2DTransforms.get(i);

                    if (t.affectsOrientation()) {
                        xRot = a2DTransforms.get(i).applyToVector(xRot);
                    }
                }
        for (Transform3D t : getTransform3Ds(c)) {
            if (t.affectsOrientation()) {
                xRot = t.applyInverseToVector(xRot);
            }
        }
        // The z component is dropped so the angle is measured in the 2D plane; mod180 then
        // normalises the result.
        xRot = Arrays.copyOf(xRot, 2);

        return Conversions.mod180(VecMath.angle2DDegrees(xRot), false);
    }

    private double[] pushScaleThroughConnection(Attachment2D a, CONNECTION_TYPE c, double newRotCCW, double[] newLoc) {
        // Starts from the local y axis, rotated back by the new rotation, so only a mirroring is
        // left to detect.
        double[] yRot = VecMath.apply2DRotationDegrees(-newRotCCW, new double[]{0, 1});
        yRot = Arrays.copyOf(yRot, 3);
        List<Transform3D> a2DTransforms = a.getChild().getTransformsTo(c);

                int i = a2DTransforms.size();
                while (--i >= 0) {
                    Transform3D t = a2DTransforms.get(i);
                    if (t.affectsOrientation()) {
                        yRot = a2DTransforms.get(i).applyToVector(yRot);
                    }
                }
        for (Transform3D t : getTransform3Ds(c)) {
            if (t.affectsOrientation()) {
                yRot = t.applyInverseToVector(yRot);
            }
        }
                yRot = Arrays.copyOf(yRot, 2);

        double[] scaleFactor = new double[]{1, 1};
        double angle = VecMath.angle2DDegrees(yRot);
        // A negative angle means the y axis ended up flipped, so y is mirrored with a scale of -1.
        // Only y is ever mirrored, and x stays 1.
        if (ScalarMath.isNegative(angle)) {
            scaleFactor[1] = -1;
        }
        return scaleFactor;
    }

    /**
     * positive rotation is CCW, local x=2D.x is down the seam
     *
     * @param a
     * @param c
     */
    public void pullAttachment2DThroughConnection(Attachment2D a, CONNECTION_TYPE c) {
        // The transforms are walked last to first, the reverse of the push, so a pull undoes a
        // push.
        List<Transform3D> transform3Ds = getTransform3Ds(c);
        int i = transform3Ds.size();
                while (--i >= 0) {
                    Transform3D t = transform3Ds.get(i);
                    t.pullAttachment2DThrough(a);
                }
        a.getChild().setAttach2D(a);
    }

    /**
     * Moves the 2d attachments of the parent face that should not stay there
     * through this seam into the child face flats.
     *
     * @param c
     */
    public void placeParentAttachment2DsInChild(CONNECTION_TYPE c) {
        // Does nothing unless this is a Seam joining two ThickFaces.
        if (parent != null && parent instanceof ThickFace) {
            ThickFace parentFace = (ThickFace) parent;
            if (child != null && child instanceof ThickFace) {
                ThickFace childFace = (ThickFace) this.child;
                if (this instanceof Seam) {
                    Seam s = (Seam) this;
                    FaceFlats parentFlats = parentFace.getFlats();
                    FaceFlats childFlats = childFace.getFlats();

                    DesignCheckResults results = new DesignCheckResults();
                    FaceFlatsBoundaryChecker checker = new FaceFlatsBoundaryChecker(parentFlats, true);
                    int idx = parentFlats.getAttachment2Ds().size();
                    Attachment2D a;
                    Thing2D t;
                    // Iterates backwards because entries are removed from the list during the
                    // loop.
                    while (--idx >= 0) {
                        a = parentFlats.getAttachment2Ds().get(idx);
                        t = a.getChild();
                        if (t != null && t.getType() != null) {//is a lot cheaper than making the engine crank out a design check result.
                            checker.checkThing2D(t, results);
                            if (pushAttachment2DToChildFlats(a, c, results)) {
                                parentFlats.removeAttach2DQuietly(a);
                                // A copy is pushed into the child so that the instance removed
                                // from the parent is not changed.
                                a = new Attachment2D(a);//turn this into a copy
                                s.pushAttachment2DThroughConnection(a, c);
                                childFlats.addAttach2DQuietlyAt(a, 0);//make it appear earlier on the list in the child
                            }
                            // The results object is reused, so it is cleared before the next
                            // attachment is checked.
                            results.clearResults();
                        }
                    }
                    // Both flats are told of their change once, after all the quiet removals and
                    // additions.
                    Thing2DModifier.onChildrenChanged(parentFlats);
                    Thing2DModifier.onChildrenChanged(childFlats);
                }
            }
        }
    }

    /**
     * Decides whether the 2d attachment has to be pushed down the seam into the
     * child: when its containing face is missing or a bend, when it lies outside
     * the boundary, or when it has check results and its origin is outside the
     * containing face.
     *
     * @param a
     * @param c
     * @param results
     * @return
     */
    private static boolean pushAttachment2DToChildFlats(Attachment2D a, CONNECTION_TYPE c, DesignCheckResults results) {
        Thing2D child = a.getChild();
        ThickFace parentFace = child.getContainingFace();
        // A 2D thing with no containing face, or one sitting on a bend, cannot stay in the parent,
        // so it always moves.
        if (parentFace instanceof PathBend || parentFace == null) {
            return true;
        } else {
            if (results.containsAnErrorByClass(OutsideBoundaryCheckerResult.class)) {
                return true;
            } else {
                // The thing's own origin, (0,0), in root 2D coordinates, is what is tested against
                // the face.
                double[] loc = child.getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, 0});
                return (!results.isEmpty())
                        && !parentFace.containsPoint(loc[0], loc[1], c);
            }
        }
    }

    /**
     * Removes the cutouts and graphics that lie outside the seam child face
     * from its flats.
     *
     * @param c
     * @return the removed 2d attachments
     */
    public List<Attachment2D> getOutsideBoundaryAttachment2DsInChild(CONNECTION_TYPE c) {

        List<Attachment2D> badAttachment2Ds = new ArrayList<>();

        // Returns an empty list unless this is a Seam with a ThickFace child.
        if (child != null && child instanceof ThickFace) {
            ThickFace childFace = (ThickFace) this.child;
            if (this instanceof Seam) {
                FaceFlats childFlats = childFace.getFlats();

                DesignCheckResults results = new DesignCheckResults();
                FaceFlatsBoundaryChecker checker = new FaceFlatsBoundaryChecker(childFlats, true);
                int idx = childFlats.getAttachment2Ds().size();
                Attachment2D a;
                // Iterates backwards because entries are removed from the list during the loop.
                while (--idx >= 0) {
                    a = childFlats.getAttachment2Ds().get(idx);

                    // Only cutouts and graphics are checked; any other type is left in place.
                    if (a.getChild().getType() != null//is a lot cheaper than making the engine crank out a design check result.
                            && (a.getChild().getType() == PathType.CUTOUT
                            || a.getChild().getType() == PathType.GRAPHIC
                            || a.getChild().getType() == PathType.MANUAL_PROCESS_GRAPHIC)) {
                        checker.checkThing2D(a.getChild(), results);
                        double[] loc = a.getDLocation();
                        if ((!results.isEmpty()
                                && !childFace.containsPoint(loc[0], loc[1], c))
                                || results.containsAnErrorByClass(OutsideBoundaryCheckerResult.class)) {
                            badAttachment2Ds.add(a);
                            childFlats.removeAttach2DQuietly(a);
                        }
                        results.clearResults();
                    }
                }
                Thing2DModifier.onChildrenChanged(childFlats);
            }
        }

        return badAttachment2Ds;
    }

    /**
     * positive rotation is CCW, local x=2D.x is down the seam flatsPath.
     * Hopefully, this is called after weld attachments are already in the face
     *
     * @param a
     * @param c
     */
    public void placeAttachment2DsInParentPathFace(Attachment2D a, CONNECTION_TYPE c) {
        List<Seam> seams = new ArrayList<>();
        if (this instanceof Seam) {
            seams.add((Seam) this);
        }
        Thing3D t = getParent();
        // Walks up through bend faces to the first face that is not a bend, collecting seams from
        // nearest to farthest. If a bend's parent connection is not a Seam, the walk stops at
        // that bend.
        while (t instanceof PathBend) {
            Connectable connection = t.getParentConnection();
            if (connection != null && connection instanceof Seam) {
                t = connection.getParent();
                seams.add((Seam) connection);
            } else {
                break;
            }
        }
        Seam.pullAttachment2DThroughSeams(seams, a, c);

        // Assumes the walk ended on a ThickFace; any other parent makes this cast fail.
        Thing2DModifier.addAttach2D(((ThickFace) t).getFlats(), a);
    }

    public DisplayListManager getDispListManager() {
        // Created on first use, so every display list call below can rely on a manager being
        // present.
        if (null == dispListManager) {
            dispListManager = new DisplayListManager();
        }
        return dispListManager;
    }

    public DisplayList getDispList(GLDrawOptions.GL_DRAW_STATE d) {
        return getDispListManager().getDispLists(d);
    }

    public void deleteDispList(GLDrawOptions.GL_DRAW_STATE d) {
        getDispList(d).deleteQuietly();
    }

    public void clearDispList(GLDrawOptions.GL_DRAW_STATE d) {
        getDispList(d).clear();
    }

    public boolean isRedraw(GLDrawOptions.GL_DRAW_STATE d) {
        if (isVirtual()) {
            return false;
        }
        return getDispList(d).isRedraw();
    }

    public void redrawDisplayLists() {
        if (!isVirtual()) {
            getDispListManager().redrawAll();
        }
    }

    public void redrawDisplayLists(GLDrawOptions.GL_DRAW_STATE d) {
        if (!isVirtual()) {
            getDispList(d).redraw();
        }
    }

    public void doneMakeDisplayList() {
        if (!isVirtual()) {
            getDispListManager().doneDrawAll();
        }
    }

    public void doneMakeDisplayList(GLDrawOptions.GL_DRAW_STATE d) {
        if (!isVirtual()) {
            getDispList(d).doneDraw();
        }
    }

    /**
     * 0 is returned for virtual connections, which own no display list.
     */
    public int getListNum(GLDrawOptions.GL_DRAW_STATE d) {
        if (!isVirtual()) {
            return getDispList(d).getListNum();
        }
        return 0;
    }

    public void initDispList(GL2 gl, GLDrawOptions.GL_DRAW_STATE d) {
        if (!isVirtual()) {
            getDispList(d).init(gl);
        }
    }

    /**
     * Adds the "exist" value to this new Connectable
     *
     * @param attributeMap
     */
    protected void importExistsYAML(Map<String, Object> attributeMap) {
        // Cleared first, so a map without "exist" leaves the connection unconditional. A bad
        // formula is logged and also leaves exist null.
        exist = null;
        if (attributeMap.containsKey("exist")) {
            Parser parser;
            try {

                // Uses the parent's parser when there is one; with no parent, the child's parser
                // is used.
                if (parent == null) {
                    parser = child.getParser();
                } else {
                    parser = parent.getParser();
                }

                exist = new Value(attributeMap.get("exist").toString(), parser);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Bad formula in exist");
                Logger.getInstance().addEntry("minor", "map contains exist flag: " + attributeMap.containsKey("exist"));
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    /**
     * Adds the "exist" value to this new Connectable
     *
     * @param e
     */
    protected void importExists(Element e) {
        exist = null;
        if (e.hasAttribute("exist")) {
            try {
                // Unlike the YAML import, this assumes a parent is set.
                exist = new Value(e.getAttribute("exist"), parent.getParser());
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Bad formula in exist");
                Logger.getInstance().addEntry("minor", e.getAttribute("exist"));
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    /**
     * exports the "exist" setting for this Connectable as an attribute of the
     * parentMap
     *
     * @param parentMap
     */
    protected void exportExists(Map<String, Object> parentMap) {
        if (exist != null) {
            parentMap.put("exist", exist.exportPD());
        }
    }

    abstract public void exportPD(List<Object> data);

    public void drawProfile(Graphics2D g, ThickFace f, DisplayStrategy ds, boolean showingBottom) {
    }

    @Override
    public Connectable clone() throws CloneNotSupportedException {
        // The display list manager is shared, not copied. setChild is used here, so the child
        // caches are regenerated.
        Connectable clone = (Connectable) super.clone();
        clone.parent = parent;
        clone.setChild(child);
        clone.exist = exist;
        clone.dispListManager = dispListManager;
        return clone;
    }

    @Override
    public void unClone(Object o) {
        assert o instanceof Connectable : "Trying to unclone an Connectable from a non-Connectable";
        Connectable unClone = (Connectable) o;
        parent = unClone.parent;
        setChild(unClone.child);
        exist = unClone.exist;
        dispListManager = unClone.dispListManager;
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the GL display lists when the connection is collected.
        getDispListManager().deleteAllDispLists();
        super.finalize();
    }

    @Override
    public boolean isTransientAttachment() {
        return transientConnection;
    }

    public void setTransientConnection(boolean transientConnection) {
        this.transientConnection = transientConnection;
    }

}
