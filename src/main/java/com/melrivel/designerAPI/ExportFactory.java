/*
 * Static helpers that turn designer models into export outputs: PDFs of dimensioned or graphic
 * presentation views, raster images drawn through off-screen canvases, SVG and DXF files of faces,
 * and maps of those files encoded as base64. Every raster export follows the same order: build a
 * canvas from a builder, size its component, set the bottom side and editor root thing, call
 * onResetView, then draw into a transparent ARGB image. The designer-level exports take the thing
 * currently rendered by the application, run checkDesignerExport, and place their outputs relative
 * to the saved .pda file from the injected file manager. The DXF face exporters flatten a thing
 * that is not already flat and unflatten it afterwards, and exportFacesToSVG and exportFacesToDXF
 * read each written file into base64 and then delete it.
 */
package com.melrivel.designerAPI;

import com.melrivel.config.Config;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.FileHelpers;
import com.melrivel.files.IFileManager;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.io.dxf.DXFExportUtils;
import com.melrivel.io.dxf.DXFFaceExportOption;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.io.pdf.PDFWriter;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.io.svg.SVGWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DGeometryModifier;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.things.visitors.FaceDxfExporter;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.SVGExporter;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.utils.FileFilters.PDFFilter;
import com.melrivel.utils.dialogs.SVGParameterDialog;
import com.melrivel.utils.dialogs.status.FileStatusDialog;
import com.melrivel.utils.dialogs.status.IStatusCollector;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.actions.ViewNotesAction;
import com.melrivel.viewer.rendering.RedrawVisitor;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.DimensionedViewCanvas;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.ViewThing3DCanvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;
import com.melrivel.viewer2D.modular.canvas.builders.DimensionedViewExportCanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.FaceGraphicsTemplateExportCanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.FacePNGExportCanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.ViewThing3DExportCanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.WIExportFaceCanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.WIFaceAsFlatpatternExportCanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.WIFaceWithGraphicsOnlyExportCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.DimensionedViewEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.WIFaceEditorRootThing;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

/**
 * Has no fields and every method is static, so calls share no state here; what they share is the
 * models they are given and singletons such as Config, Logger and the Guicer-made file manager.
 */
public class ExportFactory {


    /**
     * Prompt the user to choose a location for a PDF file output.
     *
     * @param window          parent window hosting the file choose dialog
     * @param assemblyToPrint the assembly which will reside in the PDF
     * @return return the printed pdf file
     */
    public static File generateDimensionedViewsPDF(Container window, Assembly assemblyToPrint) {
        // Stays null when the save dialog is cancelled, which skips the PDF write and makes the
        // method return null.
        File pdfFile = null;
        // The chooser opens in the last file path kept by Config, so repeated exports start where
        // the previous one was browsing.
        JFileChooser fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(new PDFFilter());
        fileChooser.setMultiSelectionEnabled(false);
        if (fileChooser.showSaveDialog(window) == JFileChooser.APPROVE_OPTION) {
            pdfFile = fileChooser.getSelectedFile();
            // A chosen name without a case-insensitive "pdf" extension gets ".pdf" appended, so
            // "drawing" becomes "drawing.pdf" while "drawing.PDF" is kept unchanged.
            if (FilenameUtils.getExtension(pdfFile.getName()).equalsIgnoreCase("pdf") == false) {
                pdfFile = new File(pdfFile.toString() + ".pdf");
                // Rebuilds the file from its parent directory plus base name plus ".pdf"; for
                // "drawing.pdf" the base name is "drawing", giving the same "drawing.pdf" in the
                // same folder.
                pdfFile = new File(pdfFile.getParentFile(), FilenameUtils.getBaseName(pdfFile.getName()) + ".pdf");
            }
        }
        // The wait cursor is set whether or not a file was chosen and is put back to the default
        // once the synchronous write below has returned.
        window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (null != pdfFile) {
            // The PDF is written on the calling thread, so the wait cursor stays visible for the
            // whole write.
            writeDimensionedViewsToPDF(pdfFile, assemblyToPrint);
        }
        window.setCursor(Cursor.getDefaultCursor());
        return pdfFile;
    }

    /**
     * Write the dimensioned views of the provided assembly to a .pdf file.
     *
     * @param file            the file to write to
     * @param assemblyToPrint the assembly whose dimensions will be written to the PDF
     * @return the file which was written to
     */
    private static File writeDimensionedViewsToPDF(File file, Assembly assemblyToPrint) {
        // A new PDFWriter is made for each call, so no writer state carries over between exports.
        PDFWriter writer = new PDFWriter();
        writer.writeDimensionedPDF(file, assemblyToPrint);
        return file;
    }

    /**
     * Prompt the user to choose a location for a PDF file output.
     *
     * @param window          parent window hosting the file choose dialog
     * @param assemblyToPrint the assembly which will reside in the PDF
     * @return return the printed pdf file
     */
    public static File generateGraphicPresViewsPDF(Container window, Assembly assemblyToPrint) {
        // Same flow as generateDimensionedViewsPDF; only the writer method called at the end
        // differs.
        File pdfFile = null;
        JFileChooser fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(new PDFFilter());
        fileChooser.setMultiSelectionEnabled(false);
        if (fileChooser.showSaveDialog(window) == JFileChooser.APPROVE_OPTION) {
            pdfFile = fileChooser.getSelectedFile();
            // Same extension rule as above: "sheet" becomes "sheet.pdf", while "sheet.Pdf" is
            // kept.
            if (FilenameUtils.getExtension(pdfFile.getName()).equalsIgnoreCase("pdf") == false) {
                pdfFile = new File(pdfFile.toString() + ".pdf");
                pdfFile = new File(pdfFile.getParentFile(), FilenameUtils.getBaseName(pdfFile.getName()) + ".pdf");
            }
        }
        window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (null != pdfFile) {
            // Runs only after a file was approved; a cancelled dialog returns null without writing
            // anything.
            writeGraphicPresViewsToPDF(pdfFile, assemblyToPrint);
        }
        window.setCursor(Cursor.getDefaultCursor());
        return pdfFile;
    }

    /**
     * Write the graphic presentation views of the provided assembly to a .pdf file.
     *
     * @param file            the file to write to
     * @param assemblyToPrint the assembly whose graphic presentation will be written to the PDF
     * @return the file which was written to
     */
    private static File writeGraphicPresViewsToPDF(File file, Assembly assemblyToPrint) {
        // Delegates the graphic presentation layout to PDFWriter and hands back the same File it
        // was given.
        PDFWriter writer = new PDFWriter();
        writer.writeGraphicPresentationPDF(file, assemblyToPrint);
        return file;
    }

