/*
 * A tabbed pane with one View2DTab per ViewState whose projection mode matches the one requested,
 * titled by that state's render mode. The tabs are also kept in a list in the order they were
 * added, so a tab index maps directly to its View2DTab.
 */
package com.melrivel.utils.viewgenerators;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;

class View2DTabbedPane extends JTabbedPane {

    private final List<View2DTab> viewTabs;

    public View2DTabbedPane(ListOfView2Ds views, ViewState.PROJECTION_MODE projMode, int containerWidth) {
        super();

        viewTabs = new ArrayList<>();
        initViewTabs(views, projMode, containerWidth);
        this.setVisible(true);
    }

    private void initViewTabs(ListOfView2Ds views, ViewState.PROJECTION_MODE projMode, int containerWidth) {
        // Tabs appear in whatever order the map returned by getViews iterates.
        for (final Map.Entry<ViewState, List<View2D>> entry : views.getViews().entrySet()) {
            final ViewState.RENDER_MODE renderMode = entry.getKey().getRenderMode();

            // create a tab for ViewStates that use the given projection mode
            if (projMode == entry.getKey().getProjectionMode()) {
                final View2DTab viewTab = new View2DTab(renderMode, entry.getValue(), containerWidth);
                this.add(renderMode.getString(), viewTab);
                // Added right after the tab, so list index and tab index stay aligned.
                viewTabs.add(viewTab);
            }
        }
    }

    public View2DTab getView2DTab(int idx) {
        return viewTabs.get(idx);
    }

    public View2DTab getCurrentTab() {
        // With no tabs, getSelectedIndex is -1 and the list lookup throws.
        return getView2DTab(getSelectedIndex());
    }
}
