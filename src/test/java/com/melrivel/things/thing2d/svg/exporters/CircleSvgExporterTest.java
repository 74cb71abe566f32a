/*
 * Exports a panel face holding a circle and a rectangle to SVG while the default locale is German.
 * It then parses every file written and checks that no size, view box or transform attribute holds
 * a number with a decimal comma, and that a circle element was written. The default locale is
 * restored in a finally block, so the change cannot leak into other tests even when the export
 * throws.
 */
package com.melrivel.things.thing2d.svg.exporters;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.visitors.SVGExporter;
import com.melrivel.utils.TemplateBuilder;

import java.io.File;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class CircleSvgExporterTest {

    // A number written with %f under a decimal-comma locale, e.g. "0,250000".
    private static final Pattern COMMA_DECIMAL = Pattern.compile("\\d,\\d{6}(\\D|$)");

    @Test
    void aFaceExportedUnderADecimalCommaLocaleWritesItsNumbersWithAPoint(@TempDir Path dir) throws Exception {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        ThickFace face = ThingExplorer.findFacesWithName(panel, "Panel Face").get(0);
        // Radius 0.25 at (1, 1). Under a German locale, %f would write it as 0,250000, the form
        // the pattern looks for.
        TemplateBuilder.addCircle(face, PathType.GRAPHIC, new double[] { 1.0, 1.0 }, 0.25, false);
        TemplateBuilder.addRectangle(face, PathType.GRAPHIC, new double[] { 2.5, 1.5 }, 0.5, 0.75, false);

        Locale before = Locale.getDefault();
        Map<String, File> files;
        try {
            // Locale.GERMANY formats decimals with a comma, so any formatting that follows the
            // default locale shows up in the output.
            Locale.setDefault(Locale.GERMANY);
            files = SVGExporter.exportFaceFlatsToSVG(dir.resolve("design.pda").toFile(), panel);
        } finally {
            Locale.setDefault(before);
        }

        assertFalse(files.isEmpty());
        boolean circleFound = false;
        for (File file : files.values()) {
            // getElementsByTagName("*") lists every element in document order, so the attributes
            // of each one are checked.
            NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("*");
            for (int i = 0; i < elements.getLength(); i++) {
                Element e = (Element) elements.item(i);
                // |= keeps circleFound true once a circle element has been seen in any file.
                circleFound |= e.getTagName().equals("circle");
                // getAttribute returns an empty string for an attribute an element lacks, and the
                // pattern cannot match that.
                for (String name : new String[] { "r", "width", "height", "viewBox", "transform" }) {
                    String value = e.getAttribute(name);
                    assertFalse(COMMA_DECIMAL.matcher(value).find(), file.getName() + ": <" + e.getTagName() + " " + name + "=\"" + value + "\">");
                }
            }
        }
        assertTrue(circleFound, "the circle is exported");
    }
}