    /**
     * Returns null for a zero or negative size before any canvas is built; otherwise
     * printFlatPattern picks the flat-pattern builder or the plain face builder, and the canvas is
     * sized, told which side to show and given a root thing for the face before onResetView runs
     * against the export size.
     */
    public static BufferedImage exportWIFaceToImage(ThickFace f, LayerDrawOptions options, boolean isBottom, int w, int h, boolean printFlatPattern) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        Canvas canvas;
        if (printFlatPattern) {
            canvas = CanvasFactory.createCanvas(new WIFaceAsFlatpatternExportCanvasBuilder(f, options));
        } else {
            canvas = CanvasFactory.createCanvas(new WIExportFaceCanvasBuilder(f, options));
        }
        // Sizing the component comes before onResetView, so the reset runs against the w by h
        // export size rather than the component's initial size.
        canvas.getComponent().setSize(w, h);
        canvas.setShowingBottom(isBottom);
        canvas.setEditorRootThing(new WIFaceEditorRootThing(f));
        canvas.onResetView();
        // Drawn through createImageFromCanvas, which adds no rendering hints, unlike the
        // graphics-only and template exports that turn antialiasing off.
        BufferedImage faceImage = createImageFromCanvas(w, h, canvas);
        return faceImage;
    }

    /**
     * Follows exactly the same steps as the overload without container sizes: size check, builder
     * chosen by printFlatPattern, canvas setup, then drawing into a w by h image.
     */
    public static BufferedImage exportWIFaceToImage(ThickFace f, LayerDrawOptions options, boolean isBottom, int w, int h, boolean printFlatPattern, double containerWidth, double containerHeight) {

        if (w <= 0 || h <= 0) {
            return null;
        }
        Canvas canvas;
        // true selects the flat-pattern export builder; false selects the standard face export
        // builder.
        if (printFlatPattern) {
            canvas = CanvasFactory.createCanvas(new WIFaceAsFlatpatternExportCanvasBuilder(f, options));
        } else {
            canvas = CanvasFactory.createCanvas(new WIExportFaceCanvasBuilder(f, options));
        }
        canvas.getComponent().setSize(w, h);
        canvas.setShowingBottom(isBottom);
        canvas.setEditorRootThing(new WIFaceEditorRootThing(f));
        // Called after size, side and root thing are all set, so the view is reset with the final
        // export state.
        canvas.onResetView();
        BufferedImage faceImage = createImageFromCanvas(w, h, canvas);
        return faceImage;
    }

    /**
     * Returns null unless the face is pickable, has flats, and those flats hold GRAPHIC or
     * MANUAL_PROCESS_GRAPHIC paths on the side chosen by isBottom; a zero or negative size also
     * gives null. colorToDraw is handed to the builder, and drawing runs with shape and text
     * antialiasing off.
     */
    public static BufferedImage exportWIFaceWithGraphicsOnlyToImage(ThickFace f, LayerDrawOptions options, boolean isBottom, Color colorToDraw, int w, int h) {
        // isBottom maps to the BOTTOM search flag and otherwise to TOP, so the graphics check
        // looks only at the side that will be drawn.
        ThickFace.SIDE_SEARCH_FLAG side = isBottom ? ThickFace.SIDE_SEARCH_FLAG.BOTTOM : ThickFace.SIDE_SEARCH_FLAG.TOP;
        if (!f.isPickable() || f.getFlats() == null || !(f.getFlats().hasType(PathType.GRAPHIC, side) || f.getFlats().hasType(PathType.MANUAL_PROCESS_GRAPHIC, side))) {
            return null;
        }
        if (w <= 0 || h <= 0) {
            return null;
        }
        Canvas canvas;
        canvas = CanvasFactory.createCanvas(new WIFaceWithGraphicsOnlyExportCanvasBuilder(f, options, colorToDraw));
        canvas.getComponent().setSize(w, h);
        canvas.setShowingBottom(isBottom);
        canvas.setEditorRootThing(new WIFaceEditorRootThing(f));
        canvas.onResetView();
        // TYPE_INT_ARGB starts fully transparent, so only what the canvas draws appears in the
        // image.
        BufferedImage faceImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = faceImage.createGraphics();
        Map<RenderingHints.Key, Object> hints = new HashMap<>();
        // Antialiasing is switched off for both shapes and text so drawn edges stay as hard pixels
        // instead of blended ones.
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g2d.addRenderingHints(hints);
        canvas.doDraw(g2d);
        g2d.dispose();
        return faceImage;
    }

    /**
     * Needs only flats on the face; the image size is not given by the caller but taken from the
     * canvas's display strategy, which sets both the component size and the image size.
     */
    public static BufferedImage exportFaceGraphicsTemplateToImage(ThickFace f, boolean isBottom) {
        if (f.getFlats() == null) {
            return null;
        }

        Canvas canvas = CanvasFactory.createCanvas(new FaceGraphicsTemplateExportCanvasBuilder(f));
        DisplayStrategy displayStrategy = canvas.getDisplayStrategy();
        // The component is sized from the display strategy before the view is reset, so the image
        // and the canvas share one width and height.
        canvas.getComponent().setSize(displayStrategy.getWidth(), displayStrategy.getHeight());

        canvas.setShowingBottom(isBottom);
        canvas.setEditorRootThing(new FaceEditorRootThing(f));
        canvas.onResetView();

        // Uses the same width and height as the component, so the drawing fills the image exactly.
        BufferedImage faceImage = new BufferedImage(displayStrategy.getWidth(), displayStrategy.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = faceImage.createGraphics();
        Map<RenderingHints.Key, Object> hints = new HashMap<>();
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g2d.addRenderingHints(hints);
        canvas.doDraw(g2d);
        g2d.dispose();

        return faceImage;
    }

    /**
     * Builds the image from the editor's face and copies the editor's bottom-side state; returns
     * null when the editor has no face or the face has no flats. The image is returned, not
     * written to a file.
     */
    public static BufferedImage exportFaceToPNG(FaceEditor parentEditor) {
        final ThickFace f = parentEditor.getFace();
        if (null != f && null != f.getFlats()) {
            // The cast assumes the PNG export builder creates a FaceCanvas; any other canvas type
            // would throw ClassCastException here.
            FaceCanvas canvas = (FaceCanvas) CanvasFactory.createCanvas(new FacePNGExportCanvasBuilder(parentEditor));
            final int w = canvas.getDisplayStrategy().getWidth();
            final int h = canvas.getDisplayStrategy().getHeight();
            canvas.getComponent().setSize(w, h);

            // Mirrors whichever side the editor is currently showing, so the export matches what
            // the user sees.
            canvas.setShowingBottom(parentEditor.showingBottom());
            canvas.setEditorRootThing(new FaceEditorRootThing(f));
            canvas.onResetView();

            BufferedImage faceImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = faceImage.createGraphics();
            Map<RenderingHints.Key, Object> hints = new HashMap<RenderingHints.Key, Object>();
            hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g2d.addRenderingHints(hints);
            canvas.doDraw(g2d);
            g2d.dispose();
            return faceImage;
        } else {
            return null;
        }
    }

    /**
     * Performs the same checks and drawing as the graphics-only overload without container sizes:
     * null when the face is not pickable, has no flats, lacks graphic paths on the chosen side, or
     * when w or h is zero or negative.
     */
    public static BufferedImage exportWIFaceWithGraphicsOnlyToImage(ThickFace f, LayerDrawOptions options, boolean isBottom, Color colorToDraw, int w, int h, double containerWidth, double containerHeight) {
        ThickFace.SIDE_SEARCH_FLAG side = isBottom ? ThickFace.SIDE_SEARCH_FLAG.BOTTOM : ThickFace.SIDE_SEARCH_FLAG.TOP;
        if (!f.isPickable() || f.getFlats() == null || !(f.getFlats().hasType(PathType.GRAPHIC, side) || f.getFlats().hasType(PathType.MANUAL_PROCESS_GRAPHIC, side))) {
            return null;
        }
        if (w <= 0 || h <= 0) {
            return null;
        }
        Canvas canvas;
        canvas = CanvasFactory.createCanvas(new WIFaceWithGraphicsOnlyExportCanvasBuilder(f, options, colorToDraw));
        canvas.getComponent().setSize(w, h);
        canvas.setShowingBottom(isBottom);
        canvas.setEditorRootThing(new WIFaceEditorRootThing(f));

        // Reset only after the side and root thing are set, matching the order used by every other
        // export.
        canvas.onResetView();

        BufferedImage faceImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = faceImage.createGraphics();
        Map<RenderingHints.Key, Object> hints = new HashMap<>();
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g2d.addRenderingHints(hints);
        canvas.doDraw(g2d);
        g2d.dispose();
        return faceImage;
    }

    /**
     * Draws an already configured canvas at its own width and height; gives an empty Optional when
     * the view's thing is not a Thing3D.
     */
    public static Optional<BufferedImage> exportDimensionedViewToImage(DimensionedViewCanvas canvas) {
        DimensionedView dView = canvas.getEditorRootThing().getThing2DToDraw();
        Thing viewThing = dView.getThing();
        if (!(viewThing instanceof Thing3D)) {
            return Optional.empty();
        }
        // The canvas is drawn as-is, with no resizing or view reset beforehand.
        return Optional.of(createImageFromCanvas(canvas.getWidth(), canvas.getHeight(), canvas));
    }

    /**
     * Returns null for a zero or negative size, a view whose thing is not a Thing3D, or when the
     * factory yields no canvas for the view.
     */
    public static BufferedImage exportDimensionedViewToImage(IsDimensionedView dimensionedView, LayerDrawOptions options, int w, int h) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        Thing viewThing = dimensionedView.getThing();
        if (!(viewThing instanceof Thing3D)) {
            return null;
        }

        // The factory receives the options and the export size, so the returned canvas is already
        // prepared for this image.
        Optional<DimensionedViewCanvas> oCanvas = CanvasFactory.createExportDimensionedViewCanvas(dimensionedView, options, w, h);

        if (!oCanvas.isPresent()) {
            return null;
        }
        // The thing's current configuration is captured before drawing and written back right
        // after, both times leaving out the solids the view says not to draw under these options.
        ThingConfiguration oldConfiguration = viewThing.createConfiguration(dimensionedView.getSolidsToNotDraw(options));
        BufferedImage buff = ExportFactory.createImageFromCanvas(w, h, oCanvas.get());
        viewThing.updateConfiguration(oldConfiguration, dimensionedView.getSolidsToNotDraw(options));

        return buff;
    }

    /**
     * Sizes the canvas, sets its root thing and resets the view, in that order; the reset comes
     * last so it sees the final size and root.
     */
    public static void setUpExportCanvas(Canvas canvas, int w, int h, EditorRootThing rootThing) {
        canvas.getComponent().setSize(new Dimension(w, h));
        canvas.setEditorRootThing(rootThing);
        canvas.onResetView();
    }

    /**
     * Same as the public variant, but also applies the given draw options before the root thing is
     * set and the view reset.
     */
    private static void setUpExportCanvas(Canvas canvas, int w, int h, LayerDrawOptions options, EditorRootThing rootThing) {
        canvas.getComponent().setSize(new Dimension(w, h));
        canvas.setDrawOptions(options);
        canvas.setEditorRootThing(rootThing);
        canvas.onResetView();
    }

    /**
     * Uses the canvas's own current width and height as the image size.
     */
    public static BufferedImage createImageFromCanvas(Canvas canvas) {
        return createImageFromCanvas(canvas.getWidth(), canvas.getHeight(), canvas);
    }

    /**
     * Draws the canvas once into a new transparent w by h ARGB image with no rendering hints and
     * disposes the graphics context before returning; w and h must be positive, as BufferedImage
     * rejects zero or negative sizes.
     */
    public static BufferedImage createImageFromCanvas(int w, int h, Canvas canvas) {
        BufferedImage buff = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = buff.createGraphics();
        canvas.doDraw(g2d);
        g2d.dispose();
        return buff;
    }

    /**
     * Derives pixel size from the view boundary and dpi by rounding up, so dpi 100 and a 2.345 by
     * 1.2 boundary give 235 by 120 pixels; a zero width or height gives null, as does a view whose
     * thing is not a Thing3D.
     */
    public static BufferedImage exportDimensionedViewToImage(IsDimensionedView dimensionedView, LayerDrawOptions options, double dpi) {
        Rectangle2D r = dimensionedView.getLocalBoundaryComponent().getRect(options);
        int w = (int) Math.ceil(dpi * r.getWidth());
        int h = (int) Math.ceil(dpi * r.getHeight());

        if (w <= 0 || h <= 0) {
            return null;
        }

        Thing viewThing = dimensionedView.getThing();
        if (!(viewThing instanceof Thing3D)) {
            return null;
        }
        // Captures the current configuration, then applies the view's own configuration for
        // drawing, and restores the captured one after the image is made, so the thing is left as
        // it was.
        ThingConfiguration oldConfiguration = viewThing.createConfiguration(dimensionedView.getSolidsToNotDraw(options));
        // draw the thing in the view's own configuration, then restore the old one
        viewThing.updateConfiguration(dimensionedView.getThingConfiguration(), dimensionedView.getSolidsToNotDraw(options));

        DimensionedViewExportCanvasBuilder builder = new DimensionedViewExportCanvasBuilder(w, h);
        DimensionedViewCanvas canvas = (DimensionedViewCanvas) CanvasFactory.createCanvas(builder);
        // The canvas draw options are synced with the caller's options and then the axis is
        // hidden, so the image never shows an axis even if the options ask for one.
        canvas.getDrawOptions().syncWithOptions(options);
        canvas.getDrawOptions().showAxis = false;
        // Uses the public setup, so the canvas keeps the synced draw options rather than having
        // them replaced.
        setUpExportCanvas(canvas, w, h, new DimensionedViewEditorRootThing(dimensionedView));

        BufferedImage buff = ExportFactory.createImageFromCanvas(w, h, canvas);

        // Must stay after the image is drawn; moving it earlier would draw the thing in its
        // previous configuration.
        viewThing.updateConfiguration(oldConfiguration, dimensionedView.getSolidsToNotDraw(options));
        return buff;
    }

    /**
     * Returns null unless the view is a ViewThing3D, the size is positive and the factory supplies
     * a canvas; makeViewport is called on that canvas before it is drawn.
     */
    public static BufferedImage exportViewThing3DToImage(IsProjectedView view, LayerDrawOptions options, int w, int h) {
        if (!(view instanceof ViewThing3D)) {
            return null;
        }
        if (w <= 0 || h <= 0) {
            return null;
        }

        Optional<ViewThing3DCanvas> canvas = CanvasFactory.createViewThing3DExportCanvas(view, options, w, h);
        if (!canvas.isPresent()) {
            return null;
        }
        canvas.get().makeViewport();
        BufferedImage buff = createImageFromCanvas(w, h, canvas.get());
        return buff;
    }

    /**
     * Returns null for a zero or negative size; the builder gets the padding percentage and the
     * metal-color flag from the options, and the private setup then applies the same options to
     * the canvas.
     */
    public static BufferedImage exportViewThing3DToImage(ViewThing3D viewThing3D, LayerDrawOptions options, int w, int h, double canvasPaddingPercentage) {
        if (w <= 0 || h <= 0) {
            return null;
        }

        ViewThing3DExportCanvasBuilder builder = new ViewThing3DExportCanvasBuilder(canvasPaddingPercentage, options.isUseMetalColor());
        Canvas canvas = CanvasFactory.createCanvas(builder);
        setUpExportCanvas(canvas, w, h, options, new ViewThing3DEditorRootThing(viewThing3D));

        BufferedImage buff = createImageFromCanvas(w, h, canvas);

        return buff;
    }

    /**
     * Size comes from the view boundary times dpi, rounded up: dpi 50 with a 4.01 by 3 boundary
     * gives 201 by 150 pixels; a zero result gives null.
     */
    public static BufferedImage exportViewThing3DToImage(ViewThing3D viewThing3D, LayerDrawOptions options, double dpi) {
        Rectangle2D r = viewThing3D.getLocalBoundaryComponent().getRect(options);
        int w = (int) Math.ceil(dpi * r.getWidth());
        int h = (int) Math.ceil(dpi * r.getHeight());

        if (w <= 0 || h <= 0) {
            return null;
        }

        // Uses the builder's default settings, so no padding percentage or metal-color flag is
        // passed here.
        Canvas canvas = CanvasFactory.createCanvas(new ViewThing3DExportCanvasBuilder());
        setUpExportCanvas(canvas, w, h, options, new ViewThing3DEditorRootThing(viewThing3D));

        BufferedImage buff = createImageFromCanvas(w, h, canvas);

        return buff;
    }

    /**
     * Builds a CONSTRUCT path named "View origin", sized from the root's boundary, and attaches it
     * to the root at offset 0, 0 with rotation 0. l is the larger of width and height over 20, w
     * is l/8 and h is 2w; a 200 by 100 boundary gives l = 10, w = 1.25, h = 2.5.
     */
    public static Attachment2D addViewOrigin(Thing2D rootThing2D) {
        final Parser p = new Parser();
        final CompositePath cp = new CompositePath();
        cp.setParser(p, true);
        cp.setName("View origin");
        cp.setType(PathType.CONSTRUCT);
        final Rectangle2D.Double r = rootThing2D.getLocalBoundaryComponent().getRect();
        // Scaling from the larger side keeps the marker visible at one twentieth of the view
        // whatever its proportions.
        double l = Math.max(r.width / 20d, r.height / 20d);
        double w = l / 8;
        double h = w * 2;
        // In the first six segments the x values sum to 0 and the y values sum to 0 (l + 0 + h − h
        // + 0 − l), and the last six do the same along x, so each group of six ends where it
        // started.
        cp.addSegmentQuietly(new LineSegment(0d, l, p));
        cp.addSegmentQuietly(new LineSegment(-w, 0d, p));
        cp.addSegmentQuietly(new LineSegment(w, h, p));
        cp.addSegmentQuietly(new LineSegment(w, -h, p));
        cp.addSegmentQuietly(new LineSegment(-w, 0d, p));
        cp.addSegmentQuietly(new LineSegment(0d, -l, p));
        cp.addSegmentQuietly(new LineSegment(l, 0d, p));
        cp.addSegmentQuietly(new LineSegment(0d, w, p));
        cp.addSegmentQuietly(new LineSegment(h, -w, p));
        cp.addSegmentQuietly(new LineSegment(-h, -w, p));
        cp.addSegmentQuietly(new LineSegment(0d, w, p));
        cp.addSegmentQuietly(new LineSegment(-l, 0d, p));
        // Segments are added quietly and regenerated once here, after all twelve are in place.
        cp.regenerateSegments();
        Attachment2D a = new Attachment2D(rootThing2D, cp, 0d, 0d, 0d, p);
        // Runs after the attachment is created, so the path is already attached under the root
        // when its presentation is pushed to the root.
        Thing2DGeometryModifier.pushPresentationToRoot(cp);
        return a;
    }

    //used only to export this crosshairs to the dxf file
    public static Attachment2D addCenterFaceCrossHaris(ThickFace face) {
        // The path uses the face's own parser, so its values are evaluated in the face's formula
        // context.
        Parser p = face.getParser();

        CompositePath cp = new CompositePath();
        cp.setName("just for dxf export");
        cp.setParser(p, true);
        cp.setType(PathType.CONSTRUCT);

        // The vertical stroke moves −0.5, +1.0 and −0.5 in y, which sums to 0 and spans one unit
        // centred on the start point; the horizontal stroke below does the same in x.
        cp.addSegment(new LineSegment(0.0, -0.5, p)); //moved down by 0.5
        cp.addSegment(new LineSegment(0.0, 1.0, p));
        cp.addSegment(new LineSegment(0.0, -0.5, p));

        cp.addSegment(new LineSegment(-0.5, 0.0, p));
        cp.addSegment(new LineSegment(1.0, 0.0, p));
        cp.addSegment(new LineSegment(-0.5, 0.0, p));

        double cx = face.getCenterX();
        double cy = face.getCenterY();

        // Attached to the face's flats at the face centre with rotation 0, so the one-unit cross
        // is centred on the face.
        Attachment2D centerFaceCrossHarisAttachment = new Attachment2D(face.getFlats(), cp, cx, cy, 0.0, face.getParser());

        return centerFaceCrossHarisAttachment;
    }

    /**
     * Same as the overload that takes isItar, except that no ITAR flag is set on the options.
     */
    @Deprecated
    public static Map<String, String> exportPresentationSVGsForAdobe(Thing3D thing3D, File pda, String configurationHeader, FileStatusDialog statusDialog) throws IOException {
        SVGExportOption options = new SVGExportOption();
        options.setGraphicsForPresentationInAdobeExport();
        options.setHeaderText(configurationHeader);
        return exportFacesToSVG(thing3D, options, pda, statusDialog);
    }

    /**
     * Presentation options for Adobe with the given header and ITAR flag; the SVGs come back as
     * file name to base64 content, and the files are deleted.
     */
    public static Map<String, String> exportPresentationSVGsForAdobe(Thing3D thing3D, File pda, String configurationHeader, boolean isItar, FileStatusDialog statusDialog) throws IOException {
        SVGExportOption options = new SVGExportOption();
        options.setGraphicsForPresentationInAdobeExport();
        options.setHeaderText(configurationHeader);
        options.setItar(isItar);
        return exportFacesToSVG(thing3D, options, pda, statusDialog);
    }

    public static Map<String, String> exportPresentationSVGsForGoogleChrome(Thing3D thing3D, File pda, String configurationHeader, FileStatusDialog statusDialog) throws IOException {
        SVGExportOption options = new SVGExportOption();
        options.setGraphicsForPresentationInChromeExport();
        options.setHeaderText(configurationHeader);
        return exportFacesToSVG(thing3D, options, pda, statusDialog);
    }

    /**
     * Writes user font TTF files into a GRAPHICS folder beside dest before exporting the faces,
     * and returns the face SVGs as file name to base64 content.
     */
    public static Map<String, String> exportGraphicsSVGsForAdobe(Thing3D thing3D, File dest, FileStatusDialog statusDialog) throws IOException {
        SVGExportOption options = new SVGExportOption();
        options.setGraphicsExportForAdobe();
        File graphicsDir = new File(dest.getParentFile(), "GRAPHICS");
        exportUserFonts(graphicsDir, thing3D, statusDialog);
        return exportFacesToSVG(thing3D, options, dest, statusDialog);
    }

    /**
     * Writes a TTF file into the given directory for every user font used in the thing.
     */
    private static void exportUserFonts(File directory, Thing3D thing3D, FileStatusDialog statusDialog) {
        // Each user font in the thing is written to a file named by the font under the directory,
        // with the status dialog told about each file before it is written.
        FontFamilies.userFontsIn(thing3D)
                .forEach(cf -> {
                    final File file = new File(directory, cf.getFontFileName());
                    FileStatusDialog.updateStatusDialog(file, statusDialog);
                    cf.exportTTFFile(file);
                });
    }

    /**
     * Chrome graphics options; unlike the Adobe variant, no font files are written.
     */
    public static Map<String, String> exportGraphicsSVGsForGoogleChrome(Thing3D thing3D, File dest, FileStatusDialog statusDialog) throws IOException {
        SVGExportOption options = new SVGExportOption();
        options.setGraphicsExportForChrome();
        return exportFacesToSVG(thing3D, options, dest, statusDialog);
    }

    /**
     * Runs the checks only when the renderer holds an Assembly; otherwise it returns true and the
     * caller decides what to export. In order, the assembly must be present, the file must have
     * been saved, no notes may be unread, and the save file must end in .pda; each failure closes
     * the status dialog, shows a message and returns false.
     */
    private static boolean checkDesignerExport(DesignerApplication app, FileStatusDialog statusDialog) {
        Optional<Thing3D> root = app.getRenderer().getThingToRender();
        if (root.isPresent() && root.get() instanceof Assembly) {
            Assembly a = (Assembly) root.get();
            // The save file comes from the injected file manager, so the check reflects the file
            // currently open in the application.
            File saveFile = Guicer.make(IFileManager.class).getSaveFile();
            if (a == null) {
                FileStatusDialog.closeQuitely(statusDialog);
                Logger.getInstance().addEntry("minor", "Tried to export when no enclosure loaded");
                JOptionPane.showMessageDialog(app.getParentAwtWindow(), "No Enclosure Loaded, cannot export", "Please open an enclosure", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            //have the file saved
            if (saveFile == null) {
                FileStatusDialog.closeQuitely(statusDialog);
                Logger.getInstance().addEntry("minor", "Must first save your file before exporting");
                JOptionPane.showMessageDialog(app.getParentAwtWindow(), "Enclosure has not been saved, cannot export", "Must first save your file before exporting", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Unread notes block the export: the status dialog is closed, a warning shown, and
            // ViewNotesAction is fired with a null event so the notes come up.
            if (a.containsUnreadNotes()) {
                FileStatusDialog.closeQuitely(statusDialog);
                JOptionPane.showMessageDialog(app.getParentAwtWindow(), "Warning: some unread notes exist. Please read these before exporting",
                        "Unread Notes Warning", JOptionPane.WARNING_MESSAGE);
                Guicer.make(ViewNotesAction.class).actionPerformed(null);
                return false;
            }
            // The extension test runs last, so a missing save file is reported before a wrong
            // extension.
            if (!FileHelpers.hasExtension(saveFile, "pda")) {
                FileStatusDialog.closeQuitely(statusDialog);
                Logger.getInstance().addEntry("minor", "File must be a .pda file");
                JOptionPane.showMessageDialog(app.getParentAwtWindow(), "Must load a .pda file to export", "Incorrect File Extension", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks a given assembly rather than the rendered one, and tests only for a null assembly and
     * unread notes, not the save file or its extension. Messages use the status dialog's parent
     * window when there is one; with null, JOptionPane falls back to its default frame.
     */
    public static boolean checkDesignerExport(Assembly a, FileStatusDialog statusDialog) {

        Container parentWindow = null;

        if(null!= statusDialog){
            parentWindow = statusDialog.getParentWindow();
        }

        if (a == null) {
            FileStatusDialog.closeQuitely(statusDialog);
            Logger.getInstance().addEntry("minor", "Tried to export when no enclosure loaded");
            JOptionPane.showMessageDialog(parentWindow, "No Enclosure Loaded, cannot export", "Please open an enclosure", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (a.containsUnreadNotes()) {
            FileStatusDialog.closeQuitely(statusDialog);
            JOptionPane.showMessageDialog(parentWindow, "Warning: some unread notes exist. Please read these before exporting",
                    "Unread Notes Warning", JOptionPane.WARNING_MESSAGE);
            Guicer.make(ViewNotesAction.class).actionPerformed(null);
            return false;
        }


        return true;
    }

    /**
     * Exports the rendered assembly per sheet part: a parameter dialog is shown, and when approved
     * each sheet gets its own Adobe presentation options carrying that sheet's header and the
     * dialog's ITAR flag. Returns an empty map when there is no assembly, the check fails or the
     * dialog is cancelled.
     */
    public static Map<String, File> exportDesignerPresentationSVGsForAdobe(DesignerApplication app, FileStatusDialog statusDialog) throws IOException, InterruptedException, InvocationTargetException {
        Map<String, File> pathsToFilesExported = new HashMap<String, File>();
        Optional<Thing3D> root = app.getRenderer().getThingToRender();
        if (root.isPresent() && root.get() instanceof Assembly) {
            Assembly a = (Assembly) root.get();
            File saveFile = Guicer.make(IFileManager.class).getSaveFile();
            if (checkDesignerExport(app, statusDialog) == true) {
                // one dialog supplies the header for every sheet part
                final SVGParameterDialog parameterDialog = new SVGParameterDialog();
                // invokeAndWait shows the dialog on the event thread and blocks here until it
                // closes, so this method must run off the event dispatch thread; invokeAndWait
                // throws an Error when called from it.
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is parented to the status dialog's window when there is one,
                        // otherwise to the application's window.
                        if(null != statusDialog){
                            parameterDialog.showDialog(statusDialog.getWindow(), a);
                        }else {
                            parameterDialog.showDialog(app.getParentAwtWindow(), a);
                        }
                    }
                });

                if (parameterDialog.getResult().equals(JFileChooser.APPROVE_OPTION)) {
                    boolean isItarFile = parameterDialog.isItar();
                    Iterable<Part> sheets = ThingInterrogator.getSheetParts(a);
                    for (Part sheet : sheets) {
                        SVGExportOption options = new SVGExportOption();
                        options.setGraphicsForPresentationInAdobeExport();
                        String headerFromDialog = parameterDialog.getSVGHeaderFor(sheet);
                        options.setHeaderText(headerFromDialog);
                        options.setItar(isItarFile);
                        // Results from all sheets are merged with putAll, so if two sheets produce
                        // the same key the later sheet's file wins.
                        pathsToFilesExported.putAll(exportFacesToSVGFiles(sheet, options, saveFile, statusDialog));
                    }
                    // Font files are written after all sheets, into GRAPHICS beside the saved
                    // .pda.
                    exportUserFonts(new File(saveFile.getParentFile(), "GRAPHICS"), a, statusDialog);
                }
                return pathsToFilesExported;
            }
        }
        return pathsToFilesExported;
    }

    /**
     * Same flow as the Adobe per-sheet export, using Chrome presentation options; a cancelled
     * dialog returns the still empty map.
     */
    public static Map<String, File> exportDesignerPresentationSVGsForGoogleChrome(DesignerApplication app, FileStatusDialog statusDialog) throws IOException, InterruptedException, InvocationTargetException {
        Map<String, File> pathsToFilesExported = new HashMap<String, File>();
        Optional<Thing3D> root = app.getRenderer().getThingToRender();
        if (root.isPresent() && root.get() instanceof Assembly) {
            Assembly a = (Assembly) root.get();
            File saveFile = Guicer.make(IFileManager.class).getSaveFile();
            if (checkDesignerExport(app, statusDialog) == true) {
                // one dialog supplies the header for every sheet part
                final SVGParameterDialog parameterDialog = new SVGParameterDialog();

                // Blocks until the dialog closes on the event thread; calling this from that
                // thread throws an Error.
                SwingUtilities.invokeAndWait(() -> {
                    if(null != statusDialog){
                        parameterDialog.showDialog(statusDialog.getWindow(), a);
                    }else {
                        parameterDialog.showDialog(app.getParentAwtWindow(), a);
                    }
                });

                if (parameterDialog.getResult().equals(JFileChooser.APPROVE_OPTION)) {
                    boolean isItarFile = parameterDialog.isItar();
                    Iterable<Part> sheets = ThingInterrogator.getSheetParts(a);
                    for(Part sheet: sheets) {
                        SVGExportOption options = new SVGExportOption();
                        options.setGraphicsForPresentationInChromeExport();
                        String headerFromDialog = parameterDialog.getSVGHeaderFor(sheet);
                        options.setHeaderText(headerFromDialog);
                        options.setItar(isItarFile);
                        pathsToFilesExported.putAll(exportFacesToSVGFiles(sheet, options, saveFile, statusDialog));
                    }
                    exportUserFonts(new File(saveFile.getParentFile(), "GRAPHICS"), a, statusDialog);
                } else {
                    return pathsToFilesExported;
                }
            }
        }
        return pathsToFilesExported;
    }

    /**
     * Chrome presentation options with draw options that show everything real and draw outlines;
     * the views go into a single SVG file, returned as a File, or null when the export stops.
     */
    public static File exportSVGsPresentationViewsForGoogleChrome(DesignerApplication app, FileStatusDialog statusDialog) throws IOException, InterruptedException, InvocationTargetException {
        final SVGExportOption options = new SVGExportOption();
        options.setGraphicsForPresentationInChromeExport();
        //this is how to print what you see
        LayerDrawOptions ldo = LayerDrawOptions.getShowEverythingDrawOptions();
        ldo.setOnlyRealThingsToDraw();
        ldo.showOutlines = true;

        return exportSVGsPresentationViews(app, statusDialog, options, ldo);
    }

    /**
     * Identical to the Chrome variant except the SVG options are set for Adobe presentation.
     */
    public static File exportSVGsPresentationViewsForAdobe(DesignerApplication app, FileStatusDialog statusDialog) throws IOException, InterruptedException, InvocationTargetException {
        final SVGExportOption options = new SVGExportOption();
        options.setGraphicsForPresentationInAdobeExport();
        //this is how to print what you see
        LayerDrawOptions ldo = LayerDrawOptions.getShowEverythingDrawOptions();
        ldo.setOnlyRealThingsToDraw();
        ldo.showOutlines = true;

        return exportSVGsPresentationViews(app, statusDialog, options, ldo);
    }

    /**
     * Returns null when checkDesignerExport fails or when the rendered thing is not an Assembly.
     */
    private static File exportSVGsPresentationViews(DesignerApplication app, FileStatusDialog statusDialog, SVGExportOption options, LayerDrawOptions ldo) throws InterruptedException, InvocationTargetException {

        if(!checkDesignerExport(app, statusDialog)) return null;

        final Optional<Assembly> oA = app.getRenderer()
                .getThingToRender()
                .filter(Assembly.class::isInstance)
                .map(Assembly.class::cast);

        return oA
                .map(a -> exportSVGsPresentationViews(a, app, statusDialog, options, ldo))
                .orElse(null);
    }

    /**
     * Shows the parameter dialog directly on the calling thread, without invokeAndWait, and
     * returns null if it is not approved. The header is the top header followed by every sheet
     * part's info header: top "T" and sheets A and B give "T" + header of A + header of B.
     */
    private static File exportSVGsPresentationViews(Assembly a, DesignerApplication app, FileStatusDialog statusDialog, SVGExportOption options, LayerDrawOptions ldo){
        final SVGParameterDialog parameterDialog = new SVGParameterDialog();

        if(null != statusDialog){
            parameterDialog.showDialog(statusDialog.getWindow(), a);
        }else {
            parameterDialog.showDialog(app.getParentAwtWindow(), a);
        }
        if (!parameterDialog.getResult().equals(JFileChooser.APPROVE_OPTION)) return null;


        boolean isItar = parameterDialog.isItar();

        String configurationHeader = parameterDialog.getSVGTopHeaderFor();

        // append the part info header of every sheet part to the top header
        configurationHeader = ThingInterrogator.getSheetParts(a)
                .stream()
                .map(sheet -> parameterDialog.getSVGPartInfoHeaderFor(sheet))
                .reduce(configurationHeader, String::concat);

        options.setItar(isItar);
        options.setHeaderText(configurationHeader);
        // A status collector is passed only when a status dialog exists; otherwise the writer gets
        // an empty Optional.
        Optional<IStatusCollector> collector = Optional.empty();
        if(null != statusDialog) collector = Optional.of( statusDialog.getCollector());
        // The views are written relative to the current save file from the file manager.
        File svgFile = SVGWriter.write3rdAngleViews(Guicer.make(IFileManager.class).getSaveFile(), a, ldo, options, collector);


        return svgFile;
    }

    /**
     * Uses graphics-export-for-Adobe options rather than the presentation options, with the
     * caller's ITAR flag and header, and the same show-everything, real-things-only, outlined draw
     * options.
     */
    private static File createSVGsPresentationViewsFileForAdobe(Assembly a, File dest, String configurationHeader, boolean isItar, FileStatusDialog statusDialog) {
        SVGExportOption options = new SVGExportOption();
        options.setGraphicsExportForAdobe();
        options.setItar(isItar);
        options.setHeaderText(configurationHeader);
        LayerDrawOptions ldo = LayerDrawOptions.getShowEverythingDrawOptions();
        ldo.setOnlyRealThingsToDraw();
        ldo.showOutlines = true;
        Optional<IStatusCollector> collector = Optional.empty();
        if(null != statusDialog) collector = Optional.of( statusDialog.getCollector());
        return SVGWriter.write3rdAngleViews(dest, a, ldo, options, collector);
    }

    /**
     * Returns a single-entry map of the SVG's file name to its base64 content; unlike
     * exportFacesToSVG, the file is left on disk.
     */
    public static Map<String, String> exportSVGsPresentationViewsForAdobe(Assembly a, File dest, String configurationHeader, boolean isItar, FileStatusDialog statusDialog) throws IOException {
        final HashMap<String, String> faceToEncodeSVG = new HashMap<>();

        File svgFile = createSVGsPresentationViewsFileForAdobe(a, dest, configurationHeader, isItar, statusDialog);

        // file contents are returned base64 encoded, keyed by file name
        String fileName = svgFile.getName();
        String encodedSVG = FileHelpers.encodeFileToBase64Binary(svgFile);
        faceToEncodeSVG.put(fileName, encodedSVG);
        return faceToEncodeSVG;
    }

    /**
     * Writes font files to GRAPHICS beside the saved .pda, then exports every face of the whole
     * assembly with Adobe graphics options; gives an empty map when there is no assembly or the
     * check fails.
     */
    public static Map<String, File> exportDesignerGraphicsSVGsForAdobe(DesignerApplication app, FileStatusDialog statusDialog) throws IOException {

        Optional<Thing3D> root = app.getRenderer().getThingToRender();
        if (root.isPresent() && root.get() instanceof Assembly) {
            Assembly a = (Assembly) root.get();
            File saveFile = Guicer.make(IFileManager.class).getSaveFile();
            if (checkDesignerExport(app, statusDialog) == true) {
                SVGExportOption options = new SVGExportOption();
                options.setGraphicsExportForAdobe();
                exportUserFonts(new File(saveFile.getParentFile(), "GRAPHICS"), a, statusDialog);
                return exportFacesToSVGFiles(a, options, saveFile,statusDialog);
            }
        }
        return new HashMap<>();
    }

    /**
     * Same as the Adobe graphics export but with Chrome options; font files are still written
     * here.
     */
    public static Map<String, File> exportDesignerGraphicsSVGsForGoogleChrome(DesignerApplication app, FileStatusDialog statusDialog) throws IOException {
        Optional<Thing3D> root = app.getRenderer().getThingToRender();
        if (root.isPresent() && root.get() instanceof Assembly) {
            Assembly a = (Assembly) root.get();
            File saveFile = Guicer.make(IFileManager.class).getSaveFile();
            if (checkDesignerExport(app, statusDialog) == true) {
                SVGExportOption options = new SVGExportOption();
                options.setGraphicsExportForChrome();
                exportUserFonts(new File(saveFile.getParentFile(), "GRAPHICS"), a, statusDialog);
                return exportFacesToSVGFiles(a, options, saveFile,statusDialog);
            }
        }
        return new HashMap<>();
    }

    /**
     * Exports the faces to SVG files, then builds a map of each file's name to its base64 content
     * and deletes the file. Keys are file names, not the keys of the file map, so two files with
     * one name keep only the later one; the result of delete is ignored.
     */
    public static Map<String, String> exportFacesToSVG(Thing3D thing3D, SVGExportOption options, File pda, FileStatusDialog statusDialog) throws IOException {
        final HashMap<String, String> faceToEncodeSVG = new HashMap<>();
        for (Map.Entry<String, File> entry : exportFacesToSVGFiles(thing3D, options, pda, statusDialog).entrySet()) {
            final File file = entry.getValue();

            // file contents are returned base64 encoded, keyed by file name; the file itself is removed
            final String fileName = file.getName();
            final String encodedSVG = FileHelpers.encodeFileToBase64Binary(file);
            faceToEncodeSVG.put(fileName, encodedSVG);

            file.delete();
        }
        return faceToEncodeSVG;
    }

    public static Map<String, File> exportFacesToSVGFiles(Thing3D thing3D, SVGExportOption options, File pda, FileStatusDialog statusDialog) throws IOException {
        Map<String, File> facesToFiles = new HashMap<>();
        // The name must contain a dot, as substring(-1) would throw; "box.PDA" yields ".PDA",
        // which matches case-insensitively, while "box.pdf" leaves the map empty.
        String ext = pda.getName().substring(pda.getName().lastIndexOf("."));

        if (ext != null && ext.equalsIgnoreCase(".pda")) {
            facesToFiles = SVGExporter.exportFacesToSVG(pda, thing3D, options, statusDialog);
        }
        return facesToFiles;
    }

    /**
     * Graphics-only DXF options; files are written, encoded to base64 keyed by file name, then
     * deleted.
     */
    public static Map<String, String> exportFaceWithGraphicsToDXF(Thing3D thign3D, File dest, FileStatusDialog statusDialog) throws IOException {
        DXFFaceExportOption options = new DXFFaceExportOption();
        options.exportFacesWithGraphicOnlyForGraphics();

        return exportFacesToDXF(thign3D, options, dest, statusDialog);

    }

    /**
     * Cutouts-only DXF options, without the pocket setting used by the designer cutout export.
     */
    public static Map<String, String> exportFaceWithCutoutsToDXF(Thing3D thign3D, File dest, FileStatusDialog statusDialog) throws IOException {

        DXFFaceExportOption options = new DXFFaceExportOption();
        options.exportFacesWithCutoutsOnly();

        return exportFacesToDXF(thign3D, options, dest, statusDialog);
    }

    /**
     * Returns the written DXF files, kept on disk, for the rendered assembly; an empty list when
     * there is no assembly or the check fails.
     */
    public static List<File> exportDesignerFaceWithGraphicsToDXF(DesignerApplication app, FileStatusDialog statusDialog) throws IOException {
        Optional<Thing3D> root = app.getRenderer().getThingToRender();
        if (root.isPresent() && root.get() instanceof Assembly) {
            Assembly a = (Assembly) root.get();
            File saveFile = Guicer.make(IFileManager.class).getSaveFile();
            if (checkDesignerExport(app, statusDialog) == true) {
                DXFFaceExportOption options = new DXFFaceExportOption();
                options.exportFacesWithGraphicOnlyForGraphics();
                return exportFacesToDXFFiles(a, options, saveFile, statusDialog);
            }
        }
        return new ArrayList<File>();
    }

    /**
     * Returns an empty list unless the renderer holds an Assembly that passes checkDesignerExport.
     */
    public static List<File> exportDesignerFaceWithCutoutsToDXF(DesignerApplication app, FileStatusDialog statusDialog) throws IOException {

        Optional<Thing3D> root = app.getRenderer().getThingToRender();
        if (root.isPresent() && root.get() instanceof Assembly) {
            Assembly a = (Assembly) root.get();
            File saveFile = Guicer.make(IFileManager.class).getSaveFile();
            if (checkDesignerExport(app, statusDialog) == true) {
                return actuallyExportDesignerFaceWithCutoutsToDXF(a, saveFile, statusDialog);
            }
        }
        return new ArrayList<File>();

    }

    /**
     * Cutouts-only options with pockets included, written beside the saved .pda.
     */
    private static List<File> actuallyExportDesignerFaceWithCutoutsToDXF(Assembly a, File saveFile, FileStatusDialog statusDialog) throws IOException {
        DXFFaceExportOption options = new DXFFaceExportOption();
        options.exportFacesWithCutoutsOnly();
        options.setIncludePockets(true);
        return exportFacesToDXFFiles(a, options, saveFile, statusDialog);
    }

    /**
     * The check runs first, and since it passes when the rendered thing is not an Assembly, any
     * rendered Thing3D is exported here. Per-face masking files are written first, then one master
     * file with every masking is added to the list when it was written.
     */
    public static List<File> exportDesignerFaceWithMaskingToDXF(DesignerApplication app, FileStatusDialog statusDialog) {
        if(!checkDesignerExport(app, statusDialog)) return new ArrayList<File>();

        File saveFile = Guicer.make(IFileManager.class).getSaveFile();
        DXFFaceExportOption options = DXFFaceExportOption.exportFacesWithMaskingOnly();
        // orElse supplies a mutable ArrayList, so the master file can be appended below even when
        // no face files were written.
        List<File> files = app.getRenderer()
                .getThingToRender()
                .map(a -> exportFacesToDxfFilesCatchException(a, options, saveFile, statusDialog))
                .orElse(new ArrayList<>());

        //all maskings also go into one master file
        app.getRenderer()
                .getThingToRender()
                .flatMap(a -> exportMaskingToMasterDXFFile(a, options,saveFile,statusDialog))
                .ifPresent(master -> files.add(master));

        return files;
    }

    /**
     * An IOException is logged with only its first stack frame and turned into an empty list, so
     * the masking export still goes on to write the master file.
     */
    private static List<File> exportFacesToDxfFilesCatchException(Thing3D thing3D, DXFFaceExportOption options, File saveFile, FileStatusDialog statusDialog){
        try{
            return exportFacesToDXFFiles(thing3D, options, saveFile, statusDialog);
        }catch (IOException ex){
            Logger.getInstance().addEntry("error", ex.getStackTrace()[0].toString());
            return new ArrayList<>();
        }
    }


    /**
     * Each written DXF is read as base64 under its file name and then deleted, so only the map is
     * left; files sharing a name keep the later content.
     */
    public static Map<String, String> exportFacesToDXF(Thing3D thing3D, DXFFaceExportOption options, File pda, FileStatusDialog statusDialog) throws IOException {

        final HashMap<String, String> fileNameToEncodeDXF = new HashMap<>();
        for (File dxfFile : exportFacesToDXFFiles(thing3D, options, pda, statusDialog)) {
            final String encodedSVG = FileHelpers.encodeFileToBase64Binary(dxfFile);
            fileNameToEncodeDXF.put(dxfFile.getName(), encodedSVG);

            dxfFile.delete();
        }

        return fileNameToEncodeDXF;
    }


    public static List<File> exportFacesToDXFFiles(Thing3D thing3D, DXFFaceExportOption options, File pda, FileStatusDialog statusDialog) throws IOException {
        List<File> facesExported = new ArrayList<>();

        String name = pda.getName();
        // As in the SVG export, the name must contain a dot, and only a case-insensitive ".pda"
        // goes on to export.
        final String ext = name.substring(name.lastIndexOf("."));

        if (ext != null && ext.equalsIgnoreCase(".pda")) {
            // faces are exported flat; the original state is restored afterwards
            boolean wasFlat = thing3D.isFlat();
            if (!wasFlat) {
                FlattenVisitor.performOn(thing3D);
                RedrawVisitor.performOn(thing3D, true);
            }

            // The extension is stripped for the base name passed to the exporter: "enclosure.pda"
            // gives "enclosure".
            name = name.substring(0, name.lastIndexOf("."));
            facesExported = FaceDxfExporter.exportFaceInThing3D(thing3D, pda, name, options, statusDialog);
            if (!wasFlat) {
                UnflattenVisitor.performOn(thing3D);
                RedrawVisitor.performOn(thing3D, true);
            }
        }
        return facesExported;
    }

    /**
     * Writes one combined DXF at the path fileDir: all faces are exported flat to separate files
     * named from that path's last part, then joined. The face files stay on disk, no status dialog
     * is used, and the flat state is restored at the end.
     */
    public static File exportAssemblyToDXFFile(Assembly assembly, String fileDir, File saveFile) throws IOException {
        File file = new File(fileDir);
        StringBuilder builder = new StringBuilder();
        DXFFaceExportOption faceOption = new DXFFaceExportOption();
        // allFaces is set so the exporter includes every face rather than a filtered set.
        faceOption.allFaces = true;
        boolean wasFlat = assembly.isFlat();
        if (!wasFlat) {
            FlattenVisitor.performOn(assembly);
            RedrawVisitor.performOn(assembly, true);
        }
        String name = file.getName();
        List<File> facesExported = FaceDxfExporter.exportFaceInThing3D(assembly, saveFile, name, faceOption, null);
        for(File face : facesExported){
            BufferedReader reader = new BufferedReader(new java.io.FileReader(face));
            List<String> lines = reader.lines().collect(Collectors.toList());
            // drop the last two lines of every file but the last, so the combined file is terminated only once
            if (!face.equals(facesExported.get(facesExported.size() - 1))){
                lines.remove(lines.size() - 1);
                lines.remove(lines.size() - 1);
            }
            // Lines are rejoined with "\n", whatever line endings the face files used.
            for (String line : lines){
                builder.append(line);
                builder.append("\n");
            }
            reader.close();
        }
        // The combined text is written only after all face files are read, replacing any file
        // already at that path.
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        writer.write(builder.toString());
        writer.close();
        // Restoring the flat state comes after writing, because the face files were produced from
        // the flattened assembly.
        if (!wasFlat) {
            UnflattenVisitor.performOn(assembly);
            RedrawVisitor.performOn(assembly, true);
        }
        return file;
    }

    /**
     * Returns empty unless the save file ends in .pda; otherwise the maskings of every face are
     * gathered into one list and written to a single DXF. Unlike the face exporters, the thing is
     * not flattened here.
     */
    public static Optional<File> exportMaskingToMasterDXFFile(Thing3D thing3D, DXFFaceExportOption options, File saveFile, FileStatusDialog statusDialog) {
        String name = saveFile.getName();
        final String ext = name.substring(name.lastIndexOf("."));

        if (ext != null && ext.equalsIgnoreCase(".pda")) {
            // Keeps only attachments with a child that is not a hardware part, so maskings on
            // hardware are left out of the master file.
            Predicate<IsAttachment> attachmentFilter = a -> {
                return null != a.getChild() && !DXFExportUtils.isHardwarePart(a.getChild());
            };

            // Keeps only ThickFaces among the reachable things and flattens each face's maskings
            // into one list.
            List<Thing2D> thingsToExport = thing3D.streamExistingNonTransient(attachmentFilter)
                    .filter(ThickFace.class::isInstance)
                    .map(ThickFace.class::cast)
                    .map(DXFExportUtils::getMaskingsFromFace)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());

            name = name.substring(0, name.lastIndexOf("."));

            // The master file lives in a MASKING folder beside the save file: "/d/box.pda" gives
            // "/d/MASKING/ALL MASKINGS - box.dxf".
            String dxfDirStr = saveFile.getParent() + "/MASKING/";
            File dxfDir = new File(dxfDirStr);
            File dxfFile = new File(dxfDir, "ALL MASKINGS - " + name + ".dxf");

            // The status dialog is told about the file before it is written.
            FileStatusDialog.updateStatusDialog(dxfFile, statusDialog);
            // The DXF writer options are derived from the face export options, so the master file
            // uses the same settings as the per-face files.
            DXFOptions opts = DXFExportUtils.setupTheDXFOptions(options);
            DXFWriter.writeListToDxf(thing3D,dxfFile, thingsToExport, opts);

            // The file is returned once the writer call returns; the Optional is empty only when
            // the save file is not a .pda.
            return Optional.of(dxfFile);
        }
        return Optional.empty();
    }

}
