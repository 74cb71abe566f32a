/*
 * Owns the ordered list of scene-wide decorators and drives them once per draw: useDecorators
 * filters them by the current mode, builds each one's buffers and then renders it, and restores
 * the draw options afterward. The mode arrives through onModeChange from the editor's mode-change
 * events and stays null until then, in which case every decorator runs. Lookup, removal,
 * invalidation and destroy requests are all fanned out over the same list, so list order is also
 * drawing order.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.IMode;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.ModeChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GLDecorations implements ModeChangeListener {

    public enum GLDECORATOR_TYPE {
        BEND_PROCESS_DECORATOR, GLSNAPPOINT, GL_ORIGIN_AXIS, PART_AXIS, FACE_AXIS, BEND_AXIS, ORIGIN_IDENTIFIER, SELECTION, HOVER, FPS, HIGH_LIGHT, ITAR
    };

    private final List<GLDecorator2> decorators = new ArrayList();
    /**
     * Null until the first mode change or setCurrentMode call; null means no filtering by mode.
     */
    private IMode currentMode;

    public GLDecorations() {
        initDecorators();
    }

    /**
     * List order fixes drawing order: the watermark is added last so it draws after the rest,
     * hover and selection exist only for mechanical admins, and the FPS counter only for program
     * admins.
     */
    private void initDecorators() {
        decorators.add(new GLOriginAxisDecorator());
        decorators.add(new GLPartAxisDecorator());
        decorators.add(new GLFaceAxisDecorator());
        decorators.add(new GLBendAxisDecorator());
        
        if(Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()){
            decorators.add(new GLHoverDecorator());
            decorators.add(new GLSelectionDecorator());
        }
        
        decorators.add(new GLHighLightDecorator());
        
        if (Config.Instance().isProgramAdmin()) {
            decorators.add(new GLFPSDecorator());
        }
        decorators.add(new GLWatermarkDecorator());

    }

        @Override
    public void onModeChange(ModeChangeActionEvent evt) {
        setCurrentMode(evt.getNewMode());
    }


    public void useDecorators(GLInstance gLInstance, boolean selectionRender) {
        if (null != gLInstance && gLInstance.getTopThingToRender().isPresent()) {
            final GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
            // Both states are saved before the loop and written back after it, so the caller sees
            // the options as they were, whatever the decorators set.
            GLDrawOptions.GL_DRAW_STATE oldDrawState = gLDrawOptions.getGLDrawState();
            GLDrawOptions.GL_CREATION_STATE oldCreationState = gLDrawOptions.getGLCreationState();
            gLDrawOptions.setGLCreationState(GLDrawOptions.GL_CREATION_STATE.DECORATE);

            if (null != currentMode) {
                // Each decorator builds its buffers before it renders, one decorator at a time in
                // list order; those whose type the mode rejects are skipped entirely.
                decorators.stream().filter(decorator -> currentMode.canUseDecorator(decorator.getGLDecoratorType())).forEachOrdered(decorator -> {
                    decorator.makeDecorationsVBOs(gLInstance);
                    decorator.renderDecorations(gLInstance, selectionRender);
                });
            } else {
                decorators.stream().forEachOrdered(decorator -> {
                    decorator.makeDecorationsVBOs(gLInstance);
                    decorator.renderDecorations(gLInstance, selectionRender);
                });
            }
            gLDrawOptions.setGLCreationState(oldCreationState);
            gLDrawOptions.setGLDrawState(oldDrawState);
        }
    }

    /**
     * Returns the first decorator whose type matches, or logs and returns null when none does.
     */
    public GLDecorator2 getDecorator(GLDECORATOR_TYPE type) {
        for (GLDecorator2 decorator : decorators) {
            if (decorator.getGLDecoratorType() == type) {
                return decorator;
            }
        }
        Logger.getInstance().addEntry("silly", "Couldn't find a GLDecorator of type " + type.name());
        return null;
    }

    /**
     * Drops the decorator of that type, so it is no longer drawn; nothing changes if there is none.
     */
    public void remove(GLDECORATOR_TYPE type) {
        decorators.remove(getDecorator(type));
    }

    public void setCurrentMode(IMode currentMode) {
        this.currentMode = currentMode;
    }

    public void addDecorationsToDestroy(Thing3D thing3DToRender, GLInstance gLInstance) {
        decorators.forEach(decorator -> decorator.addDecorationDestroy(thing3DToRender, gLInstance));
    }

    public void clear() {
        decorators.clear();
    }

    public void invalidate() {
        decorators.forEach(GLDecorator2::remakeDecorations);
    }

    /**
     * Replaces the whole list, so calling it with no arguments leaves no decorators.
     */
    public void setDecorations(GLDecorator2... decoractions) {
        decorators.clear();
        decorators.addAll(Arrays.asList(decoractions));
    }

}
