/*
 * Walks a Thing3D tree and calls the display list of each existing thing and of each followed
 * connection. Child transforms are nested with glPushMatrix/glPopMatrix so each child draws in its
 * parent's frame. Footprints on thick faces recurse into their assemblies under the footprint's
 * transforms. performOnAndDraw rebuilds an assembly's display list when it is flagged for redraw,
 * compiling this walk into it, and then calls it. performOn is the walk itself, wrapped in the
 * thing's parent-connection transforms, and all list numbers are chosen by the draw state read
 * from the GL instance's options.
 */
package com.melrivel.viewer.rendering;

import com.jogamp.opengl.GL2;
import com.melrivel.config.Config;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;

import java.util.List;

/**
 * Calls the OpenGl functions that get intiated by making the DispList, then renders them.
 *
 */
public class RenderDispListsVisitor extends AbstractTopDownThing3DVisitor{

	private final GLInstance gLInstance; 
	/**
	 * Captured once at construction; changing the options' draw state later does not affect this
	 * visitor.
	 */
	private final GLDrawOptions.GL_DRAW_STATE gLDrawState;
	
	private RenderDispListsVisitor(GLInstance gLInstance) {
		super(true);
		this.gLInstance = gLInstance;
		this.gLDrawState = gLInstance.getGlDrawOptions().getGLDrawState();
	}

	@Override
	public void visitThing3Ds(Thing3D topLevelThing3D) {
		
		if (!topLevelThing3D.isExist()) return;
		// Things in the do-not-draw set are skipped along with their whole subtree.
		if (!notInDndList(topLevelThing3D)) return;
		
		visitOneThing3D(topLevelThing3D);

		// existsOnly picks between only the existing child connections and all of them.
		List<Connectable> childConnections = 
			existsOnly ?
			topLevelThing3D.getChildConnections() :
			topLevelThing3D.getAllChildConnections();
			
		for (Connectable childConnectable: childConnections){
			visitChildConnectable(childConnectable);
		}
		visitFootprints(topLevelThing3D);
	}
	

	private void visitFootprints(Thing3D topLevelThing3D) {
		if (topLevelThing3D instanceof ThickFace) {
			FaceFlats flats = ((ThickFace) topLevelThing3D).getFlats();
			flats.streamAllIn2D()
			.filter(Footprint.class::isInstance)
			.map(f -> (Footprint) f)
			.forEach(this::makeFootprintDispList);
		}
	}

	public void makeFootprintDispList(Footprint footprint){
		// Footprints without an assembly, and snap-point footprints, draw nothing.
		if ((null == footprint.getAssembly()) || (footprint instanceof SnapPtFootprint)) return;
		GL2 gl = gLInstance.getGL();
		List<Transform3D> transform3Ds = footprint.getTransformsTo(Connectable.CONNECTION_TYPE.AS_IS);
		// The matrix push keeps the footprint transforms from leaking into siblings drawn after
		// it.
		gl.glPushMatrix();
		for (Transform3D transform3D : transform3Ds){
			transform3D.applyToGL(gl);
		}
		visitThing3Ds(footprint.getAssembly());
		gl.glPopMatrix();
	}

	private boolean notInDndList(Thing3D topLevelThing3D) {
		return !gLInstance.getGlDrawOptions().getSolidsToNotDraw().containsID(topLevelThing3D);
	}


