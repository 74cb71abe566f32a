/*
 * A Constraint that carries an Axis3D and an id made from its parent's id and a name. Axis3DRef
 * looks these up by that id.
 */
package com.melrivel.space.axis;

import com.melrivel.formula.Constraint;
import com.melrivel.formula.ParameterSet;
import com.melrivel.logger.Logger;

import java.util.Optional;

public class AxisConstraint extends Constraint {
    private String id;
    private Axis3D axis3D;
    public AxisConstraint(ParameterSet parent, String name, Axis3D axis) {
        setParent(parent);
        generateId(parent, name);
        this.axis3D = axis;
    }
    /**
     * A parent id "P1" and the name "bore" give "P1 - bore".
     */
    private void generateId(ParameterSet parent, String name){
        id = parent.getId() + " - " + name;
    }
    public final String getId() {
        return id;
    }
    /**
     * Replaces every occurrence of oldId within the id, not only the prefix.
     */
    public void replaceId(String oldId, String id){
        this.id = this.id.replace(oldId, id);
    }
    /**
     * An empty result is also logged as "minor".
     */
    public final Optional<Axis3D> getAxis(){
        if(axis3D != null){
            return Optional.of(axis3D);
        }else{
            Logger.getInstance().addEntry("minor", "We have no axis to return!!!");
            return Optional.empty();
        }
    }
}
