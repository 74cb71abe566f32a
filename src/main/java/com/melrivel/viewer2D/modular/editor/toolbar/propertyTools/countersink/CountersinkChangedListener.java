/*
 * Keeps the countersink diameter fields in step with the selected circle. When a selectable
 * changes, both diameter tools of one panel are refreshed, but only if it is a circle that has a
 * countersink.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.countersink;

import com.melrivel.space.Countersink;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextToolSelectable2DChangeListener;

public class CountersinkChangedListener implements ContextToolSelectable2DChangeListener {

    private final CountersinkTopDiameterTool topDiameterTool;
    private final CountersinkCutoutDiameterTool cutoutDiameterTool;

    /**
     * The panel builds both diameter tools in its own constructor, so they exist by the time this
     * listener takes them.
     */
    public CountersinkChangedListener(CountersinkPanelTool cskPanelTool) {
        topDiameterTool = cskPanelTool.getCskTopTool();
        cutoutDiameterTool = cskPanelTool.getCskBodyTool();
    }

    @Override
    public void onChanged(Selectable2D selectable) {
        // Non-circles, and circles with no countersink, leave both tools untouched. Both tools
        // refresh only when hasCountersink is true and getCountersink returns non-null.
        if (selectable instanceof Circle) {
            if (((Circle) selectable).hasCountersink()) {
                Countersink csk = ((Circle) selectable).getCountersink();
                if (topDiameterTool != null && csk != null) {
                    topDiameterTool.refreshTool();
                    cutoutDiameterTool.refreshTool();
                }
            }
        }
    }

}
