/*
 * Chooses a view class for a CAD shape by testing its runtime type, and can first turn a Thing
 * into a shape through the shared shape factory.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadCompSolid;
import com.melrivel.cad.model.CadCompound;
import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.cad.model.CadShell;
import com.melrivel.cad.model.CadSolid;
import com.melrivel.things.Thing;

public class ShapeViewFactory {

    public View create(Thing entity) {
        return create(CadShapeFactory.getFactory().newShape(entity));
    }

    /**
     * Tests run in the order shown and the first match wins; a shape matching none of them yields
     * null, so callers must check the result.
     */
    public View create(CadShape topo) {
        if (topo instanceof CadEdge) {
            return new EdgeView((CadEdge) topo);
        } else if (topo instanceof CadSolid) {
            return new SolidView((CadSolid) topo);
        } else if (topo instanceof CadShell) {
            return new ShellView((CadShell) topo);
        } else if (topo instanceof CadCompSolid) {
            return new CompoundSolidView((CadCompSolid) topo);
        } else if (topo instanceof CadCompound) {
            return new CompoundShellView((CadCompound) topo);
        } else if (topo instanceof CadFace) {
            return new FaceView((CadFace) topo);
        }
        return null;
    }
}
