/*
 * Represents a silkscreen bitmap in a 2D design: a BufferedImage plus width and height Values,
 * each kept as a formula string. Images arrive from a file, from Base64 text or by copying an
 * older or equal bitmap, and importVany chooses the reader by the element's file version.
 * getEncodedBitmap writes the image back as Base64 PNG, the reverse of getDecodedBitmap. All
 * geometry comes from getRect, a width-by-height rectangle at the origin that is shifted by
 * getFlipsForTransforms when the bitmap sits on a face. The colour methods scan pixels, and
 * checkReduceColors snaps them to the silkscreen palette before judging how many colours remain.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing3D_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasHeight;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRotation;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasWidth;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.imaging.ImageFormats;
import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.Imaging;
import org.w3c.dom.Element;

public class Bitmap_v6 extends Thing2D_v6 implements HasWidth, HasHeight, HasRotation
{
    /**
     * The image may be null, meaning no picture is loaded; the pixel methods and isEmpty check for
     * that. Copies and copyNonThingAttributes assign the same BufferedImage reference, so pixel
     * edits through fixColors reach every bitmap sharing it, while flipImage swaps in a new
     * object.
     */
    private BufferedImage image;

    /**
     * Only the image and a size in inches are stored; the path appears only in log messages. Size
     * comes from metadata: 300 pixels tall at 150 dpi gives a height of 2.0, and with no dpi 144
     * pixels over the assumed 72 also gives 2.0.
     */
    public void setFilePathAndLoadImage(String filePath)
    {
        File imageFile = new File(filePath);

        // Clearing first means a failed read leaves no image rather than the previous one;
        // ImageIO.read also returns null when no reader handles the file.
        image = null;
        try
        {
            image = ImageIO.read(imageFile);
            try
            {
                ImageInfo image_info = Imaging.getImageInfo(imageFile);
                Double pixelHeight = new Double(image_info.getHeight());
                Double physicalHeightInch = new Double(image_info.getPhysicalHeightInch());
                // A usable pixel count is preferred, and physical inches are only consulted when
                // the pixel count is infinite, NaN or not positive.
                if (!(pixelHeight.isInfinite() || pixelHeight.isNaN() || (pixelHeight <= 0.0d)))
                {
                    if (image_info.getPhysicalHeightDpi() > 0)
                    {
                        setHeight(new Value(pixelHeight / image_info.getPhysicalHeightDpi(), getParser()));
                    }
                    else
                    {
                        // With no dpi in the metadata, 72 pixels per inch is assumed.
                        setHeight(new Value(pixelHeight / 72.0d, getParser()));
                    }
                }
                else if (!(physicalHeightInch.isInfinite() || physicalHeightInch.isNaN() || (physicalHeightInch <= 0.0d)))
                {
                    // Physical inches need no conversion and become the height directly.
                    setHeight(new Value(physicalHeightInch, getParser()));
                }
                else
                {
                    setHeight(new Value((new Double(image_info.getHeight())) / 72.0d, getParser()));
                }

                Double pixelWidth = new Double(image_info.getWidth());
                Double physicalWidthInch = new Double(image_info.getPhysicalWidthInch());
                if (!(pixelWidth.isInfinite() || pixelWidth.isNaN() || (pixelWidth <= 0.0d)))
                {
                    if (image_info.getPhysicalWidthDpi() > 0)
                    {
                        setWidth(new Value(pixelWidth / image_info.getPhysicalWidthDpi(), getParser()));
                    }
                    else
                    {
                        setWidth(new Value(pixelWidth / 72.0d, getParser()));
                    }
                }
                else if (!(physicalWidthInch.isInfinite() || physicalWidthInch.isNaN() || (physicalWidthInch <= 0.0d)))
                {
                    setWidth(new Value(physicalWidthInch, getParser()));
                }
                else
                {
                    setWidth(new Value((new Double(image_info.getWidth())) / 72.0d, getParser()));
                }
            }
            catch (ImageReadException ex)
            {
                //this is a totally optional piece of info (dpi)
                setWidth(new Value(1.0d, getParser()));
                // When metadata cannot be read, the decoded image is kept and the size falls back
                // to a 1 by 1 square.
                setHeight(new Value(1.0d, getParser()));
                Logger.getInstance().addEntry("minor", "bitmap", "setFilePath", "unable to read dpi, using default: " + filePath);
            }
            catch (IOException ex)
            {
                //this is a totally optional piece of info (dpi)
                setWidth(new Value(1.0d, getParser()));
                setHeight(new Value(1.0d, getParser()));
                Logger.getInstance().addEntry("minor", "bitmap", "setFilePath", "unable to read dpi, using default: " + filePath);
            }
        }
        catch (IOException ex)
        {
            // A failed image read skips the metadata step, so width and height keep whatever
            // values they had before.
            Logger.getInstance().addEntry("minor", "bitmap", "setFilePath", "unable to find image: " + filePath);
            Logger.getInstance().addEntry("minor", "bitmap", "setFilePath", ex.getMessage());
        }
    }


    @Override
    public Rectangle2D.Double getRect()
    {
        // The rectangle always spans width by height with one corner at the origin; only its
        // quadrant changes. With w=2 and h=1, an x flip below zero moves x to -2 so the rectangle
        // covers -2..0, and a y flip above zero moves y to -1.
        double w = getWidth().getVal();
        double h = getHeight().getVal();
        double x = 0.0d;
        double y = 0.0d;

        if (getContainingFace() != null)
        {
            Face_v6 f = getContainingFace();
            // The face transform is combined with the bottom-side flag; preview is passed as
            // false, so preview never affects the stored geometry.
            double[] flips = getFlipsForTransforms(f.getFaceTrans(), isOnBottom(), false);

            if (flips[0] < 0.0d)
            {
                x = -w;
            }

            if (flips[1] > 0.0d)
            {
                y = -h;
            }
        }

        return new Rectangle2D.Double(x, y, w, h);
    }

    @Override
    public ArrayList<double[]> getBounds()
    {
        // Corners are listed in order around the rectangle, starting at its minimum corner and
        // going along x first.
        ArrayList<double[]> verts = new ArrayList<double[]>();
        Rectangle2D.Double r = getRect();

        verts.add(new double[]{r.x, r.y});
        verts.add(new double[]{r.x + r.width, r.y});
        verts.add(new double[]{r.x + r.width, r.y + r.height});
        verts.add(new double[]{r.x, r.y + r.height});

        return verts;
    }

    public BufferedImage getImage()
    {
        return image;
    }

    public void setImage(BufferedImage image)
    {
        this.image = image;
    }

    @Override
    public void setWidth(double w)
    {
        // Updating the existing Value in place keeps other holders of that Value in step, but a
        // width Value must already exist, which every constructor provides.
        getWidth().setValStr(w);
    }

    @Override
    public void setWidth(String w) throws BadFormulaException
    {
        getWidth().setValStr(w);
    }

    @Override
    public void setHeight(double h)
    {
        getHeight().setValStr(h);
    }

    @Override
    public void setHeight(String h) throws BadFormulaException
    {
        getHeight().setValStr(h);
    }

    public Set<DesignerColor> getColors()
    {
        // Only fully opaque pixels count, so anti-aliased or semi-transparent edges add no
        // colours. The HashSet merges repeats as far as DesignerColor equality allows.
        Set<DesignerColor> colors = new HashSet<DesignerColor>();

        if (image != null)
        {
            for (int x = image.getMinX(); x < image.getWidth(); x++)
            {
                for (int y = image.getMinY(); y < image.getHeight(); y++)
                {
                    int c = image.getRGB(x, y);
                    // The alpha channel is the top byte of the ARGB int: 0xFF336699 gives 255, so
                    // that pixel is counted.
                    int alpha = (c >> 24) & 0xff;
                    //alpha == 255 is opaque
                    if (alpha == 255)
                    {
                        colors.add(new DesignerColor(c));
                    }
                }
            }
        }

        return colors;
    }

    public int getNumberOfColors()
    {
        return getColors().size();
    }

    /**
     * Each pixel is replaced by the palette colour returned by getNearest. Pixels whose nearest
     * colour equals the background, or which were not fully opaque, become alpha 0, so only opaque
     * palette colours stay visible.
     */
    public void fixColors(java.awt.Color background)
    {
        if (image != null)
        {
            int[] newC;
            int[] backgroundColorArray = ProtoSilkColor.setBackgroundColor(background);
            
            for (int x = image.getMinX(); x < image.getWidth(); x++)
            {
                for (int y = image.getMinY(); y < image.getHeight(); y++)
                {
                    int c = image.getRGB(x, y);
                    int alpha = (c >> 24) & 0xff;
                    int r = (c >> 16) & 0xff;
                    int g = (c >> 8) & 0xff;
                    int b = (c) & 0xff;

                    newC = ProtoSilkColor.getNearest(new int[]
                            {
                                r, g, b
                            });
                    // The check uses the snapped colour, so a pixel only close to the background
                    // also becomes transparent.
                    if (Arrays.equals(newC, backgroundColorArray) || alpha < 255)
                    {
                        //set it to 0 alpha -- transparent
                        alpha = 0;
                    }
                    // The shifted parts do not overlap, so the sum packs them like a bitwise OR
                    // while each component stays within 0..255: alpha 0 with (10,20,30) gives
                    // 0x000A141E.
                    image.setRGB(x, y, (alpha << 24) + (newC[0] << 16) + (newC[1] << 8) + (newC[2]));
                }
            }
        }
    }

    /**
     * Unlike fixColors, partial alpha is kept and only pixels that getWithinNorm maps to the
     * background array are cleared. The threshold is handed straight to getWithinNorm;
     * checkReduceColors calls this after fixColors.
     */
    public void fixBackgroundColor(java.awt.Color background, int threshold)
    {
        if (image != null)
        {
            int[] newC;
            int[] backgroundColorArray = ProtoSilkColor.setBackgroundColor(background);
            
            for (int x = image.getMinX(); x < image.getWidth(); x++)
            {
                for (int y = image.getMinY(); y < image.getHeight(); y++)
                {
                    int c = image.getRGB(x, y);
                    int alpha = (c >> 24) & 0xff;
                    int r = (c >> 16) & 0xff;
                    int g = (c >> 8) & 0xff;
                    int b = (c) & 0xff;

                    newC = ProtoSilkColor.getWithinNorm(new int[]
                            {
                                r, g, b
                            }, threshold);
                    if (Arrays.equals(newC, backgroundColorArray))
                    {
                        //set it to 0 alpha -- transparent
                        alpha = 0;
                    }
                    image.setRGB(x, y, (alpha << 24) + (newC[0] << 16) + (newC[1] << 8) + (newC[2]));
                }
            }
        }
    }

    @Override
    public boolean hasCustomerPathType(PATH_TYPE type, Boolean OnBottom)
    {
        // True only for an existing bitmap of the requested type on the requested side, where a
        // null side matches both. A template bitmap also counts when it has a direct parent face.
        if (isExist() && ((!isTemplate()) || getDirectParentFace() != null) && ((OnBottom == null) || (isOnBottom() == OnBottom)) && (getType().equals(type)))
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasType(PATH_TYPE type, Boolean OnBottom)
    {
        // Same test as hasCustomerPathType without the template condition, so template bitmaps are
        // included.
        if (isExist() && ((OnBottom == null) || (isOnBottom() == OnBottom)) && (getType().equals(type)))
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasRectangle(PATH_TYPE type)
    {
        // A bitmap never reports a rectangle or composite path, so callers looking for those skip
        // it.
        return false;
    }

    @Override
    public boolean hasCompositePath(Boolean OnBottom)
    {
        return false;
    }

    @Override
    public CompositePath_v6 getFirstCompositePathChild(Boolean OnBottom)
    {
        return null;
    }

    public Bitmap_v6(Parser p)
    {
        // Every constructor ends by setting the type to SILKSCREEN. This one gives a 1 by 1 size
        // and no image, ready for setFilePathAndLoadImage.
        setParser(p, true);
        setWidth(new Value(1.0d, p));
        setHeight(new Value(1.0d, p));
        image = null;
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v6(BufferedImage image, Value width, Value height)
    {
        setWidth(width);
        setHeight(height);
        setParser(width.getParser(), true);
        this.image = image;
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v6(String encodedImage, double width, double height, Parser p) throws IOException
    {
        // The Base64 text is decoded by getDecodedBitmap; undecodable image data is logged and
        // leaves no image, while IOException from reading reaches the caller.
        setWidth(new Value(width, p));
        setHeight(new Value(height, p));
        setParser(p, true);
        getDecodedBitmap(encodedImage);
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v6(String filePath, Value width, Value height) throws IOException
    {
        setWidth(width);
        setHeight(height);
        setParser(width.getParser(), true);
        image = ImageIO.read(new File(filePath));
       setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v6(String filePath, String width, String height, Parser parser) throws BadFormulaException, IOException
    {
        setName("User Bitmap " + filePath);
        setWidth(new Value(width, parser));
        setHeight(new Value(height, parser));
        // A null path is allowed and gives a bitmap with a size but no image; the path also
        // becomes part of the name.
        setParser(parser, true);
        if (filePath != null)
        {
            image = ImageIO.read(new File(filePath));
        }
        else
        {
            image = null;
        }
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v6(BufferedImage image, String ID, String width, String height, Parser parser) throws BadFormulaException
    {
        setName("User Bitmap");
        setWidth(new Value(width, parser));
        setHeight(new Value(height, parser));
        setParser(parser, true);
        this.image = image;
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v6(BitmapMap bitmapMap, String ID, String width, String height, Parser parser) throws BadFormulaException, IOException
    {
        setName("User Bitmap");
        setWidth(new Value(width, parser));
        setHeight(new Value(height, parser));
        setParser(parser, true);
        // The encoded text is looked up in the shared map by ID, then decoded like inline text.
        getDecodedBitmap(bitmapMap.getImageStr(ID));
        setType(PATH_TYPE.SILKSCREEN);
    }

    /*
     * import into Ver6
     */
    public Bitmap_v6(String width, String height, Parser parser, String imageStr) throws BadFormulaException, IOException
    {
        setWidth(new Value(width, parser));
        setHeight(new Value(height, parser));
        setParser(parser, true);
        // Importing with formula strings lets width and height stay parametric; a bad formula
        // throws BadFormulaException before any decoding.
        getDecodedBitmap(imageStr);
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v6(Thing2D_v6 t, Bitmap_V3 b)
    {
        super(t);
        setWidth(b.getWidth());
        setHeight(b.getHeight());
        image = b.getImage();
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v6(Bitmap_v6 b)
    {
        super(b);
        try
        {
            // Width and height are rebuilt from their formula text against getParser(), so the
            // copy gets new Value objects. If either formula fails to parse, the entry is logged
            // and the image is not taken over.
            setWidth(new Value(b.getWidth().getValStr(), getParser()));
            setHeight(new Value(b.getHeight().getValStr(), getParser()));
            image = b.image;
        }
        catch (BadFormulaException ex)
        {
            Logger.getInstance().addEntry("minor", getClass().getCanonicalName(), new Object()
            {
            }.getClass().getEnclosingMethod().getName(), "should never be able to get this error unless copying a bad bitmap");
        }
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v6(Bitmap_v5 b)
    {
        // Upgrading from the older bitmap reparses size formulas the same way and also carries
        // over its notes.
        super(b);
        try
        {
            setWidth(new Value(b.getWidth().getValStr(), getParser()));
            setHeight(new Value(b.getHeight().getValStr(), getParser()));
            image = b.getImage();
        }
        catch (BadFormulaException ex)
        {
            Logger.getInstance().addEntry("minor", getClass().getCanonicalName(), new Object()
            {
            }.getClass().getEnclosingMethod().getName(), "should never be able to get this error unless upgrading a bad bitmap");
        }
        setType(PATH_TYPE.SILKSCREEN);
        copyNotesFrom(b);
    }

    @Override
    public Bitmap upgradeFromV6()
    {
        // Converts to the current Bitmap class by passing this object to its constructor.
        return new Bitmap(this);
    }

    public static Bitmap_v6 importVany(Thing2D_v6 parent, Element el, Parser parser, boolean summary, int parentVer)
    {
        int version = Thing3D_v6.getFileVersion(el);
        Bitmap_v6 b = null;

        // Files of version 5 or older go to the older importer, which is always asked for a full
        // import, whatever summary says.
        if (version <= 5)
        {
            b = Bitmap_v5.importVany(parent, el, parser, false, parentVer);
        }
        else
        {
            b = importPD(parent, el, parser, summary);
        }
        return b;
    }

    public static Bitmap_v6 importPD(Thing2D_v6 parent, Element elem, Parser p, boolean summary)
    {
        // Size comes from the width and height attributes as formula text, and the image from the
        // element's text body as Base64.
        String width = elem.getAttribute("width");
        String height = elem.getAttribute("height");        
        String imageStr = StringHelpers.getTextBody(elem);
        Bitmap_v6 b = null;

        try
            {
                // If the constructor throws, b stays null, the failure is logged, and null is
                // returned to the caller.
                b = new Bitmap_v6(width, height, p, imageStr);
                if (b != null)
                {
                    // Common attributes are read first, then the bitmap is attached to the parent
                    // named in the element.
                    Thing2D_v6.importHelperPD(b, elem);
                    Thing2D_v6.importAttachment(parent, b, elem);
                }
            }
            catch (BadFormulaException ex)
            {
                Logger.getInstance().addEntry("minor", "bitmap", new Object()
                {
                }.getClass().getEnclosingMethod().getName(),
                               "Bad import of bitmap (formulas)");
            }
            catch (IOException ex)
            {
                Logger.getInstance().addEntry("minor", "bitmap", new Object()
                {
                }.getClass().getEnclosingMethod().getName(), "Bad import of bitmap (Bytes to Bitmap)");
            }

            return b;
    }

    @Override
    public Thing2D_v6 copy()
    {
        return new Bitmap_v6(this);
    }

    @Override
    public void copyNonThingAttributes(Thing_v6 t)
    {
        // Image and size are taken over only when the source is also a bitmap; the image is shared
        // by reference, not redrawn.
        super.copyNonThingAttributes(t);
        if (t instanceof Bitmap_v6)
        {
            Bitmap_v6 b = (Bitmap_v6) t;
            setImage(b.getImage());
            setWidth(new Value(b.getWidth()));
            setHeight(new Value(b.getHeight()));
        }
    }

    /**
     * A null string leaves the current image untouched. Otherwise the text is Base64-decoded and
     * Imaging works out the format from the bytes, so any format it reads is accepted.
     */
    public final void getDecodedBitmap(String imageStr) throws IOException
    {
        if (imageStr != null)
        {
            byte[] encoded1 = imageStr.getBytes();
            byte[] bytearray = Base64.decodeBase64(encoded1);

            try
            {
                image = Imaging.getBufferedImage(bytearray);
            }

            catch (ImageReadException ex)
            {
                // A decode failure is only logged, so the previous image stays in place.
                Logger.getInstance().addEntry("minor", "bitmap", "getEncodedBitmap", "image decode failure");
                Logger.getInstance().addEntry("minor", "bitmap", "getEncodedBitmap", ex.getMessage());
            }
        }
    }

    /**
     * Always writes PNG, whatever format the image was loaded from, then Base64 as ASCII text that
     * getDecodedBitmap can read back. Returns null when there is no image or writing fails.
     */
    public final String getEncodedBitmap()
    {
        if (image == null)
        {
            Logger.getInstance().addEntry("debug", getClass().getCanonicalName(), new Object()
            {
            }.getClass().getEnclosingMethod().getName(), "Image is null");
            return null;
        }
        else
        {
            try
            {
                Map params = new HashMap(); // optional
                byte[] bytes = Imaging.writeImageToBytes(image, ImageFormats.PNG, params);
                byte[] encoded = Base64.encodeBase64(bytes);
                return new String(encoded, "ASCII");

            }
            catch (ImageWriteException ex)
            {
                Logger.getInstance().addEntry("minor", "bitmap", "getEncodedBitmap", "image encode failure");
                Logger.getInstance().addEntry("minor", "bitmap", "getEncodedBitmap", ex.getMessage());
            }
            catch (IOException ex)
            {
                Logger.getInstance().addEntry("minor", "bitmap", "getEncodedBitmap", "image encode failure 2");
                Logger.getInstance().addEntry("minor", "bitmap", "getEncodedBitmap", ex.getMessage());
            }
            return null;
        }
    }

    public void flipImage(boolean flipX, boolean flipY)
    {
        if (image == null)
        {
            return;
        }
        // Scaling by -1 mirrors the image into negative coordinates, and the translation brings it
        // back: for width 100, x becomes 100 - x, so pixel 10 lands at 90.
        AffineTransform tx = AffineTransform.getScaleInstance(flipX ? -1.0d : 1.0d, flipY ? -1.0d : 1.0d);
        tx.translate(flipX ? -image.getWidth(null) : 0, flipY ? -image.getHeight(null) : 0);
        AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        // Passing null lets the filter build a new image, so other bitmaps sharing the old one
        // keep the unflipped pixels.
        image = op.filter(image, null);
    }

    @Override
    public boolean isEmpty()
    {
        // Zero width or height counts as empty even when an image is loaded.
        if (image == null || getWidth() == null || getHeight() == null || getWidth().getVal() == 0.0d || getHeight().getVal() == 0.0d)
        {
            return true;
        }
        return false;
    }

    @Override
    public void addSilkColorsToSet(Set<DesignerColor> colors, boolean onBottom)
    {
        // Adds colours only for the side being collected, using the same opaque-pixel rule as
        // getColors.
        if (isExist() && (isOnBottom() == onBottom))
        {
            colors.addAll(getColors());
        }
    }

    @Override
    public void addColorStrings(Collection<String> colorStrings)
    {
        if (isExist())
        {
            for (DesignerColor c : getColors())
            {
                // Palette colours are listed by their name, and colours without one are listed as
                // custom with their own text.
                String cs = ProtoSilkColor.getString(ColorSwingInterop.convert(c));
                if (cs == null)
                {
                    colorStrings.add("custom color: " + c.toString());
                }
                else
                {
                    colorStrings.add(cs);
                }
            }
        }
    }

    /**
     * Returns x and y scale signs for drawing the bitmap. Starting from x=-1 and y=1, preview,
     * inverted x and bottom side each flip x, inverted y flips y, and y is flipped once more at
     * the end. With no transform, top side and no preview this yields (-1,-1), so getRect puts x
     * at -w and y at 0; showing the bottom yields (1,-1) and the rectangle stays at the origin.
     */
    public double[] getFlipsForTransforms(ToViewCoordinateTransform trans, boolean isShowingBottom, boolean isPreview)
    {
        double xScale = -1.0d;
        double yScale = 1.0d;

        if (isPreview)
        {
            xScale *= -1.0d;
        }

        if (trans != null)
        {
            if (trans.isInvertX())
            {
                xScale *= -1.0d;
            }
            if (trans.isInvertY())
            {
                yScale *= -1.0d;
            }
        }

        //bitmap to drawing is flipped from rectangle to drawing
        if (isShowingBottom)
        {
            xScale *= -1.0d;
        }

        //apply top/bottom standards
        yScale *= -1.0d;

        return new double[]
                {
                    xScale, yScale
                };
    }

    @Override
    public GeneralPath getGeneralPath()
    {
        // A path exists only when the bitmap's 2D root has a direct parent face; otherwise the
        // path is empty, and so is getAbsoluteArea.
        if (get2DRoot() != null && get2DRoot().getDirectParentFace() != null && get2DRoot().getDirectParentFace() instanceof Face_v6)
        {
            //this thing is on a face and thus can be flipped depending on where it is when showing the bottom
            Rectangle2D.Double r = getRect();
            GeneralPath gp = new GeneralPath(r);
            return gp;
        }
        else
        {
            return new GeneralPath();
        }
    }

    @Override
    public Map<Thing2D_v6, GeneralPath> getAbsolutePaths(boolean templateItemsAlso)
    {
        Map<Thing2D_v6, GeneralPath> pos = new HashMap<Thing2D_v6, GeneralPath>();
        // Template and ephemeral bitmaps are included only when templateItemsAlso is set.
        if (isExist() && (templateItemsAlso || (!isTemplate() && !isEphemeral())))
        {
            Rectangle2D r = getRect();
            GeneralPath gp = new GeneralPath();
            // The rectangle is traced in local coordinates with no transform applied, and closed
            // by returning to its first corner.
            gp.moveTo(r.getMinX(), r.getMinY());
            gp.lineTo(r.getMaxX(), r.getMinY());
            gp.lineTo(r.getMaxX(), r.getMaxY());
            gp.lineTo(r.getMinX(), r.getMaxY());
            gp.lineTo(r.getMinX(), r.getMinY());
            pos.put(this, gp); //does not apply itself as a thing2d, pls -- nor as a 3d thing
        }
        return pos;
    }

    @Override
    public Area getAbsoluteArea()
    {
        // Unlike getAbsolutePaths, this applies the bitmap's transform to the outline before
        // building the area.
        GeneralPath gp = getGeneralPath();
        AffineTransform at = getTransform();
        gp.transform(at);
        Area a = new Area(gp);
        return a;
    }

    @Override
    public boolean duplicates(Thing2D_v6 t)
    {
        // Two bitmaps match only if both have images, their width and height Values match, and the
        // rasters have the same size and equal samples at every pixel. Any null part on either
        // side gives false.
        if (t != null && t instanceof Bitmap_v6)
        {
            Bitmap_v6 b = (Bitmap_v6) t;
            if (image != null && b.image != null)
            {
                if (!(getWidth() == null || getHeight() == null || b.getWidth() == null || b.getHeight() == null))
                {
                    if (b.getWidth().duplicates(getWidth()) && b.getHeight().duplicates(getHeight()))
                    {

                        Raster r0 = image.getData();
                        Raster r1 = b.image.getData();
                        if (r0.getHeight() != r1.getHeight())
                        {
                            return false;
                        }
                        if (r0.getWidth() != r1.getWidth())
                        {
                            return false;
                        }

                        // Each pixel's samples are written into these reused arrays, so all bands
                        // are compared without allocating per pixel.
                        int[] iarray0 = new int[4];
                        int[] iarray1 = new int[4];
                        for (int i = 0; i < r0.getWidth(); i++)
                        {
                            for (int j = 0; j < r0.getHeight(); j++)
                            {
                                if (!Arrays.equals(r0.getPixel(i, j, iarray0), r1.getPixel(i, j, iarray1)))
                                {
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void checkReduceColors(Canvas canvas)
    {
        int nColors = getNumberOfColors();
        // The threshold comes from a dialog; when it returns null the pixels are counted without
        // any colour fixing.
        Integer threshold = HelperDialogs.getBitmapImportThresholdDlg(canvas.getComponent());

        if (threshold != null)
        {
            DisplayColorManager colorManager = canvas.getDisplayManager().getDisplayColorManager();
            // Snapping to the palette runs before the background pass, so the threshold test sees
            // palette colours.
            fixColors(colorManager.getBackgroundColor());
            fixBackgroundColor(colorManager.getBackgroundColor(), threshold);
        }
        nColors = getNumberOfColors();
        //finalize its color versus the background if this is sane.

        String eol = Constants.eol;

        // More than 10 opaque colours shows an error and drops the image. From 5 to 10 shows a
        // warning and keeps it, so 6 colours warns. Four or fewer passes silently.
        if (nColors > 10)
        {
            JOptionPane.showMessageDialog(canvas.getComponent(), "This image has " + Integer.toString(nColors) + " colors" + eol + "this is beyond the capability of our silkscreen process.",
                                          "Silkscreen Color Error",
                                          JOptionPane.ERROR_MESSAGE);
            setImage(null);
        }
        else if (nColors > 4)
        {
            JOptionPane.showMessageDialog(canvas.getComponent(), "This image has " + Integer.toString(nColors) + " colors" + eol
                                          + "Each color requires a silkscreen fee" + eol
                                          + "It is also not possible to silkscreen gradients." + eol
                                          + "If you have questions, please email info@maker.example" + eol
                                          + eol + "Please note that large numbers of colors are generally not possible" + eol
                                          + "and the quotes and estimates will therefore not be acurate.",
                                          "Silkscreen Color Warning",
                                          JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Left empty: the bitmap itself is not changed; placement on a face comes from getRect's flip
     * test instead.
     */
    @Override
    public void fromFace(boolean invertX, boolean invertY)
    {
    }

    @Override
    public void toFace(boolean invertX, boolean invertY)
    {
    }

}
