/*
 * A text-size status for digital printing: it reports an error unless the smallest text size is
 * strictly above the digital print minimum from TextSizeStatus, and is redundant otherwise.
 */
package com.melrivel.io.svg.statuses;

import com.melrivel.viewer2D.modular.editor.Editor;

@Deprecated
public class DigitalPrintTextSizeStatus implements TextSizeStatus
{
    protected final int smallestTextSize;

    public DigitalPrintTextSizeStatus(int smallestTextSize)
    { this.smallestTextSize = smallestTextSize; }

    @Override
    public STATUS_TYPE getType()
    { return passesMinTextSizeConstraint() ? STATUS_TYPE.REDUNDANT : STATUS_TYPE.ERROR; }

    @Override
    public String getMessage()
    {
        return "Smallest text size in SVG is " + smallestTextSize +
            ", whereas the smallest allowable digital print size is " + minDigitalPrintFontSize;
    }

    /**
     * Shown only when the editor is set to direct printing.
     */
    @Override
    public boolean isApplicable(Editor editor)
    { return editor.isDirectPrinting(); }

    @Override
    public boolean isValid(Editor editor)
    { return passesMinTextSizeConstraint(); }

    /**
     * A size equal to the minimum fails, because the comparison is strict.
     */
    @Override
    public boolean passesMinTextSizeConstraint()
    { return TextSizeStatus.passesMinDigitalPrintTextSizeConstraint(smallestTextSize); }

    @Override
    public int getSmallestTextSize()
    { return smallestTextSize; }
}
