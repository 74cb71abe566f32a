/*
 * Builds the designer's main window menu bar from actions held by the designer's two action
 * managers, plus a few made through the injector, and installs it on the main frame. Menus are
 * added left to right as File, Edit, View, Export, Instant Quotes, Library Manager and Help, and
 * each is filled by wrapping an action in a menu item. Two role checks on the injected preference
 * provider filter the items: program-admin and mechanical-admin. The mechanical-admin check also
 * decides whether the Export menu gets its mnemonic, its submenus and most of its items. Nothing
 * is visible until the finished bar is set on the frame at the end.
 */
package com.melrivel.designer.client;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.formula.visitors.ParserOutlinerStrategy;
import com.melrivel.guice.Guicer;
import com.melrivel.things.Thing3D;
import com.melrivel.things.tree.Thing3DOutlinerStrategy;
import com.melrivel.viewer.actions.RecentFilesDropDownAction;
import com.melrivel.viewer.actions.ViewNotesAction;
import com.melrivel.viewer.actions.ViewSomePartsOfEnclosurePostVariablesAction;
import com.melrivel.viewer.menuitems.DesignerMenuItem;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.DesignerCheckBoxMenuItem;
import com.melrivel.viewer3D.modular.Editor3DActionManager;
import com.melrivel.viewer3D.modular.editor.actions.ShowPartTreeAction;

import java.util.prefs.BackingStoreException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Singleton scope gives one instance per injector. The instance holds only the preference
 * provider, so calling buildMenuBar again builds a fresh bar and replaces the one on the frame.
 */
@Singleton
public class MainMenuBar {
    /**
     * Queried on every buildMenuBar call, so the role checks use the provider's answers at build
     * time, not at construction.
     */
    private final AdminPreferenceProvider adminPreferenceProvider;
    
    @Inject
    public MainMenuBar(AdminPreferenceProvider adminPreferenceProvider) {
        this.adminPreferenceProvider = adminPreferenceProvider;
    }
    
