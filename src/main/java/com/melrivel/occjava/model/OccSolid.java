/*
 * Gives a solid the normal of the first of its faces that contains the given 3D point, or null
 * when no face contains it.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadSolid;

public class OccSolid extends OccShape implements CadSolid
{
    @Override
    public double[] getNormalAt(double[] pnt)
    {
        OccPnt pt3d = new OccPnt(pnt);
        for (CadFace face : getFaces())
        {
            if (face.isPointOn(pt3d))
            {
                return face.getNormalAt(pnt);
            }
        }
        return null;
    }
}
