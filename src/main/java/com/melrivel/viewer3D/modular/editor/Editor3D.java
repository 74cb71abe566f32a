/*
 * Hosts a 3D editing view as a Swing panel: a canvas sits in the centre of a BorderLayout, with
 * optional tool, context, mode and status bars around it, and the editor routes view, selection,
 * undo, callout and hidden-solid requests to the renderer owned by that canvas. The thing being
 * edited is stored only in the renderer, so most methods first check that a canvas and renderer
 * exist and do nothing or return empty when they do not. Setting a thing clears undo history,
 * fires root-change listeners and captures a default configuration snapshot; the reset methods
 * later reapply that snapshot and reset each bar's tools. Changes to the hidden-solid list are
 * written both to the renderer's draw options and, as DND_ITEM features, to that snapshot, so a
 * later reset keeps them. The nested Builder collects optional sub-builders and runs a director to
 * assemble the panel, then applies decorations and draw options on top.
 */
package com.melrivel.viewer3D.modular.editor;

import com.jogamp.opengl.GL2;
import com.melrivel.IDisposable;
import com.melrivel.config.Config;
import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing3d.Thing3DCheckerManager;
import com.melrivel.designcheck.thing3d.Thing3DCheckerManagerFactory;
import com.melrivel.designcheck.thing3d.Thing3DResultHandlerManagerFactory;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Part;
import com.melrivel.things.Selectable;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.Annotation3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.configurations.ThingFeature;
import com.melrivel.things.id.ID;
import com.melrivel.things.solids.callout3D.Callout3DMediator;
import com.melrivel.things.solids.callout3D.IsCallout3D;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.visitors.RedrawWithSyncDrawOptionsVisitor;
import com.melrivel.undo.RedoStateChangedListener;
import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoItem;
import com.melrivel.undo.UndoManager;
import com.melrivel.undo.UndoStateChangedListener;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.IEditor;
import com.melrivel.viewer.IHover;
import com.melrivel.viewer.IMenuBar;
import com.melrivel.viewer.ThingContainer;
import com.melrivel.viewer.ThingExistenceListeners;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.events.EventRouter;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLSelectionManager;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorator2;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer3D.Sketcher;
import com.melrivel.viewer3D.modular.Draw3DManipulator;
import com.melrivel.viewer3D.modular.Editor3DActionManager;
import com.melrivel.viewer3D.modular.Editor3DCanvas;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DFactory;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.Editor3DPlan;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.Mode3DManipulator;
import com.melrivel.viewer3D.modular.Selection3DManipulator;
import com.melrivel.viewer3D.modular.ShowHide3DManipulator;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.Viewer3DParent;
import com.melrivel.viewer3D.modular.context.tools.ShowHideTool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.FaceEditedActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.builders.Editor3DBuilder;
import com.melrivel.viewer3D.modular.editor.builders.Editor3DDirector;
import com.melrivel.viewer3D.modular.editor.builders.Editor3DGLDrawOptionsBuilder;
import com.melrivel.viewer3D.modular.editor.contextbar.builders.Editor3DContextBarBuilder;
import com.melrivel.viewer3D.modular.editor.contextbar.builders.Editor3DContextBarDirector;
import com.melrivel.viewer3D.modular.editor.controller.IThingFocusController;
import com.melrivel.viewer3D.modular.editor.controller.ThingFocuserController;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;
import com.melrivel.viewer3D.modular.editor.statusbar.builders.Editor3DStatusBarBuilder;
import com.melrivel.viewer3D.modular.editor.statusbar.builders.Editor3DStatusBarDirector;
import com.melrivel.viewer3D.modular.modebar.builders.Editor3DModeBarBuilder;
import com.melrivel.viewer3D.modular.modebar.builders.Editor3DModeBarDirector;
import com.melrivel.viewer3D.modular.toolbar.builders.Editor3DToolBarBuilder;
import com.melrivel.viewer3D.modular.toolbar.builders.Editor3DToolBarDirector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

//This is the main class of the mini-framework for 3D rendering and viewing
//It's major responbiilty is acting as the Chief Glass Display Object for
//All 3D Renderposite related actions (zooming rendering undo etc) all roads lead here
public class Editor3D extends JPanel implements IEditor3D, Editor3DPlan, RendererParent, ShowHide3DManipulator, View3DManipulator, Selection3DManipulator, Draw3DManipulator, Mode3DManipulator, IDisposable, ThingContainer {

    static {

        // Runs once when the class is loaded, so these settings are in place before the first
        // editor is built; heavyweight popups can appear above heavyweight native drawing
        // surfaces, which lightweight popups cannot.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        System.setProperty("Dsun.awt.noerasebackground", "true");
        System.setProperty("Dsun.java2d.noddraw", "true");

    }

    /**
     * Read by checkIfUserEditable together with the Annotation3D type test; starts true in the
     * constructor.
     */
    protected boolean userStuffEditable;    // should user generated stuff (ie annotations labels etc) be editable

    /**
     * Snapshot built from the rendered thing by initDefaultThingConfiguration and reapplied by
     * setDefaultConfigurationOnThing3DToRender; null when no thing is set, which turns the reapply
     * step into a no-op. Hidden-solid edits add and remove DND_ITEM features here.
     */
    protected ThingConfiguration defaultThingConfiguration;
    /**
     * Not assigned in the constructor; only setModeManager sets it, and setMode and drawsSnapPts
     * dereference it, so it must be set before either is called.
     */
    protected Editor3DModeManager modeManager;

    protected EventRouter eventRouter = new EventRouter(); // kinda like a mediator

    /**
     * Shared by every undo and redo method; its history is cleared whenever a new thing is set,
     * because stored items refer to the previous thing.
     */
    protected final UndoManager undoManager;
    protected final ResultHandlerManager resultHandlerManager;
    protected final Thing3DCheckerManager designCheckManager;
    protected Callout3DMediator calloutMediator;

