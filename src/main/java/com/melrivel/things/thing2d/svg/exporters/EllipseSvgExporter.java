/*
 * Exports an Ellipse as a group holding an SVG ellipse centered on the group's origin, placed by
 * the ellipse's attachment transforms and styled by SvgExportHelpers. When the ellipse has
 * modifications, the inherited sub-level export runs first into the same node.
 */
package com.melrivel.things.thing2d.svg.exporters;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.utils.Constants.SILKSCREEN_ALIGNMENT_TYPE;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.Locale;

public class EllipseSvgExporter extends PathObjectSvgExporter {

    public EllipseSvgExporter(Thing2D thing) {
        super(thing);
    }

    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubLevels(Node node) {
        Logger.getInstance().addEntry("debug", "Total Memory: "
                + (Runtime.getRuntime().totalMemory() / 1048576) + "MB "
                + "Free Memory: " + (Runtime.getRuntime().freeMemory() / 1048576) + "MB "
                + "Max Memory: " + (Runtime.getRuntime().maxMemory() / 1048576));

        LayerDrawOptions drawOptions = drawable2D.getDrawOptions();
        // At most one ellipse is exported; a non-Ellipse, or one rejected by canExportAsSVG,
        // writes nothing.
        thingRef.getObserver()
                .filter(Ellipse.class::isInstance)
                .map(Ellipse.class::cast)
                .filter(thing -> canExportAsSVG(thing, drawOptions, alignType))
                .ifPresent(ellipse -> {
                    exportAnEllipse(ellipse, node);
                });
        // Returns the field, which the helper call in exportAnEllipse may have updated.
        return alignType;
    }

    private void exportAnEllipse(Ellipse ellipse, Node node) {
        // Anything the inherited export adds to node comes before this group, so SVG paints the
        // ellipse over it.
        if (!ellipse.getModifications().isEmpty()) {
            super.exportSubLevels(node);
        }

        Element e = doc.createElement("g");
        e.setAttribute("id", ellipse.getName());
        SVGExportUtils.appendAttachmentTransforms(e, ellipse.getAttach2D());

        Element eThing = doc.createElement("ellipse");

        // move the ellipse to the origin
        eThing.setAttribute("cx", "0");
        eThing.setAttribute("cy", "0");
        // Radii use Locale.ROOT and six decimals, so a radius of 2.5 becomes 2.500000, with a dot
        // as separator in any default locale.
        eThing.setAttribute("rx", String.format(Locale.ROOT, "%f", ellipse.getRadiusX().getVal()));
        eThing.setAttribute("ry", String.format(Locale.ROOT, "%f", ellipse.getRadiusY().getVal()));

        alignType = SvgExportHelpers.exportSubSVGHelper(ellipse, eThing, alignType, drawable2D, options);
        e.appendChild(eThing);
        node.appendChild(e);
    }

    /**
     * Same rule as the other path exporters: drawable for the side being shown, or a cutout while
     * the alignment type is ANY_CUTOUT.
     */
    private static boolean canExportAsSVG(Thing2D thing, LayerDrawOptions drawOptions, SILKSCREEN_ALIGNMENT_TYPE alignType) {
        return drawOptions.doDraw(thing, thing.isOnBottom() == drawOptions.isShowingBottom())
                || ((Thing2DInterrogator.isSameType(thing, PathType.CUTOUT)) && (alignType.equals(SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT)));
    }
}
