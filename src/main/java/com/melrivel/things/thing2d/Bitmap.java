/*
 * Holds a raster image placed as a flat item on a face. It loads pixels from a file, a Base64
 * string, raw bytes, an XML element or a YAML map, and sizes itself in inches from the image's
 * pixel count and dpi. Every new image goes through setImage, which builds the copy used for
 * drawing and then calls updateColors to refresh the color component with the colors that stand
 * out from the face's metal. fixColors and fixBackgroundColor rewrite pixels in place and then
 * call updateColors; a flag records a background pass so that pass does not run twice. Drawing
 * stretches the display copy over width by height with y pointing up, and the import conversions
 * correct the signs of scale and rotation in files from older versions.
 */
package com.melrivel.things.thing2d;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.DesignTraits;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.snappoints.calculators.BitmapSnapPtCalculator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.MultiColorComponent;
import com.melrivel.things.thing2d.components.calculators.local.BitmapLocalGeneralPathCalculator;
import com.melrivel.things.thing2d.components.calculators.local.GeneralPathBasedLocalAreaCalculator;
import com.melrivel.things.thing2d.draggable.DraggableWidthHeight;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.legacy.BitmapMap;
import com.melrivel.things.thing2d.legacy.Bitmap_V3;
import com.melrivel.things.thing2d.legacy.Bitmap_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.BitmapSvgExporter;
import com.melrivel.things.thing2d.utils.Attachment2DModifierFactory;
import com.melrivel.things.thing2d.utils.Thing2DGeometryModifier;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.colors.BitmapColorHelper;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.InsideOutsideTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SaveImageToFileTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SaveVectorGraphicToFileTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.HeightTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.WidthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasHeight;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRotation;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasWidth;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.Imaging;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Width and height are formula Values bound to a Parser, so sizes can come from expressions as
 * well as numbers.
 */
public class Bitmap extends Thing2D implements Cloneable, UnCloneable, HasWidth, HasHeight, HasRotation {

    /**
     * Full-resolution pixels. Every pixel pass and every encoder reads or writes this image; it is
     * transient, so Java serialization skips it.
     */
    private  transient BufferedImage image;
    /**
     * Used only by draw. It is the same object as image unless setImage found more than 20 million
     * pixels, in which case it is a separate 1/4-scale copy that only setImage rebuilds.
     */
    private  transient BufferedImage displayImage;
    /**
     * Set by fixColors and by both fixBackgroundColor overloads; while it is true, both
     * fixBackgroundColor overloads return without touching pixels. Clones, unClone and YAML import
     * ("fixedForBackground") carry it over.
     */
    private transient boolean hasBeenFixedForBackground = false;

    /**
     * Base64 text of an attached vector image; getDecodedVectorImage turns it back into bytes, and
     * importYAML fills it only for the IncludedSVG option.
     */
    private String ByteEncodedVectorImage;
    private String vectorImageExt;

    /**
     * The setter never stores null, and the getter replaces a null with UserNeverSpecified. That
     * covers the two constructors that take an image string or byte array, which never set this
     * field.
     */
    private PROCEDURAL_OPTION proceduralOption;
    /**
     * Filled only by checkBitmapQuality, which only setFilePathAndLoadImage calls, or by copying
     * from another Bitmap; otherwise it stays null.
     */
    private BITMAP_QUALITY bitmapQuality;
   
    public static enum BITMAP_QUALITY {GoodQuality,LowDpi,HasTransparency,LowDpiAndHasTranparency};
    
        // The list of procedures that we support for graphics.
    public static enum PROCEDURAL_OPTION {
        /**
         * In YAML the name "NoProcedure" maps to AdminSpecified; the other four names match their
         * constants.
         */
        IncludedSVG,FixGraphic, UserNeverSpecified, DontFixGraphic,AdminSpecified 
    };

    /**
     * Both images are cleared first, so a failed read leaves the bitmap empty. Any read failure
     * sets the size to 1 by 1 and writes a log entry instead of throwing.
     */
    public void setFilePathAndLoadImage(String filePath){
        File imageFile = new File(filePath);
        this.image = null;
        this.displayImage = null;
        try{
            java.awt.image.BufferedImage im = ImageIO.read(imageFile);
            // ImageIO.read returns null when no installed reader accepts the file, so that case is
            // sent down the IOException path.
            if(im == null){
                throw new IOException("no image reader for file");
            }
            // An image without alpha is redrawn into a TYPE_INT_ARGB image with every pixel
            // opaque, so the later color passes can store transparency through setRGB.
            if(!im.getColorModel().hasAlpha()){
                int w = im.getWidth();
                int h = im.getHeight();
                int type = BufferedImage.TYPE_INT_ARGB;
                BufferedImage bia = new BufferedImage(w, h, type);
                Graphics2D g = bia.createGraphics();
                ImageObserver imo = null;
                g.drawImage(im, 0, 0, imo);
                g.dispose();
                im = bia;                
            }
            // The image is stored before the metadata is read, so if commons-imaging then fails on
            // the same file, the pixels stay loaded but the size falls back to 1 by 1.
            this.setImage(im);
            ImageInfo imageInfo  = Imaging.getImageInfo(imageFile);
            checkBitmapQuality(imageInfo);
            setBoundsFromImageInfo(imageInfo);  
        } catch (ImageReadException ex) {
            setWidth(new Value(1.0, getParser()));
            setHeight(new Value(1.0, getParser()));
            Logger.getInstance().addEntry("minor", "unable to find read image: " + filePath);
            Logger.getInstance().addEntry("minor", ex.getMessage()); 
        } catch (IOException ex) {
            setWidth(new Value(1.0, getParser()));
            setHeight(new Value(1.0, getParser()));
            Logger.getInstance().addEntry("minor", "unable to find image: " + filePath);
            Logger.getInstance().addEntry("minor", ex.getMessage());                        
        }                        
    }
    
    /**
     * A dpi below 72 on either axis counts as low, and that includes a reported dpi of zero or
     * less. For example, a transparent image at 300 by 50 dpi gives LowDpiAndHasTranparency; an
     * opaque one at 300 by 300 gives GoodQuality.
     */
    public void checkBitmapQuality(ImageInfo info ){
        boolean hasLowDpi = info.getPhysicalHeightDpi() < 72 || info.getPhysicalWidthDpi() < 72;
        if(info.isTransparent() && hasLowDpi){
            bitmapQuality = BITMAP_QUALITY.LowDpiAndHasTranparency;
        }else if (info.isTransparent()){
            bitmapQuality = BITMAP_QUALITY.HasTransparency;
        }else if(hasLowDpi){
            bitmapQuality = BITMAP_QUALITY.LowDpi;
        }else{
            bitmapQuality = BITMAP_QUALITY.GoodQuality;
        }
    }
          
