/*
 * Creates the designer's actions once from the application object and hands them out: named
 * getters return the stored instances, getActions returns them together in one fixed list, and
 * setEnabled switches them with one flag. Every action is built eagerly in the constructor and
 * kept in a final field, so all callers share the same object and a change made through one
 * reference is seen through every other. Adding an action takes five coordinated edits: field,
 * construction, getter, list entry and setEnabled call. Skipping the list entry or the setEnabled
 * call raises no error; the action is simply left out of bulk handling.
 */
package com.melrivel.designer.client;

import com.melrivel.viewer.IActionManager;
import com.melrivel.viewer.actions.AskForHelpAction;
import com.melrivel.viewer.actions.CalcCuttingDistanceAction;
import com.melrivel.viewer.actions.CalcWeightAction;
import com.melrivel.viewer.actions.ClearTransformationComponentsAction;
import com.melrivel.viewer.actions.CloseEnclosureAction;
import com.melrivel.viewer.actions.CreateSubAssemblyAction;
import com.melrivel.viewer.actions.DecryptCASAction;
import com.melrivel.viewer.actions.DesignCheckAction;
import com.melrivel.viewer.actions.EditFaceAction;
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
import com.melrivel.viewer.actions.ExportNotesToText;
import com.melrivel.viewer.actions.ExportReportAction;
import com.melrivel.viewer.actions.ExportSVGPresentationAdobe;
import com.melrivel.viewer.actions.ExportSVGPresentationGoogleChrome;
import com.melrivel.viewer.actions.ExportSubAssembliesAction;
import com.melrivel.viewer.actions.ExportToIges;
import com.melrivel.viewer.actions.ExportToObj;
import com.melrivel.viewer.actions.ExportToStep;
import com.melrivel.viewer.actions.ExportToStepFlat;
import com.melrivel.viewer.actions.ExportToStl;
import com.melrivel.viewer.actions.FlipBendsAction;
import com.melrivel.viewer.actions.Generate2DViewsAction;
import com.melrivel.viewer.actions.GoToForumsAction;
import com.melrivel.viewer.actions.InstantQuoteAction;
import com.melrivel.viewer.actions.InstantQuoteSomePartsAction;
import com.melrivel.viewer.actions.LoadEnclosureAction;
import com.melrivel.viewer.actions.LoadEnclosureByRevAction;
import com.melrivel.viewer.actions.OpenLibraryManagerAction;
import com.melrivel.viewer.actions.OrderEnclosureAction;
import com.melrivel.viewer.actions.OrderSomePartsOfEnclosureAction;
import com.melrivel.viewer.actions.PreferencesAction;
import com.melrivel.viewer.actions.PrintDimensionedViews;
import com.melrivel.viewer.actions.PrintGraphicPresentationViews;
import com.melrivel.viewer.actions.PrintToScaleAction;
import com.melrivel.viewer.actions.ProjectionModeAction;
import com.melrivel.viewer.actions.RegisterAction;
import com.melrivel.viewer.actions.ReloadCurrentTemplateAction;
import com.melrivel.viewer.actions.ReloadEnclosureAction;
import com.melrivel.viewer.actions.ReloadLibraryAction;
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
import com.melrivel.viewer.actions.ViewOnlineWikeAction;
import com.melrivel.viewer.actions.ViewWireframeAction;
import com.melrivel.viewer.actions.WhatIsNewAction;
import com.melrivel.viewer.designeractions.DesignerAction;

import java.util.List;

public class DesignerActionManager implements IActionManager {

	/**
	 * Every field below is final and assigned exactly once in the constructor, so no getter can
	 * see null or a swapped instance. The compiler rejects a constructor that leaves one of them
	 * unassigned or assigns it twice.
	 */
	private final DesignerAction calcCuttingDistanceAction;

	private final DesignerAction calcWeightAction;

	private final DesignerAction closeEnclosureAction;

	private final DesignerAction createSubAssemblyAction;

	private final DesignerAction editFaceAction;

	private final DesignerAction flipBendsAction;

	private final DesignerAction instantQuoteAction;

	private final DesignerAction loadEnclosureAction;

    private final DesignerAction loadEnclosureByRevAction;

