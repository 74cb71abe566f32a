/*
 * Lets OpenGL contexts be tested by hand with one VBOSceneWithTexture shared across tabs. Add
 * creates and selects a GLContextTab, and the change listener moves the scene into the selected
 * tab. The scene's init reports its context through onContextCreated, which stores it in the
 * selected tab. Make Current and Release Current act on the selected tab's stored context.
 */
package com.melrivel.viewer.rendering.gl.test;

import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;
import com.melrivel.viewer.rendering.gl.GLContextCreationListener;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class GLContextTestVBOSceneWithTexture implements GLContextCreationListener {
    private JPanel mainPanel;
    private JTabbedPane tabbedPane;

    /**
     * The useTexture value given to it fixes the scene's stride: 11 floats per vertex with texture
     * coordinates, 9 without.
     */
    private final VBOSceneWithTexture scene;
    private int currentTabIndex;

    /**
     * Public constructor
     */
    public GLContextTestVBOSceneWithTexture(boolean useTexture) throws IOException {

        // None of these listeners can fire during construction, since each needs a tab or a button
        // press, so the final scene can be created afterwards.
        initMainPanel();

        scene = new VBOSceneWithTexture(useTexture);

        // The scene calls back onContextCreated with its context each time its init runs.
        scene.addGLContextCreationListener(this);

    }


    public static void main(String[] args) throws IOException {
        // Passes true, so the scene tries to load its texture image during GL init; an IOException
        // there is only logged and the square is drawn untextured.
        GLContextTestVBOSceneWithTexture contextTest = new GLContextTestVBOSceneWithTexture(true);

        JFrame frame = new JFrame("GLContext test");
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
        tabbedPane.addChangeListener(e -> onTabChanged());

        JPanel buttonPanel = new JPanel();

        JButton addButton = new JButton("Add");
        addButton.addActionListener(e -> onAddButtonPressed());

        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(e -> onRemoveButtonPressed());

        JButton makeCurrentButton = new JButton("Make Current");
        makeCurrentButton.addActionListener(e -> onMakeCurrentPressed());

        JButton releaseCurrentButton = new JButton("Release Current");
        releaseCurrentButton.addActionListener(e -> onReleaseCurrentPressed());

        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(makeCurrentButton);
        buttonPanel.add(releaseCurrentButton);

        mainPanel.add(tabbedPane, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

    }


    private void onTabChanged() {
        if (tabbedPane.getSelectedIndex() < 0) {
            return;
        }
        GLContextTab contextPanel = getSelectedContextPanelAt();

        // A component has one parent, so this takes the scene out of its previous tab; with no tab
        // selected there is nothing to move.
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

        // Titles use the count before the add, so they run Test Tab 0, 1, 2, and they can repeat
        // after a removal.
        tabbedPane.addTab("Test Tab " + tabbedPane.getTabCount(), contextPanel);
        // Selecting the new tab triggers onTabChanged, which reparents the scene and updates
        // currentTabIndex.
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

            // JTabbedPane then selects another tab and fires onTabChanged, moving the scene there;
            // with no tabs left the selected index is -1.
            tabbedPane.remove(contextPanel);

        }

    }

    private void onMakeCurrentPressed() {

        makeCurrentAt(tabbedPane.getSelectedIndex());

    }

    /**
     * Uses the context that onContextCreated stored in that tab; an index of -1, when no tab is
     * selected, makes getComponentAt throw.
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

        // A GLException from release is ignored, so this action fails silently.
        try {
            context.release();
        } catch (GLException ex2) {
            // nothing doing
        }

        contextPanel.getScene().setPrintContext(true);

    }

    @Override
    public void onContextCreated(GLContext ctx) {
        // Stores the new context in whichever tab is selected when the scene's init runs.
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
