/*
 * Groups dimensioned views by the ThingConfiguration each view produces, so callers can select
 * views of fully bent, unbent or specific flattened states. When a view is added, it is filed
 * under the configuration computed with show-everything draw options. Display names stay unique
 * across the whole container because an addition whose name is already present is refused. The
 * lookup and filter methods walk the map and gather views into fresh lists in hash map order, not
 * insertion order. Copying deep-copies each view and re-adds it, so the copy rebuilds its own
 * grouping.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.things.Thing;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DimensionedViewContainer {

    /**
     * Views whose configurations are equal share one list; the key is fixed at add time and is not
     * recomputed if a view later changes.
     */
    private final Map<ThingConfiguration, List<IsDimensionedView>> dimViews = new HashMap<>();


    public DimensionedViewContainer() {

    }

    public DimensionedViewContainer(DimensionedViewContainer other) {
        // Goes through addDimensionedView, so the name check also applies to the copied views.
        this.syncWith(other);
    }

    public DimensionedViewContainer copy() {
        return new DimensionedViewContainer(this);
    }

    private void syncWith(DimensionedViewContainer other) {
        other.getAllViews().forEach(dimensionedView -> addDimensionedView(dimensionedView.copy()));
    }

    public boolean addDimensionedView(IsDimensionedView dimView) {
        if (canAdd(dimView)) {
            // Uses show-everything draw options so the key does not depend on the caller's current
            // layer settings; the cast assumes every view is also a Thing.
            ThingConfiguration configuration = ((Thing) dimView).createConfiguration(dimView.getSolidsToNotDraw(LayerDrawOptions.getShowEverythingDrawOptions()));
            List<IsDimensionedView> dimViewsForConf = dimViews.get(configuration);
            // The first view for a configuration creates its list.
            if (null == dimViewsForConf) {
                dimViewsForConf = new ArrayList<>();
                dimViews.put(configuration, dimViewsForConf);
            }
            dimViewsForConf.add(dimView);
            return true;
        }
        // Returned for a null view or a duplicate name, with nothing stored.
        return false;
    }

    private boolean canAdd(IsDimensionedView viewToAdd) {
        // The name check scans every stored view, so each add costs time linear in the container
        // size.
        return viewToAdd != null && !hasViewByName(viewToAdd.getDisplayName());
    }


    public void remove(IsDimensionedView dimView) {

    }

    public boolean hasViewByName(String viewName) {
        // Builds the full list through getAllViews on each call, and uses exact, case-sensitive
        // name equality.
        for (IsDimensionedView dimensionedView : getAllViews()) {

            if (dimensionedView.getDisplayName().equals(viewName)) {
                return true;
            }
        }
        return false;
    }

    public List<IsDimensionedView> getAllViews() {
        List<IsDimensionedView> allViews = new ArrayList<>();
        // A new list each call, so callers may modify it without affecting the container.
        dimViews.forEach((config, views) -> allViews.addAll(views));
        return  allViews;
    }

    public List<IsDimensionedView> getUnBentDimensionedViews(List<String> dndItems) {

        List<IsDimensionedView> unBentViews = new ArrayList<>();
        dimViews.forEach((config, views) -> {
            // Both conditions must hold: the configuration's features match the given items
            // exactly and it still has unbent features.
            if(ThingConfiguration.hasExactlyDndItemFeatures(config, dndItems) && ThingConfiguration.hasUnBentFeatures(config)) {
                unBentViews.addAll(views);
            }
        });
        return unBentViews;
    }

    /**
     * Selects configurations without unbent features.
     */
    public List<IsDimensionedView> getFullyBentDimensionedViews() {

        List<IsDimensionedView> fullyBentViews = new ArrayList<>();
        dimViews.forEach((config, views) -> {
            // The complement of the unbent filter below, so these two getters split the stored
            // views between them.
            if (!ThingConfiguration.hasUnBentFeatures(config)) {
                fullyBentViews.addAll(views);
            }
        });
        return fullyBentViews;
    }

    public List<IsDimensionedView> getUnBentDimensionedViews() {

        List<IsDimensionedView> unBentViews = new ArrayList<>();
        dimViews.forEach((config, views) -> {
            if (ThingConfiguration.hasUnBentFeatures(config)) {
                unBentViews.addAll(views);
            }
        });
        return unBentViews;
    }

    public Map<ThingConfiguration, List<IsDimensionedView>> getDimViews() {
        // The live map itself is returned, so edits through it bypass the duplicate-name check.
        return dimViews;
    }
}
