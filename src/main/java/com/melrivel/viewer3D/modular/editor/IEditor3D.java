package com.melrivel.viewer3D.modular.editor;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.callout3D.IsCallout3D;
import com.melrivel.viewer.IEditor;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer3D.Sketcher;
import com.melrivel.viewer3D.modular.Draw3DManipulator;
import com.melrivel.viewer3D.modular.Editor3DCanvas;
import com.melrivel.viewer3D.modular.View3DManipulator;

import java.awt.Dimension;
import java.util.List;

/**
 * The 3D editor as its tools, actions and dialogs see it: its renderer, canvas, view and the thing
 * it shows.
 */
public interface IEditor3D extends IEditor, RendererParent, View3DManipulator, Draw3DManipulator {

    /**
     * Narrows the inherited canvas type to the 3D canvas, so callers need no cast.
     */
    @Override
    Editor3DCanvas getCanvas();

    void setThing3DToRender(Thing3D thing3DToRender);

    List<IsCallout3D> setUpVisibleCallouts(List<Thing> thingsToCallout);

    /**
     * Same signature as java.awt.Component.setPreferredSize, so an AWT component implementing this
     * interface already satisfies it.
     */
    void setPreferredSize(Dimension preferredSize);

    /**
     * Same signature as java.awt.Component.setSize.
     */
    void setSize(Dimension size);

    /**
     * Holds the sketch being edited and its drawing settings.
     */
    Sketcher getSketcher();
}
