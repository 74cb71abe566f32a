package com.melrivel.utils.viewgenerators;

import com.melrivel.space.Point3D;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages 2D views with convenience methods to help pull them individually
 * or collectively.
 */
public class ListOfView2Ds {

    private final Map<ViewState, List<View2D>> views;

    public ListOfView2Ds() {
        // LinkedHashMap keeps ViewStates in insertion order, so searches give back the first
        // matching view as added.
        this.views = new LinkedHashMap<>();
    }

    public Map<ViewState, List<View2D>> getViews() {
        return views;
    }

    /**
     * A missing state yields a new empty list that is not stored; adding to it does not change
     * this object.
     */
    public List<View2D> getView2Ds(final ViewState viewState) {
        if (views.containsKey(viewState)) {
            // The stored list is returned directly, so changes made through it are seen here.
            return views.get(viewState);
        }

        return new ArrayList<>();
    }

    public void addView2D(final View2D view, final ViewState viewState) {
        // Null views are dropped silently; duplicates are kept.
        if (view != null) {
            if (!views.containsKey(viewState)) {
                views.put(viewState, new ArrayList<>());
            }

            views.get(viewState).add(view);
        }
    }

    /**
     * Just a get all BufferedImages as views matching ViewState.
     *
     * @param viewState render / projection modes.
     * @return List of BufferedImages matching ViewState.
     */
    public List<BufferedImage> getImages(final ViewState viewState) {
        final List<BufferedImage> images = new ArrayList<>();

        for (final Map.Entry<ViewState, List<View2D>> entry : views.entrySet()) {
            // ViewState has to implement equals consistently, as every lookup here compares keys
            // with it.
            if (viewState.equals(entry.getKey())) {
                for (final View2D view : entry.getValue()) {
                    images.add(view.getView());
                }
            }
        }

        return images;
    }

    /**
     * Gives the first view holding the normal, or null when the state or normal is missing.
     */
    public BufferedImage getImageFor(final Point3D normal,
                                     final ViewState viewState) {
        for (final Map.Entry<ViewState, List<View2D>> entry : views.entrySet()) {
            if (entry.getKey().equals(viewState)) {
                for (final View2D view : entry.getValue()) {
                    if (view.containsNormal(normal)) {
                        return view.getView();
                    }
                }
            }
        }

        return null;
    }

    /**
     * For ViewState equivalent to parameter inputs, return the first
     * BufferedImage available for the given normal Point3D.
     *
     * @param normal Point3D representing viewing normal.
     * @param renderMode RENDER_MODE to find.
     * @param projMode PROJECTION_MODE to find.
     * @return BufferedImage for the parameter inputs.
     */
    public BufferedImage getImageFor(
            final Point3D normal,
            final ViewState.RENDER_MODE renderMode,
            final ViewState.PROJECTION_MODE projMode) {
        return getImageFor(normal, new ViewState(renderMode, projMode));
    }

    /**
     * Confirm that the parameter View2D is in the List for ViewState.
     *
     * @param view View2D to find in views.
     * @param viewState ViewState as filter in search.
     * @return true if found.
     */
    public boolean containsView(final View2D view, final ViewState viewState) {
        boolean containsView = false;

        if (views != null) {
            for (final Map.Entry<ViewState, List<View2D>> entry : views.entrySet()) {
                if (entry.getKey().equals(viewState)) {
                    for (final View2D otherView : entry.getValue()) {
                        // The break only leaves the inner loop; the result is already fixed as
                        // true.
                        if (otherView.equals(view)) {
                            containsView = true;
                            break;
                        }
                    }
                }
            }
        }

        return containsView;
    }

    public boolean isEmpty() {
        // True only when no ViewState was ever added, since addView2D never leaves an empty list
        // under a key.
        return views.isEmpty();
    }

    /**
     * Confirm if a normal is available in list for given ViewState.
     *
     * @param normal Point3D normal requested.
     * @param viewState ViewState to search in.
     * @return true if normal found.
     */
    public boolean containsNormal(final Point3D normal, final ViewState viewState) {
        for (final Map.Entry<ViewState, List<View2D>> entry : views.entrySet()) {
            if (entry.getKey().equals(viewState)) {
                for (final View2D view2D : entry.getValue()) {
                    if (view2D.containsNormal(normal)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
