/*
 * Collects ThickFaces while a Thing3DVisitor walks an assembly or a single part: actOn filters
 * faces by pickability, and followThisConnection prunes connections. Each static helper builds a
 * fresh strategy for one of the four combinations of the two flags. It runs visit for an Assembly
 * or visitPartOnly for a Part, then returns the gathered list.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.flatpattern.BadBendException;

import java.util.ArrayList;
import java.util.List;

public class FaceCollectorStrategy implements Thing3DVisitorStrategy {
    /**
     * Grows with every accepted actOn call and is never cleared, so reusing one instance for a
     * second walk appends to the first walk's results.
     */
    private List<ThickFace> faces = new ArrayList<>();
    private boolean pickableOnly;
    private boolean existingOnly;

    public FaceCollectorStrategy(boolean pickableOnly, boolean existingOnly) {
        this.pickableOnly = pickableOnly;
        this.existingOnly = existingOnly;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit) throws BadBendException {
        // A face is kept when it is pickable or when pickableOnly is off; things that are not
        // ThickFaces are ignored.
        if ( thing3DToVisit instanceof ThickFace &&
                (((ThickFace)thing3DToVisit).isPickable() || !pickableOnly) ) {
            faces.add((ThickFace) thing3DToVisit);
        }
    }

    @Override
    /**
     * Override to change default behavior
     * @param connection
     * @return
     */
    public boolean followThisConnection(IsAttachment connection) {
        // Derived and virtual connections are refused in both modes; existingOnly also requires
        // the connection and its child to exist.
        if (existingOnly) {
            // we need to make sure that we have not inherited a virtual part in from another Part
            // we really only want faces belonging to this Part alone
            return connection.isExist() && connection.getChild().isExist() && !connection.isDerived() && !connection.isVirtual();
        } else {
            return !connection.isDerived() && !connection.isVirtual();
        }
    }

    /**
     * Returns the field itself, so further walks with this instance change the list the caller
     * already holds.
     */
    public List<ThickFace> getFaces() {
        return faces;
    }

    public boolean isPickableOnly() {
        return pickableOnly;
    }

    /**
     * A flag changed during a walk affects only things and connections handled after the change.
     */
    public void setPickableOnly(boolean pickableOnly) {
        this.pickableOnly = pickableOnly;
    }

    public boolean isExistingOnly() {
        return existingOnly;
    }

    public void setExistingOnly(boolean existingOnly) {
        this.existingOnly = existingOnly;
    }

    public static List<ThickFace> findPickableExistingFaces(Assembly topLevel) {
        FaceCollectorStrategy strat = new FaceCollectorStrategy(true, true );
        Thing3DVisitor.visit(strat, topLevel);
        return strat.getFaces();
    }

    public static List<ThickFace> findPickableFaces(Assembly topLevel) {
        FaceCollectorStrategy strat = new FaceCollectorStrategy(true, false );
        Thing3DVisitor.visit(strat, topLevel);
        return strat.getFaces();
    }

    public static List<ThickFace> findFaces(Assembly topLevel) {
        FaceCollectorStrategy strat = new FaceCollectorStrategy(false, false );
        Thing3DVisitor.visit(strat, topLevel);
        return strat.getFaces();
    }

    public static List<ThickFace> findExistingFaces(Assembly topLevel) {
        FaceCollectorStrategy strat = new FaceCollectorStrategy(false, true );
        Thing3DVisitor.visit(strat, topLevel);
        return strat.getFaces();
    }

    /**
     * The Part overloads use visitPartOnly instead of visit, with the same flag combinations as
     * the Assembly ones.
     */
    public static List<ThickFace> findPickableExistingFaces(Part topLevel) {
        FaceCollectorStrategy strat = new FaceCollectorStrategy(true, true );
        Thing3DVisitor.visitPartOnly(strat, topLevel);
        return strat.getFaces();
    }

    public static List<ThickFace> findPickableFaces(Part topLevel) {
        FaceCollectorStrategy strat = new FaceCollectorStrategy(true, false );
        Thing3DVisitor.visitPartOnly(strat, topLevel);
        return strat.getFaces();
    }

    public static List<ThickFace> findFaces(Part topLevel) {
        FaceCollectorStrategy strat = new FaceCollectorStrategy(false, false );
        Thing3DVisitor.visitPartOnly(strat, topLevel);
        return strat.getFaces();
    }

    public static List<ThickFace> findExistingFaces(Part topLevel) {
        FaceCollectorStrategy strat = new FaceCollectorStrategy(false, true );
        Thing3DVisitor.visitPartOnly(strat, topLevel);
        return strat.getFaces();
    }

}
