package com.melrivel.viewer3D.modular.editor.actionevents;

import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.viewer.IEditor;

import java.util.List;

/**
 * Describes a change in {@code DimensionedView}s within a specific {@code
 * Editor3D}.
 *
 */
public class DimensionedViewChangedActionEvent extends DesignerActionEvent {

    /**
     * The lists are kept as passed, not copied, so changes the caller makes later show through the
     * getters.
     */
    private final List<IsDimensionedView> viewsSaved;
    private final List<IsDimensionedView> viewsDeleted;
    private final List<IsDimensionedView> viewsModified;

    public DimensionedViewChangedActionEvent(
            IEditor sourcePublisher,
            List<IsDimensionedView> viewsSaved,
            List<IsDimensionedView> viewsDeleted,
            List<IsDimensionedView> viewModified) {
        // Built without an underlying event, so getSourceEvent is always empty for this type.
        super(sourcePublisher);
        this.viewsSaved = viewsSaved;
        this.viewsDeleted = viewsDeleted;
        this.viewsModified = viewModified;
    }

    /**
     * @return A {@code List} of the {@code DimensionedView}s that were saved
     * during the occurence of the event.
     */
    public List<IsDimensionedView> getViewsSaved() {
        return viewsSaved;
    }

    /**
     * @return A {@code List} of the {@code DimensionedView}s that were deleted
     * during the occurence of the event.
     */
    public List<IsDimensionedView> getViewsDeleted() {
        return viewsDeleted;
    }

    /**
     * @return A {@code List} of the {@code DimensionedView}s that were
     * modified during the occurence of the event.
     */
    public List<IsDimensionedView> getViewsModified() {
        return viewsModified;
    }

}
