/*
 * Draws the GL instance's top thing by a depth-first walk over its attachments, keeping a list of
 * the transforms collected from the root down to the current thing. Each Solid reached is drawn
 * with that whole list applied inside one pushed matrix, either filled or as a wireframe built
 * from hidden-line, depth-only and visible-line passes. Each pass sets the draw state and
 * boundary-only flag on the shared GL draw options before calling the solid's draw3D, so those
 * options keep the last pass's values afterwards. selectionRender is passed through to every
 * draw3D call.
 */
package com.melrivel.viewer.rendering;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GL2GL3;
import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.components.TransformationComponent;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.welds.Weld;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class RenderVBOsVisitor {

    private boolean selectionRender;
    private GLInstance gLInstance;
    /**
     * Transforms from the root to the current thing, in application order; doIteration pushes and
     * removes each thing's share.
     */
    private ArrayList<Transform3D> currentTransformStack;

    public RenderVBOsVisitor(GLInstance gLInstance) {
        this.gLInstance = gLInstance;
        this.currentTransformStack = new ArrayList<>();
    }

    public void performOn (boolean selectionRender) {
        if (null != gLInstance) {
            gLInstance.getTopThingToRender().ifPresent((thingToRender) -> {
                // The stack is cleared so each pass starts from the root frame.
                this.currentTransformStack.clear();
                this.selectionRender = selectionRender;
                Predicate<IsAttachment> attachmentFilter = (a) -> followThisAttachment(a);
                doIteration(thingToRender, attachmentFilter);
            });
        }
    }

    private void doIteration(Thing currentThing, Predicate<IsAttachment>... attachmentFilters){
        List<Transform3D> pushedTransforms = pushToStack(currentThing);
        visitAThing3D(currentThing);

        currentThing.streamOneLevel(attachmentFilters)
            .forEachOrdered((child) -> doIteration(child, attachmentFilters));

        // Removes exactly the transforms this thing added, from the end: with 3 already on the
        // stack and 2 pushed, the size is 5, the sublist 3..5 is cleared, and 3 remain.
        currentTransformStack.subList(currentTransformStack.size() - pushedTransforms.size(), currentTransformStack.size()).clear();
    }

    private List<Transform3D> pushToStack(Thing currentThing){

        List<Transform3D> transforms = new ArrayList<Transform3D>();
        gLInstance.getTopThingToRender().ifPresent(topThingToRender -> {

            // The top thing's own transforms are skipped unless it is an Assembly; every
            // descendant's are applied.
            boolean notTop = (topThingToRender != currentThing);
            if (notTop || (topThingToRender instanceof Assembly)){
                TransformationComponent component = currentThing.getTransformationComponent();

                component.update();
                transforms.addAll(
                        component.getTransformsTo(Connectable.CONNECTION_TYPE.AS_IS));

                currentTransformStack.addAll(transforms);
            }
        });
        return transforms;
    }

    private boolean pushToGL(GL2 gl){
        // With an empty stack nothing is pushed, and false tells the caller not to pop.
        if (currentTransformStack.isEmpty())
            return false;

        gl.glPushMatrix();
        currentTransformStack.forEach(t -> t.applyToGL(gl));

        return true;
    }

    private void popFromGL(GL2 gl){
        gl.glPopMatrix();
    }

    private boolean followThisAttachment(IsAttachment attachment){
        // Snap points, virtual attachments, do-not-draw things and non-existing attachments are
        // neither drawn nor descended into.
        return !(attachment.getChild() instanceof IsSnapPt) &&
                !attachment.isVirtual() &&
                notInDndList(attachment.getChild()) &&
                attachment.isExist();
    }

    private boolean notInDndList(Thing thing) {
        if (gLInstance.getTopThingToRender().isPresent()) {
            return !gLInstance.getGlDrawOptions().getSolidsToNotDraw().containsID(thing);
        } else {
            return !gLInstance.getGlDrawOptions().getSolidsToNotDraw().containsID(thing);
        }
    }

    private void visitAThing3D(Thing thingToVisit){
        // Non-solids draw nothing here, but doIteration still visits their children.
        if (!(thingToVisit instanceof Solid)){
            return;
        }
        // welds are only rendered for program admins
        if (!(thingToVisit instanceof Weld) || Config.Instance().isProgramAdmin()) {
            GL2 gl = gLInstance.getGL();

            boolean pushed = pushToGL(gl);

            renderSolidVBOs((Solid) thingToVisit);

            if (pushed){
                popFromGL(gLInstance.getGL());
                pushed = false;
            }
        }
    }


    /**
     * Renders the raw VBOs
     */
    private void renderSolidVBOs(Solid solid){
        // Both the solid and its parent part must pass doDraw.
        if( !(gLInstance.getGlDrawOptions().doDraw(solid.getParentPart()) && gLInstance.getGlDrawOptions().doDraw(solid))) {
            return;
        }

        if (gLInstance.getGlDrawOptions().isWireframeState()) {
            renderGLWireframe(solid);
        } else {
            renderGLFill(solid);
        }
    }

    /**
     * Hidden lines are drawn first, stippled; the polygons then write only depth, pushed back by
     * the offset, so the visible lines drawn last cover edges no surface hides, leaving the
     * stippled lines showing only where a surface is in front.
     */
    private void renderGLWireframe(Solid solid) {
        GL2 gl = gLInstance.getGL();
        renderHiddenLines(solid);
        gl.glPolygonOffset(1.0f,1.0f);
        gl.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
        renderPolygons(solid, true);
        gl.glDisable(GL2.GL_POLYGON_OFFSET_FILL);
        renderVisibleLines(solid, true);
        // Polygon mode is set back to fill for whatever draws next.
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2GL3.GL_FILL);
    }

    private void renderGLFill(Solid solid) {
        Long startTime = new Date().getTime();
        GL2 gl = gLInstance.getGL();
        gl.glPolygonOffset(1.0f,1.0f);
        gl.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
        // Outlines, when enabled, are drawn before the filled polygons; the offset pushes the
        // polygon depths back so the lines are not hidden by their own faces.
        if (Config.Instance().isRenderOutlinesIn3D()) { renderVisibleLines(solid, false);}
        renderPolygons(solid, false);
        gl.glDisable(GL2.GL_POLYGON_OFFSET_FILL);

        Long delta = new Date().getTime() - startTime;
        // Only renders taking more than 1000 ms are logged.
        if (delta > 1000) {
            Logger.getInstance().addEntry("debug", "took " + delta + " to render filled");
        }
    }

    private void renderHiddenLines(Solid solid) {
        GL2 gl = gLInstance.getGL();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        gl.glLineWidth(1f);
        gl.glColorMask(true,true,true,true);
        gl.glEnable(GL2.GL_LINE_STIPPLE);
        gl.glLineStipple(4, (short)0xAAAA);
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2GL3.GL_LINE);
        // Sets the shared options that this pass's draw3D call runs under; they stay set after it
        // returns.
        gLDrawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.HIDDEN_LINES);
        gLDrawOptions.setTessellateBoundaryOnly(true);
        render(solid);
        gl.glDisable(GL2.GL_LINE_STIPPLE);
    }

    private void renderPolygons(Solid solid, boolean noColorMask) {
        GL2 gl = gLInstance.getGL();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        gl.glLineWidth(1f);
        if (noColorMask){
            // A false mask makes this pass write depth only.
            gl.glColorMask(false,false,false,false);
        }
        else{
            gl.glColorMask(true,true,true,true);
        }

        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2GL3.GL_FILL);
        gLDrawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.FILL);
        gLDrawOptions.setTessellateBoundaryOnly(false);
        render(solid);
    }


    protected void renderVisibleLines(Solid solid, boolean noColorMask) {
        GL2 gl = gLInstance.getGL();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        gl.glLineWidth(2f);
        gl.glColorMask(true,true,true,true);
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2GL3.GL_LINE);
        // The visible-line state differs for wireframe and fill passes, and noColorMask chooses
        // between them.
        gLDrawOptions.setGLDrawState((noColorMask) ? GLDrawOptions.GL_DRAW_STATE.VISIBLE_LINES_WIREFRAME : GLDrawOptions.GL_DRAW_STATE.VISIBLE_LINES_FILL);
        gLDrawOptions.setTessellateBoundaryOnly(true);
        render(solid);
    }

    private void render(Solid solid){
        solid.draw3D(gLInstance, selectionRender);
    }



    /**
     * The flag from the latest performOn call that had a top thing.
     */
    public boolean isSelectionRender(){
        return selectionRender;
    }

    /**
     * Replaces only this visitor's instance; the transform stack is left as it is.
     */
    public void setGLInstance(GLInstance gLInstance) {
        this.gLInstance = gLInstance;
    }
}
