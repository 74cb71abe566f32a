/*
 * Provides a toolbar button that shows the silkscreen color of the selected or hovered items and
 * lets the user choose a new one from a list. The color-editable items are found by mapping each
 * Thing2D to its path object or else its Text2D, and keeping those whose type allows color edits.
 * A pick recolors every such selected item, becomes the sketch's default silk color and is shown
 * on the button. Each update runs a full design check on the affected items and adds the results
 * to those from the base tool.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.CalloutText;
import com.melrivel.things.thing2d.callout.IsCallout;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class SilkscreenColorTool extends ContextButtonTool {

    public SilkscreenColorTool(String name, Editor editor, boolean autoUpdate) {
        super(name, editor, autoUpdate);
    }

    /**
     * When a current color is known, the button is painted in that color and labelled with its
     * nickname; otherwise it reads "Color".
     */
    @Override
    public void onRefreshTool() {
        String currentColor = this.getCurrentColor();
        if (currentColor != null) {
            setBackgroundColor(ProtoSilkColor.getColorFromColorName(currentColor));
            setText(ProtoSilkColor.getNicknameFromColorName(currentColor));
        } else {
            setText("Color");
        }
    }

    /**
     * The list is preselected with the current color. On OK, the picked nickname is turned back
     * into a color name, then applied to the selection and as the new default.
     */
    @Override
    public void onButton() {
        JPanel pane = new JPanel();
        pane.setLayout(new BorderLayout());

        String currentColor = this.getCurrentColor();

        JList colors = this.getColorJList(currentColor);

        pane.add(colors);

        if (JOptionPane.showConfirmDialog(this.editor.getParentAWTWindow(), pane, "Choose New Color", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            // A null here means no list row was picked, so nothing changes.
            String newColorNickname = this.getNewColorNickname(colors);
            if (newColorNickname == null) {
                return;
            }
            String newColorName = ProtoSilkColor.getColornameFromNickname(newColorNickname);
            // Receives the color read before the dialog opened, which is used for the failure log
            // and to decide the button label.
            this.setSelectedItemsNewColor(newColorName, currentColor);
            this.changeDefaultColor(newColorName, newColorNickname, currentColor);
        }

    }

    /**
     * Either all selected Thing2Ds or only the hovered one are checked, following the same choice
     * between toolbar and popup as getCurrentColor.
     */
    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        DesignCheckResults designCheckResults = super.doUpdateToSelectedObject();

        if (this.NotPopupMenu) {
            this.getSelectionManager().getSelectedThing2Ds()
                    .forEach(t -> designCheckResults.addResults(Thing2DDesignChecker.doFullCheckOnOneThing2D(this.editor.getThing2DToDraw(), t, false)));
        } else if (this.underMouse != null) {
            designCheckResults.addResults(
                    Thing2DDesignChecker
                            .doFullCheckOnOneThing2D(this.editor.getThing2DToDraw(), this.underMouse.getThing2DOfInterest(), false));
        }
        return designCheckResults;
    }

    /**
     * Reports the first color name of a color-editable item and falls back to the editor's silk
     * color. From the toolbar it takes any selected item; from a popup it takes the thing under
     * the mouse; with neither, it takes the editor color directly.
     */
    private String getCurrentColor() {

        if (this.NotPopupMenu) {
            // findAny on the stream means that with mixed colors selected, any one of them may be
            // reported.
            return this.getColorEditableThings()
                    .findAny()
                    .map(SilkscreenColorTool::getColorName)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .orElse(this.editor.getSilkColor());

        } else if (this.underMouse != null) {

            return this.getPathObjectOrText2D(this.underMouse.getThing2DOfInterest()).filter(SilkscreenColorTool.hasColorEditableType())
                    .map(SilkscreenColorTool::getColorName)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .orElse(this.editor.getSilkColor());

        } else {
            return this.editor.getSilkColor();
        }

    }

    /**
     * The "<--Custom Color-->" row opens a color popup. A name returned from it replaces the row's
     * text and is registered with ProtoSilkColor, so later nickname lookups can resolve it.
     */
    private String getNewColorNickname(JList colors) {
        String newColorNickname = (String) colors.getSelectedValue();

        if ("<--Custom Color-->".equalsIgnoreCase(newColorNickname)) {
            CustomSilkColorPopup popup = new CustomSilkColorPopup(this.editor, this);
            popup.setVisible(true);
            // setVisible returns only after the popup closes, so getColorName is read after the
            // user has finished with it.
            popup.dispose();
            if (popup.getColorName() != null) {
                newColorNickname = popup.getColorName();
                ProtoSilkColor.addCustomColorToMaps(newColorNickname);
            }
        }

        return newColorNickname;
    }

    /**
     * Lists the nicknames of non-disabled colors in a single-selection list drawn by
     * SilkscreenListRenderer.
     */
    @SuppressWarnings("unchecked")
    JList getColorJList(String currentColor) {
        List<String> colorNickNames = new ArrayList<>(Arrays.asList(ProtoSilkColor.getNonDisabledColorNickNames()));

        // Moves the custom entry to the end of the list whatever its position in the source array.
        if (colorNickNames.contains("<--Custom Color-->")) {
            colorNickNames.remove("<--Custom Color-->");
            colorNickNames.add("<--Custom Color-->");
        }

        JList colorLists = new JList(colorNickNames.toArray());
        colorLists.setCellRenderer(new SilkscreenListRenderer());

        colorLists.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        String currentNickname = ProtoSilkColor.getNicknameFromColorName(currentColor);

        // When the current color has no nickname, the list starts with no row selected.
        if (currentNickname != null) {
            colorLists.setSelectedValue(currentNickname, true);
        }

        return colorLists;
    }

    /**
     * Returns the first of the item's color names, or empty when it has none. For a callout the
     * names are read from its callout text, and a callout without text yields empty.
     */
    private static Optional<String> getColorName(Thing2D t) {
        if (null == t) return Optional.empty();
        if (t instanceof IsCallout) {
            IsCallout callout = (IsCallout) t;
            CalloutText calloutText = callout.getCalloutText();
            if (null != calloutText && !calloutText.getColorComponent().getColorNames().isEmpty()) {
                return Optional.of(calloutText.getColorComponent().getColorNames().get(0));
            }
        } else if (!t.getColorComponent().getColorNames().isEmpty()) {
            return Optional.of(t.getColorComponent().getColorNames().get(0));
        }

        return Optional.empty();
    }

    public void setSelectedItemsNewColor(String newColorName, String currentColor) {
        this.getColorEditableThings()
                .forEach(t -> this.setNewColor(t, newColorName, currentColor));
    }

    /**
     * Mirrors getColorName: a callout with text is recolored through its text, and any other item
     * through its own color component.
     */
    private void setNewColor(Thing2D t, String newColorName, String currentColor) {
        try {
            if ((t instanceof IsCallout) && (((IsCallout) t).getCalloutText() != null)) {
                ((IsCallout) t).getCalloutText().getColorComponent().setColorStr(newColorName);
            } else {
                t.getColorComponent().setColorStr(newColorName);
            }
        } catch (InvalidFinishException ex) {
            // A rejected color leaves the item unchanged and is only written to the debug log.
            Logger.getInstance().addEntry("debug", "unable to set color to " + currentColor);
        }
    }

    /**
     * The sketch default is set even when no item was recolored.
     */
    public void changeDefaultColor(String newColorName, String newColorNickname, String currentColor) {
        this.editor.getSketchManager().setSilkColor(newColorName);

        // With no previous color known, the button keeps the generic "Color" label and its
        // background is not changed.
        if (currentColor != null) {
            setBackgroundColor(ProtoSilkColor.getColorFromColorName(newColorName));
            setText(newColorNickname);
        } else {
            setText("Color");
        }
    }

    /**
     * Hidden first, then shown if at least one color-editable item is selected.
     */
    @Override
    public void checkVisible() {
        this.getComponent().setVisible(false);
        this.getColorEditableThings().findAny().ifPresent(t -> this.getComponent().setVisible(true));
    }

    /**
     * Selected items with neither a path object nor a Text2D, or whose type is null or not
     * color-editable, are dropped.
     */
    private Stream<Thing2D> getColorEditableThings() {

        return this.getSelectionManager().getSelectedThing2Ds()
                .stream()
                .map(this::getPathObjectOrText2D)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(Thing2D.class::cast)
                .filter(SilkscreenColorTool.hasColorEditableType());
    }

    private static Predicate<Thing2D> hasColorEditableType() {
        return t -> t.getType() != null && t.getType().isColorEditable();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    /**
     * A path object takes priority when a thing has both a path object and a Text2D.
     */
    private Optional<? extends Thing2D> getPathObjectOrText2D(Thing2D t) {

        if (null == t) return Optional.empty();

        Optional<PathObject> pathObject = t.getPathObject();
        if (pathObject.isPresent()) {
            return pathObject;
        }

        Optional<Text2D> text = t.getText2D();
        if (text.isPresent()) {
            return text;
        }

        return Optional.empty();
    }

}
