/*
 * Checks that a dimensioned-view container files a fully bent view and an unbent view into
 * separate lists, each list holding only views of its own kind. The part is the first sheet part
 * of an L bracket built by TemplateBuilder.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.utils.TemplateBuilder;

import java.util.List;

import org.junit.jupiter.api.Test;

class DimensionedViewContainerTest {

    @Test
    void bentAndUnbentViewsAreKeptApart() {
        // Config is switched into testing mode before the bracket is built.
        Config.Instance().setTesting(true);
        Part part = ThingInterrogator.getSheetParts(TemplateBuilder.buildLBracket(3, 4, 6)).get(0);
        IsDimensionedView front = DimensionedViewFactory.buildFullyBentViewsInPartCoords(part).get(0);
        // This is the second of the views built for the part with an empty list. The test expects
        // the container to file it as unbent.
        IsDimensionedView flatRight = DimensionedViewFactory.buildBentViewsFor(part, List.of()).get(1);
        DimensionedViewContainer container = new DimensionedViewContainer();
        container.addDimensionedView(front);
        container.addDimensionedView(flatRight);

        assertEquals(List.of(front), container.getFullyBentDimensionedViews());
        assertEquals(List.of(flatRight), container.getUnBentDimensionedViews());
    }
}
