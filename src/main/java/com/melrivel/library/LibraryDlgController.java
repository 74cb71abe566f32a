/*
 * Tracks the library dialog's panels and which one is displayed, and routes selection, placement
 * and refresh calls to the displayed panel. It also hooks the menu items that close the window and
 * open help. register(panel) makes the panel the displayed one and records it once. The
 * get...Panel lookups return the first recorded panel of a given type. Methods that use
 * displayedPanel need a panel registered first.
 */
package com.melrivel.library;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.BareBonesBrowserLaunch;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JFileChooser;

public class LibraryDlgController {
    /**
     * Every panel ever registered, each stored once, in order of first registration.
     */
    private List<ILibraryPanel> panels = new ArrayList<>();
    /**
     * Null until the first register call; getSelectedItem, refreshTree, getThingToPlace and onExit
     * dereference it.
     */
    private ILibraryPanel displayedPanel;
    private JFileChooser fileChooser;
    /**
     * Obtained from Guicer when the controller is built; the setter can replace it afterwards.
     */
    private AdminPreferenceProvider adminPreferenceProvider = Guicer.make(AdminPreferenceProvider.class);

    public LibraryDlgController() {
        setDefaultFileChooser();
    }  
    
    public AdminPreferenceProvider getAdminPreferenceProvider() {
        return adminPreferenceProvider;
    }

    public void setAdminPreferenceProvider(AdminPreferenceProvider provider) {
        adminPreferenceProvider = provider;
    }
    
    /**
     * The chooser opens in the last used directory only when path remembering is on and a path is
     * stored. Otherwise it keeps JFileChooser's default directory.
     */
    private void setDefaultFileChooser() {
        fileChooser = new JFileChooser();

        //set to last used dir
        if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
            fileChooser.setCurrentDirectory(new File(Config.Instance().getLastFilePath()));
        }       
    }
    
    public void setFileChooser(JFileChooser fileChooser) {
        this.fileChooser = fileChooser;
    }
 
    public void register(LibraryMenuBar menuBar) {
        menuBar.getExitMit().addActionListener(this::onExit);
        menuBar.getHelpLibraryMit().addActionListener(this::helpLibraryMitPressed);
    }
    
    /**
     * Every call, including one for an already known panel, sets the displayed panel, requests an
     * online summary update with null and refreshes it. displayedPanel is assigned before
     * refreshTree because refreshTree reads it.
     */
    public void register(ILibraryPanel panel) {
        displayedPanel = panel;    
        PartsManager.Instance().updateOnlineLibrarySummary(null); 
        refreshTree();
          
        // contains compares with equals, so a panel registered again is not appended a second
        // time.
        if (panels.contains(panel)) {
            return;
        }
        
        panels.add(panel);    
    }
    
    private LibraryItem getSelectedItem() {
        return displayedPanel.getSelectedItem();
    }
    
    private void refreshTree() {
        displayedPanel.refresh();
    }
    
    public Optional<Thing2D> getThingToPlace() {
        return displayedPanel.getThingToPlace();
    }
    
    private void helpLibraryMitPressed(java.awt.event.ActionEvent evt) { 
       BareBonesBrowserLaunch.openURL("http://www.partshelp.example/wiki/index.php/Cutout_Library"); 
    }
    
    /**
     * Goes through register, so switching panels also refreshes the new one and triggers the
     * summary update.
     */
    public void setDisplayedPanel(ILibraryPanel displayedPanel) {
        register(displayedPanel);
    }
    
    /**
     * Hides the displayed panel's parent window with setVisible(false); it does not dispose it.
     */
    public void onExit(java.awt.event.ActionEvent evt) {
        displayedPanel.getParentWindow().setVisible(false);
    }
    
    /**
     * instanceof also matches subclasses, so the first registered panel of this type or a subtype
     * is returned. If none is registered, Optional.get throws NoSuchElementException.
     */
    public CutoutLibraryPanel getCutoutPanel() {
        return panels.stream()
                .filter(panel -> panel instanceof CutoutLibraryPanel)
                .map(panel -> (CutoutLibraryPanel)panel)
                .findFirst().get();
    }
    
    /**
     * Same first-match lookup as getCutoutPanel, and it throws the same way when no graphics panel
     * is registered.
     */
    public GraphicsLibraryPanel getGraphicsPanel() {
        return panels.stream()
                .filter(panel -> panel instanceof GraphicsLibraryPanel)
                .map(panel -> (GraphicsLibraryPanel)panel)
                .findFirst()
                .get();
    }
    
    public HardwareLibraryPanel getHardwarePanel() {
        return panels.stream()
                .filter(panel -> panel instanceof HardwareLibraryPanel)
                .map(panel -> (HardwareLibraryPanel)panel)
                .findFirst()
                .get();
    }
    
    /**
     * The same lookup for fasteners; if no such panel has been registered, Optional.get throws
     * NoSuchElementException.
     */
    public FastenersLibraryPanel getFastenersPanel() {
        return panels.stream()
                .filter(panel -> panel instanceof FastenersLibraryPanel)
                .map(panel -> (FastenersLibraryPanel)panel)
                .findFirst()
                .get();
    }
    
    public ComponentLibraryPanel getComponentsPanel() {
        return panels.stream()
                .filter(panel -> panel instanceof ComponentLibraryPanel)
                .map(panel -> (ComponentLibraryPanel)panel)
                .findFirst()
                .get();
    }
    
    /**
     * The same lookup for the personal panel, with the same NoSuchElementException when none has
     * been registered.
     */
    public PersonalLibraryPanel getPersonalPanel() {
        return panels.stream()
                .filter(panel -> panel instanceof PersonalLibraryPanel)
                .map(panel -> (PersonalLibraryPanel)panel)
                .findFirst()
                .get();
    }
}
