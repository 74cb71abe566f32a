/*
 * Pairs a camera view point with an optional visibility, and reads and writes that pair as nested
 * maps. Import starts from a default view point and a null visibility, and replaces each only when
 * its key is present and parses. Export wraps the entries under the "ViewPt Visibility" key, the
 * same key the manager's import looks for. Copies share the view point and copy the visibility,
 * and equality compares both by value.
 */
package com.melrivel.things.viewThing3Ds;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Plane2D;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityFactory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class ViewPtVisibility {

    protected ViewPoint viewPoint;
    protected Visibility visibility;

    public ViewPtVisibility(){
        viewPoint = new ViewPoint();
        visibility = null;
    }

    public ViewPtVisibility(ViewPoint viewPt, Visibility visibility) {
        this.viewPoint = viewPt;
        this.visibility = visibility;
    }

    /**
     * When the source has no visibility, this field keeps its default null.
     */
    public ViewPtVisibility(ViewPtVisibility other) {
        this.viewPoint = other.viewPoint; //viewpoint is shared, not copied
        if (other.visibility != null) {
            this.visibility = other.visibility.copy();
        }
    }

    public ViewPtVisibility copy() {
        return new ViewPtVisibility(this);
    }

    /**
     * Each import step changes only what its key supplies, so a map with neither key gives a
     * default view point and no visibility.
     */
    public static ViewPtVisibility importYAML(Map<String, Object> attributeMap, Parser p) {
        ViewPtVisibility viewPtVisibility = new ViewPtVisibility();
        importViewPointYAML(attributeMap, viewPtVisibility,p);
        importVisibilityYAML(attributeMap, viewPtVisibility);
        return viewPtVisibility;
    }

    protected static void importViewPointYAML(Map<String, Object> attributeMap, ViewPtVisibility viewPtVisibility,Parser p){
        if(attributeMap.containsKey("ViewPoint")){
            // A formula that fails to parse is logged and the default view point is kept, so
            // import goes on instead of failing.
            try{
                viewPtVisibility.setViewPt(ViewPoint.importYAML((Map)attributeMap.get("ViewPoint"),p));
            }catch(BadFormulaException ex){
                Logger.getInstance().addEntry("error", "Could not import ViewPoint in ViewPointVisibility");
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
    }

    protected static void importVisibilityYAML(Map<String, Object> attributeMap, ViewPtVisibility viewPtVisibility) {
        // A Visibility value that is not a map is ignored without a log entry, which leaves
        // visibility null.
        if (attributeMap.containsKey("Visibility") && attributeMap.get("Visibility") instanceof Map) {
            Map<String, Object> visibilityMap = (Map) attributeMap.get("Visibility");
            viewPtVisibility.setVisibility(VisibilityFactory.createVisibilityFromYAML(visibilityMap));
        }
    }

    public Map<String, Object> exportPD(){
        Map<String,Object> attributeMap = new LinkedHashMap<>();
        exportViewPt(attributeMap);
        exportVisibility(attributeMap);
        Map<String,Object> exportMap = new LinkedHashMap<>();
        exportMap.put("ViewPt Visibility",attributeMap);
        return exportMap;
    }

    /**
     * The view point's exported entries are merged straight into this map, not nested under a key
     * of their own, and a non-exportable view point adds nothing.
     */
    protected void exportViewPt(Map<String,Object> attributeMap){
        if(viewPoint.isExportable()){
            attributeMap.putAll(viewPoint.exportPD());
        }
    }
    protected void exportVisibility(Map<String,Object> attributeMap){
        // A null visibility is left out, so on import it comes back as null.
        if(visibility != null){
            attributeMap.put("Visibility",visibility.exportPD());
        }
    }

    @Override
    public boolean equals(Object obj) {
        // getClass is used rather than instanceof, so an instance of a subclass never equals one
        // of this class, even with equal fields.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final ViewPtVisibility other = (ViewPtVisibility) obj;
        return Objects.equals(this.viewPoint, other.viewPoint) && Objects.equals(this.visibility, other.visibility);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, with 0 for null, so equal objects
        // hash alike.
        int hash = 7;
        hash = 83 * hash + (this.viewPoint != null ? this.viewPoint.hashCode() : 0);
        hash = 83 * hash + (this.visibility != null ? this.visibility.hashCode() : 0);
        return hash;
    }

    //<editor-fold defaultstate="collapsed" desc="getters/setters">        
    public ViewPoint getViewPt() {
        return viewPoint;
    }

    public void setViewPt(ViewPoint viewPt) {
        this.viewPoint = viewPt;
    }

    public Visibility getVisibility() {
        return visibility;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    //</editor-fold>
    public Plane2D makePlane2D() {
        // Delegates to the current view point, as getProjWidthVector also does.
        return viewPoint.makePlane2D();
    }

    public double[] getProjWidthVector() {
        return viewPoint.getProjWidthVector();
    }

    public boolean hasVisibility(Visibility visibility) {
        // Returns false when this holds no visibility.
        return this.visibility != null && this.visibility.equals(visibility);
    }
}
