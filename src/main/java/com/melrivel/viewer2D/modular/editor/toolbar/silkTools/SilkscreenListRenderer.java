package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.utils.colors.ColorIcon;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.viewer2D.ColorSwingInterop;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each silkscreen color nickname with a swatch of its color; names with no stock color
 * (such as the custom color entry) get no swatch.
 */
class SilkscreenListRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // The super call sets the text and the selection colors. The icon is set on every call
        // because one component is reused for all cells, so a stale swatch must be cleared.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Color color = (value instanceof String) ? ProtoSilkColor.getColorFromNickname((String) value) : null;
        setIcon((color != null) ? new ColorIcon(ColorSwingInterop.convert(color)) : null);
        return this;
    }
}
