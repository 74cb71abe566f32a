/*
 * Builds a U bracket, puts a cutout circle of radius 0.25 at nearly the same place on each of two
 * faces and turns both into pockets. It then asks one Intersector2D for the paths too close to
 * each pocket. Both answers must be empty because the pockets lie on different faces.
 */
package com.melrivel.things.thing2d.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.utils.TemplateBuilder;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class Intersector2DTest {

    @Test
    void aPocketIsNotTooCloseToAPocketCheckedEarlierOnAnotherFace() throws Exception {
        Config.Instance().setTesting(true);
        Assembly bracket = TemplateBuilder.buildUBracket(2.0, 3.0, 4.0);
        ThickFace one = ThingExplorer.findFacesWithName(bracket, "sub1 face").get(0);
        ThickFace two = ThingExplorer.findFacesWithName(bracket, "sub2 face").get(0);
        // the same place on each face, so they would meet if they were on one face
        Circle first = TemplateBuilder.addCircle(one, PathType.CUTOUT, new double[]{1.0, 1.0}, 0.25, false);
        // The centres are 0.2 apart and each radius is 0.25, so on one face the circles would
        // overlap by 0.3.
        Circle second = TemplateBuilder.addCircle(two, PathType.CUTOUT, new double[]{1.2, 1.0}, 0.25, false);
        TemplateBuilder.turnIntoAPocket(first, 0.02);
        TemplateBuilder.turnIntoAPocket(second, 0.02);
        // one instance serves the whole pocket wall check
        Intersector2D intersector = new Intersector2D(Constants.minimumPocketWallThickness);

        // The second query runs on the same instance after the first, so nothing met while
        // checking the first pocket may count against the second.
        assertEquals(List.of(), intersector.findCloseEnoughPaths(first).collect(Collectors.toList()));
        assertEquals(List.of(), intersector.findCloseEnoughPaths(second).collect(Collectors.toList()));
    }
}