    /**
     * Supplies the undo and redo actions whose enabled flags setUndoEnables keeps in step with
     * undoManager, and the dummy actions used when resetting tool state.
     */
    protected Editor3DActionManager actionManager;
    protected ActionEventNotifier notifier;

    private ThingExistenceListeners thingExistenceListeners;

    /**
     * May stay null; getThingFocusController wraps it in an Optional so focusOnThing is a no-op
     * until a controller is set.
     */
    private IThingFocusController iThingFocusController;

    /**
     * Null until addCanvas is called; getRenderer reads it, so every renderer-dependent method
     * depends on a canvas having been added first.
     */
    protected Editor3DCanvas canvas;

    protected Editor3DToolBar toolBar;
    protected Editor3DContextBar contextBar;
    protected Editor3DStatusBar statusBar;
    protected Editor3DModeBar modeBar;

    /**
     * Created by addContextBar to wrap the context bar; stays null if no context bar was added.
     */
    private JScrollPane contextScrollPane;

    /**
     * Only the one-argument constructor sets this; with the no-argument constructor
     * getViewer3DParent returns null.
     */
    protected Viewer3DParent viewer3DParent;

    private final Sketcher sketcher = new Sketcher();

    /**
     * Delegates all setup to the no-argument constructor before recording the parent.
     */
    public Editor3D(Viewer3DParent parentWindow) {
        this();
        viewer3DParent = parentWindow;
    }

    /**
     * Builds the non-visual collaborators only; no canvas or bars exist yet, so the
     * renderer-dependent methods return null or empty until a builder adds them.
     */
    public Editor3D() {
        super();
        initEditor();
        notifier = new ActionEventNotifier(this);
        thingExistenceListeners = new ThingExistenceListeners();
        resultHandlerManager = Thing3DResultHandlerManagerFactory.createSevereErrorNonInteractiveManager();
        designCheckManager = Thing3DCheckerManagerFactory.createFaceChecker();
        undoManager = new UndoManager();
        actionManager = new Editor3DActionManager(this);
        calloutMediator = new Callout3DMediator();

        userStuffEditable = true;

        // Registered last so the animator follows the panel being added to or removed from a
        // visible hierarchy.
        setUpAncestorListener();
    }

    /**
     * The animator starts when an ancestor is added and stops when it is removed; both calls are
     * no-ops when no renderer exists yet, so adding the panel before its canvas starts nothing.
     */
    private void setUpAncestorListener() {
        this.addAncestorListener(new AncestorListener() {

            @Override
            public void ancestorAdded(AncestorEvent event) {
                startAnimating();
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
                stopAnimating();
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }
        });
    }

    @Override
    public Optional<Thing> getRootThing() {
        // Widens the renderer's Optional<Thing3D> to Optional<Thing> with a cast; empty when there
        // is no renderer or no thing.
        return getThing3DToRender().map(Thing.class::cast);
    }

    public ThingExistenceListeners getThingExistenceListeners() {
        return thingExistenceListeners;
    }

    public void setThingExistenceListeners(ThingExistenceListeners thingExistenceListeners) {
        this.thingExistenceListeners = thingExistenceListeners;
    }

    @Override
    public void setMode(EDITOR_MODES mode) {
        // Pure delegation; throws if setModeManager has not been called.
        modeManager.setMode(mode);
    }

    @Override
    public void revalidateComponent() {
        AWTUtils.revalidateComponent(this);
    }

    //////////////////View3DManipulator////////////////
    @Override
    public void resetView(boolean resetConfiguration) {
        // With the flag set, the stored default configuration is reapplied and each bar's tools
        // are reset before the camera returns to the camera's default viewpoint.
        if (resetConfiguration) {
            setDefaultConfigurationOnThing3DToRender();
        }
        canvas.resetView(getCamera().getProperties().getDefaultViewPoint());
    }

    @Override
    public void resetViewNoRepaint() {
        // Unlike resetView(boolean), always reapplies the default configuration, then moves the
        // camera to its default viewpoint without repainting.
        setDefaultConfigurationOnThing3DToRender();
        canvas.resetViewNoRepaint(getCamera().getProperties().getDefaultViewPoint());
    }

    @Override
    public void resetView(Camera.VIEW_POINT viewPoint, boolean resetConfiguration) {
        // Same as resetView(boolean) but the target viewpoint comes from the caller instead of the
        // camera's stored default.
        if (resetConfiguration) {
            setDefaultConfigurationOnThing3DToRender();
        }
        canvas.resetView(viewPoint);
    }

    @Override
    public void resetView(IsProjectedView projectedView) {
        // Updates the projected view's own configuration from the current layer draw options
        // rather than applying the stored default, then aims the camera at that view.
        projectedView.updateConfiguration(getGLDrawOptions().getDrawOptions());
        canvas.resetView(projectedView);
    }

    @Override
    public void resetView(ViewPoint viewPoint) {
        // Always reapplies the default configuration before moving the camera to the given
        // viewpoint.
        this.setDefaultConfigurationOnThing3DToRender();
        canvas.resetView(viewPoint);
    }

    @Override
    public void resetViewNoRepaint(Camera.VIEW_POINT viewPoint) {
        // Reapplies the default configuration, then moves the camera without repainting.
        this.setDefaultConfigurationOnThing3DToRender();
        canvas.resetViewNoRepaint(viewPoint);
    }

    @Override
    public Camera getCamera() {
        return getRenderer().getCamera();
    }

    @Override
    public void repaintCanvas() {
        canvas.repaint();
    }

    /**
     * Re-snapshots the configuration from the thing's current state and hidden-solid set and
     * applies it, so whatever is showing now becomes the state that later resets return to; no-op
     * when nothing is rendered.
     */
    public void updateDefaultThingConfiguration() {
        this.getThing3DToRender().ifPresent(thingToRender -> {
            initDefaultThingConfiguration(thingToRender);
            setDefaultConfigurationOnThing3DToRender();
        });
    }

