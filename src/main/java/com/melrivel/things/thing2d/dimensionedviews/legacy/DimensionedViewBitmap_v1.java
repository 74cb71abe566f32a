/*
 * Holds a raster image placed inside a dimensioned view, as a template outline thing. It keeps a
 * base bitmap, sized by formula Values, and an adjusted working copy. setBaseImage builds both
 * bitmaps from one BufferedImage. draw renders the base image scaled to its Value size with the y
 * axis flipped. createBounds gives a rectangle from the adjusted bitmap if there is one, or else
 * from the base bitmap. clearImages and flushImages release both bitmaps.
 */
package com.melrivel.things.thing2d.dimensionedviews.legacy;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Part;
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

public class DimensionedViewBitmap_v1 extends Thing2D {

    /**
     * The owning part is set only by the Part constructor or setPart; the copy constructor leaves
     * it null.
     */
    private Part part = null;  // back reference

    //Thing2D
    private Bitmap baseImage = null;
    /**
     * Working copy of the base image; createBounds uses it before baseImage when both are set.
     */
    private Bitmap adjustedImage = null;

    //constructors
    public DimensionedViewBitmap_v1() {
        super("DimensionedViewBitmap");
        getDesignTraits().setTemplate(true);
        setType(PathType.OUTLINE);
    }

    public DimensionedViewBitmap_v1(Part part) {
        this();
        this.part = part;
    }

    /**
     * Copy constructor.
     *
     * @param other the DimensionedViewBitmap to copy.
     */
    public DimensionedViewBitmap_v1(DimensionedViewBitmap_v1 other) {
        super(other);
        // do not bring over part

        if (other.hasBaseImage()) {
            baseImage = other.baseImage.copy();
        }
        if (other.hasAdjustedImage()) {
            adjustedImage = other.adjustedImage.copy();
        }
    }

    /**
     * Copy method.
     *
     * @return an exact copy of this DimensionedViewBitmap.
     */
    @Override
    public DimensionedViewBitmap_v1 copy() {
        return new DimensionedViewBitmap_v1(this);
    }

    @Override
    public boolean isExportable() {
        return false;
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        // Nothing is drawn without a base image, when the thing does not exist, or when the draw
        // options reject this side.
        if ((baseImage != null) && isExist()) {
            Graphics2D g = drawAction.getGraphics();

            LayerDrawOptions drawOptions = drawAction.getDrawOptions();

            boolean onThisSide = drawOptions.onThisSide(this);
            if (drawOptions.doDraw(this, onThisSide)) {
                AffineTransform oldTransform = g.getTransform();

                BufferedImage imageToDisplay = baseImage.getDisplayImage();
                if (imageToDisplay == null) {
                    Logger.getInstance().addEntry("debug", "null image being displayed");
                } else {
                    // scale and adjust any size changes.
                    double xScale = baseImage.getWidth().getVal() / imageToDisplay.getWidth();
                    double yScale = baseImage.getHeight().getVal() / imageToDisplay.getHeight();
                    // With y negated, drawing at y = -pixelHeight maps image rows -H..0 onto local
                    // y from h down to 0, so the image fills 0..h like createBitmapBounds with its
                    // top row at y = h.
                    yScale = -yScale;// scale negative to flip, we will move it back next.
                    g.scale(xScale, yScale);

                    int heightOffset = -imageToDisplay.getHeight();
                    g.drawImage(imageToDisplay, 0, heightOffset, null);
                    // Restores the caller's transform so this scale does not affect later drawing
                    // on the same Graphics2D.
                    g.setTransform(oldTransform);
                }
            }
        }  // else we probably should draw a placeholder.
    }

    @Override
    public Rectangle2D.Double getRectForCanvas(LayerDrawOptions layerDrawOptions,
            boolean showingBottom) {
        // The rectangle comes from the base bitmap's boundary, so a base image must be set first.
        return baseImage.getLocalBoundaryComponent().getRect();
    }

    @Override
    public List<double[]> createBounds() {
        if (adjustedImage != null)  {
            return createBitmapBounds(adjustedImage);
        } else if (baseImage != null) {
            return createBitmapBounds(baseImage);
        }
        return new ArrayList<>();
    }

    /**
     * Corners run (0,0), (w,0), (w,h), (0,h) from the Value sizes, e.g. w=200, h=100 gives
     * (0,0),(200,0),(200,100),(0,100).
     */
    public static List<double[]> createBitmapBounds(Bitmap bitmap) {
        ArrayList<double[]> verts = new ArrayList<>();
        double x = 0;
        double y = 0;
        double w = bitmap.getWidth().getVal();
        double h = bitmap.getHeight().getVal();
        verts.add(new double[]{x, y});
        verts.add(new double[]{x + w, y});
        verts.add(new double[]{x + w, y + h});
        verts.add(new double[]{x, y + h});
        return verts;
    }

    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        if (baseImage != null) {
            // Uses this thing's own localBoundaryComponent rather than the bitmap's, and falls
            // back to the parent shape when there is no image.
            Rectangle2D.Double r = localBoundaryComponent.getRect();
            return new GeneralPath(r);
        }
        return super.getShapeForIntersection(displayManager);
    }

    // <editor-fold defaultstate="collapsed" desc="*** Getters and Setters ***">
    public Part getPart() {
        return part;
    }

    public void setPart(Part part) {
        this.part = part;
    }

    @Override
    public DimensionedView_v1 getRootThing2D() {
	return (DimensionedView_v1)super.getRootThing2D();
    }

    //Thing2D image
    public Bitmap getBaseImage() {
        return baseImage;
    }

    public boolean hasBaseImage() {
        return (baseImage != null);
    }

    public void setBaseImage(BufferedImage buff, double dpi) {
        // Width and height Values start as the pixel counts; setBoundsFromImageInfo(dpi) then sets
        // the bitmap bounds from the image info and dpi.
        Parser p = getParser();
        Value w = new Value(Double.valueOf(buff.getWidth()), p);
        Value h = new Value(Double.valueOf(buff.getHeight()), p);
        baseImage = new Bitmap(buff, w, h);
        baseImage.setBoundsFromImageInfo(dpi);

        // The adjusted bitmap starts from a copy of the base bitmap, then gets an image from
        // ImageHelpers.copyImage in place of buff.
        adjustedImage = baseImage.copy();
        adjustedImage.setImage(ImageHelpers.copyImage(buff));
    }

    public void clearBaseImage() {
        baseImage = null;
    }
    
    public Bitmap getAdjustedImage() {
        return adjustedImage;
    }

    public boolean hasAdjustedImage() {
        return (adjustedImage != null);
    }

    public void setAdjustedImage(BufferedImage adjustedImage) {
        // Replaces only the pixels of the existing adjusted bitmap and keeps its size Values, so
        // adjustedImage must be non-null, as it is after setBaseImage.
        this.adjustedImage.setImage(adjustedImage);
    }

    public void setAdjustedImage(Bitmap adjustedImage) {
        // Replaces the whole adjusted bitmap; null is accepted and makes createBounds fall back to
        // the base image.
        this.adjustedImage = adjustedImage;
    }

    public void clearAdjustedImage() {
        adjustedImage = null;
    }
    
    public void clearImages(){
        flushImages();
        baseImage =  null;
        adjustedImage = null;
    }
    
    public void flushImages(){
        // Each bitmap present is flushed before its field is set to null, so both fields end up
        // null.
        if (null != baseImage){
            baseImage.flushImages();
            baseImage = null;
        }
        if (null != adjustedImage){
            adjustedImage.flushImages();
            adjustedImage = null;
        }
    }
    
    
    // </editor-fold>

}
