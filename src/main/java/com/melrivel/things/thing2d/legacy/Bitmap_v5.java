/*
 * Holds a silkscreen bitmap as a BufferedImage with width and height Values, and places it as a
 * rectangle on a 2D thing. The image arrives from an image file, from base64 text in an XML
 * element, or from another bitmap. When it comes from a file, its physical size is read from the
 * file's DPI. getFlipsForTransforms sets where the rectangle sits, from the containing face's view
 * inversions and the board side, and getGeneralPath and getAbsoluteArea build on that rectangle.
 * checkReduceColors snaps pixels to silk colors and clears the background, then warns about or
 * rejects images with too many colors. The static import methods choose a version-4 or version-5
 * reader and rebuild a bitmap from XML, with its notes, existence formula, side and attachment to
 * a parent.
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
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Always typed as SILKSCREEN by each constructor, after the size and parser are set.
 */
public class Bitmap_v5 extends Thing2D_v5 {

    /**
     * May be null, which isEmpty, getColors, the color fixers, flipImage and getEncodedBitmap all
     * treat as having no image.
     */
    private BufferedImage image;

    /**
     * set File and also the image, sizing it from the image's DPI
     *
     * @param filePath
     */
    public void setFilePathAndLoadImage(String filePath) {

        // Cleared first, so a failed read leaves the bitmap with no image instead of an old one.
        // ImageIO.read itself returns null when no reader handles the format.
        image = null;
        try {
            image = ImageIO.read(new File(filePath));

            try {
                // Pixel size and DPI come from a second read through commons-imaging, because
                // ImageIO gives only the pixels.
                ImageInfo image_info = Imaging.getImageInfo(new File(filePath));
                
                // The pixel height is divided by dots per inch to get inches: for example, 600 px
                // at 300 dpi gives 2 in.
                Double pixelHeight = new Double(image_info.getHeight());
                Double physicalHeightInch = new Double(image_info.getPhysicalHeightInch());

                // With a non-positive pixel height, the file's physical height in inches is used
                // when valid. Otherwise it falls back to pixels divided by 72.
                if ((pixelHeight.isInfinite() || pixelHeight.isNaN() || pixelHeight <= 0d)) {
                    if (!(physicalHeightInch.isInfinite() || physicalHeightInch.isNaN() || physicalHeightInch <= 0d)) {
                        setHeight(new Value(physicalHeightInch, getParser()));
                    } else { // default to 72 DPI
                        setHeight(new Value(new Double(image_info.getHeight()) / 72d, getParser()));
                    }
                } else { // use the inches per dot
                    // Without a usable DPI, 72 is assumed, so a 144-pixel-high image becomes 2
                    // inches.
                    if (image_info.getPhysicalHeightDpi() > 0) {
                        setHeight(new Value(pixelHeight / image_info.getPhysicalHeightDpi(), getParser()));
                    }
                    else setHeight(new Value(pixelHeight / 72d, getParser())); // guess 72dpi
                }

                // Width follows exactly the same rules as height, checked on its own. The two axes
                // can therefore take different branches.
                Double pixelWidth = new Double(image_info.getWidth());
                Double physicalWidthInch = new Double(image_info.getPhysicalWidthInch());

                if ((pixelWidth.isInfinite() || pixelWidth.isNaN() || pixelWidth <= 0d)) {
                    if (!(physicalWidthInch.isInfinite() || physicalWidthInch.isNaN() || physicalWidthInch <= 0d)) {
                        setWidth(new Value(physicalWidthInch, getParser()));
                    } else { // default to 72 DPI
                        setWidth(new Value(new Double(image_info.getWidth()) / 72d, getParser()));
                    }
                } else { // use the inches per dot
                    if (image_info.getPhysicalWidthDpi() > 0)  {
                        setWidth(new Value(pixelWidth / image_info.getPhysicalWidthDpi(), getParser()));
                    }
                    else setWidth(new Value(pixelWidth / 72d, getParser())); // guess 72dpi
                }
            } catch (ImageReadException ex) {
                // If the DPI can't be read, the bitmap falls back to 1 by 1, though the image
                // itself was already loaded.
                setWidth(new Value(1.0, getParser()));
                setHeight(new Value(1.0, getParser()));
                Logger.getInstance().addEntry("minor", "bitmap", "setFilePath", "unable to read dpi, using default: " + filePath);
            } catch (IOException ex) {
                setWidth(new Value(1.0, getParser()));
                setHeight(new Value(1.0, getParser()));
                Logger.getInstance().addEntry("minor", "bitmap", "setFilePath", "unable to read dpi, using default: " + filePath);
            }

        } catch (IOException ex) {
            // Here the image file itself could not be read. Width and height keep whatever values
            // they had.
            Logger.getInstance().addEntry("minor", "bitmap", "setFilePath", "unable to find image: " + filePath);
            Logger.getInstance().addEntry("minor", "bitmap", "setFilePath", ex.getMessage());
        }
    }