    /**
     * Uses 72 dpi whenever the file gives no usable dpi.
     */
    public void setBoundsFromImageInfo(ImageInfo imageInfo){
        setBoundsFromImageInfo(imageInfo, 72); 
    }
    
    /**
     * Each axis is sized on its own as pixels divided by dpi, in inches. Example: 600 pixels at a
     * file dpi of 300 gives 2.0; if the file reports a dpi of 0, the fallback of 72 gives 600/72 =
     * 8.33. The two axes can therefore take different branches.
     */
    public void setBoundsFromImageInfo(ImageInfo imageInfo, double dpi){
        int heightDPI = imageInfo.getPhysicalHeightDpi();
        int widthDPI = imageInfo.getPhysicalWidthDpi();
        Parser p = getParser();
        
        Double heightPixels = new Double(imageInfo.getHeight());
        Double heightInches = new Double(imageInfo.getPhysicalHeightInch());
        
        // heightPixels comes from an int, so the infinite and NaN tests always pass and the choice
        // rests on the count being above zero.
        if(!heightPixels.isInfinite() && !heightPixels.isNaN() && heightPixels > 0 ){
            if(heightDPI > 0){
                this.setHeight(new Value(heightPixels/heightDPI,p));
            }else{
                this.setHeight(new Value(heightPixels/dpi,p));
            }
        }else if (!heightInches.isInfinite() && !heightInches.isNaN() && heightInches > 0 ){
            this.setHeight(new Value(heightInches,p));
        }else{
            // With neither a positive count nor a usable physical size, this still divides the
            // count by dpi, which gives zero or less.
            this.setHeight(new Value(heightPixels/dpi,p));
        }
                    
        // Width follows the same three-way choice as height, using the horizontal pixel count, dpi
        // and physical size.
        Double widthPixels = new Double(imageInfo.getWidth());
        Double widthInches = new Double(imageInfo.getPhysicalWidthInch());  
        
        if(!widthPixels.isInfinite()&& !widthPixels.isNaN() && widthPixels > 0 ){
            if(widthDPI > 0){
                this.setWidth(new Value(widthPixels/widthDPI,p));
            }else{
                this.setWidth(new Value(widthPixels/dpi,p));
            }
            
        }else if (!widthInches.isInfinite() && !widthInches.isNaN() && widthInches > 0 ){
            this.setWidth(new Value(widthInches,p));
        }else{
            this.setWidth(new Value(widthPixels/dpi,p));
        }
    }
      
    /**
     * The metadata comes from the bytes produced by getByteEncodedBitmap from the current image,
     * not from the file the image came from; dpi is used when those bytes carry no positive dpi.
     * On failure the size is set to 1 by 1.
     */
    public void setBoundsFromImageInfo(double dpi ){
        try {
            ImageInfo imageInfo = Imaging.getImageInfo(this.getByteEncodedBitmap());
            this.setBoundsFromImageInfo(imageInfo, dpi);
        } catch (ImageReadException ex) {
            setWidth(new Value(1.0, getParser()));
            setHeight(new Value(1.0, getParser()));
            Logger.getInstance().addEntry("minor", "unable to calculate bounds from byte encoded bitmap: ");
            Logger.getInstance().addEntry("minor", ex.getMessage()); 
        } catch (IOException ex) {
            setWidth(new Value(1.0, getParser()));
            setHeight(new Value(1.0, getParser()));
            Logger.getInstance().addEntry("minor", "unable to calculate bounds from byte encoded bitmap: ");
            Logger.getInstance().addEntry("minor", ex.getMessage()); 
        }
    }
    
    @Override
    public ArrayList<double[]> createBounds() {
        ArrayList<double[]> verts = new ArrayList();
        double x = 0;
        double y = 0;
        double w = getWidth().getVal();
        double h = getHeight().getVal();
        verts.add(new double[]{x, -y});
        verts.add(new double[]{x + w, -y});
        verts.add(new double[]{x + w, -y + h});
        verts.add(new double[]{x, -y + h});
        return verts;
    }

    public BufferedImage getImage() {
        return image;
    }
    
    public BufferedImage getDisplayImage(){
        return displayImage;
    }

         
    /**
     * The single entry point for replacing pixels; it rebuilds displayImage and then recomputes
     * the color set, so callers must not assign image directly if they need either to stay in
     * step.
     */
    public final void setImage(BufferedImage image){
        this.image=image;
        
        if(this.image== null){
            Logger.getInstance().addEntry("minor", "bitmap was empty");
        }
        else if ((long)image.getWidth()*image.getHeight() > 20000000) {
            int w = image.getWidth();//actual image width
            int h = image.getHeight();//actual image height  
            // Each display pixel averages a 4 by 4 block, that is 16 source pixels.
            int rate = 4;//determines the scale
 
            // Integer division drops the leftover edge; for example, a width of 5001 gives 1250
            // display columns.
            BufferedImage smallImage = new BufferedImage(w/rate, h/rate, BufferedImage.TYPE_INT_ARGB);
       

            // w and h are cut back to multiples of rate (5001 becomes 5000), so the loops only
            // read complete blocks and never index past the small image.
            w = smallImage.getWidth()*rate;
            h = smallImage.getHeight()*rate;

            for(int x = 0; x<w; x++){
                for(int y = 0; y<h; y++){
                    // x is the outer loop, so the top-left pixel of each block is always visited
                    // before the other fifteen. It starts that block's sum from zero; the other
                    // pixels add to what is already stored.
                    if( (x%rate) == 0 && (y%rate) == 0 ){
                        smallImage.setRGB(x/rate, y/rate, addScaledChannels(0, image.getRGB(x, y), rate*rate));
                    }else{
                        smallImage.setRGB(x/rate, y/rate, addScaledChannels(smallImage.getRGB(x/rate, y/rate), image.getRGB(x, y), rate*rate));

                    }
                }
            }
            this.displayImage = smallImage;
        } else {
            this.displayImage = this.image;               
        }
     
        updateColors();
       
    }
    
