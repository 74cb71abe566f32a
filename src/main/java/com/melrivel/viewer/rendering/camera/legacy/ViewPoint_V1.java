/*
 * Holds one camera view point: a name, a normal vector and an up vector stored as formula-backed
 * ValuePoint3D values, plus a wireframe flag. importYAML builds one from a parsed attribute map
 * and exportPD writes the same four keys back, so a round trip keeps name, vectors and flag. The
 * vectors are read as plain double arrays through getDNormal and getDUpDir when building a Plane2D
 * or a left axis. updateViewPreserveUpDir replaces both vectors from a single normal.
 */
package com.melrivel.viewer.rendering.camera.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.Plane2D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.camera.IsViewPoint;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ViewPoint_V1 implements IsViewPoint  {
    
    private String name;
    private ValuePoint3D normal;
    private ValuePoint3D upDir;
    private boolean wireframe;

    /**
     * Stored and returned by reference and null until setProjWidthVector is called. Copy, equals,
     * hashCode and the export do not read it.
     */
    private double projWidthVector[]; // a vector that represents an entire projection
    
    
    public ViewPoint_V1() {
        this("Empty ViewPoint");
    }
    
    
    /**
     * Starts with empty normal and up vectors, so isExportable reports false until both are set to
     * valid, non-empty values.
     */
    public ViewPoint_V1(String name) {
        this.name = name;
        normal = new ValuePoint3D();
        upDir = new ValuePoint3D();
        wireframe=false;
    }

  
    /**
     * The normal and up vectors are copied, so changing one of them on the copy does not change
     * the source view point.
     */
    public ViewPoint_V1(ViewPoint_V1 other) {
        this.name = other.name;
        this.normal = other.normal.copy();
        this.upDir = other.upDir.copy();
        this.wireframe = other.wireframe;
    }
    
  
    public ViewPoint_V1 copy() {
        return new ViewPoint_V1(this);
    }
    
    
    /**
     * Begins from the default view point and overwrites only the keys that are present. A missing
     * or null name keeps "Empty ViewPoint". A normal or up formula that throws BadFormulaException
     * is logged as an error and that vector stays empty, and the import goes on with the other
     * keys, so the caller always gets an object back.
     */
    public static ViewPoint_V1 importYAML(Map<String,Object> attributeMap, Parser parser) {
        
        ViewPoint_V1 viewPoint=new ViewPoint_V1();
        
        
        if(attributeMap.containsKey("name")) {
            if(null!=attributeMap.get("name")) viewPoint.setName(attributeMap.get("name").toString());
        }
        if(attributeMap.containsKey("normal")) 
            try {
                // The value is cast to a raw Map and passed on as the nested attribute map of the
                // vector.
                viewPoint.setNormal(ValuePoint3D.importYAML((Map)attributeMap.get("normal"), parser));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("error", ex.getMessage());
        }
        
        if(attributeMap.containsKey("upDir")) {
            try {
                viewPoint.setUpDir(ValuePoint3D.importYAML((Map)attributeMap.get("upDir"), parser));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("error", ex.getMessage());
            }

        }

        if(attributeMap.containsKey("wireframe")) {            
            // Boolean.valueOf gives true only for the text "true" in any letter case, so "yes" or
            // "1" turn wireframe off.
            viewPoint.setWireframe(Boolean.valueOf(attributeMap.get("wireframe").toString()));
        }
        return viewPoint;
    }
  
  
    /**
     * The inner LinkedHashMap keeps the key order name, normal, upDir, wireframe in the output.
     * The outer map has the single key "ViewPoint" wrapped around it.
     */
    public Map<String,Object> exportPD() {
        Map<String,Object> attributeMap=new LinkedHashMap<>();
        exportName(attributeMap);
        exportNormal(attributeMap);
        exportUpDir(attributeMap);
        exportWireframe(attributeMap);
        
        Map<String,Object> exportMap=new HashMap<>();
        exportMap.put("ViewPoint", attributeMap);
        return exportMap;
    }

        
    private void exportName(Map<String,Object> attributeMap) {
       attributeMap.put("name",getName());
    }


    private void exportNormal(Map<String,Object> attributeMap) {
        attributeMap.put("normal", normal.exportPD());
    }


    private void exportUpDir(Map<String,Object> attributeMap) {
        attributeMap.put("upDir", upDir.exportPD());
    }
    private void exportWireframe(Map<String,Object> attributeMap) {
        // Written as the string "true" or "false", which importYAML reads back through toString
        // and Boolean.valueOf.
        attributeMap.put("wireframe", Boolean.toString(wireframe));
    }
  
  
    @Override
    public int hashCode() {
        // Mixes the hashes of name, normal and upDir only. The wireframe flag is left out, as it
        // is in equals.
        int hash = 5;
        hash = 47 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 47 * hash + (this.normal != null ? this.normal.hashCode() : 0);
        hash = 47 * hash + (this.upDir != null ? this.upDir.hashCode() : 0);
        return hash;
    }

    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ViewPoint_V1 other = (ViewPoint_V1) obj;
        
        // Names must match exactly. The two vectors are then compared within Constants.eps rather
        // than by exact equality.
        if(!name.equals(other.name)) return false;
        
        return VecMath.eq(this.normal, other.normal, Constants.eps) &&  
                VecMath.eq(this.upDir, other.upDir, Constants.eps);
    }
  
  
    // is the viewpoint able to be exported at all?  In the case where the formulas for normal and
    // up are either invalid or not set, the viewpoint should be skipped for the purposes of export
    public boolean isExportable() {

        return ValuePoint3D.validate(normal) && !normal.isEmpty() && ValuePoint3D.validate(upDir) && !upDir.isEmpty();

    }
  

    // this function makes a 2 dimensional plane that represents this viewpoint
    public Plane2D makePlane2D() {
        // Both vectors must validate before their double values are used. Otherwise a default
        // Plane2D is returned.
        if(ValuePoint3D.validate(upDir) && ValuePoint3D.validate(normal)) return Plane2D.makePlane(getDNormal(),getDUpDir());
        else return new Plane2D();
    }


    // make a x axis that is correct for the camera
    private double[] getLeftAxis() {
        // With the usual right-handed cross product, an up vector of (0,1,0) and a normal of
        // (0,0,1) give (1,0,0).
        return VecMath.cross(getDUpDir(), getDNormal());
    }

    
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    

    public ValuePoint3D getNormal() {
        // Returns the stored object itself, so changes made by the caller change this view point.
        return normal;
    }
    
    public double[] getDNormal() {
        return normal.getDPoint();
    }

    public void setNormal(ValuePoint3D normal) {
        // Keeps the given object without copying it, so the caller and this view point share it.
        this.normal=normal;
    }
    public void setNormal(double[] normal, Parser parser) {
        this.normal = new ValuePoint3D(normal, parser);
    }
    public void setNormal(double xNormal, double yNormal, double zNormal, Parser parser) {
        this.normal=new ValuePoint3D(xNormal, yNormal, zNormal, parser);
    }

    
    public ValuePoint3D getUpDir() {
        return upDir;
    }
    
    public double[] getDUpDir() {
        return upDir.getDPoint();
    }

    public void setUpDir(ValuePoint3D upDir) {
        this.upDir=upDir;
    }
    public void setUpDir(double[] upDir, Parser parser) {
        this.upDir=new ValuePoint3D(upDir, parser);
    }
    public void setUpDir(double xUpDir, double yUpDir, double zUpDir, Parser parser) {
        // Goes through the array overload, which wraps the three values in a new ValuePoint3D.
        this.setUpDir(new double[]{xUpDir, yUpDir, zUpDir},parser);
    }

    
    /**
    * updateViewPreserveUpDir - takes a new normal vector and derives the up vector by rotating the y axis
    * with the rotation between the normal and the z axis
    *
    * @param normal the new normal vector
    */
    public void updateViewPreserveUpDir(double[] normal, Parser parser) {
        // The given normal is stored as is. The old up vector is not read, because the new one is
        // built only from the rotation applied to the y axis.
        this.normal=new ValuePoint3D(normal,parser);

        // have the matrix that we need just use the rotation that gets things right
        double[][] rotationM = MatrixMath.rotationMat(normal, new double[]{0.0,0.0,1.0});

        // rotate up vector by this matrix
        this.upDir=new ValuePoint3D(MatrixMath.multiply(rotationM, new double[]{0.0,1.0,0.0}),parser);
        
    }



    public boolean isWireframe() {
        return wireframe;
    }

    public void setWireframe(boolean wireframe) {
        this.wireframe = wireframe;
    }

    public double[] getProjWidthVector() {
        return projWidthVector;
    }

    public void setProjWidthVector(double[] projWidthVector) {
        this.projWidthVector = projWidthVector;
    }

}
