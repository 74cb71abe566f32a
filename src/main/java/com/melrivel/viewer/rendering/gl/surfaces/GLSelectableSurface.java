package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;

import java.awt.Color;
import java.util.List;

/**
 * GLSelectableSurface is a type of surface which is always selectable in the application; this is implicitly enforced by a color-constant
 * loaded into every instance which is not used by any other GLSelectableSurface. If a surface is of type GLSelectableSurface then it is
 * identifiable for selection or identification anywhere in the project, uniquely so.
 */
public class GLSelectableSurface extends GLStaticSurface
{

    private Color selectionColor;
    /**
     * Shared across all instances and never reset, so each new or copied surface gets the next
     * integer as its RGB value.
     */
    public static int COLOR_ID_INCREMENTER = 0;

    public GLSelectableSurface(Thing3D parent, Solid.EDGE_TYPE edgeType, Color color, PolyType type)
    {
        super(parent, edgeType, color, type);
        incrementSelectionColor();
    }

    public GLSelectableSurface(List<double[]> outerVerts, Thing3D parent, Solid.EDGE_TYPE edgeType, Color color, PolyType type)
    {
        super(outerVerts, parent, edgeType, color, type);
        incrementSelectionColor();
    }

    public GLSelectableSurface(GLSelectableSurface other)
    {
        super(other);
        // A copy gets its own new selection color rather than the original's.
        incrementSelectionColor();
    }

    @Override
    public GLSurface copy()
    {
        return new GLSelectableSurface(this);
    }

    private void incrementSelectionColor()
    {
        COLOR_ID_INCREMENTER++;
        // Color(int) uses the low 24 bits as RGB, so counter 1 gives RGB (0, 0, 1).
        selectionColor = new Color(COLOR_ID_INCREMENTER);
    }

    /**
     * Produces a GLStaticSurface of this instance's profile but of its unique selection Color
     * @return GLStaticSurface with selectionColor as its Color
     */
    public final GLSurface getSelectionSurf()
    {
        // The selection surface is static and only its color differs from this surface.
        GLStaticSurface selectionSurf = new GLStaticSurface(this);
        selectionSurf.setColor(selectionColor);
        return selectionSurf;
    }

    public Color getSelectionColor()
    {
        return selectionColor;
    }

    public boolean colorMatches(Color color)
    {
        return selectionColor.equals(color);
    }
    
}
