/*
 * Base for editor modes that sketch a new 3D thing while the user works in the canvas. Each
 * overridden key, mouse, focus, hover, drag, edit and display callback first runs the superclass
 * handler and then calls postSketchEventCheck. That check passes the sketch to the notifier and
 * drops it, but only when a subclass has both stored a thing in drawThing and raised the finished
 * flag. placeDrawThing is the other way out: it puts the sketch into the scene as the selected and
 * hovered thing and regenerates its components. The class also limits which decorators and context
 * tools show, and keeps a list of parent sheet parts.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Selectable;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.SnapPt3DComponent;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseWheelActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

public abstract class Editor3DAbstractSketchMode extends Editor3DMode {

    /**
     * The thing being sketched, shared with subclasses, which return it cast to their own type
     * from getDrawThing. It is set back to null once it is handed to the notifier or placed, so
     * each sketch leaves this mode only once.
     */
    protected Selectable3D drawThing;
    
    /**
     * Holds only non-null sheet parts, with no duplicates; addParentSheetPart enforces both rules.
     */
    private final List<Part> parentSheetParts;
    
    /**
     * One-shot flag: postSketchEventCheck clears it at the end of every event it runs in, whether
     * or not a sketch was handed off.
     */
    private boolean finishedDrawThing;

    /*** CONSTRUCTOR ***/
    public Editor3DAbstractSketchMode(ActionEventNotifier notifier, EDITOR_MODES modeType) {
        super(notifier, modeType);
        finishedDrawThing = false;
        parentSheetParts = new ArrayList<>();
    }

    @Override
    protected void onSelectable3DEdit(DesignerActionEvent evt, ThickFace containingFace, Selectable selection) {
        super.onSelectable3DEdit(evt, containingFace, selection);
        // Runs after the edit so that a sketch finished during the edit is handed off in the same
        // event.
        postSketchEventCheck();
    }

    @Override
    public void keyTyped(DesignerActionEvent<KeyEvent> evt) {
        super.keyTyped(evt);
        postSketchEventCheck();
    }

    @Override
    public void keyReleased(DesignerActionEvent<KeyEvent> evt) {
        super.keyReleased(evt);
        postSketchEventCheck();
    }

    @Override
    public void keyPressed(DesignerActionEvent<KeyEvent> evt) {
        super.keyPressed(evt);
        postSketchEventCheck();
    }

    /**
     * Escape leaves the mode for the move mode; answers whether it did.
     */
    protected boolean exitModeOnKeyEscape(DesignerActionEvent<KeyEvent> evt) {
        // getSourceEvent gives an Optional, so an event without a source key event counts as not
        // Escape.
        boolean escape = evt.getSourceEvent().map(keyEvent -> keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE).orElse(false);
        if (escape) {
            evt.getModeManager().setMode(EDITOR_MODES.MOVE);
        }
        return escape;
    }

    @Override
    public void onFocusLost(DesignerActionEvent<FocusEvent> evt) {
        super.onFocusLost(evt);
        postSketchEventCheck();
    }
    
    @Override
    public void onFocusGained(DesignerActionEvent<FocusEvent> evt) {
       super.onFocusGained(evt);
       postSketchEventCheck();
    }

    @Override
    public void onMouseExited(MouseActionEvent evt) {
        super.onMouseExited(evt);
        postSketchEventCheck();
    }
    
    @Override
    public void onMouseEntered(MouseActionEvent evt) {
        super.onMouseEntered(evt);
        postSketchEventCheck();
    }

    @Override
    public void onMouseDragged(MouseActionEvent evt) {
        super.onMouseDragged(evt);
        postSketchEventCheck();
    }

    @Override
    public void onMouseWheelMoved(MouseWheelActionEvent evt) {
        super.onMouseWheelMoved(evt);
        postSketchEventCheck();
    }
    
    @Override
    public void onMouseReleased(MouseActionEvent evt) {
        super.onMouseReleased(evt);
        postSketchEventCheck();
    }

    @Override
    public void onMousePressed(MouseActionEvent evt) {
        super.onMousePressed(evt);
        postSketchEventCheck();
    }

    @Override
    public void onMouseMoved(MouseActionEvent evt) {
        super.onMouseMoved(evt);
        postSketchEventCheck();
    }

    @Override
    public void onHoverObjChanged(DesignerActionEvent evt) {
        super.onHoverObjChanged(evt);
        postSketchEventCheck();
    }

    @Override
    public void onGLDrag(DesignerActionEvent evt) {
        super.onGLDrag(evt);
        postSketchEventCheck();
    }
    
    @Override
    public void onDisplay(DesignerActionEvent evt) {
        super.onDisplay(evt);
        postSketchEventCheck();
    }

    // hands a finished sketch to the notifier and resets the finished flag after every event
    private void postSketchEventCheck() {
        // Both parts are needed: a raised flag with no sketch does nothing, and a sketch without
        // the flag stays in progress. getDrawThing is the subclass's typed view of drawThing.
        if(null != getDrawThing() && finishedDrawThing) {
            notifier.onNewSketchedSelectable(getDrawThing());
            drawThing = null;
        } 
        
        // Cleared even when nothing was handed off. A flag raised while drawThing is null is
        // therefore lost at the next event; a subclass must raise it while the sketch is still
        // held.
        finishedDrawThing = false;         
    }

    /**
     * Subclasses return drawThing cast to the type of thing they sketch; postSketchEventCheck and
     * placeDrawThing read the sketch only through this method.
     */
    public abstract Solid getDrawThing();

    public void setDrawThing(Selectable3D thing3D){
        this.drawThing = thing3D;
    }

    /**
     * Does nothing when no sketch is held. Otherwise the sketch goes into the scene directly,
     * without going through the notifier.
     */
    public void placeDrawThing(DesignerActionEvent evt) {
        if (null != drawThing) {
            
            // place the thing
            LayerDrawOptions drawOptions = evt.getCanvas().getDrawOptions();                
            // The creation visibility list is applied only when the canvas has draw options;
            // without them the sketch keeps its current visibility.
            if (null != evt.getCanvas().getDrawOptions()) {
                drawThing.setVisibilityToList(drawOptions.creationVisibilityList);                
            }
            
            // The old selection is cleared first, so the new thing ends up as the only possible
            // selection and the hover target before updateSelections runs.
            evt.getSelectionManager().clearSelections();
            evt.getSelectionManager().setPossiblySelected(drawThing);
            evt.getHover().setHoverThing(drawThing);
            updateSelections(evt);
            // Regenerates the boundary, geometry and transformation, then the snap points. The
            // snap point references are fixed before that component regenerates.
            getDrawThing().getBoundaryComponent().ifPresent((BoundaryComponent3D p) -> {p.doRegen();});
            getDrawThing().getGeometryComponent().ifPresent((GeometryComponent3D p) -> {p.doRegen();});
            getDrawThing().getTransformationComponent().doRegen();
            getDrawThing().getSnapPt3DComponent().ifPresent((SnapPt3DComponent p) -> {
                p.doSnapPtRefFixing();
                p.doRegen();                
            });
            evt.getCanvas().getRenderer().getGLDrawOptions().doRegenOnSolids();
            
            // Dropping the reference keeps a later postSketchEventCheck from also handing this
            // placed thing to the notifier.
            drawThing = null;
        }
    }

    public void addParentSheetPart(Part part) {
        // Silently ignores null and non-sheet parts; contains uses equals, so an equal part is
        // added only once.
        if (null != part && ThingInterrogator.isSheetPart(part)) {
            if (!parentSheetParts.contains(part)) {
                parentSheetParts.add(part);
            }
        }
    }
    
    /**
     * Returns the field itself, so changes a caller makes show up in this mode.
     */
    public List<Part> getParentSheetParts() {
        return parentSheetParts;
    }

    public void clearParentSheetParts() {
        parentSheetParts.clear();
    }

    public boolean isFinishedDrawThing() {
        return finishedDrawThing;
    }

    public void setFinishedDrawThing(boolean finishedDrawThing) {
        this.finishedDrawThing = finishedDrawThing;
    }

    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decorationType) {
        // Only these nine decorator types are drawn in sketch modes; every other type is switched
        // off.
        if (decorationType == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.PART_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.BEND_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.SELECTION
                || decorationType == GLDecorations.GLDECORATOR_TYPE.HOVER
                || decorationType == GLDecorations.GLDECORATOR_TYPE.GLSNAPPOINT
                || decorationType == GLDecorations.GLDECORATOR_TYPE.FPS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.ITAR) {
            return true;
        }

        return false;
    }

    @Override
    public boolean shouldHaveTool(Tool.TOOL_TYPE toolType) {
        // Tools that are not context tools are always allowed. Context tools are refused except
        // snap point visibility, show/hide and reset view.
        boolean shouldHaveTool = true;

        if (toolType.isContextTool()) {
            shouldHaveTool = false;
            if ( toolType == Tool.TOOL_TYPE.SNAP_POINT_VISIBILITY_CONTEXT
                    || toolType == Tool.TOOL_TYPE.SHOW_HIDE_CONTEXT
                    || toolType == Tool.TOOL_TYPE.RESET_VIEW_CONTEXT ) {
                shouldHaveTool = true;
            }
        } 
            
        return shouldHaveTool;
    }
}
