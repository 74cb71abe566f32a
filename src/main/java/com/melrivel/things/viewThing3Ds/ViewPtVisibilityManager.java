/*
 * Keeps an ordered list of view point and visibility pairs with no two equal entries, and moves it
 * to and from maps. The quiet adders skip null and duplicate entries. addViewPtVisibility first
 * removes every entry with the same visibility, so that visibility ends up with only the new view
 * point. Import always builds a fresh manager and installs it on the parent view thing, replacing
 * whatever it held.
 */
package com.melrivel.things.viewThing3Ds;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewPtVisibilityManager {

    private final List<ViewPtVisibility> viewPtVisibilities = new ArrayList<>();

    public ViewPtVisibilityManager() {
    }

    /**
     * Each entry is copied, so the two lists are independent, though the copied entries still
     * share their view points.
     */
    public ViewPtVisibilityManager(ViewPtVisibilityManager other) {
        for (ViewPtVisibility viewPtVisibility : other.viewPtVisibilities) {
            addViewPtVisibilityQuietly(viewPtVisibility.copy());
        }
    }

    public ViewPtVisibilityManager copy() {
        return new ViewPtVisibilityManager(this);
    }

    public static void importYAML(ViewThing3D parent, List<Map<String, Object>> viewPtVisibilityList,Parser p) {
        ViewPtVisibilityManager manager = new ViewPtVisibilityManager();
        // An empty list still installs an empty manager below, which clears the parent's entries;
        // malformed items are logged and skipped.
        if (!viewPtVisibilityList.isEmpty()) {
                    for(Map<String,Object> viewPtVisibilityMap : viewPtVisibilityList){
                        if(viewPtVisibilityMap.containsKey("ViewPt Visibility")&&viewPtVisibilityMap.get("ViewPt Visibility")instanceof Map){
                            Map<String,Object> attributeMap = (Map<String,Object>) viewPtVisibilityMap.get("ViewPt Visibility");
                            manager.addViewPtVisibilityQuietly(ViewPtVisibility.importYAML(attributeMap,p));
                        }else{
                            Logger.getInstance().addEntry("error", "ViewPt visibility has invalid import");
                        }
                    }
        }
        parent.setViewPtVisibilityManager(manager);
    }

    public void exportToMap(Map<String, Object> attributeMap) {
        List<Map<String, Object>> viewPtList = new ArrayList<>();
        for (ViewPtVisibility vpv : viewPtVisibilities) {
            viewPtList.add(vpv.exportPD());
        }
        // Each item comes from exportPD wrapped under "ViewPt Visibility", the key that importYAML
        // unwraps.
        attributeMap.put("ViewPt Visibilities", viewPtList);
    }

    /**
     * Returns the live list, so changes made through it bypass the duplicate check.
     */
    public List<ViewPtVisibility> getViewPtVisibilities() {
        return viewPtVisibilities;
    }

    public final void addViewPtVisibilityQuietly(ViewPtVisibility viewPtVisibility) {
        // Duplicates are found with equals, which compares view point and visibility, by a linear
        // scan.
        if (viewPtVisibility != null && !containsViewPtVisibility(viewPtVisibility)) {
            viewPtVisibilities.add(viewPtVisibility);
        }
    }

    public final void addViewPtVisibilityQuietly(ViewPoint viewPt, Visibility vizibility) {
        addViewPtVisibilityQuietly(new ViewPtVisibility(viewPt, vizibility));
    }

    public final void addViewPtVisibilitiesQuietly(List<ViewPtVisibility> visibilitiesToAdd) {
        for (ViewPtVisibility visibilityToAdd : visibilitiesToAdd) {
            addViewPtVisibilityQuietly(visibilityToAdd);
        }
    }

    public final void addViewPtVisibility(ViewPoint viewPt, Visibility vizibility) {
        removeViewPtsByVisibility(vizibility);
        addViewPtVisibilityQuietly(new ViewPtVisibility(viewPt, vizibility));
    }

    private void removeViewPtsByVisibility(Visibility visibility) {
        // Walks from the end so a removal never shifts an index not yet checked: with [A v1, B v2,
        // C v1] and v1, index 2 and then index 0 are removed, leaving [B].
        int idx = viewPtVisibilities.size();
        while (--idx >= 0) {
            if (visibility.equals(viewPtVisibilities.get(idx).visibility)) {
                viewPtVisibilities.remove(idx);
            }
        }
    }

    private boolean containsViewPtVisibility(ViewPtVisibility other) {
        for (ViewPtVisibility viewPtVisibility : viewPtVisibilities) {
            if (viewPtVisibility.equals(other)) {
                return true;
            }
        }
        return false;
    }
}