	private final DesignerAction openLibraryManagerAction;

	private final DesignerAction orderEnclosureAction;

	private final DesignerAction orderSomePartsOfEnclosureAction;

	private final DesignerAction printToScaleAction;

	private final DesignerAction projectionModeAction;

	private final DesignerAction registerAction;

	private final DesignerAction reloadLibraryAction;

	private final DesignerAction requisitionEnclosureAction;

	private final DesignerAction saveAsEnclosureAction;

	private final DesignerAction transferAssemblyAction;

	private final DesignerAction viewWireframeAction;

	/**
	 * Code that iterates getActions never reaches this action. Only its getter and the explicit
	 * call at the end of setEnabled touch it.
	 */
	private final DesignerAction clearTransformationComponentsAction;

	private final DesignerAction reloadEnclosureAction;

    private final DesignerAction saveEnclosureAction;

    private final DesignerAction designCheckAction;

    private final DesignerAction decryptCASAction;

    /**
     * ExitAction has no import, so it resolves from this class's own package, unlike every other
     * action type here, which comes from the viewer packages.
     */
    private final DesignerAction exitAction;

    /**
     * Built from the view manager rather than from the application object, and assigned last in
     * the constructor even though it is declared here.
     */
    private final DesignerAction preferencesAction;

    /**
     * Built from the 3D editor rather than from the application object. See the note at its
     * construction.
     */
    private final DesignerAction showHideAction;

    private final DesignerAction generate2DViewsAction;

    /**
     * Declaration order of the fields has no effect on behaviour. getActions and setEnabled each
     * spell out their own order in code, so a new field does nothing in either until it is added
     * there by hand.
     */
    private final DesignerAction exportFaceCutoutsToDXFAction;
    private final DesignerAction exportFaceWithGraphicToDXFAction;
    private final DesignerAction exportFaceMaskingToDXFAction;
    private final DesignerAction exportFlatPatternsAction;
    private final DesignerAction exportDXF3rdAngle;
    private final DesignerAction exportFacesToSVGByTypeForAdobeAction;
    private final DesignerAction exportFacesToSVGByTypeForOtherSVGReadersAction;
    private final DesignerAction exportFacesToPresentationSVGsForAdobeAction;
    private final DesignerAction exportFacesToPresentationSVGsForGoogleChrome;
    private final DesignerAction exportSVGPresentationGoogleChrome;
    private final DesignerAction exportSVGPresentationAdobe;
    private final DesignerAction exportReportAction;
    private final DesignerAction exportSubAssembliesAction;

    /**
     * Both print actions appear in getActions, but far apart, because that list follows its own
     * order rather than this grouping.
     */
    private final DesignerAction printDimensionedViews;
    private final DesignerAction printGraphicPresentationViews;

    private final DesignerAction exportAdjustedAssemblyToPDAAction;
    private final DesignerAction exportNotesToText;
    private final DesignerAction exportToStl;
	private final DesignerAction exportToObj;
    private final DesignerAction exportToIges;
    private final DesignerAction exportToStep;
	private final DesignerAction exportToStepFlat;

    /**
     * These two are listed next to each other in getActions, after generate2DViewsAction. Neither
     * sits beside its whole-enclosure counterpart.
     */
    private final DesignerAction instantQuoteSomePartsAction;
    private final DesignerAction requisitionSomePartsOfEnclosureAction;

    private final DesignerAction viewEnclosurePostVariablesAction;

	private final DesignerAction reloadCurrentTemplateAction;

	/**
	 * These actions differ in what they are built from. Several take no argument at all, two take
	 * only the parent window, and askForHelpAction takes the full application object.
	 */
	private final DesignerAction updateLibraryAction;
	private final DesignerAction viewOnlineWikeAction;
	private final DesignerAction whatIsNewAction;
	private final DesignerAction goToForumsAction;
	private final DesignerAction askForHelpAction;
	private final DesignerAction showGettingStartedAction;
	private final DesignerAction showAboutAction;


