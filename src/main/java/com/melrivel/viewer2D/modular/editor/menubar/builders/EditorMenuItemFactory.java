/*
 * Builds the editor's menu items, one static method per item, each wrapping an EditorAction that
 * acts on the editor reached through the given EditorMenuBar. Actions come from one of two places:
 * a new action constructed around emb.getEditor(), or an existing one fetched from the editor's
 * action manager. Most methods then set the item's text. The check-box methods also set an initial
 * selection and hand the item back to the menu bar through a setter, so the menu bar holds a
 * reference to it once the call returns. The factory keeps no state of its own, and every call
 * constructs a new item object.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer.actions.EditorDeleteAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorCreateCSKCalloutAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorCreatePEMCalloutAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorCreateTappedHoleCalloutAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorEditPropertiesAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorExportGraphicsTemplateAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorExportPNGAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorExportSVGAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorGraphicsConverterAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorImportFontAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorImportGraphicsTemplateAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorPreferencesAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorPrintToScaleAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorRemoveCSKCalloutAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorRemovePEMCalloutAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorRemoveTappedHoleCalloutAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorResetModeAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorRotateView180Action;
import com.melrivel.viewer2D.modular.editor.actions.EditorShiftChildrenAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowAbsoluteAreasAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowAbsoluteSegmentsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowBuildSheetsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowConstructionsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowCutoutsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowExclusionsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowGraphicsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowMaskingAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowPartTreeAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowProjectedBodyAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowProjectedBodyHoleAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowRectBoundsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowRelativeSegmentsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowWIObjectsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorToggleShowingBottomAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorUnlockTemplateObjectsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorViewLayersAction;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.DesignerCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorGraphicsConverterMIT;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorUnlockTemplatesMIT;

/**
 * All methods are static and need a non-null EditorMenuBar, except the delete overload that takes
 * an Editor; a null emb fails with NullPointerException at the first emb.getEditor() call.
 * Manager-backed methods also dereference getEditor() and getActionManager(), so both must return
 * non-null by the time those methods run.
 */
public class EditorMenuItemFactory {
    
    /**
     * Constructs a fresh EditorExportPNGAction on every call, so separate menus built through this
     * factory do not share one export action object.
     */
    public static EditorMenuItem createExportPNGMIT(EditorMenuBar emb) {
        EditorAction a = new EditorExportPNGAction(emb.getEditor());
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Export Face To Bitmap for Presentation");
        return mit;
    }

    public static EditorMenuItem createExportSVGMIT(EditorMenuBar emb) {
        EditorAction a = new EditorExportSVGAction(emb.getEditor());
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Export Face To SVG for Presentation");
        return mit;
    }

    public static EditorMenuItem createPrintToScaleMIT(EditorMenuBar emb) {
        EditorAction a = new EditorPrintToScaleAction(emb.getEditor());
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Print To Scale");
        return mit;
    }

