/*
 * Contract for a legacy attachment point that belongs to a Thing3D_v6 parent and may hold a
 * Connectable_v6. It reports its own location and normal, and also its rotations and location as
 * seen from another thing under a given connection type. It can copy itself and produce the
 * current-model AttachPt.
 */
package com.melrivel.things.legacy;

import com.melrivel.space.Rotation;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.attachments.relativeplace.AttachPt;

import java.util.List;

public interface AttachPt_v6 {

    public String getName();

    public String getUUID();

    public void setUUID(String id);

    public boolean equals(String name);

    public boolean isOnBottom();

    public boolean noTopOrBottom();

    public void setOnBottom(Boolean b);

    public double[] getDLocation();

    public Thing3D_v6 getParent();

    public void setParent(Thing3D_v6 parent);

    public Connectable_v6 getConnection();

    public void setConnection(Connectable_v6 c);

    public List<Rotation> getRotationsIn(Thing3D_v6 t, com.melrivel.things.legacy.Connectable_v6.CONNECTION_TYPE f);

    public double[] getLocationIn(Thing3D_v6 t, com.melrivel.things.legacy.Connectable_v6.CONNECTION_TYPE f);

    public ValuePoint3D getNormal();

    public AttachPt_v6 copy();
    
    public AttachPt upgradeFromV6();
}
