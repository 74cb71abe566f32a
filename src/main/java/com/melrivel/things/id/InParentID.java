/*
 * An ID bound to a thing's in-parent identifier. It is built or copied from getInParentID and
 * filters things with StreamFilters.inParentIdFilter. It matches a referable only when its
 * in-parent ID equals this value.
 */
package com.melrivel.things.id;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.reference.IReferable;
import com.melrivel.things.Thing;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.things.welds.IsWeld;

import java.util.function.Predicate;

@Persist(type = Persist.PersistType.SINGLE)
public class InParentID extends ID {

    public InParentID() {
        super();
    }

    public InParentID(String idToSet) {
        super(idToSet);
    }

    /**
     * Takes the thing's in-parent ID, where the Thing constructor of DesignerID takes getID
     * instead.
     */
    public InParentID(Thing t) {
        super(t.getInParentID());
    }

    @Override
    public void setIdFrom(IReferable referable) {
        setId(referable.getInParentID());
    }

    @Override
    public Predicate<Thing> getIdFilter() {
        return StreamFilters.inParentIdFilter(id);
    }

    @Override
    public void setWeldID(IsWeld weld, String id) {
        weld.setWeldID(new InParentID(id));
    }

    @Override
    public boolean matches(IReferable referable) {
        return this.id.equals(referable.getInParentID());
    }
}
