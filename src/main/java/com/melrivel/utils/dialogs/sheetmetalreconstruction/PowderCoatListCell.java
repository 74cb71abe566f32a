/*
 * Renders a combo box entry wrapping a powder coat. Entries carrying a coat show its external
 * description beside a 10×10 swatch filled with the coat's color converted to JavaFX, while other
 * entries show only the item's name. Unselectable entries get the section-header pseudo-class so a
 * stylesheet can style them as headers.
 */
package com.melrivel.utils.dialogs.sheetmetalreconstruction;

import com.melrivel.utils.colors.PowderCoat;
import com.melrivel.viewer2D.ColorSwingInterop;

import javafx.css.PseudoClass;
import javafx.scene.control.ListCell;
import javafx.scene.shape.Rectangle;

public class PowderCoatListCell extends ListCell<ComboBoxItem<PowderCoat>> {
    final PseudoClass header = PseudoClass.getPseudoClass("section-header");

    @Override
    protected void updateItem(ComboBoxItem<PowderCoat> powderCoat, boolean empty) {
        super.updateItem(powderCoat, empty);
        // Reused cells for empty slots, or items without a coat, fall to the else branch, which
        // drops any swatch left from earlier content.
        if(powderCoat != null && powderCoat.getThing() != null && !empty) {
            setText(powderCoat.getThing().externalDescription);
            setGraphic(getPowderCoatColorSqaure(powderCoat.getThing()));
            pseudoClassStateChanged(header, !powderCoat.isSelectable());
        } else {
            setGraphic(null);
            if(null != powderCoat) {
                setText(powderCoat.getName());
                pseudoClassStateChanged(header, !powderCoat.isSelectable());
            }
        }
    }

    private Rectangle getPowderCoatColorSqaure(PowderCoat powderCoat) {
        Rectangle rect = new Rectangle();
        rect.setHeight(10);
        rect.setWidth(10);
        rect.setFill(ColorSwingInterop.convertFx( powderCoat.color));
        return rect;
    }
}