    public void setDefaultConfigurationOnThing3DToRender() {
        // No-op when there is no rendered thing or no snapshot; the tool-state reset below runs
        // only when the configuration was actually applied.
        this.getThing3DToRender().ifPresent(thing3DToRender -> {
            if (null != defaultThingConfiguration) {
                thing3DToRender.updateConfiguration(defaultThingConfiguration, this.getGLDrawOptions().getSolidsToNotDraw());
                setDefaultEditorState();
            }
        });

    }

    /**
     * For each bar present, drives the unflatten, rotate or move-sketch-mode action with
     * onDummyAction(true) when that tool exists, then sends the bar a DesignerActionEvent flagged
     * as a reset so its tools return to their default state; missing bars are skipped.
     */
    protected void setDefaultEditorState() {

        if (null != toolBar) {
            if (toolBar.hasTool(Tool.TOOL_TYPE.UNFLATTEN_BUTTON_TOOL)) {
                this.getActionManager().getUnflattenAction().onDummyAction(true);
            }
            if (toolBar.hasTool(Tool.TOOL_TYPE.ROTATE_BUTTON_TOOL)) {
                this.getActionManager().getRotateAction().onDummyAction(true);
            }
            toolBar.updateTools(new DesignerActionEvent<>(this).setResetAction(true));
        }
        if (null != contextBar) {
            contextBar.updateTools(new DesignerActionEvent(this).setResetAction(true));
        }
        if (null != modeBar) {
            if (modeBar.hasTool(Tool.TOOL_TYPE.MOVE_MODE)) {
                this.getActionManager().getChangeMoveSketchModeAction().onDummyAction(true);
            }
            modeBar.updateTools(new DesignerActionEvent<>(this).setResetAction(true));
        }
    }

    // Decorator stuff
    @Override
    public boolean drawsSnapPts() {
        return getModeManager().getCurrentMode().canUseDecorator(GLDecorations.GLDECORATOR_TYPE.GLSNAPPOINT);
    }

    /**
     * **************Callout stuff
     * ********************
     */
    public SolidsToNotDraw getSolidsToNotDraw() {
        // Without a renderer a fresh empty set is returned and nothing stores it, so additions
        // made to it are lost; this is the set a configuration would be built from before a canvas
        // exists.
        if (null == getGLDrawOptions()) {
            return new SolidsToNotDraw();
        }
        return getGLDrawOptions().getSolidsToNotDraw();
    }

    @Override
    public GLDrawOptions getGLDrawOptions() {
        // Null before addCanvas; callers that chain onto the result need a canvas first.
        if (null == getRenderer()) {
            return null;
        }
        return getRenderer().getGLDrawOptions();
    }

    public void syncWithEditorWIDrawOptions(LayerDrawOptions editorWIDrawOptions) { // best not to think of the names
        // The renderer gets the result of copy() rather than the caller's object, while the
        // callout mediator reads visibility from the original; the axis is then switched off on
        // the canvas renderer.
        setDrawOptions(editorWIDrawOptions.copy());
        calloutMediator.setVisibility(editorWIDrawOptions.visibility);
        this.canvas.getRenderer().setShowAxis(false);
    }

    public void setDndListForPart() { // best not to think of the names
        this.getThing3DToRender().ifPresent(thing3DToRender -> {
            // Acts only when the rendered thing is a Part and draw options exist: the hidden-ID
            // set is recomputed from the draw options, every registered callout is made visible
            // and solids are flagged for regeneration.
            if ((thing3DToRender instanceof Part) && (null != this.getDrawOptions())) { // works if is part
                this.getGLDrawOptions().getSolidsToNotDraw().setIDsBasedOnDrawOptions(thing3DToRender, this.getDrawOptions());
                calloutMediator.setAllRegisteredCalloutsVisible(true);
                getRenderer().getGLDrawOptions().doRegenOnSolids();
            }
        });
    }

    /**
     * Pushes the current visibility restriction and hidden-solid set into the mediator before
     * asking it which callouts to show, so its choice matches what is drawn; returns an empty list
     * when there is no mediator.
     */
    public List<IsCallout3D> setUpVisibleCallouts(List<Thing> thingsToCallout) {
        if (null != getCalloutMediator()) {
            Optional<Thing3D> oThing = this.getThing3DToRender();
            getCalloutMediator().setVisibility(getDrawOptions().getVisibilityRestriction());
            getCalloutMediator().setSolidsToNotDraw(getGLDrawOptions().getSolidsToNotDraw());
            List<IsCallout3D> callouts = getCalloutMediator().setUpVisibleCallouts(oThing, thingsToCallout);
            getGLDrawOptions().doRegenOnSolids(); // usually reDrawOnSolids doesnot regen, is this required?
            return callouts;

        }

        return new ArrayList<>();
    }

    private void initEditor() {
        // BorderLayout gives each bar its own edge region and the canvas the centre; the zero
        // minimum size lets the panel shrink when its container does.
        this.setLayout(new BorderLayout());
        this.setMinimumSize(new Dimension());
        this.setDoubleBuffered(true);
    }

    /**
     * Reads the component's parent, so the component must already be in a container. Example:
     * container 1000x600 and component preferred width 300, 300 < 500, so the editor becomes
     * 500x600; with a component preferring 700x400 the editor takes 700x400.
     */
    public void applySpecialSizingToEdtior(Component component) {
        Component overallContainer = component.getParent();
        Dimension containerDim = overallContainer.getSize();
        Dimension componentDim = component.getPreferredSize();
        if (componentDim.width < (containerDim.width / 2)) {
            this.setMaximumSize(new Dimension(containerDim.width / 2, containerDim.height));
            this.setPreferredSize(new Dimension(containerDim.width / 2, containerDim.height));
            this.setSize(new Dimension(containerDim.width / 2, containerDim.height));
        } else {
            this.setMaximumSize(componentDim);
            this.setPreferredSize(componentDim);
            this.setSize(componentDim);
        }
    }