	/**
	 * Builds every action before returning, so nothing is created lazily and the first getter call
	 * costs nothing. Most actions receive jd itself. A null jd throws NullPointerException no
	 * later than the getEditor3D call, because that is the first place jd is dereferenced here.
	 */
	public DesignerActionManager(DesignerApplication jd) {
		calcCuttingDistanceAction = new CalcCuttingDistanceAction(jd);
		calcWeightAction = new CalcWeightAction(jd);
		closeEnclosureAction = new CloseEnclosureAction(jd);
		createSubAssemblyAction = new CreateSubAssemblyAction(jd);
		editFaceAction = new EditFaceAction(jd);
		flipBendsAction = new FlipBendsAction(jd);
		instantQuoteAction = new InstantQuoteAction(jd);
		loadEnclosureAction = new LoadEnclosureAction(jd);
        loadEnclosureByRevAction = new LoadEnclosureByRevAction(jd);
		openLibraryManagerAction = new OpenLibraryManagerAction(jd);
		orderEnclosureAction = new OrderEnclosureAction(jd);
		orderSomePartsOfEnclosureAction = new OrderSomePartsOfEnclosureAction(jd);
		printToScaleAction = new PrintToScaleAction(jd);
		projectionModeAction = new ProjectionModeAction(jd);
		registerAction = new RegisterAction(jd);
		reloadLibraryAction = new ReloadLibraryAction(jd);
		requisitionEnclosureAction = new RequisitionEnclosureAction(jd);
		saveAsEnclosureAction = new SaveAsEnclosureAction(jd);
		transferAssemblyAction = new TransferAssemblyAction(jd);
		viewWireframeAction = new ViewWireframeAction(jd);
		clearTransformationComponentsAction = new ClearTransformationComponentsAction(jd);
		reloadEnclosureAction = new ReloadEnclosureAction(jd);
		saveEnclosureAction = new SaveEnclosureAction(jd);
        designCheckAction = new DesignCheckAction(jd);
        decryptCASAction = new DecryptCASAction(jd);
        // The only action constructed from a type of this package. It still receives jd like the
        // enclosure actions above.
        exitAction = new ExitAction(jd);

        // Only the editor returned by jd at this moment is passed in, never jd itself. If the
        // editor is not yet available when the manager is built, this action is given whatever
        // getEditor3D returns then.
        showHideAction = new ShowHideAction(jd.getEditor3D());
        generate2DViewsAction = new Generate2DViewsAction(jd);
        exportFaceCutoutsToDXFAction = new ExportFaceCutoutsToDXFAction(jd);
        exportFaceWithGraphicToDXFAction = new ExportFaceWithGraphicToDXFAction(jd);
        exportFaceMaskingToDXFAction = new ExportFaceMaskingToDXFAction(jd);
        exportFlatPatternsAction = new ExportFlatPatternsAction(jd);
        exportDXF3rdAngle = new ExportDXF3rdAngle(jd);
        exportFacesToSVGByTypeForAdobeAction = new ExportFacesToSVGByTypeForAdobeAction(jd);
        exportFacesToSVGByTypeForOtherSVGReadersAction = new ExportFacesToSVGByTypeForOtherSVGReadersAction(jd);
        exportFacesToPresentationSVGsForAdobeAction = new ExportFacesToPresentationSVGsForAdobeAction(jd);
        exportFacesToPresentationSVGsForGoogleChrome = new ExportFacesToPresentationSVGsForGoogleChrome(jd);
        exportSVGPresentationGoogleChrome = new ExportSVGPresentationGoogleChrome(jd);
        exportSVGPresentationAdobe = new ExportSVGPresentationAdobe(jd);
        exportReportAction = new ExportReportAction(jd);
        exportSubAssembliesAction = new ExportSubAssembliesAction(jd);
        printDimensionedViews = new PrintDimensionedViews(jd);
        printGraphicPresentationViews = new PrintGraphicPresentationViews(jd);
        exportAdjustedAssemblyToPDAAction = new ExportAdjustedAssemblyToPDAAction(jd);
        exportNotesToText = new ExportNotesToText(jd);
        exportToStl = new ExportToStl(jd);
        exportToObj = new ExportToObj(jd);
        exportToIges = new ExportToIges(jd);
        exportToStep = new ExportToStep(jd);
	    // The flat STEP variant is built like the plain STEP export just above it and appears
	    // right after it in both getActions and setEnabled.
	    exportToStepFlat = new ExportToStepFlat(jd);
        instantQuoteSomePartsAction = new InstantQuoteSomePartsAction(jd);
        requisitionSomePartsOfEnclosureAction = new RequisitionSomePartsOfEnclosureAction(jd);
        viewEnclosurePostVariablesAction = new ViewEnclosurePostVariablesAction(jd);
        reloadCurrentTemplateAction = new ReloadCurrentTemplateAction(jd);
        // Receives only the parent AWT window. Like showAboutAction below, it is never handed the
        // application object.
        updateLibraryAction = new UpdateLibraryAction(jd.getParentAwtWindow());
        // This action and the next two, plus showGettingStartedAction, are constructed with no
        // argument, so none of them depends on any state of the application instance.
        viewOnlineWikeAction = new ViewOnlineWikeAction();
        whatIsNewAction = new WhatIsNewAction();
		goToForumsAction = new GoToForumsAction();
		askForHelpAction = new AskForHelpAction(jd);
		showGettingStartedAction = new ShowGettingStartedAction();
        showAboutAction = new ShowAboutAction(jd.getParentAwtWindow());
        // None of the constructor calls reads another field of this manager or passes this, so the
        // order of these assignments can be rearranged without changing any action's inputs.
        preferencesAction = new PreferencesAction(jd.getDesignerViewManager());
	}

