package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadCompSolid;

/**
 * Displays a compound of solids as the views of the shapes directly in it.
 */
public class CompoundSolidView extends CompoundShellView {

    /**
     * Only passes the compound to the CompoundShellView constructor; nothing is overridden here.
     */
    public CompoundSolidView(CadCompSolid compSolid) {
        super(compSolid);
    }
}
