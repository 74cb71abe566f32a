/*
 * An ID that accepts either of a thing's identifiers: filtering and matching succeed when the
 * value equals the own ID or the in-parent ID. setIdFrom copies only the in-parent ID.
 */
package com.melrivel.things.id;

import com.melrivel.reference.IReferable;
import com.melrivel.things.Thing;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.things.welds.IsWeld;

import java.util.function.Predicate;

public class DualID extends ID {

    public DualID() {
        super();
    }

    public DualID(String idToSet) {
        super(idToSet);
    }

    @Override
    public void setIdFrom(IReferable referable) {
        setId(referable.getInParentID());
    }

    @Override
    public Predicate<Thing> getIdFilter() {
        return StreamFilters.idFilter(id)
                .or(StreamFilters.inParentIdFilter(id));
    }

    @Override
    public void setWeldID(IsWeld weld, String id) {
        // The weld gets an InParentID, not a DualID, so the either-kind matching does not carry
        // over to it.
        weld.setWeldID(new InParentID(id));
    }

    @Override
    public boolean matches(IReferable referable) {
        return this.id.equals(referable.getID())
                || this.id.equals(referable.getInParentID());
    }
}
