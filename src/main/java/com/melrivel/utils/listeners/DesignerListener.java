package com.melrivel.utils.listeners;

/**
 *
 * Classes that implement this empty interface are the only classes that can be
 * added as Listeners
 */
public interface DesignerListener {
}