    /**
     * Adds argb/n to sum one byte at a time for all four channels, alpha included. Dividing each
     * pixel before adding keeps every channel within 0 to 255; the clamp also stops a byte from
     * carrying into its neighbor. Truncation loses up to 15/16 per pixel: sixteen pixels of 255
     * average to 16 × 15 = 240.
     */
    private static int addScaledChannels(int sum, int argb, int n){
        int out = 0;
        for(int shift = 0; shift < 32; shift += 8){
            int channel = ((sum >>> shift) & 0xff) + ((argb >>> shift) & 0xff) / n;
            out |= Math.min(channel, 255) << shift;
        }
        return out;
    }

    /**
     * Does nothing when there is no image or when isEmpty is true. Without a metal, the background
     * is fully transparent white.
     */
    private void updateColors(){
        if (this.getImage() != null && !isEmpty()) {
                      
            MetalInfo metal = getMetal();
            Color backgroundColor = null;
            if (metal == null) {
                backgroundColor = new Color(255,255,255, 0);
            }else{
                backgroundColor=metal.getColor();
            }

             // remove colors that are not very visible against the background colour of the surface
            Set<Color> rawUniqueColors = BitmapColorHelper.getRawUniqueColors(image);
            
            
            
            Iterator<Color> designerColorIterator = rawUniqueColors.iterator();

            while(designerColorIterator.hasNext()){
                Color rawColor = designerColorIterator.next();                
                // Colors for which isColorDifferentEnough returns false at threshold 20 against
                // the background are removed through the iterator, which allows removal during
                // iteration.
                if(!ColorSpaceHelper.isColorDifferentEnough(ColorSwingInterop.convert(rawColor), ColorSwingInterop.convert(backgroundColor), 20)){
                    designerColorIterator.remove();
                }
            }
            
            // Only the remaining colors reach the color component.
            getColorComponent().setColors(rawUniqueColors);
        }
    }
                
       
    /**
     * These overloads change the existing width or height Value in place, through its text setter,
     * instead of replacing the Value object.
     */
    @Override
    public void setWidth(double w){
        getWidth().setValStr(w);
    }
    
    @Override
    public void setWidth(String w) throws BadFormulaException{
        getWidth().setValStr(w);
    }
      
    @Override
    public void setHeight(double h){
        getHeight().setValStr(h);
    }
    
    @Override
    public void setHeight(String h) throws BadFormulaException{
        getHeight().setValStr(h);
    }  
    
    /**
     * The cast holds because initComponents always installs a MultiColorComponent.
     */
    @Override
    public MultiColorComponent getColorComponent(){
        return (MultiColorComponent) this.colorComponent;
    } 
     
    /**
     * Counts distinct ARGB values among fully opaque pixels only, and stops once the count reaches
     * the limit; a limit of 0 means 10. Example: an image with three opaque colors and some
     * half-transparent pixels gives 3 for a limit of 4.
     */
    public int getColorCount(int limitToCheck) {
        
        limitToCheck = (limitToCheck == 0) ? 10 : limitToCheck;
        
        Set<Integer> colors = new HashSet<Integer>();
        if (this.image != null) {
            for (int x = image.getMinX(); x < image.getWidth(); x++) {
                for (int y = image.getMinY(); y < image.getHeight(); y++) {
                    int c = image.getRGB(x, y);
                    int alpha = (c >> 24) & 0xff; 
                    if(alpha == 255 ){
                        colors.add(c);
                    }

                    // This break leaves only the y loop; the check below ends the x loop as well.
                    if(colors.size() >= limitToCheck)                    
                        break;
                    
                }
                if(colors.size() >= limitToCheck)                    
                    break;
                
            }
        }
        return colors.size();
    }
  
       
    /**
     * Needs a containing face with a metal; the image is snapped against that metal's color.
     */
    @Override
    public void convertThisColorsToStockSilkscreenColors(){
        fixColors(getContainingFace().getMetal().getColor());
    }
            
    /**
     * Snaps each pixel's RGB to the nearest stock color and makes alpha either 0 or 255. Any
     * nonzero alpha becomes opaque unless the snapped color equals the background, in which case
     * it becomes transparent. Example: a pixel with alpha 128 becomes an opaque stock color, or a
     * transparent pixel if that stock color is the background.
     */
    public void fixColors(Color background){
        if (this.image != null) {
            int[] backgroundColorArray = ProtoSilkColor.setBackgroundColor(background);
            
            
            for (int x = image.getMinX(); x < image.getWidth(); x++) {
                for (int y = image.getMinY(); y < image.getHeight(); y++) {
                    int c = image.getRGB(x, y);
                    int alpha = (c >> 24) & 0xff; 
                    if(alpha > 0)
                        alpha = 255;
                    
                    int[] newC = ProtoSilkColor.getNearest(new int[]{(c >> 16) & 0xff, (c >> 8) & 0xff, (c >> 0) & 0xff});
                    // Arrays.equals compares the three components, so only an exact match with the
                    // background array clears the pixel.
                    if(Arrays.equals(newC, backgroundColorArray))
                        alpha = 0;
                    
                    if(alpha < 255) 
                        alpha = 0;
                    
                    
                    // Adding the shifted components works because each one fits in its own byte;
                    // alpha 255 shifted by 24 gives a negative int, which setRGB takes as a packed
                    // ARGB value.
                    c = (alpha << 24) + (newC[0] << 16) + (newC[1] << 8) + newC[2];
                    image.setRGB(x, y, c);
                    
                }
            }
            // Because this sets the flag, a later fixBackgroundColor call is skipped;
            // checkReduceColors clears the flag between the two passes.
            this.hasBeenFixedForBackground = true;
            this.updateColors();
        }
    }
    
    /**
     * Any pixel that is not fully opaque, or whose RGB isWithinNorm of the background for the
     * given threshold, is replaced by the background RGB. The packed value has no alpha bits, so
     * the pixel ends up fully transparent.
     */
    public void fixBackgroundColor(Color background, int threshold){
        if (image != null && !hasBeenFixedForBackground) {
            int[] backgroundColorArray = ProtoSilkColor.setBackgroundColor(background);
            
            for (int x = image.getMinX(); x < image.getWidth(); x++) {
                for (int y = image.getMinY(); y < image.getHeight(); y++) {
                    int c = image.getRGB(x, y);
                    int alpha = (c >> 24) & 0xff; 
                    if(alpha < 255 || ProtoSilkColor.isWithinNorm(new int[]{(c >> 16) & 0xff, (c >> 8) & 0xff, (c >> 0) & 0xff}, backgroundColorArray,threshold)){
                        c = (backgroundColorArray[0] << 16) + (backgroundColorArray[1] << 8) + backgroundColorArray[2];
                        image.setRGB(x, y, c);
                    }
                    
                }
            }
            this.hasBeenFixedForBackground = true;
            this.updateColors();
        }
    }
    
