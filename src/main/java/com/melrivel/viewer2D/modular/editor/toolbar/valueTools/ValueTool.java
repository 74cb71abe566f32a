/*
 * Base class for context-toolbar tools that show one number of the selection in a labelled text
 * field and write edits back. onRefreshTool fills the field from getVal and records its text.
 * Enter, or a permanent focus loss when Return is not the commit key, calls the inherited update.
 * doUpdateToSelectedObject acts only if the text differs from the recorded text. It parses the
 * text, routes it through setValStrViaUnits to the subclass's setValStr, and runs a placement
 * check on each selected thing. Length values are shown in display units but handed on in inches.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.context.ContextTextField;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public abstract class ValueTool extends ContextPanelTool implements KeyListener, FocusListener
{
    /**
     * When true, values skip unit conversion in both directions: they display with one decimal and
     * reach setValStr as Double.toString text.
     */
    protected boolean Unitless;
    protected ContextTextField fieldTxt;
    /**
     * Field text as of the last refresh. onRefreshTool must set it before any update, since
     * doUpdateToSelectedObject calls equals on it.
     */
    private String beforeChange;


    public final void setReadOnly(boolean readOnly)
    {
        // A disabled field takes no typing, so no edit can reach doUpdateToSelectedObject.
        if (readOnly)
            fieldTxt.setEnabled(false);
        else
            fieldTxt.setEnabled(true);

    }

    public ValueTool(Editor editor, String label, boolean Unitless, boolean autoUpdate)
    {
        super(editor, autoUpdate);

        getComponent().setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0;
        c.weighty = 0;
        c.ipadx = 5;

        fieldTxt = new ContextTextField("0.0", 6, editor);

        getComponent().add(new JLabel(label), c);
        // The label keeps its natural width in column 0, and weightx 1 gives the field in column 1
        // any extra horizontal space.
        c.gridx = 1;
        c.weightx = 1;
        getComponent().add(fieldTxt, c);


        // The tool listens to its own field, so Enter and focus changes drive commits and
        // key-binding switches.
        fieldTxt.addKeyListener(this);
        fieldTxt.addFocusListener(this);

        getComponent().setToolTipText("Change " + label);
        fieldTxt.setToolTipText("Change " + label);
        this.Unitless = Unitless;
    }


    @Override
    public void onRefreshTool()
    {
        Config c = Config.Instance();
        Units.UNITS dUnits = c.getDisplayUnits();
        // Angle tools show degrees with one decimal and no unit conversion; a NaN from getVal is
        // formatted as the text NaN.
        if (Unitless || this instanceof AngleTool || this instanceof StartingAngleTool)
        {
            fieldTxt.setText(String.format("%.1f", getVal()));
        }
        else
        {
            // Other values are held in inches and converted to display units with the configured
            // number of decimals.
            fieldTxt.setText(dUnits.formatNumNoLabel(dUnits.convert(getVal(), Units.UNITS.INCHES), c.getDecimalDigitsForDisplay()));
        }
        // Recorded after formatting, so a refresh on its own never counts as an edit.
        beforeChange = fieldTxt.getText();
    }


    @Override
    public void keyPressed(KeyEvent e)
    {
        // Enter commits, then normal key bindings return, undoing the switch to text-entry
        // bindings that focusGained made.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            this.update();
            editor.setKeyBindingsForNonTextEntry();
        }
    }


    @Override
    public DesignCheckResults doUpdateToSelectedObject()
    {
        DesignCheckResults designCheckResults = new DesignCheckResults();

        // Unchanged text means no edit: nothing is set and the returned results stay empty, though
        // the context bar is still checked.
        if (!beforeChange.equals(fieldTxt.getText()))
        {
            // These are the things that get a placement check after the new value is applied.
            List<Thing2D> selectedThing2Ds = getSelectionManager().getSelectedThingOfInterest();

            try
            {
                Double newVal;
                // Text that fails to parse goes to the ParseException branch, which skips both the
                // set and the placement checks.
                newVal = Conversions.localizedStrToDouble(fieldTxt.getText());


                try
                {
                    setValStrViaUnits(newVal);
                }
                catch (CustomCSKNTappedHoleException ex)
                {
                    // A failure in the subclass setter is reported through the editor, and the
                    // placement checks below still run.
                    ex.handleExceptionOn(editor);
                }

                for (Thing2D t : selectedThing2Ds)
                {
                    designCheckResults.addResults(Thing2DDesignChecker.doPlacementCheckOnOneThing2D(editor.getThing2DToDraw(), t, editor.getDrawOptions(), false));
                }


            }
            catch (ParseException ex)
            {
                Logger.getInstance().addEntry("minor", "bad data entry ");
                JOptionPane.showMessageDialog(editor, "Can only enter numbers " + ex, "Data Entry Error", JOptionPane.ERROR_MESSAGE);
                // Refreshing the tool redisplays the current value in place of the rejected text.
                this.refreshTool();
            }
        }
        // Runs on every call, whether or not anything changed, and is skipped only when the editor
        // has no context bar.
        if (null != editor.getContextBar())
            editor.getContextBar().checkContext();
        return designCheckResults;
    }

    /**
     * If the displayed units are metric, the user typed in metric, but
     * the drawing works in inches.  So, we must convert the displayed-unit
     * input to inches and then set the value string, using the parser.
     */
    protected void setValStrViaUnits(Double newVal) throws CustomCSKNTappedHoleException
    {
        // Unitless values pass through unchanged as Double.toString text.
        if (Unitless)
        {
            setValStr(newVal.toString());
        }
        else
        {
            Units.UNITS dUnits = Config.Instance().getDisplayUnits();
            // Converts from the display units to inches, the unit the drawing works in.
            newVal = Units.UNITS.INCHES.convert(newVal, dUnits);
            // Wrapping the number in a Value with the editor's parser gives the string form that
            // setValStr parses back.
            Value vTmp = new Value(newVal, editor.getParser());
            setValStr(vTmp.getValStr());
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType()
    {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }


    @Override
    public void keyReleased(KeyEvent e)
    {
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        editor.setKeyBindingsForTextEntry();

    }

    @Override
    public void focusLost(FocusEvent e)
    {
        // If any of the three conditions fails, the typed text is not committed, though key
        // bindings are still restored below.
        if (Config.Instance().isUseReturnForDataEntry() == false &&  // if ENTER is not supposed to finalize and enter data
                e.isTemporary() == false &&                          // if the focus loss is supposed to be permanent
                this.NotPopupMenu == true)                           // if you are not popping up on a popup menu
        {
            this.update();
        }
        editor.setKeyBindingsForNonTextEntry();
    }

    /**
     * Unit-bearing tools receive text already converted to inches; unitless ones receive
     * Double.toString text.
     */
    public abstract void setValStr(String value) throws CustomCSKNTappedHoleException;

    /**
     * The result is in inches unless the tool is unitless or an angle tool; the subclasses here
     * return NaN when the selection offers no such value.
     */
    public abstract Double getVal();


    @Override
    public void updateToolFont(Font font)
    {
        // An equal font means nothing changes, so the relayout below is skipped.
        if(getComponent().getFont().equals(font))
            return;

        super.updateToolFont(font);
        fieldTxt.setFont(font);
        fieldTxt.revalidate();
        getComponent().invalidate();
    }

    public JTextField getTextField() {
        return fieldTxt;
    }
}
