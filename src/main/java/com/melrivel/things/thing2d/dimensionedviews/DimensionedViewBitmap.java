/*
 * Holds a raster image as a 2D template element of a dimensioned view, keeping a base bitmap
 * alongside an adjusted one. setBaseImage has to run before anything is drawn, because it builds
 * the base bitmap from the pixels and a dpi and then clones it into the adjusted bitmap. Drawing
 * and the intersection shape use the base bitmap, while createBounds prefers the adjusted bitmap's
 * size, both as a rectangle anchored at the origin. Copies duplicate each present bitmap through
 * Bitmap.copy, and flushImages or clearImages release and drop both.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DimensionedViewBitmap extends Thing2D {
    /**
     * Only set through the Thing constructor or setThing; the copy constructor leaves it null.
     */
    private Thing thing = null;

    /**
     * Source of what draw paints and of getRectForCanvas; while it is null, draw does nothing.
     */
    private Bitmap baseImage = null;
    /**
     * Built by setBaseImage as a clone of the base bitmap with its own pixel copy, so later
     * adjustments leave the base pixels untouched.
     */
    private Bitmap adjustedImage = null;

    // Data Constructors

    public DimensionedViewBitmap() {
        super("DimensionedViewBitmap");
        getDesignTraits().setTemplate(true);
        this.setType(PathType.OUTLINE);
        // Every constructor clears this after the super call, so no instance of this type offers
        // snap points, copies included.
        this.snapPtComponent = Optional.empty();
    }

    public DimensionedViewBitmap(Thing thing) {
        this();
        this.thing = thing;
        // Repeated after this() so the state holds even if the chained constructor changes.
        this.snapPtComponent = Optional.empty();
    }

    public DimensionedViewBitmap(DimensionedViewBitmap other) {
        super(other);
        if (other.hasBaseImage()) {
            this.baseImage = other.baseImage.copy();
        }
        if (other.hasAdjustedImage()) {
            this.adjustedImage = other.adjustedImage.copy();
        }
        this.snapPtComponent = Optional.empty();
    }

    public DimensionedViewBitmap copy() {
        return new DimensionedViewBitmap(this);
    }

    @Override
    public boolean isExportable() {
        return false;
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        if (baseImage != null) {
            // A bitmap that no longer exists is skipped entirely, before any graphics state is
            // touched.
            if (!isExist()) {
                return;
            }

            Graphics2D g = drawAction.getGraphics();
            LayerDrawOptions drawOptions = drawAction.getDrawOptions();
            boolean onThisSide = drawOptions.onThisSide(this); // does part have
                                                               // face on this
                                                               // side?

            if (drawOptions.doDraw(this, onThisSide)) {
                // Saved so the scale applied below can be undone, leaving later draws on the same
                // Graphics2D unaffected.
                AffineTransform oldTransform = g.getTransform();

                BufferedImage imageToDisplay = baseImage.getDisplayImage(); // just
                                                                            // do
                                                                            // base
                                                                            // image
                                                                            // for
                                                                            // now.
                if (imageToDisplay == null) {
                    Logger.getInstance().addEntry("debug", "null image being displayed");
                } else {
                    // scale and flip the image, and draw it
                    double xScale = baseImage.getWidth().getVal() / imageToDisplay.getWidth();
                    double yScale = baseImage.getHeight().getVal() / imageToDisplay.getHeight();
                    // flip in y
                    yScale *= -1;
                    g.scale(xScale, yScale);

                    // With the negative y scale, drawing at y = -H puts the top pixel row at
                    // +height and the bottom row at 0, so the image fills the same (0,0) to
                    // (width,height) rectangle that createBitmapBounds reports.
                    int heightOffset = -imageToDisplay.getHeight();
                    g.drawImage(imageToDisplay, 0, heightOffset, null);
                    g.setTransform(oldTransform); // restore the transform to undo
                    // the scaling
                }
            }
        }
    }

    @Override
    public Rectangle2D.Double getRectForCanvas(LayerDrawOptions layerDrawOptions, boolean showingBottom) {
        // Relies on a base image being present; the canvas rectangle comes from the base bitmap's
        // own boundary, not the adjusted one.
        return this.baseImage.getLocalBoundaryComponent().getRect();
    }

    @Override
    public List<double[]> createBounds() {
        // The adjusted bitmap's size wins when both exist; with neither, the bounds list is empty.
        if (adjustedImage != null) {
            return createBitmapBounds(adjustedImage);
        } else if (baseImage != null) {
            return createBitmapBounds(baseImage);
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * Corners run counterclockwise in a y-up frame from the origin, e.g. width 2 and height 3 give
     * (0,0), (2,0), (2,3), (0,3).
     */
    public static List<double[]> createBitmapBounds(Bitmap bitmap) {
        ArrayList<double[]> verts = new ArrayList<double[]>();

        double x = 0;
        double y = 0;
        double w = bitmap.getWidth().getVal();
        double h = bitmap.getHeight().getVal();
        verts.add(new double[] { x, y });
        verts.add(new double[] { x + w, y });
        verts.add(new double[] { x + w, y + h });
        verts.add(new double[] { x, y + h });

        return verts;
    }

    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        // Canvas implementation
        if (baseImage != null) { // only do this if this is a bitmap, otherwise
                                 // do regular object intersection.
            Rectangle2D.Double r = localBoundaryComponent.getRect();
            // Only the inherited local boundary rectangle counts for hit testing, so clicks
            // anywhere over the image select it.
            return new GeneralPath(r);
        } else {
            return super.getShapeForIntersection(displayManager);
        }
    }

    // GETTERS SETTERS

    public Thing getThing() {
        return this.thing;
    }

    public void setThing(Thing thing) {
        this.thing = thing;
    }

    @Override
    public DimensionedView getRootThing2D() {
        // Assumes the root element is a DimensionedView; any other root type makes the cast throw.
        return (DimensionedView) super.getRootThing2D();
    }

    public Bitmap getBaseImage() {
        return this.baseImage;
    }

    public boolean hasBaseImage() {
        return this.baseImage != null;
    }

    /**
     * The Values hold pixel counts; setBoundsFromImageInfo then receives the dpi, and that call
     * must come before the copy so the adjusted bitmap inherits the result.
     */
    public void setBaseImage(BufferedImage buff, double dpi) {
        Parser p = this.getParser();
        Value width = new Value((double) buff.getWidth(), p);
        Value height = new Value((double) buff.getHeight(), p);

        baseImage = new Bitmap(buff, width, height);
        baseImage.setBoundsFromImageInfo(dpi);

        adjustedImage = this.baseImage.copy();
        // Gives the adjusted bitmap pixels of its own, independent of the base image.
        adjustedImage.setImage(ImageHelpers.copyImage(buff));
    }

    public void clearBaseImage() {
        // The adjusted bitmap stays, so createBounds keeps reporting its size while draw stops
        // painting.
        this.baseImage = null;
    }

    public Bitmap getAdjustedImage() {
        return this.adjustedImage;
    }

    public boolean hasAdjustedImage() {
        return this.adjustedImage != null;
    }

    public void setAdjustedImage(BufferedImage adjustedImage) {
        // Requires an adjusted bitmap to exist already, as after setBaseImage; it swaps only the
        // pixels and keeps that bitmap's dimensions.
        this.adjustedImage.setImage(adjustedImage);
    }

    public void setAdjustedImage(Bitmap adjustedImage) {
        this.adjustedImage = adjustedImage;
    }

    public void clearAdjustedImage() {
        this.adjustedImage = null;
    }

    public void clearImages() {
        // flushImages already nulls both fields, so the assignments below only matter if it
        // changes.
        flushImages();
        this.baseImage = null;
        this.adjustedImage = null;
    }

    public void flushImages() {
        if (null != baseImage) {
            baseImage.flushImages();
            baseImage = null;
        }

        if (null != adjustedImage) {
            adjustedImage.flushImages();
            adjustedImage = null;
        }

    }

}
