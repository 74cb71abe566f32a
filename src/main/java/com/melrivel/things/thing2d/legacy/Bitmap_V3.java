/*
 * Holds a bitmap as a rectangle shape whose width and height are Values, with the pixels kept in a
 * BufferedImage. The pixels come from a file path, a Base64 string or a BitmapMap entry looked up
 * by ID. setFilePathAndLoadImage also sizes the shape from the file's pixel count and DPI
 * metadata. The image is written back out as Base64 PNG text, which getDecodedBitmap can read
 * again. importV2 and importV3 build instances from an XML element's width, height and id
 * attributes plus a shared BitmapMap.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.imaging.ImageFormats;
import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.Imaging;
import org.w3c.dom.Element;

public class Bitmap_V3 extends Rectangle_v5 {

  /**
   * May be null (null path, failed decode or unreadable file); getColors, getEncodedBitmap,
   * flipImage and isEmpty all check for this.
   */
  private java.awt.image.BufferedImage image;
  /**
   * Set to an empty string by constructors that take pixels instead of a path.
   */
  private String filePath;
  /**
   * A random UUID in the self-contained constructors; imported bitmaps take it from the element so
   * it can key into the BitmapMap.
   */
  private String ID;

  public String getFilePath() {
    return filePath;
  }

  /**
   * Loads pixels with ImageIO, then reads metadata with Commons Imaging to set the size. If the
   * metadata read fails, the size becomes 1.0 by 1.0. If the pixel read fails, it only logs, and
   * the size is left as it was.
   */
  public void setFilePathAndLoadImage(String filePath) {
    this.filePath = filePath;
    File imageFile = new File(filePath);
    // Cleared first so that a failed read leaves no stale image from an earlier path.
    image = null;
    try {
      // ImageIO returns null rather than throwing for formats it cannot decode, so image can stay
      // null while the size is still set from metadata.
      image = javax.imageio.ImageIO.read(imageFile);
      try {
        ImageInfo image_info = Imaging.getImageInfo(imageFile);

        Double pixelHeight = new Double(image_info.getHeight());
        Double physicalHeightInch = new Double(image_info.getPhysicalHeightInch());

        if (pixelHeight > 0 && !pixelHeight.isInfinite() && !pixelHeight.isNaN() && image_info.getPhysicalHeightDpi() > 0) {
          // This branch yields inches as pixels divided by the file's DPI; for example 300 px at
          // 150 DPI gives 2.0.
          // It is taken only when the file reports a positive DPI.
          this.setHeight(new Value(pixelHeight / image_info.getPhysicalHeightDpi(), this.getParser()));
        } else {
          // This is reached when the pixel height or the DPI is not positive. It then falls back to
          // the physical height reported by the file.
          if (physicalHeightInch > 0 && !physicalHeightInch.isInfinite() && !physicalHeightInch.isNaN()) {
            this.setHeight(new Value(physicalHeightInch, this.getParser()));
          } else {
            // With no usable DPI or physical size, divides pixels by 72; for example, 144 px gives
            // 2.0.
            this.setHeight(new Value(new Double(image_info.getHeight()) / 72.0, this.getParser()));
          }
        }

        Double pixelWidth = new Double(image_info.getWidth());
        Double physicalWidthInch = new Double(image_info.getPhysicalWidthInch());

        // Width follows the same three-step fallback as height; for example, 600 px at 300 DPI
        // gives 2.0.
        if (pixelWidth > 0 && !pixelWidth.isInfinite() && !pixelWidth.isNaN() && image_info.getPhysicalWidthDpi() > 0) {
          this.setWidth(new Value(pixelWidth / image_info.getPhysicalWidthDpi(), this.getParser()));
        } else {
          if (physicalWidthInch > 0 && !physicalWidthInch.isInfinite() && !physicalWidthInch.isNaN()) {
            this.setWidth(new Value(physicalWidthInch, this.getParser()));
          } else {
            this.setWidth(new Value(new Double(image_info.getWidth()) / 72.0, this.getParser()));
          }
        }
      } catch (ImageReadException ex) {
        // Metadata failure keeps the decoded pixels but gives a 1.0 square.
        this.setWidth(new Value(1.0, this.getParser()));
        this.setHeight(new Value(1.0, this.getParser()));
        Logger.getInstance().addEntry("minor", "bitmap", "setFilePath", "unable to read dpi, using default: " + filePath);
      } catch (IOException ex) {
        this.setWidth(new Value(1.0, this.getParser()));
        this.setHeight(new Value(1.0, this.getParser()));
        Logger.getInstance().addEntry("minor", "bitmap", "setFilePath", "unable to read dpi, using default: " + filePath);
      }
    } catch (IOException ex) {
      // Pixel read failure leaves image null and the size untouched.
      Logger.getInstance().addEntry("minor", "bitmap", "setFilePath", "unable to find image: " + filePath);
      Logger.getInstance().addEntry("minor", "bitmap", "setFilePath", ex.getMessage());
    }
  }

  public String getID() {
    return ID;
  }

  public void setID(String ID) {
    if (!this.ID.equals(ID)) {
      this.ID = ID;
    }
  }

  public java.awt.image.BufferedImage getImage() {
    return image;
  }

  public void setImage(java.awt.image.BufferedImage image) {
    this.image = image;
  }

  /**
   * Visits every pixel, so the cost is width times height. Color(int) drops alpha, so pixels that
   * differ only in transparency count as one color.
   */
  public Set<java.awt.Color> getColors() {
    Set<java.awt.Color> colors = new HashSet<>();
    if (image != null) {
      for (int x = image.getMinX(); x < image.getWidth(); x++) {
        for (int y = image.getMinY(); y < image.getHeight(); y++) {
          colors.add(new java.awt.Color(image.getRGB(x, y)));
        }
      }
    }
    return colors;
  }

  public int getNumberOfColors() {
    // Rescans the whole image on each call; nothing is cached.
    return this.getColors().size();
  }

  //very simple ways to instantiate
  public Bitmap_V3(java.awt.image.BufferedImage image, Value width, Value height) {
    // Takes the image as given; no size is derived from its pixels.
    super(width, height);
    this.image = image;
    this.filePath = "";
    this.ID = java.util.UUID.randomUUID().toString();
  }

  public Bitmap_V3(String encodedImage, double width, double height, Parser p) throws IOException {
    // The superclass sets the numeric size before the string is decoded; a null string leaves
    // image null.
    super(width, height, p);
    this.filePath = "";
    this.ID = java.util.UUID.randomUUID().toString();
    getDecodedBitmap(encodedImage);
  }

  public Bitmap_V3(String filePath, Value width, Value height) throws java.io.IOException {
    super(width, height);
    // An unreadable file throws, while an unsupported format yields a null image.
    this.image = javax.imageio.ImageIO.read(new java.io.File(filePath));
    this.filePath = filePath;
    this.ID = java.util.UUID.randomUUID().toString();
  }

  public Bitmap_V3(String filePath, String width, String height, Parser parser) throws BadFormulaException, java.io.IOException {
    super(width, height, parser);
    this.filePath = filePath;
    this.ID = java.util.UUID.randomUUID().toString();
    // A null path is allowed and gives a shape with no image.
    if (filePath != null) {
      this.image = javax.imageio.ImageIO.read(new java.io.File(filePath));
    } else {
      this.image = null;
    }
  }

  public Bitmap_V3(java.awt.image.BufferedImage image, String ID, String width, String height, Parser parser) throws BadFormulaException {
    super(width, height, parser);
    // Leaves filePath null, unlike the other constructors.
    this.ID = ID;
    this.image = image;
  }

  public Bitmap_V3(BitmapMap bitmapMap, String ID, String width, String height, Parser parser) throws BadFormulaException, java.io.IOException {
    super(width, height, parser);
    this.ID = ID;
    // Pixels are resolved through the map by this ID, so the ID must already be a key there.
    getDecodedBitmap(bitmapMap.getImageStr(ID));
  }

  public static Bitmap_V3 importV1(Element doc) {
    // Always returns null.
    return null;
  }

  /**
   * Returns null when the map is null or empty, the id attribute is missing (DOM gives "") or
   * absent from the map, or construction fails. The anonymous Object classes only supply the class
   * and method names for the log entry.
   */
  public static Bitmap_V3 importV2(Element doc, BitmapMap bitmapMap, Parser parser) {
    Bitmap_V3 b = null;
    if (bitmapMap == null || bitmapMap.map.isEmpty()) {
      Logger.getInstance().addEntry("minor", new Object() {
      }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
      }.getClass().getEnclosingMethod().getName(), "exception: BitmapMap is null");
    } else {
      String width = doc.getAttribute("width");
      String height = doc.getAttribute("height");
      String ID = doc.getAttribute("id");
      if (!ID.equalsIgnoreCase("") && bitmapMap.getMap().containsKey(ID)) {
        try {
          // Width and height are passed on as strings; a BadFormulaException from the superclass
          // aborts the import.
          b = new Bitmap_V3(bitmapMap, ID, width, height, parser);
        } catch (BadFormulaException ex) {
          Logger.getInstance().addEntry("minor", new Object() {
          }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
          }.getClass().getEnclosingMethod().getName(), "Bad import of bitmap (formulas)");
          return null;
        } catch (java.io.IOException ex) {
          Logger.getInstance().addEntry("minor", new Object() {
          }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
          }.getClass().getEnclosingMethod().getName(), "Bad import of bitmap (Bytes to Bitmap)");
          return null;
        }
      }
    }
    return b;
  }

  /**
   * Same steps and result as importV2, differing only in the method name logged.
   */
  public static Bitmap_V3 importV3(Element doc, BitmapMap bitmapMap, Parser parser) {
    Bitmap_V3 b = null;
    if (bitmapMap == null || bitmapMap.map.isEmpty()) {
      Logger.getInstance().addEntry("minor", new Object() {
      }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
      }.getClass().getEnclosingMethod().getName(), "exception: BitmapMap is null");
    } else {
      String width = doc.getAttribute("width");
      String height = doc.getAttribute("height");
      String ID = doc.getAttribute("id");
      if (!ID.equalsIgnoreCase("") && bitmapMap.getMap().containsKey(ID)) {
        try {
          b = new Bitmap_V3(bitmapMap, ID, width, height, parser);
        } catch (BadFormulaException ex) {
          Logger.getInstance().addEntry("minor", new Object() {
          }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
          }.getClass().getEnclosingMethod().getName(), "Bad import of bitmap (formulas)");
          return null;
        } catch (java.io.IOException ex) {
          Logger.getInstance().addEntry("minor", new Object() {
          }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
          }.getClass().getEnclosingMethod().getName(), "Bad import of bitmap (Bytes to Bitmap)");
          return null;
        }
      }
    }
    return b;
  }

  public final void getDecodedBitmap(String imageStr) throws IOException {
    if (imageStr != null) {
      // getBytes uses the platform default charset, which holds the same bytes for Base64's ASCII
      // alphabet.
      byte[] encodedBytes = imageStr.getBytes();
      byte[] imageBytes = org.apache.commons.codec.binary.Base64.decodeBase64(encodedBytes);
      try {
        this.image = Imaging.getBufferedImage(imageBytes);
      } catch (ImageReadException ex) {
        // A decode failure only logs and leaves any earlier image in place.
        Logger.getInstance().addEntry("minor", "image decode failure");
        Logger.getInstance().addEntry("minor", ex.getMessage());
      }
    }
  }

  /**
   * Encodes as PNG, then Base64 ASCII, so getDecodedBitmap reads the result back. Returns null on
   * a null image or any write failure.
   */
  public final String getEncodedBitmap() {
    if (image == null) {
      return null;
    }
    try {
      Map params = new HashMap();
      byte[] bytes = Imaging.writeImageToBytes(image, ImageFormats.PNG, params);
      byte[] encoded = org.apache.commons.codec.binary.Base64.encodeBase64(bytes);
      return new String(encoded, "ASCII");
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
      AffineTransform tx;
      // The scale mirrors about the origin, and the translate, applied first, shifts the pixels
      // back into range. With width 100, x=10 becomes -(10-100)=90.
      tx = AffineTransform.getScaleInstance(flipX ? -1 : 1, flipY ? -1 : 1);
      tx.translate(flipX ? -image.getWidth(null) : 0, flipY ? -image.getHeight(null) : 0);
      // Nearest neighbor copies pixels exactly, so no new colors appear; filter with a null
      // destination returns a new image.
      AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
      image = op.filter(image, null);
    }
  }

  /**
   * True when there is no image, or either dimension is null or evaluates to exactly zero.
   */
  @Override
  public boolean isEmpty() {
    if ((this.image == null) || (this.getWidth() == null) || (this.getHeight() == null) || (this.getWidth().getVal() == 0.0) || (this.getHeight().getVal() == 0.0)) {
      return true;
    } else {
      return false;
    }
  }

}
