/*
 * Turns a CompositePath into SVG DOM elements. exportSubLevels writes a group holding one path:
 * its data comes from the path's adjusted segments, it is offset by the path's adjusted
 * translation and styled by SvgExportHelpers, and the alignment type is passed through. exportFill
 * and exportOutLine each build a standalone Background group from the existing segments only and
 * return it for the caller to place. Document, drawable and options come from inherited fields, so
 * they must be set, for example through syncWith, before any call.
 */
package com.melrivel.things.thing2d.svg.exporters;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.utils.Constants.SILKSCREEN_ALIGNMENT_TYPE;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Color;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CompositePathSvgExporter extends PathObjectSvgExporter {

    public CompositePathSvgExporter(Thing2D thing) {
        super(thing);
    }

    /**
     * export from the bottom levels up. get the subpaths
     */
    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubLevels(Node node) {


        Logger.getInstance().addEntry("debug", "Total Memory: "
                + (Runtime.getRuntime().totalMemory() / 1048576) + "MB "
                + "Free Memory: " + (Runtime.getRuntime().freeMemory() / 1048576) + "MB "
                + "Max Memory: " + (Runtime.getRuntime().maxMemory() / 1048576));
        LayerDrawOptions drawOptions = drawable2D.getDrawOptions();

        // At most one path is exported. A thing that is not a CompositePath, or that fails
        // canExportAsSVG, appends nothing, and the current alignType is returned.
        return thingRef.getObserver()
                .filter(CompositePath.class::isInstance)
                .map(CompositePath.class::cast)
                .filter(thing -> canExportAsSVG(thing, drawOptions, alignType))
                .map(path -> {
                    Element e = doc.createElement("g");
                    Attachment2D a = path.getAttach2D();
                    // Without an attachment the group gets the fixed id OutLine; otherwise it
                    // takes the path's name.
                    if (a == null) {
                        e.setAttribute("id", "OutLine");
                    } else {
                        e.setAttribute("id", path.getName());
                    }

                    SVGExportUtils.appendAttachmentTransforms(e, a);
                    double[] adjustedTranslation = path.getAdjustedTranslation();

                    Element eThing = doc.createElement("path");
                    // Locale.ROOT keeps a dot as the decimal separator whatever the default locale
                    // is; a translation of 1.5, -2 gives translate(1.500000, -2.000000).
                    String transform = String.format(Locale.ROOT, "translate(%f, %f)", adjustedTranslation[0], adjustedTranslation[1]);

                    eThing.setAttribute("transform", transform);
                    StringBuilder sb = new StringBuilder("M 0 0");

                    // Each adjusted segment appends its commands after the start at the local
                    // origin, with no isExist filter, unlike exportFill.
                    path.getAdjustedSegments().forEach(p -> p.addToSVG(sb));

                    // For closed paths, z joins the outline back to its starting point.
                    if (path.isClosed()) {
                        sb.append("z");
                    }

                    eThing.setAttribute("d", sb.toString());
                    // The helper may change alignType, and the reassigned field is what the stream
                    // returns. The miter limit set next keeps sharp corners mitered, because SVG
                    // bevels a join once its miter length to stroke width ratio exceeds the limit.
                    alignType = SvgExportHelpers.exportSubSVGHelper(path, eThing, alignType, drawable2D, options);

                    //增大斜接限制：使用stroke-miterlimit属性
                    eThing.setAttribute("stroke-miterlimit", "200000");

                    e.appendChild(eThing);

                    node.appendChild(e);
                    return alignType;
                })
                .orElse(alignType);
    }

    /**
     * A thing exports when the draw options accept it for the side being shown. A cutout also
     * exports whenever the alignment type is ANY_CUTOUT, whatever those options say.
     */
    private static boolean canExportAsSVG(Thing2D thing, LayerDrawOptions drawOptions, SILKSCREEN_ALIGNMENT_TYPE alignType) {
        return drawOptions.doDraw(thing, thing.isOnBottom() == drawOptions.isShowingBottom())
                || ((Thing2DInterrogator.isSameType(thing, PathType.CUTOUT)) && (alignType.equals(Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT)));
    }

    /**
     * Only segments whose isExist is true go into the path, and no translation is applied.
     * Attachment transforms are added only when an attachment exists. The color becomes an integer
     * rgb triple and alpha is dropped, so Color(200,100,50) gives rgb(200,100,50).
     */
    public Element exportFill(CompositePath profilePath, Color color) {
        Element e = doc.createElement("g");
        e.setAttribute("id", "Background");

        Element eThing = doc.createElement("path");
        StringBuilder path = new StringBuilder("M 0 0");
        for (PathSegment p : profilePath.getAdjustedSegments()) {
            if (p.isExist()) {
                p.addToSVG(path);
            }
        }
        eThing.setAttribute("d", path.toString());
        if (null != profilePath.getAttach2D()) {
            SVGExportUtils.appendAttachmentTransforms(e, profilePath.getAttach2D());
        }
        e.setAttribute("fill", String.format("rgb(%d,%d,%d)", color.getRed(), color.getGreen(), color.getBlue()));
        e.appendChild(eThing);
        return e;
    }

    /**
     * Same as exportFill, except the color strokes the outline and the path is left unfilled.
     */
    public Element exportOutLine(CompositePath profilePath, Color color) {
        Element e = doc.createElement("g");
        e.setAttribute("id", "Background");

        Element eThing = doc.createElement("path");
        StringBuilder path = new StringBuilder("M 0 0");
        for (PathSegment p : profilePath.getAdjustedSegments()) {
            if (p.isExist()) {
                p.addToSVG(path);
            }
        }
        eThing.setAttribute("d", path.toString());
        if (null != profilePath.getAttach2D()) {
            SVGExportUtils.appendAttachmentTransforms(e, profilePath.getAttach2D());
        }
        // Fill none and stroke are set on the group, and its single path inherits them, since both
        // are inherited SVG properties.
        e.setAttribute("fill", "none");
        e.setAttribute("stroke", String.format("rgb(%d,%d,%d)", color.getRed(), color.getGreen(), color.getBlue()));
        e.appendChild(eThing);
        return e;
    }
}
