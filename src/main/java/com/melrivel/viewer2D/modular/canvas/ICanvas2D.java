/*
 * Declares what a 2D canvas offers for painting, transform setup, viewport and layer handling,
 * event wiring and draw decorators, on top of the general canvas contract and the grid snap and
 * grid toggle listener contracts. Most members are abstract. The defaults return the graphics
 * context's current transform unchanged, return null or false, or forward setSize(Dimension) to
 * the double overload.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Face;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.ICanvas;
import com.melrivel.viewer.IModeManager;
import com.melrivel.viewer.ISelectionManager;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.events.EventRouter;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.editor.IMouseRouter;
import com.melrivel.viewer2D.modular.editor.listeners.GridSnapChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.GridToggleChangedListener;
import com.melrivel.viewer2D.modular.editor.managers.EditorSketchModeManager;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Set;

/**
 * @brief Interface for 2D canvas.
 */
public interface ICanvas2D extends ICanvas, GridSnapChangedListener, GridToggleChangedListener {
    // -------------------------------
	// Painting
	// -------------------------------
	void draw(Thing2D thing2D);
	/**
	 * The collection overload takes any collection of Thing subtypes.
	 */
	void redraw(Collection<? extends Thing> things);
	void redraw(Thing thing);
	void redraw();
	void drawOtherStuff();

    // -------------------------------
    // Transforms
    // -------------------------------
    void updateRootViewsTransform();
    /**
     * The default applies nothing to g2 and returns the transform it already holds, so a canvas
     * that does not override it draws the thing in the context's current space.
     */
    default AffineTransform transformContextToThingToDraw(Graphics2D g2) {
        return g2.getTransform();
    };
    /**
     * Same default as above: g2 is left unchanged and its current transform is returned.
     */
    default AffineTransform orientContextToThingToDraw(Graphics2D g2) {
        return g2.getTransform();
    }
    /**
     * Also a pass-through; the local variable is only the transform read from g2, returned as is.
     */
    default AffineTransform transformContextToView(Graphics2D g2) {
        AffineTransform oldT = g2.getTransform();
        return oldT;
    }

    // -------------------------------
    // Getters
    // -------------------------------
    Thing2D getThing2DToDraw();
    IModeManager getSketchManager();

    double getWidthDouble();
    double getHeightDouble();

    /**
     * Null unless overridden, so callers must allow for a canvas without a display strategy.
     */
    default DisplayStrategy getDisplayStrategy() {
        return null;
    }

    /**
     * False unless overridden; the default getter does not reflect values passed to
     * setShowingBottom.
     */
    default boolean isShowingBottom() {
        return false;
    }

    /**
     * Null by default, and HingeCanvas also returns null, so callers cannot assume a face
     * transform is present.
     */
    default ToViewCoordinateTransform getFaceTrans() {
        return null;
    }
    Face getFace();
    DisplayManager getDisplayManager();
    /**
     * HingeCanvas returns the thing's local boundary border, or logs an error and returns a 1 by 1
     * rectangle at the origin when there is no thing.
     */
    Rectangle2D getCanvasThing2DToDrawRect();

    /**
     * Implementations may narrow the return type; HingeCanvas returns HingeEditorRootThing by
     * casting its stored root.
     */
    EditorRootThing getEditorRootThing();

    DisplayResolutionManager getResolutionManager();

    GridManager getGridManager();

    double getActualViewportScaleFac();
    double getUnModifiedActualViewportScaleFac();
    CanvasViewport getActualViewport();

    void clearPixelToInchTransform();
    AffineTransform getPixelToInchTransform();
    AffineTransform getFCTAffineTransform();
    void setSketchManager(EditorSketchModeManager sketchManager);

    // -------------------------------
    // Viewport
    // -------------------------------
    CanvasViewport getDesiredViewport();
    void setDesiredViewport(CanvasViewport viewport);

    // -------------------------------
    // Events
    // -------------------------------
    void initEvents(ActionEventNotifier aeNotifier, EventRouter eventRouter, IMouseRouter inputRouter);
    double[] applyFCTAffineTransform(double[] doubles);

    // -------------------------------
    // Layers
    // -------------------------------
    String getCurrentLayer();

    /**
     * Get decorator of a certain type
     *
     * @param decoratorClass Decorator class
     * @param <T> Decorator inheriting from CanvasDecorator
     */
    <T extends CanvasDecorator> T getPostDecoratorByClass(Class<? extends CanvasDecorator> decoratorClass);

    // -------------------------------
    // Painting
    // -------------------------------
    Object getComponent();

    // TODO: Check if needed.
    void setShowingBottom(boolean showingBottom);
    boolean isTemplatesUnlocked();
    void setTemplatesUnlocked(boolean templatesUnlocked);

    // -------------------------------
    // Viewport
    // TODO: Check if needed.
    // -------------------------------
    void makeViewport(Rectangle2D rect);

    // -------------------------------
    // Layers management
    // TODO: Check if needed.
    // -------------------------------
    Set<String> getIgnoredLayers();
    void setCurrentLayer(String layerName);
    void setPadding(double padding);
    /**
     * Forwards to the double overload, so implementors only write that one; an 800 by 600
     * Dimension becomes setSize(800.0, 600.0).
     */
    default void setSize(Dimension d) {
        setSize(d.getWidth(), d.getHeight());
    }
    void setSize(double width, double height);
    /**
     * On a HingeCanvas the root passed here must be a HingeEditorRootThing, because its getter
     * casts the stored root to that type.
     */
    void setEditorRootThing(EditorRootThing rootThing);

    // -------------------------------
    // Painting
    // -------------------------------
    void removePostDrawDecoratorsOfType(Class<? extends CanvasDecorator> decoratorClass);
    void doDraw(Graphics2D g2d);

    // -------------------------------
    // Selection manager
    // TODO: Check if needed.
    // -------------------------------
    SelectionManager getSelectionManager();
    void setSelectionManager(ISelectionManager selectionManager);

    // -------------------------------
    // Display
    // -------------------------------
    void setUseMetalColor(boolean useMetal);
    void setCanvasRotation(double angle);
    void setDisplayStrategy(DisplayStrategy displayStrategy);
    /**
     * HingeCanvas changes the layer setting of its draw options during each draw and restores the
     * saved value at the end.
     */
    void setDrawOptions(LayerDrawOptions lDrawOptions);

    // -------------------------------
    // Draw decorators
    // -------------------------------

    void setGridManager(GridManager gridManager);
    void addPreDrawDecorator(CanvasDecorator cDecorator);
    void addPostDrawDecorator(CanvasDecorator cDecorator);
    void addPostPixelDrawDecorator(CanvasDecorator cDecorator);


    void onResetView();
}
