/*
 * Keeps one DisplayList per GL draw state in an EnumMap, so each state has at most one list. Lists
 * are created on demand by the getter or initDispLists, and bulk calls mark every list for redraw,
 * clear every redraw flag, or delete every list's GL resources. deleteDynamicDispLists drops the
 * entry for one state only when that list is dynamic. Copies share the same DisplayList objects
 * with the original.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.viewer.rendering.gl.GLDrawOptions.GL_DRAW_STATE;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class DisplayListManager {
    private final Map<GL_DRAW_STATE, DisplayList> dispLists;

    public DisplayListManager() {
        this.dispLists = new EnumMap<>(GL_DRAW_STATE.class);
    }

    /**
     * Only the map is new: the values are the same DisplayList instances, so redraw(), doneDraw()
     * or delete() through either manager affects both.
     */
    public DisplayListManager(DisplayListManager other) {
        this.dispLists = new EnumMap<>(GL_DRAW_STATE.class);
        for (Entry<GL_DRAW_STATE, DisplayList> entry : other.dispLists.entrySet()) {
            this.dispLists.put(entry.getKey(), entry.getValue());
        }

    }
    public DisplayListManager copy() {
        return new DisplayListManager(this);
    }
    
    
    /**
     * Returns the live map, so callers' puts and removes change this manager directly.
     */
    public Map<GL_DRAW_STATE, DisplayList> getDispLists() {
        return dispLists;
    }

    /**
     * Lazily creates a non-dynamic DisplayList, so entries made here are never removed by
     * deleteDynamicDispLists; later calls for the same state return that same instance.
     */
    public DisplayList getDispLists(GL_DRAW_STATE glDrawState) {
        if (this.dispLists.containsKey(glDrawState)) {
            return this.dispLists.get(glDrawState);
        } else {
            DisplayList displayList = new DisplayList();
            this.dispLists.put(glDrawState, displayList);
            return displayList;
        }
    }

    public void initDispLists(GL_DRAW_STATE glDrawState) {
        if (!this.dispLists.containsKey(glDrawState)) {
            this.dispLists.put(glDrawState, new DisplayList());
        }
    }

    /**
     * Each delete() queues the GL lists for destruction and zeroes their numbers, but the entries
     * stay in the map for reuse.
     */
    public void deleteAllDispLists() {
        for (Entry<GL_DRAW_STATE, DisplayList> entry : this.dispLists.entrySet()) {
            DisplayList displayList = entry.getValue();
            displayList.delete();
        }
    }

    //@goal get rid of only the lists for the given drawing state that are dynamic
    public void deleteDynamicDispLists(GL_DRAW_STATE gLDrawState) {        
        // The iterator's remove avoids a ConcurrentModificationException; the removed list is not
        // deleted here, so its GL lists are not queued for destruction by this call.
        for (Iterator<Entry<GL_DRAW_STATE, DisplayList>> it = this.dispLists.entrySet().iterator(); it.hasNext();) {
            Entry<GL_DRAW_STATE, DisplayList> entry = it.next();
            if (entry.getKey() == gLDrawState) {
                DisplayList displayList = entry.getValue();
                if (displayList.isDynamic()) {
                    it.remove();
                }
            }
        }
    }

    public void redrawAll() {
        for (Entry<GL_DRAW_STATE, DisplayList> entry : this.dispLists.entrySet()) {
            DisplayList displayList = entry.getValue();
            displayList.redraw();
        }
    }

    public void doneDrawAll() {
        for (Entry<GL_DRAW_STATE, DisplayList> entry : this.dispLists.entrySet()) {
            DisplayList displayList = entry.getValue();
            displayList.doneDraw();
        }
    }

}
