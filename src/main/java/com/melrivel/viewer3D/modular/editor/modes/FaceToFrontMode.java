package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.config.ConfigBasedAdminPreferenceProvider;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Conversions;
import com.melrivel.guice.Guicer;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Selectable;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.IHover;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Optional;

/**
 * Editor mode that turns the camera so a clicked face of a solid is seen straight on, then hands
 * control back to MOVE mode.
 */
public class FaceToFrontMode extends Editor3DMode {

    public FaceToFrontMode(ActionEventNotifier notifier) {
        super(notifier, EDITOR_MODES.FACE_TO_FRONT);
    }

    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
        super.onMouseReleased(evt);

        // Shift or mechanical-admin status suppresses the face-to-front action, so those users can
        // click in this mode without the camera moving.
        tryToBringFaceForward(evt, this.shiftDown || Guicer.make(ConfigBasedAdminPreferenceProvider.class).isMechanicalAdmin());

    }

    /**
     * Tries to bring the face that is being hovered over foward if it can.
     * @param evt	- The event that caused this request to update. This function assumes the event contains a mouse event.
     * @param shiftDown	- True if shift is held or the user is a mechanical admin; the face is only brought forward when false.
     * @return - True if the face was brought forward, false otherwise.
     */
    public static boolean tryToBringFaceForward(MouseActionEvent<MouseEvent> evt, boolean shiftDown){
    	boolean broughtFaceForward = false;

        Optional<MouseEvent> opMouseEvent = evt.getSourceEvent();

        if (opMouseEvent.isPresent()) {
            MouseEvent mouseEvent = opMouseEvent.get();

            if (mouseEvent.getButton() == MouseEvent.BUTTON1) {  // left mouse button
                if (!shiftDown) {            // ignored while shift is held or for mechanical admins
                	
                    IHover hover = evt.getHover();
                    Optional<Selectable> oHoverObj = hover.getHoverThing();

                    if (oHoverObj.isPresent()) {
                        Selectable hoverObj = oHoverObj.get();
                        if (hoverObj instanceof Solid) {
                            Solid hoverSolid = (Solid) hoverObj;
                            Solid.EDGE_TYPE hoverSolidEdge = hover.getHoverSolidEdge();

                            
                            // align camera normal with faces normal when face to front
                            IThingRenderer renderer = evt.getCanvas().getRenderer();
                            // The renderer is reset before the camera is moved, so the new view
                            // point is set on a fresh renderer state.
                            renderer.reset();

                            
                            // A solid with no parent part counts as not being a sweep part.
                            boolean isSweepPart = hoverSolid.getParentPart().map(ThingInterrogator::isSweepPart).orElse(false);

                            // The side of a solid can only be brought forward on sweep parts.
                            if (hoverSolidEdge != Solid.EDGE_TYPE.SIDE || isSweepPart) {
                                Camera camera = renderer.getCamera();
                                broughtFaceForward = bringSolidForward(hoverSolid, hoverSolidEdge, camera);
                                evt.getCanvas().repaint();
                                // After one successful click the editor leaves this mode, so each
                                // face-to-front needs the mode to be chosen again.
                                evt.getModeManager().setMode(EDITOR_MODES.MOVE);
                            }
                        }
                    }
                }
                // if not face to front, then ignore clicks
            }
        }
        
        return broughtFaceForward;
    }

    // Cursor Management
    @Override
    public void onHoverObjChanged(DesignerActionEvent evt) {
        super.onHoverObjChanged(evt);
        if(evt.getHover().getHoverThing().isPresent()) {
            evt.getCanvas().setCursor(createCustomCrosshair());
        }
        else {
            evt.getCanvas().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Returns false only for a null solid. It returns true even when the solid has no parent
     * assembly and so the camera is never moved.
     */
    public static boolean bringSolidForward(Solid solid, Solid.EDGE_TYPE edgeType, Camera camera) {

        if (solid != null) {
            ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();

            double[] cameraPts = getCameraPtsForForwardView(solid, edgeType);
            // The first three values are the face normal, so adding the current look point puts
            // the camera one normal length in front of the point being looked at; a look point of
            // (5,0,0) and a normal of (0,0,1) give a camera at (5,0,1).
            double[] cameraPt = VecMath.add(Arrays.copyOf(cameraPts, 3), viewPoint.getLookPoint());
            // Values 3 to 5 are the up direction that getCameraPtsForForwardView appends after the
            // normal.
            double[] upDir = Arrays.copyOfRange(cameraPts, 3, 6);

            solid.getParentAssembly().ifPresent(assembly -> camera.setViewPoint(assembly, cameraPt, upDir, new SolidsToNotDraw()));
        } else {
            // no hover obj, do nothing
            return false;
        }
        
        return true;
    }
    
    public static double[] getCameraPtsForForwardView(Solid solid, Solid.EDGE_TYPE edgeType) {
	    return getCameraPtsForForwardView(solid, edgeType, solid.getNormalVector(edgeType));
    }
    
    /**
     * Returns six values: the root normal of the edge (camera offset) followed by the up
     * direction. The assembly may be null when the solid has none.
     */
    public static double[] getCameraPtsForForwardView(Solid solid, Solid.EDGE_TYPE edgeType, double[] normal) {
    	Assembly assembly = solid.getParentAssembly().orElse(null);
    	
    	double[] cameraPoint = solid.getRootNormal(edgeType).getArray();
    	// The final true asks getUpDir for orientation in assembly view.
    	double[] upDir = FaceToFrontMode.getUpDir( assembly, solid, edgeType, normal, true );                
    	
    	return VecMath.concatArrays(cameraPoint, upDir);
    }

    @Override
    public boolean shouldHaveTool(Tool.TOOL_TYPE toolType) {
        // All non-context tools stay available; of the context tools, only show/hide and reset
        // view are offered in this mode.
        return  !toolType.isContextTool() ||
                toolType.isContextTool() && (
                        toolType == Tool.TOOL_TYPE.SHOW_HIDE_CONTEXT
                                || toolType == Tool.TOOL_TYPE.RESET_VIEW_CONTEXT
                );
    }

    @Override
    public void closeMode() {
        
    }

    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decorationType) {
        return 
                decorationType == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS ||
                decorationType == GLDecorations.GLDECORATOR_TYPE.PART_AXIS ||
                decorationType == GLDecorations.GLDECORATOR_TYPE.BEND_AXIS ||
                decorationType == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS ||
                decorationType == GLDecorations.GLDECORATOR_TYPE.FPS ||
                decorationType == GLDecorations.GLDECORATOR_TYPE.ITAR;
    }

    public String toString(){
        return "Face To Front Mode";
    }

    /**
     * Finds the vector that is the up direction relative to a 3D surface. It ensures that the relative up on the face
     * to the eye points in the relative up direction in 3D space.
     * When selecting the bottom edge on a face it is like looking from underneath
     * the object.
     * @param reference		- The assembly with the faces.
     * @param solid			- The Solid.
     * @param onBottom		- When true the camera is looking from the bottom. When false the camera is looking from the top.
     * @return A vector that goes up relative to the viewer and the 3D space.
     */
    public static double[] getUpDir(Thing3D reference, Solid solid, boolean onBottom, boolean inAssemblyView) {
    	Solid.EDGE_TYPE edgeType = onBottom ? Solid.EDGE_TYPE.BOTTOM : Solid.EDGE_TYPE.TOP;
    	
        return getUpDir(reference, solid, edgeType, inAssemblyView);
    }
    
    public static double[] getUpDir(Thing3D reference, Solid solid, Solid.EDGE_TYPE edgeType, boolean inAssemblyView) {
    	return getUpDir( reference, solid, edgeType, solid.getNormalVector( edgeType ), inAssemblyView );
    }
    
    /**
     * Starts from a 2D up vector on the face, undoes the face's flips and rotation, tilts that
     * vector from the -Z view direction into the plane of the face, and then expresses it relative
     * to the reference.
     */
    public static double[] getUpDir(Thing3D reference, Solid solid, Solid.EDGE_TYPE edgeType, double[] frontOnNormal, boolean inAssemblyView) {
    	
        double[] y = {0.0,1.0};
               
        // Side edges skip the face transform, because the flips and rotation of a ThickFace
        // describe its top and bottom faces.
        if(solid instanceof ThickFace && edgeType != Solid.EDGE_TYPE.SIDE) {
            ThickFace face = (ThickFace)solid;
            ToViewCoordinateTransform faceTrans = face.getFaceTrans();
            
            // Each axis is mirrored separately; for example, a flip on x only turns (0,1) into
            // (-0,1), which leaves the vector unchanged until rotation follows.
            boolean[] flips = faceTrans.getFlipsRelativeTo3D();
            if ( flips[0] ) y[0] *= -1;
            if ( flips[1] ) y[1] *= -1;
            
            // The rotation is negated so the face-to-view rotation is undone, putting up back into
            // 3D terms.
            y = VecMath.apply2DRotationDegrees(-faceTrans.getFaceToViewRotation(), y);            
        }
    	
        // Rotate the vector so that it reflects the rotation from the viewers' perspective and the
        //  reference Thing3D.
        double[] z = new double[]{0.0,0.0,-1.0};
        
        // The default view looks down -Z. The angle between -Z and the face normal, reduced mod
        // 180, is how far up must tilt.
        double angle = Conversions.mod180( VecMath.angleDegrees(z, frontOnNormal), true );
        // At zero angle the face already faces the viewer, and the cross product would be a zero
        // vector, so no rotation is done.
        if (!ScalarMath.isZero(angle)){
            double[] rotAxis = VecMath.normalVector(z, frontOnNormal); // axis to rotate around v1 -> v2
            // y is padded to three values with z = 0 before the 3D rotation.
            y = VecMath.applyRotationDegrees(angle, rotAxis, Arrays.copyOf(y,3)); // now in plane of face
        }
        
        // get orientation relative to reference
        double[] upDir = solid.getCoordinateTransformerD().getOrientationRelativeTo(y, reference, Connectable.CONNECTION_TYPE.BENT, inAssemblyView);

        // hack correction for 3d sweep parts generated onto side of extruded parts
        //  always gets flipped to the wrong orientation
        Optional<Part> part = solid.getParentPart();
        // Only part numbers that contain "Left" are mirrored in z; other extruded side parts keep
        // the computed direction.
        if( part.isPresent() && ThingInterrogator.isExtrudedSidePart(part.get()) ) {
            String partNumber = part.get().getPartnumber();
            if( partNumber.contains("Left") ) {
                upDir[2] *= -1;
            }
        }
        
        return upDir;
    }

    // variant of getUpDir without an edge type; the face orientation of a ThickFace is always applied
    public static double[] getUpDir(Thing3D reference, Solid solid, double[] frontOnNormal, boolean inAssemblyView) {
        double[] y = {0.0,1.0};
               
        if(solid instanceof ThickFace) {
            ThickFace face = (ThickFace)solid;
            ToViewCoordinateTransform faceTrans = face.getFaceTrans();
            
            boolean[] flips = faceTrans.getFlipsRelativeTo3D();
            if ( flips[0] ) y[0] *= -1;
            if ( flips[1] ) y[1] *= -1;
            
            y = VecMath.apply2DRotationDegrees(-faceTrans.getFaceToViewRotation(), y);            
        }
    	
        // Rotate the vector so that it reflects the rotation from the viewers' perspective and the
        //  reference Thing3D.
        double[] z = new double[]{0.0,0.0,-1.0};
        
        double angle = Conversions.mod180( VecMath.angleDegrees(z, frontOnNormal), true );
        if (!ScalarMath.isZero(angle)){
            double[] rotAxis = VecMath.normalVector(z, frontOnNormal); // axis to rotate around v1 -> v2
            y = VecMath.applyRotationDegrees(angle, rotAxis, Arrays.copyOf(y,3)); // now in plane of face
        }
        
        // get orientation relative to reference
        double[] upDir = solid.getCoordinateTransformerD().getOrientationRelativeTo(y, reference, Connectable.CONNECTION_TYPE.BENT, inAssemblyView);

        // hack correction for 3d sweep parts generated onto side of extruded parts
        //  always gets flipped to the wrong orientation
        Optional<Part> part = solid.getParentPart();
        if( part.isPresent() && ThingInterrogator.isExtrudedSidePart(part.get()) ) {
            String partNumber = part.get().getPartnumber();
            if( partNumber.contains("Left") ) {
                upDir[2] *= -1;
            }
        }
        
        return upDir;
    }
    
    /**
     * Updates the camera, moves it as if the face was being looked at from front on.
     * @param selectedSolid		- the selected solid to have its face brought to the front.
     * @param camera			- The camera to move.
     */
    public static void bringSolidForward(SelectedSolid selectedSolid, Camera camera) {

        // Nothing happens when there is no selection or it holds no solid.
        if (selectedSolid != null && selectedSolid.getSolid() != null) {
            ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();

            double[] cameraPts = getCameraPtsForForwardView(selectedSolid);
            double[] cameraPt = VecMath.add(Arrays.copyOf(cameraPts, 3), viewPoint.getLookPoint());
            double[] upDir = Arrays.copyOfRange(cameraPts, 3, 6);

            selectedSolid.getSolid().getParentAssembly().ifPresent(assembly -> camera.setViewPoint(assembly, cameraPt, upDir, new SolidsToNotDraw()));
        } else {
            // no hover obj, do nothing
        }
    }

    /**
     * Moves the camera the way that the user would expect from the edit's perspective if the selected solid and face
     * it has is selected. It is effectively the camera is looking at that face from straight-on.
     * @param selectedSolid	- the selected object to have its face brought to the front.
     * @param gLInstance	- The instance to move the camera of.
     */
    public static void bringSolidForward(SelectedSolid selectedSolid, GLInstance gLInstance) {
        
        // A null GL instance is also ignored quietly.
        if (selectedSolid != null && selectedSolid.getSolid() != null && gLInstance!= null) {
        	Camera camera = gLInstance.getCamera();
            ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();

            double[] cameraPts = getCameraPtsForForwardView(selectedSolid);
            double[] cameraPt = VecMath.add(Arrays.copyOf(cameraPts, 3), viewPoint.getLookPoint());
            double[] upDir = Arrays.copyOfRange(cameraPts, 3, 6);
            
            selectedSolid.getSolid().getParentAssembly().ifPresent(assembly -> camera.setViewPoint(assembly, cameraPt, upDir, new SolidsToNotDraw()));
        } else {
            // no hover obj, do nothing
        }
    }
    
    /**
     * Calls bringSolidForward with the parrameters after combining them. 
     * see {@link #bringSolidForward(SelectedSolid, GLInstance) bringSolidForward}
     * @param solid				- The solid.
     * @param edgeType			- The edge type the camera will move to be closest too.
     * @param glInstance		- The GL Instance the camera should move in.
     */
    public static void bringSolidForward(Solid solid, Solid.EDGE_TYPE edgeType, GLInstance glInstance) {
    	// This wraps the solid and edge so they can go through the SelectedSolid path.
    	SelectedSolid selectedSolid = new SelectedSolid(solid,edgeType);
    	
    	bringSolidForward( selectedSolid, glInstance );
    }

    public static double[] getCameraPtsForForwardView(SelectedSolid selectedSolid) {
    	Solid solid = selectedSolid.getSolid();
    	Solid.EDGE_TYPE edgeType = selectedSolid.getEdgeType();

    	return getCameraPtsForForwardView(selectedSolid, solid.getNormalVector(edgeType));
    }
    
    public static double[] getCameraPtsForForwardView(SelectedSolid selectedSolid, double[] normal) {
    	Solid solid = selectedSolid.getSolid();
    	Solid.EDGE_TYPE edgeType = selectedSolid.getEdgeType();
    	
    	// The assembly is null when the solid has no parent assembly, and it is passed to getUpDir
    	// as such.
    	Assembly assembly = selectedSolid.getSolid().getParentAssembly().orElse(null);
    	
    	double[] cameraPoint = solid.getRootNormal(edgeType).getArray();
    	double[] upDir = FaceToFrontMode.getUpDir( assembly, solid, edgeType, normal, true );                
    	
    	return VecMath.concatArrays(cameraPoint, upDir);
    }

} // end FaceToFrontMode
