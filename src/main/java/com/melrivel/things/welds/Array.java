/*
 * Abstract Interval that adds a persisted spacing Value and leaves subclasses to produce a stream
 * of point locations, either in the face's own part or relative to a given Thing. Validation and
 * the info string build on Interval's versions and add spacing, setParser passes the parser to
 * spacing only, and setSpacing calls clearID after replacing the value.
 */
package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Thing;

import java.util.List;
import java.util.stream.Stream;

public abstract class Array extends Interval{
    
    @Persist
    private Value spacing = new Value();
    
    @Override
    public List<String> getValidationErrors(){
        List<String> errors = super.getValidationErrors();
    
        // The spacing check is appended to whatever errors Interval already reported, so one call
        // returns every problem found.
        if(!Value.validate(spacing)){ errors.add("Invalid spacing on Array"); }

        return errors;
    }
    
    abstract public Stream<ValuePoint3D> getLocationsInPart();
    abstract public Stream<ValuePoint3D> getLocationsIn(Thing ref);

    public Value getSpacing() {
        return spacing;
    }

    public void setSpacing(Value spacing) {
        this.spacing = spacing;
        // clearID follows the change because spacing is part of createImportantInfoStr.
        clearID();
    }
    
    @Override
    public String createImportantInfoStr(){
        return "spacing: " + spacing + ", " + super.createImportantInfoStr();
    }
    
    @Override
    public void setParser(Parser parser){ if(null != spacing){ spacing.setParser(parser); } }
}
