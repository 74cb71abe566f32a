/*
 * Checks how visibility lists combine their entries. It also checks that a reversed visibility,
 * and a list visible to nothing, keep their meaning after export and import.
 */
package com.melrivel.viewer.utils.visibility;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class VisibilityListTest {

    @Test
    void aReversedCategoryHidesAThingUnlessAStrongerVisibilityShowsIt() {
        Visibility category = new CategoryVisibility("Hardware");
        Visibility notCategory = new ReverseVisibility(new CategoryVisibility("Hardware"));

        assertTrue(new VisibilityList(category).satisfies(new CategoryVisibility("Hardware")));
        assertFalse(new VisibilityList(category).satisfies(new CategoryVisibility("Welds")));
        // With the category and its reversal both listed, the reversal wins and Hardware is not
        // satisfied. The same holds when the reversal sits next to an unrestricted entry.
        assertFalse(new VisibilityList(List.of(category, notCategory)).satisfies(new CategoryVisibility("Hardware")));
        assertFalse(new VisibilityList(List.of(new UnrestrictedVisibility(), notCategory))
                .satisfies(new CategoryVisibility("Hardware")));
        // A restricted entry for Hardware and PEM outranks the reversed Hardware category for that
        // exact thing.
        assertTrue(new VisibilityList(List.of(new RestrictedVisibility("Hardware", "PEM"), notCategory))
                .satisfies(new RestrictedVisibility("Hardware", "PEM")));
    }

    @Test
    void aVisibilityListComesBackFromItsSavedForm() {
        Visibility saved = new ReverseVisibility(new RestrictedVisibility("Hardware", "PEM"));
        // The exportPD output goes straight back into the factory, which must rebuild both the
        // reversal and the restricted visibility inside it.
        Visibility read = VisibilityFactory.createVisibilityFromYAML(saved.exportPD());
        assertTrue(read instanceof ReverseVisibility);
        assertTrue(read.rejects(new RestrictedVisibility("Hardware", "PEM")));
        assertFalse(read.rejects(new RestrictedVisibility("Hardware", "Screw")));
    }

    @Test
    void aListVisibleToNothingStaysSoWhenSavedAndRead() {
        Map<String, Object> saved = new LinkedHashMap<>();
        // The false argument makes a list that satisfies nothing, and the map round trip must keep
        // that state.
        new VisibilityList(false).exportToMap(saved);
        assertFalse(VisibilityList.importFromMap(saved).satisfies(new CategoryVisibility("Hardware")));
    }
}
