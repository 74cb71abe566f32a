/*
 * Counts how many silkscreen setups a face's printed graphics need on its top or bottom side,
 * either for all colors or for one color. Each count first detaches graphics that lie outside the
 * face outline. It then renders the remaining silkscreen graphics to an ARGB image at dpi pixels
 * per unit of face size. Next it repeatedly finds the leftmost matching pixel, places a
 * setup-sized window there, erases that window's pixels of the found color and counts one setup,
 * until no match is left. The detached graphics are put back in a finally block, and faces using
 * direct color printing count zero.
 */
package com.melrivel.utils.colors;

import com.melrivel.viewer2D.ColorSwingInterop;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.geom.twodimensional.AreaInterrogator;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class SilkscreenSetupsFactory {
    /**
     * Shared by image rendering and by the inches-to-pixels conversion of the setup size, so
     * changing it rescales both the image and the setup window for every later call.
     */
    public static int dpi=40;
    
    /**
     * Returns the number of windows needed to cover every non-empty pixel of the rendered side,
     * for a setup of the given size in one orientation.
     */
    public static int calcNumSilkscreenSetups(ThickFace face, boolean onBottom, double setupWidthInches, double setupHeightInches) {
        int numSilkSides = 0;
        if (!face.isDirectColorPrinting(onBottom)) {
            // Graphics outside the outline are detached before rendering so they do not count;
            // they must be restored afterwards, hence the finally below.
            List<Thing2D> graphicsRemoved = removeGraphicsOutsideBoundary(face);

            FaceFlats flats = face.getFlats();
            try {
                ThickFace.SIDE_SEARCH_FLAG sideFlag = onBottom ? ThickFace.SIDE_SEARCH_FLAG.BOTTOM : ThickFace.SIDE_SEARCH_FLAG.TOP;
                // Rendering is skipped when the flats hold no graphics for the requested side,
                // leaving the count at zero.
                if (Thing2DInterrogator.hasGraphicType(flats, sideFlag)) {
                    BufferedImage image = makeFaceImageWithSilkscreensOnly(face, onBottom);// given a face, return the image to print
                    if (image != null) {
                        numSilkSides += recordSilkSetupsInImage(image, setupWidthInches, setupHeightInches);
                    }
                }
            } finally {
                restoreGraphics(flats, graphicsRemoved);
            }
        }

        return numSilkSides;
    }

    /**
     * Removes the graphics of the face that lie outside the face's outline.
     * @param face
     * @return the list of graphics removed
     */
    private static List<Thing2D> removeGraphicsOutsideBoundary(ThickFace face) {
        // Every graphic of the face is tested against this one outline area.
        Area faceArea = AreaFactory.getAreaOfOutline(face);
        List<Thing2D> graphicsRemoved = new ArrayList<>();

        //if a graphic is outside of the edge of the panel, remove it.
        ThingExplorer.streamGraphics(face)
                .filter(g -> AreaInterrogator.outsideBoundary(faceArea, g))
                .map(g -> {
                    // Added to the list before removal is tried, so the list also holds graphics
                    // whose quiet removal returned an empty Optional; the forEach below is the
                    // terminal step that makes this lambda run.
                    graphicsRemoved.add(g);
                    return g;
                })
                .map(Thing2D::removeFromParentQuietly).filter(Optional::isPresent).map(Optional::get)
                .forEach(Thing2DModifier::onChildrenChanged);

        return graphicsRemoved;
    }

    /**
     * Restores the graphics that removeGraphicsOutsideBoundary took off, by adding them at the end
     * of flats, not at their old positions.
     */
    private static void restoreGraphics(FaceFlats flats, List<Thing2D> graphicsRemoved) {
        // Graphics whose attachment is null are dropped here and are not restored.
        graphicsRemoved.stream()
                .map(Thing2D::getAttach2D)
                .filter(Objects::nonNull)
                .forEach(a -> Thing2DModifier.addAttach2DToEndQuietly(flats, a));
        // Notified once after all re-additions rather than per graphic.
        Thing2DModifier.onChildrenChanged(flats);
    }

    public static int calcSilkSetupsForAColor(ThickFace face, Color color, boolean onBottom) {
        // try the setup in both orientations and keep the smaller count
        int high = calcSilkSetupsForAColor(face, color, onBottom, Constants.MaxSilkscreenSetupWidth, Constants.MaxSilkscreenSetupHeight);
        // Width and height are swapped to test the rotated setup; the smaller of the two counts is
        // returned.
        int wide = calcSilkSetupsForAColor(face, color, onBottom, Constants.MaxSilkscreenSetupHeight, Constants.MaxSilkscreenSetupWidth);

        return Math.min(high, wide);
    }

    /**
     * Same flow as calcNumSilkscreenSetups, but only pixels of the given color start a setup.
     */
    private static int calcSilkSetupsForAColor(ThickFace face, Color color, boolean onBottom, double setupWidthInches, double setupHeightInches) {
        int silkSetups = 0;
        if (!face.isDirectColorPrinting(onBottom)) {
            List<Thing2D> graphicsRemoved = removeGraphicsOutsideBoundary(face);

            FaceFlats flats = face.getFlats();
            try {
                ThickFace.SIDE_SEARCH_FLAG sideFlag = onBottom ? ThickFace.SIDE_SEARCH_FLAG.BOTTOM : ThickFace.SIDE_SEARCH_FLAG.TOP;
                if (Thing2DInterrogator.hasGraphicType(flats, sideFlag)) {
                    // Renders with a canvas that draws only the requested color.
                    BufferedImage image = makeFaceImageWithSilkscreensOnly(face, color, onBottom);
                    if (image != null) {
                        silkSetups += recordSilkSetupsInImageForColor(image, setupWidthInches, setupHeightInches, color);
                    }
                }
            } finally {
                restoreGraphics(flats, graphicsRemoved);
            }
        }

        return silkSetups;
    }

    /**
     * Counts windows greedily from the left: each pass clears one color inside one window, then
     * searches again from that window's left column, because the column may still hold other
     * colors or same-color pixels outside the window.
     */
    private static int recordSilkSetupsInImage(BufferedImage image, double setupWidthInches, double setupHeightInches) {
        int silkSetups = 0;
        int minX, minY, maxX, maxY;
        Color color;
        // Capped at the image size, so a setup larger than the face becomes one window covering
        // the whole image.
        int setupWidth = Math.min(image.getWidth(), (int) ScalarMath.inchesToPixels(setupWidthInches, dpi));
        int setupHeight = Math.min(image.getHeight(), (int) ScalarMath.inchesToPixels(setupHeightInches, dpi));
        
        int[] min = SilkscreenSetupsFactory.getMinPointWithColor(0, image, setupWidth, setupHeight);
        // A minX of Integer.MAX_VALUE means no non-empty pixel remains.
        while(min[0] != Integer.MAX_VALUE) {
            color = ColorSwingInterop.convert(ColorSpaceHelper.getColorForPixel(min[2]));
            minX = min[0];
            minY = min[1];
            maxX = min[0] + setupWidth - 1;
            maxY = min[1] + setupHeight - 1;
            // Only the found pixel's color is erased, so other colors in the same window still
            // need their own setups later.
            SilkscreenSetupsFactory.removeColorFromPixelArray(color, image, minX, minY, maxX, maxY);
            
            // The search restarts at the same column, not the next one, since that column may
            // still hold pixels.
            min = SilkscreenSetupsFactory.getMinPointWithColor(min[0], image, setupWidth, setupHeight);
            silkSetups++;
        }
        return silkSetups;
    }
    
    /**
     * Shows the image with a red 4-pixel rectangle at (x, y, w, h) in a modal dialog whose scroll
     * pane is sized to 80% of the full screen size.
     */
    public static void drawSetupRect(BufferedImage image, int x, int y, int w, int h)
    {
        Dimension D = Constants.FullScreenSize;
        
        double scale = 1.0;

        // Works on a copy so the caller's image is not drawn on.
        BufferedImage buff = ImageHelpers.copyImage(image);
        Image buffScale = buff.getScaledInstance((int)(scale*buff.getWidth()), (int)(scale*buff.getHeight()), Image.SCALE_DEFAULT);
        Dimension winSize = new Dimension();
        winSize.height = (int)(Constants.FullScreenSize.getHeight()*0.8);
        winSize.width = (int)(Constants.FullScreenSize.getWidth()*0.8);
        
        Rectangle2D.Double r = new Rectangle2D.Double(x, y, w, h);
        Graphics2D g = buff.createGraphics();
        g.setColor(Color.RED);
        g.setStroke(new BasicStroke(4));
        g.draw(r);
        
        JLabel labelI = new JLabel(new ImageIcon(buffScale));
        JScrollPane ImageWindow = new JScrollPane(labelI);
        ImageWindow.setPreferredSize(winSize);
        // 30 and 20 are the as-needed policies of the Swing scroll pane constants for the
        // horizontal and vertical bars.
        ImageWindow.setHorizontalScrollBarPolicy(30);
        ImageWindow.setVerticalScrollBarPolicy(20);
        JOptionPane.showMessageDialog(null, ImageWindow, "Setup Rect", JOptionPane.PLAIN_MESSAGE);
    }
    
    /**
     * Like recordSilkSetupsInImage, but the search only stops on pixels equal to color's RGB
     * value, so other colors are never counted.
     */
    private static int recordSilkSetupsInImageForColor(BufferedImage image, double setupWidthInches, double setupHeightInches, Color color) {
        int silkSetups = 0;
        int minX, minY, maxX, maxY;
        Color color2;
        int setupWidth = Math.min(image.getWidth(), (int) ScalarMath.inchesToPixels(setupWidthInches, dpi));
        int setupHeight = Math.min(image.getHeight(), (int) ScalarMath.inchesToPixels(setupHeightInches, dpi));
        
        // while we continue to find setups on the image
        // get the minX, minY, maxX, maxY, and color, remove that color, increment setups
        int[] min = SilkscreenSetupsFactory.getMinPointWithColor(0, image, setupWidth, setupHeight, color);
        while(min[0] != Integer.MAX_VALUE) {
            // The color to erase is derived from the matched pixel value, not taken directly from
            // the color argument.
            color2 = ColorSwingInterop.convert(ColorSpaceHelper.getColorForPixel(min[2]));
            minX = min[0];
            minY = min[1];
            maxX = min[0] + setupWidth - 1;
            maxY = min[1] + setupHeight - 1;
            SilkscreenSetupsFactory.removeColorFromPixelArray(color2, image, minX, minY, maxX, maxY);
            
            min = SilkscreenSetupsFactory.getMinPointWithColor(min[0], image, setupWidth, setupHeight, color);
            silkSetups++;
        }
        return silkSetups;
    }

    /**
     * Returns null when the face is not pickable, has no flats, has no graphics for the side or
     * uses direct color printing; callers treat null as zero setups.
     */
    private static BufferedImage makeFaceImageWithSilkscreensOnly(ThickFace f, boolean onBottom)
    {
        BufferedImage image = null;
        ThickFace.SIDE_SEARCH_FLAG flag = onBottom ? ThickFace.SIDE_SEARCH_FLAG.BOTTOM : ThickFace.SIDE_SEARCH_FLAG.TOP;
        if(f.isPickable() && f.getFlats() != null && Thing2DInterrogator.hasGraphicType(f.getFlats(), flag) && !f.isDirectColorPrinting(onBottom))
        {
        	// Image size is the face width and height times dpi, truncated to whole pixels.
        	int w = (int)(dpi*f.getWidth());
        	int h = (int)(dpi*f.getHeight());
            FaceCanvas silkscreenCanvas = CanvasFactory.createSilkscreenSetupsCanvas(f, onBottom, w, h);
            
            image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = image.createGraphics();
            Map<RenderingHints.Key, Object> renderingHints = new HashMap<>();
            // Antialiasing is off so edges are not blended into intermediate colors, which the
            // exact-RGB matching would count as extra colors.
            renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g2d.addRenderingHints(renderingHints);
            silkscreenCanvas.doDraw(g2d);
            g2d.dispose();
        }
        return image;
    }
    
    /**
     * Same as the overload above, but the canvas draws only colorToDraw.
     */
    private static BufferedImage makeFaceImageWithSilkscreensOnly(ThickFace f, Color colorToDraw, boolean onBottom)
    {
        BufferedImage image = null;
        ThickFace.SIDE_SEARCH_FLAG flag = onBottom ? ThickFace.SIDE_SEARCH_FLAG.BOTTOM : ThickFace.SIDE_SEARCH_FLAG.TOP;
        if(f.isPickable() && f.getFlats() != null && Thing2DInterrogator.hasGraphicType(f.getFlats(), flag) && !f.isDirectColorPrinting(onBottom))
        {
        	int w = (int)(dpi*f.getWidth());
        	int h = (int)(dpi*f.getHeight());
            FaceCanvas silkscreenCanvas = CanvasFactory.createSilkscreenColorToDrawCanvas(f, onBottom, colorToDraw, w, h);
            
            image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = image.createGraphics();
            Map<RenderingHints.Key, Object> renderingHints = new HashMap<>();
            renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g2d.addRenderingHints(renderingHints);
            silkscreenCanvas.doDraw(g2d);
            g2d.dispose();
        }
        return image;
    }
    
    /**
     * Returns {x, y, rgb} for the next setup window: x is the first column at or after startX
     * holding a non-empty pixel, rgb is that pixel's value, and y is the window top chosen so the
     * window's bottom sits on the lowest same-color pixel within reach; x is Integer.MAX_VALUE
     * when nothing is found.
     */
    public static int[] getMinPointWithColor(int startX, BufferedImage image, int setupWidth, int setupHeight) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = image.getHeight() - 1;
        int maxX = image.getWidth() - 1;
        int pixelAtMinY = 0;
        int emptyColor = Constants.emptyColor.getRGB();
// Scans column by column and, within a column, top to bottom, so the first hit is the leftmost and
// then topmost non-empty pixel.
out:    for(int x = startX; x < image.getWidth(); x++) {
            for(int y = 0; y < image.getHeight(); y++) {
                if(image.getRGB(x,y) != emptyColor) {
                    minY = y;
                    minX = x;
                    // The candidate window starts at the hit and extends one setup size right and
                    // down, clipped to the image.
                    maxX = Math.min(image.getWidth() - 1, (x + setupWidth - 1));
                    maxY = Math.min(y + setupHeight - 1, image.getHeight() - 1);
                    pixelAtMinY = image.getRGB(minX,minY);
                    break out;
                }
            }
        }
        //now search down to find true maxY
        if(minX != Integer.MAX_VALUE) {
// Walks rows upward from the candidate bottom to find the lowest row in the window that still has
// a pixel of the found color; the hit row itself guarantees a match.
lp:         for (int y = maxY; y >= minY; y--) {
                for(int x = minX; x <= maxX; x++) {
                    if(image.getRGB(x,y) == pixelAtMinY) {
                        maxY = y;
                        break lp;
                    }
                }
            }
        }

        // Shifts the window up so its bottom is the lowest match, e.g. setupHeight 80, hit at y
        // 30, window rows 30 to 109, lowest match at row 95, so the top becomes 95 - 80 + 1 = 16
        // and the window spans rows 16 to 95.
        minY = Math.max(0, maxY - setupHeight + 1);
        
        // When no pixel was found, the second and third values are meaningless and only minX
        // should be checked.
        return new int[]{minX,minY,pixelAtMinY};
    }
    
    /**
     * Same window search as the overload above, except a hit needs a pixel exactly equal to
     * color's RGB value, so pixelAtMinY is always that value.
     */
    public static int[] getMinPointWithColor(int startX, BufferedImage image, int setupWidth, int setupHeight, Color color) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = image.getHeight() - 1;
        int maxX = image.getWidth() - 1;
        int pixelAtMinY = 0;
        int rgbColor = color.getRGB();
    out:    for(int x = startX; x < image.getWidth(); x++) {
            for(int y = 0; y < image.getHeight(); y++) {
                if(image.getRGB(x,y) == rgbColor) { //found pixel, lock the pixelRGB, this is the color we search for
                    minY = y;
                    minX = x;
                    maxX = Math.min(image.getWidth() - 1, (x + setupWidth - 1));
                    maxY = Math.min(y + setupHeight - 1, image.getHeight() - 1);
                    pixelAtMinY = image.getRGB(minX,minY);
                    break out;
                }
            }
        }
        //now search down to find true maxY
        if(minX != Integer.MAX_VALUE) {
    lp:         for (int y = maxY; y >= minY; y--) {
                for(int x = minX; x <= maxX; x++) {
                    if(image.getRGB(x,y) == pixelAtMinY) {
                        maxY = y;
                        break lp;
                    }
                }
            }
        }

        minY = Math.max(0, maxY - setupHeight + 1);
        
        return new int[]{minX,minY,pixelAtMinY};
    }
    
    /**
     * Replaces pixels exactly equal to colorToRemove inside the inclusive rectangle with the empty
     * color, leaving other colors untouched.
     */
    public static void removeColorFromPixelArray(Color colorToRemove, BufferedImage image, int minX, int minY, int maxX, int maxY) {
        // Only the upper bounds are clipped; callers pass minX and minY already inside the image.
        maxX = Math.min(maxX, image.getWidth() - 1);
        maxY = Math.min(maxY, image.getHeight() - 1);
        int emptyColor = Constants.emptyColor.getRGB();
        int intToRemove = colorToRemove.getRGB();
        for(int x = minX; x <= maxX; x++) {
            for(int y = minY; y <= maxY; y++) {
                if(image.getRGB(x,y) == intToRemove) {
                    image.setRGB(x,y,emptyColor);
                }
            }
        }
    }
}
