/*
 * Combo tool that lists the available font families, applies the chosen one to every selected
 * Text2D, or the one under the mouse in popup use, and runs a placement check on each. Its item
 * list is rebuilt when the font family map changes, since the tool registers as an observer. Each
 * family change, whether made by the user or read back on refresh, is passed on to the registered
 * FontFamilyChangedListener objects, so a listener such as FontSizeTool can adjust its size range.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.fonts.IFontFamilyMapObserver;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.WeakObserver;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;

public class FontFamilyTool extends ComboSelectTool implements IFontFamilyMapObserver {

    /**
     * Listeners are wrapped in WeakObserver; wrappers whose observer is gone are dropped before
     * each notification.
     */
    private final Set<WeakObserver<FontFamilyChangedListener>> listeners = new HashSet<>();

    public void addFontFamilyChangedListener(FontFamilyChangedListener listener) {
        if (null != listener) {
            listeners.add(new WeakObserver<FontFamilyChangedListener>().setObserver(listener));
        }
    }

    public void removeFontFamilyChangedListener(FontFamilyChangedListener listener){
        // Wraps the argument in a new WeakObserver and removes it by the set's equality, so it
        // matches an entry only if WeakObserver equality compares the wrapped observer.
        listeners.remove(new WeakObserver<FontFamilyChangedListener>().setObserver(listener));
    }

    public void clearFontFamilyChangedListeners(){
        listeners.clear();
    }

    public FontFamilyTool(Editor editor, boolean autoUpdate) {
        super(editor, FontFamilies.getFamilyStrs(), autoUpdate);
        Config conf = Config.Instance();
        // Preselects the configured default family when one is set.
        if (conf.getDefaultFontFamily() != null) {
            JComboBox cb = getComponent();
            cb.setSelectedItem(conf.getDefaultFontFamily());
        }
        FontFamilies.addObserver(this);
    }

    /**
     * Collects Text2D objects in selection order. A Thing2D holding a Text2D contributes that
     * text, and a Thing2D that is itself a Text2D is kept as is.
     */
    public List<Text2D> getTexts() {
        List<Text2D> texts = new ArrayList<>();
        if (NotPopupMenu) {
            getSelectionManager().getSelectedThing2Ds().stream().
                filter( t -> getText2DObject(t) instanceof Text2D).
                    forEachOrdered( t -> texts.add((Text2D)getText2DObject(t)));
        } else if (underMouse != null) {
            Thing2D t = getText2DObject(underMouse.getThing2DOfInterest());
            if(t instanceof Text2D){
                texts.add((Text2D) t);
            }
        }
        return texts;
    }
    
    @Override
    public void onFontMapChanged() {
        setNewItems( FontFamilies.getFamilyStrs());
    }

    @Override
    public DesignCheckResults onNewSelectedObject(Object newObject) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        if (newObject instanceof String) {
            List<Text2D> texts = getTexts();
            texts.stream().forEachOrdered( (text) -> {
                text.setFontFamily((String) newObject);
                designCheckResults.addResults(
                        Thing2DDesignChecker.doPlacementCheckOnOneThing2D(editor.getThing2DToDraw(), text, false));
            });
            // Listeners are told even when no text is selected, so they can react to the combo
            // choice alone.
            checkFontFamilyChangedListeners((String) newObject);
        } else {
            Logger.getInstance().addEntry("debug", "font family tool passed non-string!");
        }
        return designCheckResults;
    }

    @Override
    public void onRefreshTool(){
        List<Text2D> texts =  getTexts();
        if(!texts.isEmpty()){
            // Only the first text's family is shown; a mixed selection is not signalled.
            Text2D text = texts.get(0);
            setSelectedItemWithoutFiring(text.getFontFamily());
            checkFontFamilyChangedListeners(text.getFontFamily());
        }

    }

    private void checkFontFamilyChangedListeners(String newFamily){
        // Pruning first keeps the set from growing with dead weak references.
        listeners.removeIf(wo -> !wo.observerExists());
        listeners.stream().
                map(wo -> wo.getObserver()).
                filter(o -> o.isPresent()).
                map(o -> o.get()).
                forEach(o -> o.fontFamilyChanged(newFamily));
    }


    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        List<Text2D> texts = getTexts();
        if (!texts.isEmpty()) {
            getComponent().setVisible(true);
        }
    }
    
    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

    /**
     * Unlike the helper in FillOrSizeTool, this falls back to the thing itself rather than null.
     */
    private Thing2D getText2DObject(Thing2D t) {
        if (t != null && t.getText2D().isPresent()) {
            return t.getText2D().get();
        }
        return t;
    }
}
