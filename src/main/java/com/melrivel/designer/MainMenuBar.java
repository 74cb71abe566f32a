/*
 * Builds the designer window's Swing menu bar from actions wrapped in menu items, and installs it
 * on the designer's main frame. The class is a Guice singleton that holds only the injected
 * admin-preference provider. buildMenuBar makes a new bar each time it is called, so every call
 * also makes new action objects. Menus are added left to right in code order: File, Edit, View,
 * Export, quotes, cutout library, Help. The program-admin and mechanical-admin flags are read
 * while the bar is built, so a flag that changes later only takes effect after the bar is rebuilt.
 */
package com.melrivel.designer;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.formula.visitors.ParserOutlinerStrategy;
import com.melrivel.guice.Guicer;
import com.melrivel.things.tree.Thing3DOutlinerStrategy;
import com.melrivel.viewer.actions.AskForHelpAction;
import com.melrivel.viewer.actions.CalcCuttingDistanceAction;
import com.melrivel.viewer.actions.CalcWeightAction;
import com.melrivel.viewer.actions.ClearTransformationComponentsAction;
import com.melrivel.viewer.actions.CloseEnclosureAction;
import com.melrivel.viewer.actions.CreateSubAssemblyAction;
import com.melrivel.viewer.actions.DecryptCASAction;
import com.melrivel.viewer.actions.DesignCheckAction;
import com.melrivel.viewer.actions.ExportAdjustedAssemblyToPDAAction;
import com.melrivel.viewer.actions.ExportDXF3rdAngle;
import com.melrivel.viewer.actions.ExportFaceCutoutsToDXFAction;
import com.melrivel.viewer.actions.ExportFaceMaskingToDXFAction;
import com.melrivel.viewer.actions.ExportFaceWithGraphicToDXFAction;
import com.melrivel.viewer.actions.ExportFacesToPresentationSVGsForAdobeAction;
import com.melrivel.viewer.actions.ExportFacesToPresentationSVGsForGoogleChrome;
import com.melrivel.viewer.actions.ExportFacesToSVGByTypeForAdobeAction;
import com.melrivel.viewer.actions.ExportFacesToSVGByTypeForOtherSVGReadersAction;
import com.melrivel.viewer.actions.ExportFlatPatternsAction;
import com.melrivel.viewer.actions.ExportReportAction;
import com.melrivel.viewer.actions.ExportSVGPresentationAdobe;
import com.melrivel.viewer.actions.ExportSVGPresentationGoogleChrome;
import com.melrivel.viewer.actions.ExportSubAssembliesAction;
import com.melrivel.viewer.actions.ExportToIges;
import com.melrivel.viewer.actions.ExportToObj;
import com.melrivel.viewer.actions.ExportToStepAction;
import com.melrivel.viewer.actions.ExportToStepFlatAction;
import com.melrivel.viewer.actions.ExportToStl;
import com.melrivel.viewer.actions.FlipBendsAction;
import com.melrivel.viewer.actions.Generate2DViewsAction;
import com.melrivel.viewer.actions.GoToForumsAction;
import com.melrivel.viewer.actions.InstantQuoteAction;
import com.melrivel.viewer.actions.InstantQuoteSomePartsAction;
import com.melrivel.viewer.actions.LoadEnclosureAction;
import com.melrivel.viewer.actions.LoadEnclosureByRevAction;
import com.melrivel.viewer.actions.NewEnclosureAction;
import com.melrivel.viewer.actions.OpenCutoutManagerAction;
import com.melrivel.viewer.actions.OrderEnclosureAction;
import com.melrivel.viewer.actions.OrderSomePartsOfEnclosureAction;
import com.melrivel.viewer.actions.PreferencesAction;
import com.melrivel.viewer.actions.PrintDimensionedViews;
import com.melrivel.viewer.actions.PrintGraphicPresentationViews;
import com.melrivel.viewer.actions.PrintToScaleAction;
import com.melrivel.viewer.actions.ProjectionModeAction;
import com.melrivel.viewer.actions.RegisterAction;
import com.melrivel.viewer.actions.ReloadCurrentTemplateAction;
import com.melrivel.viewer.actions.ReloadLibraryAction;
import com.melrivel.viewer.actions.ReloadEnclosureAction;
import com.melrivel.viewer.actions.RequisitionEnclosureAction;
import com.melrivel.viewer.actions.RequisitionSomePartsOfEnclosureAction;
import com.melrivel.viewer.actions.SaveAsEnclosureAction;
import com.melrivel.viewer.actions.SaveEnclosureAction;
import com.melrivel.viewer.actions.ShowAboutAction;
import com.melrivel.viewer.actions.ShowGettingStartedAction;
import com.melrivel.viewer.actions.ShowHideAction;
import com.melrivel.viewer.actions.TransferAssemblyAction;
import com.melrivel.viewer.actions.UpdateLibraryAction;
import com.melrivel.viewer.actions.ViewEnclosurePostVariablesAction;
import com.melrivel.viewer.actions.ViewNotesAction;
import com.melrivel.viewer.actions.ViewOnlineWikeAction;
import com.melrivel.viewer.actions.ViewSomePartsOfEnclosurePostVariablesAction;
import com.melrivel.viewer.actions.ViewWireframeAction;
import com.melrivel.viewer.actions.WhatIsNewAction;
import com.melrivel.viewer.menuitems.DesignerMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.DesignerCheckBoxMenuItem;
import com.melrivel.viewer3D.modular.Editor3DActionManager;
import com.melrivel.viewer3D.modular.editor.actions.ShowPartTreeAction;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

