package com.melrivel.viewer2D.modular.editor.toolbar.aligntools;

/**
 * IAlignTool represents any tool that aligns selected things in some way
 */
public interface IAlignTool {

    /**
     * Aligns selected things in some way
     */
    public void doAlignment();

}
