/*
 * A CadShape giving its 3d point and its 2d parameters on a given CadFace.
 */
package com.melrivel.cad.model;

public interface CadVertex extends CadShape
{

    CadPnt2d parameters(CadFace cadFace);

    CadPnt pnt();

}
