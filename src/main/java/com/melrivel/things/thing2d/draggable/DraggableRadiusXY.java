/*
 * Gives an ellipse eight handles, four at the ends of its axes and four at the corners of its
 * bounding box. Each handle reshapes one or both of the RadiusX and RadiusY Values from a
 * PointDrag's local delta. Each radius that goes negative is negated on its own and the flavor is
 * reflected across that axis, so a corner dragged past the centre becomes the diagonally opposite
 * corner. The radii are the Values returned by the parent Ellipse's getters when the parent is an
 * Ellipse, and null otherwise; the end of a drag is forwarded to the parent.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusXTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusYTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusX;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusY;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class DraggableRadiusXY extends Draggable2D implements HasRadiusX, HasRadiusY {

    /**
     * When built from an Ellipse these hold the same Value objects that its getters returned, so
     * edits made here reach those objects directly; for any other parent they are null.
     */
    private Value RadiusX;
    private Value RadiusY;
    private Value X;
    private Value Y;

    @Override
    public Value getRadiusX() {
       return RadiusX;
    }

    @Override
    public void setRadiusX(Value val) {
        RadiusX=val;
    }

    /**
     * Changes the held Value in place rather than replacing it, so anything sharing that Value
     * sees the new radius; a Value must already be set.
     */
    @Override
    public void setRadiusX(double val) {
        RadiusX.setValStr(val);
    }
    @Override
    public void setRadiusX(String val) throws BadFormulaException {
        RadiusX.setValStr(val);
    }
    
    @Override
    public Value getRadiusY() {
       return RadiusY;
    }

    @Override
    public void setRadiusY(Value val) {
        RadiusY=val;
    }

    @Override
    public void setRadiusY(double val) {
        RadiusY.setValStr(val);
    }
    @Override
    public void setRadiusY(String val) throws BadFormulaException {
        RadiusY.setValStr(val);
    }

    /**
     * Null after construction; it must be set before drag, getShapeForIntersection or toString,
     * all of which dereference it.
     */
    private ELLIPSE_EDIT_FLAVOR editFlavor;

    public enum ELLIPSE_EDIT_FLAVOR{

        WEST_EDGE, NORTH_EDGE, EAST_EDGE, SOUTH_EDGE, NORTH_WEST_EDGE, NORTH_EAST_EDGE, SOUTH_EAST_EDGE, SOUTH_WEST_EDGE;

        /**
         * Edge flavors move one radius and corner flavors move both, using the same signs as the
         * matching edges: east and north add, west and south subtract, with y pointing up.
         */
        private void drag(DraggableRadiusXY dr,PointDrag drag){

            double dx,dy;
            double[] delta = dr.getLocalDragDelta(drag);
            dx = delta[0];
            dy = delta[1];
            switch(this){
                case WEST_EDGE:{
                    dr.getRadiusX().subtractInPlace(dx);
                    break;
                }
                case NORTH_WEST_EDGE:{
                    dr.getRadiusX().subtractInPlace(dx);
                    dr.getRadiusY().addInPlace(dy);
                    break;
                }
                case NORTH_EDGE: {
                    dr.getRadiusY().addInPlace(dy);
                    break;
                }
                case NORTH_EAST_EDGE:{
                    dr.getRadiusX().addInPlace(dx);
                    dr.getRadiusY().addInPlace(dy);
                    break;
                }
                case EAST_EDGE:{
                    dr.getRadiusX().addInPlace(dx);
                    break;
                }
                case SOUTH_EAST_EDGE: {
                    dr.getRadiusX().addInPlace(dx);
                    dr.getRadiusY().subtractInPlace(dy);
                    break;
                }
                case SOUTH_EDGE: {
                    dr.getRadiusY().subtractInPlace(dy);
                    break;
                }
                case SOUTH_WEST_EDGE: {
                    dr.getRadiusX().subtractInPlace(dx);
                    dr.getRadiusY().subtractInPlace(dy);
                    break;
                }
                default:{
                    Logger.getInstance().addEntry("debug","non-existent edit flavor");
                    break;
                }
            }
            // X is checked and reflected before Y, so reflectY acts on the already-reflected
            // flavor. Example: NORTH_EAST_EDGE with radii 2 and 1, dragged by (-3, -2), gives -1
            // and -1. X flips to 1 and the flavor to NORTH_WEST_EDGE, then Y flips to 1 and the
            // flavor to SOUTH_WEST_EDGE. That leaves the handle at (-1, -1), where the pointer
            // ended (2 - 3, 1 - 2).
            if(dr.getRadiusX().getVal() < 0){
                dr.getRadiusX().scale(-1);
                dr.setEditFlavor(dr.getEditFlavor().reflectX());

            }
            
            if(dr.getRadiusY().getVal() < 0){
                dr.getRadiusY().scale(-1);
                dr.setEditFlavor(dr.getEditFlavor().reflectY());
            }
        }

        /**
         * Mirrors left and right; NORTH_EDGE and SOUTH_EDGE have no x part and fall through to
         * return themselves.
         */
        private ELLIPSE_EDIT_FLAVOR reflectX(){
             switch(this){
                case WEST_EDGE: {
                    return EAST_EDGE;
                }
                case NORTH_WEST_EDGE: {
                    return NORTH_EAST_EDGE;
                }
                case NORTH_EAST_EDGE: {
                    return NORTH_WEST_EDGE;
                }
                case EAST_EDGE: {
                    return WEST_EDGE;
                }
                case SOUTH_EAST_EDGE: {
                    return SOUTH_WEST_EDGE;
                }
                case SOUTH_WEST_EDGE: {
                    return SOUTH_EAST_EDGE;
                }

            }
            return this;

        }

        /**
         * Mirrors top and bottom; WEST_EDGE and EAST_EDGE have no y part and return themselves.
         */
        private ELLIPSE_EDIT_FLAVOR reflectY(){
             switch(this){
                case NORTH_WEST_EDGE: {
                    return SOUTH_WEST_EDGE;
                }
                 case NORTH_EDGE: {
                    return SOUTH_EDGE;
                }
                case NORTH_EAST_EDGE: {
                    return SOUTH_EAST_EDGE;
                }
                case SOUTH_EAST_EDGE: {
                    return NORTH_EAST_EDGE;
                }
                case SOUTH_EDGE: {
                    return NORTH_EDGE;
                }
                case SOUTH_WEST_EDGE: {
                    return NORTH_WEST_EDGE;
                }

            }
            return this;

        }
    }

    public ELLIPSE_EDIT_FLAVOR getEditFlavor(){
        return editFlavor;
    }

    public void setEditFlavor(ELLIPSE_EDIT_FLAVOR flav){
        editFlavor = flav;
    }
    

    public DraggableRadiusXY(Thing2D parent){
        super(parent);
        
        //if Thing2D passed in is Ellipse, take the radii from the ellipse, otherwise they are null
        if(parent instanceof Ellipse){
            this.setRadiusX(((Ellipse)parent).getRadiusX());
            this.setRadiusY(((Ellipse)parent).getRadiusY());
        } else{
            this.RadiusX = null;
            this.RadiusY = null;
        }
        this.editFlavor = null;
    }

    //properties panel that allows for change to X or Y radius
    public EditorPropertiesPanel getPropertiesPanel(Editor editor){
        EditorPropertiesPanel props = new EditorPropertiesPanel(1,editor);
        props.addFixedTool(new RadiusXTool(editor,false));
        props.addFixedTool(new RadiusYTool(editor,false));
        return props;
    }
    

    public Drag createDrag() {
        return new PointDrag();
    }
    
    /**
     * Centres a small circle, MoverSizeInPixels converted to inches, on the handle's point. x is
     * ±RadiusX for any flavor with a west or east part, and y is ±RadiusY for any flavor with a
     * north or south part. For example, SOUTH_WEST_EDGE with radii 4 and 2 gives (-4, -2).
     */
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        double x=0,y=0;
        DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
        double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
        switch(editFlavor){
            case WEST_EDGE: {
                x = -RadiusX.getVal();
                break;
            }
            case NORTH_WEST_EDGE: {
                x = -RadiusX.getVal();
                y = RadiusY.getVal();
                break;
            }
            case NORTH_EDGE: {
                y = RadiusY.getVal();
                break;
            }
            case NORTH_EAST_EDGE: {
                y = RadiusY.getVal();
                x = RadiusX.getVal();
                break;
            }
            case EAST_EDGE: {
                x = RadiusX.getVal();
                break;
            }
            case SOUTH_EAST_EDGE: {
                x = RadiusX.getVal();
                y = -RadiusY.getVal();
                break;
            }
            case SOUTH_EDGE: {
                y = -RadiusY.getVal();
                break;
            }
            case SOUTH_WEST_EDGE: {
                x = -RadiusX.getVal();
                y = -RadiusY.getVal();
                break;
            }
            default: {
                // The anonymous Object subclass is created only so that getEnclosingMethod can
                // report this method's name to the log alongside the class name.
                Logger.getInstance().addEntry("debug",getClass().getCanonicalName(),new Object(){}.getClass().getEnclosingMethod().getName(),"non-existent edit flavor");
                break;
            }
        }
        return new Ellipse2D.Double(x-r, y-r,2*r, 2*r);
    }
    

    public int getPriority() {
        return 10000;
    }

    /**
     * Drags that are not PointDrag are ignored, base class included; otherwise the base class runs
     * before the flavor updates the radii.
     */
    public void drag(Drag drag) {
        if((drag instanceof PointDrag)){
            super.drag(drag);
            editFlavor.drag(this,(PointDrag)drag);
        }
    }


    /**
     * Passes the end of the drag on to the parent after the base class has handled it.
     */
    @Override
    public void OnDoneDrag(Editor editor) {
        super.OnDoneDrag(editor);
        parentThing2D.OnDoneDrag(editor);
    }
    
    public String toString(){
        return "DraggableRadiusXRadiusY for "+parentThing2D.getName()+" type: "+editFlavor.toString();
    }
}
