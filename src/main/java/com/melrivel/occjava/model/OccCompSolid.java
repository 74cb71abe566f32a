/*
 * Holds an OpenCascade shape typed as a compound solid; it adds nothing to what it inherits.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadCompSolid;

public class OccCompSolid extends OccShape implements CadCompSolid {
}
