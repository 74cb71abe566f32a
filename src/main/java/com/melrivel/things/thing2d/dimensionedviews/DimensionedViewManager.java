/*
 * Keeps one ordered list of a Thing3D's dimensioned views and treats a view as unbent when its
 * configuration has unbent features, otherwise as fully bent. Views enter by YAML import (current
 * format or upgraded from v1), by copy, or by generation from DimensionedViewFactory when the
 * thing has bends, and every add goes through addDimensionedView and its duplicate check. Reset
 * paths first drop or trim views, then either generate fully bent views when the list is empty or
 * strip the children of the remaining views. Queries filter the same shared list by existence,
 * template traits, dnd item features and bent state.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.configurations.ThingFeature;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.legacy.DimensionedViewBitmap_v1;
import com.melrivel.things.thing2d.dimensionedviews.legacy.DimensionedViewManager_v1;
import com.melrivel.things.thing2d.dimensionedviews.legacy.DimensionedView_v1;
import com.melrivel.things.thing2d.dimensionedviews.legacy.UnBentDimensionedViewPage;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DimensionedViewManager implements IsDimensionedViewManager {

    // all of the dimensioned views of a thing
    // this list can include both fully bent and unbent dimensioned views
    private final List<IsDimensionedView> dimensionedViews;

    /**
     * Starts with an empty list, which is also what import installs when the source map holds
     * nothing.
     */
    public DimensionedViewManager() {
        this.dimensionedViews = new ArrayList<>();
    }

    /**
     * Builds the list by upgrading the views of a v1 manager against the given thing.
     */
    public DimensionedViewManager(DimensionedViewManager_v1 other, Thing3D thing) {
        this.dimensionedViews = new ArrayList<>();
        this.initDimensionedViews_v1(other, thing);
    }

    /**
     * Copies only the list, so adds and removes on the copy leave the source alone, while the view
     * objects themselves stay shared between both managers.
     */
    public DimensionedViewManager(DimensionedViewManager other) {
        this.dimensionedViews = new ArrayList<>(other.dimensionedViews);
    }

    private void initDimensionedViews_v1(DimensionedViewManager_v1 oldViews, Thing3D thing) {
        // Only DimensionedView_v1 entries are upgraded and other entry types are dropped; each
        // upgraded view goes through addDimensionedView, so one whose display name and flat bends
        // match an earlier upgraded view is not added.
        oldViews.getDimensionedViews().stream()
            .filter(dimView -> dimView instanceof DimensionedView_v1)
            .map(dimView -> DimensionedView.upgradeFromV1((DimensionedView_v1)dimView, thing))
            .forEach(dimView_v1 -> this.addDimensionedView(dimView_v1));
    }

    @Override
    public DimensionedViewManager copy() {
        return new DimensionedViewManager(this);
    }

    /**
     * Always installs a new manager on the thing, and it stays empty when the map is empty or
     * lacks the key. Files below version 9.9 take the v1 path (a 9.5 file is read through
     * DimensionedViewManager_v1). From 9.9 on, a list under the key is read in the current format,
     * and any other value under that key also falls back to v1.
     */
    public static void importDimensionedViewManagerYAML(Thing3D thing, Map<String, Object> parentMap, Parser p) {
        DimensionedViewManager dimensionedViewManager = new DimensionedViewManager();

        if (parentMap.isEmpty() == false) {
            if (thing.getFileVersion() < 9.9) {
                dimensionedViewManager = getDimensionedViewManagerFromOlderVersion(thing, parentMap, p);
            } else {
                if (parentMap.containsKey("DimensionedViewManager")) {
                    if (parentMap.get("DimensionedViewManager") instanceof List) {
                        // Unchecked cast: every element of the list is assumed to be a map of one
                        // view entry.
                        List<Map<String, Object>> dimensionedViewList = (List<Map<String, Object>>) parentMap.get("DimensionedViewManager");

                        for (Map<String, Object> dimensionedViewMap : dimensionedViewList) {
                            if (dimensionedViewMap.containsKey("DimensionedView")) {
                                DimensionedView dimensionedView = DimensionedView.importDimensionedViewYAML(thing, (Map) dimensionedViewMap.get("DimensionedView"), p);
                                // A view the importer returns as null is skipped rather than
                                // added.
                                if (dimensionedView != null) {
                                    dimensionedViewManager.addDimensionedView(dimensionedView);
                                }
                            } else {
                                // Entries without a DimensionedView key are logged at debug level
                                // and skipped, so one bad entry does not stop the rest.
                                Logger.getInstance().addEntry("debug", "DimensionedView not imported");
                            }
                        }
                    } else {
                        dimensionedViewManager = getDimensionedViewManagerFromOlderVersion(thing, parentMap, p);
                    }
                }

            }

        }
        // Replaces whatever manager the thing had, including on the empty-map path.
        thing.setDimensionedViewManager(dimensionedViewManager);
    }

    /**
     * Parses the map as a v1 manager first, then upgrades it through the v1 constructor.
     */
    private static DimensionedViewManager getDimensionedViewManagerFromOlderVersion(Thing3D thing, Map<String, Object> parentMap, Parser p) {
        DimensionedViewManager_v1 dimensionedViewManager_v1 = DimensionedViewManager_v1.buildDimensionedViewManagerOnImport(parentMap, p);
        return new DimensionedViewManager(dimensionedViewManager_v1, thing);
    }

    @Override
    public Set<IDParsable> conversionsAfterImport() {
        // The LinkedHashSet drops duplicates across views while keeping the order in which they
        // were first seen.
        return this.streamDimensionedViews()
            .flatMap(dimensionedView -> dimensionedView.conversionsAfterImport().stream())
            .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public List<IsDimensionedView> getExistingFullyBentDimensionedViews() {
        List<IsDimensionedView> existingDimensionedViews = new ArrayList<>();
        for (IsDimensionedView dimensionedView : this.getFullyBentDimensionedViews()) {
            if (dimensionedView.isExist()) {
                existingDimensionedViews.add(dimensionedView);
            }
        }
        return existingDimensionedViews;
    }

    @Override
    public Optional<IsDimensionedView> getFullyDimensionedViewByName(String name) {
        return this
            .getFullyBentDimensionedViews()
            .stream()
            .filter(dimView -> dimView.getName().equals(name))
            .findFirst();
    }

    @Override
    public boolean hasFullyDimensionedViews() {
        // True as soon as the list holds any view, whether fully bent or unbent.
        return !this.isEmpty();
    }

    public boolean isEmpty() {
        return this.dimensionedViews.isEmpty();
    }

    @Override
    public void resetFullyBentDimensionedViews() {
        resetDimensionedViews(this.getFullyBentDimensionedViews());
    }

    /**
     * Detaches the generated children of each given view, then notifies every affected parent once
     * after all removals are done. Bitmap children are kept in place, and only their images are
     * cleared.
     */
    private static void resetDimensionedViews(List<? extends IsDimensionedView> dimensionedViews) {
        Set<Thing2D> parents = new LinkedHashSet<>();
        for (IsDimensionedView dimensionedView : dimensionedViews) {
            List<Thing2D> children = dimensionedView.getChildren();
            int idx = children.size();
            // Walks backwards so that a child removed from the parent list does not shift the
            // index of children not yet visited.
            while (--idx >= 0) {
                Thing2D child = children.get(idx);
                if (child instanceof DimensionedViewBitmap_v1) {
                    ((DimensionedViewBitmap_v1) child).clearImages();
                } else {
                    child.removeFromParentQuietly().ifPresent(parents::add);
                }
            }
        }
        // Parents are gathered in a set, so a parent shared by several removed children is
        // notified once.
        parents.forEach(Thing2DModifier::onChildrenChanged);
    }

    @Override
    public void clearFullyDimensionedViews() {
        // The fully bent list is a fresh copy, so removing from the main list while iterating it
        // cannot disturb the iteration.
        this.removeDimensionedViews(getFullyBentDimensionedViews());
    }

    @Override
    public void removeDimensionedView(IsDimensionedView dimensionedView) {
        // Removes only the first equal element; a missing view is ignored.
        this.dimensionedViews.remove(dimensionedView);
    }

    @Override
    public void removeDimensionedViews(List<IsDimensionedView> dimensionedViews) {
        dimensionedViews.forEach(this::removeDimensionedView);
    }

    @Override
    public boolean hasUnBentDimensionedViews() {
        return this.dimensionedViews.stream().anyMatch(view -> ThingConfiguration.hasUnBentFeatures(view.getThingConfiguration()));
    }

    @Override
    public boolean hasNonTemplateUnbentDimensionedViews() {
        // Counts only existing, non-template views that have unbent features.
        return this.dimensionedViews.stream()
            .filter(IsDimensionedView::isExist)
            .filter(view -> !view.getDesignTraits().isTemplate())
            .anyMatch(view -> ThingConfiguration.hasUnBentFeatures(view.getThingConfiguration()));
    }

    @Override
    public boolean hasExistingUnBentDimensionedViews() {
        return this.dimensionedViews.stream()
            .filter(IsDimensionedView::isExist)
            .anyMatch(view -> ThingConfiguration.hasUnBentFeatures(view.getThingConfiguration()));
    }

    @Override
    public void resetUnBentDimensionedViews() {
        resetDimensionedViews(getUnBentDimensionedViews());
    }

    @Override
    public List<IsDimensionedView> getExistingUnBentDimensionedViews() {
        return this.getUnBentDimensionedViews()
                .stream()
                .filter(IsDimensionedView::isExist)
                .collect(Collectors.toList());
    }

    @Override
    public List<IsDimensionedView> getDimensionedViews() {
        // Returns the live internal list, so anything a caller adds here skips the canAdd check.
        return this.dimensionedViews;
    }

    @Override
    public Stream<IsDimensionedView> streamDimensionedViews() {
        return this.dimensionedViews.stream();
    }

    @Override
    public Stream<IsDimensionedView> streamAllExistingDimensionedViews() {
        return this
            .getDimensionedViews()
            .stream()
            .filter(IsDimensionedView::isExist);
    }

    @Override
    public boolean hasDimensionedViews() {
        // hasFullyDimensionedViews already covers any non-empty list, so the unbent check only
        // matters when it returns false.
        return this.hasFullyDimensionedViews() || this.hasUnBentDimensionedViews();
    }

    public final void setThing(Thing3D thing) {
        for (IsDimensionedView dimensionedView : this.getDimensionedViews()) {
            dimensionedView.setThing(thing);
        }
    }

    @Override
    public final void setPartFromImport(Part part) {
        // Always throws; this manager cannot be attached to a Part on import.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addDimensionedView(IsDimensionedView dimView) {
        // Returns false for a rejected view, which lets callers such as the import generator tell
        // new views from duplicates.
        if (this.canAdd(dimView)) {
            // canAdd has already confirmed the type, so the cast holds.
            this.dimensionedViews.add((DimensionedView)dimView);
            return true;
        }
        return false;
    }

    private boolean canAdd(IsDimensionedView viewToAdd) {
        if (!(viewToAdd instanceof DimensionedView)) return false;
        // Rejects a view when one with the same display name and the same flat bends is already
        // stored.
        return !this.findMatching(viewToAdd).isPresent();
    }

    /**
     * Both tests must pass: two views named Front with different flat bends do not match, so both
     * can be kept.
     */
    public Optional<IsDimensionedView> findMatching(IsDimensionedView viewToMatchWithAnother) {
        String viewNameToCheck = viewToMatchWithAnother.getDisplayName();
        return this
                .dimensionedViews.stream()
            .filter(
                dimensionedView -> dimensionedView.getDisplayName().equals(viewNameToCheck)
            )
            .filter(view -> DimensionedViewUtils.haveSameFlatBends(viewToMatchWithAnother, view))
            .findFirst();
    }

    public void remove(IsDimensionedView dimView) {
        this.dimensionedViews.remove(dimView);
    }

    public boolean hasViewByName(String viewName) {
        return this.dimensionedViews.stream()
            .anyMatch(dimView -> dimView.getDisplayName().equals(viewName));
    }

    /**
     * Keeps views whose features are exactly the given dnd items and that also have unbent
     * features.
     */
    public List<IsDimensionedView> getUnBentDimensionedViews(List<String> dndItems) {
        return this.dimensionedViews.stream()
            .filter(view -> ThingConfiguration.hasExactlyDndItemFeatures(view.getThingConfiguration(), dndItems))
            .filter(view -> ThingConfiguration.hasUnBentFeatures(view.getThingConfiguration()))
            .collect(Collectors.toList());
    }

    public List<IsDimensionedView> getFullyBentDimensionedViews() {
        return this.dimensionedViews.stream()
            .filter(view -> !ThingConfiguration.hasUnBentFeatures(view.getThingConfiguration()))
            .collect(Collectors.toList());
    }

    /**
     * Same as the filter for unbent views, but keeps only views without unbent features.
     */
    public List<IsDimensionedView> getFullyBentDimensionedViews(List<String> dndItems) {
        return this.dimensionedViews.stream()
            .filter(view -> ThingConfiguration.hasExactlyDndItemFeatures(view.getThingConfiguration(), dndItems))
            .filter(view -> !ThingConfiguration.hasUnBentFeatures(view.getThingConfiguration()))
            .collect(Collectors.toList());
    }

    public List<IsDimensionedView> getUnBentDimensionedViews() {
        return this.dimensionedViews.stream()
            .filter(view -> ThingConfiguration.hasUnBentFeatures(view.getThingConfiguration()))
            .collect(Collectors.toList());
    }

    @Override
    public boolean addFullyDimensionedView(IsDimensionedView standardView) {
        return this.addDimensionedView(standardView);
    }

    @Override
    public void addDimensionedViews(List<IsDimensionedView> viewsAdded) {
        viewsAdded.forEach(this::addDimensionedView);
    }

    @Override
    public void addUnBentDimensionedViewPages(List<UnBentDimensionedViewPage> viewsAdded) {
        // Always throws; this manager does not accept unbent view pages.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setThingFromImport(Thing3D thing) {
        this.dimensionedViews.forEach(view -> view.setThingFromImport(thing));
    }

    /**
     * Walks the list backwards because removals shrink it. Views not selected in the template are
     * removed, and the rest are opened to any visibility with their selected visibilities cleared.
     * Their children are then reset, or fully bent views are generated if none remain.
     */
    public void resetDimensionedViewsToDefault(final Thing3D thing) {

        int idx = this.dimensionedViews.size();
        while (--idx >= 0) {
            IsDimensionedView dimensionedView = this.dimensionedViews.get(idx);
            if (!dimensionedView.isSelectedInTemplate()) {
                this.removeDimensionedView(dimensionedView);
            } else {
                dimensionedView.getVisibilityList().setToAny();
                dimensionedView.clearSelectedVisibilities();
            }
        }

        Thing3D thingToReset = thing;
        if (thing instanceof ThickFace) {
            // A ThickFace hands the reset to its parent part, which becomes null when there is
            // none.
            thingToReset = (Thing3D) thing.getParentPart().orElse(null);
        }

        // With a Thing3D argument this calls the instance overload, not the static one that takes
        // a list of views.
        resetDimensionedViews(thingToReset);
    }

    public void resetDimensionedViewsToDefault(final Thing3D thing, final Visibility visibility) {

        // Takes a snapshot of the views that satisfy the visibility, so removing them from the
        // main list does not affect this loop.
        List<IsDimensionedView> dimViewsWithVisibility = this.streamDimensionedViews()
                .filter(dimView -> dimView.getVisibilityList().satisfies(visibility)).collect(Collectors.toList());

        int idx = dimViewsWithVisibility.size();
        while (--idx >= 0) {
            IsDimensionedView dimensionedView = dimViewsWithVisibility.get(idx);
            // Non-template views are dropped; template views stay but lose this one visibility.
            if (!dimensionedView.getDesignTraits().isTemplate()) {
                this.removeDimensionedView(dimensionedView);
            } else {
                dimensionedView.getVisibilityList().removeVisibility(visibility);
                dimensionedView.removeSelectedVisibility(visibility);
            }
        }

        Thing3D thingToReset = thing;
        if (thing instanceof ThickFace) {
            thingToReset = (Thing3D) thing.getParentPart().orElse(null);
        }

        resetDimensionedViews(thingToReset);
    }

    /**
     * When the list is empty, fully bent views are generated and nothing needs clearing; otherwise
     * the children of the fully bent views are stripped. Unbent views are reset only if any exist.
     */
    public void resetDimensionedViews(Thing3D thing) {
        if (!this.hasFullyDimensionedViews())   generateFullyBentDimensionedViews(thing);
        else    resetFullyBentDimensionedViews();

        if (this.hasUnBentDimensionedViews())   resetUnBentDimensionedViews();
    }

    @Override
    public void prepDimensionedViewsForAWI(final Thing3D thing) {
        boolean isBlank = !this.hasFullyDimensionedViews();
        // Also regenerates when exactly one view is stored; generated views that match it are
        // turned away by addDimensionedView.
        if (isBlank || this.getDimensionedViews().size() == 1) {
            this.generateFullyBentDimensionedViews(thing);
        }
    }

    public void prepDimensionedViewsForAWI(final Thing3D thing, List<ID> dndItems) {
        boolean isBlank = !this.hasFullyDimensionedViews();
        // Unlike the other overload, this one generates only when the list is empty.
        if (isBlank) {
            this.generateFullyBentDimensionedViews(thing, dndItems);
        }
    }

    public void generateFullyBentDimensionedViews(Thing3D thing) {
        // A thing without bends gets no views, and the list is left as it was.
        if (ThingInterrogator.hasBends(thing)) {
            List<IsDimensionedView> views = DimensionedViewFactory.buildFullyBentViewsFor(thing);
            views.stream()
                .forEachOrdered(standardView -> {
                // The thing is set before adding, since generated views are stored and used with
                // it attached.
                standardView.setThing(thing);
                this.addFullyDimensionedView(standardView);
            });
        }
    }

    public void generateFullyBentDimensionedViews(Thing3D thing, List<ID> dndItems) {
        if (ThingInterrogator.hasBends(thing)) {
            List<IsDimensionedView> fullyBentViews = DimensionedViewFactory.buildFullyBentViewsFor(thing);
            fullyBentViews.forEach(view -> {
                view.setThing(thing);
                // Each dnd item becomes a DND_ITEM feature on the view's configuration before the
                // view is added.
                dndItems.forEach(dndItem -> view.getThingConfiguration().addFeature(
                        new ThingFeature(dndItem, thing, ThingFeature.THING_FEATURE_TYPE.DND_ITEM, true)
                ));
                this.addFullyDimensionedView(view);
            });
        }
    }

    public void generateFullyBentDimensionedViewsOnImport(Thing3D thing) {
        if (ThingInterrogator.hasBends(thing)) {
            // Records whether views were already present before this batch, because the adds below
            // change that answer.
            boolean hasDimensionedViewsAlready = this.hasFullyDimensionedViews();
            List<IsDimensionedView> fullyBentViews = DimensionedViewFactory.buildFullyBentViewsFor(thing);
            for (IsDimensionedView standardView : fullyBentViews) {
                standardView.setThingFromImport(thing);
                boolean wasAdded = this.addFullyDimensionedView(standardView);
                // When the thing already had views, each newly added view has its selected
                // visibilities cleared; duplicates that were rejected are left untouched.
                if (wasAdded && hasDimensionedViewsAlready) {
                    standardView.clearSelectedVisibilities();
                }
            }
        }
    }

}
