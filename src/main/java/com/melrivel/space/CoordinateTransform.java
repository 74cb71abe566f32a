/*
 * Holds an optional planar-plus-depth coordinate mapping as formula Values: per-axis inversion
 * flags, per-axis shifts and a rotation in degrees about the z axis, plus a type tag and the
 * Parser the formulas are bound to. Instances are built by the XML and YAML importers or the
 * constructors, and export writes them back into a map keyed by the type name. fromCoords maps
 * local to world by rotating x/y, then negating flagged axes, then adding shifts, and toCoords
 * undoes those steps in reverse order. getTransforms, getValueTransforms and getAffineTransform
 * express the same three pieces as translation, scale and rotation objects.
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Every field may be null, and null always means the neutral case: no flip, zero shift, no
 * rotation.
 */
public class CoordinateTransform {
    /**
     * The tag export uses as the map key; it has no effect on the coordinate arithmetic.
     */
    private TRANSFORM_TYPE type;
    /**
     * Inversion flags are read through Value.getTruth, so a non-null formula that is false behaves
     * like null.
     */
    private Value invertX = null;
    private Value invertY = null;
    private Value invertZ = null;

    /**
     * Shifts are added after rotation and inversion in fromCoords, so they are offsets in the
     * world frame, not the local one.
     */
    private Value shiftX = null;
    private Value shiftY = null;
    private Value shiftZ = null;

    /**
     * Angle in degrees; getRotationRads converts it for the radian-based AffineTransform.rotate.
     */
    private Value rotation = null;

    /**
     * Shared with every Value this object builds itself, and passed to the ValuePoint3D instances
     * made in getValueTransforms.
     */
    private Parser parser;

    /**
     * Constant names double as the XML element name read by importV3 and the key export writes, so
     * renaming one changes the file format.
     */
    public static enum TRANSFORM_TYPE {
        Origin,
        Face,
        View,
        View3D
    }

    public Value getInvertX() {
        return invertX;
    }

    public void setInvertX(Value invertX) {
        this.invertX = invertX;
    }

    /**
     * Null-safe flag read; the other isInvert methods and getAffineTransform depend on this
     * null-means-false rule.
     */
    public boolean isInvertX(){
        return (invertX!=null && invertX.getTruth());
    }
    public Value getInvertY() {
        return invertY;
    }
    public void setInvertY(Value invertY) {
        this.invertY = invertY;
    }
    public boolean isInvertY(){
        return (invertY!=null && invertY.getTruth());
    }

    public Value getShiftX() {
        return shiftX;
    }

    /**
     * Returns 0.0 for an absent shift so callers such as getAffineTransform can translate
     * unconditionally.
     */
    public double getShiftXDouble(){
        if (shiftX != null) {
            return shiftX.getVal();
        } 
         
        return 0.0;
    }
    public void setShiftX(Value shiftX) {
        this.shiftX = shiftX;
    }
    public Value getShiftY() {
        return shiftY;
    }
    public double getShiftYDouble(){
        if (shiftY != null) {
            return shiftY.getVal();
        } 
        return 0.0;
    }
    public void setShiftY(Value shiftY) {
        this.shiftY = shiftY;
    }
    
    public Value getInvertZ() {
        return invertZ;
    }
    public boolean isInvertZ(){
        return (invertZ!=null && invertZ.getTruth());
    }
    
    public double getShiftZDouble(){
        if (shiftZ != null) {
            return shiftZ.getVal();
        } 
         
        return 0.0;
    }
    public void setInvertZ(Value invertZ) {
        this.invertZ = invertZ;
    }
    public Value getShiftZ() {
        return shiftZ;
    }
    public void setShiftZ(Value shiftZ) {
        this.shiftZ = shiftZ;
    }

    public Value getRotation() {
        return rotation;
    }
    /**
     * Example: a rotation formula evaluating to 180 yields pi; null yields 0.0, a no-op for
     * rotate.
     */
    public double getRotationRads(){
        if (rotation != null) {
            return Conversions.deg2rad(rotation.getVal());
        } 

        return 0.0;
    }

    public double getRotationDouble(){
        if (rotation != null) {
            return rotation.getVal();
        } 
         
        return 0.0;
    }

    public void setRotation(Value Rotation) {
        this.rotation = Rotation;
    }
    
    public Parser getParser() {
        return parser;
    }
    public void setParser(Parser p) {
        this.parser = p;
    }

