/*
 * Single no-argument callback, onFontMapChanged, for objects that react to font map changes.
 */
package com.melrivel.fonts;

public interface IFontFamilyMapObserver {
    public void onFontMapChanged();
}