    @Override
    public void updateDndListForRenderedThing3D(List<ID> dndItemsToAdd, List<ID> dndItemsToRemove) {
        // Updates the renderer's hidden set and then mirrors the same change as DND_ITEM features
        // in the default configuration, so a later reset to defaults keeps the solids hidden or
        // shown; the config step is skipped when there is no snapshot or thing. Needs a renderer.
        this.getGLDrawOptions().getSolidsToNotDraw().addIDs(dndItemsToAdd);
        this.getGLDrawOptions().getSolidsToNotDraw().removeIDs(dndItemsToRemove);
        ThingConfiguration editorThingConfig = getDefaultThingConfiguration();
        if (null != editorThingConfig) {
            this.getThing3DToRender().ifPresent(thing3DToRender -> {
                for (ID showPartID : dndItemsToRemove) {
                    editorThingConfig.removeFeature(new ThingFeature(showPartID, thing3DToRender, ThingFeature.THING_FEATURE_TYPE.DND_ITEM, true));
                }
                for (ID dontShowPartID : dndItemsToAdd) {
                    editorThingConfig.addFeature(new ThingFeature(dontShowPartID, thing3DToRender, ThingFeature.THING_FEATURE_TYPE.DND_ITEM, true));
                }
            });
        }
        // Flags solids for regeneration so the changed hidden set takes effect on the repaint that
        // follows.
        getRenderer().getGLInstance().getGlDrawOptions().doRegenOnSolids();
        this.repaintCanvas();
    }

    @Override
    public void updateDndListForRenderedThing3D(ID dndItemToAdd, ID dndItemToRemove) {
        // Single-ID form of the list version; in the configuration step a null ID on either side
        // is skipped, so one argument may be null to only add or only remove.
        this.getGLDrawOptions().getSolidsToNotDraw().addID(dndItemToAdd);
        this.getGLDrawOptions().getSolidsToNotDraw().removeID(dndItemToRemove);
        ThingConfiguration editorThingConfig = getDefaultThingConfiguration();
        if (null != editorThingConfig) {
            this.getThing3DToRender().ifPresent(thing3DToRender -> {
                if (null != dndItemToRemove) {
                    editorThingConfig.removeFeature(new ThingFeature(dndItemToRemove, thing3DToRender, ThingFeature.THING_FEATURE_TYPE.DND_ITEM, true));
                }
                if (null != dndItemToAdd) {
                    editorThingConfig.addFeature(new ThingFeature(dndItemToAdd, thing3DToRender, ThingFeature.THING_FEATURE_TYPE.DND_ITEM, true));
                }
            });
        }
        getRenderer().getGLInstance().getGlDrawOptions().doRegenOnSolids();
        this.repaintCanvas();
    }

    /**
     * *****************regular
     * stuff********************************
     */
    public void startAnimating() {
        // Each of the three animator methods is a no-op until a canvas provides a renderer.
        if (null != getRenderer()) {
            getRenderer().startAnimator();
        }
    }

    public void pauseAnimating() {
        if (null != getRenderer()) {
            getRenderer().pauseAnimator();
        }
    }

    public void stopAnimating() {
        if (null != getRenderer()) {
            getRenderer().stopAnimator();
        }
    }

    @Override
    public Optional<Thing3D> getThing3DToRender() {
        // The renderer holds the only reference to the rendered thing; the editor keeps no copy of
        // its own.
        if (null != this.getRenderer()) {
            return this.getRenderer().getThingToRender();
        }
        return Optional.empty();
    }

    public void setThing3DToRender(Thing3D thing3DToRender) {
        // The old thing is captured before the renderer is changed so the root-change event can
        // carry both the old and new things.
        Optional<Thing3D> oldThing3DToRender = this.getThing3DToRender();
        // History is cleared before switching because stored items refer to the previous thing;
        // setUndoEnables then disables undo and redo.
        this.undoManager.clearHistory();
        this.setUndoEnables();
        // With null the renderer keeps its previous thing, listeners receive a null new thing and
        // the snapshot becomes null, so the final reapply step does nothing.
        if (null != thing3DToRender) {
            if (null != this.getRenderer()) {
                this.getRenderer().setThingToRenderNoReFlat(thing3DToRender);
            }
            this.calloutMediator.resetMediator();
        }
        fireRootThing3DChangeListeners(thing3DToRender, oldThing3DToRender);
        // The snapshot is built after the renderer holds the new thing and reads the current
        // hidden-solid set, then applied at once along with the tool-state reset.
        initDefaultThingConfiguration(thing3DToRender);
        this.setDefaultConfigurationOnThing3DToRender();
    }

    /**
     * Null input clears the snapshot; otherwise the thing builds it from its current state plus
     * the hidden-solid set.
     */
    public void initDefaultThingConfiguration(Thing3D thing3DToRender) {
        if (null != thing3DToRender) {
            this.defaultThingConfiguration = thing3DToRender.createConfiguration(getSolidsToNotDraw());
        } else {
            this.defaultThingConfiguration = null;
        }
    }

    /**
     * Old and new are the same object, announcing a change to the current root rather than a
     * replacement; no event is fired when nothing is rendered.
     */
    public void fireRootThing3DChangeListeners() {
        this.getThing3DToRender().ifPresent(
                thing3DToRender -> {
                    this.eventRouter.fireRootThing3DChangeListeners(new RootThingChangeActionEvent(this, thing3DToRender, thing3DToRender));
                }
        );
    }

    protected void fireRootThing3DChangeListeners(Thing3D newThing3DToRender, Optional<Thing3D> oldThing3DToRender) {
        // The absent old thing is passed as null inside the event.
        this.eventRouter.fireRootThing3DChangeListeners(new RootThingChangeActionEvent(this, newThing3DToRender, oldThing3DToRender.orElse(null)));
    }

