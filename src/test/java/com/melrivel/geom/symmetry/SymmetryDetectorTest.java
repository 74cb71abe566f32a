/*
 * Checks that when symmetry is reported relative to an external frame, a mirror line's point is
 * moved by that frame's translation and its direction is kept.
 */
package com.melrivel.geom.symmetry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.space.Translation3D;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.TemplateBuilder;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.Test;

class SymmetryDetectorTest {

    @Test
    void aMirrorLineInAnExternalFrameIsMovedByTheFramesTranslation() throws Exception {
        Config.Instance().setTesting(true);
        Part part = (Part) ThingExplorer.findFacesWithName(TemplateBuilder.buildPanel(4.0, 3.0), "Panel Face").get(0).getParentPart().get();
        SymmetryDetectorOptions options = new SymmetryDetectorOptions();
        options.setRelativeToExternalFrameOfReference(true);
        // With the external frame switched on, a single translation of (10, 20, 0) is the only
        // transform applied to the recorded symmetries.
        options.setTransformsToExternalFrame(List.of(new Translation3D(10, 20, 0)));
        SymmetryDetector detector = new SymmetryDetector(part, Connectable.CONNECTION_TYPE.FLAT, options, Constants.symmetry_eps);
        SymmetryData data = detector.perform();

        // a found mirror line is recorded through the detector's own step
        Method addSymmetry = SymmetryDetector.class.getDeclaredMethod("addSymmetry", SymmetryData.class, double[].class, double[].class);
        // setAccessible lets reflection call addSymmetry whatever its declared access, so a known
        // line can be fed in directly instead of relying on what perform found on the panel.
        addSymmetry.setAccessible(true);
        addSymmetry.invoke(detector, data, new double[] { 0, 1, 0 }, new double[] { 2, 0, 0 });

        // The line just added is the last entry in the list, after any symmetries that perform
        // already recorded.
        LineSymmetry line = (LineSymmetry) data.getSymmetries().get(data.getSymmetries().size() - 1);
        assertArrayEquals(new double[] { 0, 1, 0 }, line.getDirection(), 1e-9);
        // The point (2, 0, 0) plus the translation (10, 20, 0) gives (12, 20, 0), and a
        // translation does not turn a direction, so (0, 1, 0) is kept.
        assertArrayEquals(new double[] { 12, 20, 0 }, line.getPoint(), 1e-9);
    }
}
