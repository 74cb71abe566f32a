/*
 * Builds iText PDF files of an assembly, with one rendered image per page on a landscape Letter
 * page. Each public entry point opens a Document bound to a PdfWriter over the target file. It
 * sets up one shared LayerDrawOptions that shows PEMs and screws, calls page helpers, then closes
 * the document. Each helper renders a BufferedImage, places it in a one-column table built by
 * getTableFullPage and filled by addImageToTable, and hands the table to writeTableToFullPage.
 * That method draws the table into a template, scales it onto the page and starts a new page.
 * Pages can only be added between doc.open() and doc.close().
 */
package com.melrivel.io.pdf;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing3DProjectedImage;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewFactory;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.viewThing3Ds.Thing3DProjectedImageContainer;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.things.viewThing3Ds.ViewThing3DBuilder;
import com.melrivel.things.visitors.PartCollector;
import com.melrivel.utils.Constants;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPointBuilder;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.workstations.instructions.dimensionviews.DimensionedViewExportFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;

import org.apache.commons.imaging.ImageWriteException;

public class PDFWriter {

    /**
     * Rotating Letter swaps its sides, so the page is 792 points wide and 612 high; every table
     * and page image is sized from this value.
     */
    private final Rectangle pageSize = PageSize.LETTER.rotate();

    /**
     * Width and height come from the same constant, so every rendered view is square.
     */
    private static final int imageW = Constants.pixelSizeWorkInstructionImage;
    private static final int imageH = Constants.pixelSizeWorkInstructionImage;

    /**
     * Returns true only when every page was added and the document closed without one of the four
     * caught exceptions; those are logged and turned into false, while other runtime exceptions
     * propagate to the caller.
     */
    public boolean writeDimensionedPDF(File pdfFile, Assembly assembly)
    {
        boolean success = false;
        try
        {
            Document doc = new Document(pageSize);
            PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));

            // The same options object is passed to every page, so hardware visibility is the same
            // throughout the file.
            LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            drawOptions.showPEMs = true;
            drawOptions.showScrews = true;
            drawOptions.drawHardware = true;

            // Each PEM and screw is registered by its InParentID so the renderer draws these
            // hardware items explicitly, not just by the show flags.
            for (PEM pem : ThingExplorer.getPEMs(assembly))
            {
                drawOptions.addThingToDraw(new InParentID(pem));
            }
            for (Screw aScrew : ThingInterrogator.getScrews(assembly))
            {
                drawOptions.addThingToDraw(new InParentID(aScrew));
            }

            // Must come before any page helper runs, since they call doc.add and doc.newPage.
            doc.open();
            // A panel gets a single dimensioned view of itself; any other assembly gets one page
            // per existing dimensioned view of each non-hardware part.
            if (ThingInterrogator.isPanel(assembly))
            {
                addDimensionedViewOfPanel(assembly, drawOptions, writer, doc);

            }
            else
            {
                for (Part part : PartCollector.getNonHardwareParts(assembly))
                {
                    // Runs on the part before its views are listed, so the loop below walks the
                    // views as they stand after this preparation.
                    part.getDimensionedViewManager().prepDimensionedViewsForAWI(part);

                    for (IsDimensionedView dimensionedView : part.getDimensionedViewManager()
                            .getAllExistingDimensionedViews())
                    {
                        addDimensionedViewImagePage(dimensionedView, drawOptions, writer, doc);
                    }
                }
            }

            // The isometric assembly page is appended last in both branches, provided its image
            // renders.
            addAssemblyViewImagePage(assembly, drawOptions, writer, doc);