    /**
     * Reads actions from both designer.getActionManager() and the 3D editor's action manager, so
     * both must be non-null before this is called. BackingStoreException arises only from building
     * the recent-files submenu.
     */
    public void buildMenuBar(JDesigner designer) throws BackingStoreException {
        JMenuBar menuBar = new JMenuBar();
        
        // File
        JMenu fileMenu = new JMenu("File");
        // Mnemonics are looked up by key name in the editor key bindings, so a menu's shortcut
        // letter is changed there rather than here.
        fileMenu.setMnemonic(EditorKeyBindings.getMnemonic("FILE_MENU"));
        fileMenu.getAccessibleContext().setAccessibleDescription("File Options");
        menuBar.add(fileMenu);

        // Item order within a menu is the order of the add calls. This first item comes from the
        // 3D editor's action manager, while the rest of the File menu uses the designer's own
        // manager.
        fileMenu.add(new JMenuItem(designer.getEditor3D().getActionManager().getNewEnclosureAction().createSwingAction()));
        fileMenu.add(new JMenuItem(designer.getActionManager().getTransferAssemblyAction().createSwingAction()));
        fileMenu.add(new JMenuItem(designer.getActionManager().getCloseEnclosureAction().createSwingAction()));
        fileMenu.add(new JMenuItem(designer.getActionManager().getLoadEnclosureAction().createSwingAction()));
        // Revision-based loading and clearing transformation components appear only for program
        // admins, and they sit between Load and Reload.
        if(adminPreferenceProvider.isProgramAdmin()) {
            fileMenu.add(new JMenuItem(designer.getActionManager().getLoadEnclosureByRevAction().createSwingAction()));
            fileMenu.add(new JMenuItem(designer.getActionManager().getClearTransformationComponentsAction().createSwingAction()));
        }
        fileMenu.add(new JMenuItem(designer.getActionManager().getReloadEnclosureAction().createSwingAction()));
        fileMenu.add(new JMenuItem(designer.getActionManager().getSaveEnclosureAction().createSwingAction()));
        fileMenu.add(new JMenuItem(designer.getActionManager().getSaveAsEnclosureAction().createSwingAction()));
        // The helper appends an Open Recent submenu and returns the same menu object. The submenu
        // therefore sits after Save As and before Print To Scale.
        fileMenu = addRecentFilesDropDownToFileMenu(fileMenu, designer);
        fileMenu.add(new JMenuItem(designer.getActionManager().getPrintToScaleAction().createSwingAction()));
        fileMenu.add(new JMenuItem(designer.getActionManager().getDesignCheckAction().createSwingAction()));
        // The decrypt item is shown to program admins only and sits just above Exit, which stays
        // the last File item.
        if(adminPreferenceProvider.isProgramAdmin()) {
            fileMenu.add(new JMenuItem(designer.getActionManager().getDecryptCASAction().createSwingAction()));
        }
        fileMenu.add(new JMenuItem(designer.getActionManager().getExitAction().createSwingAction()));

        // EDIT        
        JMenu editMenu = new JMenu("Edit");
        editMenu.setMnemonic(EditorKeyBindings.getMnemonic("EDIT_MENU"));
        editMenu.getAccessibleContext().setAccessibleDescription("Edit Options");
        menuBar.add(editMenu);
        
        editMenu.add(new JMenuItem(designer.getEditor3D().getActionManager().getEditEnclosurePropertiesAction().createSwingAction()));
        // Items built through Guicer.make or wrapped in DesignerMenuItem receive the action object
        // itself. The other items instead receive the Swing action that createSwingAction
        // produces.
        editMenu.add(new DesignerMenuItem(Guicer.make(ShowPartTreeAction.class)));
        editMenu.add(new JMenuItem(designer.getActionManager().getPreferencesAction().createSwingAction()));
        editMenu.add(new JMenuItem(designer.getEditor3D().getActionManager().getPickThingModeAction().createSwingAction()));
        editMenu.add(new JMenuItem(designer.getEditor3D().getActionManager().getMirrorXAction().createSwingAction()));
        editMenu.add(new JMenuItem(designer.getEditor3D().getActionManager().getMirrorYAction().createSwingAction()));
        editMenu.add(new JMenuItem(designer.getEditor3D().getActionManager().getMirrorZAction().createSwingAction()));
        editMenu.add(new JMenuItem(designer.getEditor3D().getActionManager().getFeatureTableAction().createSwingAction()));

        // Flip Bends is the only gated Edit item, and it is gated by the mechanical-admin role
        // rather than program-admin.
        if(adminPreferenceProvider.isMechanicalAdmin()) {
            editMenu.add(new JMenuItem(designer.getActionManager().getFlipBendsAction().createSwingAction()));
        }

        // VIEW        
        JMenu viewMenu = new JMenu("View");
        viewMenu.setMnemonic(EditorKeyBindings.getMnemonic("VIEW_MENU"));
        viewMenu.getAccessibleContext().setAccessibleDescription("View Options");
        menuBar.add(viewMenu);
        
        // This local is used only for the three items that follow; the other View items still go
        // through the designer's own manager.
        Editor3DActionManager actionsManager = designer.getEditor3D().getActionManager();
        viewMenu.add(new JMenuItem(designer.getActionManager().getShowHideAction().createSwingAction()));
        viewMenu.add(new DesignerMenuItem(actionsManager.getResetViewPointAction()));
        // Unflatten and Flatten are added as check-box items, so each shows a selection state next
        // to its action.
        viewMenu.add(new DesignerCheckBoxMenuItem(actionsManager.getUnflattenAction()));
        viewMenu.add(new DesignerCheckBoxMenuItem(actionsManager.getFlattenAction()));
        viewMenu.add(new JMenuItem(Guicer.make(ViewNotesAction.class).createSwingAction()));
        viewMenu.add(new JMenuItem(designer.getActionManager().getCalcWeightAction().createSwingAction()));
        viewMenu.add(new JMenuItem(designer.getActionManager().getCalcCuttingDistanceAction().createSwingAction()));

        // The wireframe item starts unchecked at build time; its check state is not read from the
        // renderer here.
        JCheckBoxMenuItem wireframeMIT = new JCheckBoxMenuItem(designer.getActionManager().getViewWireframeAction().createSwingAction());
        wireframeMIT.setSelected(false);
        viewMenu.add(wireframeMIT);
        
        // The projection-mode check box and 2D-view generation are shown to mechanical admins
        // only, and the projection item also starts unchecked.
        if(adminPreferenceProvider.isMechanicalAdmin()) {
            JCheckBoxMenuItem orthographicModeMIT = new JCheckBoxMenuItem(designer.getActionManager().getProjectionModeAction().createSwingAction());
            orthographicModeMIT.setSelected(false);
            viewMenu.add(orthographicModeMIT);
            
            JMenuItem views2DMIT = new JMenuItem(designer.getActionManager().getGenerate2DViewsAction().createSwingAction());
            views2DMIT.setSelected(false);
            viewMenu.add(views2DMIT);        
        }
        
        if(adminPreferenceProvider.isProgramAdmin()) {
            JMenuItem showStructureMIT = new JMenuItem("Show Structure");
            // Nothing happens when the renderer has no current thing. Otherwise the outline text
            // is shown in an information dialog owned by the parent window. The cast expects the
            // rendered thing to be a Thing3D.
            showStructureMIT.addActionListener(e -> designer.getRenderer().getThingToRender().ifPresent(thingToRender ->
                JOptionPane.showMessageDialog(designer.getParentAwtWindow(),
                        Thing3DOutlinerStrategy.getOutlineForThing3D((Thing3D) thingToRender),"Outline",JOptionPane.INFORMATION_MESSAGE)));
            viewMenu.add(showStructureMIT);
            
            JMenuItem showParserMIT = new JMenuItem("Sout Parser Structure");
            // Follows the same pattern as the structure item but outlines the rendered thing's
            // parser instead of the thing itself.
            showParserMIT.addActionListener(e -> designer.getRenderer().getThingToRender().ifPresent(thingToRender ->
                JOptionPane.showMessageDialog(designer.getParentAwtWindow(),
                        ParserOutlinerStrategy.getOutlineForParser(thingToRender.getParser()),"Parser Outline",JOptionPane.INFORMATION_MESSAGE)));
            viewMenu.add(showParserMIT);            
        }
        
        // SEND TO PRODUCTION       

        JMenu exportMenu = new JMenu("Export Menu");
        
        // Without the mechanical-admin role, the Export menu gets no mnemonic or accessible
        // description. It then holds only the three CAD exports added after this block.
        if(adminPreferenceProvider.isMechanicalAdmin()) {
            JMenu supSVGExportMenu = new JMenu("Export Graphics To SVG");
        
            JMenu supDXFExportMenu = new JMenu("Export DXF");

            exportMenu.setMnemonic(EditorKeyBindings.getMnemonic("EXPORT_MENU"));
            exportMenu.getAccessibleContext().setAccessibleDescription("Export for Production");
            menuBar.add(exportMenu);

            // The DXF submenu is attached before the SVG submenu, so it appears first. Filling the
            // submenus after attaching them does not change that order.
            exportMenu.add(supDXFExportMenu);
            supDXFExportMenu.add(new JMenuItem(designer.getActionManager().getExportFaceCutoutsToDXFAction().createSwingAction()));
            supDXFExportMenu.add(new JMenuItem(designer.getActionManager().getExportFaceWithGraphicToDXFAction().createSwingAction()));
            supDXFExportMenu.add(new JMenuItem(designer.getActionManager().getExportFaceMaskingToDXFAction().createSwingAction()));
            supDXFExportMenu.add(new JMenuItem(designer.getActionManager().getExportFlatPatternsAction().createSwingAction()));
            supDXFExportMenu.add(new JMenuItem(designer.getActionManager().getExportDXF3rdAngle().createSwingAction()));
                
            exportMenu.add(supSVGExportMenu);
            supSVGExportMenu.add(new JMenuItem(designer.getActionManager().getExportFacesToSVGByTypeForAdobeAction().createSwingAction()));
            supSVGExportMenu.add(new JMenuItem(designer.getActionManager().getExportFacesToSVGByTypeForOtherSVGReadersAction().createSwingAction()));
            supSVGExportMenu.add(new JMenuItem(designer.getActionManager().getExportFacesToPresentationSVGsForAdobeAction().createSwingAction()));
            supSVGExportMenu.add(new JMenuItem(designer.getActionManager().getExportFacesToPresentationSVGsForGoogleChrome().createSwingAction()));
            supSVGExportMenu.add(new JMenuItem(designer.getActionManager().getExportSVGPresentationGoogleChrome().createSwingAction()));
            supSVGExportMenu.add(new JMenuItem(designer.getActionManager().getExportSVGPresentationAdobe().createSwingAction()));

            exportMenu.add(new JMenuItem(designer.getActionManager().getExportReportAction().createSwingAction()));
            exportMenu.add(new JMenuItem(designer.getActionManager().getExportSubAssembliesAction().createSwingAction()));
            exportMenu.add(new JMenuItem(designer.getActionManager().getPrintDimensionedViews().createSwingAction()));
            exportMenu.add(new JMenuItem(designer.getActionManager().getPrintGraphicPresentationViews().createSwingAction()));
            
            // The adjusted-assembly export needs both roles, since this check is nested inside the
            // mechanical-admin block.
            if(adminPreferenceProvider.isProgramAdmin()) {
                exportMenu.add(new JMenuItem(designer.getActionManager().getExportAdjustedAssemblyToPDAAction().createSwingAction()));
            }
            // JMenu.add(Action) builds the menu item itself, so these lines skip the explicit
            // JMenuItem wrapper used elsewhere.
            exportMenu.add(designer.getActionManager().getExportNotesToText().createSwingAction());
            exportMenu.add(designer.getActionManager().getExportToStl().createSwingAction());
            exportMenu.add(designer.getActionManager().getExportToObj().createSwingAction());

        }
        
        // This line runs for every user, so the Export menu is always on the bar. The IGES, STEP
        // and flat STEP items come last, after any admin-only items.
        menuBar.add(exportMenu);
        exportMenu.add(designer.getActionManager().getExportToIges().createSwingAction());
        exportMenu.add(designer.getActionManager().getExportToStep().createSwingAction());
        exportMenu.add(designer.getActionManager().getExportToStepFlat().createSwingAction());
                
        // INSTANT QUOTES AND PURCHASING

        JMenu quoteMenu = new JMenu("Instant Quotes and Purchasing");
        quoteMenu.setMnemonic(EditorKeyBindings.getMnemonic("INSTANT_QUOTE_MENU"));
        quoteMenu.getAccessibleContext().setAccessibleDescription("Get Quotes or Purchase");
        menuBar.add(quoteMenu);
        
        // Whole-enclosure quote, order and requisition come first, followed by the some-parts
        // versions in the same order.
        quoteMenu.add(new JMenuItem(designer.getActionManager().getInstantQuoteAction().createSwingAction()));
        quoteMenu.add(new JMenuItem(designer.getActionManager().getOrderEnclosureAction().createSwingAction()));
        quoteMenu.add(new JMenuItem(designer.getActionManager().getRequisitionEnclosureAction().createSwingAction()));
        quoteMenu.add(new JMenuItem(designer.getActionManager().getInstantQuoteSomePartsAction().createSwingAction()));
        quoteMenu.add(new JMenuItem(designer.getActionManager().getOrderSomePartsOfEnclosureAction().createSwingAction()));
        quoteMenu.add(new JMenuItem(designer.getActionManager().getRequisitionSomePartsOfEnclosureAction().createSwingAction()));
        
        if(adminPreferenceProvider.isProgramAdmin()) {
            quoteMenu.add(new JMenuItem(designer.getActionManager().getViewEnclosurePostVariablesAction().createSwingAction()));
            // Unlike the other items, this action is constructed directly with the renderer
            // instead of being taken from an action manager.
            quoteMenu.add(new JMenuItem(new ViewSomePartsOfEnclosurePostVariablesAction(designer.getRenderer()).createSwingAction()));
        }
        // LIBRARY MANAGER
        
        JMenu libraryMenu = new JMenu("Library Manager");
        libraryMenu.setMnemonic(EditorKeyBindings.getMnemonic("LIBRARY_MANAGER_MENU"));
        libraryMenu.getAccessibleContext().setAccessibleDescription("Manage Library");
        menuBar.add(libraryMenu);
        
        libraryMenu.add(new JMenuItem(designer.getActionManager().getOpenLibraryManagerAction().createSwingAction()));
        libraryMenu.add(new JMenuItem(designer.getActionManager().getCreateSubAssemblyAction().createSwingAction()));
        libraryMenu.add(new JMenuItem(designer.getActionManager().getReloadLibraryAction().createSwingAction()));

        // Template reload and library update are shown to mechanical admins only; the three items
        // above are shown to everyone.
        if(adminPreferenceProvider.isMechanicalAdmin()) {
            libraryMenu.add(new JMenuItem(designer.getActionManager().getReloadCurrentTemplateAction().createSwingAction()));
            libraryMenu.add(new JMenuItem(designer.getActionManager().getUpdateLibraryAction().createSwingAction()));
        }
        
        // HELP 
        
        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(EditorKeyBindings.getMnemonic("HELP_MENU"));
        helpMenu.getAccessibleContext().setAccessibleDescription("Help With Melrivel Designer");
        menuBar.add(helpMenu);
        
        helpMenu.add(new JMenuItem(designer.getActionManager().getViewOnlineWikeAction().createSwingAction()));
        helpMenu.add(new JMenuItem(designer.getActionManager().getWhatIsNewAction().createSwingAction()));
        helpMenu.add(new JMenuItem(designer.getActionManager().getGoToForumsAction().createSwingAction()));
        helpMenu.add(new JMenuItem(designer.getActionManager().getAskForHelpAction().createSwingAction()));
        helpMenu.add(new JMenuItem(designer.getActionManager().getShowGettingStartedAction().createSwingAction()));
        helpMenu.add(new JMenuItem(designer.getActionManager().getShowAboutAction().createSwingAction()));
        
        // The bar is installed last, so an exception partway through the build leaves the frame's
        // previous menu bar in place.
        designer.getMainFrame().setJMenuBar(menuBar);  
    }
    
    /**
     * Returns the menu it was given, after appending the Open Recent submenu. A
     * BackingStoreException from the action's constructor propagates up to buildMenuBar. The
     * action instance is not kept here; only the submenu it fills is used.
     */
    private JMenu addRecentFilesDropDownToFileMenu(JMenu fileMenu, JDesigner jDesigner) throws BackingStoreException {
        // Construct the recent files drop-down; the action fills the given menu
        JMenu recentFilesDropDownMenu = new JMenu("Open Recent ");
        new RecentFilesDropDownAction(jDesigner, recentFilesDropDownMenu);
        
        fileMenu.add(recentFilesDropDownMenu);
        return fileMenu;
    }
}
