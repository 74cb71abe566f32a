/*
 * Describes a plug weld by the ID of its cutout path, and matches other objects by that cutout ID
 * string. It can be added only while the cutout reference resolves to a path.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.things.ThingIDReference;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.welds.PlugWeld;

import java.util.Optional;

public class PlugWeldCutoutIDDescription extends WeldIDDescription {

    public PlugWeldCutoutIDDescription(PlugWeld weld) {
        super(weld);
    }

    /**
     * The cast assumes the inherited weld field always holds a PlugWeld, which the only
     * constructor ensures.
     */
    @Override
    protected PlugWeld getWeld() {
        return (PlugWeld) weld;
    }

    private ThingIDReference<PathObject> getCutoutRef() {
        return getWeld().getCutout();
    }

    private Optional<PathObject> getCutout() {
        return getWeld().getCutout().getRef();
    }

    @Override
    public boolean canAddDescription() {
        return getCutout().isPresent();
    }

    @Override
    public String getDescription() {
        // Uses the reference's ID string, so the text is the same whether or not the cutout
        // currently resolves.
        return "CutoutID: " + getCutoutRef().getIdStr();
    }

    @Override
    public ThingIDReference<PathObject> getDescribableObj() {
        return getCutoutRef();
    }

    @Override
    public boolean hasSameDescribableObj(Object describableObj) {
        // Also returns false for a missing weld or cutout reference, so lookups skip such
        // descriptions instead of failing.
        if (weld == null || getWeld().getCutout() == null) {
            return false;
        }
        if (!(describableObj instanceof ThingIDReference)) {
            return false;
        }
        ThingIDReference thingRef = (ThingIDReference) describableObj;
        return getCutoutRef().getIdStr().equals(thingRef.getIdStr());
    }
}
