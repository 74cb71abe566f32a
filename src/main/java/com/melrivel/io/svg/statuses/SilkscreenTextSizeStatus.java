/*
 * A button-bearing text-size status for silkscreen printing. The smallest text size falls into one
 * of three bands: above the silkscreen minimum it is valid, at or below the digital minimum it
 * cannot be made, and in between it can be made only by digital printing, which the button offers
 * to switch on. The button text chosen by createButtonText drives the label color and the button's
 * visibility.
 */
package com.melrivel.io.svg.statuses;

import com.melrivel.utils.dialogs.status.IStatusable;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.GraphicSketchMode;

import java.awt.Color;

@Deprecated
public class SilkscreenTextSizeStatus extends SVGImportButtonStatus implements TextSizeStatus
{
    private static final String VALID_TEXT_SIZE = "Valid Text Size";
    private static final String NON_MANUFACTURABLE_TEXT = "Not Manufacturable";
    private final int smallestTextSize;

    public SilkscreenTextSizeStatus(int smallestTextSize)
    { this.smallestTextSize = smallestTextSize; }

    @Override
    public Color getColor()
    {
        // The color is derived from the button text, so it follows whatever createButtonText last
        // set; red marks both the switch offer and the non-manufacturable case.
        final String buttonText = getButtonText();

        if(buttonText.equals(SWITCH_DIGITIAL_PRINT))
        { return Color.RED; }
        else if(buttonText.equals(NON_MANUFACTURABLE_TEXT))
        { return Color.RED; }

        return Color.BLACK;
    }

    @Override
    public STATUS_TYPE getType()
    { return passesMinTextSizeConstraint() ? STATUS_TYPE.REDUNDANT : STATUS_TYPE.ERROR; }

    @Override
    public String getMessage()
    {
        // Sizes that fail the digital minimum get the manual-adjustment notice; all other sizes
        // get the silkscreen note.
        if(!TextSizeStatus.passesMinDigitalPrintTextSizeConstraint(smallestTextSize))
        {
            return "Please note, in order to make your text graphics look as great as possible, we recommend increasing your font size within your graphic to 11 <\br><\br>" +
                    "Click Accept to allow our Graphic team to manually adjust the font size within your graphic (you will be contacted to approve the changes made). Click Reject to remove your graphic from your design. You can adjust the font size within your graphic, then re-import it into Melrivel Designer.";
        }

        return "The smallest text size in this SVG (" + smallestTextSize + ")" +
                    " is below our minimum silkscreen text size of " + minSilkscreenFontSize +
                    ". It can, however, be digitally printed!";
    }

    @Override
    public boolean isApplicable(Editor editor)
    { return !editor.isDirectPrinting(); }

    @Override
    public boolean isValid(Editor editor)
    {
        return editor.isDirectPrinting() ?
                TextSizeStatus.passesMinDigitalPrintTextSizeConstraint(smallestTextSize) :
                passesMinTextSizeConstraint();
    }

    @Override
    protected String createButtonText(Editor editor)
    {
        // Example: size 9 with direct printing off passes the digital check but not the silkscreen
        // one, so it yields the switch prompt; with direct printing on, it yields Fixed!.
        if(passesMinTextSizeConstraint())
        { return VALID_TEXT_SIZE; }

        else if(!TextSizeStatus.passesMinDigitalPrintTextSizeConstraint(smallestTextSize))
        { return NON_MANUFACTURABLE_TEXT; }

        return editor.isDirectPrinting() ? "Fixed!" : SWITCH_DIGITIAL_PRINT;
    }

    @Override
    protected void onButtonPressed(GraphicSketchMode mode)
    {
        final Editor editor = mode.getEditor();

        // Switches only while the switch prompt applies, then reruns the statuses through the
        // parent.
        if(createButtonText(editor).equals(SWITCH_DIGITIAL_PRINT))
        {
            editor.setDirectPrinting(true);
            type = IStatusable.STATUS_TYPE.HANDLED_ERROR;
        }

        super.onButtonPressed(mode);
    }

    @Override
    public void setButtonAction(GraphicSketchMode mode)
    {
        super.setButtonAction(mode);

        // The action's name becomes the button text, so this check sees the text set by the parent
        // call.
        if(button.getText().equals(NON_MANUFACTURABLE_TEXT))
        { button.setVisible(false); }
    }

    @Override
    public boolean passesMinTextSizeConstraint()
    { return TextSizeStatus.passesMinSilkscreenTextSizeConstraint(smallestTextSize); }

    @Override
    public int getSmallestTextSize()
    { return smallestTextSize; }
}
