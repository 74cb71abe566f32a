/*
 * Edits edge length across every selected item that implements HasEdgeLength, unlike the tools
 * that work on a single target. getEdgeLengthed filters the selection manager's full Selectable2D
 * list. Reads take the first match, and writes send the same text to all matches.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEdgeLength;

import java.util.ArrayList;
import java.util.List;

public class EdgeLengthTool extends ValueTool {

    public EdgeLengthTool(Editor editor) {
        super(editor, "Edge Length", false, true);
    }

    public EdgeLengthTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Edge Length", false, AutoUpdate);
    }

    /**
     * Builds a new list on each call, in the order that getSelectable2Ds yields items; the list
     * may be empty but is never null.
     */
    private List<HasEdgeLength> getEdgeLengthed() {
        List<HasEdgeLength> els = new ArrayList<>();
        for (Selectable2D sel : getSelectionManager().getSelectable2Ds()) {
            if (sel instanceof HasEdgeLength) {
                els.add((HasEdgeLength) sel);
            }
        }
        return els;
    }

    @Override
    public Double getVal() {
        List<HasEdgeLength> els = getEdgeLengthed();
        // if empty, return NaN
        if (els.isEmpty()) {
            return Double.NaN;
        }
        // At the moment, just return the first one.
        return els.get(0).getEdgeLengthD();
    }

    /**
     * Each item gets the raw string. A BadFormulaException on one item is logged together with
     * that item and the message, and the loop carries on to the remaining items.
     */
    @Override
    public void setValStr(String valStr) {
        List<HasEdgeLength> els = getEdgeLengthed();

        for (HasEdgeLength hel : els) {
            try {
                hel.setEdgeLength(valStr);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Couldn't set edge length for " + hel.toString());
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    /**
     * Returns at the first match, so the field is shown when at least one selected item has an
     * edge length.
     */
    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        for (Selectable2D s : getSelectionManager().getSelectable2Ds()) {
            if (s instanceof HasEdgeLength) {
                getComponent().setVisible(true);
                return;
            }
        }
    }
}
