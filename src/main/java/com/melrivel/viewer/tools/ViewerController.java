/*
 * Connects a Viewer to its plugins and to action listeners. The constructor registers itself as
 * the viewer's controller. It also hooks the viewer's component so that, the first time the
 * component is really on screen, a DISPLAY_FIRST_TIME action reaches every listener, followed by a
 * repaint. addPlugin records a plugin with the controller and puts it in one of the viewer's
 * regions or in its tab list; regenView later rebuilds the layout from them.
 */
package com.melrivel.viewer.tools;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public abstract class ViewerController extends PluginController {

    /**
     * A HashSet, so a listener added twice is notified once, and the order of notification is not
     * fixed.
     */
    private final Set<ActionListener> actionListeners = new HashSet<>();

    private final Viewer viewer;
    private AtomicBoolean wasShown;

    public ViewerController(Viewer viewer) {
        super();
        this.viewer = viewer;
        wasShown = new AtomicBoolean(false);
        
        // Both an ancestor and a hierarchy listener check for the first display;
        // onFirstTimeDisplay only acts once.
        viewer.getComponent().addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                onFirstTimeDisplay();
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }
        });

        viewer.getComponent().addHierarchyListener(e -> {
            onFirstTimeDisplay();
        });
        
        viewer.setController(this);
    }

    /**
     * Fires DISPLAY_FIRST_TIME once, the first time the viewer is showing
     * with a non-zero width.
     */
    protected void onFirstTimeDisplay() {
        // Ancestor and hierarchy events can arrive before layout gives the component a size, so a
        // zero width waits for a later event; the flag is set before scheduling, so later events
        // queue nothing more.
        if (viewer.getComponent().isShowing() && viewer.getComponent().getWidth() != 0 && !wasShown.get()) {
            wasShown.set(true);
            
            // Deferred to the event queue, so listeners run after the current hierarchy change has
            // been handled.
            SwingUtilities.invokeLater(() -> {
                fireAction(ViewerCommand.DISPLAY_FIRST_TIME);
                repaintView();
            });
        }
    }

    public Viewer getViewer() {
        return viewer;
    }

    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    public void addActionListener(ActionListener listener) {
        if (null != listener) {
            actionListeners.add(listener);
        }
    }

    public void fireActionListener(ActionEvent ae) {
        actionListeners.forEach(listener -> listener.actionPerformed(ae));
    }

    public void fireAction(ViewerCommand command) {
        Object source = this;
        // The id is random from 0 to 10000 inclusive, because the upper bound is exclusive, and
        // carries no meaning; the action command is the ViewerCommand's text, e.g.
        // "DisplayFirstTime".
        int eventId = ThreadLocalRandom.current().nextInt(0, 10001);
        ActionEvent ae = new ActionEvent(source, eventId, command.toString());
        fireActionListener(ae);
    }

    public void setCursor(int cursorType) {
        viewer.getComponent().setCursor(Cursor.getPredefinedCursor(cursorType));
    }

    public void setWaitCursor() {
        setCursor(Cursor.WAIT_CURSOR);
    }

    public void setDefaultCursor() {
        setCursor(Cursor.DEFAULT_CURSOR);
    }

    public void addPlugin(PluginTool plugin, Viewer.PLUGIN_PLACEMENT pluginPlacement) {
        // Registers the plugin through the single-argument addPlugin before placing it; a null
        // placement throws NullPointerException from the switch.
        addPlugin(plugin);

        switch (pluginPlacement) {
            case WEST:
                viewer.getBottomLayerPluginView().getWestPluginView().addTool(plugin);
                break;
            case EAST:
                viewer.getBottomLayerPluginView().getEastPluginView().addTool(plugin);
                break;
            case CENTER:
                viewer.getBottomLayerPluginView().getCenterPluginView().addTool(plugin);
                break;
            case SOUTH:
                viewer.getBottomLayerPluginView().getSouthPluginView().addTool(plugin);
                break;
            case NORTH:
                viewer.getBottomLayerPluginView().getNorthPluginView().addTool(plugin);
                break;
            case TABBED:
                // Only queued here; the tab appears when regenView, or another call, reaches
                // Viewer.display.
                viewer.addTabbedPlugin(plugin);
                break;
            default:
                throw new AssertionError(pluginPlacement.name());
        }
    }

    public void regenView() {
        getViewer().onDisplay();
    }

    public void repaintView() {
        getViewer().repaint();
    }
}
