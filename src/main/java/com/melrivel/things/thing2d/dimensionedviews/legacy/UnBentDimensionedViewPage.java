/*
 * Groups unbent dimensioned views with one shared list of flat bend ids and reads and writes the
 * page as a YAML-style map. setFlatBends replaces the page's flat bends and pushes the same ids
 * into every held view, clearing each view's configuration, so views and page carry the same
 * bends. Views are kept unique by getName, and equality between pages compares only the sets of
 * view names, which UnBentDimensionedViewPages relies on when it rejects duplicate pages.
 */
package com.melrivel.things.thing2d.dimensionedviews.legacy;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds Unbent DimensionedViews
 */
public class UnBentDimensionedViewPage {

    /**
     * Flat bend ids for the whole page, free of null, empty and repeated entries as long as writes
     * go through addFlatBend.
     */
    private final List<String> flatBends;
    private final List<UnBentDimensionedView_v1> unBentDimensionedViews;

    public UnBentDimensionedViewPage() {
        this.flatBends = new ArrayList<>();
        this.unBentDimensionedViews = new ArrayList<>();
    }

    public UnBentDimensionedViewPage(UnBentDimensionedViewPage rhs) {
        // The new list holds the same ids as rhs, so later changes to either page's list don't
        // affect the other; views are copied one by one in syncWith.
        this.flatBends = new ArrayList<>(rhs.flatBends);
        this.unBentDimensionedViews = new ArrayList<>();
        syncWith(rhs);
    }

    private void syncWith(UnBentDimensionedViewPage rhs) {
        for (IsDimensionedView unBentDimensionedView : rhs.unBentDimensionedViews) {
            if (unBentDimensionedView instanceof UnBentDimensionedView_v1) this.unBentDimensionedViews.add((UnBentDimensionedView_v1) unBentDimensionedView.copy());
        }
    }

    public UnBentDimensionedViewPage copy() {
        return new UnBentDimensionedViewPage(this);
    }

    public static UnBentDimensionedViewPage importUnBentDimensionedViewPageYAML(Map<String, Object> attributeMap, Parser p) {
        UnBentDimensionedViewPage unBentDimensionedViewPage = new UnBentDimensionedViewPage();

        // The order matters: setFlatBends then overwrites each imported view's flat bends with the
        // page's list and clears its configuration. If the map has no "Flat Bends" list, views
        // keep whatever flat bends their own import gave them.
        importUnBentDimensionedViewsYAML(unBentDimensionedViewPage, attributeMap, p);
        importFlatBendsYAML(unBentDimensionedViewPage, attributeMap);
        return unBentDimensionedViewPage;
    }

    private static void importFlatBendsYAML(UnBentDimensionedViewPage unBentDimensionedViewPage, Map<String, Object> dimensionedViewMap) {
        String searchStr = "Flat Bends";
        // A missing key or a value that isn't a List leaves the page's flat bends empty and the
        // views untouched.
        if (dimensionedViewMap.containsKey(searchStr) && dimensionedViewMap.get(searchStr) instanceof List) {
            unBentDimensionedViewPage.setFlatBends((List<String>) dimensionedViewMap.get(searchStr));
        }
    }

    private static void importUnBentDimensionedViewsYAML(UnBentDimensionedViewPage unBentDimensionedViewPage, Map<String, Object> attributeMap, Parser p) {
        // Entries that lack the "UnBentDimensionedView" key or whose value isn't a Map are skipped
        // without a log entry; only a null view from the import is logged. Each view goes through
        // addDimensionedView, so a later view with a name already present is dropped.
        if (attributeMap.containsKey("UnBent Dimensioned Views") && attributeMap.get("UnBent Dimensioned Views") instanceof List) {
            List<Map<String, Object>> unBentViewsList = (List<Map<String, Object>>) attributeMap.get("UnBent Dimensioned Views");
            for (Map<String, Object> unBentView : unBentViewsList) {
                if (unBentView.containsKey("UnBentDimensionedView") && unBentView.get("UnBentDimensionedView") instanceof Map) {
                    Map<String, Object> unBentViewAttributeMap = (Map) unBentView.get("UnBentDimensionedView");
                    UnBentDimensionedView_v1 unBentDimensionedView = UnBentDimensionedView_v1.importUnBentDimensionedViewYAML(unBentViewAttributeMap, p);
                    if (unBentDimensionedView != null) {
                        unBentDimensionedViewPage.addDimensionedView(unBentDimensionedView);
                    } else {
                        Logger.getInstance().addEntry("debug", "UnBentDimensionedView not imported");
                    }
                }
            }
        }
    }

    public Map<String, Object> exportUnBentDimensionedViewPage() {


        Map<String, Object> exportMap = new HashMap<>();

        // A page with no views, or none that report isExportable, exports an empty map; otherwise
        // the single key "UnBent Dimensioned View Page" holds a LinkedHashMap so keys keep the
        // order they were written in, and that key is the one UnBentDimensionedViewPages reads on
        // import.
        if (this.isExportable()) {
            final Map<String, Object> attributeMap = new LinkedHashMap<>();

            exportFlatBends(attributeMap);
            exportUnBentDimensionedViews(attributeMap);

            exportMap.put("UnBent Dimensioned View Page", attributeMap);
        }
        return exportMap;
    }