	/**
	 * Like every named getter, this returns the single instance built in the constructor. Repeated
	 * calls, and the element in the list from getActions, are the same object.
	 */
	public DesignerAction getCalcCuttingDistanceAction() {
		return calcCuttingDistanceAction;
	}

	public DesignerAction getCalcWeightAction() {
		return calcWeightAction;
	}

	public DesignerAction getCloseEnclosureAction() {
		return closeEnclosureAction;
	}

	public DesignerAction getCreateSubAssemblyAction() {
		return createSubAssemblyAction;
	}

	public DesignerAction getEditFaceAction() {
		return editFaceAction;
	}

	public DesignerAction getFlipBendsAction() {
		return flipBendsAction;
	}

	public DesignerAction getInstantQuoteAction() {
		return instantQuoteAction;
	}

	public DesignerAction getLoadEnclosureAction() {
		return loadEnclosureAction;
	}

    /**
     * Returns the by-revision load action, which is stored separately from
     * getLoadEnclosureAction's and listed right after it in getActions.
     */
    public DesignerAction getLoadEnclosureByRevAction() {
        return loadEnclosureByRevAction;
    }

	public DesignerAction getOpenLibraryManagerAction() {
		return openLibraryManagerAction;
	}

	public DesignerAction getOrderEnclosureAction() {
		return orderEnclosureAction;
	}

	public DesignerAction getOrderSomePartsOfEnclosureAction() {
		return orderSomePartsOfEnclosureAction;
	}

	public DesignerAction getPrintToScaleAction() {
		return printToScaleAction;
	}

	public DesignerAction getProjectionModeAction() {
		return projectionModeAction;
	}

	public DesignerAction getRegisterAction() {
		return registerAction;
	}

	public DesignerAction getReloadLibraryAction() {
		return reloadLibraryAction;
	}

	public DesignerAction getRequisitionEnclosureAction() {
		return requisitionEnclosureAction;
	}

	public DesignerAction getSaveAsEnclosureAction() {
		return saveAsEnclosureAction;
	}

	public DesignerAction getTransferAssemblyAction() {
		return transferAssemblyAction;
	}

	public DesignerAction getViewWireframeAction() {
		return viewWireframeAction;
	}

	/**
	 * Apart from setEnabled, this getter is the only route to the clear-transformation action,
	 * since getActions leaves it out.
	 */
	public DesignerAction getClearTransformationComponentsAction() {
		return clearTransformationComponentsAction;
	}

	public DesignerAction getReloadEnclosureAction() {
		return reloadEnclosureAction;
	}

	public DesignerAction getSaveEnclosureAction() {
		return saveEnclosureAction;
	}

	public DesignerAction getDesignCheckAction() {
		return designCheckAction;
	}

	public DesignerAction getDecryptCASAction() {
		return decryptCASAction;
	}