	private void visitChildConnectable(Connectable c){
		GL2 gl = gLInstance.getGL();
		if (followThisConnection(c) && c.getChild() != null){
			gl.glPushMatrix();
			// The connection's list is called inside the pushed matrix, so whatever it does to the
			// matrix applies to the child and is undone at the pop.
			gl.glCallList(c.getListNum(gLDrawState));
			Thing3D child = c.getChild();
			visitThing3Ds(child);
			
			// DEBUG CODE
			if (Config.Instance().isProgramAdmin() && gLInstance.getGlDrawOptions().isShowAxis() && child instanceof Part){
				Part p = (Part) child;
				if (p.getAxisListNum(gLDrawState) != 0){
					gl.glCallList(p.getAxisListNum(gLDrawState));
				}
			}
			
			gl.glPopMatrix();
		}
	}
	

	
	@Override
	protected void visitOneThing3D(Thing3D thing3DToVisit) {
		GL2 gl = gLInstance.getGL();
		gl.glCallList(thing3DToVisit.getDispListNum(this.gLDrawState));
	}
	
	

	

	
	public static void performOn(Thing3D thingToRender, GLInstance gLInstance){
		GL2 gl = gLInstance.getGL();
		Connectable c = thingToRender.getParentConnection();

		// Things without a parent connection are drawn in the current frame with no push.
		if (c != null){
			gl.glPushMatrix();
			List<Transform3D> transform3Ds = c.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
			for (Transform3D transform3D : transform3Ds){
				transform3D.applyToGL(gl);
			}
		}
		
		RenderDispListsVisitor visitor = new RenderDispListsVisitor(gLInstance);
		visitor.visitThing3Ds(thingToRender);
		
		if (c != null){
			gl.glPopMatrix();
		}
	}
	
	
	public static void performOnAndDraw(Thing3D thingToRender, GLInstance gLInstance){
		GL2 gl = gLInstance.getGL();
		GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
		boolean showAxis = gLDrawOptions.isShowAxis();
		GLDrawOptions.GL_DRAW_STATE gLDrawState = gLDrawOptions.getGLDrawState();
		
		// Any existing list is deleted and a fresh one initialised before recompiling.
		if (thingToRender.isRedraw(gLDrawState)) { // make dispList if needed

			// delete current disp list
			int assemblyDispList = thingToRender.getDispListNum(gLDrawState);
			if (assemblyDispList != 0)
				thingToRender.deleteDispList(gLDrawState);
			thingToRender.initDispList(gl, gLDrawState);
			
			if (thingToRender instanceof Assembly) {
				final Assembly a = (Assembly) thingToRender;
				if (showAxis) {
					int axisDispList = a.getAxisListNum(gLDrawState);
					if (axisDispList != 0) {
						a.getAxisDispList(gLDrawState).deleteQuietly();
					}
					a.getAxisDispList(gLDrawState).init(gl);
					axisDispList = a.getAxisListNum(gLDrawState);
					if (axisDispList != 0) {
						// The list is only compiled when GL is present and the number names a real
						// display list.
						if ((gl != null) && gl.glIsList(axisDispList)) {
							gl.glNewList(axisDispList, GL2.GL_COMPILE);
							GLRenderFactory.makeAxis(gl, Config.Instance().getAxisColor(), 0.5f);
							gl.glEndList();
						}
					}
				}

				// compile the assembly's display list if it is valid and the assembly exists
				assemblyDispList = a.getDispListNum(gLDrawState);
				if (assemblyDispList != 0) {
					if ((gl != null) && gl.glIsList(assemblyDispList)
							&& a.isExist()) {
						// Compiling the walk records the children's glCallList calls rather than
						// their geometry, so the children's own lists must be current whenever
						// this list is called.
						gl.glNewList(assemblyDispList, GL2.GL_COMPILE);
						RenderDispListsVisitor.performOn(a, gLInstance);
						gl.glEndList();
					}
				}
			} 
		}

		// actually draw the displist
		if (thingToRender instanceof Assembly) {
			Assembly assembly = (Assembly) thingToRender;
			drawDispLists(assembly, gl, gLDrawOptions);
		}
	}

	
	private static void drawDispLists(Assembly assembly, GL2 gl, GLDrawOptions gLProperties) {
		GLDrawOptions.GL_DRAW_STATE gLDrawState = gLProperties.getGLDrawState();
		gl.glCallList(assembly.getDispListNum(gLDrawState));

		if (gLProperties.isShowAxis()){
			int listNum = assembly.getAxisListNum(gLDrawState);
			if (listNum > 0) gl.glCallList(listNum);
		}
	}

}
