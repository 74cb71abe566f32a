/*
 * A single-method callback interface; implementors act in onResetView, which takes nothing and
 * returns nothing.
 */
package com.melrivel.viewer3D.modular.context.tools;

public interface Editor3DResetViewListener {
    void onResetView();
}
