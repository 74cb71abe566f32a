/*
 * Rules for PEM fastener paths: they show whenever the layer options enable PEMs, on either side,
 * and a PEM counts as on both sides unless PEMInterrogator reports a concealed head.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMInterrogator;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

public class PemType extends FastenerType {
    
    protected PemType() {

    }

    @Override
    public final String nameForStationIDs() {
        return "PEM";
    }
        
    @Override
    public final boolean showForEverything(LayerDrawOptions ldo, Boolean isLeftSide) {
        return ldo.showPEMs;
    }
    @Override
    public final boolean showForLayer(LayerDrawOptions ldo, Boolean isLeftSide) {
        return ldo.showPEMs;
    }
    
    @Override
    public boolean isOnBothSides(Thing2D t2d){
        // Only PEM instances are checked here; any other thing falls back to the inherited rule.
        if(t2d instanceof PEM){
            return !PEMInterrogator.isConcealedHead((PEM) t2d);
        }else{
            return super.isOnBothSides(t2d);
        }
    }
}
