/*
 * Declares a plugin that registers itself with a controller of its type.
 */
package com.melrivel.viewer.tools;

public interface Plugin<ControllerType extends PluginController> {
    void register(ControllerType controller);
}
