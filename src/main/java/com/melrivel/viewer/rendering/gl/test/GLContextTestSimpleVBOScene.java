/*
 * Lets OpenGL contexts be tested by hand with one SimpleVBOScene shared across tabs. Add creates
 * and selects a GLContextTab, and the tab change listener moves the scene into the selected tab.
 * When the scene's GL init runs, it reports its context through onContextCreated, which stores it
 * in the selected tab. Make Current and Release Current then act on the selected tab's stored
 * context.
 */
package com.melrivel.viewer.rendering.gl.test;

import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;
import com.melrivel.viewer.rendering.gl.GLContextCreationListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GLContextTestSimpleVBOScene implements GLContextCreationListener {
    private JPanel mainPanel;
    private JTabbedPane tabbedPane;

    /**
     * One scene serves all tabs; a Swing component has a single parent, so it sits only in the tab
     * last selected.
     */
    private final SimpleVBOScene scene;
    private int currentTabIndex;

    /**
     * Public constructor
     */
    public GLContextTestSimpleVBOScene() {

        // The panel and its listeners are built before the scene exists, which works because no
        // listener can run until a tab is added, and that happens only after construction, through
        // the Add button.
        initMainPanel();

        scene = new SimpleVBOScene();

        // The scene fires this listener from its GL init with the new context, and
        // addGLContextCreationListener ignores a second registration of the same listener.
        scene.addGLContextCreationListener(this);

    }


    public static void main(String[] args) {
        GLContextTestSimpleVBOScene contextTest = new GLContextTestSimpleVBOScene();

        JFrame frame = new JFrame("GLContext test");
        // ORs in MAXIMIZED_BOTH so the window opens filling the screen while keeping its other
        // state bits.
        frame.setExtendedState(frame.getExtendedState() | JFrame.MAXIMIZED_BOTH);

        frame.getContentPane().add(contextTest.mainPanel);

        frame.setVisible(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    }


    /**
     * Initializes the main panel.
     */
    private void initMainPanel() {

        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        // Tabs, each holding a GL context panel
        tabbedPane = new JTabbedPane();
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                onTabChanged();
            }
        });

        JPanel buttonPanel = new JPanel();

        JButton addButton = new JButton("Add");
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onAddButtonPressed();
            }
        });

        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onRemoveButtonPressed();
            }
        });

        JButton makeCurrentButton = new JButton("Make Current");
        makeCurrentButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onMakeCurrentPressed();
            }
        });

        JButton releaseCurrentButton = new JButton("Release Current");
        releaseCurrentButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onReleaseCurrentPressed();
            }
        });

        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(makeCurrentButton);
        buttonPanel.add(releaseCurrentButton);

        mainPanel.add(tabbedPane, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

    }


    private void onTabChanged() {
        // Adding the first tab selects it and fires this listener, so a selected tab exists here
        // then; after the last tab is removed the index is -1 and there is no tab to move into.
        if (tabbedPane.getSelectedIndex() < 0) {
            return;
        }
        GLContextTab contextPanel = getSelectedContextPanelAt();

        // Reparents the shared scene into the newly selected tab, taking it out of the tab that
        // showed it before.
        contextPanel.add(scene, BorderLayout.CENTER);
        scene.setPrintContext(true);

        currentTabIndex = tabbedPane.getSelectedIndex();
    }


    private GLContextTab getSelectedContextPanelAt() {
        return getContextPanelAt(tabbedPane.getSelectedIndex());
    }

    private GLContextTab getContextPanelAt(int index) {
        return (GLContextTab) tabbedPane.getComponentAt(index);
    }

    private void onAddButtonPressed() {

        GLContextTab contextPanel = new GLContextTab(scene);

        // The title uses the count before adding, so the first tab is Test Tab 0 and the third is
        // Test Tab 2; after a removal a title can repeat.
        tabbedPane.addTab("Test Tab " + tabbedPane.getTabCount(), contextPanel);
        // Selecting the new tab fires onTabChanged, which moves the scene into it; adding the very
        // first tab already selects it.
        tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);

        currentTabIndex = tabbedPane.getTabCount() - 1;

    }

    private void onRemoveButtonPressed() {

        int numTabs = tabbedPane.getTabCount();

        if (numTabs >= 1) {

            int selectedIndex = tabbedPane.getSelectedIndex();

            GLContextTab contextPanel = getSelectedContextPanelAt();

            scene.setPrintContext(true);

            if (selectedIndex == tabbedPane.getTabCount()) {
                currentTabIndex = selectedIndex - 1;
            } else {
                currentTabIndex = selectedIndex + 1;
            }

            // Removing the selected tab makes JTabbedPane select another tab and fire
            // onTabChanged, so the scene moves there; removing the only tab leaves the selection
            // at -1.
            tabbedPane.remove(contextPanel);

        }

    }

    private void onMakeCurrentPressed() {

        makeCurrentAt(tabbedPane.getSelectedIndex());

    }

    /**
     * Needs a valid index: with no tab selected the index is -1 and getComponentAt throws
     * IndexOutOfBoundsException. The context comes from the tab, as stored by onContextCreated.
     */
    private void makeCurrentAt(int index) {

        GLContextTab contextPanel = getContextPanelAt(index);

        contextPanel.getScene().setPrintContext(true);
        GLContext context = contextPanel.getContext();
        context.makeCurrent();

        contextPanel.getScene().setPrintContext(true);

    }

    private void onReleaseCurrentPressed() {

        releaseAt(tabbedPane.getSelectedIndex());

    }

    private void releaseAt(int index) {

        GLContextTab contextPanel = getContextPanelAt(index);

        contextPanel.getScene().setPrintContext(true);
        GLContext context = contextPanel.getContext();

        // A GLException from release is swallowed, so pressing Release on a context that cannot be
        // released just does nothing.
        try {
            context.release();
        } catch (GLException ex2) {
            // nothing doing
        }

        contextPanel.getScene().setPrintContext(true);

    }

    @Override
    public void onContextCreated(GLContext ctx) {
        // The context is assigned to whichever tab is selected at the moment the scene's init
        // runs.
        GLContextTab contextPanel = (GLContextTab) tabbedPane.getComponentAt(tabbedPane.getSelectedIndex());
        contextPanel.setContext(ctx);
    }


    public int getCurrentTabIndex() {
        return currentTabIndex;
    }


    public void setCurrentTabIndex(int currentTabIndex) {
        this.currentTabIndex = currentTabIndex;
    }
}
