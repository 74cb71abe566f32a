/*
 * Holds an ordered list of GL decorators and draws them over a rendered thing, limited to those
 * the current mode allows. It acts as a ModeChangeListener, so mode events set the mode that
 * filters the decorators. A draw pass saves the renderer's draw options, switches the creation
 * state to DECORATE, and has each chosen decorator build its VBOs and then render. It restores the
 * options afterwards. Other methods look up, replace, remove, invalidate or queue decorators for
 * destruction.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.viewer.IMode;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.ModeChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Canvas3DDecorations implements ModeChangeListener {
	public static enum GLDECORATOR_TYPE {
		BEND_PROCESS_DECORATOR,GLSNAPPOINT,GL_ORIGIN_AXIS,PART_AXIS,FACE_AXIS,BEND_AXIS,ORIGIN_IDENTIFIER,SELECTION,HOVER,FPS,HIGH_LIGHT,ITAR
	}
	
	/**
	 * List order is drawing order, since useDecorators walks it in sequence.
	 */
	private final List<GLDecorator2> decorators;
	private IMode currentMode;
	
	public Canvas3DDecorations() {
		this.decorators = new ArrayList<GLDecorator2>();
		initDecorators();
	}
	
	/**
	 * The FPS decorator is present only when the config reports a program admin, so a lookup of
	 * FPS may return null otherwise.
	 */
	private void initDecorators() {
		decorators.add(new GLOriginAxisDecorator());
		decorators.add(new GLPartAxisDecorator());
		decorators.add(new GLFaceAxisDecorator());
		decorators.add(new GLBendAxisDecorator());
		decorators.add(new GLHoverDecorator());
		decorators.add(new GLSelectionDecorator());
		decorators.add(new GLHighLightDecorator());
		if(Config.Instance().isProgramAdmin()) {
			decorators.add(new GLFPSDecorator());
		}
		decorators.add(new GLWatermarkDecorator());
	}

	@Override
	public void onModeChange(ModeChangeActionEvent evt) {
		setCurrentMode(evt.getNewMode());
	}
	
	/**
	 * Does nothing unless the renderer exists and has a thing to render. With no mode set yet,
	 * every decorator runs unfiltered.
	 */
	public void useDecorators(IThingRenderer renderer,boolean selectionRender) {
		if((null!=renderer)&&(renderer.getThingToRender().isPresent())) {
			GLDrawOptions gLDrawOptions = renderer.getGLDrawOptions(); 
			GLDrawOptions.GL_DRAW_STATE oldDrawState = gLDrawOptions.getGLDrawState();
			final GLDrawOptions.GL_CREATION_STATE oldCreationState = gLDrawOptions.getGLCreationState();
			gLDrawOptions.setGLCreationState(GLDrawOptions.GL_CREATION_STATE.DECORATE);
			if(null!=currentMode) {
				decorators.stream().filter(decorator->currentMode.canUseDecorator(decorator.getGLDecoratorType())).forEachOrdered(decorator->{
					// VBOs are made before rendering, so each decorator draws from buffers built
					// for this renderer.
					decorator.makeDecorationsVBOs(renderer);
					decorator.renderDecorations(renderer,selectionRender);
				});
			}else {
				decorators.forEach(decorator->{
					decorator.makeDecorationsVBOs(renderer);
					decorator.renderDecorations(renderer,selectionRender);
				});
			}
			// Restoring both saved states keeps any draw or creation state a decorator leaves
			// behind from reaching later rendering.
			gLDrawOptions.setGLCreationState(oldCreationState);

			gLDrawOptions.setGLDrawState(oldDrawState);	
		}
	}
	
	/**
	 * Returns the first decorator with a matching type, or logs the miss and returns null.
	 */
	public GLDecorator2 getDecorator(GLDECORATOR_TYPE type) {
		for(GLDecorator2 decorator:decorators) {
			if(decorator.getGLDecoratorType() == type) {
				return decorator;
			}
		}
		Logger.getInstance().addEntry("silly","Couldn't find a GLDecorator of type "+type.name());
		return null;
	}



	public void setCurrentMode(IMode currentMode) {
		this.currentMode = currentMode;
	}

	public void addDecorationsToDestroy(IThingRenderer renderer) {
		for(GLDecorator2 decorator:decorators) {
			decorator.addDecorationDestroy(renderer);
		}
	}

	public void clear() {
		this.decorators.clear();
	}
	
	public void invalidate() {
		decorators.forEach(GLDecorator2::remakeDecorations);
	}

	/**
	 * Replaces the whole list, and the argument order becomes the new drawing order.
	 */
	public void setDecorations( GLDecorator2... decoractions ) {

		this.decorators.clear();
		this.decorators.addAll(Arrays.asList(decoractions));
	}
	
	/**
	 * A missing type makes getDecorator return null, so the list is left unchanged apart from the
	 * log entry.
	 */
	public void remove( GLDECORATOR_TYPE type ) {
		this.decorators.remove(getDecorator(type));
	}

}
