/*
 * Hosts a 2D editing canvas in an abstract Swing panel and wires the canvas, sketch modes,
 * selection, hover, undo history, listeners and bars around one root thing supplied by subclasses.
 * Parts are attached through setters, usually driven by the nested Builder and the editor
 * director, and several setters dereference the canvas, so setCanvas must come before
 * setSketchManager, setEditorRootThing, onResetView and initHover. Changing the root clears the
 * undo history and notifies root-changed and existence listeners. Undo calls refresh the enabled
 * state of the undo and redo actions. Entering text mode disables registered actions and restores
 * their saved state afterwards.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManager;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.smt4j.SMT4J;
import com.melrivel.smt4j.TouchApplication;
import com.melrivel.smt4j.TouchSource;
import com.melrivel.smt4j.touchables.ComponentZoneWrapper;
import com.melrivel.smt4j.touchables.TouchableZone;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.EditorDesignModifiedListener;
import com.melrivel.things.Selectable;
import com.melrivel.things.Thing;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.draggable.Draggable2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.DeleteUndoItem;
import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoItem;
import com.melrivel.undo.UndoManager;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.utils.svg.SVGAttachmentTransforms;
import com.melrivel.viewer.DrawManipulator;
import com.melrivel.viewer.IEditor;
import com.melrivel.viewer.IMenuBar;
import com.melrivel.viewer.IModeBar;
import com.melrivel.viewer.ThingExistenceListeners;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.events.EventRouter;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.Hover;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.editor.actions.Editor2DActionManager;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorChangeSideAction;
import com.melrivel.viewer2D.modular.editor.builders.Editor2DBuilder;
import com.melrivel.viewer2D.modular.editor.builders.Editor2DDirector;
import com.melrivel.viewer2D.modular.editor.builders.EditorPopupMenuBuilder;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.context.EditorContextManager;
import com.melrivel.viewer2D.modular.editor.listeners.EditorClosingListener;
import com.melrivel.viewer2D.modular.editor.listeners.EditorRootThingChangedListener;
import com.melrivel.viewer2D.modular.editor.managers.ClipboardManager;
import com.melrivel.viewer2D.modular.editor.managers.EditorSketchModeManager;
import com.melrivel.viewer2D.modular.editor.menubar.builders.EditorMenuBarBuilder;
import com.melrivel.viewer2D.modular.editor.menubar.builders.EditorMenuBarDirector;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.TrimSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;
import com.melrivel.viewer3D.modular.Viewer3DParent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.HeadlessException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Subclasses supply the root thing and the thing to draw. The selection manager and hover consult
 * this panel's own selection, drag and hover rules, so changing those rules here changes what
 * users can pick in every editor.
 */
public abstract class Editor extends JPanel implements IEditor2D, IEditor, KnowsIfThing2DCanBeSelected, IsEditor, DrawManipulator, TouchApplication {

    /* *************** Members ****************************************************
     * ****************************************************************************
     */
    protected EditorWindow editorWindow;
    /**
     * Null until setCanvas. Many getters fall back to a default while it is null (getDrawOptions
     * returns fresh EVERYTHING options, showingBottom returns true, getFace returns null), but
     * setDrawOptions, setSketchManager, setEditorRootThing and onResetView dereference it
     * directly.
     */
    protected Canvas canvas;

    /**
     * When set, undo, redo and updateThingToDraw can report edits to it, and
     * fireDesignModifiedListeners then tells listeners not to clear the undo history.
     */
    protected Viewer2DParent viewer2DParent;

    /* Actions & Modes that manipulate the Editor
     * These are the ways for a user to interact with the Editor
     */
    // actions
    private final Editor2DActionManager actionManager;
    // bars
    private EditorMenuBar menuBar;
    /**
     * Each bar setter below also places the bar in this panel's BorderLayout: tool bar NORTH,
     * sketch bar WEST, context bar inside a scroll pane EAST, status bar PAGE_END, with the canvas
     * in CENTER.
     */
    private EditorToolBar toolBar;
    private EditorSketchBar sketchBar;
    private EditorContextBar contextBar;
    private EditorStatusBar statusBar;
    // menus
    private EditorPopupMenu popupMenu;
    // modes
    private EditorSketchModeManager sketchManager;
    /**
     * Shared with the canvas and hover through setSelectionManager; this editor is registered on
     * it to decide which Thing2Ds may be selected.
     */
    private SelectionManager selectionManager;
    /**
     * Stays null until initHover runs, which is why setDrawOptions, setEditorRootThing and
     * setSelectionManager check it before use.
     */
    private Hover hover;
    // mouse
    private MouseRouter mouseActionRouter;
    private EventRouter eventRouter = new EventRouter();
    private ActionEventNotifier notifier;
    // undo
    protected UndoManager undoManager;
    // clipboard
    private ClipboardManager clipboardManager;
    // design check
    private ResultHandlerManager resultHandlerManager;
    private Thing2DCheckerManager designCheckManager;
    /**
     * Starts true. When false, only WI things or things whose path type is in
     * allowedSelectablePathTypes can be selected, and dragging also needs the configuration's
     * free-editing flag.
     */
    private boolean freeEditable;
    // listeners
    private final List<EditorRootThingChangedListener> rootThingChangedListeners;
    /**
     * Root-changed and closing listeners skip duplicates on add (root-changed also skips null);
     * design-modified listeners are added as given, so one listener added twice is called twice.
     */
    private final List<EditorDesignModifiedListener> designModifiedListeners;
    private final List<EditorClosingListener> closingListeners;
    // special text entry handling
    private final List<EditorAction> actionsToDisableWhenTyping;
    /**
     * Guard that keeps the text-entry toggles from running twice in a row; a second disable would
     * otherwise save the already-disabled state as the one to restore, leaving actions off after
     * typing ends.
     */
    protected boolean actionsAreDisabledForText;
    /**
     * Empty at construction and only read while freeEditable is false.
     */
    protected final List<PathType> allowedSelectablePathTypes = new ArrayList<>();
    private ThingExistenceListeners thingExistenceListeners;