	/**
	 * Returns the ExitAction built in the constructor. setEnabled(false) and disable switch this
	 * one off along with the rest.
	 */
	public DesignerAction getExitAction() {
		return exitAction;
	}

	/**
	 * Returns the preferences action built from the view manager, not from the application object.
	 */
	public DesignerAction getPreferencesAction() {
		return preferencesAction;
	}

	/**
	 * Returns the action built from the 3D editor, which is the only one given that object.
	 */
	public DesignerAction getShowHideAction() {
		return showHideAction;
	}

	public DesignerAction getGenerate2DViewsAction() {
		return generate2DViewsAction;
	}

	public DesignerAction getExportFaceCutoutsToDXFAction() {
		return exportFaceCutoutsToDXFAction;
	}

	public DesignerAction getExportFaceWithGraphicToDXFAction() {
		return exportFaceWithGraphicToDXFAction;
	}

	public DesignerAction getExportFaceMaskingToDXFAction() {
		return exportFaceMaskingToDXFAction;
	}

	public DesignerAction getExportFlatPatternsAction() {
		return exportFlatPatternsAction;
	}

	public DesignerAction getExportDXF3rdAngle() {
		return exportDXF3rdAngle;
	}

	public DesignerAction getExportFacesToSVGByTypeForAdobeAction() {
		return exportFacesToSVGByTypeForAdobeAction;
	}

	public DesignerAction getExportFacesToSVGByTypeForOtherSVGReadersAction() {
		return exportFacesToSVGByTypeForOtherSVGReadersAction;
	}

	public DesignerAction getExportFacesToPresentationSVGsForAdobeAction() {
		return exportFacesToPresentationSVGsForAdobeAction;
	}

	public DesignerAction getExportFacesToPresentationSVGsForGoogleChrome() {
		return exportFacesToPresentationSVGsForGoogleChrome;
	}

	public DesignerAction getExportSVGPresentationGoogleChrome() {
		return exportSVGPresentationGoogleChrome;
	}

	public DesignerAction getExportSVGPresentationAdobe() {
		return exportSVGPresentationAdobe;
	}

	public DesignerAction getExportReportAction() {
		return exportReportAction;
	}

	public DesignerAction getExportSubAssembliesAction() {
		return exportSubAssembliesAction;
	}

	/**
	 * The two print-view getters return separate instances, even though both are declared together
	 * among the fields.
	 */
	public DesignerAction getPrintDimensionedViews() {
		return printDimensionedViews;
	}

	public DesignerAction getPrintGraphicPresentationViews() {
		return printGraphicPresentationViews;
	}

	public DesignerAction getExportAdjustedAssemblyToPDAAction() {
		return exportAdjustedAssemblyToPDAAction;
	}

	public DesignerAction getExportNotesToText() {
		return exportNotesToText;
	}

	public DesignerAction getExportToStl() {
		return exportToStl;
	}

	public DesignerAction getExportToObj() {
		return exportToObj;
	}

	public DesignerAction getExportToIges() {
		return exportToIges;
	}

	public DesignerAction getExportToStep() {
		return exportToStep;
	}

	/**
	 * Returns the flat STEP export, a separate instance from getExportToStep's.
	 */
	public DesignerAction getExportToStepFlat() {
		return exportToStepFlat;
	}

	public DesignerAction getInstantQuoteSomePartsAction() {
		return instantQuoteSomePartsAction;
	}

	public DesignerAction getRequisitionSomePartsOfEnclosureAction() {
		return requisitionSomePartsOfEnclosureAction;
	}

	public DesignerAction getViewEnclosurePostVariablesAction() {
		return viewEnclosurePostVariablesAction;
	}

	public DesignerAction getReloadCurrentTemplateAction() {
		return reloadCurrentTemplateAction;
	}

	/**
	 * Returns the action built from the parent window only.
	 */
	public DesignerAction getUpdateLibraryAction() {
		return updateLibraryAction;
	}

	public DesignerAction getViewOnlineWikeAction() {
		return viewOnlineWikeAction;
	}

	public DesignerAction getWhatIsNewAction() {
		return whatIsNewAction;
	}

	public DesignerAction getGoToForumsAction() {
		return goToForumsAction;
	}