@Singleton
public class MainMenuBar {
  /**
   * Only source of the two role checks below: isProgramAdmin and isMechanicalAdmin are asked again
   * at every gated item while the bar is built.
   */
  private final AdminPreferenceProvider adminPreferenceProvider;
  
  
  /**
   * Guice supplies the provider; because the class is a singleton, every injection point shares
   * this one builder.
   */
  @Inject
  public MainMenuBar(final AdminPreferenceProvider adminPreferenceProvider) {
   this.adminPreferenceProvider = adminPreferenceProvider;
  }

  /**
   * sets the menu bar for the designer to a new object
   */
  public void buildMenuBar(final JDesigner designer) {
    // A fresh bar every call; nothing from an earlier build is reused, and the old bar stays until
    // the frame is given this one at the end.
    final JMenuBar menuBar = new JMenuBar();

    // Unlike the other menus, File gets no mnemonic, only an accessible description.
    final JMenu fileMenu = new JMenu("File");
    fileMenu.getAccessibleContext().setAccessibleDescription("File Options");
    menuBar.add(fileMenu);

    fileMenu.add(new JMenuItem(new NewEnclosureAction(designer)));
    fileMenu.add(new JMenuItem(new TransferAssemblyAction(designer)));
    fileMenu.add(new JMenuItem(new CloseEnclosureAction(designer)));
    fileMenu.add(new JMenuItem(new LoadEnclosureAction(designer)));
    // The admin-only load-by-revision and clear-transformation items go here so they sit between
    // Load and Reload for program admins; other users see Load followed directly by Reload.
    if (adminPreferenceProvider.isProgramAdmin()) {
      fileMenu.add(new JMenuItem(new LoadEnclosureByRevAction(designer)));
      fileMenu.add(new JMenuItem(new ClearTransformationComponentsAction(designer)));
    }
    fileMenu.add(new JMenuItem(new ReloadEnclosureAction(designer)));
    fileMenu.add(new JMenuItem(new SaveEnclosureAction(designer)));
    fileMenu.add(new JMenuItem(new SaveAsEnclosureAction(designer)));
    fileMenu.add(new JMenuItem(new PrintToScaleAction(designer)));
    fileMenu.add(new JMenuItem(new DesignCheckAction(designer)));
    // A second program-admin check, kept separate so the decrypt item lands after Design Check
    // rather than with the earlier admin items.
    if (adminPreferenceProvider.isProgramAdmin()) {
      fileMenu.add(new JMenuItem(new DecryptCASAction(designer)));
    }
    fileMenu.add(new JMenuItem(new RegisterAction(designer)));
    fileMenu.add(new JMenuItem(new ExitAction(designer)));

    /* *********      THE EDIT MENU        ********************** */
    JMenu editMenu = new JMenu("Edit");
    editMenu.setMnemonic(KeyEvent.VK_E);
    editMenu.getAccessibleContext().setAccessibleDescription("Edit Options");
    menuBar.add(editMenu);

    // Several Edit entries come from the 3D editor's action manager instead of being constructed
    // here; each getter is called through the full designer chain.
    editMenu.add(new JMenuItem(designer.getEditor3D().getActionManager().getEditEnclosurePropertiesAction()));
    // The part-tree action is built by Guicer.make from its class instead of with new, and is
    // wrapped in DesignerMenuItem rather than a plain JMenuItem.
    editMenu.add(new DesignerMenuItem(Guicer.make(ShowPartTreeAction.class)));
    editMenu.add(new JMenuItem(new PreferencesAction(designer.getDesignerViewManager())));
    editMenu.add(new JMenuItem(designer.getEditor3D().getActionManager().getPickThingModeAction()));
    editMenu.add(new JMenuItem(designer.getEditor3D().getActionManager().getMirrorXAction()));
    editMenu.add(new JMenuItem(designer.getEditor3D().getActionManager().getMirrorYAction()));
    editMenu.add(new JMenuItem(designer.getEditor3D().getActionManager().getMirrorZAction()));
    editMenu.add(new JMenuItem(designer.getEditor3D().getActionManager().getFeatureTableAction()));
    // Flip Bends is the only Edit item gated by the mechanical-admin flag.
    if (adminPreferenceProvider.isMechanicalAdmin()) {
      editMenu.add(new JMenuItem(new FlipBendsAction(designer)));
    }


    /* *********      THE VIEW MENU        ********************** */
    JMenu viewMenu = new JMenu("View");
    viewMenu.setMnemonic(KeyEvent.VK_V);
    viewMenu.getAccessibleContext().setAccessibleDescription("View Options");
    menuBar.add(viewMenu);

    // The action manager is held in a local here, so the View menu avoids the repeated getter
    // chain used for the Edit menu.
    final Editor3DActionManager actionsManager = designer.getEditor3D().getActionManager();

    viewMenu.add(new JMenuItem(new ShowHideAction(designer.getEditor3D())));
    viewMenu.add(new DesignerMenuItem(actionsManager.getResetViewPointAction()));
    // Unflatten and Flatten use DesignerCheckBoxMenuItem, so both appear as toggles rather than
    // plain commands.
    viewMenu.add(new DesignerCheckBoxMenuItem(actionsManager.getUnflattenAction()));
    viewMenu.add(new DesignerCheckBoxMenuItem(actionsManager.getFlattenAction()));
    viewMenu.add(new JMenuItem(Guicer.make(ViewNotesAction.class)));
    viewMenu.add(new JMenuItem(new CalcWeightAction(designer)));
    viewMenu.add(new JMenuItem(new CalcCuttingDistanceAction(designer)));
    // The wireframe toggle is explicitly unchecked when built, whatever the renderer is showing at
    // that moment.
    JCheckBoxMenuItem wireframeMIT = new JCheckBoxMenuItem(new ViewWireframeAction(designer));
    wireframeMIT.setSelected(false);
    viewMenu.add(wireframeMIT);

    // Mechanical admins also get the projection-mode toggle, which starts unchecked, and the
    // 2D-views generator.
    if (adminPreferenceProvider.isMechanicalAdmin()) {

      JCheckBoxMenuItem orthographicModeMIT = new JCheckBoxMenuItem(new ProjectionModeAction(designer));
      orthographicModeMIT.setSelected(false);
      viewMenu.add(orthographicModeMIT);

      JMenuItem views2DMIT = new JMenuItem(new Generate2DViewsAction(designer));
      views2DMIT.setSelected(false);
      viewMenu.add(views2DMIT);
      
    }
    
    // Program admins get two diagnostic items whose click handlers are inline lambdas and not
    // action classes.
    if (adminPreferenceProvider.isProgramAdmin()) {
      JMenuItem showStructureMIT = new JMenuItem("Show Structure");
      showStructureMIT.addActionListener(e -> {
        // getThingToRender yields an Optional, so when nothing is loaded the click does nothing
        // and no dialog opens.
        designer.getRenderer().getThingToRender().ifPresent(thingToRender -> {
              // Shows the text outline of the rendered object, built by Thing3DOutlinerStrategy,
              // in an information dialog owned by the designer window.
              JOptionPane.showMessageDialog(designer.getParentAwtWindow(),
                 Thing3DOutlinerStrategy.getOutlineForThing3D(thingToRender),
                  "Outline", JOptionPane.INFORMATION_MESSAGE);
        });
      });
      viewMenu.add(showStructureMIT);
      
      JMenuItem showParserMIT = new JMenuItem("Sout Parser Structure");
      showParserMIT.addActionListener(e -> {
        designer.getRenderer().getThingToRender().ifPresent(thingToRender -> {
          // Same pattern as above, but outlines the rendered object's parser through
          // ParserOutlinerStrategy.
          JOptionPane.showMessageDialog(designer.getParentAwtWindow(),
             ParserOutlinerStrategy.getOutlineForParser(thingToRender.getParser()),
              "Parser Outline", JOptionPane.INFORMATION_MESSAGE);
        });
        
      });
      viewMenu.add(showParserMIT);
    }

    // ************* EXPORTING MENU's BELOW THIS POINT
    JMenu exportMenu = new JMenu("Export Menu");

    // Mechanical admins get the DXF and SVG submenus, reports, sub-assembly and print items, and
    // the mnemonic and accessible description are set only in this branch.
    if(adminPreferenceProvider.isMechanicalAdmin()) {
      JMenu supSVGExportMenu = new JMenu("Export Graphics To SVG");
      JMenu supDXFExportMenu = new JMenu("Export DXF");
  
      exportMenu.setMnemonic(KeyEvent.VK_X);
      exportMenu.getAccessibleContext().setAccessibleDescription("Export for Production");
      menuBar.add(exportMenu);
      // The DXF submenu is added before the SVG one, so it appears first in the Export menu.
      exportMenu.add(supDXFExportMenu);
  
      supDXFExportMenu.add(new JMenuItem(new ExportFaceCutoutsToDXFAction(designer)));
      supDXFExportMenu.add(new JMenuItem(new ExportFaceWithGraphicToDXFAction(designer)));
      supDXFExportMenu.add(new JMenuItem(new ExportFaceMaskingToDXFAction(designer)));
      supDXFExportMenu.add(new JMenuItem(new ExportFlatPatternsAction(designer)));
      supDXFExportMenu.add(new JMenuItem(new ExportDXF3rdAngle(designer)));
      exportMenu.add(supSVGExportMenu);
      supSVGExportMenu.add(new JMenuItem(new ExportFacesToSVGByTypeForAdobeAction(designer)));
      supSVGExportMenu.add(new JMenuItem(new ExportFacesToSVGByTypeForOtherSVGReadersAction(designer)));
      supSVGExportMenu.add(new JMenuItem(new ExportFacesToPresentationSVGsForAdobeAction(designer)));
      supSVGExportMenu.add(new JMenuItem(new ExportFacesToPresentationSVGsForGoogleChrome(designer)));
      supSVGExportMenu.add(new JMenuItem(new ExportSVGPresentationGoogleChrome(designer)));
      supSVGExportMenu.add(new JMenuItem(new ExportSVGPresentationAdobe(designer)));
      exportMenu.add(new JMenuItem(new ExportReportAction(designer)));
      exportMenu.add(new JMenuItem(new ExportSubAssembliesAction(designer)));
      exportMenu.add(new JMenuItem(new PrintDimensionedViews(designer)));
      exportMenu.add(new JMenuItem(new PrintGraphicPresentationViews(designer)));
      // This check is nested inside the mechanical-admin branch, so the adjusted-assembly export
      // needs both flags.
      if(adminPreferenceProvider.isProgramAdmin()) {
          exportMenu.add(new JMenuItem(new ExportAdjustedAssemblyToPDAAction(designer)));
      }
      // These exports are passed straight to add with no JMenuItem wrapper; JMenu.add takes either
      // an Action or a menu item.
      exportMenu.add(new ExportToStl(designer));
      exportMenu.add(new ExportToObj(designer));
    }
    // For users without the mechanical-admin flag, this is the only place the Export menu joins
    // the bar, and it then holds only the three entries below.
    menuBar.add(exportMenu);
    
    // These three exports are offered to every user and come after any admin-only entries.
    exportMenu.add(new ExportToIges(designer));
    exportMenu.add(new ExportToStepAction(designer));
    exportMenu.add(new ExportToStepFlatAction(designer));

    /* *********      THE QUOTE MENU        ********************** */
    JMenu quoteMenu = new JMenu("Instant Quotes and Purchasing");
    // The quote menu is always present; the first six entries work on the whole enclosure and then
    // on selected parts.
    quoteMenu.setMnemonic(KeyEvent.VK_Q);
    quoteMenu.getAccessibleContext().setAccessibleDescription("Get Quotes or Purchase");
    menuBar.add(quoteMenu);

    quoteMenu.add(new JMenuItem(new InstantQuoteAction(designer)));
    quoteMenu.add(new JMenuItem(new OrderEnclosureAction(designer)));
    quoteMenu.add(new JMenuItem(new RequisitionEnclosureAction(designer)));
    quoteMenu.add(new JMenuItem(new InstantQuoteSomePartsAction(designer)));
    quoteMenu.add(new JMenuItem(new OrderSomePartsOfEnclosureAction(designer)));
    quoteMenu.add(new JMenuItem(new RequisitionSomePartsOfEnclosureAction(designer)));

      // Program admins can also inspect post variables; the selected-parts variant is built from
      // the renderer rather than from the designer.
      if(adminPreferenceProvider.isProgramAdmin()) {
        quoteMenu.add(new JMenuItem(new ViewEnclosurePostVariablesAction(designer)));
        quoteMenu.add(new JMenuItem(new ViewSomePartsOfEnclosurePostVariablesAction(designer.getRenderer())));
      }
   
    /* *********      CUTOUT LIBRARY MANAGER MENU        ********************** */
    JMenu libraryMenu = new JMenu("Cutout Library Manager");
    libraryMenu.setMnemonic(KeyEvent.VK_C);
    libraryMenu.getAccessibleContext().setAccessibleDescription("Manage Cutout Library");
    menuBar.add(libraryMenu);

    libraryMenu.add(new JMenuItem(new OpenCutoutManagerAction(designer)));
    libraryMenu.add(new JMenuItem(new CreateSubAssemblyAction(designer)));
    // Reload the library cutouts
    libraryMenu.add(new JMenuItem(new ReloadLibraryAction(designer)));
    // Reload Template and Update Library are for mechanical admins only, and the update action is
    // given just the parent window.
    if(adminPreferenceProvider.isMechanicalAdmin()) {
      libraryMenu.add(new JMenuItem(new ReloadCurrentTemplateAction(designer)));
      libraryMenu.add(new JMenuItem(new UpdateLibraryAction(designer.getParentAwtWindow())));
    }
    
    /* *********      HELP MENU        ********************** */
    JMenu helpMenu = new JMenu("Help");
    helpMenu.setMnemonic(KeyEvent.VK_H);
    helpMenu.getAccessibleContext().setAccessibleDescription("Help With Melrivel Designer");
    menuBar.add(helpMenu);
    // The Help actions differ in what they receive: some take nothing, some take the parent window
    // for their dialogs, and one takes the designer.
    helpMenu.add(new JMenuItem(new ViewOnlineWikeAction()));
    helpMenu.add(new JMenuItem(new WhatIsNewAction(designer.getParentAwtWindow())));
    helpMenu.add(new JMenuItem(new GoToForumsAction()));
    helpMenu.add(new JMenuItem(new AskForHelpAction(designer)));
    helpMenu.add(new JMenuItem(new ShowGettingStartedAction()));
    helpMenu.add(new JMenuItem(new ShowAboutAction(designer.getParentAwtWindow())));

    // Installed last, so the frame only ever gets a fully populated bar; any bar it had before is
    // replaced.
    designer.getMainFrame().setJMenuBar(menuBar);
  }

}
