package com.melrivel.viewer3D.modular.editor.actionevents;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer.ICanvas;
import com.melrivel.viewer.IEditor;
import com.melrivel.viewer.IHover;
import com.melrivel.viewer.IModeManager;
import com.melrivel.viewer.ISelectionManager;
import com.melrivel.viewer.events.EventRouter;
import com.melrivel.viewer3D.modular.Viewer3DParent;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.Optional;

/**
 * The base class for all events in this software package related to actions
 * performed on/in specific Editor3Ds.
 *
 */
public class DesignerActionEvent<EventSource extends EventObject> extends ActionEvent {

    /**
     * These references are copied from the editor when the event is built, so later swaps on the
     * editor do not show here.
     */
    private final ICanvas canvas;
    private final ISelectionManager selectionManager;
    private final IModeManager modeManager;
    private final IHover hover;
    private final EventRouter eventRouter;
    private final Viewer3DParent viewer3DParent;
    /**
     * The only mutable field; it starts false and changes only through setResetAction.
     */
    private boolean resetAction;

    private final Optional<EventSource> sourceEvent;

    /**
     * For events with no underlying event; getSourceEvent then returns an empty Optional.
     */
    public DesignerActionEvent(IEditor sourcePublisher) {
        // The ID is always 1 and the command string is always empty; listeners tell events apart
        // by subclass.
        super(sourcePublisher, 1, "");
        this.canvas = sourcePublisher.getCanvas();
        this.selectionManager = sourcePublisher.getSelectionManager();
        this.hover = sourcePublisher.getHover();
        this.modeManager = sourcePublisher.getModeManager();
        this.eventRouter = sourcePublisher.getEventRouter();
        this.viewer3DParent = sourcePublisher.getViewer3DParent();
        // Sets the source again directly so that getSource returns the editor.
        this.source = sourcePublisher;
        this.resetAction = false;
        this.sourceEvent = Optional.empty();
    }

    /**
     * Constructs a new DesignerActionEvent.
     * @param sourcePublisher The editor from which the event originated.
     * @param sourceEvent The event that caused the generation of this event.
     */
    public DesignerActionEvent(IEditor sourcePublisher, EventSource sourceEvent) {
        super(sourcePublisher, 1, "");
        this.canvas = sourcePublisher.getCanvas();
        this.selectionManager = sourcePublisher.getSelectionManager();
        this.hover = sourcePublisher.getHover();
        this.modeManager = sourcePublisher.getModeManager();
        this.eventRouter = sourcePublisher.getEventRouter();
        this.viewer3DParent = sourcePublisher.getViewer3DParent();
        this.source = sourcePublisher;
        this.resetAction = false;
        // A null source event turns into an empty Optional, so callers never get a null from
        // getSourceEvent.
        this.sourceEvent = Optional.ofNullable(sourceEvent);
    }

    /**
     * Informs the receiving listeners of this event if the originating action
     * constitutes a resetting of the state of the editor to some default or
     * neutral state.
     * @return Whether or not this event is the result of a reset action.
     */
    public boolean isResetAction() {
        return this.resetAction;
    }

    /**
     * Sets whether or not this event constitutes a reset action.
     * @param resetAction Whether or not this event is the result of a reset action.
     * @return This object for "chaining".
     */
    public DesignerActionEvent setResetAction(boolean resetAction) {
        this.resetAction = resetAction;
        return this;
    }

    public ICanvas getCanvas() {
        return this.canvas;
    }

    public ISelectionManager getSelectionManager() {
        return this.selectionManager;
    }

    public IHover getHover() {
        return this.hover;
    }

    public IModeManager getModeManager() {
        return this.modeManager;
    }

    public EventRouter getEventRouter()
    {
        return this.eventRouter;
    }

    public Viewer3DParent getViewer3DParent()
    {
        return this.viewer3DParent;
    }

    /**
     * Gives access to the event (if available) which caused the generation of
     * an event.
     * @return The {@code Optional} event source.
     */
    public Optional<EventSource> getSourceEvent() {
        return sourceEvent;
    }

    @Override
    public IEditor getSource() {
        // The cast holds because both constructors only accept an IEditor as the source.
        return (IEditor) super.getSource();
    }

    /**
     * Convenience method to fetch the top {@code Thing3D} being rendered.
     * @return The {@code Thing3D} currently being rendered as an {@code
     * Optional}.
     */
    public Optional<Thing3D> getTopThing3d() {
        // Gives empty when nothing is rendered or the rendered thing is not a Thing3D.
        return this.getCanvas()
                .getRenderer()
                .getThingToRender()
                .filter(Thing3D.class::isInstance)
                .map(thing3d -> (Thing3D) thing3d);
    }

    /**
     * Convenience method to fetch face being hovered over.
     * @return The {@code ThickFace} being hovered over.
     */
    public Optional<ThickFace> getHoverFace() {
        // Gives empty when nothing is hovered or the hovered thing is not a ThickFace.
        return this.getHover()
                .getHoverThing()
                .filter(ThickFace.class::isInstance)
                .map(ThickFace.class::cast);
    }
}
