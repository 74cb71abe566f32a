/*
 * A translation whose offset is a ValuePoint3D of formula values. Each getTransform3D call builds
 * a fresh numeric Translation3D from the evaluated point, so edits to that numeric object reach
 * the values only when written back, as combineWith does.
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValueTranslation3D extends ValueTransform3D{
    public ValuePoint3D getVector() {
        return vector;
    }
    public void setVector(ValuePoint3D vector) {
        this.vector = vector;
    }
    public Translation3D getTransform3D(){return new Translation3D(vector.getDPoint());}
    /**
     * Each component is multiplied by "-1" into a new Value, so a vector (2, 0, -3) gives (-2, 0,
     * 3); any BadFormulaException from multiply is passed on.
     */
    public ValueTranslation3D getInverse() throws BadFormulaException {
        Value x = vector.getX().multiply("-1");
        Value y = vector.getY().multiply("-1");
        Value z = vector.getZ().multiply("-1");
        return new ValueTranslation3D( new ValuePoint3D(x,y,z));
    }
    /**
     * Returns the X component's parser; with no vector a new, unconnected Parser is returned.
     */
    public Parser getParser(){
        if( vector != null) {
            return vector.getX().getParser();
        }else{
            return new Parser();
        }
    }
    private ValuePoint3D vector;
    public ValueTranslation3D(ValuePoint3D vector) {
        this.vector= vector;
    }
    @Override
    public boolean isNumeric() {
        return vector.isNumeric();
    }
    @Override
    public void dispose() {
        dispose(vector);
    }
    /**
     * Deep copy: the vector is copied, not shared.
     */
    public ValueTranslation3D(ValueTranslation3D translation) {
        vector = translation.vector.copy();
    }
    public Map<String, Object> exportPD(){
        Map<String, Object> exportMap = new LinkedHashMap<>();
        exportMap.put("type", "Translation3D");
        exportMap.put("vector", vector.exportPD());
        return exportMap;
    }
    /**
     * Returns null when "vector" is missing; the entry is cast unchecked to a map.
     */
    public static ValueTranslation3D importYAML(Map<String,Object> translationMap, Parser parser) throws BadFormulaException {
        if(translationMap.containsKey("vector")){
            ValuePoint3D vector = ValuePoint3D.importYAML((Map<String,Object>) translationMap.get("vector"), parser);
            return new ValueTranslation3D(vector);
        }else{
            return null;
        }
    }

    public ValueTranslation3D copy() {
        return new ValueTranslation3D(this);
    }

    /**
     * The cast to ValueTranslation3D relies on canCombineWith having returned true. The two
     * numeric translations are combined, then the resulting coordinates are written back into the
     * three values with setValStr, so this transform's values hold the combined numbers.
     */
    @Override
    public void combineWith(ValueTransform3D transform) {
        if(canCombineWith(transform)) {
            ValueTranslation3D otherValueTranslation = (ValueTranslation3D) transform;
            Translation3D translation = this.getTransform3D();
            Translation3D otherTranslation = otherValueTranslation.getTransform3D();
            if (translation.canCombineWith(otherTranslation)) {
                translation.combineWith(otherTranslation);
            }
            vector.getX().setValStr(translation.getX());
            vector.getY().setValStr(translation.getY());
            vector.getZ().setValStr(translation.getZ());
        }
    }
}
