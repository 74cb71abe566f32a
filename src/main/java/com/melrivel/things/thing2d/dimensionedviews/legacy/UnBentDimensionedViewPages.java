/*
 * Holds a list of unbent view pages, copying them deeply, reading and writing them as a list of
 * maps keyed "UnBent Dimensioned View Page", and removing views across all pages. Each removal
 * pass also drops every page left with no views.
 */
package com.melrivel.things.thing2d.dimensionedviews.legacy;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnBentDimensionedViewPages {

    private final List<UnBentDimensionedViewPage> unBentDimensionedViewPages;

    public UnBentDimensionedViewPages() {
        this.unBentDimensionedViewPages = new ArrayList<>();
    }

    public UnBentDimensionedViewPages(UnBentDimensionedViewPages rhs) {
        this.unBentDimensionedViewPages = new ArrayList<>();
        for (UnBentDimensionedViewPage unBentDimensionedViews : rhs.unBentDimensionedViewPages) {
            this.unBentDimensionedViewPages.add(unBentDimensionedViews.copy());
        }
    }

    public UnBentDimensionedViewPages copy() {
        return new UnBentDimensionedViewPages(this);
    }

    public static List<UnBentDimensionedViewPage> importUnBentDimensionedViewPages(List<Map<String, Object>> unBentPages, Parser p) {
        List<UnBentDimensionedViewPage> pages = new ArrayList<>();
        // Entries without the page key or with a non-Map value are skipped; each match becomes a
        // fresh page through UnBentDimensionedViewPage's import.
        if (unBentPages.isEmpty() == false) {
            for (Map<String, Object> unBentPage : unBentPages) {
                if (unBentPage.containsKey("UnBent Dimensioned View Page") && unBentPage.get("UnBent Dimensioned View Page") instanceof Map) {
                    Map<String, Object> unBentPageAttributeMap = (Map) unBentPage.get("UnBent Dimensioned View Page");
                    pages.add(UnBentDimensionedViewPage.importUnBentDimensionedViewPageYAML(unBentPageAttributeMap, p));
                }
            }
        }
        return pages;
    }

    public List<Map<String, Object>> exportUnBentDimensionedViewPages() {
        List<Map<String, Object>> unBentPages = new ArrayList();
        // One map per page, in list order; a page that isn't exportable still contributes an empty
        // map.
        if (this.hasUnBentViewPages()) {
            for (UnBentDimensionedViewPage unBentDimensionedViewPage : unBentDimensionedViewPages) {
                unBentPages.add(unBentDimensionedViewPage.exportUnBentDimensionedViewPage());
            }
        }
        return unBentPages;
    }

    public List<UnBentDimensionedViewPage> getUnBentDimensionedViewPages() {
        return unBentDimensionedViewPages;
    }

    public void addPage(UnBentDimensionedViewPage page) {
        // contains uses UnBentDimensionedViewPage.equals, so a page whose view names match an
        // existing page's is not added.
        if (page != null && !unBentDimensionedViewPages.contains(page)) {
            unBentDimensionedViewPages.add(page);
        }
    }

    public boolean hasUnBentViewPages() {
        return !unBentDimensionedViewPages.isEmpty();
    }

    public void removeDimensionedView(IsDimensionedView dimensionedView) {
        // Iterating backwards in order to appropriately remove upon removing the last unbent dimensioned view.
        int idx = unBentDimensionedViewPages.size();
        // Walking from the end means removing index idx never shifts pages not yet visited; with
        // pages [P0, P1, P2] and P2 emptied, P2 is removed at index 2 and index 1 still names P1.
        // A page that was already empty is removed too, even if it never held the view.
        while (--idx >= 0) {
            // Remove the dimensioned view
            UnBentDimensionedViewPage viewPage = unBentDimensionedViewPages.get(idx);
            viewPage.removeDimensionedView(dimensionedView);

            // Clean up empty view pages
            if (viewPage.isEmpty()) {
                unBentDimensionedViewPages.remove(idx);
            }
        }
    }

    public void removeDimensionedViews(List<IsDimensionedView> dimensionedViews) {
        for (IsDimensionedView dimensionedView : dimensionedViews) {
            removeDimensionedView(dimensionedView);
        }
    }

    public boolean hasExistingUnBentViewPages() {
        // True as soon as any page has at least one view whose isExist is true.
        for (UnBentDimensionedViewPage unBentDimensionedViewPage : unBentDimensionedViewPages) {
            if (!unBentDimensionedViewPage.getExistingDimensionedViews().isEmpty()) {
                return true;
            }
        }

        return false;
    }
}
