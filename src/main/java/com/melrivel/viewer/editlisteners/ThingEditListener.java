/*
 * Declares one callback, onEdited, which receives the Thing concerned.
 */
package com.melrivel.viewer.editlisteners;

import com.melrivel.things.Thing;

public interface ThingEditListener {

    void onEdited(Thing thing);

}