    @Override
    public Rectangle2D.Double getRect() {
        double w = getWidth().getVal();
        double h = getHeight().getVal();
        double x = 0;
        double y = 0;

        if (getContainingFace() != null) {
            Face_v6 f = getContainingFace();
            // Preview is false here. For a top-side bitmap on a face without inversions, the flips
            // are {-1, -1}, giving x = -w and y = 0.
            double[] flips = getFlipsForTransforms(f.getFaceTrans(), isOnBottom(), false);

            if (flips[0] < 0) {
                // A negative x flip puts the rectangle to the left of the origin, e.g. w = 2 gives
                // x from -2 to 0.
                x = -w;
            }
            // A positive y flip comes only from an inverted Y, because getFlipsForTransforms
            // always negates y at the end.
            if (flips[1] > 0) {
                y = -h;
            }
        }

        return new Rectangle2D.Double(x, y, w, h);
    }

    @Override
    public ArrayList<double[]> getBounds() {

        ArrayList<double[]> verts = new ArrayList<double[]>();
        Rectangle2D.Double r = getRect();
        verts.add(new double[]{r.x, r.y});
        verts.add(new double[]{r.x + r.width, r.y});
        verts.add(new double[]{r.x + r.width, r.y + r.height});
        verts.add(new double[]{r.x, r.y + r.height});
        return verts;
    }

    /**
     * @return the image
     */
    public BufferedImage getImage() {
        return image;
    }

    /**
     * @param image the image to set
     */
    public void setImage(BufferedImage image) {
        this.image = image;
    }

    /**
     * Only fully opaque pixels (alpha 255) count, so transparent background pixels left by
     * fixColors add no color. Each distinct ARGB value is gathered once in the set.
     */
    public Set<DesignerColor> getColors() {
        Set<DesignerColor> colors = new HashSet<DesignerColor>();
        if (image != null) {
            for (int x = image.getMinX(); x < image.getWidth(); x++) {
                for (int y = image.getMinY(); y < image.getHeight(); y++) {
                    int c = image.getRGB(x, y);
                    // The top byte of getRGB's packed ARGB int is alpha.
                    int alpha = ((c >> 24) & 0xff);
                    if (alpha == 255) {
                        colors.add(new DesignerColor(c));
                    }
                }
            }
        }

        return colors;
    }

    /**
     * Scans every pixel on each call, so its cost grows with image size.
     */
    public int getNumberOfColors() {
        return getColors().size();
    }

    /**
     * Rewrites every pixel in place. The RGB is replaced by the nearest silk color, and alpha
     * becomes 0 or stays as it was. Any shared image reference sees the change.
     */
    public void fixColors(java.awt.Color background) {

        if (image != null) {
            // The background is turned into the same int-array form getNearest returns, so
            // Arrays.equals can compare them.
            int[] backgroundColorArray = ProtoSilkColor.setBackgroundColor(background);
            for (int x = image.getMinX(); x < image.getWidth(); x++) {
                for (int y = image.getMinY(); y < image.getHeight(); y++) {
                    int c = image.getRGB(x, y);
                    int alpha = ((c >> 24) & 0xff);

                    // snap to the nearest silk color; background and translucent pixels become transparent
                    int[] newC = ProtoSilkColor.getNearest(new int[]{(c >> 16) & 0XFF, (c >> 8) & 0XFF, (c) & 0XFF});
                    if (Arrays.equals(newC, backgroundColorArray) || alpha < 255) {
                        alpha = 0;
                    }

                    // Packs ARGB back into one int. For example, alpha 255 and {255, 0, 0} give
                    // 0xFFFF0000.
                    image.setRGB(x, y, (alpha << 24) + (newC[0] << 16) + (newC[1] << 8) + newC[2]);
                }
            }
        }
    }

