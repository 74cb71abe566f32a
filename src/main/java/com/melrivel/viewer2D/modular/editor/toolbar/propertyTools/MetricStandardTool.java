/*
 * A composite context panel that lays out a MetricSelectedTool and a StandardSelectedTool side by
 * side and shows them only for countersunk cutouts. It owns both child tools and forwards font
 * changes to them. It makes no edits of its own, so doUpdateToSelectedObject returns empty design
 * check results.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Font;

import javax.swing.BoxLayout;

public final class MetricStandardTool extends ContextPanelTool {
    private final MetricSelectedTool metricTool;
    private final StandardSelectedTool standardTool;
    
    public MetricStandardTool(Editor editor, boolean autoUpdate) {
        super(editor,autoUpdate);
        metricTool = new MetricSelectedTool(editor,autoUpdate);
        standardTool = new StandardSelectedTool(editor,autoUpdate);
        // BoxLayout along X places the metric button to the left of the standard button, in the
        // order they are added below.
        getComponent().setLayout(new BoxLayout(getComponent(),BoxLayout.X_AXIS));
        getComponent().add(metricTool.getComponent());
        getComponent().add(standardTool.getComponent());
        getComponent().setAlignmentX(0);
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        return new DesignCheckResults();
    }

    @Override
    public void checkVisible() {
        // Shown as soon as any selected thing is a cutout Circle with a countersink; hidden when
        // none is, which includes an empty selection.
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof Circle  &&
                    (((Circle) t).getType()==PathType.CUTOUT) &&
                    ((Circle) t).hasCountersink()) {
                getComponent().setVisible(true);
                return;
            }
        }
        getComponent().setVisible(false);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public void updateToolFont(Font font) {
        // Fonts go to the child tools, since the panel itself holds no text, and refreshTool then
        // refreshes this tool.
        metricTool.updateToolFont(font);
        standardTool.updateToolFont(font);
        refreshTool();
    }
}
