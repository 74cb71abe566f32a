/*
 * Measures, splits, wraps and colors text for drawing. Most measuring methods set a font on one
 * shared Graphics2D taken from a small off-screen image and build glyph vectors with its font
 * render context, which has fractional metrics on, so results are in that context's pixel units.
 * Because the font is shared state, each method sets it before measuring instead of relying on an
 * earlier call. Line splitting feeds the multi-line bounds, which stack lines by the tallest
 * line's height; the inch bounds divide those pixel values by a caller's dpi, and the coloring
 * methods build HTML font tags.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.config.Config;
import com.melrivel.space.bounds.Bounds2D;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TextUtils {

    /**
     * Within this class the image only supplies the graphics object.
     */
    private static final Image img = new BufferedImage(5, 5, java.awt.image.BufferedImage.TYPE_INT_RGB);
    private final static Graphics2D g2;
    private final static FontRenderContext frc;

    static
    {
        Graphics g = img.getGraphics();
        g2 = (Graphics2D) g;
        // Fractional metrics keep glyph advances unrounded, so the widths measured later are not
        // snapped to whole pixels.
        RenderingHints rh = new RenderingHints(
                RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setRenderingHints(rh);
        // Taken after the hint is set so the stored context carries fractional metrics.
        frc = g2.getFontRenderContext();
    }

    public static Shape getTextShapeByLine(String line, Font font) {
        // An empty line has no layout to build, so callers receive null instead of a shape.
        if(!line.isEmpty()) {
            AttributedString attstring = new AttributedString(line);
            attstring.addAttribute(TextAttribute.FONT, font);
            // Uses its own antialiased, fractional-metrics context rather than the shared one; the
            // outline is placed with the baseline start at the origin.
            FontRenderContext frc = new FontRenderContext(null, true, true);
            TextLayout t = new TextLayout(attstring.getIterator(), frc);
            return t.getOutline(null);
        } else {
            return null;
        }
    }
    
    public static Rectangle2D getVisualBounds(Font font, String text)
    {
        String[] lines = getLines(text);
        return getRect(font, lines);
    }

    public static Rectangle2D getVisualBounds(Graphics2D g, String text) {
        String[] lines = getLines(text);
        return getRect(g, lines);
    }
    
    /**
     * Finds the bounding rectangle in inches for the given dpi
     * 
     * @param font font to render in
     * @param text text to render
     * @param dpi pixels per inch
     * @return rectangle (in inches) that surrounds the area of the text
     */
    public static Rectangle2D getInchesBounds(Font font, String text, double dpi)
    {
        // Example at 72 dpi: visual bounds 144 wide and 36 tall become a rectangle 2 by 0.5
        // inches; y is usually negative because glyph ink sits above the baseline.
        Rectangle2D visualBounds = getVisualBounds(font, text);
        double x = visualBounds.getX()/dpi;
        double y = visualBounds.getY()/dpi;
        double w = visualBounds.getWidth()/dpi;
        // Only the height is made positive; the position keeps its sign.
        double h = Math.abs(visualBounds.getHeight())/dpi;
        return new Rectangle2D.Double(x,y,w,h);
    }
    
    public static double getFontAscent(Font font, double dpi)
    {
        g2.setFont(font);
        // Font metrics report whole-pixel ascents, so the result moves in steps of 1/dpi.
        return g2.getFontMetrics().getAscent()/dpi;
    }
    
    public static double getFontDescent(Font font, double dpi)
    {
        g2.setFont(font);
        return g2.getFontMetrics().getDescent()/dpi;
    }

    public static int getNumberOfLines(String text)
    {
        return getLines(text).length;
    }

    public static String textColorMatchText(String text)
    {
        List<String> colorList = Arrays.asList("RED","Red","BLUE","Blue","GREEN","Green","WHITE","White","ORANGE","Orange","YELLOW","Yellow","PURPLE","Purple");
        // Whitespace runs collapse, since words are rejoined with single spaces and a space
        // follows the last word too.
        String[] words = text.split("\\s+"); // split the input text as list of words 
        StringBuilder sb = new StringBuilder();
        for(String word : words){
            for(String color: colorList){
                //... check if the word is matching any of color list
                if(word.equals(color)){
                    //... if found change text color
                    if (color.equalsIgnoreCase("white")) {
                        word = "<font style=\"color: #ffffff; background-color: #000000\">"+color+"</font>";
                    } else {
                        word = "<font color=\""+color.toUpperCase()+"\">"+color+"</font>";
                    }
                }
            }
            //... append the word with new color to the string builder
            sb.append(word);
            sb.append(" ");
        }
        return sb.toString();
    }
    
    public static String colorString(String string, String color)
    {
        String coloredString = string;
        List<String> colorList = Arrays.asList("RED","Red","BLUE","Blue","GREEN","Green","WHITE","White","ORANGE","Orange","YELLOW","Yellow","PURPLE","Purple");
        // Any color outside the list, including lowercase spellings, falls back to black.
        if (colorList.contains(color)){
            coloredString = "<font color=\""+color.toUpperCase()+"\">"+ string +"</font>";
        }else{
            coloredString = "<font color=\"BLACK\">"+ string +"</font>";
        }
        return coloredString;
    }
    
    public static String[] getLines(String text){
        // Splits on LF or CRLF; String.split drops trailing empty lines, so an empty text gives
        // one empty line while text made only of line breaks gives an empty array.
        String[] lines = text.split("\\r?\\n");
        return lines;
    }
    
    public static List<String> getLines(String string, Font font, int pixelWidth)
    {

        g2.setFont(font);

        List<String> lines = new ArrayList<>();
        
        String currentLine = "";

        // Width is measured before the current character is added, so a line is closed only once
        // it already exceeds pixelWidth; with a limit of 50 and a line measuring 52, that line is
        // emitted and the current character starts the next one.
        for (char currentChar : string.toCharArray()) {
          GlyphVector gv = g2.getFont().createGlyphVector(frc, currentLine);
          if (gv.getVisualBounds().getWidth() > pixelWidth) {
            lines.add(currentLine);
            currentLine = "";
          }
          currentLine += currentChar;
        }
        // The last partial line is kept; an empty input returns an empty list.
        if (!currentLine.isEmpty()) {
          lines.add(currentLine);
        }
        return lines;
    }
    
    public static String[] getLinesWithWrap(String text, double wrappingLength, Font font){
        
        String[] lines = getLines(text);
        ArrayList<String> wrappedLines = new ArrayList<>();
        for(String line:lines){
            String[] words = line.split(" ");
            String newLine = "";
            String tempLine = "";
            for(String word:words){
                tempLine = tempLine + " " + word;
                // The pixel width is divided by 72 and compared with the floored wrapping length;
                // when the candidate overflows, the words gathered so far become a line and the
                // candidate restarts from the current word.
                if(getInchesBounds(font,tempLine,72).getWidth()>Math.floor(wrappingLength)){
                    wrappedLines.add(newLine);
                    newLine = "";
                    tempLine = " " + word;
                }
            // Words are joined with a leading space, so each wrapped line begins with a space.
            newLine = newLine + " " + word;
            }
            if(!newLine.isEmpty())
                wrappedLines.add(newLine);
        }
        String[] outputLines = wrappedLines.toArray(new String[wrappedLines.size()]);
        return outputLines;
        }
    
    
    public static String getLineWithMostChars(String text)
    {
        int maxLineLength = 0;
        String longestLine="";
       
        String[] lines = getLines(text);
        for (String line: lines){
            // Strict comparison keeps the first of equally long lines; an empty text returns an
            // empty string.
            if (line.length() > maxLineLength) {
                maxLineLength = line.length();
                longestLine = line;
            }
        }
        return longestLine;
    }
    
    public static String getLongestLine(String[] lines)
    {
        // Measures in the configured default font, not a caller's font; a non-numeric configured
        // size makes parseInt throw.
        int fontSize = Integer.parseInt(Config.Instance().getDefaultFontSize());
        Font fontNormal = new Font(Config.Instance().getDefaultFontFamily(), Font.PLAIN, fontSize);
        g2.setFont(fontNormal);
        String longestLine = "";
        double longestLength = 0;
        for (String line: lines) {
            GlyphVector gv = g2.getFont().createGlyphVector(frc, line);
            Rectangle2D rectOfLine = gv.getVisualBounds();
            if (longestLength < rectOfLine.getWidth()){
                longestLength = rectOfLine.getWidth();
                longestLine = line;
            }    
        }
        return longestLine;    
    }
    
    public static double getLengthLongestLine(Font font,String[] lines)
    {
        g2.setFont(font);
        // Starts from an empty rectangle, so an empty array gives width 0.
        Rectangle2D longestRect = new Rectangle2D.Double();
        for (String line: lines) {
            GlyphVector gv = g2.getFont().createGlyphVector(frc, line);
            Rectangle2D rectOfLine = gv.getVisualBounds();
            if (longestRect.getWidth() < rectOfLine.getWidth()){
                longestRect = rectOfLine;
            }    
        }
        return longestRect.getWidth();    
    }
    
    public static double getRectLength(Font font, String[] lines){
        g2.setFont(font);
        Rectangle2D longestRect = new Rectangle2D.Double();
        for (String line: lines) {
            GlyphVector gv = g2.getFont().createGlyphVector(frc, line);
            Rectangle2D rectOfLine = gv.getVisualBounds();
            // Every line is measured from the same origin with no vertical offset, so only their
            // horizontal extents combine into the width.
            longestRect = Bounds2D.combineRects(longestRect, rectOfLine);
        }
        return longestRect.getWidth();    
    }
    
    public static double[] getOffset(Font font, String text) {
        
        g2.setFont(font);
        GlyphVector gv = g2.getFont().createGlyphVector(frc, text);
        Rectangle2D rectOfLine = gv.getVisualBounds();
        // The y value is the top of the ink relative to the baseline, typically negative.
        return new double[] {rectOfLine.getX(), rectOfLine.getY()};
    }
        
    public static Rectangle2D getRect(Font font, String[] lines) {

        g2.setFont(font);

        // lines must hold at least one element; the first line's bounds are the base of the union.
        GlyphVector gv = g2.getFont().createGlyphVector(frc, lines[0]);
        Rectangle2D rect = gv.getVisualBounds();
        double lineSpace = getLengthTallestLine(font, lines);
        for (int i = 1; i < lines.length; i++)
        {
            gv = g2.getFont().createGlyphVector(frc, lines[i]);
            Rectangle2D rectOfLine = gv.getVisualBounds();
            rectOfLine.setRect(rectOfLine.getX(), rectOfLine.getY()+lineSpace*i,
                               rectOfLine.getWidth(), rectOfLine.getHeight());
            rect = Bounds2D.combineRects(rect, rectOfLine);
        }
        return rect;
    }

    public static Rectangle2D getRect(Graphics2D g, String[] lines) {
        Font font = g.getFont();
        FontRenderContext fontRenderContext = g.getFontRenderContext();

        GlyphVector gv = font.createGlyphVector(fontRenderContext, lines[0]);
        Rectangle2D rect = gv.getVisualBounds();
        // Spacing is measured with the shared context, while each line's bounds come from the
        // given graphics' font render context.
        double lineSpace = getLengthTallestLine(font, lines);
        for (int i = 1; i < lines.length; i++) {
            gv = g.getFont().createGlyphVector(fontRenderContext, lines[i]);
            Rectangle2D rectOfLine = gv.getVisualBounds();
            rectOfLine.setRect(rectOfLine.getX(), rectOfLine.getY() + lineSpace * i,
                    rectOfLine.getWidth(), rectOfLine.getHeight());
            rect = Bounds2D.combineRects(rect, rectOfLine);
        }
        return rect;
    }
    
    public static double getLengthTallestLine(Font font, String[] lines)
    {
        g2.setFont(font);
        Rectangle2D tallestRect = new Rectangle2D.Double();
        for (String line: lines) {
            GlyphVector gv = g2.getFont().createGlyphVector(frc, line);
            Rectangle2D rectOfLine = gv.getVisualBounds();
            if (tallestRect.getHeight() < rectOfLine.getHeight()) {
                tallestRect = rectOfLine;
            }
        }
        return tallestRect.getHeight();
    }

    public static double getLineHeight(Font font, String text)
    {
        g2.setFont(font);
        GlyphVector gv = g2.getFont().createGlyphVector(frc, text);
        // Visual height covers only the ink of these glyphs, so 'ace' measures shorter than 'Ag'.
        return gv.getVisualBounds().getHeight();
    }
    
    public static double getFirstLineHeight(Font font, String text)
    {
        g2.setFont(font);
        GlyphVector gv = g2.getFont().createGlyphVector(frc, getLines(text)[0]);
        return gv.getVisualBounds().getHeight();
    }
    
    public static double getLineWidth(Font font, String text)
    {
        g2.setFont(font);
        GlyphVector gv = g2.getFont().createGlyphVector(frc, text);
        return gv.getVisualBounds().getWidth();
    }
    
    public static double getLineWidthIncludingGlyph(Font font, String text)
    {
        String textToCheck = text;
        if (textToCheck == null) {
            // A null text is measured as a sample word so a width is still returned.
            textToCheck = "Test";
        }
        
        g2.setFont(font);
        GlyphVector gv = g2.getFont().createGlyphVector(frc, textToCheck);
        
        // Logical bounds follow glyph advances, so spaces and side bearings count, unlike the
        // visual widths elsewhere in this class.
        return gv.getLogicalBounds().getWidth();
    }
    
    public static double getTotalLineHeight(Font font, String[] lines)
    {
        double totLineHeight = 0;
        for (String line : lines) {
            // Heights are summed without gaps, each from its own ink bounds.
            totLineHeight += getLineHeight(font, line);
        }
        
        return totLineHeight;
    }
    
    public static double getLineLengthOfLastLine(Font font,String[] lines)
    {
        // An empty array makes the index -1 and throws.
        return getLineWidth(font, lines[lines.length-1]);
    }
    
    public static double getGlyphWidth(Font font,char charToGlyph)
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit(); 
        FontMetrics fontMetrics = toolkit.getFontMetrics( font ); 
        // Uses default toolkit metrics, which give an integer advance, instead of the shared
        // fractional context.
        return fontMetrics.charWidth(charToGlyph);
    }
    
    /**
     * Each word is looked for after the word before it, so a word that also occurs
     * inside an earlier one is found in its own place. Repeated words overwrite each other in the
     * map, and the last word maps to 0.
     */
    public static Map<String, Integer> getWordSpacePiar(String line)
    {
        Map<String, Integer> wordSpacePair = new LinkedHashMap<>();
        
        String[] words = line.split("\\s+");
        int wordStart = 0;
        
        for (int i = 0 ; i < words.length; i++) {
            if (i+1 < words.length) {
                // Example 'a  b': 'a' ends at index 1 and 'b' starts at 3, so 'a' maps to the gap
                // 2.
                int firstWordEnd = line.indexOf(words[i], wordStart) + words[i].length();
                int secondWordStrat = line.indexOf(words[i+1], firstWordEnd);
                wordSpacePair.put(words[i], secondWordStrat - firstWordEnd);
                wordStart = secondWordStrat;
            } else {
                wordSpacePair.put(words[i], 0);
            }
        }
        return wordSpacePair;
    }
}
