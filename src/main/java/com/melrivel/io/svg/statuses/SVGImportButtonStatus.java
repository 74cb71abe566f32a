package com.melrivel.io.svg.statuses;

import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.GraphicSketchMode;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class SVGImportButtonStatus implements SVGImportStatusable
{
    /**
     * The label and button are created once and reused, so each refresh updates the same
     * components.
     */
    protected static final String SWITCH_DIGITIAL_PRINT = "Switch to Digital Print?";
    protected final JButton button = new JButton();
    private final JLabel label = new JLabel();

    protected STATUS_TYPE type = STATUS_TYPE.INFORMATIONAL;

    /***
     * Sets a button action and the note label color, both of which
     * depend both on the current text size status and the direct
     * printing status of the editor.
     *
     * @param mode - the current Graphic Sketch Mode.
     */
    public void setButtonAction(final GraphicSketchMode mode)
    {
        final Editor editor = mode.getEditor();
        // The action text is computed when the action is set; the handler recomputes it and runs
        // only if the button still shows that same text, so a press on stale text does nothing.
        final AbstractAction action = new AbstractAction(createButtonText(editor))
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                if(actionEvent.getSource() instanceof JButton)
                {
                    final JButton button = (JButton)actionEvent.getSource();
                    if(button.getText().equals(createButtonText(editor)))
                    { onButtonPressed(mode); }
                }
            }
        };

        button.setAction(action);
        // The label color is set after the action, since getColor may read the new button text.
        label.setForeground(getColor());
    }

    /***
     * Overridable behavior for when the {@link #button} created in {@link #setButtonAction(GraphicSketchMode)}
     * is pressed. By default, this will re-run the entire message system after this button has been pressed.
     *
     * @param mode - the current Graphic Sketch Mode.
     */
    protected void onButtonPressed(GraphicSketchMode mode)
    { mode.checkStatuses(this); }

    /***
     * Create text for the button. Depends on the text size constraints as well as the
     * current direct printing status.
     *
     * @param editor - the current editor.
     * @return - the button text.
     */
    protected abstract String createButtonText(final Editor editor);

    /***
     *
     * @return - {@link #button} text.
     */
    protected String getButtonText()
    { return button.getText(); }

    /**
     * The text is refreshed before the color, because subclasses derive the color from the button
     * text.
     */
    @Override
    public void checkStatus(Editor editor)
    {
        button.setText(createButtonText(editor));
        label.setForeground(getColor());
    }

    @Override
    public List<JComponent> getComponents(int wordWrapWidth)
    {
        // Wraps the message to the given width using the label's current font.
        label.setText(DialogHelper.getWordWrappedText(getMessage(), wordWrapWidth, label.getFont()));
        label.setForeground(getColor());

        // The label comes first, followed by the button.
        return Arrays.asList(label, button);
    }
}