    /**
     * Accept-and-close is fetched from the editor's action manager rather than constructed here,
     * so the item runs whatever action object the manager returns; the same holds for every
     * getActionManager() call below.
     */
    public static EditorMenuItem createAcceptAndCloseMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getAcceptAndCloseAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Accept & Close");
        return mit;
    }

    public static EditorMenuItem createRejectAndCloseMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getRejectAndCloseAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Reject & Close");
        return mit;
    }

    /**
     * Callout items come in create/remove pairs for PEMs, countersinks and tapped holes; each
     * method builds its own action, so a create item and its remove item share no object.
     */
    public static EditorMenuItem createPEMCalloutMIT(EditorMenuBar emb) {
        EditorAction aPEM = new EditorCreatePEMCalloutAction(emb.getEditor());
        EditorMenuItem mitPEM = new EditorMenuItem(aPEM);
        mitPEM.setText("Callout PEMs");
        return mitPEM;
    }

    /**
     * Like the create methods, this builds and returns a new item; calling it removes nothing from
     * the menu.
     */
    public static EditorMenuItem removePEMCalloutMIT(EditorMenuBar emb) {
        EditorAction aPEM = new EditorRemovePEMCalloutAction(emb.getEditor());
        EditorMenuItem mitPEM = new EditorMenuItem(aPEM);
        mitPEM.setText("Remove PEM Callouts");
        return mitPEM;
    }

    public static EditorMenuItem createCSKCalloutMIT(EditorMenuBar emb) {
        EditorAction aCSK = new EditorCreateCSKCalloutAction(emb.getEditor());
        EditorMenuItem mitCSK = new EditorMenuItem(aCSK);
        mitCSK.setText("Callout Countersinks");
        return mitCSK;
    }

    public static EditorMenuItem removeCSKCalloutMIT(EditorMenuBar emb) {
        EditorAction aCSK = new EditorRemoveCSKCalloutAction(emb.getEditor());
        EditorMenuItem mitCSK = new EditorMenuItem(aCSK);
        mitCSK.setText("Remove Countersink Callouts");
        return mitCSK;
    }

    public static EditorMenuItem createTappedHoleCalloutMIT(EditorMenuBar emb) {
        EditorAction a = new EditorCreateTappedHoleCalloutAction(emb.getEditor());
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Callout Tapped Holes");
        return mit;
    }

    public static EditorMenuItem removeTappedHoleCalloutMIT(EditorMenuBar emb) {
        EditorAction a = new EditorRemoveTappedHoleCalloutAction(emb.getEditor());
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Remove Tapped Hole Callouts");
        return mit;
    }

    /**
     * No setText call here, so the item's label is whatever EditorMenuItem shows for
     * EditorDeleteAction on its own; the same applies to every item below that skips setText.
     */
    public static EditorMenuItem createDeleteMIT(EditorMenuBar emb) {
        EditorAction a = new EditorDeleteAction(emb.getEditor());
        EditorMenuItem mit = new EditorMenuItem(a);
        return mit;
    }


    /**
     * Overload that takes an Editor directly, for callers that have an editor but no
     * EditorMenuBar; otherwise it builds the same kind of item as the overload above.
     */
    public static EditorMenuItem createDeleteMIT(Editor e) {
        EditorAction a = new EditorDeleteAction(e);
        EditorMenuItem mit = new EditorMenuItem(a);
        return mit;
    }

    /**
     * Cut, copy and paste each fetch their action from the manager at build time, so the item
     * keeps the action object the manager returned then, not one the manager might hold later.
     */
    public static EditorMenuItem createCutMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getCutAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Cut");
        return mit;
    }

    public static EditorMenuItem createCopyMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getCopyAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Copy");
        return mit;
    }
    
    public static EditorMenuItem createPasteMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getPasteAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Paste");
        return mit;
    }    
    
    /**
     * Edit-properties and part-tree items set neither text nor tooltip, leaving both label and
     * behaviour to their actions.
     */
    public static EditorMenuItem createEditPropertiesMIT(EditorMenuBar emb) {
        EditorAction a = new EditorEditPropertiesAction(emb.getEditor());
        EditorMenuItem mit = new EditorMenuItem(a);
        return mit;
    }

    public static EditorMenuItem createViewPartTreeMIT(EditorMenuBar emb) {
        EditorAction a = new EditorShowPartTreeAction(emb.getEditor());
        EditorMenuItem mit = new EditorMenuItem(a);
        return mit;
    }

    /**
     * Only a tooltip is set; the label is left to the item's handling of the action.
     */
    public static EditorMenuItem createShiftChildrenMIT(EditorMenuBar emb) {
        EditorAction a = new EditorShiftChildrenAction(emb.getEditor());
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setToolTipText("Shifts the origin of all user objects in this thing");
        return mit;
    }
    
    /**
     * The unlock item is a dedicated EditorUnlockTemplatesMIT registered as a listener on its own
     * action, so the action can notify the item when the unlock-templates state changes. The
     * listener can only be added once the item exists, and without that call the item would get no
     * such notifications. The declared return type widens it to EditorMenuItem, so callers that
     * need the subtype must cast.
     */
    public static EditorMenuItem createUnlockTemplatesMIT(EditorMenuBar emb) {
        EditorUnlockTemplateObjectsAction act = new EditorUnlockTemplateObjectsAction(emb.getEditor());
        EditorUnlockTemplatesMIT utmit = new EditorUnlockTemplatesMIT(act);
        act.addUnlockTemplatesChangedListener(utmit);
        return utmit;
    }

    public static EditorMenuItem createUndoMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getUndoAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Undo");
        return mit;
    }

    public static EditorMenuItem createRedoMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getRedoAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Redo");
        return mit;
    }

    public static EditorMenuItem createResetModeMIT(EditorMenuBar emb) {
        EditorAction a = new EditorResetModeAction(emb.getEditor());
        EditorMenuItem mit = new EditorMenuItem(a);
        return mit;
    }
    
    /**
     * Besides the visible label, this item sets an accessible description for assistive
     * technologies; it is the only item in this factory that does so.
     */
    public static EditorMenuItem createPreferencesMIT(EditorMenuBar emb) {
        EditorAction a = new EditorPreferencesAction(emb.getEditor());
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Preferences");
        mit.getAccessibleContext().setAccessibleDescription("Edit Preferences");
        return mit;
    }
    
    public static EditorMenuItem createOpenLibraryMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getOpenLibraryAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        return mit;
    }

    public static EditorMenuItem createUpdateLibraryMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getUpdateLibraryAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        return mit;
    }

    /**
     * The cutout library, its update and the fastener items take their labels from the manager's
     * actions.
     */
    public static EditorMenuItem createCutoutLibraryMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getCutoutLibraryAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        return mit;
    }

    public static EditorMenuItem createUpdateCutoutLibraryMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getUpdateCutoutLibraryAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        return mit;
    }

    public static EditorMenuItem createPlaceFastenerMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getPlaceFastenerAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        return mit;
    }

    /**
     * The D-port, circular-gauge and place-from-file items follow the fastener pattern: a manager
     * action with no text set here.
     */
    public static EditorMenuItem createPlaceDPortMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getPlaceDPortAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        return mit;
    }
    
    public static EditorMenuItem createPlaceCircularGaugeMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getPlaceCircularGaugeAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        return mit;
    }
    
    public static EditorMenuItem createPlaceItemFromFileMIT(EditorMenuBar emb){
        EditorAction a = emb.getEditor().getActionManager().getPlaceItemFromFileAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        return mit;
    }

    /**
     * Grid toggle and grid snap are check-box items over manager actions. The toggle gets no
     * setSelected call, so its initial check state is whatever DesignerCheckBoxMenuItem starts
     * with, while snap is explicitly set unchecked.
     */
    public static DesignerCheckBoxMenuItem createGridToggleMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getGridToggleAction();
        DesignerCheckBoxMenuItem mit = new DesignerCheckBoxMenuItem(a);
        mit.setText("Toggle Grid");
        return mit;
    }

    public static EditorMenuItem createGridSizeMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getGridSizeAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Grid Size ...");
        return mit;
    }

    public static DesignerCheckBoxMenuItem createGridSnapMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getGridSnapAction();
        DesignerCheckBoxMenuItem mit = new DesignerCheckBoxMenuItem(a);
        mit.setText("Grid Snap");
        mit.setSelected(false);
        return mit;
    }

    /**
     * Each Show check-box item follows the same three steps: wrap a newly built show action, set
     * the initial check state, then pass the item to the matching EditorMenuBar setter so the menu
     * bar holds a reference to it. The setter runs on every call, so each new item built this way
     * is handed to the menu bar.
     */
    public static DesignerCheckBoxMenuItem createShowCutoutsMIT(EditorMenuBar emb) {
        EditorAction a = new EditorShowCutoutsAction(emb.getEditor());
        DesignerCheckBoxMenuItem mit = new DesignerCheckBoxMenuItem(a);
        mit.setText("Show Cutouts");
        // Cutouts, graphics, exclusions, projected bodies, projected body holes, constructions,
        // build sheets and maskings start checked; the absolute-area, rect-bounds, segment and
        // WI-object items further down start unchecked.
        mit.setSelected(true);
        emb.setShowCutoutsMIT(mit);
        return mit;
    }

    public static DesignerCheckBoxMenuItem createShowGraphicsMIT(EditorMenuBar emb) {
        EditorAction a = new EditorShowGraphicsAction(emb.getEditor());
        DesignerCheckBoxMenuItem mit = new DesignerCheckBoxMenuItem(a);
        mit.setText("Show Graphics");
        mit.setSelected(true);
        emb.setShowGraphicsMIT(mit);
        return mit;
    }

    public static DesignerCheckBoxMenuItem createShowExclusionsMIT(EditorMenuBar emb) {
        // The action is created inline in the constructor call, with the same result as the
        // two-step form used for cutouts and graphics.
        DesignerCheckBoxMenuItem exMIT = new DesignerCheckBoxMenuItem(new EditorShowExclusionsAction(emb.getEditor()));
        exMIT.setText("Show Exclusions");
        exMIT.setSelected(true);
        emb.setShowExclusionsMIT(exMIT);
        return exMIT;
    }

    public static DesignerCheckBoxMenuItem createShowProjectedBodyMIT(EditorMenuBar emb) {
        DesignerCheckBoxMenuItem pbMIT = new DesignerCheckBoxMenuItem(new EditorShowProjectedBodyAction(emb.getEditor()));
        pbMIT.setText("Show Projected Body");
        pbMIT.setSelected(true);
        emb.setShowProjectedBodiesMIT(pbMIT);
        return pbMIT;
    }
    
    public static DesignerCheckBoxMenuItem createShowProjectedBodyHoleMIT(EditorMenuBar emb) {
        DesignerCheckBoxMenuItem pbhMIT = new DesignerCheckBoxMenuItem(new EditorShowProjectedBodyHoleAction(emb.getEditor()));
        pbhMIT.setText("Show Projected Body Hole");
        pbhMIT.setSelected(true);
        emb.setShowProjectedBodyHolesMIT(pbhMIT);
        return pbhMIT;
    }
    
    public static DesignerCheckBoxMenuItem createShowConstructionsMIT(EditorMenuBar emb) {
        DesignerCheckBoxMenuItem construcMIT = new DesignerCheckBoxMenuItem(new EditorShowConstructionsAction(emb.getEditor()));
        construcMIT.setText("Show Constructions");
        construcMIT.setSelected(true);
        emb.setShowConstructionsMIT(construcMIT);
        return construcMIT;
    }
    
    public static DesignerCheckBoxMenuItem createShowBuildSheetsMIT(EditorMenuBar emb) {
        DesignerCheckBoxMenuItem buildSheetMIT = new DesignerCheckBoxMenuItem(new EditorShowBuildSheetsAction(emb.getEditor()));
        buildSheetMIT.setText("Show BuildSheets");
        buildSheetMIT.setSelected(true);
        emb.setShowBuildSheetsMIT(buildSheetMIT);
        return buildSheetMIT;
    }
    
    public static DesignerCheckBoxMenuItem createShowMaskingsMIT(EditorMenuBar emb) {
        DesignerCheckBoxMenuItem maskingMIT = new DesignerCheckBoxMenuItem(new EditorShowMaskingAction(emb.getEditor()));
        maskingMIT.setText("Show Maskings");
        maskingMIT.setSelected(true);
        emb.setShowMaskingsMIT(maskingMIT);
        return maskingMIT;
    }        

    /**
     * First of the items that start unchecked. Whether the editor's display matches that initial
     * check state depends on the action, not on this call.
     */
    public static DesignerCheckBoxMenuItem createShowAbsoluteAreasMIT(EditorMenuBar emb) {
        DesignerCheckBoxMenuItem includeMIT = new DesignerCheckBoxMenuItem(new EditorShowAbsoluteAreasAction(emb.getEditor()));
        includeMIT.setText("Show Absolute Areas");
        includeMIT.setSelected(false);
        emb.setShowAbsoluteAreasMIT(includeMIT);
        return includeMIT;
    }
    public static DesignerCheckBoxMenuItem createShowRectBoundsMIT(EditorMenuBar emb) {
        DesignerCheckBoxMenuItem rectBoundsMIT = new DesignerCheckBoxMenuItem(new EditorShowRectBoundsAction(emb.getEditor()));
        rectBoundsMIT.setText("Show Rect Bounds");
        rectBoundsMIT.setSelected(false);
        emb.setShowRectBoundsMIT(rectBoundsMIT);
        return rectBoundsMIT;
    }
    
    /**
     * Absolute and relative segment items are built the same way, and each registers through its
     * own setter so the menu bar can reach them separately.
     */
    public static DesignerCheckBoxMenuItem createShowAbsoluteSegmentsMIT(EditorMenuBar emb) {
        DesignerCheckBoxMenuItem includeMIT = new DesignerCheckBoxMenuItem(new EditorShowAbsoluteSegmentsAction(emb.getEditor()));
        includeMIT.setText("Show Absolute Segments");
        includeMIT.setSelected(false);
        emb.setShowAbsoluteSegmentsMIT(includeMIT);
        return includeMIT;
    }
    
    public static DesignerCheckBoxMenuItem createShowRelativeSegmentsMIT(EditorMenuBar emb) {
        DesignerCheckBoxMenuItem includeMIT = new DesignerCheckBoxMenuItem(new EditorShowRelativeSegmentsAction(emb.getEditor()));
        includeMIT.setText("Show Relative Segments");
        includeMIT.setSelected(false);
        emb.setShowRelativeSegmentsMIT(includeMIT);
        return includeMIT;
    }
    
    /**
     * The item is handed to setShowAllVisibilitiesMIT, so that is the menu-bar reference that ends
     * up holding it.
     */
    public static DesignerCheckBoxMenuItem createShowWIObjectsMIT(EditorMenuBar emb) {
        DesignerCheckBoxMenuItem includeMIT = new DesignerCheckBoxMenuItem(new EditorShowWIObjectsAction(emb.getEditor()));
        includeMIT.setText("Show WI Objects");
        includeMIT.setSelected(false);
        emb.setShowAllVisibilitiesMIT(includeMIT);
        return includeMIT;
    }

    public static DesignerCheckBoxMenuItem createZoomInMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getZoomInAction();
        DesignerCheckBoxMenuItem mit = new DesignerCheckBoxMenuItem(a);
        mit.setText("Zoom In");
        return mit;
    }

    public static DesignerCheckBoxMenuItem createZoomOutMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getZoomOutAction();
        DesignerCheckBoxMenuItem mit = new DesignerCheckBoxMenuItem(a);
        mit.setText("Zoom Out");
        return mit;
    }

    public static EditorMenuItem createResetViewMIT(EditorMenuBar emb) {
        EditorAction a = emb.getEditor().getActionManager().getResetViewAction();
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Reset View");
        return mit;
    }

    public static EditorMenuItem createRotateView180MIT(EditorMenuBar emb) {
        EditorAction a = new EditorRotateView180Action(emb.getEditor());
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Rotate View 180\u00B0");
        mit.setToolTipText("Inverts the X-axis view");
        return mit;
    }

    /**
     * The label "Toggle Side Showing" is set once here, so it reads the same whichever side is
     * currently shown.
     */
    public static EditorMenuItem createToggleThing2DToDrawSideMIT(EditorMenuBar emb) {
        EditorAction a = new EditorToggleShowingBottomAction(emb.getEditor());
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Toggle Side Showing");
        return mit;
    }

    /**
     * The label starts as "Hide Layer Tool", and the item is passed to setShowLayersMIT so the
     * menu bar keeps a reference to it; nothing in this method updates the text afterwards.
     */
    public static EditorMenuItem createShowHideLayerToolMIT(EditorMenuBar emb) {
        EditorAction a = new EditorViewLayersAction(emb.getEditor());
        EditorMenuItem mit = new EditorMenuItem(a);
        mit.setText("Hide Layer Tool");
        emb.setShowLayersMIT(mit);
        return mit;
    }

    /**
     * Exporting and importing graphics templates use separate actions built on each call; the
     * import-font item below follows the same pattern.
     */
    public static EditorMenuItem createExportGraphicsTemplateMIT(EditorMenuBar emb) {
        EditorAction a = new EditorExportGraphicsTemplateAction(emb.getEditor());
        EditorMenuItem exportGraphicsMIT = new EditorMenuItem(a);
        exportGraphicsMIT.setText("Export Graphics Template");
        return exportGraphicsMIT;
    }

    public static EditorMenuItem createImportGraphicsTemplateMIT(EditorMenuBar emb) {
        EditorAction a = new EditorImportGraphicsTemplateAction(emb.getEditor());
        EditorMenuItem importGraphicsMIT = new EditorMenuItem(a);
        importGraphicsMIT.setText("Import Graphics Template");
        return importGraphicsMIT;
    }
    
    public static EditorMenuItem createImportFontMIT(EditorMenuBar emb) {
        EditorAction a = new EditorImportFontAction(emb.getEditor());
        EditorMenuItem importFontMIT = new EditorMenuItem(a);
        importFontMIT.setText("Import Font");
        return importFontMIT;
    } 

    /**
     * Unlike the other manager methods, getGraphicsConverterAction returns the specific
     * EditorGraphicsConverterAction type, which the EditorGraphicsConverterMIT constructor takes.
     * This method also returns that subtype instead of EditorMenuItem, and it sets no text.
     */
    public static EditorGraphicsConverterMIT createGraphicsConverterMIT(EditorMenuBar emb) {
        EditorGraphicsConverterAction a = emb.getEditor().getActionManager().getGraphicsConverterAction();
        EditorGraphicsConverterMIT genGraphicsMIT = new EditorGraphicsConverterMIT(a);
        return genGraphicsMIT;
    }

}
