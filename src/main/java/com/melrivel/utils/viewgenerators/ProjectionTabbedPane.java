/*
 * Two-tab Swing pane holding a ProjectionTab for perspective and one for orthographic projection,
 * both built from the same ListOfView2Ds and width. getCurrentState and getCurrentTab decide by
 * whether the perspective tab is showing, so they report orthographic whenever it isn't, including
 * before the pane is on screen.
 */
package com.melrivel.utils.viewgenerators;

import javax.swing.JTabbedPane;

class ProjectionTabbedPane extends JTabbedPane {

    private final ProjectionTab perspectiveTab;
    private final ProjectionTab orthographicTab;

    public ProjectionTabbedPane(final ListOfView2Ds views,
                                final int containerWidth) {
        this.perspectiveTab
                = new ProjectionTab(views, ViewState.PROJECTION_MODE.PERSPECTIVE, containerWidth);
        this.orthographicTab
                = new ProjectionTab(views, ViewState.PROJECTION_MODE.ORTHOGRAPHIC, containerWidth);
        add("Perspective", perspectiveTab);
        add("Orthographic", orthographicTab);
        setVisible(true);
    }

    public ViewState.PROJECTION_MODE getCurrentState() {
        if (perspectiveTab.isShowing()) {
            return ViewState.PROJECTION_MODE.PERSPECTIVE;
        }

        return ViewState.PROJECTION_MODE.ORTHOGRAPHIC;
    }

    public ProjectionTab getCurrentTab() {
        if (perspectiveTab.isShowing()) {
            return perspectiveTab;
        }

        return orthographicTab;
    }
}
