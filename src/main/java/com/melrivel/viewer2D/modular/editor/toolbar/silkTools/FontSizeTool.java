/*
 * Combo tool that lists whole-number font sizes and applies the chosen size to every selected
 * HasEditableText, or the one under the mouse in popup use, marking each as user-edited and
 * running a placement check. As a FontFamilyChangedListener and a face observer it rebuilds its
 * list from a minimum size, chosen from the family, whether the visible side of the face uses
 * direct color printing, and a sandtex metal color, and annotations are exempt. checkVisible
 * registers the tool with the face the first time it becomes visible.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.faces.IFaceChangedObserver;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FontSizeTool extends ComboSelectTool implements FontFamilyChangedListener, IFaceChangedObserver {

    /**
     * Last family received, reused by onChanged when the face changes so the range can be
     * recalculated.
     */
    private String currentFamily = "";

    public List<HasEditableText> getEditableText() {
        List<HasEditableText> texts = new ArrayList<>();
        if (NotPopupMenu) {
            getSelectionManager().getSelectedThing2Ds().stream().
                    filter( t -> getText2DObject(t) instanceof HasEditableText).
                    forEachOrdered( t -> texts.add((HasEditableText) getText2DObject(t)));
        } else if (underMouse != null) {
            Thing2D t = getText2DObject(underMouse.getThing2DOfInterest());
            if (t instanceof HasEditableText) {
                texts.add((HasEditableText) t);
            }
        }
        return texts;
    }

    public FontSizeTool(Editor editor) {
        this(editor, true);
        currentFamily = "";
    }

    public FontSizeTool(Editor editor, boolean autoUpdate) {
        // Starts with sizes 7 to 499 until a family change supplies the real minimum.
        super(editor, makeFontSizes(7), autoUpdate);
        Config conf = Config.Instance();
        if (conf.getDefaultFontSize() != null) {
            setSelectedItemWithoutFiring(new Integer(conf.getDefaultFontSize()));
        }
    }

    @Override
    public void fontFamilyChanged(String newFamily) {
        currentFamily = newFamily;
        List<HasEditableText> editTexts = getEditableText();
        // An empty family name falls back to the first selected text's font family for
        // currentFamily; the minimum below is still looked up with newFamily.
        if(newFamily.isEmpty() && !editTexts.isEmpty()){
            HasEditableText text  = editTexts.get(0);
            currentFamily = text.getFont().getFamily();
        }

        // Digital-print rules are the default, used when there is no face or the face has not yet
        // been asked about silkscreens.
        int minSize = FontFamilies.getMinimumDigitalPrintFontSize(newFamily);
        ThickFace face = editor.getThing2DToDraw().getParentFace();
        if (face != null && face.isAlreadyAskedAboutSilkscreens(editor.getCanvas().isShowingBottom())) {
            // are we doing color printing?
            if (face.isDirectColorPrinting(editor.getCanvas().isShowingBottom())) {
                // use the digital print rules
            } else {
                // use the silkscreen info
                MetalInfo metal = face.getMetal();
                boolean isSandtex = false;
                if (metal != null && metal.getColorName().toLowerCase().contains("sandtex")) { // TODO: create a pointer in the metalinfo to sandtex
                    isSandtex = true;
                }
                minSize = FontFamilies.getMinimumSilkscreenFontSize(newFamily, isSandtex);
            }
        }
        if (!editTexts.isEmpty()) {
            HasEditableText text = editTexts.get(0);
            // Annotations ignore the printing minimum, so their list starts at 0.
            if (text.isAnnotation()) {
                minSize = 0;
            }
        }
        Integer[] sizes = makeFontSizes(minSize);
        // Without selected text the current combo value is carried over to the new list.
        Integer size = (Integer) getSelectedItem();
        List<HasEditableText> texts = getEditableText();
        if (!texts.isEmpty()) {
            size = texts.get(0).getFontSize().getInt();
            if (size < minSize) {
                size = minSize;
            }
        }
        setNewItems(sizes);
        List<Integer> sizeList = Arrays.asList(sizes);
        // A size that is in the list is selected through the normal setter; one outside it, for
        // example 600 against a maximum of 499, goes to the nearest entry without firing.
        if (sizeList.contains(size)) {
            setSelectedItem(size);
        } else {
            setToNearestSize(sizes, size);
        }
    }

    /**
     * Linear scan for the entry with the smallest absolute difference; on a tie the earlier,
     * smaller entry wins because the comparison is strict. The initial 38 is returned only when
     * the array is empty.
     */
    private void setToNearestSize(Integer[] sizes, Integer size) {
        Integer nearestSize = 38;
        Integer difference = Integer.MAX_VALUE;
        for (Integer aSize : sizes) {
            if (Math.abs(size - aSize) < difference) {
                difference = Math.abs(size - aSize);
                nearestSize = aSize;
            }
        }
        setSelectedItemWithoutFiring(nearestSize);
    }

    /**
     * Returns sizes from min up to 499 in steps of 1, that is 500 - min entries; for example min 7
     * gives 493 entries, 7 to 499. A min of 500 or more yields an empty array or a negative-size
     * error.
     */
    public static Integer[] makeFontSizes(int min) {
        int max = 500;
        int inc = 1;
        int num = (max - min) / inc;
        Integer[] fontSizes = new Integer[num];
        for (int i = 0; i < num; i++) {
            fontSizes[i] = min + (i * inc);
        }

        return fontSizes;
    }
    

    @Override
    public DesignCheckResults onNewSelectedObject(Object newObject) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        for (HasEditableText het : getEditableText()) {
            // The cast assumes the combo only ever holds Integer items, which makeFontSizes
            // guarantees for its own lists.
            het.setFontSize((Integer) newObject);
            het.setUserEditedFontSize(true);
            Logger.getInstance().addEntry("silly", "set font size to " + newObject.toString() + " fontSize: " + het.getFontSize());
            if (het instanceof Thing2D) {
                designCheckResults.addResults(
                        Thing2DDesignChecker.doPlacementCheckOnOneThing2D(editor.getThing2DToDraw(), (Thing2D) het, false));
            }
        }
        return designCheckResults;
    }

    @Override
    public void onRefreshTool(){
        List<HasEditableText> texts = getEditableText();
        if(!texts.isEmpty()){
            // Rounds the first text's size value to the nearest whole number to match the Integer
            // items.
            setSelectedItemWithoutFiring((int)Math.round(texts.get(0).getFontSize().getVal()));
        }
    }
    
    @Override
    public void checkVisible() {
        // Remembers whether the tool was already visible, so the observer is added only on the
        // hidden-to-visible change.
        boolean visible = getComponent().isVisible();

        getComponent().setVisible(false);
        if (!getEditableText().isEmpty()) {
            getComponent().setVisible(true);
        }

        if (!visible && getComponent().isVisible() && editor.getFace() != null) {
            editor.getFace().addFaceChangedObserver(this);
            // Notifying straight away calls onChanged, which rebuilds the size range for the
            // current face before the user picks a size.
            editor.getFace().notifyFaceChangedObservers();
        }
    }
    
    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

    @Override
    public void onChanged(ThickFace face) {
        fontFamilyChanged(currentFamily);
    }

    /**
     * Returns the Thing2D's Text2D when present, otherwise the thing itself, so things that
     * implement HasEditableText directly are also found.
     */
    private Thing2D getText2DObject(Thing2D t) {
        if (t != null && t.getText2D().isPresent()) {
            return t.getText2D().get();
        }
        return t;
    }
}
