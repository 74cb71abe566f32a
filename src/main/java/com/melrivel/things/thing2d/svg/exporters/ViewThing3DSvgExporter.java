/*
 * Exports a ViewThing3D's projected bitmap as an embedded PNG image. exportSubLevels keeps the
 * observed thing only if it exists, is drawable on the shown side, is a ViewThing3D and has a
 * projected image container for the current visibility, then passes that container's base image to
 * exportBaseImage. createSVGNode wraps the image in an outer g carrying the id and attachment
 * transforms, and an inner g whose scale comes from the signs of the view thing's width and
 * height, with y always negated, and whose translate shifts by the image height. The static calc
 * helpers derive pixel scale, projected bounds and a face center from the same view thing.
 */
package com.melrivel.things.thing2d.svg.exporters;

import com.melrivel.logger.Logger;
import com.melrivel.space.Plane2D;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing3DProjectedImage;
import com.melrivel.things.viewThing3Ds.Thing3DProjectedImageContainer;
import com.melrivel.things.viewThing3Ds.ViewPtVisibility;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Locale;
import java.util.Optional;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ViewThing3DSvgExporter extends DefaultSvgExporter {

    public ViewThing3DSvgExporter(Thing2D thing2D) {
        super(thing2D);
    }

    /**
     * The side check compares against drawable2D.showingBottom(); if no container is present for
     * the visibility, nothing is appended and the inherited alignType is returned.
     */
    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubLevels(Node element) {

        Logger.getInstance().addEntry("debug", "Total Memory: " + Runtime.getRuntime().totalMemory() / (1024 * 1024) + "MB"
                + " Free Memory: " + Runtime.getRuntime().freeMemory() / (1024 * 1024) + "MB"
                + " Max Memory: " + Runtime.getRuntime().maxMemory() / (1024 * 1024));

        LayerDrawOptions drawOptions = drawable2D.getDrawOptions();
        Visibility visiblity = drawOptions.visibility;

        thingRef.getObserver()
                .filter(Thing2D::isExist)
                .filter(t -> drawOptions.doDraw(t, t.isOnBottom() == drawable2D.showingBottom()))
                .filter(ViewThing3D.class::isInstance)
                .map(ViewThing3D.class::cast)
                .map(viewThing -> viewThing.getProjectedImageContainer(visiblity))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(Thing3DProjectedImageContainer::getBaseThing3DProjectedImage)
                .ifPresent(baseImage -> exportBaseImage(baseImage, element));

        return alignType;

    }

    /**
     * The image is placed with a zero translate and sized to the base image's physical width and
     * height.
     */
    private void exportBaseImage(Thing3DProjectedImage baseImage, Node parentNode) throws DOMException {

        Element e = createSVGNode(baseImage.getImage().get(), new double[]{0, 0}, baseImage.getPhysicalWidth(),
                baseImage.getPhysicalHeight());
        parentNode.appendChild(e);
    }

    /**
     * Requires the observer to hold a ViewThing3D, since its value is read and cast directly.
     * Width and height are written as absolute values because any sign is carried by the scale in
     * the wrapping group; the bitmap is embedded as a base64 PNG data URI in an xlink href.
     */
    public Element createSVGNode(BufferedImage image, double[] translate, double w, double h) throws DOMException {

        ViewThing3D viewThing = (ViewThing3D) thingRef.getObserver().get();

        Element e = doc.createElement("g");
        e.setAttribute("id", "ViewBitmap " + viewThing.getContainingFace().getDisplayName());
        SVGExportUtils.appendAttachmentTransforms(e, viewThing.getAttach2D());
        Element eThing = doc.createElement("image");

        eThing.setAttribute("width", String.format(Locale.ROOT, "%f", Math.abs(w)));
        eThing.setAttribute("height", String.format(Locale.ROOT, "%f", Math.abs(h)));

        String dataStr = String.format("data:image/png;base64,%s", ImageHelpers.getStringEncodedBitmap(image));
        eThing.setAttributeNS("http://www.w3.org/1999/xlink", "href", dataStr);

        Element fixView = createViewElement(viewThing, h, translate);

        e.appendChild(fixView);
        fixView.appendChild(eThing);

        return e;

    }

    /**
     * Example: with positive width and height and h=3, the scales are (1,-1) and the shift is -3,
     * giving "scale(1,-1)translate(0,-3)": an image spanning y 0..3 is moved to -3..0 and then
     * flipped back to 0..3, upside down.
     */
    private Element createViewElement(ViewThing3D viewThing, double h, double[] translate) throws DOMException {
        double[] scales = getSVGExportScales(viewThing);
        double xScale = scales[0];
        double yScale = scales[1];
        double[] offset = getSVGExportOffsets(h, scales[1]);
        double xShift = offset[0];
        double yShift = offset[1];

        Element fixView = doc.createElement("g");
        fixView.setAttribute("transform", String.format(Locale.ROOT, "scale(%f,%f)translate(%f,%f)",
                xScale, yScale, xShift + translate[0], yShift));
        return fixView;
    }

    /**
     * Asks the view thing for its pixel-to-inch factor using the image's pixel width and height
     * and an offset argument of 0.
     */
    private static double calcImagePixelToInchScale(ViewThing3D viewThing,
            LayerDrawOptions drawOptions, BufferedImage actualBaseImage) {
        return viewThing.getImagePixelToInch(drawOptions, 0, actualBaseImage.getWidth(), actualBaseImage.getHeight());
    }

    /**
     * Projects the containing face onto the plane defined by the view point's normal and up
     * direction; when no view point exists for the visibility, it falls back to an empty rectangle
     * at the origin.
     */
    private static Rectangle2D calcProjectSurroundingRect(ViewThing3D viewThing, Visibility visiblity) {
        ThickFace face = viewThing.getContainingFace();
        return viewThing.getViewPtVisibilityBy(visiblity).map(ViewPtVisibility::getViewPt)
                .map(viewPt -> Plane2D.makePlane(viewPt.getNormal(), viewPt.getUpDir()))
                .map(plane -> Bounds2D.getSurroundingRectInAssembly(face, plane))
                .orElse(new Rectangle2D.Double(0, 0, 0, 0));
    }

    /**
     * Prefers any profile-center snap point of the containing face for the shown side; otherwise
     * it uses the center of the relative boundary component, computed against the 2D root.
     */
    private static double[] calcCenterOfFaceInView(ViewThing3D viewThing, boolean showingBottom) {
        ThickFace face = viewThing.getContainingFace();
        Thing2D root = viewThing.get2DRoot();

        double[] centerOfFaceInView = viewThing.streamSnapPts()
                .filter(snapPt -> SnapPtUtils.isProfileCenterSnapPt(snapPt, face, showingBottom))
                .map(SnapPoint2D::getPt)
                .findAny()
                .orElse(viewThing.getRelativeBoundaryComponent().getCenter(root));
        return centerOfFaceInView;
    }

    /**
     * The shift takes the sign of the y scale, so a flipped axis moves the image by -h before the
     * flip brings it back into 0..h.
     */
    private static double[] getSVGExportOffsets(double h, double yScale) {
        double yShift = yScale < 0 ? -h : h;
        return new double[]{0, yShift};
    }

    /**
     * A negative width or height mirrors that axis, and y is then negated, so a positive height
     * yields -1 and a negative one yields 1.
     */
    private static double[] getSVGExportScales(ViewThing3D viewThing) {
        double xScale = viewThing.getWidth().getVal() < 0 ? -1 : 1;
        double yScale = viewThing.getHeight().getVal() < 0 ? -1 : 1;
        yScale *= -1;
        return new double[]{xScale, yScale};
    }

}
