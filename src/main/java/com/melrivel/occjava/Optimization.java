package com.melrivel.occjava;

import com.melrivel.io.NativesLoader;

import org.welvalix.opencascade.jni.BRepTools;
import org.welvalix.opencascade.jni.ShapeFix_Shape;
import org.welvalix.opencascade.jni.ShapeFix_Wireframe;
import org.welvalix.opencascade.jni.TopoDS_Shape;

public class Optimization
{

    static
    {
        NativesLoader.initOcc();
    }

    /**
     * Repairs a shape before use. Null input returns null. The result is a new shape, so callers
     * must use the returned value.
     */
    public static <T extends TopoDS_Shape> T clean(T shape) 
    {
        if(null==shape) {
            return null;
        }

        // Fix the shape, then clean it
        ShapeFix_Shape fixer = new ShapeFix_Shape(shape);
        fixer.Perform();
        shape = (T) fixer.Shape();
        // Cleaning runs on the fixed shape, not the input, so it acts on the repaired topology.
        BRepTools.clean(shape);

        // Fix for small edges and gaps between wires in the shape
        ShapeFix_Wireframe shapeFixer = new ShapeFix_Wireframe(shape);
        shapeFixer.fixSmallEdges();
        shapeFixer.fixWireGaps();

        return (T) shapeFixer.shape();
    }
}
