/*
 * A CadShape with a normal query at a point and a conversion to CadSolid that returns an Optional.
 */
package com.melrivel.cad.model;

import java.util.Optional;

public interface CadShell extends CadShape
{

    double[] getNormalAt(double[] pnt);

    Optional<CadSolid> tryToConvertToSolid();
}