    /**
     * Builds the parts every editor needs before any bar or canvas exists; the canvas, bars and
     * sketch manager's draw options are attached later by the builders through the setters.
     */
    public Editor() {
        notifier = new ActionEventNotifier(this);
        selectionManager = new SelectionManager();
        selectionManager.setKnowsIfThing2DCanBeSelected(this);
        thingExistenceListeners = new ThingExistenceListeners();

        // disablable (because of text entry) keybindings
        actionsAreDisabledForText = false;
        editorWindow = null;
        actionsToDisableWhenTyping = new ArrayList<>();

        // Actions that base classes can sub-class to modify
        actionManager = new Editor2DActionManager(this);

        // listeners
        rootThingChangedListeners = new ArrayList<>();
        designModifiedListeners = new ArrayList<>();
        closingListeners = new ArrayList<>();

        // POPUP menu
        popupMenu = Guicer.make(EditorPopupMenuBuilder.class).makePopupMenu(this);

        // sketchManager for edge drawing
        sketchManager = new EditorSketchModeManager();

        // undo history
        undoManager = new UndoManager();
        // The undo manager reports thing creation and removal to the same existence listeners that
        // setEditorRootThing notifies with NEW_ROOT.
        undoManager.setExistenceListeners(thingExistenceListeners);
        clipboardManager = new ClipboardManager(this);

        freeEditable = true;

        // mouse adapter that routes the mouse events to the sketch manager/current sketch mode or a set of objects listening for mouse events
        mouseActionRouter = new MouseRouter();
        // Inside the anonymous adapter below, this would mean the adapter, so the editor is
        // captured in a local to hand to SMT4J.init.
        TouchApplication touchApp = this;
        this.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                // Touch input is initialised each time the panel is shown, with automatic source
                // detection.
                SMT4J.init(touchApp, new TouchSource[]{TouchSource.AUTOMATIC});
            }

        });
        // The mouse router also receives focus events from this panel.
        this.addFocusListener(mouseActionRouter);

        // panel setup
        setLayout(new BorderLayout());
        addComponentListener(new ComponentListener() {

            public void componentResized(ComponentEvent ce) {
                // when the editor is resized inside an active window, reset the view
                if (null == ce || AWTUtils.hasActiveAncestorWindow(ce.getComponent())) {
                    onResetView();
                }
            }

            public void componentMoved(ComponentEvent ce) {
            }

            public void componentShown(ComponentEvent ce) {
            }

            public void componentHidden(ComponentEvent ce) {
            }
        });

        addMouseListener(new EditorMouseListener(this));
    }

    public ActionEventNotifier getNotifier() {
        return notifier;
    }

    /**
     * Needs the canvas, because the display strategy comes from it and getDisplayStrategy returns
     * null without one. The hover joins every EditorChangeSideAction in the side action group as a
     * side-changed listener and is inserted at index 0 of the mouse-moved listeners, so it sees
     * each move before the listeners already registered.
     */
    public final void initHover() {
        hover = new Hover(this.getDrawOptions(),
                this.getDisplayStrategy().getDisplayManager(),
                this.selectionManager);
        this.getActionManager().getSideActionGroup().getActions().stream()
                .filter(EditorChangeSideAction.class::isInstance)
                .map(EditorChangeSideAction.class::cast)
                .forEach(action -> action.addSideChangedListener(hover));
        mouseActionRouter.addMouseMovedListenerAt(0, hover);
    }

    @Override
    public boolean canHandleRootThing2DCuts() {
        return false;
    }

    public ThingExistenceListeners getThingExistenceListeners() {
        return thingExistenceListeners;
    }

    public void setThingExistenceListeners(ThingExistenceListeners thingExistenceListeners) {
        this.thingExistenceListeners = thingExistenceListeners;
    }

    @Override
    public ResultHandlerManager getResultHandlerManager() {
        return resultHandlerManager;
    }

    public void setResultHandlerManager(ResultHandlerManager resultHandlerManager) {
        this.resultHandlerManager = resultHandlerManager;
    }

    public Thing2DCheckerManager getDesignCheckManager() {
        return designCheckManager;
    }

    public void setDesignCheckManager(Thing2DCheckerManager designCheckManager) {
        this.designCheckManager = designCheckManager;
    }

    public Editor2DActionManager getActionManager() {
        return actionManager;
    }

    /**
     * Hands the same options object to the canvas, the sketch manager and the hover when present,
     * then rechecks the context bar so its tools match the new options.
     */
    public void setDrawOptions(LayerDrawOptions drawOptions) {
        canvas.setDrawOptions(drawOptions);
        sketchManager.setDrawOptions(drawOptions);
        if (null != hover) {
            hover.setDrawOptions(drawOptions);
        }
        checkContext();
    }

    /**
     * Draw options in Editor are set to only show the items specifically in the editor.
     * this method will sync the drawoptions of the editor with the given draw options
     *
     * @param drawOptions
     */
    public void syncWithEditorWIDrawOptions(LayerDrawOptions drawOptions) {
        // Visibilities are synced first for both canvas and sketch manager; only the canvas
        // options also copy the metal-colour and showing-bottom flags, while both take the show
        // flags, the snap-point show settings and the thing IDs to draw, and both have
        // showDrawObjects forced on.
        syncVisibilitiesWith(drawOptions);

        LayerDrawOptions editorDrawOptions = canvas.getDrawOptions();
        editorDrawOptions.setUseMetalColor(drawOptions.isUseMetalColor());
        editorDrawOptions.setShowingBottom(drawOptions.isShowingBottom());

        canvas.getDrawOptions().syncShowsWithOptions(drawOptions);
        canvas.getDrawOptions().showDrawObjects = true;

        // must do this so the bottom snapPts can be drawn when you are editing a top object
        canvas.getDrawOptions().setSnapPtShowsForm(drawOptions);

        canvas.getDrawOptions().setThingIDsToDraw(drawOptions.getThingIDsToDraw());

        sketchManager.getDrawOptions().syncShowsWithOptions(drawOptions);
        sketchManager.getDrawOptions().showDrawObjects = true;
        sketchManager.getDrawOptions().setSnapPtShowsForm(drawOptions);
        sketchManager.getDrawOptions().setThingIDsToDraw(drawOptions.getThingIDsToDraw());
    }

    public void syncVisibilitiesWith(LayerDrawOptions drawOptions) {
        canvas.getDrawOptions().syncVisibilitiesWith(drawOptions);
        sketchManager.getDrawOptions().syncVisibilitiesWith(drawOptions);
    }

    public void setEditorWindow(EditorWindow editorWindow) {
        this.editorWindow = editorWindow;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    /**
     * Besides storing the canvas, adopts its draw options across the sketch manager and hover and
     * places its component in CENTER, so this must run before anything that reads the canvas.
     */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
        setDrawOptions(canvas.getDrawOptions());
        add(canvas.getComponent(), BorderLayout.CENTER);
    }

    public boolean hasCanvas() {
        return canvas != null;
    }

    /*
     * rootThing access & root change
     */
    public abstract EditorRootThing getEditorRootThing();

    public void setEditorRootThing(EditorRootThing rootThing) {
        // Hover may still be unset. Canvas and sketchManager must be set, and rootThing
        // must be non-null because its getThingToDraw result is passed on below.
        if (null != hover) {
            hover.setEditorRootThing(rootThing);
        }
        canvas.setEditorRootThing(rootThing);
        sketchManager.setEditorRootThing2D(rootThing);
        if (null != designCheckManager) {
            designCheckManager.setRootThing2D(rootThing.getThing2DToDraw());
        }
        if (null != hover) {
            hover.setEditorRootThing(rootThing);
        }
        // storeUndo and addUndo record the thing to draw with each item, so a new root starts with
        // an empty history and no held item.
        clearUndoManager();
        fireRootThingChangedListeners();
        if (null != getStatusBar()) {
            getStatusBar().setCanvasRotation(canvas.getCanvasRotation());
        }
        // Existence listeners hear about the new root last, after the canvas, sketch manager,
        // design checker, root-changed listeners and status bar are updated.
        thingExistenceListeners.notify(rootThing.getThingToDraw(), ThingExistenceListeners.EXIST_CHANGE.NEW_ROOT);
    }

    public void copyAttachmentToRoot(Attachment2D a, Thing2D t) {
        if (getEditorRootThing() != null) {
            getEditorRootThing().copyAttachmentToRoot(a, t);
        }
    }

    public void removeAttachmentFromRoot(Attachment2D a) {
        if (getEditorRootThing() != null) {
            getEditorRootThing().removeAttachmentFromRoot(a);
        }
    }

    public boolean moveObjectToTopOfDrawStack(Thing2D t) {
        if (getEditorRootThing() != null) {
            getEditorRootThing().moveObjectToTopOfDrawStack(t);
        }
        return false;
    }

    public boolean moveObjectToBottomOfDrawStack(Thing2D t) {
        if (getEditorRootThing() != null) {
            getEditorRootThing().moveObjectToBottomOfDrawStack(t);
        }
        return false;
    }

    /**
     * Returns the root's answer, or false when there is no root thing.
     */
    public boolean moveObjectToBack(Thing2D t) {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().moveObjectToBack(t);
        }
        return false;
    }

    /**
     * returns the thing
     *
     * @return
     */
    public abstract Thing getThingToDraw();

    @Override
    public Optional<Thing> getRootThing() {
        // Empty when the subclass has no Thing2D to draw.
        return Optional.ofNullable(getThing2DToDraw());
    }

    public abstract Thing2D getThing2DToDraw();

    public Viewer2DParent getViewer2DParent() {
        return viewer2DParent;
    }

    public void setViewer2DParent(Viewer2DParent viewer2DParent) {
        this.viewer2DParent = viewer2DParent;
    }

    /**
     * An empty Optional leaves the current parent in place instead of clearing it.
     */
    public void setViewer2DParent(Optional<Viewer2DParent> viewer2DParent) {
        if (viewer2DParent.isPresent()) {
            this.viewer2DParent = viewer2DParent.get();
        }
    }

    public boolean hasViewer2DParent() {
        return viewer2DParent != null;
    }

    @Override
    public Component getParentComponent() {
        return getParent();
    }

    @Override
    public Window getParentAWTWindow() {
        // Prefers the editor window, then the parent viewer's window; with neither it returns null
        // and the dialogs below open without an owner. This differs from getParentAwtWindow, which
        // walks the Swing component ancestors.
        if (null != editorWindow) {
            return editorWindow.getWindow();
        }
        if (viewer2DParent != null) {
            return viewer2DParent.getParentAwtWindow();
        }
        return null;
    }

    /* ****************************************************************
     * Components and how to find them
     */
    public EditorMenuBar getEditorMenuBar() {
        return menuBar;
    }

    /**
     * A null bar is accepted, since the builder returns null when no menu bar is asked for;
     * initShows only runs for a real bar.
     */
    public void setEditorMenuBar(EditorMenuBar menuBar) {
        this.menuBar = menuBar;
        if (null != menuBar) {
            this.menuBar.initShows();
        }
    }

    public EditorToolBar getToolBar() {
        return toolBar;
    }

    public void setToolBar(EditorToolBar toolBar) {
        this.toolBar = toolBar;
        add(toolBar.getComponent(), BorderLayout.NORTH);
    }

    public EditorSketchBar getSketchBar() {
        return sketchBar;
    }

    public void setSketchBar(EditorSketchBar sketchBar) {
        this.sketchBar = sketchBar;
        add(sketchBar.getComponent(), BorderLayout.WEST);
    }

    public EditorContextBar getContextBar() {
        return contextBar;
    }

    public void setContextBar(EditorContextBar contextBar) {
        this.contextBar = contextBar;
        // The context bar scrolls vertically only, with the scrollbar always shown and no
        // horizontal scrolling, so tall tool lists scroll while the width follows the bar.
        JScrollPane scrollPane = new JScrollPane(contextBar);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.revalidate();
        add(scrollPane, BorderLayout.EAST);
    }

    /**
     * Null when no context bar has been set.
     */
    public EditorContextManager getContextManager() {
        if (contextBar != null) {
            return contextBar.getContextManager();
        }
        return null;
    }

    public EditorStatusBar getStatusBar() {
        return statusBar;
    }

    public void setStatusBar(EditorStatusBar statusBar) {
        this.statusBar = statusBar;
        add(statusBar, BorderLayout.PAGE_END);
    }

    public EditorPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public void setPopupMenu(EditorPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    public MouseRouter getMouseRouter() {
        return mouseActionRouter;
    }

    public void setMouseActionRouter(MouseRouter mouseActionRouter) {
        this.mouseActionRouter = mouseActionRouter;
    }

    @Override
    public EventRouter getEventRouter() {
        return eventRouter;
    }

    @Override
    public boolean canSelectThisThing2D(Thing2D thing2D) {
        // layer window ignored thing
        if (this.getCanvas().getIgnoredLayers().contains(thing2D.getLayerName())) {
            return false;
        }

        // if you have not unlocked free edit you cannot edit
        if (!freeEditable) {
            if (!ThingInterrogator.isWIThing(thing2D)) {
                if (!allowedSelectablePathTypes.contains(thing2D.getType())) {
                    return false;
                }
            }
        }

        boolean onThisSide = thing2D.isOnBottom() == showingBottom();
        return getDrawOptions().doDraw(thing2D, onThisSide) && (isTemplatesUnlocked() || !thing2D.getDesignTraits().isTemplate());
    }

    @Override
    public boolean canDrag(Selectable2D selectable) {
        if (null == selectable) {
            return false;
        }
        if (selectable instanceof IsSnapPt) {
            return false;
        }

        // if the object is locked, then you cannot drag it
        if (selectable.getThing2DOfInterest().getDesignTraits().isLocked()) {
            return false;
        }

        // if we can edit the part freely, we can drag
        if (freeEditable && Config.Instance().isAllowFreeEditing()) {
            return true;
        }

        // if this is a ww part, it is draggable
        if (selectable instanceof Thing2D && !(selectable instanceof FreeDimensionLine)
                && ThingInterrogator.isWIThing((Thing2D) selectable)) {
            return true;
        }
        if (selectable instanceof Draggable2D && ThingInterrogator.isWIThing(((Draggable2D) selectable).getThing2DOfInterest())) {
            return true;
        }

        // by default we cannot drag
        return false;
    }

    @Override
    public boolean isHoverable(Selectable2D selectable) {
        LayerDrawOptions drawOptions = getDrawOptions();

        if (selectable instanceof IsSnapPt) {
            IsSnapPt snapPt = (IsSnapPt) selectable;
            boolean onThisSide = snapPt.isBottomSnapPt() == drawOptions.isShowingBottom();
            return drawOptions.hasVisibleSnapPt(snapPt) && (onThisSide || !drawOptions.doSideCheck);
            // check the draw options
        } else if (!selectable.isDrawn(drawOptions)) {
            return false;
        } else if (!selectable.getThing2DOfInterest().getDesignTraits().isTemplate()) {
            return true;  // if it's not a template;
        } else {
            EditorSketchMode mode = this.getSketchManager().getCurrentMode();
            return (mode.isAllTemplatesHoverable() ||
                    Config.Instance().isTemplateAdmin() ||
                    isTemplatesUnlocked() ||
                    ThingInterrogator.isWIThing(selectable.getThing2DOfInterest()));
            // if this is a ww part, it not need to check admin OR layer lock.  If admin, it always works.
        }
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    /**
     * Re-registers this editor on the new manager and pushes it to the canvas and hover, so all
     * three keep sharing one selection.
     */
    public void setSelectionManager(SelectionManager selectionManager) {
        this.selectionManager = selectionManager;
        this.selectionManager.setKnowsIfThing2DCanBeSelected(this);
        if (canvas != null) {
            canvas.setSelectionManager(selectionManager);
        }
        if (null != hover) {
            hover.setSelectionManager(selectionManager);
        }
    }

    public Hover getHover() {
        return hover;
    }

    public void setHover(Hover hover) {
        this.hover = hover;
    }

    @Override
    public boolean drawsSnapPts() {
        return sketchManager.drawsSnapPts();
    }

    public EditorSketchModeManager getSketchManager() {
        return sketchManager;
    }

    /**
     * Needs the canvas, which is handed the new manager as well.
     */
    public void setSketchManager(EditorSketchModeManager sketchManager) {
        this.sketchManager = sketchManager;
        canvas.setSketchManager(sketchManager);
    }

    public void setMode(EditorSketchMode sketchMode) {
        if (hasSketchManager()) {
            sketchManager.setMode(sketchMode);
        }
    }

    /**
     * Switches to move mode first, then clears the selection.
     */
    public void resetMode() {
        this.setMoveMode();
        this.getSelectionManager().clearSelection();
    }

    public boolean hasSketchManager() {
        return sketchManager != null;
    }

    /**
     * True only when the thing's metal colour name equals Grained Finish ignoring case and the
     * text form of the draw options' visibility contains Travelling; a Grained Finish part under
     * any other visibility gives false.
     */
    public boolean hasGrainDirectionMode() {
        Thing thingToDraw = this.getThingToDraw();
        if (null != thingToDraw && null != thingToDraw.getMetal()) {
            return thingToDraw.getMetal().getColorName().equalsIgnoreCase("Grained Finish")
                    && this.getDrawOptions().visibility.toString().contains("Travelling");
        }
        return false;
    }

    /**
     * Clears the undo history and lets the canvas release its resources, each only when present.
     */
    public void onDispose() {
        if (null != undoManager) {
            this.undoManager.clearHistory();
        }
        if (null != canvas) {
            this.canvas.onDispose();
        }
    }

    /**
     * overridden by subclasses in order to do special stuff
     */
    public void onAcceptAndClose() {
        //do nothing
    }

    /**
     * overridden by subclasses in order to do special stuff
     *
     * @param optionPane
     */
    public void onRejectAndClose(OptionPane optionPane) {
        //do nothing
    }

    /**
     * Walks the sorted history and, for every item whose handle is a Thing2D, recomputes placement
     * in the face and invalidates components; delete items are skipped since the removed parts
     * need no new coordinates.
     */
    public void handleUndosOnAcceptAndClose() {
        List<UndoItem> sortedHistory = undoManager.getSortedHistory();
        sortedHistory.stream().filter(o -> o.getHandle() instanceof Thing2D).forEach(ci -> {
            Thing2D h = (Thing2D) ci.getHandle();
            if (ci instanceof DeleteUndoItem) {
                // nothing to do for delete...do no need to invalidate the delete parts
            } else {
                // move or create need new coords
                h.doOnPlacementInFace();
                h.invalidateComponents();
            }

        });
    }

    /* ****************************************************************
     * Verbose Undo stuff ...
     */
    public UndoManager getUndoManager() {
        return undoManager;
    }

    public void setUndoManager(UndoManager undoManager) {
        this.undoManager = undoManager;
    }

    /**
     * Clears both the history and the held item; clearHeldItem also refreshes the undo and redo
     * enables.
     */
    public void clearUndoManager() {
        undoManager.clearHistory();
        this.clearHeldItem();
    }

    /**
     * Performs an undo operation.
     */
    @Override
    @Deprecated
    public void undo() {
        undoManager.undo();
        setUndoEnables();
        selectionManager.clearSelection();

        // stay in trim mode so syncing can be undone and measured values on a new dimension can still be tweaked
        if (!(sketchManager.getCurrentMode() instanceof TrimSketchMode)) {
            this.setMoveMode();
        }

        // now that the mode is set, set the rootThing's versionID to be something new so that stuff doens't get cached
        Thing thingToDraw = getThingToDraw();
        thingToDraw.makeNewVersionID();
        thingToDraw.getParentAssembly().ifPresent(Thing::makeNewVersionID);
        // Only an editor whose runtime class has the simple name FlatpatternEditor and has a
        // parent viewer reports the undo to that viewer; redo uses the same test.
        if (this.getClass().getSimpleName().equals("FlatpatternEditor") && this.hasViewer2DParent()) {
            viewer2DParent.onEdited(thingToDraw);
        }
        this.repaint();
    }

    @Override
    public void undoHeldItem() {
        undoManager.undoHeldItem();
        setUndoEnables();
        this.repaint();
    }

    /**
     * Gives the UndoManager a handle to hold the previous state of an object or
     * otherwise, before an action completes.
     *
     * @param handle the object that will be undone at a later time (using
     * undoable.cloneUndo() to clone the object).
     */
    @Override
    public void storeUndo(UnCloneable handle, UndoItem.UNDO_ACTION_TYPE undoType) {
        // A null handle is ignored; the current thing to draw is recorded with the item.
        if (handle != null) {
            undoManager.storeUndo(handle, undoType, this.getThing2DToDraw());
            setUndoEnables();
        }
    }

    /**
     * Inserts a handle into the UndoManager at this point without clearing the
     * held item
     *
     * @param handle the object that will be undone at a later time (using
     * uncloneable.cloneUndo() to clone the object).
     */
    @Override
    public void addUndo(UnCloneable handle, UndoItem.UNDO_ACTION_TYPE undoType) {
        if (handle != null) {
            undoManager.addUndo(handle, undoType, this.getThing2DToDraw());
            setUndoEnables();
        }
    }

    /**
     * Puts all the selected somethings into the current moves undos.
     *
     * @param type
     */
    public void addUndosForSelectedObjects(UndoItem.UNDO_ACTION_TYPE type) {
        // The held item is cleared first. If something other is selected, only its thing of
        // interest and that thing's attachment are recorded; otherwise each selected Thing2D and
        // its attachment, and addUndo skips a null handle.
        this.clearHeldItem(); // warning this does not clear the undos...just the move that is held
        if (selectionManager.hasSelectedOther()) {
            addUndo(selectionManager.getSelectedOther().getThing2DOfInterest(), type);
            addUndo(selectionManager.getSelectedOther().getThing2DOfInterest().getAttach2D(), type);
        } else {
            for (Thing2D t : selectionManager.getSelectedThing2Ds()) {
                addUndo(t, type);
                addUndo(t.getAttach2D(), type);
            }
        }
    }

    public void storeRootForUndo() {
        // Stores the canvas root as a STATIONARY item only when a canvas exists and its root is
        // UnCloneable.
        if (this.hasCanvas() && canvas.getThing2DToDraw() instanceof UnCloneable) {
            storeUndo(canvas.getThing2DToDraw(), UndoItem.UNDO_ACTION_TYPE.STATIONARY);
        }
    }

    /**
     * Accepts a held item into the UndoManager's undo history. It doesn't clear
     * the heldItem.
     */
    @Override
    public void acceptHeldItem() {
        undoManager.acceptHeldItem();
        setUndoEnables();
    }

    /**
     * Clears the held items for the undo manager.
     */
    @Override
    public void clearHeldItem() {
        undoManager.clearHeldItem();
        setUndoEnables();
    }

    /**
     * Redoes the last completed action in the UndoManager's list.
     */
    @Override
    @Deprecated
    public void redo() {
        undoManager.redo();
        setUndoEnables();
        selectionManager.clearSelection();
        this.repaint();

        Thing thingToDraw = getThingToDraw();
        thingToDraw.makeNewVersionID();
        thingToDraw.getParentAssembly().ifPresent(Thing::makeNewVersionID);
        if (this.getClass().getSimpleName().equals("FlatpatternEditor") && this.hasViewer2DParent()) {
            viewer2DParent.onEdited(thingToDraw);
        }

    }

    /**
     * Each action's enabled state comes from the undo manager and is also saved as its text-entry
     * state, so leaving text entry restores the current enablement instead of an older one.
     */
    public void setUndoEnables() {
        EditorAction undoAction = actionManager.getUndoAction();
        undoAction.setEnabled(undoManager.canUndo());
        undoAction.storeEnabledStateForTextEntry();
        EditorAction redoAction = actionManager.getRedoAction();
        redoAction.setEnabled(undoManager.canRedo());
        redoAction.storeEnabledStateForTextEntry();
    }

    /**
     * Listeners are fired only when the undo manager has history to apply.
     */
    public void applyUndoHistory() {
        if (undoManager.hasHistory()) {
            fireDesignModifiedListeners();
        }
    }

    /* Verbose Clipboard stuff ...
     *
     */
    public ClipboardManager getClipboardManager() {
        return clipboardManager;
    }

    public void setClipboardManager(ClipboardManager clipboardManager) {
        this.clipboardManager = clipboardManager;
    }

    /* Listeners
     */
    public List<EditorRootThingChangedListener> getRootThingChangedListeners() {
        return rootThingChangedListeners;
    }

    public void addRootThingChangedListener(EditorRootThingChangedListener listener) {
        if (null != listener && !rootThingChangedListeners.contains(listener)) {
            rootThingChangedListeners.add(listener);
        }
    }

    public void removeRootThingChangedListener(EditorRootThingChangedListener listener) {
        rootThingChangedListeners.remove(listener);
    }

    public void clearRootThingChangedListener(EditorRootThingChangedListener listener) {
        rootThingChangedListeners.clear();
    }

    public void fireRootThingChangedListeners() {
        for (EditorRootThingChangedListener listener : rootThingChangedListeners) {
            listener.onRootThingChanged(this.getThingToDraw());
        }
    }

    public List<EditorDesignModifiedListener> getDesignModifiedListeners() {
        return designModifiedListeners;
    }

    public void addDesignModifiedListener(EditorDesignModifiedListener listener) {
        designModifiedListeners.add(listener);
    }

    /**
     * Listeners are told to clear the undo history only when no parent viewer is attached. A
     * listener returning false stops the loop: with three listeners where the second returns
     * false, the third is not called.
     */
    public void fireDesignModifiedListeners() {
        boolean clearUndoHistory = !hasViewer2DParent();
        for (EditorDesignModifiedListener listener : getDesignModifiedListeners()) {
            boolean continueToFire = listener.onAcceptEditorMods(undoManager, clearUndoHistory);
            if (!continueToFire) {
                return;
            }
        }
    }

    public List<EditorClosingListener> getClosingListeners() {
        return closingListeners;
    }

    public void addClosingListener(EditorClosingListener listener) {
        if (!closingListeners.contains(listener)) {
            closingListeners.add(listener);
        }
    }

    public void removeClosingListener(EditorClosingListener listener) {
        closingListeners.remove(listener);
    }

    public void clearClosingListener(EditorClosingListener listener) {
        closingListeners.clear();
    }

    public void fireClosingListeners() {
        for (EditorClosingListener listener : closingListeners) {
            listener.onEditorClosing(this);
        }
    }

    /**
     * Resets the face's dimensioned views when a face exists; the design check manager must
     * already be set, since it is used without a null check.
     */
    public void updateThingToDrawAfterCut() {
        ThickFace f = getFace();
        if (null != f) {
            f.getDimensionedViewManager().resetDimensionedViews(f);
        }
        designCheckManager.invalidateCheckers();
    }

    /**
     * Regenerates snap points for each placed thing that has a snap-point component; things
     * without one are left as they are.
     */
    public void updateSnapPtsAfterPlace(Collection<? extends Thing2D> thingsPlaced) {
        thingsPlaced.forEach((thingPlaced) -> {
            thingPlaced.getSnapPtComponent().ifPresent(SnapPtComponent::doRegen);
        });
    }

    /**
     * Design-modified listeners run before the version IDs change; the parent viewer hears about
     * the edit only when asked and present.
     */
    public void updateThingToDraw(boolean updateViewer2DParent) {
        this.fireDesignModifiedListeners();

        // set the rootThing's versionID to be something new so that stuff doesn't get cached
        Thing thingToDraw = getThingToDraw();
        thingToDraw.makeNewVersionID();
        thingToDraw.getParentAssembly().ifPresent(Thing::makeNewVersionID);
        if (updateViewer2DParent && this.hasViewer2DParent()) {
            viewer2DParent.onEdited(thingToDraw);
        }
    }

    /* Actions that need to be disabled when the editor is text entry mode
     *
     */
    public void addActionToDisableWhenTyping(EditorAction editorAction) {
        if (null != editorAction && !actionsToDisableWhenTyping.contains(editorAction)) {
            actionsToDisableWhenTyping.add(editorAction);
        }
    }

    /**
     * Saves each action's enabled state before disabling it, so setKeyBindingsForNonTextEntry can
     * restore exactly that state.
     */
    public void setKeyBindingsForTextEntry() {
        if (!actionsAreDisabledForText) {
            for (EditorAction editorAction : actionsToDisableWhenTyping) {
                editorAction.storeEnabledStateForTextEntry();
                editorAction.setEnabled(false);
            }
            actionsAreDisabledForText = true;
        }
    }

    /**
     * Restores the state saved at text-entry start or by setUndoEnables, then leaves text mode.
     */
    public void setKeyBindingsForNonTextEntry() {
        if (actionsAreDisabledForText) {
            for (EditorAction editorAction : actionsToDisableWhenTyping) {
                editorAction.setEnabled(editorAction.getEnabledStateForNonTextEntry());
            }
            actionsAreDisabledForText = false;
        }
    }

    /* Verbose sketchManager stuff
     *
     */
    public PathType getDrawType() {
        // CUTOUT is the fallback when no sketch manager exists.
        if (sketchManager != null) {
            return sketchManager.getDrawType();
        }
        return PathType.CUTOUT;
    }

    /**
     * The sketch manager and context bar are updated first; the two graphic types then also
     * trigger the silkscreen versus direct-printing check.
     */
    public void setDrawType(PathType drawType) {
        if (sketchManager != null) {
            sketchManager.setDrawType(drawType);
        }
        if (contextBar != null) {
            contextBar.setDrawType(drawType);
        }
        // check the face to see if we are digitally printing graphics or bending them
        if (drawType == PathType.GRAPHIC || drawType == PathType.MANUAL_PROCESS_GRAPHIC) {
            this.checkGraphicsTypeToSet();
        }
    }

    /**
     * The question is asked once per side of the face. When configuration says never to show the
     * dialog, the configured default is applied to the shown side directly.
     */
    public void checkGraphicsTypeToSet() {

        // check the face to see if we are digitally printing graphics or bending them
        if (null != getFace() && !getFace().isAlreadyAskedAboutSilkscreens(showingBottom())) {
            if (!Config.Instance().isNeverShowSilkscreenVsDirectPrintingDialog()) {
                HelperDialogs.showSilkVsDigitalInfoHelpDlg(this.getParentAWTWindow(), getFace(), showingBottom());
            } else {
                getFace().setDirectPrinting(showingBottom(), Config.Instance().defaultToDigitalPrint());
            }
        }

    }

    public boolean isDirectPrinting() {
        if (null != getFace()) {
            return getFace().isDirectColorPrinting(showingBottom());
        }
        return false;
    }

    /**
     * Needs a face, used without a null check. After the flag is set, the graphics converter
     * checks graphics on the side being shown, top or bottom.
     */
    public void setDirectPrinting(boolean isDirectPrinting) {
        ThickFace f = getFace();
        boolean onBottom = showingBottom();
        f.setDirectPrinting(onBottom, isDirectPrinting);
        //if we are direct printing and things aren't within the editor, tell the user
        this.getActionManager().getGraphicsConverterAction().checkGraphics(f, onBottom ? ThickFace.SIDE_SEARCH_FLAG.BOTTOM : ThickFace.SIDE_SEARCH_FLAG.TOP);
    }

    /**
     * With no thing to draw a new, empty parser is returned.
     */
    public Parser getParser() {
        if (this.getThingToDraw() != null) {
            return (this.getThingToDraw().getParser());
        } else {
            return new Parser();
        }
    }

    /* **************************************************************
     * canvas stuff
     */
    public void onResetView() {
        canvas.onResetView();
    }

    public void onResetViewQuietly() {
        canvas.onResetViewQuietly();
    }

    /**
     * Without a sketch manager these fall back to a thickness of 1, unfilled, and the default silk
     * colour.
     */
    public double getLineThickness() {
        if (sketchManager != null) {
            return sketchManager.getLineThickness();
        }
        return 1;
    }

    public boolean isFilled() {
        if (sketchManager != null) {
            return sketchManager.isFilled();
        }
        return false;
    }

    public String getSilkColor() {
        if (sketchManager != null) {
            return sketchManager.getSilkColor();
        }
        return Constants.silkColorDefault;
    }

    /* ************************************************************************
     * face stuff
     */
    public ThickFace getFace() {
        if (canvas != null) {
            return canvas.getFace();
        }
        return null;
    }

    public ToViewCoordinateTransform getFaceTrans() {
        if (canvas != null) {
            return canvas.getFaceTrans();
        }
        return null;
    }

    /**
     * Defaults to the bottom side before a canvas exists.
     */
    @Override
    public boolean showingBottom() {
        if (canvas != null) {
            return canvas.isShowingBottom();
        }
        return true;
    }

    /**
     * Routes the side change through the show-outside or show-inside action rather than setting
     * the canvas directly; true selects the outside action, false the inside one.
     */
    public void setShowingBottomFromAction(boolean showingBottom) {
        if (showingBottom) {
            actionManager.getShowOutsideAction().onDummyAction(true);
        } else {
            actionManager.getShowInsideAction().onDummyAction(true);
        }
    }

    @Deprecated
    public void toggleShowingBottom() {
        setShowingBottomFromAction(!this.showingBottom());
    }

    @Override
    public void repaint() {
        // The null check covers repaints that come before setCanvas; repaintCanvas and
        // repaintCanvas(boolean) both end here.
        if (null != canvas) {
            canvas.repaint();
        }
        super.repaint();
    }

    @Override
    public void repaintCanvas() {
        repaint();
    }

    @Override
    public LayerDrawOptions getDrawOptions() {
        if (canvas != null) {
            return canvas.getDrawOptions();
        }
        // A fresh object is returned on each call while there is no canvas, so changes made to it
        // are not kept.
        return new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
    }

    @Override
    public DisplayStrategy getDisplayStrategy() {
        if (null != canvas) {
            return canvas.getDisplayStrategy();
        }
        return null;
    }

    public boolean isTemplatesUnlocked() {
        if (canvas != null) {
            return canvas.isTemplatesUnlocked();
        }
        return false;
    }

    /**
     * Without a root thing an empty result set is returned and nothing is placed.
     */
    public DesignCheckResults placeAttachment2D(Attachment2D a) {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().placeAttachment2D(this, a);
        }
        return new DesignCheckResults();
    }

    public void onShowPartTree() {
        // for overriders to do stuff
    }

    public void onDesignCheck() {
        // for overriders to do stuff
    }

    public boolean isFreeEditable() {
        return freeEditable;
    }

    public void setFreeEditable(boolean freeEditable) {
        this.freeEditable = freeEditable;
    }

    public void refreshPoints() {
        // by default do nothing
    }

    @Override
    public void refreshTools() {
        if (contextBar != null) {
            contextBar.refreshTools();
            contextBar.revalidate();
        }
    }

    @Override
    public void checkContext() {
        if (contextBar != null) {
            contextBar.checkContext();
            contextBar.revalidate();
        }
    }

    @Override
    public void repaintCanvas(boolean repaint3D) {
        // default action is to ignore the 3D call...we will never override...
        repaint();
    }

    public void revalidateEditor() {
        // this must be overridden on a per editor basis
    }

    public void setMoveMode() {
        // Only when the mode change succeeds and the sketch bar has a move tool is the
        // change-move-mode action also triggered.
        boolean success = getSketchManager().setMode(new MoveSketchMode(this));
        if (success && null != getSketchBar() && getSketchBar().hasTool(Tool.TOOL_TYPE.MOVE_MODE)) {
            this.getActionManager().getChangeMoveSketchModeAction().onDummyAction(true);
        }

    }

    @Override
    public SVGAttachmentTransforms calculateSVGExportOrientationTransforms() {
        return this.canvas.calculateSVGExportOrientationTransforms();
    }

    /* **************************************************************
     * dialogs, shown over the editor's window
     */
    public boolean showYesNoDialog(String title, String message) {
        // Closing the dialog without choosing counts as no, since only YES_OPTION returns true.
        return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(getParentAWTWindow(), message, title, JOptionPane.YES_NO_OPTION);
    }

    public void showInformationDialog(String title, String message) {
        JOptionPane.showMessageDialog(getParentAWTWindow(), message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public boolean showConfirmWarningDialog(String title, String message) {
        // Shows a warning with OK and Cancel; only OK returns true.
        return JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(getParentAWTWindow(), message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Callers pass the message first and the title second.
     */
    public void showErrorDialog(String message, String title) {
        JOptionPane.showMessageDialog(getParentAWTWindow(), message, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Offers both filters, the first one chosen; null when the user cancels.
     */
    public File openFileChooser(String title, FileFilter fileFilter, FileFilter fileFilter2) {
        // Opens in the last file path from configuration when one is set, otherwise in the default
        // directory.
        JFileChooser chooser = (null != Config.Instance().getLastFilePath())
                ? new JFileChooser(Config.Instance().getLastFilePath())
                : new JFileChooser();
        chooser.setDialogTitle(title);
        // The second filter is added first, then the first filter is added and made current.
        chooser.addChoosableFileFilter(fileFilter2);
        chooser.addChoosableFileFilter(fileFilter);
        chooser.setFileFilter(fileFilter);
        if (chooser.showOpenDialog(getParentAWTWindow()) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    /**
     * Runs the work on its own thread behind a modal message dialog that closes when the work is
     * done; closing the dialog first returns at once while the work goes on.
     */
    public void showSimpleLoadingDialog(String message, Runnable work) {
        // The dialog is application-modal, so setVisible blocks until it closes. The message is
        // wrapped in an HTML body 300 pixels wide so the label wraps long text.
        final JDialog dialog = new JDialog(getParentAWTWindow(), "Loading", Dialog.ModalityType.APPLICATION_MODAL);
        dialog.getContentPane().add(new JLabel("<html><body style='width: 300px'>" + message + "</body></html>"));
        dialog.pack();
        dialog.setLocationRelativeTo(getParentAWTWindow());
        Thread worker = new Thread(() -> {
            try {
                work.run();
            } finally {
                // Dispose is queued in finally, so the dialog also closes when the work throws.
                SwingUtilities.invokeLater(dialog::dispose);
            }
        }, "Editor loading");
        worker.start();
        dialog.setVisible(true);
    }

    /**
     * Moves the component's bounds to its on-screen location and tests the pointer against them;
     * for a 200 by 100 component at screen (50, 50), a pointer at (120, 80) is inside. The
     * component must be showing for getLocationOnScreen to work.
     */
    public static boolean isMouseWithinComponent(Component c) {
        Point mousePos = MouseInfo.getPointerInfo().getLocation();
        Rectangle bounds = c.getBounds();
        bounds.setLocation(c.getLocationOnScreen());
        return bounds.contains(mousePos);
    }

    /**
     * The free-editing dialog opens only when the given pane is not already open, so repeated
     * calls do not stack dialogs.
     */
    public void checkFreeEditingAllowed(OptionPane freeEditablePane) throws HeadlessException {
        if (!freeEditablePane.isOpen()) {
          HelperDialogs.showFreeEditingDialog(this.getParentAWTWindow(), this.isFreeEditable(), freeEditablePane);
        }
    }

    @Override
    public boolean checkIfUserEditable(Selectable selectable) {
        if (selectable instanceof Thing2D) {
            return canSelectThisThing2D((Thing2D) selectable);
        }
        return false;
    }

    @Override
    public Window getParentAwtWindow() {
        return SwingUtilities.getWindowAncestor(this);
    }

    @Override
    public IModeBar getModeBar() {
        return sketchBar;
    }

    @Override
    public IMenuBar getMenuBar() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public EditorSketchModeManager getModeManager() {
        return sketchManager;
    }

    @Override
    public Viewer3DParent getViewer3DParent() {
        return null;
    }

    @Override
    public Camera getCamera() {
        return null;
    }

    public JFrame getMainFrame() {
        return (JFrame) SwingUtilities.getWindowAncestor(this);
    }

    public TouchableZone getMainTouchZone() {
        // A new wrapper is made on each call, labelled with this editor's string form.
        return new ComponentZoneWrapper(this, "Editor2D - " + toString());
    }

    public boolean hasTouchableZone(TouchableZone zone) {
        // Matches only component wrappers whose component is found among this editor's components.
        if (zone instanceof ComponentZoneWrapper) {
            return AWTUtils.getAllComponents(this).contains(((ComponentZoneWrapper) zone).getComponent());
        } else {
            return false;
        }

    }


    /**
     * Assembles an editor from the parts asked for, through the same director as the editor
     * builders; a part not asked for is left off. A canvas is needed.
     */
    public static class Builder {
        private final Editor editor;
        private EditorMenuBarBuilder menuBarBuilder;
        private CanvasBuilder canvasBuilder;
        private EditorToolBarBuilder toolBarBuilder;
        private EditorSketchBar.Builder sketchBarBuilder;
        /**
         * Both flags default to false, so the status and context bars are left off unless asked
         * for.
         */
        private boolean statusBar;
        private boolean contextBar;

        public Builder(Editor editor) {
            this.editor = editor;
        }

        public Builder withMenuBar(EditorMenuBarBuilder menuBarBuilder) {
            this.menuBarBuilder = menuBarBuilder;
            return this;
        }

        public Builder withCanvas(CanvasBuilder canvasBuilder) {
            this.canvasBuilder = canvasBuilder;
            return this;
        }

        public Builder withToolBarBuilder(EditorToolBarBuilder toolBarBuilder) {
            this.toolBarBuilder = toolBarBuilder;
            return this;
        }

        public Builder withSketchBarBuilder(EditorSketchBar.Builder sketchBarBuilder) {
            this.sketchBarBuilder = sketchBarBuilder;
            return this;
        }

        public Builder withStatusBar(boolean statusBar) {
            this.statusBar = statusBar;
            return this;
        }

        public Builder withContextBar(boolean contextBar) {
            this.contextBar = contextBar;
            return this;
        }

        /**
         * Wraps the editor in an anonymous builder whose part methods return null for parts not
         * asked for, then lets the director assemble them onto the editor.
         */
        public Editor build() {
            new Editor2DDirector(new Editor2DBuilder(editor) {
                @Override
                public EditorMenuBar buildMenuBar() {
                    // The menu bar is built through its director only when a builder was given.
                    return (null == menuBarBuilder) ? null : new EditorMenuBarDirector().makeMenuBar(menuBarBuilder);
                }

                @Override
                public Canvas buildCanvas() {
                    // The canvas shares the editor's selection, as in the editor builders.
                    canvasBuilder.getCanvas().setSelectionManager(editor.getSelectionManager());
                    CanvasDirector canvasDirector = new CanvasDirector(canvasBuilder);
                    canvasDirector.makeCanvas();
                    return canvasDirector.getCanvas();
                }

                @Override
                public EditorSketchBar buildSketchBar() {
                    return (null == sketchBarBuilder) ? null : sketchBarBuilder.build();
                }

                @Override
                public EditorToolBar buildToolBar() {
                    if (null == toolBarBuilder) {
                        return null;
                    }
                    EditorToolBarDirector toolBarDirector = new EditorToolBarDirector(toolBarBuilder);
                    toolBarDirector.makeToolBar(editor);
                    return toolBarDirector.getToolBar();
                }

                @Override
                public EditorStatusBar buildStatusBar() {
                    // When asked for, the status and context bars use the base builder's default
                    // construction.
                    return statusBar ? super.buildStatusBar() : null;
                }

                @Override
                public EditorContextBar buildContextBar() {
                    return contextBar ? super.buildContextBar() : null;
                }

                @Override
                public Editor getEditor() {
                    return editor;
                }
            }).makeEditor();
            // Returns the same editor passed to the constructor, now assembled.
            return editor;
        }
    }
}
