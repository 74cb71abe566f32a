/*
 * Holds a fixed list of two per-surface decorators, face then edge, built once in a static block;
 * the face method returns a new empty list without consulting that list.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;

import java.util.ArrayList;
import java.util.List;

public class GLDecorationCreator {

    private final static List<GLDecorator> decorators = new ArrayList();

    static {
        decorators.add(new GLFaceDecorator());
        decorators.add(new GLEdgeDecorator());
    }

    public static List<GLDecorationSurface> createGLDecorationsForFace(Solid solid, final GLDrawOptions gLPropertyModel) {
        List<GLDecorationSurface> surfs = new ArrayList();
        return surfs;
    }

}