	public DesignerAction getAskForHelpAction() {
		return askForHelpAction;
	}

	public DesignerAction getShowGettingStartedAction() {
		return showGettingStartedAction;
	}

	/**
	 * Returns the action built from the parent window only. It comes last in getActions, and in
	 * setEnabled just before the clear-transformation call.
	 */
	public DesignerAction getShowAboutAction() {
		return showAboutAction;
	}

	/**
	 * This manager has no change-move-sketch-mode action. Every call returns null, so code that
	 * calls the interface method on this manager must check for null before using the result.
	 */
	@Override
	public DesignerAction getChangeMoveSketchModeAction() {
		return null;
	}

	@Override
	public List<DesignerAction> getActions() {
		// Builds a new List.of on each call, so the result cannot be modified: add, remove or set
		// throw UnsupportedOperationException. List.of would throw NullPointerException on a null
		// element, but every field here is final and assigned from a constructor call, so no
		// element is null. The order is fixed by this literal, not by field declaration: index 0
		// is calcCuttingDistanceAction, the last is showAboutAction, and
		// clearTransformationComponentsAction is absent.
		return List.of(
				calcCuttingDistanceAction,
				calcWeightAction,
				flipBendsAction,
				instantQuoteAction,
				orderEnclosureAction,
				orderSomePartsOfEnclosureAction,
				projectionModeAction,
				requisitionEnclosureAction,
				transferAssemblyAction,
				viewWireframeAction,
				designCheckAction,
				decryptCASAction,
				generate2DViewsAction,
				instantQuoteSomePartsAction,
				requisitionSomePartsOfEnclosureAction,
				viewEnclosurePostVariablesAction,
				reloadCurrentTemplateAction,
				printGraphicPresentationViews,
				reloadEnclosureAction,
				saveEnclosureAction,
				closeEnclosureAction,
				loadEnclosureAction,
				loadEnclosureByRevAction,
				openLibraryManagerAction,
				registerAction,
				saveAsEnclosureAction,
				exitAction,
				createSubAssemblyAction,
				editFaceAction,
				printToScaleAction,
				preferencesAction,
				showHideAction,
				printDimensionedViews,
				reloadLibraryAction,
				updateLibraryAction,
				exportAdjustedAssemblyToPDAAction,
				exportNotesToText,
				exportToStl,
				exportToObj,
				exportToIges,
				exportToStep,
				exportToStepFlat,
				exportFaceCutoutsToDXFAction,
				exportFaceWithGraphicToDXFAction,
				exportFaceMaskingToDXFAction,
				exportFlatPatternsAction,
				exportDXF3rdAngle,
				exportFacesToSVGByTypeForAdobeAction,
				exportFacesToSVGByTypeForOtherSVGReadersAction,
				exportFacesToPresentationSVGsForAdobeAction,
				exportFacesToPresentationSVGsForGoogleChrome,
				exportSVGPresentationGoogleChrome,
				exportSVGPresentationAdobe,
				exportReportAction,
				exportSubAssembliesAction,
				viewOnlineWikeAction,
				whatIsNewAction,
				goToForumsAction,
				askForHelpAction,
				showGettingStartedAction,
				showAboutAction
				);
	}

	/**
	 * Required by the interface but has an empty body here, so it leaves every action's enabled
	 * state as it was. Unlike disable, it never reaches setEnabled.
	 */
	@Override
	public void disableDrawTypeActions() {
	}

	/**
	 * Empty counterpart of disableDrawTypeActions. Calling it enables nothing, so enable is the
	 * call that actually turns actions on.
	 */
	@Override
	public void enableDrawTypeActions() {
	}