    /**
     * Same as the threshold overload, but closeness is the Euclidean distance between the two
     * colors in Lab space. Example: a pixel 6 units from the background in Lab is replaced by a
     * transparent background-colored pixel; one 12 units away is kept.
     */
    public void fixBackgroundColor(Color background){
        if (image != null && !hasBeenFixedForBackground) {
            int[] backgroundColorArray = ProtoSilkColor.setBackgroundColor(background);
                                   
            // The background's Lab value does not change per pixel, so it is converted once
            // outside the loops.
            int[] labPixelBackground = ColorSpaceHelper.rgb2lab(backgroundColorArray);                                    
            
            for (int x = image.getMinX(); x < image.getWidth(); x++) {
                for (int y = image.getMinY(); y < image.getHeight(); y++) {
                    int c = image.getRGB(x, y);
                    int alpha = (c >> 24) & 0xff;     
                    
                    int[] sRBBPixelImage = {(c >> 16) & 0xff, (c >> 8) & 0xff, (c >> 0) & 0xff};
                    int[] labPixelImage = ColorSpaceHelper.rgb2lab(sRBBPixelImage);                                             
                    
                    double deltaE = VecMath.magnitude(VecMath.subtract(ColorSpaceHelper.convertPixelToDouble(labPixelImage),ColorSpaceHelper.convertPixelToDouble(labPixelBackground)));
                    
                    if( alpha < 255 ||deltaE < 10){
                        c = (backgroundColorArray[0] << 16) + (backgroundColorArray[1] << 8) + backgroundColorArray[2];
                        image.setRGB(x, y, c);
                    }
                    
                }
            }
            this.hasBeenFixedForBackground = true;
            this.updateColors();
        }
    }
    
    /**
     * Clearing the flag lets the next fixBackgroundColor call run again.
     */
    public void setHasBeenFixedForBackground(boolean hasBeenFixedForBackground){
        this.hasBeenFixedForBackground = hasBeenFixedForBackground;
    }
    
    public boolean getHasBeenFixedForBackground(){
        return this.hasBeenFixedForBackground;
    }
    
     @Override
     public boolean hasCustomerPathType(PathType type,Boolean onBottom){
         boolean hasPathType = false;
         if (isExist() && !getDesignTraits().isTemplate()) {
             if((onBottom==null) || (isOnBottom() == onBottom) ){
                 if(this.getType() == type)
                     hasPathType=true;
             }
         }
         return  hasPathType;
     }

    
    @Override
     public boolean hasType(PathType type,ThickFace.SIDE_SEARCH_FLAG flag){
         boolean hasType = false;
         if (isExist() && flag.thing2DMatchesSurfaceSide(isOnBottom())) {
            if(getType() == type)
                hasType = true;
         }
         return  hasType;
     }     
     
    @Override
     public boolean hasNonEmptyType(PathType type,ThickFace.SIDE_SEARCH_FLAG flag){
         boolean hasType = false;
         if (isExist() && flag.thing2DMatchesSurfaceSide(isOnBottom())) {
            if(this.getType() == type && !this.isEmpty())
                hasType = true;
         }
         return  hasType;
     } 
     
     
    @Override
     public boolean hasCompositePath(Boolean OnBottom){
         return false;
     }
     
     @Override
     public CompositePath getFirstCompositePathChild(Boolean OnBottom){
         return null;
     }



    /**
     * Starts as an empty 1 by 1 graphic with no image.
     */
    public Bitmap(Parser p) {
        super(p);
        setParser(p, true);
        setWidth(new Value(1.0,p));
        setHeight(new Value(1.0,p));
        this.image = null;
        this.displayImage = null;
        this.setType(PathType.GRAPHIC);
        this.setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
    }
    
    
    
    /**
     * The parser is taken from the width Value; setImage then builds the display copy and the
     * colors.
     */
    public Bitmap(BufferedImage image, Value width, Value height) {      
        setWidth(width);
        setHeight(height);
        setParser(width.getParser(),true);
        setImage(image);
        this.setType(PathType.GRAPHIC);
        this.setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
    }
    
    /**
     * The string is Base64 image data. If it is null, or the bytes cannot be decoded, the bitmap
     * has no image and only a log entry records this.
     */
    public Bitmap(String encodedImage, double width, double height, Parser p) throws IOException{      
        setWidth(new Value(width,p));
        setHeight(new Value(height,p));
        setParser(p,true);
        getDecodedBitmap(encodedImage);
        this.setType(PathType.GRAPHIC);
        this.setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
    }

    /**
     * ImageIO.read returns null for a file it cannot read; setImage then only logs an empty
     * bitmap.
     */
    public Bitmap(String filePath, Value width, Value height) throws IOException {
        setWidth(width);
        setHeight(height);
        setParser(width.getParser(),true);
        setImage(ImageIO.read(new File(filePath)));
        this.setType(PathType.GRAPHIC);
        this.setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
    }

    /**
     * A null path is accepted and gives a bitmap with no image. The name includes the path,
     * including the text "null".
     */
    public Bitmap(String filePath, String width, String height, Parser parser) throws BadFormulaException,IOException {
        setName("User Bitmap " + filePath);
        this.setWidth(new Value(width, parser));
        this.setHeight(new Value(height, parser));
        this.setParser(parser, true);
        if(filePath == null){
            this.image = null;
            this.displayImage = null;
        }else{
           this.setImage(ImageIO.read(new File(filePath)));
        }
        this.setType(PathType.GRAPHIC);
        this.setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
    }
    
