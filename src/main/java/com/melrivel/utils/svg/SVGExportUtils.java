/*
 * Builds SVG export content with the W3C DOM: transform attributes, one tspan per text line plus
 * the height used, and a rendered 3D view of a face's top assembly placed at the face's profile
 * centre. Placing the view runs in order: the PEM and screw draw options are updated, the image is
 * sized from the projected bounds, then the view is attached to the face and shifted by the offset
 * between the profile centre and its centre snap point. Other helpers pick a silkscreen alignment
 * type, decide whether the outline is exported and list the children to write.
 */
package com.melrivel.utils.svg;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.Plane2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.things.viewThing3Ds.ViewThing3DBuilder;
import com.melrivel.utils.Constants;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPointBuilder;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class SVGExportUtils {

/**
 * Replaces any transform on the element with the attachment's location, rotation and scale; a null
 * attachment leaves the element unchanged. SVG applies the list right to left, so content is
 * scaled, then rotated, then translated.
 */
public static void appendAttachmentTransforms(Element e, Attachment2D a){
  if(null != a){
    double x    = a.getLocation().getX().getVal();
    double y    = a.getLocation().getY().getVal();

    double r  = a.getDRotCCW();
    double sx = a.getScaleFactorX();
    double sy = a.getScaleFactorY();

    // Locale.ROOT keeps a decimal point whatever the default locale.
    String transform = String.format(Locale.ROOT, "translate(%f, %f)rotate(%f)scale(%f, %f)", x, y, r, sx, sy);
    e.setAttribute("transform", transform);
  }
}

  /**
   * Sets the element id to Header and appends the ITAR notice before wrapping, so the notice is
   * split to the same width as the caller's text. Returns the height taken by the tspan lines.
   */
  public static double exportTextToSVGWithKerning(String text, Document doc, Element eThing,
                                                  Font font, double viewWidth, boolean itar) throws DOMException {
    eThing.setAttribute("id","Header");
    //add the itar text
    if(itar){
      text += Constants.eol
              + "***ITAR*** "
              + "\nThis document contains technical data, the use of which is restricted by the U.S. Arms Export Control Act. This data has been provided in accordance with, and subject to, the limitations specified in Para. 126.5 of the International Traffic in Arms Regulations (ITAR). By accepting this data, the consignee agrees to honor the requirements of the ITAR."
              + "\nAll of the technical data exported pursuant to this activity will be destroyed or returned to the U.S. Exporter in the United States upon fulfillment of the contract, unless for use by a Canadian or U.S. Government entity that requires in writing the technical data be maintained. The U.S. Exported must be provided written certification that the technical data is being retained or destroyed.";
    }
    String[] lines = TextUtils.getLinesWithWrap(text, viewWidth, font);
    double heightOffset = createAndAddTextToTSpan(font, lines, doc, eThing);
    return heightOffset;
  }
  /**
   * Same layout as exportTextToSVGWithKerning with itar set, but the text holds only the notice.
   */
  public static double exportItarTextToSVGWithKerning(Document doc, Element eThing,
                                                  Font font, double viewWidth) throws DOMException {
    eThing.setAttribute("id","Header");
    //add the itar text
      String text =  Constants.eol
              + "***ITAR*** "
              + "\nThis document contains technical data, the use of which is restricted by the U.S. Arms Export Control Act. This data has been provided in accordance with, and subject to, the limitations specified in Para. 126.5 of the International Traffic in Arms Regulations (ITAR). By accepting this data, the consignee agrees to honor the requirements of the ITAR."
              + "\nAll of the technical data exported pursuant to this activity will be destroyed or returned to the U.S. Exporter in the United States upon fulfillment of the contract, unless for use by a Canadian or U.S. Government entity that requires in writing the technical data be maintained. The U.S. Exported must be provided written certification that the technical data is being retained or destroyed.";
    String[] lines = TextUtils.getLinesWithWrap(text, viewWidth, font);
    double heightOffset = createAndAddTextToTSpan(font, lines, doc, eThing);
    return heightOffset;
  }

  /**
   * Splits only at existing line breaks and returns {width, height}. Width is the longest line's
   * length divided by 72, the same scale as the line spacing.
   */
  public static double[] exportTextToSVGWithKerningNoWrap(String text, Document doc, Element eThing,
                                                  Font font) throws DOMException {
    eThing.setAttribute("id", "Header");
    String[] lines = TextUtils.getLines(text);
    double heightOffset = createAndAddTextToTSpan(font, lines, doc, eThing);
    double width = TextUtils.getLengthLongestLine(font, lines)/72;
    double[] dim = new double[2];
    dim[0] = width;
    dim[1] = heightOffset;
    return dim;
  }

  /**
   * One spacing is used for every line: the tallest line's height divided by 72. It is kept as a
   * string, so the same value goes into each dy attribute and into the sum. The offset starts at
   * half a spacing and grows by one spacing per line; a tallest line of 14.4 gives a spacing of
   * 0.2, so three lines return 0.1 + 3 * 0.2 = 0.7. An empty array appends nothing.
   */
  private static double createAndAddTextToTSpan(Font font, String[] lines, Document doc, Element eThing) throws DOMException, NumberFormatException {
    String dy = Double.toString(TextUtils.getLengthTallestLine(font, lines)/72);
    double heightOffset = Double.parseDouble(dy) / 2;
    for(String line : lines){
      Element eLine = doc.createElement("tspan");
      // x = 0 returns each line to the left edge while dy moves it down one spacing; xml:space
      // preserve keeps leading and repeated spaces.
      eLine.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:space", "preserve");
      eLine.setAttribute("x", "0");
      eLine.setAttribute("dy", dy);
      Text textE = doc.createTextNode(line);
      eLine.appendChild(textE);
      eThing.appendChild(eLine);
      heightOffset += Double.parseDouble(dy);
    }
    return heightOffset;
  }

  //add a 3D Bitmap of the face to the center
    public static ViewThing3D addPresentationBitmapToFace(SVGExportOption options, LayerDrawOptions drawOptions, ThickFace f) {
    // Sizes the view from the export options, centres it on the face for the side shown and gives
    // it a fixed name.
    ViewThing3D viewThing3D = createViewThing3D(options.getImageSize()[0],options.getImageSize()[1], f, drawOptions);
    addViewThing3DToCenterOfFace(viewThing3D, f, drawOptions.isShowingBottom());
    viewThing3D.setName("SVGExportViewBitmap");
    return viewThing3D;
  }

  public static ViewThing3D createViewThing3D(double imageWidth, double imageHeight, ThickFace f, LayerDrawOptions drawOptions) {
    // The draw options are changed before the view is built, so the parent assembly's screws and
    // PEMs are included in the render.
    updatePemScrewDrawOptionsForFace(f, drawOptions);
    ViewPoint frontOnView = ViewPointBuilder.makeFrontViewPointInAssemblyViewOrientationInDesigner(f, drawOptions.isShowingBottom());
    Assembly a = f.getTopAssembly().orElse(null);
    Plane2D plane = Plane2D.makePlane(frontOnView.getNormal(), frontOnView.getUpDir());
    Bounds3D bounds3D = Bounds3D.get3DProjectedBounds(a, plane, new SolidsToNotDraw());
    double[] widthVec = bounds3D.getWidthVector();
    // Shrinks one requested side to follow the bounds: a ratio above 1 divides the width,
    // otherwise the height is multiplied. For an 800 by 600 request, a width vector of (4, 2)
    // gives ratio 0.5 and 800 by 300; (2, 4) gives ratio 2 and 400 by 600. Both sizes are
    // truncated to int below.
    double boundsAspectRatio = Math.abs(widthVec[1] / widthVec[0]);
    //adjust to fit within image
    if (boundsAspectRatio > 1) {
      imageWidth = imageWidth / boundsAspectRatio;
    } else {
      imageHeight = imageHeight * boundsAspectRatio;
    }
    ViewThing3D viewThing3D = new ViewThing3DBuilder()
            .width((int) imageWidth)
            .height((int) imageHeight)
            .viewPoint(frontOnView)
            .drawOptions(drawOptions)
            .thing(a)
            .projectionType(ViewState.PROJECTION_MODE.ORTHOGRAPHIC).build();
    return viewThing3D;
  }

  public static ViewThing3D addViewThing3DToCenterOfFace(ViewThing3D viewThing3D, ThickFace f, boolean showingBottom) {
    // Detaches the view from any earlier parent, attaches it to the face's flats with zero values
    // and moves it to the top of the flats' draw stack.
    viewThing3D.removeFromParent();
    Attachment2D a = new Attachment2D(f.getFlats(), viewThing3D, 0, 0, 0, f.getParser());
    Thing2DModifier.moveObjectToTopOfDrawStack(f.getFlats(), viewThing3D);
    a.setOnSameSide(showingBottom);
    //need to do to ROOT COORDS BUT ONLY AFTER THE PARENT IS SET VIA ADD ABOVE
    viewThing3D.onPrinciplePlacementInRootThing2D(f.getFaceTrans(), false, showingBottom);
    // The offset is measured only after placement, because it reads the placed view's snap points
    // and root transform. Only the attachment location changes.
    double[] centerOffset = calcOffsetToCenterView3DBitmapInFace(f, viewThing3D, showingBottom);
    a.getLocation().addInPlace(centerOffset);
    return viewThing3D;
  }

  private static double[] calcOffsetToCenterView3DBitmapInFace(ThickFace f, ViewThing3D viewThing3D, boolean viewingBottom) {
    //find the viex 3D face center by selecting the correct center snap pt among the projectable snap pts of the viewThing3D
    //the default viewpoint is also the auto exported viewpoint, so even
    //if not showing the top we can select the appropriate front or back view we are exporting
    //according to the showingBottom flag of drawOptions
    double[] viewThing3DFaceCenter = new double[2];
    // With no matching snap point, only a log entry is written and the centre stays at (0, 0) in
    // view coordinates.
    boolean centerFound = findViewThing3DFaceCenter(viewThing3D, f, viewingBottom, viewThing3DFaceCenter);
    if (!centerFound) {
      Logger.getInstance().addEntry("silly", "didn't have center snapPoint for " + f.getName());
    }
    //now find the face profile center
    Rectangle2D rect = Bounds2D.getProfileRect(f);
    // Offset = profile rectangle centre minus the view centre in root 2D coordinates; a profile
    // centre of (5, 3) and a view centre of (2, 1) move the view by (3, 2).
    double[] center = {rect.getCenterX(), rect.getCenterY()};
    //now find the offset required to center the view 3D image in the face profile
    //convert the view thing to root 2d coord because we want to offset that directly, not re-transform results
    return VecMath.subtract(center, viewThing3D.getCoordinate2DTransformer().toRoot2DCoords(viewThing3DFaceCenter));
  }

  /**
   * Copies x and y of the first snap point that SnapPtUtils accepts as this face's profile centre
   * into the caller's array, which needs at least two entries, and returns true. Otherwise it
   * returns false and leaves the array untouched.
   */
  public static boolean findViewThing3DFaceCenter(ViewThing3D viewThing3D, ThickFace f, Boolean showingBottom, double[] viewThing3DFaceCenter) {
    boolean centerFound = false;
    Optional<SnapPoint2D> centerSnapPt = viewThing3D.streamSnapPts().filter(snapPt -> SnapPtUtils.isProfileCenterSnapPt(snapPt, f, showingBottom)).findFirst();
    if (centerSnapPt.isPresent()) {
      //the view 3D snapPt is already root2DCoords, so just copy needed values
      viewThing3DFaceCenter[0] = centerSnapPt.get().getPt()[0];
      viewThing3DFaceCenter[1] = centerSnapPt.get().getPt()[1];
      centerFound = true;
    }
    return centerFound;
  }

  public static void updatePemScrewDrawOptionsForFace(ThickFace f, LayerDrawOptions drawOptions) {
    // Does nothing without a parent assembly. Otherwise it adds every PEM and screw of that
    // assembly and sets both show flags, so the caller's options stay changed.
    f.getParentAssembly().ifPresent(a -> {
      List<Screw> allScrews = ThingInterrogator.getScrews(a);
      List<PEM> allPems = ThingExplorer.getPEMs(a);
      drawOptions.addThingsToDraw(allPems);
      drawOptions.addThingsToDraw(allScrews);
      drawOptions.showScrews = true;
      drawOptions.showPEMs = true;
    });
  }

    /**
     * True when the options ask for the outline always, or for EDGE alignment, which calcAlignType
     * picks when the thing has no cutouts.
     */
    public static boolean exportFaceBoundary(Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, SVGExportOption options) {
    return options.isDrawOutLineAlways() || alignType.equals(Constants.SILKSCREEN_ALIGNMENT_TYPE.EDGE);
  }

  public static Constants.SILKSCREEN_ALIGNMENT_TYPE calcAlignType(Thing2D thingToDraw, SVGExportOption options) {
    if(!options.isWithGuide()){
      return Constants.SILKSCREEN_ALIGNMENT_TYPE.NONE;
    }
    // prefer a rectangular cutout for alignment, then any cutout, otherwise the face edge
    List<Thing2D> cutouts = ThingInterrogator.streamCutoutsIn(thingToDraw).collect(Collectors.toList());
    Optional<Rectangle> rectCutout = cutouts.stream().filter(Rectangle.class::isInstance).map(Rectangle.class::cast).findAny();
    if (rectCutout.isPresent()) {
      return Constants.SILKSCREEN_ALIGNMENT_TYPE.RECTANGLE;
    }
    else if(!cutouts.isEmpty()){
      return Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT;
    }
    else{
      return Constants.SILKSCREEN_ALIGNMENT_TYPE.EDGE;
    }
  }

  //need utility function that rotates, scales and translates the silkscreen elements according to the view that
  //we exporting.
  public static Element appendViewTransforms(IsDrawable2D drawable2D, Document doc) throws DOMException {
    // Returns a new, empty g element carrying the drawable's export transform. It is not attached
    // to the document, so the caller must append it and put content inside.
    SVGAttachmentTransforms transforms = drawable2D.calculateSVGExportOrientationTransforms();    //needs concat not replace
    Element childE = doc.createElement("g");
    childE.setAttribute("transform", String.format(Locale.ROOT, "translate(%f,%f)rotate(%f)scale(%f,%f)"
            , transforms.getTransX(), transforms.getTransY(), transforms.getRotation(), transforms.getScaleX(), transforms.getScaleY()));
    return childE;
  }

  public static List<Thing2D> getSvgChildren(Thing2D thing) {
      // Keeps the non-transient children that are neither WI things nor ViewThing3D views, then
      // reverses the collected list, so the result runs from the last kept child to the first.
      List<Thing2D> svgThings = Thing2DExplorer.streamNonTransientChildren(thing).filter(child -> !ThingInterrogator.isWIThing(child)).filter(child -> !(child instanceof ViewThing3D)).collect(Collectors.toList());
      Collections.reverse(svgThings);
      return svgThings;
  }
}
