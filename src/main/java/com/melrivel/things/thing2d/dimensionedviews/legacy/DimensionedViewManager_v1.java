/*
 * Stores dimensioned views in two places: a list of fully bent views and unbent views grouped into
 * pages. buildDimensionedViewManagerOnImport fills both from parsed YAML, which can come in a list
 * layout or a map layout. Combined queries concatenate the fully bent views first and then the
 * unbent views page by page. Removal affects both stores. Reset keeps bitmap children, with their
 * images cleared, and detaches every other child. Part and thing assignments are pushed to every
 * view in both stores.
 */
package com.melrivel.things.thing2d.dimensionedviews.legacy;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedViewManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Deprecated
public class DimensionedViewManager_v1 implements IsDimensionedViewManager {

    /**
     * Store for fully bent views; hasFullyDimensionedViews and isEmpty consult only this store.
     */
    private final FullyBentDimensionedViews fullyBentDimensionedViews;
    /**
     * Store for unbent views grouped into pages; lookups flatten it page by page.
     */
    private final UnBentDimensionedViewPages unBentDimensionedViewsPages;

    public DimensionedViewManager_v1() {
        fullyBentDimensionedViews = new FullyBentDimensionedViews();
        unBentDimensionedViewsPages = new UnBentDimensionedViewPages();
    }

    public DimensionedViewManager_v1(DimensionedViewManager_v1 other) {
        // Each store is duplicated through its own copy().
        this.fullyBentDimensionedViews = other.fullyBentDimensionedViews.copy();
        this.unBentDimensionedViewsPages = other.unBentDimensionedViewsPages.copy();
    }

    @Override
    public DimensionedViewManager_v1 copy() {
        return new DimensionedViewManager_v1(this);
    }

    /**
     * A list value imports only fully bent views, from each entry keyed "DimensionedView". A map
     * value reads "Fully Dimensioned Views" and "UnBent Dimensioned View Pages", and each key is
     * used only when it holds a List. Any other input returns an empty manager.
     */
    public static DimensionedViewManager_v1 buildDimensionedViewManagerOnImport(Map<String, Object> parentMap, Parser p) {
        DimensionedViewManager_v1 dimensionedViewManager = new DimensionedViewManager_v1();
        // does the yaml have a DimensionedViewManager entry?
        if (!parentMap.isEmpty() && (parentMap.containsKey("DimensionedViewManager"))) {
            // if dimensioned view manager is a list, it holds DimensionedView entries
            if (parentMap.get("DimensionedViewManager") instanceof List) {
                List<Map<String, Object>> dimensionedViewList = ((List<Map<String, Object>>) parentMap.get("DimensionedViewManager"));
                for (Map<String, Object> dimensionedViewMap : dimensionedViewList) {
                    if (dimensionedViewMap.containsKey("DimensionedView")) {
                        IsDimensionedView dimensionedView = DimensionedView_v1.importDimensionedViewYAML((Map<String, Object>) dimensionedViewMap.get("DimensionedView"), p);
                        // A null import is skipped without logging; only entries missing the key
                        // are logged.
                        if (dimensionedView != null) {
                            // the dimensioned view is added as a fullyDimensionedView.
                            dimensionedViewManager.addFullyDimensionedView(dimensionedView);
                        }
                    } else {
                        Logger.getInstance().addEntry("debug", "DimensionedView not imported");
                    }
                }

                // if dimensioned view manager is a map:
                // the map value for FullyDimensionedViews is a list of FullyDimensionedViews.
                // the map value for UnBentDimensionedViews is a list of UnBentDimensionedViewPages
            } else if (parentMap.get("DimensionedViewManager") instanceof Map) {
                Map<String, Object> dimensionedViewManagerMap = (Map<String, Object>) parentMap.get("DimensionedViewManager");
                if (dimensionedViewManagerMap.containsKey("Fully Dimensioned Views") && (dimensionedViewManagerMap.get("Fully Dimensioned Views") instanceof List)) {
                    // Both keys may be present, so one map can fill the two stores at once.
                    dimensionedViewManager.addFullyDimensionedViews(FullyBentDimensionedViews.importDimensionedViewManagerYAML((List<Map<String, Object>>) dimensionedViewManagerMap.get("Fully Dimensioned Views"), p));
                }
                if (dimensionedViewManagerMap.containsKey("UnBent Dimensioned View Pages") && (dimensionedViewManagerMap.get("UnBent Dimensioned View Pages") instanceof List)) {
                    List<Map<String, Object>> unBentDimensionedViewPages = (List<Map<String, Object>>) dimensionedViewManagerMap.get("UnBent Dimensioned View Pages");
                    dimensionedViewManager.addUnBentDimensionedViewPages(UnBentDimensionedViewPages.importUnBentDimensionedViewPages(unBentDimensionedViewPages, p));
                }
            }
        }

        return dimensionedViewManager;
    }

