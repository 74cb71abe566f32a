package com.melrivel.viewer.utils.visibility;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class VisibilityListTest {

    @Test
    void aThingTaggedForAStationShowsThereEvenWhenItsCategoryIsReversed() {
        VisibilityList tags = new VisibilityList(List.of(new RestrictedVisibility("Bend", "Station 1"),
                new ReverseVisibility(new CategoryVisibility("Bend"))));
        assertTrue(tags.satisfies(new RestrictedVisibility("Bend", "Station 1")));
        assertFalse(tags.satisfies(new RestrictedVisibility("Bend", "Station 2")));
    }

    @Test
    void aReversedCategoryCancelsTheSameCategoryButNotAnUnrestrictedThing() {
        VisibilityList tags = new VisibilityList(List.of(new CategoryVisibility("Bend"),
                new ReverseVisibility(new CategoryVisibility("Bend"))));
        assertFalse(tags.satisfies(new CategoryVisibility("Bend")));
        assertTrue(new VisibilityList(true).satisfies(new CategoryVisibility("Bend")));
    }
}
