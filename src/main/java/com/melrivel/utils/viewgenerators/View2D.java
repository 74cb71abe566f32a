package com.melrivel.utils.viewgenerators;

import com.melrivel.space.Point3D;
import com.melrivel.space.VecMath;

import java.awt.image.BufferedImage;

/**
 * One rendered 2D view: the picture and the viewing normal (with its solids) it was made for.
 */
public class View2D {
    private final View2DNormal normal;
    private final BufferedImage view;

    public View2D(View2DNormal normal, BufferedImage view) {
        this.normal = normal;
        this.view = view;
    }

    public BufferedImage getView() {
        return view;
    }

    public int getWidth() {
        return view.getWidth();
    }

    public int getHeight() {
        return view.getHeight();
    }

    /**
     * Matches on the stored normal only, through VecMath.eq. The image and the solids grouped
     * under that normal play no part in the test.
     */
    public boolean containsNormal(Point3D otherNormal) {
        return VecMath.eq(normal.getNormal(), otherNormal);
    }
}
