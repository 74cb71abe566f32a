/*
 * Builds and holds a set of actions for one 3D editor, each constructed once from the same
 * Editor3D and handed out through plain getters. The constructor creates the actions in blocks and
 * ties some of them together in ActionGroup instances: one for the editing modes, one for pan and
 * rotate, one for undo and redo, and one for flatten and unflatten. The groups themselves are
 * locals and are not kept. The three mirror actions are built last by helper methods, each with a
 * fixed pair of axis vectors and its own name and description. Once the manager is built,
 * setThingEditedListeners registers the save action with the application.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.space.Plane2D;
import com.melrivel.viewer.IActionManager;
import com.melrivel.viewer.actions.EditEnclosurePropertiesAction;
import com.melrivel.viewer.actions.FeatureTableAction;
import com.melrivel.viewer.actions.observer.ActionGroup;
import com.melrivel.viewer.tools.inspectiontables.Editor3DThing2DSelectionListener;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actions.CalloutSketchModeAction;
import com.melrivel.viewer3D.modular.editor.actions.ChangeFaceToFrontModeAction;
import com.melrivel.viewer3D.modular.editor.actions.DimensionedViewCreationEditor3DModeAction;
import com.melrivel.viewer3D.modular.editor.actions.FaceToFrontModeAction;
import com.melrivel.viewer3D.modular.editor.actions.FlattenAction;
import com.melrivel.viewer3D.modular.editor.actions.LoadEnclosureAction;
import com.melrivel.viewer3D.modular.editor.actions.LockViewToggleAction;
import com.melrivel.viewer3D.modular.editor.actions.MeasureModeAction;
import com.melrivel.viewer3D.modular.editor.actions.MirrorThingAction;
import com.melrivel.viewer3D.modular.editor.actions.MoveModeAction;
import com.melrivel.viewer3D.modular.editor.actions.NewEnclosureAction;
import com.melrivel.viewer3D.modular.editor.actions.PanAction;
import com.melrivel.viewer3D.modular.editor.actions.PickSubAssemAction;
import com.melrivel.viewer3D.modular.editor.actions.PickThingModeAction;
import com.melrivel.viewer3D.modular.editor.actions.PopUpHelpAction;
import com.melrivel.viewer3D.modular.editor.actions.RedGreenLazerAction;
import com.melrivel.viewer3D.modular.editor.actions.RedoAction;
import com.melrivel.viewer3D.modular.editor.actions.ResetViewPointAction;
import com.melrivel.viewer3D.modular.editor.actions.RotateAction;
import com.melrivel.viewer3D.modular.editor.actions.SaveAction;
import com.melrivel.viewer3D.modular.editor.actions.SaveNewAction;
import com.melrivel.viewer3D.modular.editor.actions.ShowAxisAction;
import com.melrivel.viewer3D.modular.editor.actions.SimpleDimensionLineSketchModeAction;
import com.melrivel.viewer3D.modular.editor.actions.SnapPointDimensionSketchModeAction;
import com.melrivel.viewer3D.modular.editor.actions.Text3DSketchModeAction;
import com.melrivel.viewer3D.modular.editor.actions.UndoAction;
import com.melrivel.viewer3D.modular.editor.actions.UnflattenAction;
import com.melrivel.viewer3D.modular.editor.actions.WeldModeAction;
import com.melrivel.viewer3D.modular.editor.actions.WeldingViewCreationEditor3DModeAction;

public class Editor3DActionManager implements IActionManager {

	
	/**
	 * These fields through showAxisAction, and featureTableAction below, are final, so each is
	 * assigned exactly once in the constructor and every getter returns that same instance for the
	 * life of the manager.
	 */
	private final CalloutSketchModeAction calloutSketchModeAction;
	private final ChangeFaceToFrontModeAction changeFaceToFrontModeAction;
	private final MeasureModeAction measureModeAction;
	private final MoveModeAction moveModeAction;
	private final SimpleDimensionLineSketchModeAction simpleDimensionLineSketchModeAction;
	private final SnapPointDimensionSketchModeAction snapPointDimensionSketchModeAction;
	private final Text3DSketchModeAction text3DSketchModeAction;
	private final WeldModeAction weldModeAction;
	private final PickSubAssemAction pickSubAssemAction;
	private final PickThingModeAction pickThingModeAction;
	private final DimensionedViewCreationEditor3DModeAction dimensionedViewCreationEditor3DModeAction;
	private final WeldingViewCreationEditor3DModeAction weldingViewCreationEditor3DModeAction;
	private final RedoAction redoAction;
	private final UndoAction undoAction;
	private final FaceToFrontModeAction faceToFrontModeAction;
	private final ResetViewPointAction resetViewPointAction;
	private final PopUpHelpAction popUpHelpAction;
	private final EditEnclosurePropertiesAction editEnclosurePropertiesAction;
	private final SaveAction saveAction;
    private final SaveNewAction saveNewAction;
    private final NewEnclosureAction newEnclosureAction;
    private final LoadEnclosureAction loadEnclosureAction;
    private final UnflattenAction unflattenAction;
    private final FlattenAction flattenAction;
    private final LockViewToggleAction lockViewToggleAction;
	private final PanAction panAction;
	private final RotateAction rotateAction;
	private final RedGreenLazerAction redGreenLazerAction;
	private final ShowAxisAction showAxisAction;
    /**
     * The mirror fields cannot be final because Java only lets a final field be assigned directly
     * in a constructor or initializer, and these are set inside the createMirror helper methods
     * called from the constructor.
     */
    private MirrorThingAction mirrorXDirAction;
    private MirrorThingAction mirrorYDirAction;
    private MirrorThingAction mirrorZDirAction;
	private final FeatureTableAction featureTableAction;

	/**
	 * Every action receives the same editor, so all of them act on that one editor. Within each
	 * block the action is created before it is added to a group, because the compiler rejects
	 * reading a final field before it has been assigned.
	 */
	public Editor3DActionManager(Editor3D editor) {

		// mode actions
		this.calloutSketchModeAction = new CalloutSketchModeAction(editor);
		this.changeFaceToFrontModeAction = new ChangeFaceToFrontModeAction(editor);
		this.measureModeAction = new MeasureModeAction(editor);
		this.moveModeAction = new MoveModeAction(editor);
		this.simpleDimensionLineSketchModeAction = new SimpleDimensionLineSketchModeAction(editor);
		this.snapPointDimensionSketchModeAction = new SnapPointDimensionSketchModeAction(editor);
		this.text3DSketchModeAction = new Text3DSketchModeAction(editor);
		this.weldModeAction = new WeldModeAction(editor);
		this.pickSubAssemAction = new PickSubAssemAction(editor);
		this.pickThingModeAction = new PickThingModeAction(editor);
		this.dimensionedViewCreationEditor3DModeAction = new DimensionedViewCreationEditor3DModeAction(editor);
		this.weldingViewCreationEditor3DModeAction = new WeldingViewCreationEditor3DModeAction(editor); 
		this.faceToFrontModeAction = new FaceToFrontModeAction(editor);
		this.editEnclosurePropertiesAction = new EditEnclosurePropertiesAction(editor); 

		// All fourteen mode actions, editEnclosurePropertiesAction included, go into one group
		// flagged with setAllowsOneSelectedComponentAction(true); the manager keeps no reference
		// to it, so the group cannot be reached later through this class.
		ActionGroup modeActionGroup = new ActionGroup();;
		modeActionGroup.setAllowsOneSelectedComponentAction(true);
		modeActionGroup.add(this.calloutSketchModeAction);
		modeActionGroup.add(this.changeFaceToFrontModeAction);
		modeActionGroup.add(this.measureModeAction);
		modeActionGroup.add(this.moveModeAction);
		modeActionGroup.add(this.simpleDimensionLineSketchModeAction);
		modeActionGroup.add(this.snapPointDimensionSketchModeAction);
		modeActionGroup.add(this.text3DSketchModeAction);
		modeActionGroup.add(this.weldModeAction);
		modeActionGroup.add(this.pickSubAssemAction);
		modeActionGroup.add(this.pickThingModeAction);
		modeActionGroup.add(this.dimensionedViewCreationEditor3DModeAction);
		modeActionGroup.add(this.weldingViewCreationEditor3DModeAction);
		modeActionGroup.add(this.faceToFrontModeAction);
		modeActionGroup.add(this.editEnclosurePropertiesAction);

		// mouse mode actions
		this.lockViewToggleAction = new LockViewToggleAction(editor);
		this.panAction = new PanAction(editor);
		this.rotateAction = new RotateAction(editor);

		// Only pan and rotate share this group, with the same one-selected flag as the mode group;
		// the lock-view toggle created just above stays outside it.
		ActionGroup rotatePanGroup = new ActionGroup();
		rotatePanGroup.setAllowsOneSelectedComponentAction(true);
		rotatePanGroup.add(this.panAction);
		rotatePanGroup.add(this.rotateAction);

		
		this.redoAction = new RedoAction(editor);
		this.undoAction = new UndoAction(editor);
		// Unlike the other three groups, this one never calls setAllowsOneSelectedComponentAction,
		// so undo and redo keep whatever ActionGroup uses by default for that setting.
		ActionGroup undoRedoGroup = new ActionGroup();
		undoRedoGroup.add(redoAction);
		undoRedoGroup.add(undoAction);
		
		// showAxisAction, redGreenLazerAction, resetViewPointAction, popUpHelpAction, the save,
		// save-new, new and load actions, and featureTableAction join no ActionGroup and stand
		// alone.
		this.showAxisAction = new ShowAxisAction(editor);
		this.redGreenLazerAction = new RedGreenLazerAction(editor);
		
		this.resetViewPointAction = new ResetViewPointAction(editor);
		this.popUpHelpAction = new PopUpHelpAction(editor);

        this.saveAction = new SaveAction(editor);
        this.saveNewAction = new SaveNewAction(editor);
        this.newEnclosureAction = new NewEnclosureAction(editor);
        this.loadEnclosureAction = new LoadEnclosureAction(editor);
        // FeatureTableAction receives a selection listener built on the editor, the editor's thing
        // existence listeners, and then the editor itself in two more argument positions, so the
        // editor fills both of those parameter roles.
        this.featureTableAction = new FeatureTableAction(
        		new Editor3DThing2DSelectionListener(editor),
				editor.getThingExistenceListeners(),
				editor,
				editor);
        this.unflattenAction = new UnflattenAction(editor);
        this.flattenAction = new FlattenAction(editor);

        // Flatten and unflatten share a group with the one-selected flag set, as the mode and
        // pan/rotate groups do.
        ActionGroup flattenUnFlattedGroup = new ActionGroup();
        flattenUnFlattedGroup.setAllowsOneSelectedComponentAction(true);
        flattenUnFlattedGroup.add(this.unflattenAction);
        flattenUnFlattedGroup.add(this.flattenAction);

        // These calls must stay in the constructor so the non-final mirror fields are set before
        // any getter can run.
        createMirrorXDirAction(editor);
        createMirrorYDirAction(editor);
        createMirrorZDirAction(editor);

	}

	private void createMirrorZDirAction(Editor3D editor) {
		// Each mirror helper passes two unit axis vectors to Plane2D.makePlane: here (0,0,1) then
		// (0,1,0); the Y helper uses (0,1,0) then (1,0,0), and the X helper (1,0,0) then (0,0,1).
		// In each, the first vector lies along the axis in the action's name.
		final Plane2D mirrorZDirPlane = Plane2D.makePlane(new double[]{0,0,1},new double[]{0,1,0});
        this.mirrorZDirAction = new MirrorThingAction(editor, mirrorZDirPlane);
        mirrorZDirAction.setName("Mirror Z");
        mirrorZDirAction.setShortDescription("Mirror the current model about the XY plane");
	}

	/**
	 * Same pattern as the Z helper, with vectors along Y then X and a description naming the XZ
	 * plane.
	 */
	private void createMirrorYDirAction(Editor3D editor) {
		final Plane2D mirrorYDirPlane = Plane2D.makePlane(new double[]{0,1,0},new double[]{1,0,0});
        this.mirrorYDirAction = new MirrorThingAction(editor, mirrorYDirPlane);
        mirrorYDirAction.setName("Mirror Y");
        mirrorYDirAction.setShortDescription("Mirror the current model about the XZ plane");
	}

	/**
	 * Same pattern again, with vectors along X then Z and a description naming the YZ plane.
	 */
	private void createMirrorXDirAction(Editor3D editor) {
	    final Plane2D mirrorXDirPlane = Plane2D.makePlane(new double[]{1,0,0},new double[]{0,0,1});
        this.mirrorXDirAction = new MirrorThingAction(editor, mirrorXDirPlane);
        mirrorXDirAction.setName("Mirror X");
        mirrorXDirAction.setShortDescription("Mirror the current model about the YZ plane");
	}

	public FeatureTableAction getFeatureTableAction() { return featureTableAction; }
	public EditEnclosurePropertiesAction getEditEnclosurePropertiesAction() {
	    return editEnclosurePropertiesAction;
    }

    public RotateAction getRotateAction() { return rotateAction; }

    public ShowAxisAction getShowAxisAction() { return showAxisAction; }

    public CalloutSketchModeAction getCalloutSketchModeAction() { return calloutSketchModeAction; }

    public ChangeFaceToFrontModeAction getChangeFaceToFrontModeAction() { return changeFaceToFrontModeAction; }

    public MeasureModeAction getMeasureModeAction() { return measureModeAction; }

    /**
     * The interface names this a move sketch mode getter, and it returns moveModeAction, the same
     * instance placed in the mode group.
     */
    @Override
    public MoveModeAction getChangeMoveSketchModeAction() { return moveModeAction; }

    public SimpleDimensionLineSketchModeAction getSimpleDimensionLineSketchModeAction() {
        return simpleDimensionLineSketchModeAction;
    }

    public SnapPointDimensionSketchModeAction getSnapPointDimensionSketchModeAction() { return snapPointDimensionSketchModeAction; }

    public Text3DSketchModeAction getText3DSketchModeAction() {
        return text3DSketchModeAction;
    }

    public WeldModeAction getWeldModeAction() { return weldModeAction; }

    public PickSubAssemAction getPickSubAssemAction() { return pickSubAssemAction; }

    public PickThingModeAction getPickThingModeAction() {
        return pickThingModeAction;
    }

    public DimensionedViewCreationEditor3DModeAction getDimensionedViewCreationEditor3DModeAction() {
        return dimensionedViewCreationEditor3DModeAction;
    }

    public WeldingViewCreationEditor3DModeAction getWeldingViewCreationEditor3DModeAction() {
        return weldingViewCreationEditor3DModeAction;
    }

    public RedoAction getRedoAction() { return redoAction; }

    public UndoAction getUndoAction() { return undoAction; }

    public FaceToFrontModeAction getFaceToFrontModeAction() { return faceToFrontModeAction; }

    public ResetViewPointAction getResetViewPointAction() {
        return resetViewPointAction;
    }

    public PopUpHelpAction getPopUpHelpAction() {
        return popUpHelpAction;
    }

    public SaveAction getSaveAction() { return saveAction; }
    public SaveNewAction getSaveNewAction() { return saveNewAction; }
    public NewEnclosureAction getNewEnclosureAction() { return newEnclosureAction; }
    public LoadEnclosureAction getLoadEnclosureAction() { return loadEnclosureAction; }

    public UnflattenAction getUnflattenAction() { return unflattenAction; }
    public FlattenAction getFlattenAction() { return flattenAction; }

    public PanAction getPanAction() {
        return panAction;
    }

    public LockViewToggleAction getLockViewToggleAction() { return lockViewToggleAction; }

    public RedGreenLazerAction getRedGreenLazerAction() { return redGreenLazerAction; }

    /**
     * Each mirror getter returns the instance its helper built; all three are MirrorThingAction
     * and differ only in plane, name and description.
     */
    public MirrorThingAction getMirrorXAction() { return mirrorXDirAction; }
    public MirrorThingAction getMirrorYAction() { return mirrorYDirAction; }
    public MirrorThingAction getMirrorZAction() { return mirrorZDirAction; }

    /**
     * Registers saveAction with the given application as a thing-edit listener, so it hears about
     * edits through the application. It needs the application, which the constructor does not
     * have, and each call invokes addThingEditListener once more.
     */
    public void setThingEditedListeners(DesignerApplication designerApplication) {
        if(null != this.saveAction) {
            designerApplication.addThingEditListener(saveAction);
        }
    }
}
