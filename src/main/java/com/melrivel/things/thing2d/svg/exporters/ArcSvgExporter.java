/*
 * Writes an arc to an SVG document when the observed thing is an Arc that the draw options accept,
 * or a cutout while cutouts of any kind are being exported. An arc with no modifications becomes a
 * group, placed by its attachment transforms, holding one path element; an arc with modifications
 * is handed to the path exporter this class extends.
 */
package com.melrivel.things.thing2d.svg.exporters;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ArcSvgExporter extends PathObjectSvgExporter {

    public ArcSvgExporter(Thing2D thing) {
        super(thing);
    }

    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubLevels(Node parentN) {
        Logger.getInstance().addEntry("debug", "Total Memory: " + Runtime.getRuntime().totalMemory() / 1048576 + "MB" + " Free Memory: " + Runtime.getRuntime().freeMemory() / 1048576 + "MB" + " Max Memory: " + Runtime.getRuntime().maxMemory() / 1048576);
        LayerDrawOptions drawOptions = this.drawable2D.getDrawOptions();
        // If nothing is observed, it is not an Arc, or it fails the filter, the current alignType
        // comes back unchanged.
        return thingRef.getObserver().filter(Arc.class::isInstance).map(Arc.class::cast)
                .filter(arc -> canExportAsSVG(arc, drawOptions, alignType))
                .map(
                        arc -> {
                            if (arc.getModifications().isEmpty()) {
                                exportArcNoMods(arc, parentN);
                                return alignType;
                            } else {
                                // Returns the parent's alignment result, whereas the unmodified
                                // branch returns the alignType field, the helper's result there
                                // being discarded.
                                return super.exportSubLevels(parentN);
                            }
                        }
                )
                .orElse(alignType);
    }

    private void exportArcNoMods(Arc arc, Node nodeN) throws DOMException {
        Element e = doc.createElement("g");
        e.setAttribute("id", arc.getName());
        SVGExportUtils.appendAttachmentTransforms(e, arc.getAttach2D());

        Element eThing = doc.createElement("path");
        // The path starts at the local origin; the group's attachment transforms place it in the
        // layout.
        StringBuilder path = new StringBuilder("M 0 0");

        arc.getArcSegment().addToSVG(path);

        eThing.setAttribute("d", path.toString());

        SvgExportHelpers.exportSubSVGHelper(arc, eThing, alignType, drawable2D, options);
        e.appendChild(eThing);
        nodeN.appendChild(e);
    }

    /**
     * A cutout passes even when the draw options reject it, as long as the alignment type is
     * ANY_CUTOUT.
     */
    private static boolean canExportAsSVG(Thing2D thing, LayerDrawOptions drawOptions, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType) {
        return (drawOptions.doDraw(thing, thing.isOnBottom() == drawOptions.isShowingBottom()))
                || (Thing2DInterrogator.isSameType(thing, PathType.CUTOUT)
                && alignType.equals(Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT));
    }

}
