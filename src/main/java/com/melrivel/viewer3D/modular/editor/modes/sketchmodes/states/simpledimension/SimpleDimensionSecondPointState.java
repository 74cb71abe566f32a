/*
 * Places the second end of a simple dimension line. On each display pass, once a parent solid is
 * set, the second end moves to the hovered thing if the mode reports a snap. Otherwise it moves to
 * the cursor location converted relative to the parent solid. The line's shape is then
 * recalculated. A Shift plus left-button release finishes the line through the shared finish
 * logic, which commits it and returns to the first point state.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.simpledimension;

import com.melrivel.space.Point3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.SimpleDimensionLine3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.SimpleDimension3DSketchMode;

import java.awt.event.MouseEvent;

public class SimpleDimensionSecondPointState extends SimpleDimension3DState{

    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt){ 
        // The base handler is empty.
        super.onMouseReleased(evt);
        SimpleDimension3DSketchMode dimSketchMode = getSketchMode(evt);
             // Any other release leaves the second end following the cursor.
             evt.getSourceEvent().filter(mouseEvent -> dimSketchMode.isShiftDown() && mouseEvent.getButton()==MouseEvent.BUTTON1).ifPresent(mouseEvent -> finishDrawObj(evt));
}
    @Override
    public void onDisplay(DesignerActionEvent evt){
        super.onDisplay(evt);
        evt.getCanvas().getRenderer().getThingToRender()
                .filter(Thing3D.class::isInstance).map(thing3d -> (Thing3D) thing3d)
                .ifPresent(root -> {
                    SimpleDimension3DSketchMode dimSketchMode = getSketchMode(evt);
                    // Nothing is updated until the first point state has set the parent solid.
                    if (null != dimSketchMode.getParentSolid()) {
                        double[] rootEndPoint = dimSketchMode.getCorrectedLocation(evt.getSelectionManager());
                        
                        SimpleDimensionLine3D dimLine = dimSketchMode.getDrawThing();
                        // Without a draw thing there is nothing to move, so this frame is skipped.
                        if (null == dimLine) {return;}
                        
                        // When snapped, the hovered thing's selectable ID becomes the second end.
                        // If nothing is hovered, the earlier snap ID is kept.
                        if (dimSketchMode.isSnapped()) {
                            evt.getHover().getHoverThing()
                                    .ifPresent(hoverThing -> dimLine.setSecondSnapID(hoverThing.getSelectableID()));
                            updateShape(evt, dimLine);
                        } else {
                            // Clears any earlier snap ID before setting a plain point.
                            dimLine.clearSecondSnapID();
                            double[] pointEnd = root.getCoordinateTransformerD().getLocationRelativeTo(
                                    rootEndPoint, dimSketchMode.getParentSolid(),
                                    Connectable.CONNECTION_TYPE.AS_IS, true);
                            dimLine.setSecondPoint(new Point3D(pointEnd));
                            updateShape(evt, dimLine);
                        }
                    }
                    
                });
    }
    
    /**
     * Updates the draw thing's shape for change in snapping
     * @param evt the current designer event
     * @param dimLine the dimension line to recalculate
     */
    protected void updateShape(DesignerActionEvent evt, SimpleDimensionLine3D dimLine) {
        GLInstance gLInstance = evt.getCanvas().getRenderer().getGLInstance();
        // The shape is rebuilt from a look distance factor that the line computes from the current
        // GL instance, so it is refreshed on every display pass.
        double lookDis = dimLine.getLookDisFactor(gLInstance);
        dimLine.recalcShape(lookDis, gLInstance);
    }
}
