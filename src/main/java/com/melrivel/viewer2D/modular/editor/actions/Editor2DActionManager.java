/*
 * Builds one instance of each 2D editor action, all bound to the Editor passed to the constructor,
 * and hands them out through getters so every caller shares those same objects. The constructor
 * first creates every action. It then places the show-inside/outside, draw-type and sketch-mode
 * actions into three ActionGroups, setting the same one-selected flag on each group. getAction
 * searches only those three groups by class; every other action is reachable only through its own
 * getter. The package-private enable and disable methods switch the six draw-type actions together
 * and leave all other actions untouched.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.IActionManager;
import com.melrivel.viewer.actions.FeatureTableAction;
import com.melrivel.viewer.actions.observer.ActionGroup;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer.tools.inspectiontables.Editor2DThing2DSelectionListener;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.util.stream.Stream;

public class Editor2DActionManager implements IActionManager {
    /**
     * General editing commands such as accept/reject, clipboard, zoom, view reset, grid and
     * undo/redo, each created once in the constructor with the shared editor. Of these only the
     * two zoom actions also sit in a group, the sketch-mode group, so getAction finds those two
     * and none of the others.
     */
    private final EditorAcceptAndCloseAction acceptAndCloseAction;
    private final EditorRejectAndCloseAction rejectAndCloseAction;
    private final EditorCutAction cutAction;
    private final EditorCopyAction copyAction;
    private final EditorPasteAction pasteAction;
    private final EditorZoomInAction zoomInAction;
    private final EditorZoomOutAction zoomOutAction;
    private final EditorResetModeAction resetModeAction;
    private final EditorResetViewAction resetViewAction;
    private final EditorGridToggleAction gridToggleAction;
    private final EditorGridSizeAction gridSizeAction;
    private final EditorGridSnapAction gridSnapAction;
    private final EditorUndoAction undoAction;
    private final EditorRedoAction redoAction;
    
    /**
     * Library, placement, conversion and show-side actions. Of these only showInsideAction and
     * showOutsideAction belong to a group, the side group, so the rest are reachable only through
     * their getters.
     */
    private final EditorCutoutLibraryAction cutoutLibraryAction;
    private final EditorUpdateCutoutLibraryAction updateCutoutLibraryAction;
    private final EditorPlaceFastenerAction placeFastenerAction;
    private final EditorPlaceDPortAction placeDPortAction;
    private final EditorPlaceItemFromFileAction placeItemFromFileAction;
    private final EditorGraphicsConverterAction graphicsConverterAction;
    private final EditorOpenLibraryAction openLibraryAction;
    private final EditorUpdateLibraryAction updateLibraryAction;
    private final EditorPlaceCircularGaugeAction placeCircularGaugeAction;
    private final EditorShowOutsideAction showOutsideAction;
    private final EditorShowInsideAction showInsideAction;
    
    /**
     * Each of these twenty sketch-mode actions is added to sketchModeGroup, so every one of them
     * can also be found with getAction.
     */
    private final ChangeArcSketchModeAction changeArcSketchModeAction;
    private final ChangeEllipseSketchModeAction changeEllipseSketchModeAction;
    private final ChangeBitmapSketchModeAction changeBitmapSketchModeAction;
    private final ChangeDimensionSketchModeAction changeDimensionSketchModeAction;
    private final ChangeLibrarySketchModeAction  changeLibrarySketchModeAction;
    private final ChangeLineSketchModeAction changeLineSketchModeAction;
    private final ChangeMeasureSketchModeAction changeMeasureSketchModeAction;
    private final ChangePathSketchModeAction changePathSketchModeAction;
    private final ChangeRectangleSketchModeAction changeRectangleSketchModeAction;
    private final ChangeTextSketchModeAction changeTextSketchModeAction;
    private final ChangePatternGroupSketchModeAction changePatternGroupSketchModeAction;
    private final ChangeTrimSketchModeAction changeTrimSketchModeAction;
    private final ChangeMoveSketchModeAction changeMoveSketchModeAction;
    private final ChangeBendLineSketchModeAction changeBendLineSketchModeAction;
    private final ChangeCalloutSketchModeAction changeCalloutSketchModeAction;
    private final ChangeCircleSketchModeAction changeCircleSketchModeAction;
    private final ChangeFreeCalloutSketchModeAction changeFreeCalloutSketchModeAction;
    private final ChangePickABendSketchModeAction changePickABendSketchModeAction;
    private final ChangeGrainDirectionSketchModeAction changeGrainDirectionSketchModeAction;
    private final ChangePenSketchModeAction changePenSketchModeAction;
    
    /**
     * The six draw-type actions, all in drawTypeActionGroup and switched together by
     * enableDrawTypeActions and disableDrawTypeActions. changePenDrawTypeAction has no getter of
     * its own; reach it through getDrawTypeActionGroup or
     * getAction(ChangePenDrawTypeAction.class).
     */
    private final ChangeCutoutDrawTypeAction changeCutoutDrawTypeAction; 
    private final ChangeGraphicDrawTypeAction changeGraphicDrawTypeAction;
    private final ChangeExclusionDrawTypeAction changeExclusionDrawTypeAction;
    private final ChangeMaskingDrawTypeAction changeMaskingDrawTypeAction;
    private final ChangeConstructDrawTypeAction changeConstructDrawTypeAction;
    private final ChangePenDrawTypeAction changePenDrawTypeAction;
    
    /**
     * Not a sketch-mode class, yet it is added to sketchModeGroup next to the sketch modes and the
     * two zoom actions.
     */
    private final EditorDrawPanAction editorDrawPanAction;
    
    /**
     * In no group, so only getSymmetryDetectionAction returns it.
     */
    private final EditorSymmetryDetectionAction symmetryDetectionAction;
    
    /**
     * Built with an extra true argument and placed in no group, so getAction returns null for
     * either of these classes.
     */
    private final CompositePathArcDrawModeAction compPathArcDrawModeAction;
    private final CompositePathLineDrawModeAction compPathLineDrawModeAction;
    
    /**
     * The only action here whose class comes from outside this package; it belongs to no group.
     */
    private final FeatureTableAction featureTableAction;
    
    /**
     * Each group is assigned once in the constructor, after every member action exists, and the
     * getters hand out these same group objects.
     */
    private final ActionGroup sideActionGroup;
    private final ActionGroup drawTypeActionGroup;
    private final ActionGroup sketchModeGroup;
    
    /**
     * A null editor ends in a NullPointerException at the latest on the feature-table line, which
     * calls methods on the editor directly.
     */
    public Editor2DActionManager(Editor editor) {
        compPathArcDrawModeAction = new CompositePathArcDrawModeAction(editor, true);
        compPathLineDrawModeAction = new CompositePathLineDrawModeAction(editor, true);
        
        acceptAndCloseAction = new EditorAcceptAndCloseAction(editor);
        rejectAndCloseAction = new EditorRejectAndCloseAction(editor);
        cutAction = new EditorCutAction(editor);
        copyAction = new EditorCopyAction(editor);
        pasteAction = new EditorPasteAction(editor);
        zoomInAction = new EditorZoomInAction(editor);
        zoomOutAction = new EditorZoomOutAction(editor);
        resetModeAction = new EditorResetModeAction(editor);
        resetViewAction = new EditorResetViewAction(editor);
        gridToggleAction = new EditorGridToggleAction(editor);
        gridSizeAction = new EditorGridSizeAction(editor);
        gridSnapAction = new EditorGridSnapAction(editor);
        undoAction = new EditorUndoAction(editor);
        redoAction = new EditorRedoAction(editor);
        cutoutLibraryAction = new EditorCutoutLibraryAction(editor);
        updateCutoutLibraryAction = new EditorUpdateCutoutLibraryAction(editor);
        placeFastenerAction = new EditorPlaceFastenerAction(editor);
        placeDPortAction = new EditorPlaceDPortAction(editor);
        placeItemFromFileAction = new EditorPlaceItemFromFileAction(editor);
        graphicsConverterAction = new EditorGraphicsConverterAction(editor);
        openLibraryAction = new EditorOpenLibraryAction(editor);
        updateLibraryAction = new EditorUpdateLibraryAction(editor);
        placeCircularGaugeAction = new EditorPlaceCircularGaugeAction(editor);
        showInsideAction = new EditorShowInsideAction(editor);
        showOutsideAction = new EditorShowOutsideAction(editor);
        symmetryDetectionAction = new EditorSymmetryDetectionAction(editor);
        
        changeArcSketchModeAction = new ChangeArcSketchModeAction(editor);
        changeEllipseSketchModeAction = new ChangeEllipseSketchModeAction(editor);
        changeBitmapSketchModeAction = new ChangeBitmapSketchModeAction(editor);
        changeDimensionSketchModeAction = new ChangeDimensionSketchModeAction(editor);
        changeLibrarySketchModeAction = new ChangeLibrarySketchModeAction(editor);
        changeLineSketchModeAction = new ChangeLineSketchModeAction(editor);
        changeMeasureSketchModeAction = new ChangeMeasureSketchModeAction(editor);
        changePathSketchModeAction = new ChangePathSketchModeAction(editor);
        changeRectangleSketchModeAction = new ChangeRectangleSketchModeAction(editor);
        changeTextSketchModeAction = new ChangeTextSketchModeAction(editor);
        changePatternGroupSketchModeAction = new ChangePatternGroupSketchModeAction(editor);
        changeTrimSketchModeAction = new ChangeTrimSketchModeAction(editor);
        changeMoveSketchModeAction = new ChangeMoveSketchModeAction(editor);
        changeBendLineSketchModeAction = new ChangeBendLineSketchModeAction(editor);
        changeCalloutSketchModeAction = new ChangeCalloutSketchModeAction(editor);
        changeCircleSketchModeAction = new ChangeCircleSketchModeAction(editor);
        changeFreeCalloutSketchModeAction = new ChangeFreeCalloutSketchModeAction(editor);
        changePickABendSketchModeAction = new ChangePickABendSketchModeAction(editor);
        changeGrainDirectionSketchModeAction = new ChangeGrainDirectionSketchModeAction(editor);
        changePenSketchModeAction = new ChangePenSketchModeAction(editor);
        
        editorDrawPanAction = new EditorDrawPanAction(editor);
        
        changeCutoutDrawTypeAction = new ChangeCutoutDrawTypeAction(editor);
        changeGraphicDrawTypeAction = new ChangeGraphicDrawTypeAction(editor);
        changeExclusionDrawTypeAction = new ChangeExclusionDrawTypeAction(editor);
        changeMaskingDrawTypeAction = new ChangeMaskingDrawTypeAction(editor);
        changeConstructDrawTypeAction = new ChangeConstructDrawTypeAction(editor);
        changePenDrawTypeAction = new ChangePenDrawTypeAction(editor);
        
                
        // Unlike the other actions, this one gets the editor's own thing-existence listeners and
        // selection manager, plus a new Editor2DThing2DSelectionListener built on the editor.
        featureTableAction = new FeatureTableAction(new Editor2DThing2DSelectionListener(editor), editor.getThingExistenceListeners(), 
                editor, editor.getSelectionManager());
        
        // The groups are filled only after all actions are assigned. Because the fields are final,
        // the compiler rejects reading one before its assignment, so moving a group block above
        // the action it adds will not compile.
        sideActionGroup = new ActionGroup();
        // The flag is set on each of the three groups right after creation and before any add.
        sideActionGroup.setAllowsOneSelectedComponentAction(true);
        sideActionGroup.add(showInsideAction);
        sideActionGroup.add(showOutsideAction);

        // Draw types are mutually exclusive in the same way; enableDrawTypeActions and
        // disableDrawTypeActions toggle exactly these six members together.
        drawTypeActionGroup = new ActionGroup();
        drawTypeActionGroup.setAllowsOneSelectedComponentAction(true);
        drawTypeActionGroup.add(changeConstructDrawTypeAction);
        drawTypeActionGroup.add(changeMaskingDrawTypeAction);
        drawTypeActionGroup.add(changeExclusionDrawTypeAction);
        drawTypeActionGroup.add(changeGraphicDrawTypeAction);
        drawTypeActionGroup.add(changeCutoutDrawTypeAction);
        drawTypeActionGroup.add(changePenDrawTypeAction);
        
        // Besides the twenty sketch-mode actions, this group also gets the pan action and both
        // zoom actions, so those three share the group's one-selected setting with the sketch
        // modes.
        sketchModeGroup = new ActionGroup();
        sketchModeGroup.setAllowsOneSelectedComponentAction(true);
        sketchModeGroup.add(changeArcSketchModeAction);
        sketchModeGroup.add(changeEllipseSketchModeAction);
        sketchModeGroup.add(changeBitmapSketchModeAction);
        sketchModeGroup.add(changeDimensionSketchModeAction);
        sketchModeGroup.add(changeLibrarySketchModeAction);
        sketchModeGroup.add(changeLineSketchModeAction);
        sketchModeGroup.add(changeMeasureSketchModeAction);
        sketchModeGroup.add(changePathSketchModeAction);
        sketchModeGroup.add(changeRectangleSketchModeAction);
        sketchModeGroup.add(changeTextSketchModeAction);
        sketchModeGroup.add(changePatternGroupSketchModeAction);
        sketchModeGroup.add(changeTrimSketchModeAction);
        sketchModeGroup.add(changeMoveSketchModeAction);
        sketchModeGroup.add(changeBendLineSketchModeAction);
        sketchModeGroup.add(changeCalloutSketchModeAction);
        sketchModeGroup.add(changeCircleSketchModeAction);
        sketchModeGroup.add(changeFreeCalloutSketchModeAction);
        sketchModeGroup.add(changePickABendSketchModeAction);
        sketchModeGroup.add(changeGrainDirectionSketchModeAction);
        sketchModeGroup.add(changePenSketchModeAction);
        sketchModeGroup.add(editorDrawPanAction);
        sketchModeGroup.add(zoomInAction);
        sketchModeGroup.add(zoomOutAction);
    }    
    
    /**
     * The action of the given class among the grouped (side, draw type and sketch mode) actions,
     * or null when none is of that class.
     */
    public <T extends DesignerAction> T getAction(Class<T> actionClass) {
        // Searches the side group, then draw types, then sketch modes, taking each group's actions
        // in the order getActions returns them and returning the first instance of actionClass. A
        // supertype therefore matches the first qualifying member in that order. For example,
        // asking for EditorZoomInAction passes the two side actions and the six draw types before
        // it finds zoomInAction in the sketch-mode group. Ungrouped actions such as undoAction
        // yield null, so callers must handle a null return.
        return Stream.of(sideActionGroup, drawTypeActionGroup, sketchModeGroup)
                .flatMap(group -> group.getActions().stream())
                .filter(actionClass::isInstance)
                .map(actionClass::cast)
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns the same object that sketchModeGroup holds, so a state change made through this
     * reference is what the group and getAction see.
     */
    public ChangePenSketchModeAction getChangePenSketchModeAction() {
        return changePenSketchModeAction;
    }

    public EditorOpenLibraryAction getOpenLibraryAction() {
        return openLibraryAction;
    }

    public EditorUpdateLibraryAction getUpdateLibraryAction() {
        return updateLibraryAction;
    }

    public EditorPlaceCircularGaugeAction getPlaceCircularGaugeAction() {
        return placeCircularGaugeAction;
    }

    public FeatureTableAction getFeatureTableAction(){
        return featureTableAction;
    }
    
    public CompositePathArcDrawModeAction getCompPathArcDrawModeAction(){
        return compPathArcDrawModeAction;
    }
    
    public CompositePathLineDrawModeAction getCompPathLineDrawModeAction(){
        return compPathLineDrawModeAction;
    }
    
    /**
     * Returns the field itself, so any change a caller makes to this group object is seen by
     * getAction, which searches the same object.
     */
    public ActionGroup getDrawTypeActionGroup() {
        return drawTypeActionGroup;
    }
   
    public ActionGroup getSketchModeGroup() {
        return sketchModeGroup;
    }

    public ActionGroup getSideActionGroup() {
        return sideActionGroup;
    }
    
    public EditorSymmetryDetectionAction getSymmetryDetectionAction() {
        return symmetryDetectionAction;
    }
    
    public EditorDrawPanAction getEditorDrawPanAction() {
        return editorDrawPanAction;
    }

    /**
     * Each draw-type getter returns the instance held in drawTypeActionGroup, not a separate copy.
     */
    public ChangeCutoutDrawTypeAction getChangeCutoutDrawTypeAction() {
        return changeCutoutDrawTypeAction;
    }

    public ChangeGraphicDrawTypeAction getChangeGraphicDrawTypeAction() {
        return changeGraphicDrawTypeAction;
    }

    public ChangeExclusionDrawTypeAction getChangeExclusionDrawTypeAction() {
        return changeExclusionDrawTypeAction;
    }

    public ChangeMaskingDrawTypeAction getChangeMaskingDrawTypeAction() {
        return changeMaskingDrawTypeAction;
    }

    public ChangeConstructDrawTypeAction getChangeConstructDrawTypeAction() {
        return changeConstructDrawTypeAction;
    }

    /**
     * Like every sketch-mode getter below, this returns the object that getAction would find for
     * the same class.
     */
    public ChangeGrainDirectionSketchModeAction getChangeGrainDirectionSketchModeAction() {
        return changeGrainDirectionSketchModeAction;
    }

    public ChangePickABendSketchModeAction getChangePickABendSketchModeAction() {
        return changePickABendSketchModeAction;
    }

    public ChangeFreeCalloutSketchModeAction getChangeFreeCalloutSketchModeAction() {
        return changeFreeCalloutSketchModeAction;
    }

    public ChangeCircleSketchModeAction getChangeCircleSketchModeAction() {
        return changeCircleSketchModeAction;
    }

    public ChangeCalloutSketchModeAction getChangeCalloutSketchModeAction() {
        return changeCalloutSketchModeAction;
    }

    public ChangeBendLineSketchModeAction getChangeBendLineSketchModeAction() {
        return changeBendLineSketchModeAction;
    }

    public ChangeArcSketchModeAction getChangeArcSketchModeAction() {
        return changeArcSketchModeAction;
    }
    
    public ChangeEllipseSketchModeAction getChangeEllipseSketchModeAction() {
        return changeEllipseSketchModeAction;
    }
    
    public ChangeBitmapSketchModeAction getChangeBitmapSketchModeAction() {
        return changeBitmapSketchModeAction;
    }

    public ChangeDimensionSketchModeAction getChangeDimensionSketchModeAction() {
        return changeDimensionSketchModeAction;
    }

    public ChangeLibrarySketchModeAction getChangeLibrarySketchModeAction() {
        return changeLibrarySketchModeAction;
    }

    public ChangeLineSketchModeAction getChangeLineSketchModeAction() {
        return changeLineSketchModeAction;
    }

    public ChangeMeasureSketchModeAction getChangeMeasureSketchModeAction() {
        return changeMeasureSketchModeAction;
    }

    public ChangePathSketchModeAction getChangePathSketchModeAction() {
        return changePathSketchModeAction;
    }

    public ChangeRectangleSketchModeAction getChangeRectangleSketchModeAction() {
        return changeRectangleSketchModeAction;
    }

    public ChangeTextSketchModeAction getChangeTextSketchModeAction() {
        return changeTextSketchModeAction;
    }

    public ChangePatternGroupSketchModeAction getChangePatternGroupSketchModeAction() {
        return changePatternGroupSketchModeAction;
    }

    public ChangeTrimSketchModeAction getChangeTrimSketchModeAction() {
        return changeTrimSketchModeAction;    
    }

    /**
     * The only getter marked as overriding IActionManager, so its name and return type must stay
     * compatible with that interface.
     */
    @Override
    public ChangeMoveSketchModeAction getChangeMoveSketchModeAction() {
        return changeMoveSketchModeAction;
    }

    /**
     * Not grouped, so getAction(EditorAcceptAndCloseAction.class) returns null and this getter is
     * the only way to reach the action.
     */
    public EditorAcceptAndCloseAction getAcceptAndCloseAction() {
        return acceptAndCloseAction;
    }
    
    public EditorRejectAndCloseAction getRejectAndCloseAction() {
        return rejectAndCloseAction;
    }

    public EditorCopyAction getCopyAction() {
        return copyAction;
    }

    public EditorCutAction getCutAction() {
        return cutAction;
    }

    public EditorGridSizeAction getGridSizeAction() {
        return gridSizeAction;
    }

    public EditorGridSnapAction getGridSnapAction() {
        return gridSnapAction;
    }

    public EditorGridToggleAction getGridToggleAction() {
        return gridToggleAction;
    }

    public EditorPasteAction getPasteAction() {
        return pasteAction;
    }

    public EditorRedoAction getRedoAction() {
        return redoAction;
    }

    public EditorResetModeAction getResetModeAction() {
        return resetModeAction;
    }

    public EditorResetViewAction getResetViewAction() {
        return resetViewAction;
    }

    public EditorUndoAction getUndoAction() {
        return undoAction;
    }

    /**
     * zoomInAction also sits in sketchModeGroup, so this getter and
     * getAction(EditorZoomInAction.class) return one and the same object.
     */
    public EditorZoomInAction getZoomInAction() {
        return zoomInAction;
    }

    public EditorZoomOutAction getZoomOutAction() {
        return zoomOutAction;
    }

    /**
     * The cutout-library, placement and converter actions that follow are ungrouped, so getAction
     * returns null for each of them.
     */
    public EditorCutoutLibraryAction getCutoutLibraryAction() {
        return cutoutLibraryAction;
    }

    public EditorUpdateCutoutLibraryAction getUpdateCutoutLibraryAction() {
        return updateCutoutLibraryAction;
    }

    public EditorPlaceDPortAction getPlaceDPortAction() {
        return placeDPortAction;
    }

    public EditorPlaceFastenerAction getPlaceFastenerAction() {
        return placeFastenerAction;
    }
    
    public EditorPlaceItemFromFileAction getPlaceItemFromFileAction() {
        return placeItemFromFileAction;
    }

    public EditorGraphicsConverterAction getGraphicsConverterAction() {
        return graphicsConverterAction;
    }

    /**
     * Both show actions live in sideActionGroup, the first group getAction searches.
     */
    public EditorShowOutsideAction getShowOutsideAction() {
        return showOutsideAction;
    }

    public EditorShowInsideAction getShowInsideAction() {
        return showInsideAction;
    }
    
    /**
     * Package-private, so only classes in this actions package can call it. It enables the six
     * draw-type actions one by one and does not touch the groups or any other action.
     */
    void enableDrawTypeActions() {
        changeCutoutDrawTypeAction.setEnabled(true);
        changeMaskingDrawTypeAction.setEnabled(true);
        changeExclusionDrawTypeAction.setEnabled(true);
        changeGraphicDrawTypeAction.setEnabled(true);
        changeConstructDrawTypeAction.setEnabled(true);
        changePenDrawTypeAction.setEnabled(true);
    }

    /**
     * The counterpart of enableDrawTypeActions. It leaves the sketch-mode and side actions
     * enabled, so a caller that wants those off must switch them separately.
     */
    void disableDrawTypeActions() {
        changeCutoutDrawTypeAction.setEnabled(false);
        changeMaskingDrawTypeAction.setEnabled(false);
        changeExclusionDrawTypeAction.setEnabled(false);
        changeGraphicDrawTypeAction.setEnabled(false);
        changeConstructDrawTypeAction.setEnabled(false);
        changePenDrawTypeAction.setEnabled(false);
    }
}
