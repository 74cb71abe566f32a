/*
 * Holds the highlight decorations for the current selection and draws them as thick outlines on
 * normal passes. onSelectionChanged queues the VBOs of the old selection's things for destruction,
 * empties the list, sets the make-decorations flag and rebuilds the list from the selection
 * manager. The next makeDecorationsVBOs call then lets each decoration rebuild once in FILL state.
 * Rendering switches to line polygons, 3-pixel lines, boundary-only tessellation and the
 * VISIBLE_LINES_FILL draw state for every decoration, then restores fill mode, full tessellation
 * and the old draw state.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.jogamp.opengl.GL2;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.ISelectionManager;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.SelectionObjectChangedListener;

import java.util.ArrayList;
import java.util.List;

public class GLSelectionDecorator extends GLDecorator2 implements SelectionObjectChangedListener
	{

	/**
	 * May mix GLSelectionDecoration and GLScreenThingSelectionDecoration entries; addDecoration
	 * keeps out any entry equal to one already present.
	 */
	private final List<GLDecoration> selectionDecorations = new ArrayList<>();

	/**
	 * Responsible for drawing the Currently selected Selectable3D object
	 *
	 * @param glInstance
	 * @param selectionRender is this a SELECTION_RENDERING_PASS
	 */
	@Override
	void renderDecorations(final GLInstance glInstance, final boolean selectionRender)
		{

		if (!selectionRender)
			{

			final GL2 gl = glInstance.getGL();
			final GLDrawOptions drawOptions = glInstance.getGlDrawOptions();

			final GLDrawOptions.GL_DRAW_STATE oldDrawState = drawOptions.getGLDrawState();

			gl.glLineWidth(3f);

			// All colour channels are enabled for writing so the outline colours reach the frame
			// buffer.
			gl.glColorMask(true, true, true, true);

			// Draw the faces as outlines
			gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);

			drawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.VISIBLE_LINES_FILL);

			drawOptions.setTessellateBoundaryOnly(true);

			for (final GLDecoration selectionDecoration : this.selectionDecorations)
				{

				selectionDecoration.renderDecoration(glInstance, selectionRender);

				}

			gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);
			drawOptions.setTessellateBoundaryOnly(false);
			drawOptions.setGLDrawState(oldDrawState);
			}

		}

	/**
	 * make VBOs for rendering if needed
	 *
	 * @param glInstance
	 */
	@Override
	void makeDecorationsVBOs(final GLInstance glInstance)
		{
		if (this.isMakeDecorations())
			{

			this.setMakeDecorations(false);
			final GLDrawOptions drawOptions = glInstance.getGlDrawOptions();

			final GLDrawOptions.GL_DRAW_STATE oldDrawState = drawOptions.getGLDrawState();

			drawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.FILL);

			for (final GLDecoration selectionDecoration : this.selectionDecorations)
				{

				selectionDecoration.makeDecorationVBOs(glInstance);

				}

			drawOptions.setGLDrawState(oldDrawState);
			}

		}

	/**
	 * Thing3D selectables get a decoration only if they report shouldHaveSelectionDecoration, and
	 * screen selections only if they render to screen.
	 */
	private void makeSelectionDecorations(final ISelectionManager selectionManager)
		{

		selectionManager.getSelectable3Ds().stream()
				.filter(Thing3D.class::isInstance).map(Thing3D.class::cast)
				.filter(Thing3D::shouldHaveSelectionDecoration)
				.forEach(s -> this.addDecoration(new GLSelectionDecoration(s)));
				
		selectionManager.getScreenThingSelections().stream()
				.filter(t -> t.isRenderToScreen())
				.forEachOrdered(s -> this.addDecoration(new GLScreenThingSelectionDecoration(s)));

		}

	public void addDecoration(GLDecoration selectionDecoration) {
		if( !this.selectionDecorations.contains(selectionDecoration) ) {
			this.selectionDecorations.add(selectionDecoration);
		}
	}

	@Override
	GLDecorations.GLDECORATOR_TYPE getGLDecoratorType()
		{
		return GLDecorations.GLDECORATOR_TYPE.SELECTION;
		}

	@Override
	public void addDecorationDestroy(final Thing3D thing3DToRender, final GLInstance glInstance)
		{

		// Only the things behind GLSelectionDecoration entries are queued on the instance for VBO
		// destruction; screen-thing entries are simply dropped by the clear.
		this.selectionDecorations.stream()
				.filter(t -> t instanceof GLSelectionDecoration)
				.map(t -> (GLSelectionDecoration) t)
				.forEachOrdered(t -> glInstance.addThingVBOsToDestroy(t.getActualThing()));

		this.selectionDecorations.clear();

		}

	@Override
	public void onSelectionChanged(final DesignerActionEvent evt) {
		final IThingRenderer renderer = evt.getCanvas().getRenderer();

		// With no thing to render, nothing is queued, but the clear below still empties the list,
		// so the rebuild always starts from an empty list.
		renderer.getThingToRender().ifPresent(t ->
			this.addDecorationDestroy((Thing3D) t, renderer.getGLInstance())
		);

		this.setMakeDecorations(true);
		this.selectionDecorations.clear();
		this.makeSelectionDecorations(evt.getSelectionManager());
	}
	}
