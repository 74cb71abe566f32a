package com.melrivel.viewer2D.modular.editor.context;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer.utils.visibility.VisibilityDependent;
import com.melrivel.viewer2D.SelectionChangedListener;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.listeners.SketchModeChangedListener;
import com.melrivel.viewer2D.modular.editor.modes.BitmapSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.GraphicSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.MeasureSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.RemoveVisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.ViewThing3DVisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.VisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SilkscreenColorTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/*
 * Class: EditorContextManager
 *
 * SelectionChangedListener implementation
 *
 * This class manages the buttons for context actions
 *  when a different thing is selected completely change
 *  the set of buttons to reflect what can be done to this
 *  thing.  different Thing2d classes have buttons with
 *  actions embedded so changing the things selected changes
 *  the buttons in this bar
 */
public class EditorContextManager implements SelectionChangedListener, SketchModeChangedListener {

    // these things are for the property buttons, they keep track and flags of what is selected to notify
    // when the property buttons are active or inactive
    private Thing2D selectedObject;

    /**
     * These lists may be the same instances a caller passed to a setter, so changes made through
     * the bar or the manager show up in the caller's list too.
     */
    private List<ContextTool> contextTools;

    private List<Tool> fixedTools;

    protected Editor editor;

    private VisibilityTool visibilityTool;
    private ViewThing3DVisibilityTool viewThing3DVisibilityTool;
    private RemoveVisibilityTool removeVisibilityTool;

    private PathType drawType;


    private ContextComponentHandler contextComponentHandler;

    /**
     * Creates an empty manager for the given editor.
     */
    public EditorContextManager(Editor ed) {
        this.editor = ed;
        fixedTools = new ArrayList<>();
        contextTools = new ArrayList<>();
        contextComponentHandler = new ContextComponentHandler(this);
    }

    public void toggleAllToolsOff() {
        for (Tool t : contextTools) {
            // A tool with no component is logged and skipped instead of throwing.
            if (t.getComponent() == null) {
                Logger.getInstance().addEntry("silly", "tool " + t.getClass().getName() + " missing component");
            } else {
                t.getComponent().setVisible(false);
            }
        }
    }

    public List<ContextTool> getContextTools() {
        return contextTools;
    }

    public void setContextTools(List<ContextTool> tools) {
        contextTools = tools;
    }

    public List<Tool> getFixedTools() {
        return fixedTools;
    }

    public void setFixedTools(List<Tool> tools) {
        fixedTools = tools;
    }

    public void addContextTool(ContextTool t) {
        // A null tool or one already in the list isn't added. The special-tool checks below still
        // run for a tool that was already present.
        if (null != t && !contextTools.contains(t))
            contextTools.add(t);

        // the following are special tool options that I need references to
        if (t instanceof VisibilityTool && t.getClass().getSimpleName().equals(VisibilityTool.class.getSimpleName())) {
            visibilityTool = (VisibilityTool) t;
        }

        if (t instanceof ViewThing3DVisibilityTool) {
            viewThing3DVisibilityTool = (ViewThing3DVisibilityTool) t;
        }
        if (t instanceof RemoveVisibilityTool) {
            removeVisibilityTool = (RemoveVisibilityTool) t;
        }
    }

    public void addFixedTool(Tool t) {
        if (!fixedTools.contains(t))
            fixedTools.add(t);
    }

    public boolean hasFixedTool(Tool t) {
        return fixedTools.contains(t);
    }

    public boolean hasContextTool(Tool t) {
        return contextTools.contains(t);
    }

    public Tool getToolByClassName(String className) {
        Tool toolToFind = null;
        //look through fixed tools first
        for (Tool t : fixedTools) {
            // Only the simple name is compared, so tools of different packages with the same
            // simple name can't be told apart. Fixed tools win over context tools.
            if (t.getClass().getSimpleName().equals(className)) {
                toolToFind = t;
                break;
            }
        }
        //if the tool isn't found in the fixed tools look through the contextual tools
        if (toolToFind == null) {
            for (Tool t : contextTools) {
                if (t.getClass().getSimpleName().equals(className)) {
                    toolToFind = t;
                    break;
                }
            }
        }
        return toolToFind;
    }

    public <T extends ContextTool> List<T> getToolsByClass(Class<T> classToFind) {
        List<T> contextToolsByClass = new ArrayList<>();
        for (ContextTool contextTool : contextTools) {
            // Subclasses match too, so asking for a base class returns every derived tool.
            if (classToFind.isAssignableFrom(contextTool.getClass())) {
                contextToolsByClass.add((T) contextTool);
            }
        }
        return contextToolsByClass;
    }

    public <T extends ContextTool> Optional<T> getContextToolByClass(Class<T> classToFind) {
        return contextTools.stream().filter(contextTool -> classToFind.isAssignableFrom(contextTool.getClass())).map(tool -> (T) tool).findFirst();
    }

    public <T extends Tool> Optional<T> getFixedToolByClass(Class<T> classToFind) {
        return fixedTools.stream().filter(contextTool -> classToFind.isAssignableFrom(contextTool.getClass())).map(tool -> (T) tool).findFirst();
    }

    public boolean removeFixedTool(Tool pt) {
        return fixedTools.remove(pt);
    }

    public boolean removeContextTool(Tool pt) {
        return contextTools.remove(pt);
    }

    /**
     * Tell all Property tools to update themselves
     */
    public void refreshTools() {
        //updates all PropertyTools in the contextbar
        for (Tool p : contextTools) {
            p.refreshTool();
        }
        for (Tool p : fixedTools) {
            p.refreshTool();
        }
    }

