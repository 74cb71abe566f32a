/*
 * Sorts the sub-shapes of two shapes into same, new, deleted and modified sets. init stores the
 * pair and clears the ran flag. run computes the sets once, and each getter calls run on first
 * use. Shapes found in both sets by equality count as same. Among the rest, a new shape whose type
 * and center match an old one counts as modified, and both drop out of the new and deleted sets.
 */
package com.melrivel.occjava;

import com.melrivel.occjava.model.OccExplorer;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.welvalix.opencascade.jni.TopoDS_Shape;

public class ShapeCompare {
    private TopoDS_Shape shape1;
    private TopoDS_Shape shape2;
    /**
     * Set by run and cleared by init, so a getter called after init recomputes the sets for the
     * new pair.
     */
    private boolean ran;
    private HashSet<TopoDS_Shape> newShapes;
    private HashSet<TopoDS_Shape> sameShapes;
    private HashSet<TopoDS_Shape> deletedShapes;
    private HashSet<TopoDS_Shape> modifiedShapes;
    public ShapeCompare(){}

    public void init(TopoDS_Shape shape1, TopoDS_Shape shape2){
        ran = false;
        this.shape1 = shape1;
        this.shape2 = shape2;
    }
    public void run(){
        if(ran){ return; }

        // Starts as every sub-shape of shape1 and shrinks as matches are found, which leaves only
        // the truly removed shapes.
        deletedShapes = OccExplorer.streamShapesIn(shape1).collect(Collectors.toCollection(HashSet::new));
        newShapes = OccExplorer.streamShapesIn(shape2).collect(Collectors.toCollection(HashSet::new));

        sameShapes = new HashSet<>();

        for(TopoDS_Shape shape: newShapes){
            if(deletedShapes.contains(shape)){
                sameShapes.add(shape);
            }
        }

        deletedShapes.removeAll(sameShapes);
        newShapes.removeAll(sameShapes);

        modifiedShapes = new HashSet<>();

        // The loops walk copies so entries can be removed mid-loop. Because the inner loop keeps
        // going, one old shape centered at (0,0,0) can mark two new shapes with that center as
        // modified.
        for (TopoDS_Shape oldShape : new ArrayList<>(deletedShapes)) {
            for (TopoDS_Shape newShape : new ArrayList<>(newShapes)) {
                if (isModifiedOf(newShape, oldShape)) {
                    deletedShapes.remove(oldShape);
                    newShapes.remove(newShape);
                    modifiedShapes.add(newShape);
                }
            }
        }

        ran = true;
    }

    private static boolean isModifiedOf(TopoDS_Shape newShape, TopoDS_Shape oldShape) {
        // Only type and center are compared, so a resized shape keeping its center still counts as
        // modified.
        return newShape.shapeType() == oldShape.shapeType() &&
                VecMath.eq(
                        ShapeInterrogator.getCenter(newShape),
                        ShapeInterrogator.getCenter(oldShape)
                );
    }

    public HashSet<TopoDS_Shape> getNewShapes(){
        if(!ran){ run(); }
        return newShapes;
    }

    public HashSet<TopoDS_Shape> getDeletedShapes(){
        if(!ran){ run(); }
        return deletedShapes;
    }

    public HashSet<TopoDS_Shape> getModifiedShapes(){
        if(!ran){ run(); }
        return modifiedShapes;
    }

    public HashSet<TopoDS_Shape> getSameShapes(){
        if(!ran){ run(); }
        return sameShapes;
    }

    /**
     * Reads the fields directly without triggering run, so run or a getter must be called first.
     */
    public void sout(){
        System.out.println("Similar Shapes ===");
        sameShapes.forEach(shape -> System.out.println("\t" + shape));
        System.out.println("New Shapes ===");
        newShapes.forEach(shape -> System.out.println("\t" + shape));
        System.out.println("Deleted Shapes ===");
        deletedShapes.forEach(shape -> System.out.println("\t" + shape));
        System.out.println("Modified Shapes ===");
        modifiedShapes.forEach(shape -> System.out.println("\t" + shape));
    }
}
