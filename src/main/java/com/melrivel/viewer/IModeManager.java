/*
 * Holds the editor's current mode and switches it by EDITOR_MODES value.
 */
package com.melrivel.viewer;

public interface IModeManager {

    IMode getCurrentMode();

    void setMode(EDITOR_MODES mode);

}
