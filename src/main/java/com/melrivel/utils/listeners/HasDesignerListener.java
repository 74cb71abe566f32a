/*
 * Restricts listener registration to DesignerListener implementations through bounded generic
 * methods.
 */
package com.melrivel.utils.listeners;

public interface HasDesignerListener {

    <T extends DesignerListener> void addListener(T listener);
    <T extends DesignerListener> void removeListener(T listener);
}
