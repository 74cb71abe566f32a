/*
 * Holds one pattern's listeners and calls onChanged on each, in the order they were added,
 * whenever a setter reports a change. copyToNewHasPattern builds a separate set in which each
 * listener is replaced by its counterpart bound to the given HasPattern, leaving this set
 * unchanged.
 */
package com.melrivel.things.thing2d.patterngroup;

import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

import java.util.ArrayList;
import java.util.List;

public class PatternChangedObservers {
    private final List<PatternChangedObserver> listeners;

    public PatternChangedObservers() {
        listeners = new ArrayList<>();
    }

    /**
     * Keeps the given list itself rather than a copy, so later add, remove or clear calls also
     * change the caller's list.
     */
    public PatternChangedObservers(List<PatternChangedObserver> observers) {
        listeners = observers;
    }

    public void add(PatternChangedObserver listener) {
        listeners.add(listener);
    }

    public void remove(PatternChangedObserver listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    public void notify(Pattern pattern) {
        listeners.forEach((l) -> {
            l.onChanged(pattern);
        });
    }

    public PatternChangedObservers copyToNewHasPattern(HasPattern hp) {
        List<PatternChangedObserver> newListeners = new ArrayList<>();
        for (PatternChangedObserver listener : listeners) {
            newListeners.add(listener.copyToNewHasPattern(hp));
        }
        return new PatternChangedObservers(newListeners);
    }

}