    /**
     * Tell all context tools to update the selected object and collect their design check results
     */
    public DesignCheckResults updateAll() {
        DesignCheckResults designCheckResults = new DesignCheckResults();

        //updates all PropertyTools in the contextbar
        for (Tool pt : fixedTools) {
            // Fixed tools are checked first, so their design-check results come first in the
            // combined results.
            if (pt instanceof ContextTool)
                designCheckResults.addResults(((ContextTool) pt).doUpdateToSelectedObject());
        }

        for (Tool pt : contextTools) {
            if (pt instanceof ContextTool)
                designCheckResults.addResults(((ContextTool) pt).doUpdateToSelectedObject());
        }
        return designCheckResults;
    }

    /**
     * Iterates through all the contextTools checking their visibility and then refreshing them
     */
    public void checkContext() {
        contextTools.stream().forEach(t -> {
            t.checkVisible();
            t.refreshTool();
        });
    }

    @Override
    public void onSelectionChanged(SelectionManager selectionManager) {
        checkContext();
    }

    @Override
    public void onModeChanged(EditorSketchMode oldMode, EditorSketchMode newMode) {
        final SelectionManager selectionManager = editor.getSelectionManager();
        // The special tools are recomputed only when nothing is selected or something other than a
        // Thing2D is selected.
        if (!selectionManager.hasSelectedThing2Ds() || selectionManager.hasSelectedOther())
            addSpecialToolsToContextBar(newMode);
        checkContext();
    }

    /**
     * Adds the silkscreen color tool when a graphic silkscreen is being drawn, otherwise removes it.
     */
    public void addSpecialToolsToContextBar(EditorSketchMode mode) {
        boolean foundColorTool = false;
        for (Tool pt : fixedTools) {
            if (pt instanceof SilkscreenColorTool) {
                foundColorTool = true;
                break;
            }
        }

        // The color tool is kept only when a silkscreen is selected, the mode isn't measure,
        // bitmap or graphic, and the draw type is GRAPHIC or MANUAL_PROCESS_GRAPHIC. A null draw
        // type always leads to removal.
        if (editor.getSelectionManager().hasSelectedSilkscreen()
                && !(mode instanceof MeasureSketchMode)
                && !(mode instanceof BitmapSketchMode)
                && !(mode instanceof GraphicSketchMode)
                && (null != drawType)
                && (drawType.equals(PathType.GRAPHIC) || drawType.equals(PathType.MANUAL_PROCESS_GRAPHIC))) {
            // The foundColorTool check keeps at most one color tool in the list. Only the
            // manager's list is changed; the tool's component is never added to any panel here.
            if (!foundColorTool) {
                SilkscreenColorTool st = new SilkscreenColorTool("Color", mode.getEditor(), true);
                addFixedTool(st);
                st.refreshTool();
            }
        } else {
            int i = fixedTools.size();
            Tool pt = null;
            int nTools = 1; //number of silkcolor tools there should be
            // The loop runs backwards, so removing an element doesn't shift the indexes still to
            // be visited. It stops after the first match because at most one color tool is
            // expected.
            while (--i >= 0) {
                pt = fixedTools.get(i);
                if (pt instanceof SilkscreenColorTool) {
                    removeFixedTool(pt);
                    if (--nTools == 0)
                        break; //once we find all the color buttons we don't need to keep looking
                }

            }
        }
    }


    /*
     * Standard getters and setters below here
     */
    public PathType getDrawType() {
        return drawType;
    }

    public void setDrawType(PathType drawType) {
        this.drawType = drawType;
    }

    /**
     * Gets the selectedObject variable. This variable is used by property buttons and is set after a selection manager
     * changes the selected object.
     *
     * @return the selected object
     */
    public Thing2D getSelectedObject() {
        return selectedObject;
    }

    /**
     * setter for selectedObject
     *
     * @param selectedObject sets the object that the context buttons act upon
     */
    public void setSelectedObject(Thing2D selectedObject) {
        this.selectedObject = selectedObject;
    }

    public VisibilityTool getVisibilityTool() {
        return visibilityTool;
    }

    public void setVisibilityTool(VisibilityTool visibilityTool) {
        this.visibilityTool = visibilityTool;
    }

    /**
     * Assigns the currentVisibilityDependent on the visibility and viewThing3D tool to the given visibilityDependent
     * @param visibilityDependent the dependent to assign
     */
    public void setCurrentVisibilityDependent(VisibilityDependent visibilityDependent) {
        // Each target tool is optional and is skipped when it hasn't been registered through
        // addContextTool.
        if (null != visibilityTool) {
            visibilityTool.setCurrentVisibilityDependent(visibilityDependent);
        }

        if (null != viewThing3DVisibilityTool) {
            viewThing3DVisibilityTool.setCurrentVisibilityDependent(visibilityDependent);
        }
    }


    public ViewThing3DVisibilityTool getViewThing3DVisibilityTool() {
        return viewThing3DVisibilityTool;
    }


    public void setViewThing3DVisibilityTool(ViewThing3DVisibilityTool viewThing3DVisibilityTool) {
        this.viewThing3DVisibilityTool = viewThing3DVisibilityTool;
    }


    public void addVisibilityDependent(VisibilityDependent visiblityDependent) {
        if (null != visibilityTool) {
            visibilityTool.addVisibilityDependent(visiblityDependent);
        }
        if (null != removeVisibilityTool) {
            removeVisibilityTool.addVisibilityDependent(visiblityDependent);
        }
        if (null != viewThing3DVisibilityTool) {
            viewThing3DVisibilityTool.addVisibilityDependent(visiblityDependent);
        }
    }

    public Editor getEditor() {
        return editor;
    }

    public ContextComponentHandler getContextComponentHandler() {
        return contextComponentHandler;
    }

    public void setContextComponentHandler(ContextComponentHandler contextComponentHandler) {
        this.contextComponentHandler = contextComponentHandler;
    }
}
