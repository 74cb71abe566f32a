/*
 * Edits the width of the current selection from the context toolbar as a length. Through
 * ValueTool, the width is shown in display units and handed back in inches. The target is looked
 * up again on each call, preferring the selection manager's other selection over the selected
 * thing's path object. The tool hides itself when neither of these has a width.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasWidth;

/**
 * This class implements width editing from the context tool bar.
 */


public class WidthTool extends ValueTool
{

    public WidthTool(Editor editor)
    {
        super(editor, "Width", false, true);
    }

    public WidthTool(Editor editor, boolean autoUpdate)
    {
        super(editor, "Width", false, autoUpdate);
    }

    /**
     * Gets the interface, first from selectedOther, then from the selected thing's path object
     */
    private HasWidth getHasWidth()
    {
        HasWidth hw = null;
        Selectable2D s = getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasWidth)
            hw = (HasWidth) s;
        else
        {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t != null)
            {
                // The path object is tested, not the selected thing itself; an empty path object
                // becomes null and fails the instanceof test.
                t = t.getPathObject().orElse(null);
                if (t instanceof HasWidth)
                    hw = (HasWidth) t;
            }
        }
        return hw;
    }

    /**
     * Get width value
     */
    @Override
    public Double getVal()
    {
        HasWidth hw = getHasWidth();
        if (hw != null)
            return hw.getWidth().getVal();
        else
            return Double.NaN;
    }

    /**
     * Set width value
     */
    @Override
    public void setValStr(String valueString)
    {
        HasWidth hw = getHasWidth();
        if (hw != null)
        {
            try
            {
                // Parsing with the current width's own parser keeps formula text in the same
                // context; a bad formula is logged and the old width is kept.
                Value width = new Value(valueString, hw.getWidth().getParser());
                hw.setWidth(width);
            }
            catch (BadFormulaException ex)
            {
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }

        }

    }


    /**
     * Show the tool only when the selection has a width.
     */
    @Override
    public void checkVisible()
    {
        getComponent().setVisible(false);
        if (getHasWidth() != null)
        {
            getComponent().setVisible(true);
        }
    }

}
