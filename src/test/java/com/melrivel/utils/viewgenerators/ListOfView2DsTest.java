/*
 * Stores two rendered images, keyed by view normal, under a textured orthographic state. It checks
 * that a lookup needs both a matching normal and the same view state.
 */
package com.melrivel.utils.viewgenerators;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.space.Point3D;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ListOfView2DsTest {

    @Test
    void aViewIsFoundByItsNormalOnlyUnderTheStateItWasRenderedIn() {
        ViewState textured = new ViewState(ViewState.RENDER_MODE.TEXTURES, ViewState.PROJECTION_MODE.ORTHOGRAPHIC);
        ViewState wireframe = new ViewState(ViewState.RENDER_MODE.WIREFRAME, ViewState.PROJECTION_MODE.ORTHOGRAPHIC);
        Point3D up = new Point3D(0, 0, 1);
        BufferedImage top = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        BufferedImage side = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);

        ListOfView2Ds views = new ListOfView2Ds();
        views.addView2D(new View2D(new View2DNormal(new Point3D(1, 0, 0)), side), textured);
        views.addView2D(new View2D(new View2DNormal(up), top), textured);

        // A new Point3D equal to up is used, so the lookup goes by normal value and not by object
        // identity. assertSame checks that the very image stored is returned.
        assertSame(top, views.getImageFor(new Point3D(0, 0, 1), textured));
        assertTrue(views.containsNormal(up, textured));
        // The same normal under the wireframe state finds nothing, and getImageFor returns null.
        assertFalse(views.containsNormal(up, wireframe));
        assertNull(views.getImageFor(up, wireframe));
    }
}