    public Bitmap(BufferedImage image, String ID, String width, String height, Parser parser) throws BadFormulaException {
        setName("User Bitmap");

        this.setWidth(new Value(width,parser));
        this.setHeight(new Value(height,parser));
        this.setParser(parser,true);
        this.setImage(image);
        this.setType(PathType.GRAPHIC);
        this.setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);

    }   
    
    /**
     * The image is the Base64 string that bitmapMap holds under ID.
     */
    public Bitmap(BitmapMap bitmapMap,String ID, String width, String height, Parser parser) throws BadFormulaException, IOException {
        setName("User Bitmap");

        this.setWidth(new Value(width,parser));
        this.setHeight(new Value(height,parser));
        this.setParser(parser, true);
        this.getDecodedBitmap(bitmapMap.getImageStr(ID));
        this.setType(PathType.GRAPHIC);
        this.setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
        
    }
    
    /**
     * Used by importPD and importYAML. The procedural option is left unset here: importYAML sets
     * it, and otherwise the getter's null fallback supplies UserNeverSpecified.
     */
    public Bitmap(String width, String height, Parser parser, String imageStr) throws BadFormulaException, IOException {
        this.setWidth(new Value(width,parser));
        this.setHeight(new Value(height,parser));
        this.setParser(parser,true);
        this.getDecodedBitmap(imageStr);
        this.setType(PathType.GRAPHIC);
    }
    
    /**
     * Same as the String form, but the bytes are raw image data, with no Base64 step.
     */
    public Bitmap(String width, String height, Parser parser, byte[] imageStr) throws BadFormulaException, IOException {
        this.setWidth(new Value(width,parser));
        this.setHeight(new Value(height,parser));
        this.setParser(parser,true);
        this.getDecodedBitmap(imageStr);
        this.setType(PathType.GRAPHIC);
    }

    /**
     * Upgrades an old-format bitmap. The Thing2D supplies the shared base state, and the old
     * object supplies size and pixels.
     */
    public Bitmap(Thing2D t, Bitmap_V3 b) {
        super(t);
        setWidth(b.getWidth());
        setHeight(b.getHeight());
        setImage(b.getImage());
        this.setType(PathType.GRAPHIC);
        this.setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);

    }

    /**
     * Width and height are re-parsed from their formula text against this copy's parser, so the
     * copy's Values are bound to their own parser. The image object itself is shared with b; for
     * large images, setImage builds a new display copy from it.
     */
    public Bitmap(Bitmap b) {
        super(b);
        try {
            setWidth(new Value(b.getWidth().getValStr(), this.getParser()));
            setHeight(new Value(b.getHeight().getValStr(), this.getParser()));
            this.setImage(b.image);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "should never be able to get this error unless copying a bad bitmap");
            this.image = null;
            this.displayImage = null;
        }
        this.setType(PathType.GRAPHIC);
        this.setProceduralOption(b.getProceduralOption());
        this.setVectorImageExt(b.getVectorImageExt());
        this.setByteEncodedVectorImage(b.getByteEncodedVectorImage());
        this.setBitmapQuality(b.getBitmapQuality());

    }

    /**
     * Upgrades a version-6 bitmap. Template and verified flags move into a new DesignTraits;
     * existence and notes are copied, and the procedural option resets to UserNeverSpecified.
     */
    public Bitmap(Bitmap_v6 b) {
        super(b);
        try {
            setWidth(new Value(b.getWidth().getValStr(),this.getParser()));
            setHeight(new Value(b.getHeight().getValStr(),this.getParser()));
            this.setImage(b.getImage());
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "should never be able to get this error unless upgrading a bad bitmap");
        }
        this.setType(PathType.GRAPHIC);
        this.setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
        this.setDesignTraits(new DesignTraits()
                    .setTemplate(b.isTemplate())
                    .setVerified(b.isVerified()));
        this.setExist(b.getExist());
        this.copyNotesFrom(b);
    }
       
    
    @Override
    protected void initComponents(){
        super.initComponents();
        colorComponent = new MultiColorComponent(this);
        localGeometryComponent.setLocalAreaCalculator(new GeneralPathBasedLocalAreaCalculator(this)).setLocalGeneralPathCalculator(new BitmapLocalGeneralPathCalculator());
        // snapPtComponent is checked for null before ifPresent is called on it.
        if (null != snapPtComponent) {
            snapPtComponent.ifPresent(component -> component.setSnapPtCalculator(new BitmapSnapPtCalculator(this)));
        }
        svgExporter = new BitmapSvgExporter(this);
    }

    /**
     * Reads width and height attributes and a Base64 text body. If the constructor throws, the
     * result is null, so callers must check it.
     */
    public static Bitmap importPD(Thing2D parent, Element elem, Parser parser, boolean summary) {
        String width = elem.getAttribute("width");
        String height = elem.getAttribute("height");
        String imageStr = StringHelpers.getTextBody(elem);
        Bitmap bitmap = null;
        try {
            bitmap = new Bitmap(width, height, parser, imageStr);
            Thing2DImportHelper.importHelperPD(bitmap, elem);
            Thing2DImportHelper.importAttachment(parent, bitmap, elem);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad import of bitmap (formulas)");
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "Bad import of bitmap (Bytes to Bitmap)");
        }

        return bitmap;
    }

     /**
      * Needs width, height and data; otherwise it logs and returns null. String data is treated as
      * Base64 text and any other data is cast to byte[]. Vector fields are reset to "" whenever a
      * proceduralOption key is present and stay null when it is absent. A name that matches none
      * of the branches leaves the option unset, so getProceduralOption later falls back to
      * UserNeverSpecified.
      */
     public static Bitmap importYAML(Map<String, Object> attributeMap, Parser parser) {
        Bitmap bitmap = null;
        if (attributeMap.containsKey("width") && attributeMap.containsKey("height") && attributeMap.containsKey("data")) {
            try {
                String width = attributeMap.get("width").toString();
                String height = attributeMap.get("height").toString();
                Object data = attributeMap.get("data");
                if (data instanceof String) {
                    bitmap = new Bitmap(width, height, parser, (String) attributeMap.get("data"));
                } else {
                    bitmap = new Bitmap(width, height, parser, (byte[]) attributeMap.get("data"));
                }

                if(attributeMap.containsKey("proceduralOption")){
                    bitmap.setByteEncodedVectorImage("");
                    bitmap.setVectorImageExt("");
                    if(attributeMap.get("proceduralOption").toString().equalsIgnoreCase("IncludedSVG")){
                        bitmap.setProceduralOption(Bitmap.PROCEDURAL_OPTION.IncludedSVG);
                        // Vector data is copied only when vectorImageData exists; vectorImageExt
                        // is then read whether or not its key is present.
                        if (attributeMap.containsKey("vectorImageData")){
                            bitmap.setByteEncodedVectorImage((String) attributeMap.get("vectorImageData"));
                            bitmap.setVectorImageExt((String) attributeMap.get("vectorImageExt"));
                        }
                    }else if(attributeMap.get("proceduralOption").toString().equalsIgnoreCase("FixGraphic")){
                        bitmap.setProceduralOption(Bitmap.PROCEDURAL_OPTION.FixGraphic);
                    }else if(attributeMap.get("proceduralOption").toString().equalsIgnoreCase("DontFixGraphic")){
                        bitmap.setProceduralOption(Bitmap.PROCEDURAL_OPTION.DontFixGraphic);
                    }else if(attributeMap.get("proceduralOption").toString().equalsIgnoreCase("UserNeverSpecified")){
                        bitmap.setProceduralOption(Bitmap.PROCEDURAL_OPTION.UserNeverSpecified);
                    }else if(attributeMap.get("proceduralOption").toString().equalsIgnoreCase("NoProcedure")){
                        bitmap.setProceduralOption(Bitmap.PROCEDURAL_OPTION.AdminSpecified);
                    }else{
                        Logger.getInstance().addEntry("silly", "Programer for to add new procedural options");
                    }
                }else{
                    bitmap.setProceduralOption(Bitmap.PROCEDURAL_OPTION.UserNeverSpecified);
                }
                
                // The shared Thing2D fields are imported after the bitmap-specific ones.
                // Boolean.valueOf gives true only for "true" in any case, so any other text gives
                // false.
                Thing2D.importHelperYAML(bitmap, attributeMap);
                if(attributeMap.containsKey("fixedForBackground")){
                    bitmap.hasBeenFixedForBackground= Boolean.valueOf(attributeMap.get("fixedForBackground").toString());
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Bad import of bitmap (formulas)");
            } catch (IOException ex) {
                Logger.getInstance().addEntry("minor", "Bad import of bitmap (Bytes to Bitmap)");
            }
        } else {
            Logger.getInstance().addEntry("minor", "missing some fields from bitmap: " + attributeMap.toString());
        }

        return bitmap;
    }
     

    @Override
    public void conversionsAfterImport6to7(){
        super.conversionsAfterImport6to7();
        if(Math.abs(getAttach2D().getDRotCCW())> Constants.eps){
            ThickFace face = this.getContainingFace();
            if(face != null){
                ToViewCoordinateTransform trans = face.getFaceTrans();
                if(trans !=null){
                    boolean[] flips = trans.getFlipsRelativeTo3DNoRotation();
                    if(flips[0] != flips[1]){
                        try {
                            this.getAttach2D().getRotCCW().scale("-1");
                        } catch (BadFormulaException ex) {
                            Logger.getInstance().addEntry("silly", "could not scale rotation");
                            Logger.getInstance().addEntry("silly", ex.getMessage());
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public Set<IDParsable> conversionsAfterImport(){
        Attachment2D a = this.getAttach2D();
        if(getFileVersion() < 7.1){
            ThickFace face = this.getContainingFace();
            if(face != null){
                Attachment2DModifierFactory.ascendThing2DGeometryToRoot(this);
                ToViewCoordinateTransform transform = face.getFaceTrans();
                // flipX starts true when the face's x direction points negative, and each later
                // condition toggles it. Example: xDir.x = -1 gives true; with no x inversion, a
                // bitmap on the bottom (no toggle) and a positive x scale, it stays true, so the x
                // scale is negated.
                boolean flipX = transform.getxDir().getX().getVal() < 0;
                if(transform.isInvertX())
                    flipX = !flipX;
                if(!this.isOnBottom())
                    flipX = !flipX;

                if(a.getScaleFactor().getX().getVal() < 0)
                    flipX = !flipX;

                // flipY starts true when the face's y direction points up, and it is toggled by a
                // negative y scale and by y inversion.
                boolean flipY = transform.getyDir().getY().getVal() > 0;
                if(a.getScaleFactor().getY().getVal() < 0)
                    flipY = !flipY;
                if(transform.isInvertY())
                    flipY = !flipY;

                if(flipX)
                    a.getScaleFactor().getX().scale(-1);
                if(flipY)
                    a.getScaleFactor().getY().scale(-1);
                // Mirroring one axis reverses the direction of rotation, so the rotation is
                // negated only when exactly one axis was flipped.
                if(flipX != flipY){
                    a.getRotCCW().scale(-1);
                }
                // Width and height are made positive, because the flips above now live in the
                // scale factors.
                if(this.getWidth().getVal() <0)
                    this.getWidth().scale(-1);
                if(this.getHeight().getVal()<0)
                    this.getHeight().scale(-1);
            }
        }
        if(getFileVersion() < 9.7){
            a.getScaleFactor().getY().scale(-1);
        }
        
        
        
       // getColorCount(4) < 4 means at most three distinct opaque colors; the count stops at four,
       // so large images are not scanned in full.
       if(getFileVersion()< 9.6 && this.getContainingFace() != null && !this.getContainingFace().isDirectColorPrinting(isOnBottom()) && this.getColorCount(4) < 4){
            this.convertOldRGBValues();            
       }
        
        // Always returns an empty set.
        return new LinkedHashSet<>();
    }

    /**
     * Any nonzero alpha becomes 255, so every pixel ends up either opaque or fully transparent,
     * and RGB goes through the old-to-new mapping. Unlike the fix passes, this does not call
     * updateColors.
     */
    private void convertOldRGBValues(){
        if (image != null) {
            for (int x = image.getMinX(); x < image.getWidth(); x++) {
                for (int y = image.getMinY(); y < image.getHeight(); y++) {
                    int c = image.getRGB(x, y);
                    int alpha = (c >> 24) & 0xff; 
                    if(alpha > 0)
                        alpha = 255;
                    
                    if(alpha < 255) 
                        alpha = 0;
                    
                    int[] newC = ProtoSilkColor.convertOldBitMapRGBToNewRGB(new int[]{(c >> 16) & 0xff, (c >> 8) & 0xff, (c >> 0) & 0xff});
                                        
                    
                    c = (alpha << 24) + (newC[0] << 16) + (newC[1] << 8) + newC[2];
                    image.setRGB(x, y, c);                    
                }
            }            
        }
    }
        
    @Override
    public Element exportVer3PD(Document doc, Element Contours) {
        return null;
    }

    @Override
    public Bitmap clone() throws CloneNotSupportedException {
        Bitmap b = (Bitmap) super.clone();
        cloneBitmapAttributes(b);
        return b;
    }

    /**
     * Width and height are cloned, so resizing the clone does not resize this object; the
     * background flag is copied as well.
     */
    private void cloneBitmapAttributes(Bitmap b) throws CloneNotSupportedException {
        // TODO: this is not a deep copy, the bitmap is not cloned, but rather just copied. 
        b.image = this.image;
        b.displayImage = this.displayImage;
        b.setWidth(this.getWidth().clone());
        b.setHeight(this.getHeight().clone());
        b.hasBeenFixedForBackground = this.hasBeenFixedForBackground;
    }
    
    
    @Override
    public Bitmap backUpClone() throws CloneNotSupportedException {
        Bitmap b = (Bitmap) super.backUpClone();
        cloneBitmapAttributes(b);
        return b;
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o); 
        if (o instanceof Bitmap) {
            Bitmap b = (Bitmap) o;
            this.image=b.image;
            this.displayImage=b.displayImage;
            this.setWidth(new Value(b.getWidth()));
            this.setHeight(new Value(b.getHeight()));
            this.hasBeenFixedForBackground = b.hasBeenFixedForBackground;
        } else {
            Logger.getInstance().addEntry("minor", "tried to unclone a non bitmap to a bitmap");
        }
    }

    @Override
    public Bitmap copy() {
        return new Bitmap(this);
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t); 
        if(t instanceof Bitmap){
            Bitmap b = (Bitmap)t;
            setImage(b.getImage());
            this.setWidth(new Value(b.getWidth()));
            this.setHeight(new Value(b.getHeight()));
        }
    }

    public BITMAP_QUALITY getBitmapQuality() {
        return bitmapQuality;
    }

    public void setBitmapQuality(BITMAP_QUALITY bitmapQuality) {
        this.bitmapQuality = bitmapQuality;
    }

    /**
     * Despite the name, this stores the decoded image through setImage and returns nothing. A null
     * string does nothing; a decode failure is logged and leaves the previous image in place.
     */
    public final void getDecodedBitmap(String imageStr) throws IOException {
        if (imageStr != null) {
            byte[] encoded1 = imageStr.getBytes("UTF-8");
            byte[] bytearray = Base64.decodeBase64(encoded1);

            try {
                this.setImage(Imaging.getBufferedImage(bytearray));
            } catch (ImageReadException ex) {
                Logger.getInstance().addEntry("minor", "image decode failure");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    public final void getDecodedBitmap(byte[] imageBytes) throws IOException {
        if (imageBytes != null) {
            try {
                this.setImage(Imaging.getBufferedImage(imageBytes));
            } catch (ImageReadException ex) {
                Logger.getInstance().addEntry("minor", "image decode failure");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }
     
    /**
     * Both encoders work from the full image, not the display copy.
     */
    public final String getStringEncodedBitmap(){
        return ImageHelpers.getStringEncodedBitmap(image);
    }
     
    public final byte[] getByteEncodedBitmap(){
        return ImageHelpers.encodeImageInBytes(image);
    }

    @Override
    public void onPrinciplePlacementInFace(ThickFace f) {
        Thing2DGeometryModifier.adjustOrientationForFaceToViewWithParserSync(this, f);
    }

    @Override
    public void onPrinciplePlacementInRootThing2D(ToViewCoordinateTransform faceTrans, boolean placedFromEditor, boolean placedOnBottom) {
        Rectangle2D r = Bounds2D.getStandardViewRect(this, faceTrans, placedOnBottom);

        double w = r.getWidth(); 
        double h = r.getHeight();

        if (ScalarMath.isNonPositive(w,Constants.eps)) {
            Logger.getInstance().addEntry("error", "Have a non-positive view rect width!");
        }
        if (ScalarMath.isNonPositive(h,Constants.eps)) {
            Logger.getInstance().addEntry("error", "Have a non-positive view rect height!");
        }

        getWidth().setValStr(r.getWidth());
        getHeight().setValStr(r.getHeight());
        if (!placedFromEditor) {
            EditorPlacementUtils.presentAttachmentOrientedToStandardView(attach2D, faceTrans);
        }
        invalidateComponents();
    }
    
    /**
     * A null is logged and replaced with UserNeverSpecified, so this never returns null.
     */
    public PROCEDURAL_OPTION getProceduralOption(){
        if( null == proceduralOption){
            Logger.getInstance().addEntry("error","Why is this null here!");
            proceduralOption = Bitmap.PROCEDURAL_OPTION.UserNeverSpecified;
        }
        return proceduralOption;
    }
    
    /**
     * A null argument is stored as UserNeverSpecified.
     */
    public void setProceduralOption(Bitmap.PROCEDURAL_OPTION bmpOption){
        this.proceduralOption = bmpOption;
        if( null == proceduralOption){
            this.proceduralOption = Bitmap.PROCEDURAL_OPTION.UserNeverSpecified;
        }
    }
    
    public String getByteEncodedVectorImage(){
        return this.ByteEncodedVectorImage;
    }
    
    public void setByteEncodedVectorImage(String svgImageEncoded){
        this.ByteEncodedVectorImage = svgImageEncoded;
    }
    
    public String getVectorImageExt(){
        return this.vectorImageExt;
    }
    
    public void setVectorImageExt(String vectorImageExt){
        this.vectorImageExt = vectorImageExt;
    }
    
    /**
     * Returns null when no vector data is stored, or when UTF-8 is not supported.
     */
    public final byte[] getDecodedVectorImage() {
        if (getByteEncodedVectorImage() != null) {
            try {
                byte[] encoded1 = getByteEncodedVectorImage().getBytes("UTF-8");
                byte[] bytearray = Base64.decodeBase64(encoded1);
                return bytearray;
            } catch (UnsupportedEncodingException ex) {
                Logger.getInstance().addEntry("minor", "Unable to decode vector file");
                return null;
            }

        }
        return null;
    }
    

    
    @Override
    public boolean isEmpty(){
        
        return (this.image == null || this.getWidth() == null || this.getHeight() == null || this.getWidth().getVal() == 0 || this.getHeight().getVal() == 0 );
    }
    
    @Override
    public void draw(CanvasDrawAction drawAction){
        Graphics2D g = drawAction.getGraphics();
        LayerDrawOptions drawOptions = drawAction.getDrawOptions();
        DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
        
        if (canDrawBitmap(drawOptions, displayStrategy)) {
            AffineTransform oldTransform = g.getTransform();
            if (this.displayImage == null) {
                Logger.getInstance().addEntry("debug", "null image being displayed");
            } else {

                double xScale = this.getWidth().getVal() / displayImage.getWidth();
                double yScale = this.getHeight().getVal() / displayImage.getHeight();
                g.scale(xScale, yScale);
                g.scale(1, -1);
                
                int heightOffset = -displayImage.getHeight();
                g.drawImage(this.getDisplayImage(), 0, heightOffset, null);                   
                // The transform is restored right after the image is drawn, so children and later
                // items are not drawn scaled or flipped.
                g.setTransform(oldTransform);
            }
        }
        // Children are drawn even when the bitmap itself is hidden, unless doNotDrawChildren is
        // set.
        if (!drawAction.getDrawOptions().doNotDrawChildren) {
            super.draw(drawAction);
        }
    }

    private boolean canDrawBitmap(LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        if (!isExist()) {
            return false;
        }
        return drawOptions.doDraw(this,drawOptions.onThisSide(this));
    }

    /**
     * Returns a size-2 double[] with the flip values to be put into a
     * AffineTransform. Specifically, if when laid out the graphic is horizontly
     * flipped getFlipsForTransforms[0] = -1, otherwise 1. Similarly if flipped
     * vertically getFlipsForTransforms[1] = 1, otherwise -1;
     *
     * @param trans
     * @param isShowingBottom
     * @return A size-2 double[] of 1s or -1. Representing horizontal and
     * vertical scale factors.
     */
    public double[] getFlipsForTransforms(ToViewCoordinateTransform trans, boolean isShowingBottom, boolean isPreview) {

        // When the top is showing, the horizontal flip is inverted. Example: flips of {false,
        // false} with the top showing become {true, false}, which gives {-1, -1}.
        boolean[] flips = trans.getVisualFlipsRelativeTo3DNoRotation();
        if (!isShowingBottom) {
            flips[0] = !flips[0];
        }

        return new double[]{flips[0] ? -1 : 1, flips[1] ? 1 : -1};
    }
    
    @Override
    public boolean thisPathContainsPt(double x, double y){
       if(this.getDesignTraits().isTemplate()  && ! Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()){
           return false;
       }else{
           return this.getGeneralPath().contains(x, y);
       }
    }
    
    @Override
    public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
        super.addImportantPointsToList(pts, drawOptions);
        
        if (drawOptions.doDraw(this)) {            
            double w = getWidth().getVal();
            double h = -getHeight().getVal();
            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{w,0}));
            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{w,h}));
            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{0,h}));
            
            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{w/2,h/2}));
            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{w/2,0}));
            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{w/2,h}));
            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{0,h/2}));
            pts.add(this.getCoordinate2DTransformer().toRoot2DCoords(new double[]{w,h/2}));
            
        }
    }
    
    @Override
    public void addImportantPtsRelativeTo(List<double[]> pts, Thing2D parent, LayerDrawOptions drawOptions) {
        super.addImportantPtsRelativeTo(pts, parent, drawOptions);
        
        double w = getWidth().getVal();
        double h = -getHeight().getVal();
        addImportantPtRelativeTo(pts,new double[]{w,0},parent);
        addImportantPtRelativeTo(pts,new double[]{w,h},parent);
        addImportantPtRelativeTo(pts,new double[]{0,h},parent);
        
        addImportantPtRelativeTo(pts,new double[]{w/2,h/2},parent);
        addImportantPtRelativeTo(pts,new double[]{w/2,0},parent);
        addImportantPtRelativeTo(pts,new double[]{w/2,h},parent);
        addImportantPtRelativeTo(pts,new double[]{0,h/2},parent);
        addImportantPtRelativeTo(pts,new double[]{w,h/2},parent);

    }

    
    @Override
    public boolean duplicates(Thing2D t) {
        if (t != null && t instanceof Bitmap) {
            Bitmap b = (Bitmap) t;
            if (this.image != null && b.image != null &&
                    this.getWidth() !=null && this.getHeight()!= null && b.getWidth() != null && b.getHeight() != null ){

                if (b.getWidth().duplicates(this.getWidth()) && b.getHeight().duplicates(this.getHeight())){

                    Raster r0 = this.image.getData();
                    Raster r1 = b.image.getData();

                    if(r0.getHeight() != r1.getHeight()){
                        return false;
                    }else if(r0.getWidth() != r1.getWidth()){
                        return false;
                    }else {
                        //TODO: this should be made faster. 
                        int[] iarray0 = new int[4];
                        int[] iarray1 = new int[4];

                        int i,j;
                        for(i =0; i< r0.getWidth(); i++){
                            for(j=0; j< r0.getHeight(); j++){
                                if(!Arrays.equals(r0.getPixel(i,j,iarray0), r1.getPixel(i, j, iarray1))){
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
    
    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager){
        return this.getGeneralPath();
    }

    @Override
    public List<Selectable2D> makeDraggables() {
        List<Selectable2D> draggables = new ArrayList<>();
        
        DraggableWidthHeight dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.WEST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_WEST_EDGE);
        draggables.add(dwh);
        
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EAST_EDGE);
        draggables.add(dwh);
        
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.EAST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EAST_EDGE);
        draggables.add(dwh);
        
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_WEST_EDGE);
        draggables.add(dwh);

        return draggables;
    }
    
    /**
     * Both colour passes run only when a threshold is given. fixColors runs first, so the
     * background pass sees stock colours; the fixed flag it sets is cleared so that the
     * background pass still runs. The return value is at most 10.
     */
    public int checkReduceColors(Color backgroundColor, Integer threshold){
  
        if (threshold != null){
            this.fixColors(backgroundColor);
            this.hasBeenFixedForBackground = false;
            this.fixBackgroundColor(backgroundColor, threshold);                
        }
        return this.getColorCount(10);
    }

    /**
     * After this, isEmpty is true and draw logs a null image until setImage is called again.
     */
    public void flushImages() {
        if (null != image) {
            this.image.flush();
            this.image = null;
        }
        if (null != displayImage) {
            this.displayImage.flush();
            this.displayImage = null;
        }
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel propsPanel = new EditorPropertiesPanel(1, editor);
        
        propsPanel.addFixedTool(new AssemblyNameTool(editor, false));
        propsPanel.addFixedTool(new InsideOutsideTool(editor, false));
                
        propsPanel.addFixedTool(new HeightTool(editor, false));
        propsPanel.addFixedTool(new WidthTool(editor, false));
        
        
        propsPanel.addFixedTool(new SaveImageToFileTool(editor, false));
        propsPanel.addFixedTool(new SaveVectorGraphicToFileTool(editor, false));
                propsPanel.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));
             
        return propsPanel;
    }
    
    
    /**
     * Returns the same flag as getHasBeenFixedForBackground.
     */
    public boolean isHasBeenFixedForBackground() {
        return hasBeenFixedForBackground;
    }

}
