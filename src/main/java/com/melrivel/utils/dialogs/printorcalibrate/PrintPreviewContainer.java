/*
 * Lays out page previews in a grid whose column count follows the parent's current width. Both the
 * size calculation and doLayout take every cell's size from the first child's preferred size, so
 * all children are expected to share one size. Preferred, minimum and maximum sizes are identical,
 * so an enclosing scroll pane sees the full grid height.
 */
package com.melrivel.utils.dialogs.printorcalibrate;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;

class PrintPreviewContainer extends JPanel {

    protected int HORIZONTAL_GAP = 16;
    protected int VERTICAL_GAP = 10;

    public Dimension getPreferredSize() {
        int n = getComponentCount();
        if (n == 0) {
            return new Dimension(HORIZONTAL_GAP, VERTICAL_GAP);
        }

        Component comp = getComponent(0);
        Dimension dc = comp.getPreferredSize();
        int w = dc.width;
        int h = dc.height;

        Dimension dp = getParent().getSize();
        // Each column takes a cell plus one gap, after a leading gap. For a parent 1000 wide and
        // cells 200 wide, (1000-16)/216 gives 4 columns; Math.max keeps one column when the parent
        // is narrower than a cell.
        int nCol = Math.max((dp.width - HORIZONTAL_GAP) / (w + HORIZONTAL_GAP), 1);
        int nRow = n / nCol;
        // Rounds the row count up, so 10 children in 4 columns give 2 rows, then 3.
        if (nRow * nCol < n) {
            nRow++;
        }

        // For 4 columns of width 200 this is 4*216+16 = 880: a gap before each column plus one
        // trailing gap.
        int ww = nCol * (w + HORIZONTAL_GAP) + HORIZONTAL_GAP;
        int hh = nRow * (h + VERTICAL_GAP) + VERTICAL_GAP;
        Insets ins = getInsets();

        return new Dimension(ww + ins.left + ins.right,
                hh + ins.top + ins.bottom);
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void doLayout() {
        Insets ins = getInsets();
        int x = ins.left + HORIZONTAL_GAP;
        int y = ins.top + VERTICAL_GAP;

        int n = getComponentCount();
        if (n == 0) {
            return;
        }
        Component comp = getComponent(0);
        Dimension dc = comp.getPreferredSize();
        int w = dc.width;
        int h = dc.height;

        Dimension dp = getParent().getSize();
        int nCol = Math.max((dp.width - HORIZONTAL_GAP) / (w + HORIZONTAL_GAP), 1);
        int nRow = n / nCol;
        if (nRow * nCol < n) {
            nRow++;
        }

        int index = 0;
        for (int k = 0; k < nRow; k++) {
            for (int m = 0; m < nCol; m++) {
                // Ends the layout partway through the last row when that row is not full.
                if (index >= n) {
                    return;
                }

                comp = getComponent(index++);
                comp.setBounds(x, y, w, h);
                x += w + HORIZONTAL_GAP;
            }
            y += h + VERTICAL_GAP;
            // Each new row starts again at the left inset plus the leading gap.
            x = ins.left + HORIZONTAL_GAP;
        }
    }
}