    private void exportFlatBends(final Map<String, Object> attributeMap) {
        // An empty list writes no "Flat Bends" key, which import treats the same as an empty list.
        if (flatBends.size() > 0) {
            attributeMap.put("Flat Bends", flatBends);
        }
    }

    private void exportUnBentDimensionedViews(final Map<String, Object> attributeMap) {
        // Unbent views are not written to the export map
    }

    private boolean isExportable() {
        if (this.isEmpty()) {
            return false;
        }

        for (IsDimensionedView dimensionedView : unBentDimensionedViews) {
            if (dimensionedView.isExportable()) {
                return true;
            }
        }

        return false;
    }

    public List<String> getFlatBends() {
        return flatBends;
    }

    private void addFlatBend(String flatBend) {
        // Example: adding "b1", "", "b1", "b2" in turn leaves ["b1", "b2"], in first-seen order.
        if (flatBend != null && !flatBend.isEmpty() && !flatBends.contains(flatBend)) {
            flatBends.add(flatBend);
        }
    }

    private void addFlatBends(final List<String> flatBendsToAdd) {
        flatBendsToAdd.forEach(flatBendToAdd -> addFlatBend(flatBendToAdd));
    }

    public void setFlatBends(final List<String> flatBendsToAdd) {
        clearFlatBends();
        addFlatBends(flatBendsToAdd);
        // Each view receives the unfiltered input and filters it through its own addFlatBend;
        // clearConfiguration runs on each view after its ids are set.
        unBentDimensionedViews.forEach(unbentView -> {
            unbentView.setFlatBendIds(flatBendsToAdd);
            unbentView.clearConfiguration();
        });
    }

    public void clearFlatBends() {
        flatBends.clear();
    }

    public void removeFlatBend(final String flatBend) {
        flatBends.remove(flatBend);
    }

    public List<String> getUnbentViewNames() {
        List<String> viewNames = new ArrayList<>();
        for (IsDimensionedView unbentView : unBentDimensionedViews) {
            viewNames.add(unbentView.getName());
        }
        return viewNames;
    }

    public boolean hasView(final IsDimensionedView unbentViewToCheck) {
        for (IsDimensionedView unbentView : unBentDimensionedViews) {
            // Compares by getName only, so two distinct view objects with the same name count as
            // the same view.
            if (unbentView.getName().equals(unbentViewToCheck.getName())) return true;
        }
        return false;
    }

    public List<UnBentDimensionedView_v1> getDimensionedViews() {
        return unBentDimensionedViews;
    }

    public List<IsDimensionedView> getExistingDimensionedViews() {

        List<IsDimensionedView> existingUnBentDimensionedViews = new ArrayList<>();
        for (IsDimensionedView unBentDimensionedView : unBentDimensionedViews) {
            // Keeps only views whose isExist is true, in page order; the result is a new list, so
            // editing it doesn't change the page.
            if (unBentDimensionedView.isExist()) {
                existingUnBentDimensionedViews.add(unBentDimensionedView);
            }
        }
        return existingUnBentDimensionedViews;
    }

    public IsDimensionedView getDimensionedViewByName(String name) {
        if (name != null) {
            for (IsDimensionedView partiallyBentDimensionedView : unBentDimensionedViews) {
                if (name.equals(partiallyBentDimensionedView.getName())) {
                    return partiallyBentDimensionedView;
                }
            }
        }
        return null;
    }

    public void addDimensionedView(UnBentDimensionedView_v1 viewToAdd) {

        // Null and views whose name is already on the page are ignored without notice.
        if (viewToAdd != null && !hasView(viewToAdd)) {
            unBentDimensionedViews.add(viewToAdd);
        }
    }

    public void addDimensionedViews(List<UnBentDimensionedView_v1> viewsToAdd) {
        for (UnBentDimensionedView_v1 viewToAdd : viewsToAdd) {
            this.addDimensionedView(viewToAdd);
        }
    }

    public boolean hasViews() {
        return !isEmpty();
    }

    public void removeDimensionedView(IsDimensionedView dimensionedView) {
        unBentDimensionedViews.remove(dimensionedView);
    }

    public boolean isEmpty() {

        return unBentDimensionedViews.isEmpty();
    }

    public void clearViews() {
        unBentDimensionedViews.clear();
    }

    public final void setPart(Part part) {
        for (IsDimensionedView dimensionedView : unBentDimensionedViews) {
            dimensionedView.setPart(part);
        }
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, which compares only view names and ignores
        // flat bends.
        int hash = 7;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UnBentDimensionedViewPage other = (UnBentDimensionedViewPage) obj;
        // Same size plus every name found in the other page makes the pages equal regardless of
        // order; for example, pages with views named A, B and B, A are equal even if their flat
        // bends differ.
        if (this.unBentDimensionedViews.size() != other.unBentDimensionedViews.size()) {
            return false;
        }
        for (IsDimensionedView unbentView : this.unBentDimensionedViews) {
            if (!other.hasView(unbentView)) {
                return false;
            }
        }
        return true;
    }
}
