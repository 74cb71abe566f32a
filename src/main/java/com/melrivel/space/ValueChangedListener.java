/*
 * Callback that receives the ObservableValue whose value just changed.
 */
package com.melrivel.space;

public interface ValueChangedListener {
    public void valueChanged(ObservableValue v);
}
