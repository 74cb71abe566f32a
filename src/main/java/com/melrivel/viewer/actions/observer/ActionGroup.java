/*
 * Observer that groups designer actions so their actionable components behave as a mutually
 * exclusive set. Adding an action registers this group as its observer, and a change later
 * reported through update deselects the components of every action with a different ID. An
 * optional flag makes update call back into the reporting action when no action has all of its
 * components selected.
 */
package com.melrivel.viewer.actions.observer;

import com.melrivel.viewer.designeractions.DesignerAction;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ActionGroup implements ActionObserver<DesignerAction> {
	
	private final List<DesignerAction> actions;
        private boolean allowsOneSelectedComponent = false;
	
	public ActionGroup() {
		actions = new ArrayList<>();
	}

        /**
         * True as soon as any component of any action in the group is selected, even when other
         * components of that action are not.
         */
        public boolean atleastOneSelected() {
		return actions.stream()
				.flatMap(a -> a.getActionableComponents().stream())
				.filter(comp -> comp.isSelected())
				.count() > 0;
	}
        
        public boolean allSelectedCompsForAtleastOneAction(){
            return getSelectedActions().size() > 0;
        }
        
        /**
         * An action counts only if it has components and every one of them is selected; the
         * emptiness filter matters because allMatch on an empty stream returns true. For example,
         * an action with one selected and one unselected component is left out.
         */
        public List<DesignerAction> getSelectedActions(){
            return actions.stream()
                    .filter(action -> !action.getActionableComponents().isEmpty())
                    .filter(action -> action.getActionableComponents().stream().allMatch(comp ->  comp.isSelected()))
                    .collect(Collectors.toList());
        }
	

	/**
	 * When one other action notifies the observer that it has been updated
	 */
	@Override
	public void update(DesignerAction updateAction) {
            String updateCompActionID = updateAction.getActionID();

            // Actions are compared by action ID, not by identity, so a different action that
            // shares the updater's ID keeps its selection.
            actions.forEach(action -> {
                String otherActionID = action.getActionID();
                if (!otherActionID.equals(updateCompActionID)) {				
                    action.setComponentsSelected(false);				
                }
            });
            // With the flag set, if no action still has all its components selected, the reporting
            // action receives onDummyAction(true, true).
            if (allowsOneSelectedComponent && !allSelectedCompsForAtleastOneAction()) {
                updateAction.onDummyAction(true, true);
            }
	}

	@Override
	public void add(DesignerAction action) {
		// Null and already-present actions (by equals) are ignored, so the observer is set once
		// per added action.
		if(null != action && !this.actions.contains(action)){
                    this.actions.add(action);
                    action.setObserver(this);
                }
	}

	@Override
	public void remove(DesignerAction action) {
            // Only removes the action from the list; the action's observer reference is left as it
            // was.
            this.actions.remove(action);        
	}

    public boolean isAllowsOneSelectedComponent() {
        return allowsOneSelectedComponent;
    }

    public void setAllowsOneSelectedComponentAction(boolean allowsOneSelectedComponent) {
        this.allowsOneSelectedComponent = allowsOneSelectedComponent;
    }

    /**
     * Returns the internal list itself, so changes made by the caller change the group's
     * membership.
     */
    public List<DesignerAction> getActions() {
        return actions;
    }

    public void clearActions(){
        actions.clear();
    }
}
