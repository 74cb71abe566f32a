/*
 * Writes a bitmap to an SVG document as a group holding an inline base64 PNG image, flipped
 * vertically so it lines up with the view. Each bitmap other than the view bitmap is numbered by a
 * static counter, and its PNG bytes are put into the export options' inner file data under a name
 * built from the document URI. When procedural boxes are enabled, a dashed outline whose colour
 * depends on the bitmap's procedural option is added beneath the image, and some options also add
 * a side file: a white under-base PNG or the included vector image.
 */
package com.melrivel.things.thing2d.svg.exporters;

import com.melrivel.image.ImageBlockProcessor;
import com.melrivel.image.NonTransparentToWhiteStrategy;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BitmapSvgExporter extends DefaultSvgExporter {

    /**
     * Shared by every instance and not reset in this class, so numbering continues across exports
     * within one run; appendProceduralInfo reads it to name side files after the last numbered
     * bitmap.
     */
    private static int numExportedBitmaps = 0;

    public BitmapSvgExporter(Thing2D thing) {
        super(thing);
    }

    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubLevels(Node parentN) {
        // Memory figures are divided by 1048576 (2^20) to give megabytes.
        Logger.getInstance().addEntry("debug", "Total Memory: " + Runtime.getRuntime().totalMemory() / 1048576
                + "MB" + " Free Memory: " + Runtime.getRuntime().freeMemory() / 1048576 + "MB" + " Max Memory: "
                + Runtime.getRuntime().maxMemory() / 1048576);
        LayerDrawOptions drawOptions = this.drawable2D.getDrawOptions();
        // Nothing is written unless the observed thing is an existing Bitmap that the draw options
        // accept for the side being shown; alignType is returned unchanged either way.
        thingRef.getObserver()
                .filter(Bitmap.class::isInstance).map(Bitmap.class::cast)
                .filter(Thing2D::isExist)
                .filter(
                        bitmap -> drawOptions.doDraw(bitmap, bitmap.isOnBottom() == this.drawable2D.showingBottom())
                )
                .ifPresent(
                        bitmap -> {
                            Element e = doc.createElement("g");
                            // The bitmap named SVGExportViewBitmap leaves the counter untouched,
                            // takes its id from its containing face, and gets no separate PNG
                            // entry.
                            if (!bitmap.getName().equals("SVGExportViewBitmap")) {
                                ++numExportedBitmaps;
                                e.setAttribute("id", "Bitmap" + numExportedBitmaps);
                                // Drops the last four characters of the document URI, so board.svg
                                // with the counter at 3 gives board - Bitmap3.png; the URI must
                                // have at least four characters or substring throws.
                                String uriBitmapName = doc.getDocumentURI().substring(0, doc.getDocumentURI().length()-4) + " - Bitmap" + numExportedBitmaps + ".png";
                                // The PNG bytes are keyed by that name in the inner file data,
                                // apart from the SVG text itself.
                                this.options.getInnerExportedFileData().put(uriBitmapName, bitmap.getByteEncodedBitmap());
                            } else {
                                e.setAttribute("id", "ViewBitmap " + bitmap.getContainingFace().getDisplayName());
                            }

                            SVGExportUtils.appendAttachmentTransforms(e, bitmap.getAttach2D());

                            Element eThing = doc.createElement("image");
                            eThing.setAttribute("preserveAspectRatio", "none");

                            // transform scale image properly
                            double[] scales = getSVGExportScales(bitmap);
                            double xScale = scales[0];
                            double yScale = scales[1];
                            double[] offset = getSVGExportOffsets(bitmap, yScale);
                            double xShift = offset[0];
                            double yShift = offset[1];

                            // The PNG is also embedded in the href as a data URI, independent of
                            // the side-file entry above.
                            String dataStr = String.format("data:image/png;base64,%s", bitmap.getStringEncodedBitmap());

                            eThing.setAttributeNS("http://www.w3.org/1999/xlink", "href", dataStr);

                            // Overlays are appended to the group before fixView, and since SVG
                            // paints later siblings on top, the image is drawn over them.
                            if (options.isDrawBitmapProceduralBoxs()) {
                                appendProceduralInfo(bitmap, e, xScale, yScale, xShift, yShift);
                            }

                            Element fixView = doc.createElement("g");

                            // Locale.ROOT keeps a dot as decimal separator. For a 2 by 3 bitmap
                            // this gives scale(1.000000,-1.000000)translate(0.000000,-3.000000);
                            // SVG applies the translate first, so image row y maps to 3 - y and
                            // the flipped image still spans 0 to 3.
                            String transformStr = String.format(Locale.ROOT, "scale(%f,%f)translate(%f,%f)", xScale, yScale, xShift, yShift);
                            fixView.setAttribute("transform", transformStr);

                            // Width and height are written as absolute values because the sign is
                            // carried by the scale instead.
                            String widthStr = String.format(Locale.ROOT, "%f", Math.abs(bitmap.getWidth().getVal()));
                            eThing.setAttribute("width", widthStr);
                            String heightStr = String.format(Locale.ROOT, "%f", Math.abs(bitmap.getHeight().getVal()));
                            eThing.setAttribute("height", heightStr);

                            e.appendChild(fixView);
                            fixView.appendChild(eThing);
                            // The group goes into parentN last, once its attachment transforms,
                            // any overlays and the flip wrapper are in place.
                            parentN.appendChild(e);
                        }
                );
        return alignType;
    }

    /**
     * The x scale follows the sign of the width; the y scale is the sign of the height, inverted.
     * A height of 3 gives -1 and a height of -3 gives 1.
     */
    private static double[] getSVGExportScales(Bitmap bitmap) {
        double xScale = bitmap.getWidth().getVal() < 0 ? -1 : 1;
        double yScale = bitmap.getHeight().getVal() < 0 ? -1 : 1;
        yScale *= -1; // we have to flip y direction because y increases downward in Java but upward in SVG
        return new double[] {xScale, yScale};
    }

    /**
     * Both branches give a y shift of minus the absolute height: height 3 with yScale -1 gives -3,
     * and height -3 with yScale 1 gives -3 too. The x shift stays 0, so a negative width mirrors
     * the image about x = 0.
     */
    private static double[] getSVGExportOffsets(Bitmap bitmap, double yScale) {
        // adjust translate to keep it aligned with view 
        double xShift = 0;

        // if bitmap is flipped in negative y direction then we have to increase the y translation to keep the bitmap in frame
        double yShift = yScale < 0 ? -1 * bitmap.getHeight().getVal() : bitmap.getHeight().getVal();
        
        double[] offsets = new double[] {xShift, yShift};
        return offsets;
    }

    /**
     * Writes the decoded vector image bytes to the given path and returns that File, or null if
     * opening or writing fails; the stream is closed in finally either way.
     */
    private static File saveIncludedSVG(Bitmap bitmap, String uri) {
        FileOutputStream output = null;
        File outFile = null;
        try {
            File file = new File(uri);
            output = new FileOutputStream(file);
            IOUtils.write(bitmap.getDecodedVectorImage(), output);
            outFile = file;
        } catch (FileNotFoundException ex) {
            Logger.getInstance().addEntry("debug", "Tried to write included vector image for bitmap to file but failed.");
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "Tried to write included vector image for bitmap to file but failed.");
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
                Logger.getInstance().addEntry("silly", "Can't close this output file stream");
            }
        }
        return outFile;
    }

    /**
     * Builds the white under-base image in 100 by 100 blocks, writes it as PNG to the given path
     * and returns the File, or null on an IO or image write failure.
     */
    private static File saveWhiteUnderBaseImage(Bitmap bitmap, String uri) {
        FileOutputStream output = null;
        File outFile = null;
        try {
            File file = new File(uri);
            output = new FileOutputStream(file);
            Dimension desiredBlockSize = new Dimension(100, 100);
            ImageBlockProcessor blkProcor = new ImageBlockProcessor(bitmap.getDisplayImage(), desiredBlockSize);
            NonTransparentToWhiteStrategy blkStrat = new NonTransparentToWhiteStrategy();
            BufferedImage whiteUnderBaseImage = blkProcor.process(blkStrat);
            ImageHelpers.writePNG(whiteUnderBaseImage, file);
            outFile = file;
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "Tryied to write white under base for bitmap to file but failed.");
        } catch (ImageWriteException ex) {
            Logger.getInstance().addEntry("debug", "Tryied to write white under base for bitmap to file but failed.");
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
                Logger.getInstance().addEntry("silly", "Can't close this output file stream");
            }
        }
        return outFile;
    }
    
    /**
     * Does nothing for a null option. Each option draws its own outline; DontFixGraphic also
     * stores the white under-base PNG and IncludedSVG the decoded vector image, both named from
     * the current counter and the document URI minus its last four characters.
     */
    private void appendProceduralInfo(Bitmap bitmap, Node parentN, double xScale, double yScale, double xShift, double yShift) {
        Bitmap.PROCEDURAL_OPTION proceduralOption = bitmap.getProceduralOption();
        if (proceduralOption != null) {
            switch (proceduralOption) {
                case DontFixGraphic:
                    overlayDontFixGraphic(bitmap, parentN, xScale, yScale, xShift, yShift);
                    // With board.svg and the counter at 3 this is board - WhiteUnderBase -
                    // Bitmap3.png.
                    String uriUnderBaseName = doc.getDocumentURI().substring(0, doc.getDocumentURI().length()-4) + " - WhiteUnderBase - Bitmap" + numExportedBitmaps + ".png";
                    this.options.getInnerExportedFileData().put(uriUnderBaseName,getWhiteUnderBaseInBytes(bitmap));
                    break;
                case FixGraphic:
                    overlayFixGraphicRect(bitmap, parentN, xScale, yScale, xShift, yShift);
                    break;
                case IncludedSVG:
                    overlayIncludedSVGRect(bitmap, parentN, xScale, yScale, xShift, yShift);
                    // The extension comes from the bitmap, giving for example board -
                    // IncludedVectorImage - Bitmap3.svg if the bitmap reports svg.
                    String uriSVGName = doc.getDocumentURI().substring(0, doc.getDocumentURI().length()-4) + " - IncludedVectorImage - Bitmap" + numExportedBitmaps + "." + bitmap.getVectorImageExt();
                    this.options.getInnerExportedFileData().put(uriSVGName, bitmap.getDecodedVectorImage());
                    break;
                case UserNeverSpecified:
                    overlayUserNeverSpecified(bitmap, parentN, xScale, yScale, xShift, yShift);
                    break;
                // Any other option only logs a minor entry.
                default:
                    Logger.getInstance().addEntry("minor", "Option missing");
                    break;
            }
        }
    }

    /**
     * Same block processing as saveWhiteUnderBaseImage, 100 by 100 blocks with
     * NonTransparentToWhiteStrategy, but returns encoded bytes instead of writing a file.
     */
    private static byte[] getWhiteUnderBaseInBytes(Bitmap bitmap) {
        Dimension desiredBlockSize = new Dimension(100, 100);
        ImageBlockProcessor blkProcor = new ImageBlockProcessor(bitmap.getDisplayImage(), desiredBlockSize);
        NonTransparentToWhiteStrategy blkStrat = new NonTransparentToWhiteStrategy();
        BufferedImage whiteUnderBaseImage = blkProcor.process(blkStrat);
        byte[] imageInByte = ImageHelpers.encodeImageInBytes(whiteUnderBaseImage);
        return imageInByte;
    }

    /**
     * Lays the vector image out 72 times larger and scales it back by 1/72: a width of 2 becomes
     * 144, and the translate, applied before the scale, is multiplied by 72 so its net shift is
     * unchanged.
     */
    private void overlayIncludedSVG(Bitmap bitmap, Node parentN, double xScale, double yScale, double xShift,
            double yShift) {
        Element fixView = doc.createElement("g");
        Element overlay = doc.createElement("image");
        fixView.setAttribute("id", bitmap.getProceduralOption().toString());
        String transformStr = String.format(Locale.ROOT, "scale(%f,%f)translate(%f,%f)", xScale / 72.0, yScale / 72.0, xShift * 72.0,
                yShift * 72.0);
        fixView.setAttribute("transform", transformStr);
        String widthStr = String.format(Locale.ROOT, "%f", xScale * bitmap.getWidth().getVal() * 72.0);
        overlay.setAttribute("width", widthStr);
        String heightStr = String.format(Locale.ROOT, "%f", yScale * bitmap.getHeight().getVal() * 72.0);
        overlay.setAttribute("height", heightStr);
        String dataStr = String.format("data:image/svg+xml;base64,%s", bitmap.getByteEncodedVectorImage());
        overlay.setAttributeNS("http://www.w3.org/1999/xlink", "href", dataStr);
        fixView.appendChild(overlay);
        parentN.appendChild(fixView);
    }

    /**
     * Draws a dashed outline the size of the bitmap's local boundary rectangle, with the same
     * transform as the image, in colour #000099. For a 4 by 2 rectangle the stroke is about 0.15
     * ((4 + 2) / 2 times 5%) and the dashes 0.2 on, 0.1 off (shorter side times 5%, doubled for
     * the dash).
     */
    private void overlayIncludedSVGRect(Bitmap bitmap, Node parentN, double xScale, double yScale, double xShift,
            double yShift) {
        // Stroke lengths get an in suffix for Adobe export and stay unitless otherwise.
        String units = options.isExportToAdobe() ? "in" : "";
        Element fixView = doc.createElement("g");
        Element overlay = doc.createElement("rect");
        fixView.setAttribute("id", bitmap.getProceduralOption().toString());
        Rectangle2D rect = bitmap.getLocalBoundaryComponent().getRect();
        // Sizes come from the local boundary rectangle, not the bitmap's width and height;
        // Math.abs below keeps the attributes non-negative while the stroke math uses the signed
        // values.
        double width = rect.getWidth();
        double height = rect.getHeight();
        double strokeSize = ((width + height) / 2) * 0.05; // 5% stroke size
        double dashSpacing = Math.min(width, height) * 0.05; // 5% dash spacing
        String transformStr = String.format(Locale.ROOT, "scale(%f,%f)translate(%f,%f)", xScale, yScale, xShift,
                yShift);
        fixView.setAttribute("transform", transformStr);
        String widthStr = String.format(Locale.ROOT, "%f", Math.abs(width));
        overlay.setAttribute("width", widthStr);
        String heightStr = String.format(Locale.ROOT, "%f", Math.abs(height));
        overlay.setAttribute("height", heightStr);
        // %s formats the doubles with Double.toString, so the decimal point does not depend on the
        // locale.
        String styleStr = String.format(
                "stroke: #000099; stroke-width: %s" + units + "; stroke-dasharray: %s" + units + " %s" + units
                        + "; fill: none;",
                strokeSize, dashSpacing * 2, dashSpacing);
        overlay.setAttribute("style", styleStr);
        fixView.appendChild(overlay);
        parentN.appendChild(fixView);
    }

    /**
     * Same outline as overlayIncludedSVGRect, drawn in #009900 for FixGraphic.
     */
    private void overlayFixGraphicRect(Bitmap bitmap, Node parentN, double xScale, double yScale, double xShift,
            double yShift) {
        String units = options.isExportToAdobe() ? "in" : "";
        Element fixView = doc.createElement("g");
        Element overlay = doc.createElement("rect");
        fixView.setAttribute("id", bitmap.getProceduralOption().toString());
        Rectangle2D rect = bitmap.getLocalBoundaryComponent().getRect();
        double width = rect.getWidth();
        double height = rect.getHeight();
        double strokeSize = ((width + height) / 2) * 0.05; // 5% stroke size
        double dashSpacing = Math.min(width, height) * 0.05; // 5% dash spacing
        String transformStr = String.format(Locale.ROOT, "scale(%f,%f)translate(%f,%f)", xScale, yScale, xShift,
                yShift);
        fixView.setAttribute("transform", transformStr);
        String widthStr = String.format(Locale.ROOT, "%f", Math.abs(width));
        overlay.setAttribute("width", widthStr);
        String heightStr = String.format(Locale.ROOT, "%f", Math.abs(height));
        overlay.setAttribute("height", heightStr);
        String styleStr = String.format(
                "stroke: #009900; stroke-width: %s" + units + "; stroke-dasharray: %s" + units + " %s" + units
                        + "; fill: none;",
                strokeSize, dashSpacing * 2, dashSpacing);
        overlay.setAttribute("style", styleStr);
        fixView.appendChild(overlay);
        parentN.appendChild(fixView);
    }

    /**
     * Same outline in #990099 for UserNeverSpecified.
     */
    private void overlayUserNeverSpecified(Bitmap bitmap, Node parentN, double xScale, double yScale, double xShift,
            double yShift) {
        String units = options.isExportToAdobe() ? "in" : "";
        Element fixView = doc.createElement("g");
        Element overlay = doc.createElement("rect");
        fixView.setAttribute("id", bitmap.getProceduralOption().toString());
        Rectangle2D rect = bitmap.getLocalBoundaryComponent().getRect();
        double width = rect.getWidth();
        double height = rect.getHeight();
        double strokeSize = ((width + height) / 2) * 0.05; // 5% stroke size
        double dashSpacing = Math.min(width, height) * 0.05; // 5% dash spacing
        String transformStr = String.format(Locale.ROOT, "scale(%f,%f)translate(%f,%f)", xScale, yScale, xShift,
                yShift);
        fixView.setAttribute("transform", transformStr);
        String widthStr = String.format(Locale.ROOT, "%f", Math.abs(width));
        overlay.setAttribute("width", widthStr);
        String heightStr = String.format(Locale.ROOT, "%f", Math.abs(height));
        overlay.setAttribute("height", heightStr);
        String styleStr = String.format(
                "stroke: #990099; stroke-width: %s" + units + "; stroke-dasharray: %s" + units + " %s" + units
                        + "; fill: none;",
                strokeSize, dashSpacing * 2, dashSpacing);
        overlay.setAttribute("style", styleStr);
        fixView.appendChild(overlay);
        parentN.appendChild(fixView);
    }

    /**
     * Same outline for DontFixGraphic, sharing #990099 with overlayUserNeverSpecified.
     */
    private void overlayDontFixGraphic(Bitmap bitmap, Node parentN, double xScale, double yScale, double xShift,
            double yShift) {
        String units = options.isExportToAdobe() ? "in" : "";
        Element fixView = doc.createElement("g");
        Element overlay = doc.createElement("rect");
        fixView.setAttribute("id", bitmap.getProceduralOption().toString());
        Rectangle2D rect = bitmap.getLocalBoundaryComponent().getRect();
        double width = rect.getWidth();
        double height = rect.getHeight();
        double strokeSize = ((width + height) / 2) * 0.05; // 5% stroke size
        double dashSpacing = Math.min(width, height) * 0.05; // 5% dash spacing
        String transformStr = String.format(Locale.ROOT, "scale(%f,%f)translate(%f,%f)", xScale, yScale, xShift,
                yShift);
        fixView.setAttribute("transform", transformStr);
        String widthStr = String.format(Locale.ROOT, "%f", Math.abs(width));
        overlay.setAttribute("width", widthStr);
        String heightStr = String.format(Locale.ROOT, "%f", Math.abs(height));
        overlay.setAttribute("height", heightStr);
        String styleStr = String.format(
                "stroke: #990099; stroke-width: %s" + units + "; stroke-dasharray: %s" + units + " %s" + units
                        + "; fill: none;",
                strokeSize, dashSpacing * 2, dashSpacing);
        overlay.setAttribute("style", styleStr);
        fixView.appendChild(overlay);
        parentN.appendChild(fixView);
    }
}
