/*
 * Combo box tool that sets the font family of DotPeeningThing2D part markings, either in the
 * selection or under the mouse for a popup menu. It relays each chosen family to registered
 * FontFamilyChangedListeners, such as a style tool. Both picking an entry and refreshing from a
 * marking notify listeners, so dependent tools rebuild their style lists to match.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.partmarking.DotPeeningThing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

import java.util.ArrayList;
import java.util.List;

public class PartMarkingFontFamilyTool extends ComboSelectTool {

    /**
     * Notified in order of registration; the add method skips null and duplicates.
     */
    private final List<FontFamilyChangedListener> listeners = new ArrayList<>();

    public void addFontFamilyChangedListener(FontFamilyChangedListener listener) {
        if (null != listener && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeFontFamilyChangedListener(FontFamilyChangedListener listener) {
        listeners.remove(listener);
    }

    public void clearFontFamilyChangedListeners() {
        listeners.clear();
    }

    public PartMarkingFontFamilyTool(Editor editor, String[] fonts, boolean autoUpdate) {
        super(editor, fonts, autoUpdate);
    }

    @Override
    public DesignCheckResults onNewSelectedObject(Object newObject) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        if (newObject instanceof String) {
            if (NotPopupMenu) {
                for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                    if (t instanceof DotPeeningThing2D) {
                        DotPeeningThing2D text = ((DotPeeningThing2D) t);
                        text.setFont((String) newObject);
                        designCheckResults.addResults(Thing2DDesignChecker.doPlacementCheckOnOneThing2D(editor.getThing2DToDraw(), t, false));
                    }
                }
            } else if (underMouse != null && underMouse.getThing2DOfInterest() instanceof DotPeeningThing2D) {
                DotPeeningThing2D text = ((DotPeeningThing2D) underMouse.getThing2DOfInterest());
                text.setFont((String) newObject);
                // NotPopupMenu is false in this branch, so the check gets the same false flag as
                // the selection branch above.
                designCheckResults.addResults(Thing2DDesignChecker.doPlacementCheckOnOneThing2D(editor.getThing2DToDraw(), text, NotPopupMenu));
            }
            checkFontFamilyChangedListeners((String) newObject);
        } else {
            Logger.getInstance().addEntry("debug", "font family tool passed non-string!");
        }
        return designCheckResults;
    }

    @Override
    public void onRefreshTool() {
        DotPeeningThing2D text = null;
        if (NotPopupMenu) {
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                if (t instanceof DotPeeningThing2D) {
                    text = (DotPeeningThing2D) t;
                    break;
                }
            }
        } else if (underMouse != null && underMouse.getThing2DOfInterest() instanceof DotPeeningThing2D) {
            text = ((DotPeeningThing2D) underMouse.getThing2DOfInterest());
        }

        if (text == null) return;

        if (FontFamilies.fontSupported(text.getFont())) {
            setSelectedItemWithoutFiring(text.getFont());
            checkFontFamilyChangedListeners(text.getFont());
        }
    }

    private void checkFontFamilyChangedListeners(String newFamily) {
        for (FontFamilyChangedListener listener : listeners) {
            listener.fontFamilyChanged(newFamily);
        }
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof DotPeeningThing2D) {
                getComponent().setVisible(true);
            }
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

}
