/*
 * An abstract base for bend reliefs, which are cut-out path objects attached to bends. It holds a
 * list of bend-line part operations and an optional minimum-remnant Value that it listens to for
 * changes. Subclasses supply update(Part), createBendReliefFaceOp and copy. The path-geometry
 * overrides here return fixed or empty results. The clone variants share the list reference with
 * the original, while the copy constructor builds a new list.
 */
package com.melrivel.things.thing2d.reliefs;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.Part;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.faces.faceoperations.BendReliefFaceOp;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class BendRelief extends PathObject {

    public enum RELIEF_TYPE {

        NONE, STANDARD, CORNER
    }
    public enum RELIEF_SHAPE {

        NONE, SQUARE, ROUND, TRIANGULAR
    }

    /**
     * Base defaults; concrete reliefs override these to report their own type, shape and priority.
     */
    public RELIEF_TYPE getReliefType(){
        return RELIEF_TYPE.NONE;
    }
    
    public RELIEF_SHAPE getReliefShape(){
       return RELIEF_SHAPE.NONE;
    }
    
    public int getReliefPriority(){
        return 0;
    }
    
    /**
     * Returns true if any value in the map is a PathBend. Keys are ignored, and an empty map gives
     * false.
     */
    public static boolean hasCornerRelief(Map<double[], ThickFace> cornerFaceMap, ThickFace rootFace){
        Collection<ThickFace> faces = cornerFaceMap.values();
        boolean containsPathBend = false;
        for(ThickFace f: faces){
            if(f instanceof PathBend){
                containsPathBend = true;
            }
        }
        return containsPathBend;
    }
    
    public static String getType(Object type, Object reliefShape){
        return "";
    }
    
    @Override
    public com.melrivel.things.thing2d.pathtype.PathType getType() {
        // Every relief is a cutout, matching the path type the named constructors pass to the
        // superclass.
        return com.melrivel.things.thing2d.pathtype.PathType.CUTOUT;
    }

    public abstract void update(Part p);
    protected List<BendLinePartOp> bendLinePartOps;
    protected Value minimumRemnant;

    public BendRelief() {
        bendLinePartOps = new ArrayList<BendLinePartOp>();
    }

    public BendRelief(String name, Parser p) {
        super(name, p, com.melrivel.things.thing2d.pathtype.PathType.CUTOUT);
        bendLinePartOps = new ArrayList<BendLinePartOp>();
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up
     * here.
     */
    public BendRelief(String name, Parser p, BendReliefPartOp bendReliefPartOp, List<BendLinePartOp> bendLinePartOps) {
        super(name, p, com.melrivel.things.thing2d.pathtype.PathType.CUTOUT);
        this.bendLinePartOps = bendLinePartOps;
    }

    public BendRelief(BendRelief bendRelief) {
        super(bendRelief);
        // A new list with the same elements: adding to or removing from the copy's list leaves the
        // original's alone, but the part operations themselves are shared.
        bendLinePartOps = new ArrayList<BendLinePartOp>(bendRelief.bendLinePartOps);
    }

    public abstract BendReliefFaceOp createBendReliefFaceOp();

    @Override
    public CompositePath makeCompositePath() {
        return new CompositePath();
    }

    @Override
    public Element exportVer3PD(Document doc) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public List<double[]> getCorners() {
        return new ArrayList<double[]>();
    }

    @Override
    public double[] getNextPathPiece() {
        return new double[0];
    }

    @Override
    public abstract PathObject copy();

    public List<BendLinePartOp> getBendLinePartOps() {
        return bendLinePartOps;
    }

    public void setBendLinePartOps(List<BendLinePartOp> bendLinePartOps) {
        this.bendLinePartOps = bendLinePartOps;
    }

    @Override
    public BendRelief clone() throws CloneNotSupportedException {
        BendRelief bendRelief = (BendRelief) super.clone();
        // Unlike the copy constructor, the clone shares the same list object, so changes to its
        // contents through either relief are seen by both.
        bendRelief.bendLinePartOps = bendLinePartOps;
        return bendRelief;
    }

    @Override
    public BendRelief backUpClone() throws CloneNotSupportedException {
        BendRelief bendRelief = (BendRelief) super.backUpClone();
        bendRelief.bendLinePartOps = bendLinePartOps;
        return bendRelief;
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        assert o instanceof BendRelief : "Trying to unclone a BendRelief from a non-BendRelief";
        BendRelief r = (BendRelief) o;
        // The assert only runs when assertions are enabled; otherwise a non-BendRelief fails at
        // the cast with ClassCastException.
        bendLinePartOps = r.bendLinePartOps;
    }

    @Override
    public double[] getThisPathNormal() {
        return new double[0];
    }



    @Override
    public double calcArea() {
        // The area follows whatever makeCompositePath builds, which subclasses may override.
        return makeCompositePath().calcArea();
    }
    
 /**
     * @return the minimumRemnant
     */
    public Value getMinimumRemnant() {
        return minimumRemnant;
    }

    /**
     * @param minimumRemnant the minimumRemnant to set
     */
    public void setMinimumRemnant(Value minimumRemnant) {
        // Detach from the old Value first, or changes to a replaced value would keep notifying
        // this relief.
        if (null != this.minimumRemnant) {
            this.minimumRemnant.removeValueChangedListener(this);
        }
        initMinimumRemnant(minimumRemnant);

    }

    /**
     * A null value is accepted and simply leaves no listener registered. It does not remove any
     * earlier listener, so on its own it suits only first-time setup.
     */
    protected void initMinimumRemnant(Value minimumRemnant) {
        this.minimumRemnant = minimumRemnant;
        if (null != this.minimumRemnant) {
            this.minimumRemnant.addValueChangedListener(this);
        }
    }

  
}
