/*
 * Keeps an ordered collection of dimensioned views in which no view appears twice and no two views
 * share a display name, and moves that collection to and from YAML-style maps. Insertions through
 * this class, including the deep copy made by the copy constructor, go through addDimensionedView
 * and its canAdd check. Import is static and returns a plain list built from DimensionedView_v1
 * entries rather than filling an instance. Export walks the held views and turns each
 * DimensionedView into a map through an exporter obtained from Guicer.
 */
package com.melrivel.things.thing2d.dimensionedviews.legacy;

import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.IYamlMapCreator;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds Fully Bent DimensionedViews
 */
@Deprecated
public class FullyBentDimensionedViews {

    /**
     * Keeps insertion order; getDimensionedViews hands out this list itself, so changes made
     * through it skip canAdd.
     */
    final private List<IsDimensionedView> fullyDimensionedViews;

    public FullyBentDimensionedViews() {
        this.fullyDimensionedViews = new ArrayList<>();
    }

    public FullyBentDimensionedViews(FullyBentDimensionedViews rhs) {
        this.fullyDimensionedViews = new ArrayList<>();
        syncWith(rhs);
    }

    /**
     * Each view is copied with its own copy() and then added through addDimensionedView, so a copy
     * whose display name clashes with one already added is dropped rather than held twice.
     */
    private void syncWith(FullyBentDimensionedViews rhs) {
        for (IsDimensionedView dimensionedView : rhs.fullyDimensionedViews) {
            this.addDimensionedView(dimensionedView.copy());
        }
    }

    public FullyBentDimensionedViews copy() {
        return new FullyBentDimensionedViews(this);
    }

    public static List<IsDimensionedView> importDimensionedViewManagerYAML(List<Map<String, Object>> fullyDimensionedViewsList, Parser p) {

        List<IsDimensionedView> fullyDimensionedViews = new ArrayList<>();
        // An empty input yields an empty list; entries without a "DimensionedView" key are only
        // logged at debug level, and a null result from DimensionedView_v1 is skipped without a
        // log entry.
        if (!fullyDimensionedViewsList.isEmpty()) {
            for (Map<String, Object> dimensionedViewMap : fullyDimensionedViewsList) {
                if (dimensionedViewMap.containsKey("DimensionedView")) {
                    IsDimensionedView dimensionedView = DimensionedView_v1.importDimensionedViewYAML((Map<String, Object>) dimensionedViewMap.get("DimensionedView"), p);
                    if (dimensionedView != null) {
                        fullyDimensionedViews.add(dimensionedView);
                    }
                } else {
                    Logger.getInstance().addEntry("debug", "DimensionedView not imported");
                }
            }
        }

        return fullyDimensionedViews;
    }

    public List<Map<String, ? extends Object>> exportFullyDimensionedViews() {

        List<Map<String, ? extends Object>> dimensionedViewList = new ArrayList();


        // Nothing is exported unless at least one held view reports isExportable; once one does,
        // every held view that is a DimensionedView is mapped whatever its own flag, and views of
        // other types are left out.
        if (this.isExportable()) {
            final IYamlMapCreator exporter = Guicer.make(IYamlMapCreator.class);
            fullyDimensionedViews
                    .stream()
                    .filter(DimensionedView.class::isInstance)
                    .map(DimensionedView.class::cast)
                    .map(exporter::createYamlMap)
                    .forEach(dimensionedViewList::add);
        }

        return dimensionedViewList;
    }

    private boolean isExportable() {
        if (this.isEmpty()) {
            return false;
        }

        for (IsDimensionedView dimensionedView : fullyDimensionedViews) {
            if (dimensionedView.isExportable()) {
                return true;
            }
        }

        return false;
    }

    public List<IsDimensionedView> getDimensionedViews() {
        return fullyDimensionedViews;
    }

    /**
     * Matches on getName, not on the display name used by canAdd and hasViewByName; a null name or
     * no match returns null.
     */
    public IsDimensionedView getDimensionedViewByName(String name) {
        if (name != null) {
            for (IsDimensionedView dimensionedView : fullyDimensionedViews) {
                if (name.equals(dimensionedView.getName())) {
                    return dimensionedView;
                }
            }
        }
        return null;
    }

    public boolean addDimensionedView(IsDimensionedView viewToAdd) {
        boolean wasAdded = false;
        if (this.canAdd(viewToAdd)) {
            fullyDimensionedViews.add(viewToAdd);
            wasAdded = true;
        }

        return wasAdded;
    }

    private boolean canAdd(IsDimensionedView viewToAdd) {
        // Rejects null, a view already in the list by equals, and any view whose display name is
        // already taken; for example, adding a second view with display name "Front" returns false
        // and leaves the list unchanged.
        return (viewToAdd != null && !fullyDimensionedViews.contains(viewToAdd) && !this.hasViewByName(viewToAdd.getDisplayName()));
    }

    public boolean addDimensionedViews(List<IsDimensionedView> viewsToAdd) {
        // Returns true if at least one view was added, so an empty list or a list whose views are
        // all rejected gives false.
        boolean wasAdded = false;
        for (IsDimensionedView viewToAdd : viewsToAdd) {
            if (this.addDimensionedView(viewToAdd)) {
                wasAdded = true;
            }
        }
        return wasAdded;
    }

    public void removeDimensionedView(IsDimensionedView dimensionedView) {
        fullyDimensionedViews.remove(dimensionedView);
    }

    public void removeDimensionedViews(List<? extends IsDimensionedView> dimensionedViews) {
        for (IsDimensionedView dimensionedView : dimensionedViews) {
            removeDimensionedView(dimensionedView);
        }
    }

    public boolean hasViews() {
        return !isEmpty();
    }

    public boolean hasViewByName(String viewName) {
        for (IsDimensionedView dimensionedView : fullyDimensionedViews) {
            if (dimensionedView.getDisplayName().equals(viewName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return fullyDimensionedViews.isEmpty();
    }

    public void clearViews() {
        fullyDimensionedViews.clear();
    }
}
