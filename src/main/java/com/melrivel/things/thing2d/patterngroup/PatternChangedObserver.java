/*
 * Callback for reacting to pattern edits and for producing an equivalent listener bound to another
 * HasPattern.
 */
package com.melrivel.things.thing2d.patterngroup;

import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

public interface PatternChangedObserver {

    void onChanged(Pattern pattern);

    PatternChangedObserver copyToNewHasPattern(HasPattern hp);
}
