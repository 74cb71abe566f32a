/*
 * Declares one callback that is passed the Thing that was edited.
 */
package com.melrivel.viewer;

import com.melrivel.things.Thing;

public interface ThingEditListener {
    public void onEdited(Thing assembly);
}