    @Override
    public ThingConfiguration getDefaultThingConfiguration() {
        return defaultThingConfiguration;
    }

    /**
     * Replaces the snapshot directly; nothing is applied until one of the reset methods runs.
     */
    public void setDefaultThingConfiguration(ThingConfiguration defaultThingConfiguration) {
        this.defaultThingConfiguration = defaultThingConfiguration;
    }

    public JScrollPane getContextScrollPane() {
        return contextScrollPane;
    }

    @Override
    public void addContextBar(Editor3DContextBar contextBar) {
        // Null is ignored; the bar's component is wrapped in a scroll pane with a permanent
        // vertical bar and no horizontal bar, placed on the east edge.
        if (null != contextBar) {
            contextScrollPane = new JScrollPane(contextBar.getComponent());
            contextScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            contextScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            add(contextScrollPane, BorderLayout.EAST);
            this.contextBar = contextBar;
        }

    }

    @Override
    public void addToolBar(Editor3DToolBar toolBar) {

        // Null is ignored; the toolbar goes on the north edge and is kept for the tool-state
        // methods.
        if (null != toolBar) {
            add(toolBar.getComponent(), BorderLayout.NORTH);
            this.toolBar = toolBar;
        }

    }

    @Override
    public void addCanvas(Editor3DCanvas canvas) {
        // The field must be set before getGLDrawOptions is called, because that goes through
        // getRenderer, which reads the canvas; the mediator then receives the renderer's hidden
        // set and visibility restriction.
        if (null != canvas) {
            add(canvas, BorderLayout.CENTER);
            this.canvas = canvas;
            this.calloutMediator.setSolidsToNotDraw(getGLDrawOptions().getSolidsToNotDraw());
            this.calloutMediator.setVisibility(this.getGLDrawOptions().getDrawOptions().getVisibilityRestriction());
        }

    }

    @Override
    public void addStatusBar(Editor3DStatusBar statusBar) {

        // Null is ignored; the status bar goes on the south edge.
        if (null != statusBar) {
            add(statusBar.getComponent(), BorderLayout.SOUTH);
            this.statusBar = statusBar;
        }

    }

    @Override
    public void addModeBar(Editor3DModeBar modeBar) {

        // Null is ignored; the mode bar goes on the west edge.
        if (null != modeBar) {
            add(modeBar.getComponent(), BorderLayout.WEST);
            this.modeBar = modeBar;
        }
    }

    /**
     * Refreshes every present bar, then rechecks tool visibility, then revalidates so the layout
     * picks up tools that appeared or vanished.
     */
    public void reBuildTools() {
        this.refreshTools();
        this.checkToolVisibilites();
        AWTUtils.revalidateComponent(this);
    }

    /**
     * The builder is pointed at this editor even when nothing is rendered; only when a thing is
     * present are the builder and that thing handed to Editor3DFactory.createEditor3D.
     */
    public void rebuildEditor(Editor3DBuilder builder) {
        builder.setEditor(this);
        this.getThing3DToRender().ifPresent(
                thing3DToRender -> Editor3DFactory.createEditor3D(builder, thing3DToRender));
    }

    /**
     * Each present bar gets its own fresh DesignerActionEvent; missing bars are skipped.
     */
    public void checkToolVisibilites() {
        if (null != modeBar) {
            modeBar.checkToolVisibilities(new DesignerActionEvent<>(this));
        }
        if (null != toolBar) {
            toolBar.checkToolVisibilities(new DesignerActionEvent<>(this));
        }
        if (null != contextBar) {
            contextBar.checkToolVisibilities(new DesignerActionEvent<>(this));
        }
    }

    public void refreshTools() {
        if (null != modeBar) {
            modeBar.refreshTool();
        }
        if (null != toolBar) {
            toolBar.refreshTool();
        }
        if (null != contextBar) {
            contextBar.refreshTool();
        }
    }

    /**
     * Unlike getThing3DToRender this has no renderer check, so it requires a canvas.
     */
    protected Optional<Thing3D> getRendererThingToRender() {
        return this.getRenderer().getThingToRender();
    }

    @Override
    public LayerDrawOptions getDrawOptions() {
        return getGLDrawOptions().getDrawOptions();
    }

    /**
     * No-op without a renderer; otherwise the options are stored in the renderer and a visitor
     * redraws the rendered thing with them.
     */
    public void setDrawOptions(LayerDrawOptions drawOptions) {
        if (this.getRenderer() != null) {
            getRenderer().getGLDrawOptions().setDrawOptions(drawOptions);
            this.getThing3DToRender().ifPresent(
                    thing3DToRender -> RedrawWithSyncDrawOptionsVisitor.performOn(thing3DToRender, drawOptions));
        }
    }

    @Override
    public Editor3DCanvas getCanvas() {
        return canvas;
    }

    @Override
    public Editor3DContextBar getContextBar() {
        return contextBar;
    }

    public Editor3DToolBar getToolBar() {
        return toolBar;
    }

    @Override
    public Sketcher getSketcher() {
        return sketcher;
    }

    @Override
    public Editor3DModeBar getModeBar() {
        return modeBar;
    }

    /**
     * Only sets the field; unlike addContextBar it does not place the bar in the layout or create
     * the scroll pane.
     */
    public void setContextBar(Editor3DContextBar contextBar) {
        this.contextBar = contextBar;
    }

    @Override
    public Editor3DModeManager getModeManager() {
        return modeManager;
    }

    public void setModeManager(Editor3DModeManager modeManager) {
        this.modeManager = modeManager;
    }

    @Override
    public EventRouter getEventRouter() {
        return eventRouter;
    }

    public Callout3DMediator getCalloutMediator() {
        return calloutMediator;
    }

