/*
 * A thing's own ID, copied from a referable's or Thing's getID. Things are filtered by that ID
 * through StreamFilters. It matches a referable only when getID equals this value exactly.
 */
package com.melrivel.things.id;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.reference.IReferable;
import com.melrivel.things.Thing;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.things.welds.IsWeld;

import java.util.function.Predicate;

@Persist(type = Persist.PersistType.SINGLE)
public class DesignerID extends ID {
    public DesignerID() {
        super();
    }

    public DesignerID(String idToSet) {
        super(idToSet);
    }

    public DesignerID(Thing t) {
        super(t.getID());
    }

    @Override
    public void setIdFrom(IReferable referable) {
        setId(referable.getID());
    }

    @Override
    public Predicate<Thing> getIdFilter() {
        return StreamFilters.idFilter(id);
    }

    @Override
    public void setWeldID(IsWeld weld, String id) {
        // The weld gets a new DesignerID wrapping the given string, so it keeps the same ID kind
        // as this one.
        weld.setWeldID(new DesignerID(id));
    }

    @Override
    public boolean matches(IReferable referable) {
        return this.id.equals(referable.getID());
    }
}