	/**
	 * Sets the same flag on every action, with no exceptions. A disabled manager therefore also
	 * greys out exit, preferences, about and the help and forum entries, not just the enclosure
	 * operations. Each action starts from whatever state its own constructor gave it, and nothing
	 * here restores a per-action state, so after setEnabled(true) every action is on even if it
	 * was off before. The calls follow the order of getActions, then the clear-transformation
	 * action, which getActions does not list.
	 */
	@Override
	public void setEnabled(boolean b) {
		// The calls run one after another with no catch. If one action's setEnabled throws, the
		// actions after it keep their previous state while the ones before it have already
		// changed.
		calcCuttingDistanceAction.setEnabled(b);
		calcWeightAction.setEnabled(b);
		flipBendsAction.setEnabled(b);
		instantQuoteAction.setEnabled(b);
		orderEnclosureAction.setEnabled(b);
		orderSomePartsOfEnclosureAction.setEnabled(b);
		projectionModeAction.setEnabled(b);
		requisitionEnclosureAction.setEnabled(b);
		transferAssemblyAction.setEnabled(b);
		viewWireframeAction.setEnabled(b);
		designCheckAction.setEnabled(b);
		decryptCASAction.setEnabled(b);
		generate2DViewsAction.setEnabled(b);
		instantQuoteSomePartsAction.setEnabled(b);
		requisitionSomePartsOfEnclosureAction.setEnabled(b);
		viewEnclosurePostVariablesAction.setEnabled(b);
		reloadCurrentTemplateAction.setEnabled(b);
		printGraphicPresentationViews.setEnabled(b);
		reloadEnclosureAction.setEnabled(b);
		saveEnclosureAction.setEnabled(b);
		closeEnclosureAction.setEnabled(b);
		loadEnclosureAction.setEnabled(b);
		loadEnclosureByRevAction.setEnabled(b);
		openLibraryManagerAction.setEnabled(b);
		registerAction.setEnabled(b);
		saveAsEnclosureAction.setEnabled(b);
		// exitAction sits in the middle of the sequence, so its state changes before the export
		// and help actions further down.
		exitAction.setEnabled(b);
		createSubAssemblyAction.setEnabled(b);
		editFaceAction.setEnabled(b);
		printToScaleAction.setEnabled(b);
		preferencesAction.setEnabled(b);
		showHideAction.setEnabled(b);
		printDimensionedViews.setEnabled(b);
		reloadLibraryAction.setEnabled(b);
		// updateLibraryAction is switched here although it was built from the window rather than
		// the application object. Construction input makes no difference to this sequence.
		updateLibraryAction.setEnabled(b);
		exportAdjustedAssemblyToPDAAction.setEnabled(b);
		exportNotesToText.setEnabled(b);
		exportToStl.setEnabled(b);
		exportToObj.setEnabled(b);
		exportToIges.setEnabled(b);
		exportToStep.setEnabled(b);
		exportToStepFlat.setEnabled(b);
		exportFaceCutoutsToDXFAction.setEnabled(b);
		exportFaceWithGraphicToDXFAction.setEnabled(b);
		exportFaceMaskingToDXFAction.setEnabled(b);
		exportFlatPatternsAction.setEnabled(b);
		exportDXF3rdAngle.setEnabled(b);
		exportFacesToSVGByTypeForAdobeAction.setEnabled(b);
		exportFacesToSVGByTypeForOtherSVGReadersAction.setEnabled(b);
		exportFacesToPresentationSVGsForAdobeAction.setEnabled(b);
		exportFacesToPresentationSVGsForGoogleChrome.setEnabled(b);
		exportSVGPresentationGoogleChrome.setEnabled(b);
		exportSVGPresentationAdobe.setEnabled(b);
		exportReportAction.setEnabled(b);
		exportSubAssembliesAction.setEnabled(b);
		// The help and information actions are switched near the end of the sequence, in the same
		// relative order as in getActions.
		viewOnlineWikeAction.setEnabled(b);
		whatIsNewAction.setEnabled(b);
		goToForumsAction.setEnabled(b);
		askForHelpAction.setEnabled(b);
		showGettingStartedAction.setEnabled(b);
		showAboutAction.setEnabled(b);
		// This call is written out separately because getActions omits this action. A version of
		// this method that looped over getActions would leave this action unchanged.
		clearTransformationComponentsAction.setEnabled(b);


	}

	@Override
	public void disable() {
		// Passes false to setEnabled, so every action is switched off, including the one missing
		// from getActions. The draw-type methods are not involved.
		setEnabled(false);
	}

	@Override
	public void enable() {
		// Passes true to setEnabled, so every action ends up enabled regardless of its state
		// before the call.
		setEnabled(true);
	}

}
