/*
 * Turns one compass point of a circle into a grabbable handle: a PointDrag's local delta along
 * that point's axis is added to or subtracted from the radius Value, chosen by the current
 * CIRCLE_EDIT_FLAVOR. When a drag pushes the radius below zero it is negated and the flavor
 * swapped to the opposite edge, so the handle keeps following the pointer through the centre. Hit
 * testing uses a small circle at the handle's edge point, and the end of a drag is passed on to
 * the parent Thing2D.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

// part of a circle which you drag to change the radius
public class DraggableRadius extends Draggable2D implements HasRadius{

    /**
     * The constructor stores the caller's Value itself rather than a copy, so every edit made here
     * changes that same object for anyone else holding it.
     */
    protected Value radius;

    public Value getRadius(){
        return radius;
    }
    public void setRadius(Value r){
        radius = r;
    }

    public double getRadiusD(boolean doThetaRecalc){
        return radius.getVal();
    }
    public void setRadiusD(double val){
        radius.setValStr(val);
    }

    public void setRadius(String valStr) throws BadFormulaException {
        radius.setValStr(valStr);
    }

    public void setRadius(double val){
        radius.setValStr(val);

    }
    /**
     * Null after construction, so it must be set before drag, getShapeForIntersection or toString,
     * each of which dereferences it.
     */
    private CIRCLE_EDIT_FLAVOR editFlavor;

    public enum CIRCLE_EDIT_FLAVOR{
        WEST_EDGE,NORTH_EDGE,EAST_EDGE,SOUTH_EDGE;

        /**
         * Signs follow local axes with y pointing up: the east and north edges grow with positive
         * dx or dy, and the west and south edges shrink. Example: EAST_EDGE with radius 2 and dx =
         * -3 gives -1, which is negated to 1 and the flavor becomes WEST_EDGE, putting the handle
         * at x = -1, where the pointer is (2 - 3).
         */
        private void drag(DraggableRadius dr,PointDrag drag){

            double dx,dy;
            double[] delta = dr.getLocalDragDelta(drag);
            dx = delta[0];
            dy = delta[1];
            switch(this){
                case EAST_EDGE: {
                    dr.getRadius().addInPlace(dx);
                    break;
                }
                case NORTH_EDGE: {
                    dr.getRadius().addInPlace(dy);
                    break;
                }
                case SOUTH_EDGE: {
                    dr.getRadius().subtractInPlace(dy);
                    break;
                }
                case WEST_EDGE: {
                    dr.getRadius().subtractInPlace(dx);
                    break;
                }
                default:{
                    Logger.getInstance().addEntry("debug","Non-existent edit flavor!");
                    break;
                }
            }
            // Negating rather than clamping lets the handle cross over the centre instead of
            // sticking at zero.
            if(dr.getRadius().getVal() < 0){
                dr.getRadius().scale(-1);
                dr.setEditFlavor(dr.getEditFlavor().reflect());
            }
        }

        /**
         * Maps each edge to its opposite across the centre; called only after a negative radius
         * has been flipped.
         */
        private CIRCLE_EDIT_FLAVOR reflect(){
             switch(this){
                case EAST_EDGE: {
                    return WEST_EDGE;
                }
                case NORTH_EDGE: {
                    return SOUTH_EDGE;
                }
                case SOUTH_EDGE: {
                    return NORTH_EDGE;
                }
                case WEST_EDGE:{
                    return EAST_EDGE;
                }
            }
            Logger.getInstance().addEntry("debug","Non-existent edit flavor!");
            return this;

        }
    }

    public CIRCLE_EDIT_FLAVOR getEditFlavor(){
        return editFlavor;
    }

    public void setEditFlavor(CIRCLE_EDIT_FLAVOR flav){
        editFlavor = flav;
    }

    public DraggableRadius(Thing2D parent,Value radius){
        super(parent);
        this.radius = radius;
        this.editFlavor = null;
    }
    public EditorPropertiesPanel getPropertiesPanel(Editor editor){
        EditorPropertiesPanel props = new EditorPropertiesPanel(1,editor);
        props.addFixedTool(new RadiusTool(editor,false));
        return props;
    }

    public Drag createDrag() {
        return new PointDrag();
    }

    /**
     * Builds a circle of MoverSizeInPixels, converted to inches at the current resolution, centred
     * on the edge point in the circle's local coordinates. For example, NORTH_EDGE with radius 3
     * centres it at (0, 3).
     */
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        double x=0,y=0;
        DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
        double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
        switch(editFlavor){
            case WEST_EDGE: {
                    x = -radius.getVal();
                    break;
                }
            case NORTH_EDGE: {
                y = radius.getVal();
                break;

            }
            case SOUTH_EDGE: {
                y = -radius.getVal();
                break;
            }
            case EAST_EDGE: {
                x = radius.getVal();
                break;
            }
            default:{
                Logger.getInstance().addEntry("debug","Non-existent edit flavor!");
                break;
            }
        }
        return new Ellipse2D.Double(x-r, y-r,2*r, 2*r);
    }


    public int getPriority() {
        return 10000;
    }

    /**
     * Drags that are not PointDrag are ignored entirely, base class handling included; otherwise
     * the base class runs first and the flavor then adjusts the radius.
     */
    public void drag(Drag drag) {
        if((drag instanceof PointDrag)){
            super.drag(drag);
            editFlavor.drag(this,(PointDrag)drag);
        }
    }

    /**
     * Lets the parent react once the drag ends, after the base class has handled it.
     */
    @Override
    public void OnDoneDrag(Editor editor) {
        super.OnDoneDrag(editor);
        parentThing2D.OnDoneDrag(editor);
    }
    
    public String toString(){
        return "DraggableRadius for "+parentThing2D.getName()+" type: "+editFlavor.toString();
    }
}
