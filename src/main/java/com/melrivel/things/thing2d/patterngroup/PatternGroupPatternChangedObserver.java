/*
 * When the pattern changes, it only marks the group for a refresh, so existing copies are moved on
 * the next rebuild rather than recreated. Copying it for a new PatternGroup binds a fresh observer
 * to that group; any other target gets this same instance.
 */
package com.melrivel.things.thing2d.patterngroup;

import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

public class PatternGroupPatternChangedObserver implements PatternChangedObserver {
    private WeakObserver<PatternGroup> group = new WeakObserver<>();

    public PatternGroupPatternChangedObserver(PatternGroup patternGroup) {
        group.setObserver(patternGroup);
    }

    @Override
    public void onChanged(Pattern pattern) {
        group.ifPresent(g->g.doRefresh());
    }

    @Override
    public PatternGroupPatternChangedObserver copyToNewHasPattern(HasPattern hp) {
        if (!(hp instanceof PatternGroup)) return this;
        return new PatternGroupPatternChangedObserver((PatternGroup) hp);
    }
}
