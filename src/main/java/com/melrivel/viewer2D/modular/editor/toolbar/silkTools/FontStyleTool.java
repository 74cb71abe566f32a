/*
 * Combo box tool that applies a font style to Text2D objects, either those in the selection or the
 * one under the mouse when it runs from a popup menu. getTexts gathers the targets and unwraps
 * things that carry a Text2D. Picking an entry restyles only those texts whose family offers that
 * style, and it runs a placement check on each one. As a FontFamilyChangedListener it rebuilds its
 * list when a family tool announces a new family. Before doing so, it resets any targeted text
 * whose style the new list lacks.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class FontStyleTool extends ComboSelectTool implements FontFamilyChangedListener {

    /**
     * Shows the given style names and, when Config holds a default font style, preselects it
     * without firing the selection handler.
     */
    public FontStyleTool(Editor editor, String[] styles) {
        super(editor, styles, true);
        Config conf = Config.Instance();
        if (conf.getDefaultFontStyle() != null) {
            setSelectedItemWithoutFiring(conf.getDefaultFontStyle());
        }
    }

    public FontStyleTool(Editor editor, boolean autoUpdate) {
        this(editor, "", autoUpdate);
    }

    /**
     * The list comes from getStyleStrsFor, so it starts with "Regular" plus whichever styles the
     * family provides.
     */
    public FontStyleTool(Editor editor, String fontFamily, boolean autoUpdate) {
        super(editor, FontStyleMap.getStyleStrsFor(fontFamily), autoUpdate);
    }

    /**
     * The inherited NotPopupMenu picks the source: the whole selection, or only the thing under
     * the mouse for a popup menu; anything that neither is nor carries a Text2D is dropped.
     */
    public List<Text2D> getTexts() {
        List<Text2D> texts = new ArrayList<>();
        if (NotPopupMenu) {
            getSelectionManager().getSelectedThing2Ds().stream()
                                 .filter((t) -> (getText2DObject(t) instanceof Text2D))
                                 .forEachOrdered((t) -> {
                                     texts.add((Text2D) getText2DObject(t));
                                 });
        } else if (underMouse != null) {
            Thing2D t = getText2DObject(underMouse.getThing2DOfInterest());
            if (t instanceof Text2D) {
                texts.add((Text2D) t);
            }
        }
        return texts;
    }

    @Override
    public DesignCheckResults onNewSelectedObject(Object newObject) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        if (newObject instanceof String) {
            String styleString = (String) newObject;
            getTexts().stream()
                      .filter((text) -> (FontStyleMap.isValidStyleFor(styleString, text.getFontFamily())))
                      .forEach((text) -> {
                          setStyleAndCheckPlacement(text, styleString, designCheckResults);
                      });
        } else {
            Logger.getInstance().addEntry("debug", "FontStyleTool", "OnNewSelectedObject", "font family tool passed non-string!");
        }
        return designCheckResults;
    }

    /**
     * Style is set before the check so the placement check measures the text in its new style.
     */
    private void setStyleAndCheckPlacement(Text2D text, String styleString, DesignCheckResults designCheckResults) {
        text.setFontStyle(FontStyleMap.getStyle(styleString));
        designCheckResults.addResults(Thing2DDesignChecker.doPlacementCheckOnOneThing2D(editor.getThing2DToDraw(), text, false));
    }

    @Override
    public void onRefreshTool() {
        List<Text2D> texts = getTexts();
        if (texts.isEmpty()) return;
        Text2D t = texts.get(texts.size() - 1);
        setNewItems(FontStyleMap.getStyleStrsFor(t.getFontFamily()));
        setSelectedItemWithoutFiring(FontStyleMap.getString(t.getFontStyle()));
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        List<Text2D> texts = getTexts();
        if (!texts.isEmpty()) {
            setSelectedItemWithoutFiring(FontStyleMap.getString(texts.get(0).getFontStyle()));
            getComponent().setVisible(true);
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

    /**
     * Returns the contained Text2D when present, else the thing itself (null stays null), so
     * getTexts can test the result with instanceof.
     */
    private Thing2D getText2DObject(Thing2D t) {
        if (t != null && t.getText2D().isPresent()) {
            return t.getText2D().get();
        }
        return t;
    }

    @Override
    public void fontFamilyChanged(String newFamily) {
        String[] styleStrings = FontStyleMap.getStyleStrsFor(newFamily);
        if (styleStrings.length == 0) return;
        updateStylesOnFamilyChanged(Arrays.asList(styleStrings));
        setNewItems(styleStrings);
    }

    private void updateStylesOnFamilyChanged(List<String> styleStrings) {
        // A text is reset only when its own family is known to FontFamilies and its style name is
        // missing from the new list; an unmapped style gives null from getString, which the list
        // never contains, so such texts are reset too.
        Predicate<Text2D> hasUnavailableStyle = (t) -> {
            if (!FontFamilies.getDesignerFont(t.getFontFamily()).isPresent()) return false;
            return !styleStrings.contains(FontStyleMap.getString(t.getFontStyle()));
        };
        // The replacement is the first entry, "Regular" for lists from getStyleStrsFor, i.e.
        // Font.PLAIN; e.g. a new list {Regular, Bold} turns an Italic text plain.
        int defaultStyle = FontStyleMap.getStyle(styleStrings.get(0));
        getTexts().stream()
                  .filter(hasUnavailableStyle)
                  .forEach((t) -> {
                      t.setFontStyle(defaultStyle);
                  });
    }

}
