/*
 * Wraps text into lines no wider than breakWidth with a word-break LineBreakMeasurer and draws
 * them top to bottom in the chosen alignment. setBreakWidth should be called before render, since
 * the field starts at zero. After render, getDrawPosY gives the total height used.
 */
package com.melrivel.things.thing2d.utils;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.BreakIterator;

public class MultilineTextRenderer {

    public enum TEXT_ALIGNMENT {
        RIGHT, LEFT, CENTER
    }

    private final TEXT_ALIGNMENT alignment;
    private final String text;
    private final Font font;
    private float breakWidth;

    private int paragraphStart;
    private int paragraphEnd;

    /**
     * Running baseline while drawing; after render it holds the summed ascent, descent and leading
     * of all lines.
     */
    private float drawPosY;
    private LineBreakMeasurer lineMeasurer;

    public MultilineTextRenderer(final String text, final Font font) {
        this(text, font, TEXT_ALIGNMENT.CENTER);
    }

    public MultilineTextRenderer(final String text, final Font font, final TEXT_ALIGNMENT alignment) {
        this.text = text;
        this.font = font;
        this.alignment = alignment;
    }

    public void render(final Graphics2D g) {
        if (this.text == null || this.text.isEmpty()) {
            return;
        }

        setLineMeasurerPos(g);

        this.drawPosY = 0;

        // Each nextLayout call consumes the characters that fit, so the loop ends once the
        // measurer reaches the end of the text.
        while (this.lineMeasurer.getPosition() < this.paragraphEnd) {
            TextLayout layout = this.lineMeasurer.nextLayout(this.breakWidth);

            float drawPosX;
            switch (this.alignment) {
                case RIGHT:
                    // For breakWidth 100 and a line advance of 60, RIGHT starts at x 40 and CENTER
                    // at x 20.
                    drawPosX = this.breakWidth - layout.getAdvance();
                    break;
                case CENTER:
                    drawPosX = (this.breakWidth - layout.getAdvance()) / 2;
                    break;
                default:
                    // case LEFT
                    drawPosX = 0;
                    break;
            }
            // draw takes the baseline, so y first moves down by the ascent, then by descent and
            // leading for the next line.
            this.drawPosY += layout.getAscent();
            layout.draw(g, drawPosX, this.drawPosY);
            this.drawPosY += layout.getDescent() + layout.getLeading();
        }
    }

    private void setLineMeasurerPos(final Graphics2D g) {

        // save this, it does not need to be reset
        if (this.lineMeasurer == null) {
            // Runs on the first render only, so the font render context of that first Graphics2D
            // is kept for later renders.
            g.setFont(this.font);
            AttributedString attributedString = new AttributedString(this.text);
            attributedString.addAttribute(TextAttribute.FONT, this.font);
            AttributedCharacterIterator paragraph = attributedString.getIterator();

            this.paragraphStart = paragraph.getBeginIndex();
            this.paragraphEnd = paragraph.getEndIndex();

            FontRenderContext frc = g.getFontRenderContext();
            this.lineMeasurer = new LineBreakMeasurer(paragraph, BreakIterator.getWordInstance(), frc);
        }

        // Rewinds to the first character so every render redraws the whole text.
        this.lineMeasurer.setPosition(this.paragraphStart);
    }

    public String getText() {
        return this.text;
    }

    public boolean hasValidText() {
        return null != this.text && !this.text.isEmpty();
    }

    public float getDrawPosY() {
        return this.drawPosY;
    }

    public void setBreakWidth(final float breakWidth) {
        this.breakWidth = breakWidth;
    }

}
