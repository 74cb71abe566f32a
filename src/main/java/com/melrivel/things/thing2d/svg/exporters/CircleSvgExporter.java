/*
 * Writes a circle to an SVG document when the observed thing is an existing Circle that the draw
 * options accept for the side being shown, or a cutout while any cutout is being exported. An
 * unmodified circle becomes a group, placed by its attachment transforms, holding a circle centred
 * at the local origin plus, on the matching side, its countersink; a modified circle goes to the
 * path exporter this class extends.
 */
package com.melrivel.things.thing2d.svg.exporters;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.Locale;

public class CircleSvgExporter extends PathObjectSvgExporter {

    public CircleSvgExporter(Thing2D thing) {
        super(thing);
    }

    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubLevels(Node parentN) {
        Logger.getInstance().addEntry("debug", "Total Memory: " + Runtime.getRuntime().totalMemory() / 1048576
                + "MB" + " Free Memory: " + Runtime.getRuntime().freeMemory() / 1048576 + "MB" + " Max Memory: "
                + Runtime.getRuntime().maxMemory() / 1048576);
        LayerDrawOptions drawOptions = this.drawable2D.getDrawOptions();
        this.thingRef.getObserver()
                .filter(Circle.class::isInstance)
                .map(Circle.class::cast)
                .filter(Thing2D::isExist)
                .filter(
                        circle -> 
                                drawOptions.doDraw(circle, circle.isOnBottom() == this.drawable2D.showingBottom())
                                || (Thing2DInterrogator.isSameType(circle, PathType.CUTOUT)
                                && alignType.equals(Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT))
                )
                .ifPresent(
                        circle -> exportACircle(circle, parentN)
                );
        // Returns the alignType field, which exportACircle may have updated; the modified-circle
        // path's own return value is dropped.
        return alignType;
    }

    private void exportACircle(Circle circle, Node parentN) {
        try {

            if (circle.getModifications().isEmpty()) {
                Element e = doc.createElement("g");
                e.setAttribute("id", circle.getName());
                SVGExportUtils.appendAttachmentTransforms(e, circle.getAttach2D());

                Element eThing = doc.createElement("circle");
                eThing.setAttribute("cx", "0");
                eThing.setAttribute("cy", "0");
                // Locale.ROOT keeps a dot as decimal separator in the radius.
                eThing.setAttribute("r", String.format(Locale.ROOT, "%f", circle.getRadius().getVal()));

                // Stores the helper's result in the field, so the countersink export below and the
                // return from exportSubLevels see the updated alignment.
                alignType = SvgExportHelpers.exportSubSVGHelper(circle, eThing, alignType, drawable2D, this.options);
                e.appendChild(eThing);

                // A countersink is only added when the circle sits on the side currently shown.
                if (circle.hasCountersink() && this.drawable2D.showingBottom() == circle.isOnBottom()) {
                    e.appendChild(circle.getCountersink().exportToSVG(doc, alignType, this.drawable2D, this.options));
                }
                parentN.appendChild(e);
            } else {
                super.exportSubLevels(parentN);
            }
        } catch (NullPointerException e) {
            throw new IllegalStateException("Circle " + circle.getName() + " could not be exported", e);
        }
    }
}
