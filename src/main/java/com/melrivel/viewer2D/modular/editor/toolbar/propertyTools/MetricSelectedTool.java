/*
 * A context button that flips the metric flag on the countersinks of the selected circles.
 * checkVisible caches in metric whether the first selected countersunk cutout circle is metric.
 * onButton writes the opposite of that cached value to every selected countersink, then calls
 * checkVisible again to refresh the cache.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

public class MetricSelectedTool extends ContextButtonTool{
    /**
     * True when the first matching circle seen by the last checkVisible had a metric countersink;
     * onButton sets every countersink to its negation.
     */
    private boolean metric;
    
    public MetricSelectedTool(Editor editor, boolean autoUpdate) {
        super("Metric", editor, autoUpdate);
    }

    @Override
    public final void onButton() {
        // Things that are not countersinks are skipped; each remaining thing is cast to Circle, so
        // isCountersink is relied on to pass only circles.
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (!ThingInterrogator.isCountersink(t))
                continue;

            Circle c = (Circle)t;
            c.getCountersink().setMetric(!metric);
        }
        checkVisible();
    }
    
    @Override
    public final void checkVisible() {
        // Reset first so a selection with no metric countersink leaves it false; only the first
        // qualifying circle sets it, and then the loop returns.
        metric = false;
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof Circle  &&
                    (((Circle) t).getType()==PathType.CUTOUT) &&
                    ((Circle) t).hasCountersink()) {
                getComponent().setVisible(true);
                Circle c = (Circle)t;
                if (c.hasCountersink() && c.getCountersink().isMetric()) {
                    metric = true;
                }
                return;
            }
        }
    }

    @Override
    public final UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
