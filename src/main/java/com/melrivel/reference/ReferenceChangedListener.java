package com.melrivel.reference;

/**
 * Callback for changes to a reference's target.
 */
public interface ReferenceChangedListener {

    /**
      * Called when ever a referenced Referable changes
      */
    public void onReferencedChanged();
}
