/*
 * Cam lock hardware typed as a SCREW path; a new one gets a random UUID as its ID. Both the new
 * and copy constructors finish with init, so the copy rebuilds its state after the base class
 * copy.
 */
package com.melrivel.things.thing2d.footprints;

import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.thing2d.Hardware;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.UUID;

public class CamLock extends Hardware {

    public CamLock(){
        this(AbstractPartnumber.empty());
    }

    public CamLock(AbstractPartnumber partNumber){
        super(partNumber);
        setPartnumber(partNumber);
        setType(PathType.SCREW);
        setID(UUID.randomUUID().toString());
        init();
    }

    public CamLock(CamLock other){
        super(other);
        init();
    }

    @Override
    public CamLock copy() {
        return new CamLock(this);
    }
}