    /**
     * Unlike fixColors, a pixel keeps its alpha unless getWithinNorm maps it onto the background
     * color. Its RGB is still replaced by what getWithinNorm returns.
     */
    public void fixBackgroundColor(java.awt.Color background, int threshold) {

        if (image != null) {
            int[] backgroundColorArray = ProtoSilkColor.setBackgroundColor(background);
            for (int x = image.getMinX(); x < image.getWidth(); x++) {
                for (int y = image.getMinY(); y < image.getHeight(); y++) {
                    int c = image.getRGB(x, y);
                    int alpha = ((c >> 24) & 0xff);

                    // pixels within the threshold of the background become transparent
                    int[] newC = ProtoSilkColor.getWithinNorm(new int[]{(c >> 16) & 0XFF, (c >> 8) & 0XFF, (c) & 0XFF}, threshold);
                    if (Arrays.equals(newC, backgroundColorArray)) {
                        alpha = 0;
                    }

                    image.setRGB(x, y, (alpha << 24) + (newC[0] << 16) + (newC[1] << 8) + newC[2]);
                }
            }
        }
    }

    @Override
    public boolean hasFillablePaths() {
        return false;
    }

    // blank
    public Bitmap_v5(Parser p) {
        // Here the parser is set before the 1 by 1 size, which is built on the same parser p.
        this.setParser(p, true);
        setWidth(new Value(1.0, p));
        setHeight(new Value(1.0, p));
        image = null;
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v5(BufferedImage image, Value width, Value height) {
        this.setWidth(width);
        this.setHeight(height);
        // The parser is taken from the width Value, so width and height are expected to share it.
        this.setParser(width.getParser(), true);
        this.image = image;
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v5(String encodedImage, double width, double height, Parser p) throws IOException {
        this.setWidth(new Value(width, p));
        this.setHeight(new Value(height, p));
        this.setParser(p, true);
        // If imageStr is null or does not decode, the image stays null, which getDecodedBitmap
        // logs instead of throwing.
        this.getDecodedBitmap(encodedImage);
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v5(String filePath, Value width, Value height) throws IOException {
        this.setWidth(width);
        this.setHeight(height);
        this.setParser(width.getParser(), true);
        // The size here comes from the arguments, not from the file's DPI as in
        // setFilePathAndLoadImage.
        image = ImageIO.read(new File(filePath));
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v5(String filePath, String width, String height, Parser parser) throws BadFormulaException, IOException {
        setName("User Bitmap " + filePath);
        setWidth(new Value(width, parser));
        setHeight(new Value(height, parser));
        setParser(parser, true);

        // A null path gives a bitmap with formulas for its size but no image.
        if (filePath != null) {
            image = ImageIO.read(new File(filePath));
        } else {
            image = null;
        }

        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v5(BufferedImage image, String ID, String width, String height, Parser parser) throws BadFormulaException {
        setName("User Bitmap");
        setWidth(new Value(width, parser));
        setHeight(new Value(height, parser));
        setParser(parser, true);
        this.image = image;
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v5(BitmapMap bitmapMap, String ID, String width, String height, Parser parser) throws BadFormulaException, IOException {
        setName("User Bitmap");
        setWidth(new Value(width, parser));
        setHeight(new Value(height, parser));
        setParser(parser, true);
        // The image text is looked up in the shared bitmap map by ID, then decoded as base64.
        getDecodedBitmap(bitmapMap.getImageStr(ID));
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v5(String name, String width, String height, Parser parser, String imageStr) throws BadFormulaException, IOException {
        setName(name);
        setWidth(new Value(width, parser));
        setHeight(new Value(height, parser));
        setParser(parser, true);
        getDecodedBitmap(imageStr);
        setType(PATH_TYPE.SILKSCREEN);
    }

    /**
     * Converts from the older bitmap class. The image reference is shared with it, not copied.
     */
    public Bitmap_v5(Thing2D_v5 t, Bitmap_V3 b) {
        super(t);
        setWidth(b.getWidth());
        setHeight(b.getHeight());
        image = b.getImage();
        setType(PATH_TYPE.SILKSCREEN);
    }

    public Bitmap_v5(Bitmap_v5 b) {
        super(b);
        try {
            // Width and height are parsed again from their formula strings through getParser(), so
            // the copy gets its own Value objects.
            setWidth(new Value(b.getWidth().getValStr(), getParser()));
            setHeight(new Value(b.getHeight().getValStr(), getParser()));
            // Both bitmaps refer to the same BufferedImage object, so fixColors on one also
            // changes the other. flipImage replaces the reference and so separates them.
            image = b.image;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "should never be able to get this error unless copying a bad bitmap");
        }
        setType(PATH_TYPE.SILKSCREEN);
    }

    static public Bitmap_v5 importVOld(Thing2D_v5 parent, Element assem, Parser p, boolean summary, int parentVer) {

        Bitmap_v5 b = null;

        if (assem.getNodeName().equalsIgnoreCase("bitmap")) {
            // An element with no version of its own (0) takes its parent's version. Version 4 uses
            // importV4, and every other version, including unknown ones, uses importV5.
            int version = Thing3D_v6.getFileVersion(assem);
            if (version == 0) {
                version = parentVer;
            }

            switch (version) {
                case 4:
                    b = importV4(parent, assem, p, summary);
                    break;
                case 5:
                default:
                    b = importV5(parent, assem, p, summary);
                    break;
            }
        }

        return b;
    }

    static public Bitmap_v6 importVany(Thing2D_v6 parent, Element assem, Parser p, boolean summary, int parentVer) {

        Bitmap_v6 b = null;

        if (assem.getNodeName().equalsIgnoreCase("bitmap")) {
            int version = Thing3D_v6.getFileVersion(assem);
            if (version == 0) {
                version = parentVer;
            }

            // The v6 reader is chosen only by the literal version attribute "4". Any other value,
            // or no attribute, goes to importV5.
            if (assem.getAttribute("version").equals("4")) {
                b = importV4(parent, assem, p, summary);
            } else {
                b = importV5(parent, assem, p, summary);
            }
        }

        return b;
    }

    /**
     * Returns null if the size formulas fail to parse or the image bytes can't be read. An
     * attachment failure is only logged, and the bitmap is still returned.
     */
    static public Bitmap_v5 importV4(Thing2D_v5 parent, Element assem, Parser p, boolean summary) {

        Bitmap_v5 b = null;

        String width, height, name, imageStr;

        name = assem.getAttribute("name");
        width = assem.getAttribute("width");
        height = assem.getAttribute("height");
        // The element's text body holds the base64 image that the constructor decodes.
        imageStr = StringHelpers.getTextBody(assem);

        try {
            b = new Bitmap_v5(name, width, height, p, imageStr);

            if (b != null) {
                // get the notes child element
                NodeList nodes = assem.getChildNodes();
                Node n = null;
                Element notesEl = null;

                // If several Notes children exist, the last one found wins.
                for (int i = 0; i < nodes.getLength(); i++) {
                    n = nodes.item(i);
                    if (n.getNodeName().equalsIgnoreCase("Notes")) {
                        notesEl = (Element) n;
                    }
                }

                Thing3D_v6.importHelperV4(b, assem);
                b.importVerified(assem);
                try {
                    b.importExists(assem);
                } catch (BadFormulaException ex) {
                    // An existence formula that fails to parse is replaced by null instead of
                    // failing the whole import.
                    b.setExist(null);
                }

                if (assem.hasAttribute("onBottom")) {
                    b.setOnBottom(assem.getAttribute("onBottom").equalsIgnoreCase("true"));
                } else {
                    // With no onBottom attribute, the bitmap goes on the bottom side.
                    b.setOnBottom(true);
                }

                if (notesEl != null) {
                    Thing3D_v6.importNotesV4(b, notesEl);
                }

                Thing3D_v6.importIsTemplate(b, assem);

                if (parent != null) {
                    Attachment2D_v5 h = null;
                    // An attachment is made only when both origin attributes are present. Blank
                    // origin or rotation values become "0", so the formula parser gets a number.
                    if (assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                        String rot = assem.getAttribute("rotation");
                        String OriginX = assem.getAttribute("OriginX");
                        String OriginY = assem.getAttribute("OriginY");
                        if (rot.trim().isEmpty()) {
                            rot = "0";
                        }
                        if (OriginX.trim().isEmpty()) {
                            OriginX = "0";
                        }
                        if (OriginY.trim().isEmpty()) {
                            OriginY = "0";
                        }
                        try {
                            h = new Attachment2D_v5(parent, b, OriginX, OriginY, rot, p);
                        } catch (BadFormulaException ex) {
                            Logger.getInstance().addEntry("minor", "Bitmap", "importV4", "Failed to attach " + b.getName() + " to " + parent.getName());
                        }
                    }
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bitmap", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Bad import of bitmap (formulas)");
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "bitmap", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Bad import of bitmap (Bytes to Bitmap)");
        }

        return b;
    }

    /**
     * The same import for the v6 class. The element's name is not read here, and shared attributes
     * plus the attachment go through Thing2D_v6 helpers.
     */
    static public Bitmap_v6 importV4(Thing2D_v6 parent,  Element assem, Parser p, boolean summary) {

        Bitmap_v6 b = null;

        String width, height, imageStr;

        width = assem.getAttribute("width");
        height = assem.getAttribute("height");
        imageStr = StringHelpers.getTextBody(assem);

        try {
            b = new Bitmap_v6(width, height, p, imageStr);

            if (b != null) {
                Thing2D_v6.importHelperPD(b, assem);

                try {
                    Thing2D_v6.importAttachment(parent, b, assem);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", new Object() {
                    }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
                    }.getClass().getEnclosingMethod().getName(),
                            "could not attach " + b + " to parent with " + assem.toString());
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bitmap", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Bad import of bitmap (formulas)");
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "bitmap", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Bad import of bitmap (Bytes to Bitmap)");
        }

        return b;
    }

    /**
     * Matches importV4 step for step, except that common attributes and notes are read by the V5
     * helpers of Thing3D_v6.
     */
    static public Bitmap_v5 importV5(Thing2D_v5 parent, Element assem, Parser p, boolean summary) {

        Bitmap_v5 b = null;

        String width, height, name, imageStr;

        name = assem.getAttribute("name");
        width = assem.getAttribute("width");
        height = assem.getAttribute("height");
        imageStr = StringHelpers.getTextBody(assem);

        try {
            b = new Bitmap_v5(name, width, height, p, imageStr);

            if (b != null) {
                // get the notes child element
                NodeList nodes = assem.getChildNodes();
                Node n = null;
                Element notesEl = null;

                for (int i = 0; i < nodes.getLength(); i++) {
                    n = nodes.item(i);
                    if (n.getNodeName().equalsIgnoreCase("Notes")) {
                        notesEl = (Element) n;
                    }
                }

                Thing3D_v6.importHelperV5(b, assem);
                b.importVerified(assem);
                try {
                    b.importExists(assem);
                } catch (BadFormulaException ex) {
                    b.setExist(null);
                }

                if (assem.hasAttribute("onBottom")) {
                    b.setOnBottom(assem.getAttribute("onBottom").equalsIgnoreCase("true"));
                } else {
                    b.setOnBottom(true);
                }

                if (notesEl != null) {
                    Thing3D_v6.importNotesV5(b, notesEl);
                }

                Thing3D_v6.importIsTemplate(b, assem);

                if (parent != null) {
                    Attachment2D_v5 h = null;
                    if (assem.hasAttribute("OriginX") && assem.hasAttribute("OriginY")) {
                        String rot = assem.getAttribute("rotation");
                        String OriginX = assem.getAttribute("OriginX");
                        String OriginY = assem.getAttribute("OriginY");
                        if (rot.trim().isEmpty()) {
                            rot = "0";
                        }
                        if (OriginX.trim().isEmpty()) {
                            OriginX = "0";
                        }
                        if (OriginY.trim().isEmpty()) {
                            OriginY = "0";
                        }
                        try {
                            h = new Attachment2D_v5(parent, b, OriginX, OriginY, rot, p);
                        } catch (BadFormulaException ex) {
                            Logger.getInstance().addEntry("minor", "Bitmap", "importV4", "Failed to attach " + b.getName() + " to " + parent.getName());
                        }
                    }
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bitmap", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Bad import of bitmap (formulas)");
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "bitmap", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Bad import of bitmap (Bytes to Bitmap)");
        }

        return b;
    }

    /**
     * The version-5 reader for the v6 class. It does the same as the v6 importV4 above, with the
     * failure logged under this method's name.
     */
    static public Bitmap_v6 importV5(Thing2D_v6 parent,  Element assem, Parser p, boolean summary) {

        Bitmap_v6 b = null;

        String width, height, imageStr;

        width = assem.getAttribute("width");
        height = assem.getAttribute("height");
        imageStr = StringHelpers.getTextBody(assem);

        try {
            b = new Bitmap_v6(width, height, p, imageStr);

            if (b != null) {
                Thing2D_v6.importHelperPD(b, assem);
                try {
                    Thing2D_v6.importAttachment(parent, b, assem);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", new Object(){}.getClass().getEnclosingClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), 
                            "failed to attach " + b + " to parent with " + assem.toString());
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bitmap", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Bad import of bitmap (formulas)");
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "bitmap", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Bad import of bitmap (Bytes to Bitmap)");
        }

        return b;
    }

    @Override
    public Thing2D_v5 copy() {
        // Goes through the copy constructor, so the new bitmap shares this one's image object.
        return new Bitmap_v5(this);
    }

    /**
     * Named like a getter, but it sets the image field. It turns base64 text into bytes, decodes
     * them, and lets commons-imaging detect the format. A decode failure is logged and leaves the
     * image unchanged, and a null string does nothing.
     */
    public final void getDecodedBitmap(String imageStr) throws IOException {
        if (imageStr != null) {
            byte[] encoded1 = imageStr.getBytes();
            byte[] bytearray = Base64.decodeBase64(encoded1);

            try {
                image = Imaging.getBufferedImage(bytearray);
            } catch (ImageReadException ex) {
                Logger.getInstance().addEntry("minor", "image decode failure");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    /**
     * The reverse of getDecodedBitmap. The image is written as PNG and base64 encoded, so the
     * result stays plain ASCII text inside XML. Returns null when there is no image or when
     * writing fails.
     */
    public final String getEncodedBitmap() {
        if (image == null) {
            Logger.getInstance().addEntry("debug", this.getClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "Image is null");
            return null;
        }
        try {
            // An empty parameter map means the PNG writer's default options.
            Map params = new HashMap();

            // PNG bytes, base64 encoded as ASCII text
            byte[] bytes = Imaging.writeImageToBytes(image, ImageFormats.PNG, params);
            byte[] encoded1 = Base64.encodeBase64(bytes);
            return new String(encoded1, "ASCII");
        } catch (ImageWriteException ex) {
            Logger.getInstance().addEntry("minor", "image encode failure");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "image encode failure 2");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }

        return null;
    }

    public void flipImage(boolean flipX, boolean flipY) {
        if (image != null) {
            // Scaling by -1 and then translating by -width maps column x to width - x. For a
            // 100-pixel-wide image, column 0 goes to the right edge, so the picture stays in
            // positive coordinates.
            AffineTransform tx = AffineTransform.getScaleInstance(flipX ? -1 : 1, flipY ? -1 : 1);
            tx.translate(flipX ? -image.getWidth(null) : 0, flipY ? -image.getHeight(null) : 0);
            // Nearest-neighbour sampling copies pixels exactly, so no blended colors appear
            // between the snapped silk colors.
            AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
            // A null destination makes the op create a new image, and the field then points at it.
            image = op.filter(image, null);
        }
    }

    @Override
    public boolean isEmpty() {
        // A bitmap with no image, or a missing or zero width or height, is empty.
        return image == null || getWidth() == null || getHeight() == null || getWidth().getVal() == 0 || getHeight().getVal() == 0;
    }

    @Override
    public void addSilkColorsToSet(Set<DesignerColor> colors, boolean onBottom) {

        // Adds colors only when the bitmap exists and sits on the side being asked about.
        if (isExist() && isOnBottom() == onBottom) {
            colors.addAll(getColors());
        }
    }

    @Override
    public void addColorStrings(Collection<String> colorStrings) {
        if (isExist()) {
            for (DesignerColor c : getColors()) {
                // Colors matching a named silk color are listed by name. Any other color falls
                // back to its own text form.
                String cs = ProtoSilkColor.getString(ColorSwingInterop.convert(c));
                if (cs != null) {
                    colorStrings.add(cs);
                } else {
                    colorStrings.add("custom color: " + c.toString());
                }
            }
        }
    }

    @Override
    public void fromFace(boolean invertX, boolean invertY) {
    }

    @Override
    public void toFace(boolean invertX, boolean invertY) {
    }

    /**
     * Starts from x = -1 and y = 1, and each true condition flips the sign of one axis. Preview,
     * inverted X and bottom side each flip x; inverted Y flips y, and y is always negated at the
     * end. For example, a bottom-side bitmap on an X-inverted view gives {-1, -1}.
     */
    public double[] getFlipsForTransforms(ToViewCoordinateTransform trans, boolean isShowingBottom, boolean isPreview) {

        double xScale = -1;
        double yScale = 1;

        if (isPreview) {
            xScale *= -1;
        }

        if (trans != null) {
            if (trans.isInvertX()) {
                xScale *= -1;
            }
            if (trans.isInvertY()) {
                yScale *= -1;
            }
        }

        if (isShowingBottom) {
            xScale *= -1;
        }

        yScale *= -1;

        return new double[]{xScale, yScale};
    }

    @Override
    public GeneralPath getGeneralPath() {

        // The rectangle is given only when the bitmap's 2D root hangs directly off a Face_v6.
        // Otherwise an empty path is returned.
        if (get2DRoot() != null && get2DRoot().getDirectParentFace() != null && get2DRoot().getDirectParentFace() instanceof Face_v6) {

            Rectangle2D.Double r = getRect();
            GeneralPath gp = new GeneralPath(r);
            return gp;
        } else {
            return new GeneralPath();
        }

    }

    @Override
    public Area getAbsoluteArea() {

        GeneralPath gp = getGeneralPath();
        // The local rectangle is moved into absolute position by the bitmap's transform. An empty
        // path gives an empty Area.
        AffineTransform at = getTransform();
        gp.transform(at);

        Area a = new Area(gp);
        return a;
    }

    @Override
    public boolean duplicates(Thing2D_v5 t) {

        if (t != null && t instanceof Bitmap_v5) {

            Bitmap_v5 b = (Bitmap_v5) t;

            // Either bitmap without an image or size, or with a differing width or height formula,
            // returns false right away.
            if (image == null || b.image == null || getWidth() == null || getHeight() == null || b.getWidth() == null || b.getHeight() == null || !b.getWidth().duplicates(getWidth()) || !b.getHeight().duplicates(getHeight())) {
                // this guy isn't yet initalized or is of the wrong size
                return false;
            }

            Raster r0 = image.getData();
            Raster r1 = b.image.getData();

            if (r0.getHeight() != r1.getHeight()) {
                return false;
            }
            if (r0.getWidth() != r1.getWidth()) {
                return false;
            }

            int[] iarray0 = new int[4];
            int[] iarray1 = new int[4];

            for (int i = 0; i < r0.getWidth(); i++) {
                for (int j = 0; j < r0.getHeight(); j++) {
                    if (r0.getPixel(i, j, iarray0) != r1.getPixel(i, j, iarray1)) {
                        return false;
                    }
                }
            }
        }

        // bitmaps are never reported as duplicates
        return false;
    }

    /**
     * With a threshold given in the dialog, pixels are first snapped to silk colors with the
     * background cleared, then near-background pixels are cleared too. The order matters because
     * fixBackgroundColor checks the already snapped colors. Cancelling the dialog skips both steps
     * but still checks the count.
     */
    public void checkReduceColors(Canvas canvas) {
        int nColors = getNumberOfColors();

        Integer threshold = HelperDialogs.getBitmapImportThresholdDlg(canvas.getComponent());
        if (threshold != null) {
            DisplayColorManager colorManager = canvas.getDisplayManager().getDisplayColorManager();
            this.fixColors(colorManager.getBackgroundColor());
            this.fixBackgroundColor(colorManager.getBackgroundColor(), threshold);
        }

        nColors = getNumberOfColors();
        String eol = Constants.eol;
        // More than 10 opaque colors is an error and removes the image. Counts from 5 to 10 only
        // warn, and 4 or fewer pass silently.
        if (nColors > 10) {
            JOptionPane.showMessageDialog(canvas.getComponent(), "This image has " + Integer.toString(nColors) + " colors" + eol + "this is beyond the capability of our silkscreen process.",
                    "Silkscreen Color Error", JOptionPane.ERROR_MESSAGE);
            this.setImage(null);
        } else if (nColors > 4) {
            JOptionPane.showMessageDialog(canvas.getComponent(), "This image has " + Integer.toString(nColors) + " colors" + eol + "Each color requires a silkscreen fee"
                    + eol + "It is also not possible to silkscreen gradients." + eol + "If you have questions, please email info@vendor.example" + eol + eol
                    + "Please note that large numbers of colors are generally not possible" + eol + "and the quotes and estimates will therefore not be acurate.",
                    "Silkscreen Color Warning", JOptionPane.WARNING_MESSAGE);
        }
    }
}