    @Override
    public Set<IDParsable> conversionsAfterImport() {
        // The LinkedHashSet drops duplicate conversions and keeps first-seen order, with the fully
        // bent views' conversions before the unbent ones.
        return getDimensionedViews().stream()
                .flatMap(dimensionedView -> dimensionedView.conversionsAfterImport().stream())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public List<IsDimensionedView> getFullyBentDimensionedViews() {
        return fullyBentDimensionedViews.getDimensionedViews();
    }

    public Stream<IsDimensionedView> streamExistingFullyBentDimensionedViews() {
        // Existence is tested per view through isExist.
        return getFullyBentDimensionedViews().stream().filter(dimensionedView -> dimensionedView.isExist());
    }

    @Override
    public List<IsDimensionedView> getExistingFullyBentDimensionedViews() {
        return streamExistingFullyBentDimensionedViews().collect(Collectors.toList());
    }

    @Override
    public Optional<IsDimensionedView> getFullyDimensionedViewByName(String name) {
        // A missing name gives an empty Optional instead of null.
        return Optional.ofNullable(fullyBentDimensionedViews.getDimensionedViewByName(name));
    }

    @Override
    public boolean addFullyDimensionedView(IsDimensionedView viewToAdd) {
        return fullyBentDimensionedViews.addDimensionedView(viewToAdd);
    }

    public boolean addFullyDimensionedViews(List<IsDimensionedView> viewsToAdd) {
        return fullyBentDimensionedViews.addDimensionedViews(viewsToAdd);
    }

    @Override
    public boolean hasFullyDimensionedViews() {
        // Only the fully bent store counts, so a manager holding only unbent pages returns false.
        return !isEmpty();
    }

    public boolean isEmpty() {
        return fullyBentDimensionedViews.isEmpty();
    }

    @Override
    public void resetFullyBentDimensionedViews() {
        resetDimensionedViews(getFullyBentDimensionedViews());
    }

    /**
     * Children are walked from last to first, so if removeFromParent shrinks this same list, the
     * indices not yet visited stay valid.
     */
    private static void resetDimensionedViews(List<? extends IsDimensionedView> dimensionedViews) {
        for (IsDimensionedView dimensionedView : dimensionedViews) {
            List<Thing2D> children = dimensionedView.getChildren();
            int idx = children.size();
            while (--idx >= 0) {
                Thing2D child = children.get(idx);
                if (child instanceof DimensionedViewBitmap_v1) {
                    DimensionedViewBitmap_v1 imageChild = (DimensionedViewBitmap_v1) child;
                    // The bitmap child stays in the tree, but its base and adjusted images are
                    // flushed and cleared.
                    imageChild.clearImages();
                } else {
                    // imageViews are currently our only children to be resurrected.
                    // remove all other children
                    child.removeFromParent();
                }
            }
        }
    }

    @Override
    public void clearFullyDimensionedViews() {
        fullyBentDimensionedViews.clearViews();
    }

    public void removeDimensionedView(DimensionedView_v1 dimensionedView) {
        // The view is removed from both stores because it may be held in either one.
        fullyBentDimensionedViews.removeDimensionedView(dimensionedView);
        unBentDimensionedViewsPages.removeDimensionedView(dimensionedView);
    }

    @Override
    public void removeDimensionedViews(List<IsDimensionedView> dimensionedViews) {
        fullyBentDimensionedViews.removeDimensionedViews(dimensionedViews);
        unBentDimensionedViewsPages.removeDimensionedViews(dimensionedViews);
    }

    @Override
    public boolean addDimensionedView(IsDimensionedView viewAdded) {
        return true;
    }

    // <editor-fold defaultstate="collapsed" desc="*** unBentDimensionedViews ***">
    private List<UnBentDimensionedViewPage> getUnBentDimensionedViewsPages() {
        return unBentDimensionedViewsPages.getUnBentDimensionedViewPages();
    }

    public void addUnBentDimensionedViewPage(UnBentDimensionedViewPage page) {
        unBentDimensionedViewsPages.addPage(page);
    }

    @Override
    public void addUnBentDimensionedViewPages(List<UnBentDimensionedViewPage> pages) {
        // Pages are added one at a time in list order through addUnBentDimensionedViewPage.
        for (UnBentDimensionedViewPage page : pages) {
            addUnBentDimensionedViewPage(page);
        }
    }

    @Override
    public boolean hasUnBentDimensionedViews() {
        return unBentDimensionedViewsPages.hasUnBentViewPages();
    }

    @Override
    public boolean hasNonTemplateUnbentDimensionedViews() {
        // Returns on the first existing unbent view that is not a template; with no unbent views
        // the result is false.
        for (IsDimensionedView unbentView : getExistingUnBentDimensionedViews()) {
            if (!unbentView.getDesignTraits().isTemplate()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasExistingUnBentDimensionedViews() {
        return unBentDimensionedViewsPages.hasExistingUnBentViewPages();
    }

    @Override
    public void resetUnBentDimensionedViews() {
        resetDimensionedViews(getUnBentDimensionedViews());
    }

    public List<IsDimensionedView> getUnBentDimensionedViews() {
        // A fresh list is built on each call, so changing it does not change the pages.
        List<IsDimensionedView> unBentDimensionedViews = new ArrayList<>();
        for (UnBentDimensionedViewPage page : getUnBentDimensionedViewsPages()) {
            unBentDimensionedViews.addAll(page.getDimensionedViews());
        }
        return unBentDimensionedViews;
    }

    public Stream<IsDimensionedView> streamExistingUnBentDimensionedViews() {
        // Existence here is decided by each page's getExistingDimensionedViews, not by a per-view
        // isExist filter.
        return getUnBentDimensionedViewsPages().stream().flatMap(page -> page.getExistingDimensionedViews().stream());
    }

    @Override
    public List<IsDimensionedView> getExistingUnBentDimensionedViews() {
        return streamExistingUnBentDimensionedViews().collect(Collectors.toList());
    }

    // </editor-fold>
    @Override
    public List<IsDimensionedView> getDimensionedViews() {
        // The order is fully bent first, then unbent in page order; for example 2 fully bent views
        // and pages of 1 and 3 views give 6 entries.
        List<IsDimensionedView> dimensionedViews = new ArrayList<>();
        for (IsDimensionedView dimensionedView : getFullyBentDimensionedViews()) {
            dimensionedViews.add(dimensionedView);
        }
        for (IsDimensionedView unBentDimensionedView : getUnBentDimensionedViews()) {
            dimensionedViews.add(unBentDimensionedView);
        }
        return dimensionedViews;
    }

    @Override
    public Stream<IsDimensionedView> streamAllExistingDimensionedViews() {
        // Filters the combined list by isExist, so both groups are tested view by view.
        return getDimensionedViews().stream().filter(dimensionedView -> dimensionedView.isExist());
    }

    @Override
    public List<IsDimensionedView> getAllExistingDimensionedViews() {
        // Same order as getDimensionedViews, but the unbent part comes from each page's own
        // existing-view list.
        List<IsDimensionedView> existingDimensionedViews = new ArrayList<>();
        for (IsDimensionedView dimensionedView : getExistingFullyBentDimensionedViews()) {
            existingDimensionedViews.add(dimensionedView);
        }
        for (IsDimensionedView unBentDimensionedView : getExistingUnBentDimensionedViews()) {
            existingDimensionedViews.add(unBentDimensionedView);
        }
        return existingDimensionedViews;
    }

    @Override
    public boolean hasDimensionedViews() {
        // True when either store has content; an empty fully bent list with unbent pages still
        // gives true.
        return hasFullyDimensionedViews() || hasUnBentDimensionedViews();
    }

    public final void setPart(Part part) {
        // Reaches every view in both stores, including views that do not exist.
        getDimensionedViews().forEach(dimensionedView -> dimensionedView.setPart(part));
    }

    /**
     * ONLY use if setting the part (and all sub thing2D's etc. down the tree) on import. This doesn't affect the actual design of the part's children, parent, and
     * sibblings.
     *
     * @param part
     */
    @Override
    public final void setPartFromImport(Part part) {
        // Applies to views in both stores, fully bent first.
        for (IsDimensionedView dimensionedView : getDimensionedViews()) {
            dimensionedView.setPartFromImport(part);
        }
    }

    @Override
    public void removeDimensionedView(IsDimensionedView dimensionedView) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void addDimensionedViews(List<IsDimensionedView> viewsAdded) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setThingFromImport(Thing3D thing) {
        // Passes the thing to every view in both stores, in the same order as getDimensionedViews.
        getDimensionedViews().forEach(view -> view.setThingFromImport(thing));
    }

    @Override
    public void prepDimensionedViewsForAWI(Thing3D thing) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