    /**
     * The new mediator is immediately given the renderer's hidden set, so this needs a canvas.
     */
    public void setCalloutMediator(Callout3DMediator calloutMediator) {
        this.calloutMediator = calloutMediator;
        this.calloutMediator.setSolidsToNotDraw(getGLDrawOptions().getSolidsToNotDraw());
    }

    @Override
    public Editor3DStatusBar getStatusBar() {
        return statusBar;
    }

    @Override
    public GLSelectionManager getSelectionManager() {
        if (null == getRenderer()) {
            return null;
        }
        return getRenderer().getGLSelectionManager();
    }

    @Override
    public Window getParentAwtWindow() {
        return SwingUtilities.getWindowAncestor(this);
    }

    @Override
    public Viewer3DParent getViewer3DParent() {
        return viewer3DParent;
    }

    public void destroyGLDrawable() {
        // No-op without a renderer.
        if (null != this.getRenderer()) {
            this.getRenderer().destroyGLDrawable();
        }
    }

    @Override
    public IMenuBar getMenuBar() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public IHover getHover() {
        // The selection manager also serves as the hover handler, so this is null whenever
        // getSelectionManager is.
        return getSelectionManager();
    }

    @Override
    public ResultHandlerManager getResultHandlerManager() {
        return resultHandlerManager;
    }

    @Override
    public Thing3DCheckerManager getCheckerManager() {
        return designCheckManager;
    }

    /**
     * Walks the sorted undo history and touches only Thing2D handles: DELETED items get
     * onRemovalFromFace, every other undo type gets doOnPlacementInFace; other handles are
     * skipped.
     */
    protected void placeUndosOnAcceptAndClose() {
        for (UndoItem undoItem : undoManager.getSortedHistory()) {
            if (undoItem.getHandle() instanceof Thing2D) {
                Thing2D handle = (Thing2D) undoItem.getHandle();

                if (undoItem.getUndoType() == UndoItem.UNDO_ACTION_TYPE.DELETED) {
                    handle.onRemovalFromFace();
                } else {
                    handle.doOnPlacementInFace();
                }
            }
        }
    }

    //////////////////UNDO Stuff
    public UndoManager getUndoManager() {
        return undoManager;
    }

    @Override
    public void addUndoStateChangedListener(UndoStateChangedListener undoStateChangedListener) {
        undoManager.addUndoStateChangedListener(undoStateChangedListener);
    }

    @Override
    public void addRedoStateChangedListener(RedoStateChangedListener redoStateChangedListener) {
        undoManager.addRedoStateChangedListener(redoStateChangedListener);
    }

    /**
     * Also drops any held item, which in turn refreshes the undo and redo enable state.
     */
    public void clearUndoManager() {
        undoManager.clearHistory();
        this.clearHeldItem();
    }

    ///////////////PRIVATE UNDO SUPPORT//////////////////////////////////////////////////////
    @Override
    public void undo() {
        // After the undo the enable state is refreshed, selections are cleared and listeners told
        // of the change, and the rendered thing and its parent assembly, if any, receive new
        // version IDs; needs a renderer for the selection manager.
        undoManager.undo();
        this.setUndoEnables();
        getSelectionManager().clearSelections(); // do not communicate with selectionManager test
        notifier.onSelectionChangedNotification();
        this.getThing3DToRender().ifPresent(thingToDraw -> {
            thingToDraw.makeNewVersionID();
            thingToDraw.getParentAssembly().ifPresent(Thing::makeNewVersionID);
        });
    }

    @Override
    public void undoHeldItem() {
        // Reverts only the held item, then refreshes enable state and repaints this panel.
        undoManager.undoHeldItem();
        this.setUndoEnables();
        repaint();
    }

    ///////////////PRIVATE UNDO SUPPORT//////////////////////////////////////////////////////
    @Override
    public void storeUndo(UnCloneable u, UndoItem.UNDO_ACTION_TYPE undoType) {
        // Null is ignored; wraps the object in an UndoItem directly without involving the rendered
        // thing, unlike addUndo.
        if (u != null) {
            undoManager.store(new UndoItem(u, undoType));
            this.setUndoEnables();
        }
    }

    @Override
    public void addUndo(UnCloneable u, UndoItem.UNDO_ACTION_TYPE undoType) {
        // Ignored for null or when nothing is rendered, because the undo manager is given the
        // rendered thing alongside the item.
        if (u != null && this.getThing3DToRender().isPresent()) {
            undoManager.addUndo(u, undoType, this.getThing3DToRender().get());
            this.setUndoEnables();
        }
    }

    @Override
    public void addUndosForSelectedObjects(UndoItem.UNDO_ACTION_TYPE undoType) {
        // Drops any held item first, then records one undo per screen selection; each is silently
        // skipped if no thing is rendered.
        this.clearHeldItem();

        GLSelectionManager selectionManager = this.getSelectionManager();

        for (Selectable3D selectable : selectionManager.getScreenThingSelections()) {
            this.addUndo(selectable, undoType);
        }
    }

    @Override
    public void acceptHeldItem() {
        // Accepts the held item and refreshes the undo and redo enable state.
        undoManager.acceptHeldItem();
        this.setUndoEnables();
    }

    @Override
    public void clearHeldItem() {
        undoManager.clearHeldItem();
        this.setUndoEnables();
    }

    ///////////////PRIVATE UNDO SUPPORT////////////////////////////////////////////////////// 
    @Override
    public void redo() {
        // Mirrors undo: refresh enable state, clear selections, notify, then give the rendered
        // thing and its parent assembly new version IDs.
        undoManager.redo();
        this.setUndoEnables();
        getSelectionManager().clearSelections(); // do not communicate with selectionManager test
        notifier.onSelectionChangedNotification();
        this.getThing3DToRender().ifPresent(thingToDraw -> {
            thingToDraw.makeNewVersionID();
            thingToDraw.getParentAssembly().ifPresent(Thing::makeNewVersionID);
        });

    }