            // Closing finishes the file; success is set only after this, so a failure during close
            // still returns false.
            doc.close();
            success = true;
        }
        catch (FileNotFoundException ex)
        {
            Logger.getInstance().addEntry("minor", "Can't write to the file: " + ex);
        }
        catch (DocumentException ex)
        {
            Logger.getInstance().addEntry("minor", "Can't write to the document: " + ex);
        }
        catch (IOException ex)
        {
            Logger.getInstance().addEntry("minor", "Can't write to the document: " + ex);
        }
        catch (ImageWriteException ex)
        {
            Logger.getInstance().addEntry("minor", "Can't write to the document: " + ex);
        }

        return success;
    }

    /**
     * Passes imageW for both width and height; since imageH uses the same constant, the view is
     * still square.
     */
    private void addDimensionedViewOfPanel(Assembly panel, LayerDrawOptions drawOptions, PdfWriter writer, Document doc)
            throws DocumentException, BadElementException, IOException
    {
        IsDimensionedView dimensionedView = DimensionedViewFactory.buildDimensionedViewOfPanel(panel, drawOptions,
                imageW, imageW);
        // An empty Optional means nothing renders, and the panel simply gets no page, with no
        // error.
        Optional<BufferedImage> oImage = dimensionedView.getAdjustedImage(drawOptions.visibility);
        if (oImage.isPresent())
        {
            PdfPTable table = getTableFullPage();
            addImageToTable(table, oImage.get());
            writeTableToFullPage(writer, table, doc);
        }
    }

    private void addDimensionedViewImagePage(IsDimensionedView dimensionedView, LayerDrawOptions drawOptions,
            PdfWriter writer, Document doc)
            throws BadElementException, IOException, ImageWriteException, DocumentException
    {
        // A new orthographic default camera is created for each dimensioned view, so no camera
        // state carries over between pages.
        Camera camera = Camera.createDefaultCamera(ViewState.PROJECTION_MODE.ORTHOGRAPHIC, 1.0);
        Optional<BufferedImage> oImage = DimensionedViewExportFactory.makeAdjustedView(dimensionedView, camera,
                drawOptions, imageW, imageH);
        if (oImage.isPresent())
        {
            PdfPTable table = getTableFullPage();
            addImageToTable(table, oImage.get());
            writeTableToFullPage(writer, table, doc);
        }
    }

    /**
     * Unlike the face pages, this view uses an isometric viewpoint with perspective projection.
     */
    private void addAssemblyViewImagePage(Assembly assembly, LayerDrawOptions drawOptions, PdfWriter writer,
            Document doc)
            throws BadElementException, IOException, ImageWriteException, DocumentException
    {

        ViewPoint isoView = ViewPointBuilder.makeIsometricViewPoint(assembly);
        ViewThing3D viewThing3D = new ViewThing3DBuilder().width(imageW).height(imageH).viewPoint(isoView)
                .drawOptions(drawOptions).thing(assembly).projectionType(ViewState.PROJECTION_MODE.PERSPECTIVE).build();
        // Two Optionals are unwrapped, the projected container and then its adjusted image, and a
        // page is written only when both are present.
        Optional<Thing3DProjectedImageContainer> oBitmap = viewThing3D
                .getProjectedImageContainer(drawOptions.visibility);
        if (oBitmap.isPresent())
        {
            PdfPTable table = getTableFullPage();
            Thing3DProjectedImageContainer bitmap = oBitmap.get();
            Thing3DProjectedImage viewThingImage = bitmap.getAdjustedThing3DProjectedImage();
            Optional<BufferedImage> oImage = viewThingImage.getImage();
            if (oImage.isPresent())
            {
                addImageToTable(table, oImage.get());
                writeTableToFullPage(writer, table, doc);
            }
        }
    }

    /**
     * Writes one page per face that carries graphics and returns the same success flag as
     * writeDimensionedPDF. It catches ExceptionConverter, iText's unchecked wrapper for checked
     * exceptions, instead of ImageWriteException.
     */
    public boolean writeGraphicPresentationPDF(File pdfFile, Assembly assembly)
    {
        boolean success = false;
        try
        {

            Document doc = new Document(pageSize);
            PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));

            LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            drawOptions.showPEMs = true;
            drawOptions.showScrews = true;
            drawOptions.drawHardware = true;

            for (PEM pem : ThingExplorer.getPEMs(assembly))
            {
                drawOptions.addThingToDraw(new InParentID(pem));
            }
            for (Screw aScrew : ThingInterrogator.getScrews(assembly))
            {
                drawOptions.addThingToDraw(new InParentID(aScrew));
            }

            doc.open();
            for (ThickFace f : ThingExplorer.getFaces(assembly))
            {
                // The front side is checked first, so a face with graphics on both sides gets only
                // a front page; a face with none gets no page.
                if (ThingInterrogator.hasGraphicsOnSide(f, true))
                {
                    addPresentationImageFrontPage(f, assembly, drawOptions, writer, doc);
                }
                else if ((ThingInterrogator.hasGraphicsOnSide(f, false)))
                {
                    addPresentationImageBackPage(f, assembly, drawOptions, writer, doc);
                }
            }

            doc.close();
            success = true;
        }
        catch (FileNotFoundException ex)
        {
            Logger.getInstance().addEntry("minor", "Can't write to the file: " + ex);
        }
        catch (DocumentException ex)
        {
            Logger.getInstance().addEntry("minor", "Can't write to the document: " + ex);
        }
        catch (IOException ex)
        {
            Logger.getInstance().addEntry("minor", "Can't write to the document: " + ex);
        }
        catch (ExceptionConverter ex)
        {
            Logger.getInstance().addEntry("minor", "Can't write to the document: " + ex);
        }
        return success;
    }

    private void addPresentationImageFrontPage(ThickFace f, Assembly assembly, LayerDrawOptions drawOptions,
            PdfWriter writer, Document doc) throws DocumentException, IOException, BadElementException
    {

        // The true argument picks the front side, matching the hasGraphicsOnSide(f, true) test in
        // the caller.
        ViewPoint frontOnView = ViewPointBuilder.makeFrontViewPointInAssemblyViewOrientation(f, true);
        ViewThing3D viewThing3D = new ViewThing3DBuilder().width(imageW).height(imageH).viewPoint(frontOnView)
                .drawOptions(drawOptions).thing(assembly).projectionType(ViewState.PROJECTION_MODE.ORTHOGRAPHIC).build();
        Optional<Thing3DProjectedImageContainer> oBitmap = viewThing3D
                .getProjectedImageContainer(drawOptions.visibility);
        if (oBitmap.isPresent())
        {
            PdfPTable table = getTableFullPage();
            Thing3DProjectedImageContainer bitmap = oBitmap.get();
            Thing3DProjectedImage viewThingImage = bitmap.getAdjustedThing3DProjectedImage();
            Optional<BufferedImage> oImage = viewThingImage.getImage();
            if (oImage.isPresent())
            {
                addImageToTable(table, oImage.get());
                writeTableToFullPage(writer, table, doc);
            }
        }
    }

    /**
     * One column with a locked total width one point under the page width, for example 792 - 1 =
     * 791 points, so iText uses this width instead of a percentage of the margins.
     */
    private PdfPTable getTableFullPage()
    {
        PdfPTable table = new PdfPTable(1);
        table.setTotalWidth(pageSize.getWidth() - 1.0f);
        table.setLockedWidth(true);
        return table;
    }

    /**
     * Draws the table off-page into a template and adds it to the document as an image, so the
     * page is placed at absolute coordinates and not flowed between margins.
     */
    private void writeTableToFullPage(PdfWriter writer, PdfPTable table, Document doc)
            throws BadElementException, DocumentException
    {
        PdfContentByte canvas = writer.getDirectContent();
        // The total height is known only because the width is locked and the cell already holds
        // its image; calling this before addImageToTable would give an empty template.
        PdfTemplate template = canvas.createTemplate(table.getTotalWidth(), table.getTotalHeight());
        // Row range 0 to -1 writes every row; the y position equals the template height because
        // PDF coordinates grow upward, so the table's top edge meets the template's top.
        table.writeSelectedRows(0, -1, 0, table.getTotalHeight(), template);
        com.itextpdf.text.Image img = com.itextpdf.text.Image.getInstance(template);
        // Scaling keeps the aspect ratio, so a square template on a 792 by 612 page ends up 612
        // points on each side.
        img.scaleToFit(pageSize);
        // Anchored at the page's bottom-left corner, so any spare width lies to the right.
        img.setAbsolutePosition(0, 0);
        doc.add(img);
        // Ends the page so the next image starts on a fresh one; a trailing empty page is not
        // added because iText skips newPage on a blank page.
        doc.newPage();
    }

    private void addPresentationImageBackPage(ThickFace f, Assembly assembly, LayerDrawOptions drawOptions,
            PdfWriter writer, Document doc)
            throws IOException, DocumentException, BadElementException
    {

        // The false argument picks the back side, as chosen by the caller's second test, even
        // though the variable is named frontOnView.
        ViewPoint frontOnView = ViewPointBuilder.makeFrontViewPointInAssemblyViewOrientation(f, false);
        ViewThing3D viewThing3D = new ViewThing3DBuilder().width(imageW).height(imageH).viewPoint(frontOnView)
                .drawOptions(drawOptions).thing(assembly).projectionType(ViewState.PROJECTION_MODE.ORTHOGRAPHIC).build();

        // The table is created before the render check, so if no image comes back it is simply
        // dropped and no page is written.
        PdfPTable table = getTableFullPage();

        Optional<Thing3DProjectedImageContainer> oBitmap = viewThing3D
                .getProjectedImageContainer(drawOptions.visibility);
        if (oBitmap.isPresent())
        {
            Thing3DProjectedImageContainer bitmap = oBitmap.get();
            Thing3DProjectedImage viewThingImage = bitmap.getAdjustedThing3DProjectedImage();
            Optional<BufferedImage> oImage = viewThingImage.getImage();
            if (oImage.isPresent())
            {
                addImageToTable(table, oImage.get());
                writeTableToFullPage(writer, table, doc);
            }
        }
    }

    /**
     * Wraps the bitmap in a single cell and adds it to the table; the caller must then pass the
     * table to writeTableToFullPage, or the image never reaches the document.
     */
    private void addImageToTable(PdfPTable table, BufferedImage image)
            throws DocumentException, BadElementException, IOException
    {

        PdfPCell cell = new PdfPCell();

        // A null colour leaves transparent pixels as they are instead of replacing them with a
        // fill colour.
        com.itextpdf.text.Image img = com.itextpdf.text.Image.getInstance(image, null);

        // Sets the same locked 791-point width as getTableFullPage, so the layout holds even for a
        // table built another way.
        table.setTotalWidth(pageSize.getWidth() - 1.0f);
        table.setLockedWidth(true);

        // The image is centred both ways inside the single cell, which spans the full table width.
        cell.setImage(img);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(cell);
    }
}
