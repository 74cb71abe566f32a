/*
 * Defines the abstract base for 3D transforms whose parameters are formula-backed values, each
 * paired with a numeric Transform3D that subclasses build in getTransform3D. The inverse, identity
 * and combinability checks defer to that numeric transform, so their answers follow the values as
 * they are currently evaluated. Static helpers turn lists of transforms into lists of YAML-style
 * maps and back, choosing the subclass from a "type" key, and make deep copies of lists.
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public abstract class ValueTransform3D {
    public abstract Transform3D getTransform3D();
    public Optional<? extends Transform3D> getInverseTransform3D(){
        return getTransform3D().getInverseTransform();
    }
    public abstract ValueTransform3D getInverse() throws BadFormulaException;
    public boolean isIdentity(){ return getTransform3D().isIdentity();}
    public abstract Parser getParser();
    public abstract Map<String, Object> exportPD();
    /**
     * Entries are matched case-insensitively on "type", so "rotation3d" goes to ValueRotation3D.
     * An entry with no "type" or an unknown one is logged as "minor" and skipped, so the result
     * can be shorter than the input. Whatever a sub-importer returns is added, including null from
     * ValueTranslation3D when "vector" is absent.
     */
    public static List<ValueTransform3D> importListYAML(List<Map<String,Object>> transformList, Parser parser) throws BadFormulaException{
        List<ValueTransform3D> transforms = new ArrayList<>();
        for(int i = 0; i < transformList.size(); i++){
            Map<String,Object> transformMap = transformList.get(i);
            if(transformMap.containsKey("type")){
                String name = transformMap.get("type").toString();
                if(name.equalsIgnoreCase("Translation3D")){
                    transforms.add(ValueTranslation3D.importYAML(transformMap, parser));
                }else if(name.equalsIgnoreCase("Rotation3D")){
                    transforms.add(ValueRotation3D.importYAML(transformMap, parser));
                }else if(name.equalsIgnoreCase("Scale3D")){
                    transforms.add(ValueScale3D.importYAML(transformMap, parser));
                }else{
                    Logger.getInstance().addEntry("minor", "unknown transformation: " + transformMap.get("type"));
                }
            }else{
                Logger.getInstance().addEntry("minor", "transform map missing type");
            }
        }
        return transforms;
    }
    /**
     * Keeps list order, one exportPD map per transform, so importListYAML can read the result
     * back.
     */
    public static List<Map<String,Object>> exportListYAML(List<ValueTransform3D> transforms){
        List<Map<String,Object>> exportList = new ArrayList<>();
        for(ValueTransform3D transform: transforms){
            exportList.add(transform.exportPD());
        }
        return exportList;
    }
    public abstract ValueTransform3D copy();
    /**
     * Each element is replaced by its own copy(), so later edits to the copies leave the originals
     * alone.
     */
    public static List<ValueTransform3D> copyList(List<ValueTransform3D> transforms){
        List<ValueTransform3D> copiedTransforms = new ArrayList<>();
        for(ValueTransform3D t3d : transforms){
            copiedTransforms.add(t3d.copy());
        }
        return copiedTransforms;
    }
    /**
     * Asks the two numeric transforms, so the answer depends on the values evaluated at call time.
     */
    public boolean canCombineWith(ValueTransform3D transform){ return getTransform3D().canCombineWith(transform.getTransform3D());}
    public abstract void combineWith(ValueTransform3D transform);
    public String toString(){
        return "ValueTransform3D{" +
                "transform = " + getTransform3D().toString() +
                '}';
    }
    /**
     * The base class treats every transform as valid and makeValid as a no-op; subclasses may
     * override both.
     */
    public boolean isValid(){return true;}

    /**
     * True when every value of the transform is a plain number rather than a formula.
     */
    public abstract boolean isNumeric();

    /**
     * Explicitly delete the transform: its values are detached from their parser.
     */
    public abstract void dispose();

    /**
     * Disposes the three coordinate values of a point one by one; ValueTranslation3D.dispose uses
     * it on its vector.
     */
    protected static void dispose(ValuePoint3D point){
        point.getX().dispose();
        point.getY().dispose();
        point.getZ().dispose();
    }
    public void makeValid(){}
}
