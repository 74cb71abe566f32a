/*
 * Holds the picture of a 3D thing as a non-exportable 2D template thing, with a base image and an
 * optional adjusted image. Setting either image rebuilds the thing's width and height from that
 * image's physical size, and the adjusted image takes priority over the base. Drawing paints only
 * the base image, scaled from pixels to physical units with the y axis flipped, then runs the
 * inherited drawing. The bounds are a rectangle from the origin to that width and height.
 * clearImages drops both images, so nothing more is painted until a base image is set again.
 */
package com.melrivel.things.viewThing3Ds;

import com.melrivel.image.DesignerImageCacheKey;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing3DProjectedImage;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public class Thing3DProjectedImageContainer extends Thing2D {

    /**
     * The 3D thing this picture was made from; copies share it instead of copying it.
     */
    private Thing3D thingDrawn;
    private Thing3DProjectedImage baseImage;
    private Thing3DProjectedImage adjustedImage;

    public Thing3DProjectedImageContainer(Thing3D thingDrawn, String name, PathType type) {
        super(name);
        this.thingDrawn = thingDrawn;
        this.baseImage = null;
        this.adjustedImage = null;
        getDesignTraits().setTemplate(true);
        setType(type);
        // The snap point component is emptied here and in the copy constructor, so a copy never
        // carries one over.
        snapPtComponent = Optional.empty();
    }

    /**
     * Copies share the drawn 3D thing but take their own copies of whichever images exist; a
     * missing image stays null in the copy.
     */
    private Thing3DProjectedImageContainer(Thing3DProjectedImageContainer other) {
        super(other);
        thingDrawn = other.thingDrawn;
        if(other.hasBaseImage()) {
            baseImage = other.baseImage.copy();
        }
        if(other.hasAdjustedImage()) {
            adjustedImage = other.adjustedImage.copy();
        }
        snapPtComponent = Optional.empty();
    }

    @Override
    public Thing3DProjectedImageContainer copy() {
        return new Thing3DProjectedImageContainer(this);
    }

    @Override
    public boolean isExportable(){return false;}

    @Override
    public void draw(CanvasDrawAction drawAction) {
        // Nothing is painted until a base image is set and the thing exists. If the base image
        // holds no picture, only a debug entry is logged and the inherited drawing still runs.
        if (isValidToDraw()) {
            Graphics2D g = drawAction.getGraphics();
            LayerDrawOptions drawOptions = drawAction.getDrawOptions();
            boolean onThisSide = drawOptions.onThisSide(this);
            boolean doDraw = drawOptions.doDraw(this, onThisSide);
            if (doDraw) {
                // The transform is saved so the pixel scaling below is undone before the inherited
                // drawing runs.
                AffineTransform oldTransform = g.getTransform();
                Optional<BufferedImage> oImageToDisplay = baseImage.getImage();
                if (oImageToDisplay.isEmpty()) {
                    Logger.getInstance().addEntry("debug", "null image being displayed");
                } else {
                    BufferedImage imageToDisplay = oImageToDisplay.get();
                    // Scale is physical units per pixel: a 200 by 100 pixel image of 4 by 2 units
                    // gives 0.02 on each axis, and y then becomes -0.02.
                    double xScale = baseImage.getPhysicalWidth() / imageToDisplay.getWidth();
                    double yScale = baseImage.getPhysicalHeight() / imageToDisplay.getHeight();
                    yScale *= -1;
                    g.scale(xScale, yScale);
                    // With y flipped, drawing at -height puts pixel y -100 at physical y 2 and
                    // pixel y 0 at physical y 0 in that example, so the image fills 0..width by
                    // 0..height with its first pixel row at the top.
                    int heightOffset = -imageToDisplay.getHeight();
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                    g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    g.drawImage(imageToDisplay, 0, heightOffset, null);
                    g.setTransform(oldTransform);
                }
                super.draw(drawAction);
            }
        }
    }

    /**
     * Only the base image counts here; an adjusted image on its own does not make the container
     * drawable.
     */
    private boolean isValidToDraw() {
        return null != baseImage
            && isExist();
    }

    @Override
    public Rectangle2D.Double getRectForCanvas(LayerDrawOptions drawOptions, boolean onThisSide) {
        // Uses the first and third corners from createBounds as the origin and the opposite
        // corner; the empty branch gives a zero-size rectangle at the origin.
        List<double[]> bounds = createBounds();
        if (!bounds.isEmpty()) {
            return new Rectangle2D.Double(
                bounds.get(0)[0],
                bounds.get(0)[1],
                bounds.get(2)[0] - bounds.get(0)[0],
                bounds.get(2)[1] - bounds.get(0)[1]);
        } else {
            return new Rectangle2D.Double();
        }
    }

    @Override
    public List<double[]> createBounds() {
        // x and y stay at zero, so the four corners run counterclockwise from the origin: (0,0),
        // (w,0), (w,h), (0,h).
        ArrayList<double[]> verts = new ArrayList<>();
        double x = 0;
        double y = 0;
        double w = getWidth().getVal();
        double h = getHeight().getVal();
        verts.add(new double[]{x, -y});
        verts.add(new double[]{x + w, -y});
        verts.add(new double[]{x + w, -(y) + h});
        verts.add(new double[]{x, -(y) + h});
        return verts;
    }

    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        // Hit testing uses the inherited local boundary rectangle, not createBounds.
        Rectangle2D.Double r = localBoundaryComponent.getRect();
        return new GeneralPath(r);
    }

    public Thing3D getThingDrawn() {
        return thingDrawn;
    }

    public void setThingDrawn(Thing3D thingDrawn) {
        this.thingDrawn = thingDrawn;
    }

    public Thing3DProjectedImage getBaseThing3DProjectedImage() {
        return baseImage;
    }

    /**
     * Each image releases its picture before its field is nulled. Afterwards draw paints nothing,
     * and width and height keep their last values.
     */
    public void clearImages() {
        if (null != baseImage) {
            baseImage.clearImage();
            baseImage = null;
        }
        if (null != adjustedImage) {
            adjustedImage.clearImage();
            adjustedImage = null;
        }
    }

    public Optional<BufferedImage> getBaseImage() {
        if (null == baseImage) {
            return Optional.empty();
        }
        return baseImage.getImage();
    }

    /**
     * Replaces the base image and refreshes width and height; if an adjusted image is set, its
     * size still wins.
     */
    public void setBaseImage(BufferedImage baseImage, double pixelToInchScale) {
        this.baseImage = new Thing3DProjectedImage(baseImage, pixelToInchScale);
        setBoundsFromImageInfo();
    }

    public boolean hasBaseImage() {
        return baseImage != null;
    }

    public void setBaseImage(Optional<BufferedImage> baseImageOp, DesignerImageCacheKey baseCacheKey, double pixelToInchScale) {
        this.baseImage = new Thing3DProjectedImage(baseImageOp, baseCacheKey, pixelToInchScale);
        setBoundsFromImageInfo();
    }

    /**
     * Width and height follow the adjusted image when there is one, else the base image; with
     * neither, they are left as they were.
     */
    public void setBoundsFromImageInfo() {
        if (null != adjustedImage) {
            setWidthVal(adjustedImage.getPhysicalWidth());
            setHeightVal(adjustedImage.getPhysicalHeight());
        } else if (null != baseImage) {
            setWidthVal(baseImage.getPhysicalWidth());
            setHeightVal(baseImage.getPhysicalHeight());
        }
    }

    /**
     * Sets the size directly; the next image setter or setBoundsFromImageInfo call overwrites it.
     */
    public void setBounds(double w, double h) {
        setWidthVal(w);
        setHeightVal(h);
    }

    public Thing3DProjectedImage getAdjustedThing3DProjectedImage() {
        return adjustedImage;
    }

    public Optional<BufferedImage> getAdjustedImage() {
        if (adjustedImage == null) {
            return Optional.empty();
        }
        return adjustedImage.getImage();
    }

    /**
     * Replaces the adjusted image, and because it outranks the base image, width and height now
     * follow it.
     */
    public void setAdjustedImage(Optional<BufferedImage> adjustedImageOp, DesignerImageCacheKey adjustedCacheKey, double pixelToInchScale) {
        this.adjustedImage = new Thing3DProjectedImage(adjustedImageOp, adjustedCacheKey, pixelToInchScale);
        setBoundsFromImageInfo();
    }

    public void setAdjustedImage(BufferedImage adjustedImage, double pixelToInchScale) {
        this.adjustedImage = new Thing3DProjectedImage(adjustedImage, pixelToInchScale);
        setBoundsFromImageInfo();
    }

    public boolean hasAdjustedImage() {
        return null != adjustedImage;
    }

    /**
     * Always has two elements, base first; an image that is not set appears as a null element.
     */
    public Stream<Thing3DProjectedImage> streamProjectedImages(){
         return Stream.of(baseImage,adjustedImage);
    }
}
