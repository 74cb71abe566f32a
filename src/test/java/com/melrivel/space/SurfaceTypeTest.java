/*
 * Checks how the side numbers of a surface type are read from YAML and written back.
 */
package com.melrivel.space;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SurfaceTypeTest {

    @Test
    void sideNumbersReadOutOfOrderAreWrittenBackWithoutTheGapBetweenThem() {
        SurfaceType surfaceType = SurfaceType.importSurfaceTypeYAML(Map.of("edgeType", "SIDE", "sideNumbers", "7-8, 2"));
        // The input "7-8, 2" comes back sorted as "2-2, 7-8", with the single side 2 written as
        // the range 2-2.
        assertEquals("2-2, 7-8", surfaceType.exportPD().get("surfaceType").get("sideNumbers"));
    }
}
