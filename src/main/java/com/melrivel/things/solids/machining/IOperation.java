/*
 * Contract for one step in a machining sequence: it reads the shape before it, computes and
 * records its resulting shape, and carries sketches, a name and a topological count.
 */
package com.melrivel.things.solids.machining;

import com.melrivel.cad.model.CadShape;
import com.melrivel.things.Thing;

import java.util.List;

public interface IOperation {

    void apply(Thing entity);

    CadShape getShapeBeforeApplying();

    void clearShapeBeforeOperation();
    
    /**
     * Computes the result without touching the Thing; apply writes it into the Thing.
     */
    CadShape shapeUsedForTheOperation();

    IOperation copy();

    List<Sketch> getSketches();

    void setConstructor(Constructor constructor);

    CadShape getShapeAfterApplying();

    void setShapeAfterApplying(CadShape shape);

    void setShapeBeforeApplying(CadShape shape);

    String getName();

    void clear();
    
    public void setTopologicalCount(int count);
    
    public int getTopologicalCount();
    
    public String getTopologicalInfo();
}