    /////////////////////////
    @Override
    public void setUndoEnables() {
        // No-op until the action manager and both of its actions exist; after that the enabled
        // flags track canUndo and canRedo.
        if ((null != actionManager) && (null != actionManager.getUndoAction()) && (null != actionManager.getRedoAction())) {
            actionManager.getUndoAction().setEnabled(undoManager.canUndo());
            actionManager.getRedoAction().setEnabled(undoManager.canRedo());
        }
    }

    public void applyUndoHistory() {
        //need to repair the undo items here
    }

    public boolean hasCanvas() {
        // True once addCanvas has been given a non-null canvas.
        return (null != getCanvas());
    }

    // should be taken apart and sent to PartListEditor code
    public void toggleBend(PathBend bend) {
        // Does nothing, not even the flip, when no thing is rendered. The non-flat bends are
        // collected before and after the flip; for example with bend A bent and B flat, toggling B
        // gives old {A} and new {A, B}, and both sets go to the notifier.
        this.getThing3DToRender().ifPresent(model -> {
            // store the old bent bends
            Set<PathBend> oldBentBends = ThingExplorer.getBends(model).stream()
                    .filter(modelBend -> !modelBend.isFlat())
                    .collect(Collectors.toCollection(HashSet::new));

            // activate/deactivate bends
            bend.setFlat(!bend.isFlat());

            // get the new state of the bends
            Set<PathBend> newBentBends = ThingExplorer.getBends(model).stream()
                    .filter(modelBend -> !modelBend.isFlat())
                    .collect(Collectors.toCollection(HashSet::new));

            // should be part of builder of PartList
            // notify system that a bend was toggled
            notifier.onModelBendsChangedNotification(newBentBends, oldBentBends);
        });
    }

    @Override
    public boolean checkIfUserEditable(Selectable selection) {
        // eventually annotations etc can be editted in more places
        return ((null != selection) && (userStuffEditable && (selection instanceof Annotation3D)));
    }

    @Override
    public boolean sameVisibilty(Selectable3D selected) {
        // False for a null selection or one without a visibility list; otherwise the result is
        // whether its list satisfies the creation visibility list of the current draw options.
        if ((null != selected) && (null != selected.getVisibilityList())) {
            return selected.getVisibilityList().satisfies(this.getGLDrawOptions().getDrawOptions().creationVisibilityList);
        }
        return false;
    }

    public boolean isUserStuffEditable() {
        return userStuffEditable;
    }

    public void setUserStuffEditable(boolean userStuffEditable) {
        this.userStuffEditable = userStuffEditable;
    }

    public Optional<GL2> getGL() {
        // Each missing level, whether renderer, GL instance or GL context, yields an empty
        // Optional.
        if (null != getRenderer()) {
            Renderer3D renderer = getRenderer();
            if (null != renderer.getGLInstance()) {
                GLInstance gLInstance = renderer.getGLInstance();
                if (gLInstance.hasGL()) {
                    return Optional.ofNullable(gLInstance.getGL());
                }
            }
        }
        return Optional.empty();
    }

    @Override
    public Optional<ShowHideTool> getShowHideTool() {
        // Empty when the context bar has no SHOW_HIDE_CONTEXT tool or it is of another type;
        // requires a context bar to have been added.
        Tool tool = getContextBar().getTool(Tool.TOOL_TYPE.SHOW_HIDE_CONTEXT);
        if (tool instanceof ShowHideTool) {
            return Optional.ofNullable((ShowHideTool) getContextBar().getTool(Tool.TOOL_TYPE.SHOW_HIDE_CONTEXT));
        }
        return Optional.empty();
    }

    @Override
    public Editor3D getEditor3D() {
        return this;
    }

    @Override
    public void addGLCanvas() {

    }

    @Override
    public void repaintRenderer() {
        this.getCanvas().repaint();
    }

    @Override
    public Renderer3D getRenderer() {
        // Null until addCanvas; this is the check behind the null guards throughout the class.
        if (null == canvas) {
            return null;
        }
        return canvas.getRenderer();
    }

    @Override
    public Optional<Thread> backupFile() {
        return Optional.empty();
    }

    public ActionEventNotifier getNotifier() {
        return notifier;
    }

    public void setNotifier(ActionEventNotifier notifier) {
        this.notifier = notifier;
    }

    public void onFaceEdited(ThickFace face) {
        // Forwards the edited face to face-edited listeners through the event router.
        this.eventRouter.fireFaceEditedListeners(new FaceEditedActionEvent(this, face));
    }

    @Override
    public Optional<Connectable> getTopViewConnection() {
        // The parent connection of the rendered thing; empty when nothing is rendered or the
        // connection is null.
        Optional<Thing3D> root = getThing3DToRender();
        if (root.isPresent()) {
            return Optional.ofNullable(root.get().getParentConnection());
        }
        return Optional.empty();
    }

    @Override
    public Editor3DActionManager getActionManager() {
        return actionManager;
    }

    @Override
    public void dispose() {
        // Requires a canvas; the selection manager is disposed before the GL instance.
        this.canvas.getRenderer().getGLSelectionManager().dispose();
        this.canvas.getRenderer().getGLInstance().dispose(true);
    }

    @Override
    public JFrame getMainFrame() {
        // Null when the window ancestor is missing or is not a JFrame.
        Window win = SwingUtilities.getWindowAncestor(this);
        if (win instanceof JFrame) {
            return (JFrame) win;
        }
        return null;
    }

    public Optional<IThingFocusController> getThingFocusController() {
        return Optional.ofNullable(iThingFocusController);
    }

    public void focusOnThing(Thing t) {
        // No-op when no focus controller has been set.
        getThingFocusController().ifPresent(controller -> controller.focusOn(t));
    }

    public void setThingFocuserController(ThingFocuserController thingFocuserController) {
        this.iThingFocusController = thingFocuserController;
    }

    ////////////////////*******BUILDER STUFF BELOW**************************////////////////////////////////////////
    public static class Builder extends Editor3DBuilder {

