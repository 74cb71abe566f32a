/*
 * A Swing panel whose centre is a View2DTabbedPane built for one projection mode; it reports the
 * images selected on that pane's current inner tab. A change listener forwards tab switches to
 * onTabChangedAction, whose body is empty.
 */
package com.melrivel.utils.viewgenerators;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tab holding the 2D views of one projection mode.
 */
class ProjectionTab extends JPanel {

    private final View2DTabbedPane viewsPane;

    public ProjectionTab(
            final ListOfView2Ds views,
            final ViewState.PROJECTION_MODE projMode,
            final int containerWidth) {
        this.viewsPane = new View2DTabbedPane(views, projMode, containerWidth);

        viewsPane.addChangeListener(new ChangeListener() {
            @Override public void stateChanged(final ChangeEvent e) {
                onTabChangedAction();
            }
        });

        setLayout(new BorderLayout());
        add(viewsPane, BorderLayout.CENTER);
        setVisible(true);
    }

    /**
     * Called when the view tab changes; does nothing for now.
     */
    private void onTabChangedAction() {}

    /**
     * Delegates through the tabbed pane to whichever inner tab is current.
     */
    public List<BufferedImage> getSelectedViews() {
        return viewsPane.getCurrentTab().getSelectedViews();
    }
}