    public TRANSFORM_TYPE getType(){
        return type;
    }
    public void setType(TRANSFORM_TYPE type){
        this.type = type;
    }

    /**
     * True when exactly one of X and Y is flipped; a single mirror in the plane reverses winding,
     * while flipping both is a 180 degree turn and keeps it.
     */
    public boolean isReversedDirection(){
        return (isInvertX() != isInvertY());
    }

    /**
     * This compares the stored formula text, not the evaluated value. Only the literal text
     * "0"/"0.0" counts as neutral, for inverts as well as for shifts and rotation. A formula
     * that merely evaluates to zero makes this return false. A null field always counts as
     * neutral.
     */
    public boolean isIdentity(){
        if (invertX != null && !"0".equals(invertX.getValStr()) && !"0.0".equals(invertX.getValStr())) return false; 
        if (invertY != null && !"0".equals(invertY.getValStr()) && !"0.0".equals(invertY.getValStr())) return false; 
        if (invertZ != null && !"0".equals(invertZ.getValStr()) && !"0.0".equals(invertZ.getValStr())) return false; 
        if (shiftX != null && !"0".equals(shiftX.getValStr()) && !"0.0".equals(shiftX.getValStr())) return false;
        if (shiftY != null && !"0".equals(shiftY.getValStr()) && !"0.0".equals(shiftY.getValStr())) return false;
        if (shiftZ != null && !"0".equals(shiftZ.getValStr()) && !"0.0".equals(shiftZ.getValStr())) return false;
        if (rotation != null && !rotation.getValStr().equals("0") && !rotation.getValStr().equals("0.0")) return false;

        return true;
    }

    /**
     * Leaves every component null, so the result is an identity mapping until setters are called.
     */
    public CoordinateTransform(TRANSFORM_TYPE type, Parser p){
        this.type = type;
        this.parser = p;
    }

    /**
     * Stores the given Value references as passed; any argument may be null to mean neutral.
     */
    public CoordinateTransform(TRANSFORM_TYPE type, Value invertX, Value invertY, Value invertZ,Value shiftX, Value shiftY, Value shiftZ, Value Rotation, Parser parser){
        this.invertX = invertX;
        this.invertY = invertY;
        this.invertZ = invertZ;
        this.shiftX = shiftX;
        this.shiftY = shiftY;
        this.shiftZ = shiftZ;
        this.rotation = Rotation;
        this.parser = parser;
        this.type = type;
    }

    /**
     * Each non-null Value is duplicated through its copy method, so later setters on either object
     * leave the other alone; the Parser reference is shared.
     */
    public CoordinateTransform(CoordinateTransform t){
        this.parser = t.parser;
        if(t.invertX!=null)this.invertX = t.invertX.copy();
        if(t.invertY!=null)this.invertY = t.invertY.copy();
        if(t.invertZ!=null)this.invertZ = t.invertZ.copy();
        if(t.shiftX!=null)this.shiftX = t.shiftX.copy();
        if(t.shiftY!=null)this.shiftY = t.shiftY.copy();
        if(t.shiftZ!=null)this.shiftZ = t.shiftZ.copy();
        if(t.rotation!=null)this.rotation = t.rotation.copy();
        this.type = t.type;
    }