        // Base Editor Element Builders
        private Editor3DToolBarBuilder toolBarBuilder;
        /**
         * Each sub-builder is optional; a null one means that bar is not built.
         */
        private Editor3DContextBarBuilder contextBarBuilder;
        private Editor3DModeBarBuilder modeBarBuilder;
        private Editor3DStatusBarBuilder statusBarBuilder;

        // Additional Builder Properties
        private GLDecorator2[] decoractions;

        private Editor3DGLDrawOptionsBuilder glDrawOptionsBuilder;

        /**
         * Passed to the draw-options builder; defaults to Config.Instance().
         */
        private final Config config;

        /**
         * When set, replaces the GL instance's draw options after assembly, overriding whatever
         * buildDrawOptions produced.
         */
        private GLDrawOptions drawOptions;

        // Base Builder
        public Builder() {
            // Builds into a fresh editor using the shared config.
            this(new Editor3D());
        }

        public Builder(Editor3D editor) {
            this(editor, Config.Instance());
        }

        public Builder(Editor3D editor, Config config) {
            this.editor = editor;
            this.config = config;
        }

        // Element Builders
        public Builder withToolBarBuilder(Editor3DToolBarBuilder toolBarBuilder) {
            this.toolBarBuilder = toolBarBuilder;
            return this;
        }

        public Builder withStatusBarBuilder(Editor3DStatusBarBuilder statusBarBuilder) {
            this.statusBarBuilder = statusBarBuilder;
            return this;
        }

        public Builder withModeBarBuilder(Editor3DModeBarBuilder modeBarBuilder) {
            this.modeBarBuilder = modeBarBuilder;
            return this;
        }

        public Builder withContextBarBuilder(Editor3DContextBarBuilder contextBarBuilder) {
            this.contextBarBuilder = contextBarBuilder;
            return this;
        }

        public Builder withGLDrawOptionsBuilder(Editor3DGLDrawOptionsBuilder glDrawOptionsBuilder) {
            this.glDrawOptionsBuilder = glDrawOptionsBuilder;
            return this;
        }

        // Additional Builder Properties
        public Builder withDecorations(GLDecorator2... decorations) {
            this.decoractions = decorations;
            return this;
        }

        public Builder withDrawOptions(GLDrawOptions drawOptions) {
            this.drawOptions = drawOptions;
            return this;
        }

        // Implemented build Element Methods
        @Override
        public Editor3DCanvas buildCanvas() {
            // Uses the superclass canvas construction unchanged.
            return super.buildCanvas();
        }

        @Override
        public Editor3DToolBar buildToolBar() {
            // A new director builds the toolbar for this builder's editor.
            if (null != toolBarBuilder) {
                Editor3DToolBarDirector toolBarBuilderDirector = new Editor3DToolBarDirector(toolBarBuilder);
                toolBarBuilderDirector.makeToolBar(editor);
                return toolBarBuilderDirector.getToolBar();
            }
            return null;

        }

        @Override
        public Editor3DContextBar buildContextBar() {
            if (null != contextBarBuilder) {
                Editor3DContextBarDirector director = new Editor3DContextBarDirector(contextBarBuilder);
                director.makeContextBar(editor);
                return director.getContextBar();
            }
            return null;
        }

        @Override
        public Editor3DStatusBar buildStatusBar() {
            // Unlike the other bars, the status bar is built without the editor.
            if (null != statusBarBuilder) {
                Editor3DStatusBarDirector director = new Editor3DStatusBarDirector(statusBarBuilder);
                director.makeStatusBar();
                return director.getStatusBar();
            }
            return null;
        }

        @Override
        public Editor3DModeBar buildModeBar() {
            if (null != modeBarBuilder) {
                Editor3DModeBarDirector director = new Editor3DModeBarDirector(modeBarBuilder);
                director.makeModeBar(editor);
                return director.getModeBar();
            }
            return null;
        }

        @Override
        public GLDrawOptions buildDrawOptions() {
            // A supplied draw-options builder works from the config; otherwise the superclass
            // default is used.
            if (null != glDrawOptionsBuilder) {
                return glDrawOptionsBuilder.buildDrawOptions(config);
            }
            return super.buildDrawOptions();
        }

        @Override
        public Editor3D getEditor() {
            return editor;
        }

        // Other builder methods
        public Editor3D build() {
            // Starts the editor in MOVE mode.
            return build(EDITOR_MODES.MOVE);
        }

        public Editor3D build(DimensionedView view) {
            // Order matters: the thing is set first, the camera is switched to orthographic with
            // rotation locked, the view's hidden set is computed against the current layer
            // options, and the view's viewpoint becomes the default before resetView(view), so
            // later plain resets return to the same view.
            Editor3D editor = build();
            editor.setThing3DToRender(view.getThing());
            editor.getCamera().setProjState(ViewState.PROJECTION_MODE.ORTHOGRAPHIC);
            editor.getCamera().setRotationLocked(true);
            LayerDrawOptions drawOptions = editor.getGLDrawOptions().getDrawOptions();
            editor.getGLDrawOptions().setSolidsToNotDraw(view.getSolidsToNotDraw(drawOptions));
            editor.getCamera().getProperties().setDefaultViewPoint(view.getViewPoint());
            editor.resetView(view);
            return editor;
        }

        public Editor3D build(EDITOR_MODES initialMode) {
            // Decorations and draw options are applied after the director finishes, so they
            // override what the director set up; both steps need the renderer the director
            // created.
            Editor3DDirector director = new Editor3DDirector(this);
            director.makeEditor3D(initialMode);
            Editor3D editor = director.getEditor3D();
            if (null != decoractions) {
                editor.getRenderer().getGLDecorations().setDecorations(decoractions);
            }
            if (null != drawOptions) {
                editor.getRenderer().getGLInstance().setGlDrawOptions(drawOptions);
            }
            return editor;
        }
    }
}
