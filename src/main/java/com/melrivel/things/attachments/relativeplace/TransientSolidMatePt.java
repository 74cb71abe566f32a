/*
 * A SolidMatePt that reports itself as transient through IsTransient. Its constructors only
 * delegate, and its copy() keeps the subclass type.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.IsTransient;
import com.melrivel.things.legacy.MatePt_v6;
import com.melrivel.things.solids.Solid;

public class TransientSolidMatePt extends SolidMatePt implements IsTransient{

    public TransientSolidMatePt(MatePt_v6 matePt_v6) {
        super(matePt_v6);
    }

    /**
     * There is no gap parameter, so a point built this way has no gap.
     */
    public TransientSolidMatePt(Solid parentSolid, Boolean onBottom, ValuePoint3D parentPoint, String name, Value rotAroundX, Value rotAroundY, Value rotAroundZ) {
        super(parentSolid, onBottom, parentPoint, name, rotAroundX, rotAroundY, rotAroundZ);
    }
    
    public TransientSolidMatePt(TransientSolidMatePt other) {
        super(other);
    }      

    /**
     * Without this override, copying would go through SolidMatePt.copy and return a plain
     * SolidMatePt that is not transient.
     */
    @Override
    public TransientSolidMatePt copy() {
        return new TransientSolidMatePt(this);
    }    

    @Override
    public boolean isTransient() {
        return true;
    }
}
