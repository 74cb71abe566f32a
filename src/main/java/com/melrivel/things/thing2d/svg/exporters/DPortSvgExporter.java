/*
 * Exports a DPort as a group with one path: a straight edge closed by a large arc, placed by the
 * port's attachment transforms and styled by SvgExportHelpers. When the port has modifications,
 * the inherited sub-level export runs first into the same node.
 */
package com.melrivel.things.thing2d.svg.exporters;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.DPort;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.utils.Constants.SILKSCREEN_ALIGNMENT_TYPE;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DPortSvgExporter extends PathObjectSvgExporter {

    public DPortSvgExporter(Thing2D thing) {
        super(thing);
    }

    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubLevels(Node node) {
        Logger.getInstance().addEntry("debug", "Total Memory: "
                + (Runtime.getRuntime().totalMemory() / 1048576) + "MB "
                + "Free Memory: " + (Runtime.getRuntime().freeMemory() / 1048576) + "MB "
                + "Max Memory: " + (Runtime.getRuntime().maxMemory() / 1048576));

        LayerDrawOptions drawOptions = drawable2D.getDrawOptions();
        // At most one port is exported; a non-DPort, or a port rejected by canExportAsSVG, writes
        // nothing.
        thingRef.getObserver()
                .filter(DPort.class::isInstance)
                .map(DPort.class::cast)
                .filter(thing -> canExportAsSVG(thing, drawOptions, alignType))
                .ifPresent(dport -> {
                    exportADport(dport, node);
                });
        // The returned value is the field, which the helper call in exportADport may have updated.
        return alignType;
    }

    private void exportADport(DPort dport, Node node) {
        // Anything the inherited export adds to node comes before this port's group, so SVG paints
        // the group over it.
        if (!dport.getModifications().isEmpty()) {
            super.exportSubLevels(node);
        }

        Element e = doc.createElement("g");
        e.setAttribute("id", dport.getName());
        SVGExportUtils.appendAttachmentTransforms(e, dport.getAttach2D());

        Element eThing = doc.createElement("path");
        double urc[] = dport.getUpperRightCorner();
        double halfL = urc[1];
        double x = urc[0];
        double r = dport.getRadius().getVal();
        // Starts at (-x, -halfL), draws a relative vertical line of length 2*halfL, then an arc of
        // radius r (large-arc flag 1, sweep 0) back to the start. With urc {3, 2} and r 2.5 this
        // gives M -3.000000 -2.000000 l 0 4.000000 a 2.500000 2.500000 0 1 0 0.000000 -4.000000.
        String path = String.format(java.util.Locale.ROOT, "M %f %f l 0 %f a %f %f 0 1 0 %f %f", -x, -halfL, 2 * halfL, r, r, 0.0, -2.0 * halfL);
        eThing.setAttribute("d", path);
        alignType = SvgExportHelpers.exportSubSVGHelper(dport, eThing, alignType, drawable2D, options);
        e.appendChild(eThing);
        node.appendChild(e);
    }

    private static boolean canExportAsSVG(Thing2D thing, LayerDrawOptions drawOptions, SILKSCREEN_ALIGNMENT_TYPE alignType) {
        return drawOptions.doDraw(thing, thing.isOnBottom() == drawOptions.isShowingBottom())
                || ((Thing2DInterrogator.isSameType(thing, PathType.CUTOUT)) && (alignType.equals(SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT)));
    }
}