    /**
     * Reads the same seven attributes as importV3, but the type is always View whatever the
     * element is called. A missing attribute leaves its field null. A formula that fails to parse
     * is logged as minor and also leaves the field null, so one bad attribute never stops the rest
     * from loading.
     */
    public static CoordinateTransform importFromFaceDocV3(Element e, Parser p){  
        CoordinateTransform ct = new CoordinateTransform(TRANSFORM_TYPE.View,p);

        if (e.hasAttribute("invertX")) {
            try {
                ct.setInvertX(new Value(e.getAttribute("invertX"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "invertX invalid: " + e.getAttribute("invertX"));
            }
        }
        if (e.hasAttribute("invertY")) {
            try {
                ct.setInvertY(new Value(e.getAttribute("invertY"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "invertY invalid: " + e.getAttribute("invertY"));
            }
        }
        if (e.hasAttribute("invertZ")) {
            try {
                ct.setInvertZ(new Value(e.getAttribute("invertZ"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "invertZ invalid: " + e.getAttribute("invertZ"));
            }
        }

        
        if (e.hasAttribute("shiftX")) {
            try {
                ct.setShiftX(new Value(e.getAttribute("shiftX"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "shiftX invalid: " + e.getAttribute("shiftX"));
            }
        }
        if (e.hasAttribute("shiftY")) {
            try {
                ct.setShiftY(new Value(e.getAttribute("shiftY"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "shiftY invalid: " + e.getAttribute("shiftY"));
            }
        }
        if (e.hasAttribute("shiftZ")) {
            try {
                ct.setShiftZ(new Value(e.getAttribute("shiftZ"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "shiftZ invalid: " + e.getAttribute("shiftZ"));
            }
        }

        if (e.hasAttribute("rotation")) {
            try {
                ct.setRotation(new Value(e.getAttribute("rotation"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Rotation invalid: " + e.getAttribute("rotation"));
            }
        }

        return ct;
    }

    /**
     * Same attribute handling as importFromFaceDocV3, except the type comes from the element
     * itself.
     */
    public static CoordinateTransform importV3(Element e, Parser p){
        // Enum.valueOf throws IllegalArgumentException when the node name is not exactly one of
        // the four constant names, before any attribute is read.
        TRANSFORM_TYPE type = TRANSFORM_TYPE.valueOf(e.getNodeName());
        CoordinateTransform ct = new CoordinateTransform(type,p);

        if (e.hasAttribute("invertX")) {
            try {
                ct.setInvertX(new Value(e.getAttribute("invertX"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "invertX invalid: " + e.getAttribute("invertX"));
            }
        }
        if (e.hasAttribute("invertY")) {
            try {
                ct.setInvertY(new Value(e.getAttribute("invertY"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "invertY invalid: " + e.getAttribute("invertY"));
            }
        }
        if (e.hasAttribute("invertZ")) {
            try {
                ct.setInvertZ(new Value(e.getAttribute("invertZ"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "invertZ invalid: " + e.getAttribute("invertZ"));
            }
        }

        
        if (e.hasAttribute("shiftX")) {
            try {
                ct.setShiftX(new Value(e.getAttribute("shiftX"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "shiftX invalid: " + e.getAttribute("shiftX"));
            }
        }
        if (e.hasAttribute("shiftY")) {
            try {
                ct.setShiftY(new Value(e.getAttribute("shiftY"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "shiftY invalid: " + e.getAttribute("shiftY"));
            }
        }
        if (e.hasAttribute("shiftZ")) {
            try {
                ct.setShiftZ(new Value(e.getAttribute("shiftZ"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "shiftZ invalid: " + e.getAttribute("shiftZ"));
            }
        }

        if (e.hasAttribute("rotation")) {
            try {
                ct.setRotation(new Value(e.getAttribute("rotation"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Rotation invalid: " + e.getAttribute("rotation"));
            }
        }

        return ct;
    }

     /**
      * Keys and neutral-on-absence rules match importV3, so a map written by export under a type
      * name loads back through this method. Each value is turned into formula text with toString,
      * so a YAML number like 12.5 or a boolean becomes the text the Parser sees.
      */
     public static CoordinateTransform importYAML(Map<String, Object> map, String typeName, Parser p){
        // Throws IllegalArgumentException for a name that is not a TRANSFORM_TYPE constant.
        TRANSFORM_TYPE type = TRANSFORM_TYPE.valueOf(typeName);
        CoordinateTransform ct = new CoordinateTransform(type,p);

        if (map.containsKey("invertX")) {
            try {
                ct.setInvertX(new Value(map.get("invertX").toString(), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "invertX invalid: " + map.get("invertX"));
            }
        }
        if (map.containsKey("invertY")) {
            try {
                ct.setInvertY(new Value(map.get("invertY").toString(), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "invertY invalid: " + map.get("invertY"));
            }
        }
        if (map.containsKey("invertZ")) {
            try {
                ct.setInvertZ(new Value(map.get("invertZ").toString(), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "invertZ invalid: " + map.get("invertZ"));
            }
        }

        
        if (map.containsKey("shiftX")) {
            try {
                ct.setShiftX(new Value(map.get("shiftX").toString(), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "shiftX invalid: " + map.get("shiftX"));
            }
        }
        if (map.containsKey("shiftY")) {
            try {
                ct.setShiftY(new Value(map.get("shiftY").toString(), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "shiftY invalid: " + map.get("shiftY"));
            }
        }
        if (map.containsKey("shiftZ")) {
            try {
                ct.setShiftZ(new Value(map.get("shiftZ").toString(), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "shiftZ invalid: " + map.get("shiftZ"));
            }
        }

        if (map.containsKey("rotation")) {
            try {
                ct.setRotation(new Value(map.get("rotation").toString(), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Rotation invalid: " + map.get("rotation"));
            }
        }

        return ct;
    }

    /**
     * Writes only non-null components, so a transform with nothing set exports an empty map, and
     * importYAML leaves those fields null again.
     */
    public void export(Map<String, Object> parentMap){
        // LinkedHashMap keeps the keys in the fixed invertX-to-rotation order in the output.
        Map<String, Object> attributes = new LinkedHashMap<String, Object>();

        if (invertX != null) {
            attributes.put("invertX", invertX.exportPD());
        }
        if (invertY != null) {
            attributes.put("invertY", invertY.exportPD());
        }
        if (invertZ != null) {
            attributes.put("invertZ", invertZ.exportPD());
        }
        if (shiftX != null) {
            attributes.put("shiftX", shiftX.exportPD());
        }
        if (shiftY != null) {
            attributes.put("shiftY", shiftY.exportPD());
        }
        if (shiftZ != null) {
            attributes.put("shiftZ", shiftZ.exportPD());
        }
        if (rotation != null) {
            attributes.put("rotation", rotation.exportPD());
        }
        
        // Nests the attributes under the type name, replacing any entry already stored under that
        // name in parentMap.
        parentMap.put(type.name(),attributes);
    }

    /**
     * Works on a copy, so the caller's array is never modified. Needs at least two entries
     * whenever any x/y component is set; z is touched only when a third entry exists. Example
     * without rotation: local (2, 3) with invertX true, shiftX 10 and shiftY 5 becomes (-2 + 10, 3
     * + 5) = (8, 8).
     */
    public double[] fromCoords(double[] localCoords){
        double[] worldCoords = Arrays.copyOf(localCoords, localCoords.length);

        // Only the first two results of the rotation are copied back, so any z and further entries
        // stay as they were.
        if (rotation != null){
            double[] tmp = VecMath.apply2DRotationDegrees(rotation.getVal(),worldCoords);
            worldCoords[0] = tmp[0];
            worldCoords[1] = tmp[1];
        }

        // Inversion comes after rotation, so the flip is about the world axes, not the rotated
        // local ones.
        if (invertX != null && invertX.getTruth()){
            worldCoords[0] = -1.0 * worldCoords[0];
        }

        if (invertY != null && invertY.getTruth()){
            worldCoords[1] = -1.0 * worldCoords[1];
        }

        if (shiftX != null){
            worldCoords[0] += shiftX.getVal();
        }

        if (shiftY != null){
            worldCoords[1] += shiftY.getVal();
        }

        // Z is flipped then shifted, with no rotation, matching the z-axis normal used for
        // rotation in getTransforms.
        if (worldCoords.length > 2){ 
            if (invertZ != null && invertZ.getTruth()){
                worldCoords[2] = -1.0 * worldCoords[2];
            }

            if (shiftZ != null){
                worldCoords[2] += shiftZ.getVal();
            }
        }

        return worldCoords;
    }


    /**
     * Inverse of fromCoords, applying its steps in reverse: subtract shifts, undo flips, then
     * rotate by the negated angle. Continuing the fromCoords example, (8, 8) becomes (-2, 3) after
     * the shifts and (2, 3) after the X flip.
     */
    public double[] toCoords(double[] worldCoords){
      // Copied so the caller's world coordinates survive unchanged.
      double[] localCoords = Arrays.copyOf(worldCoords, worldCoords.length);

        // Shifts must be removed before un-flipping, because fromCoords added them after flipping.
        if (shiftX != null){
            localCoords[0] -= shiftX.getVal();
        }

        if (shiftY != null){
            localCoords[1] -= shiftY.getVal();
        }

        if (invertX != null && invertX.getTruth()){
            localCoords[0] = -1.0 * localCoords[0];
        }

        if (invertY != null && invertY.getTruth()){
            localCoords[1] = -1.0 * localCoords[1];
        }


        // Z is undone in reverse too: shift first, then flip.
        if (localCoords.length > 2){
            if (shiftZ != null){
                localCoords[2] -= shiftZ.getVal();
            }

            if (invertZ != null && invertZ.getTruth()){
                localCoords[2] = -1.0 * localCoords[2];
            }
        }

        // Rotation was the first step of fromCoords, so it is undone last, by the negative angle
        // in degrees.
        if (rotation != null){
            localCoords = VecMath.apply2DRotationDegrees(-1.0*rotation.getVal(),localCoords);
        }
        
        
        return localCoords;
    }
  
    /**
     * Unlike getValueTransforms, always returns the translation and scale even when neutral (zeros
     * and ones), and appends a rotation only when one is set. The list order of translation,
     * scale, rotation is the same order getAffineTransform concatenates in. Values are evaluated
     * now, so later formula changes do not reach the returned objects.
     */
    public List<Transform3D> getTransforms(){
        List<Transform3D> transforms = new ArrayList<Transform3D>();

        
        double sX = 0;
        double sY = 0;
        double sZ = 0;

        if (shiftX != null) sX = shiftX.getVal();

        if (shiftY != null) sY = shiftY.getVal();

        if (shiftZ != null) sZ = shiftZ.getVal();

        // Absent shifts stay 0, so the translation is always three-dimensional.
        transforms.add(new Translation3D(new double[]{ sX, sY, sZ }));


        double iX = 1;
        double iY = 1;
        double iZ = 1;

        if (invertX != null && invertX.getTruth()) iX = -1;

        if (invertY != null && invertY.getTruth()) iY = -1;

        if (invertZ != null && invertZ.getTruth()) iZ = -1;

        // Flags become factors: a true flag gives -1, and false or null gives 1.
        transforms.add(new Scale3D(new double[]{ iX, iY, iZ }));

        
        // The rotation axis is the fixed z unit normal, so rotation acts only in the x/y plane.
        if (rotation != null){
        transforms.add(new Rotation3D(rotation.getVal(), new double[]{ 0, 0, 1 }));
        }

        return transforms; 
    }

    /**
     * Keeps shift and rotation formulas as text instead of numbers, and drops any piece whose
     * isIdentity reports true, so an all-neutral transform returns an empty list.
     */
    public List<ValueTransform3D> getValueTransforms() {
        List<ValueTransform3D> transforms = new ArrayList<ValueTransform3D>();
        try {

            String sX = "0";
            String sY = "0";
            String sZ = "0";

            if (shiftX != null) sX = shiftX.getValStr();

            if (shiftY != null) sY = shiftY.getValStr();

            if (shiftZ != null) sZ = shiftZ.getValStr();

            // Absent shifts fall back to the literal "0", so they count as identity.
            ValueTranslation3D translation = new ValueTranslation3D(new ValuePoint3D(sX, sY, sZ, parser));
            if (!translation.isIdentity()) {
                transforms.add(translation);
            }

            // Unlike the shifts, inversions are resolved now via getTruth into literal "-1" or
            // "1", so later changes to the flag formulas' truth are not tracked.
            String iX = "1";
            String iY = "1";
            String iZ = "1";

            if (invertX != null && invertX.getTruth()) iX = "-1";

            if (invertY != null && invertY.getTruth()) iY = "-1";

            if (invertZ != null && invertZ.getTruth()) iZ = "-1";


            ValueScale3D scale = new ValueScale3D(new ValuePoint3D(iX, iY, iZ, parser));
            if (!scale.isIdentity()) {
                transforms.add(scale);
            }


            if (rotation != null){
                // Passes rotation.copy() rather than the field itself to the rotation transform.
                Value rot = rotation.copy();
                ValuePoint3D normal = new ValuePoint3D(0.0,0.0,1.0,parser);
                ValueRotation3D valueRot = new ValueRotation3D(rot, normal);
                if (!valueRot.isIdentity()) {
                    transforms.add(valueRot);
                }
            }
        } catch (BadFormulaException ex) {
            // A parse failure stops building at the failing piece; the transforms already added
            // are still returned, and the failure is logged only at debug level.
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return transforms; 
    }

      /**
       * Two-dimensional counterpart of fromCoords; z inversion and z shift are left out.
       */
      public AffineTransform getAffineTransform() {
        AffineTransform at = new AffineTransform();
        at.setToIdentity();

        // AffineTransform concatenates each call onto the right, so a point mapped by the result
        // is rotated first, then flipped, then translated, the same order as fromCoords.
        at.translate(getShiftXDouble(), getShiftYDouble());

        // Scaling by -1 mirrors an axis, which is how the inversion flags become a matrix.
        final double xScale = isInvertX() ? -1 : 1;
        final double yScale = isInvertY() ? -1 : 1;
        at.scale(xScale, yScale);

        // AffineTransform.rotate takes radians, hence getRotationRads instead of the stored
        // degrees.
        if (rotation != null){
        at.rotate(getRotationRads());
        }

        return at;
    }

}
