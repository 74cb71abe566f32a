package com.melrivel.viewer.actions.observer;

import java.util.Optional;

/**
 * Common operations shared by selectable components that are tied to an observable action.
 */
public interface ActionableComponent {
	/**
	 * Empty when the component is not tied to any action.
	 */
	Optional<? extends ObservableAction> getObservableAction();

    void setSelected(boolean bSelected);
    /**
     * Changes the selection without notifying the observer, unlike setSelected.
     */
    void setSelectedQuietly(boolean bSelected);
    boolean isSelected();
    
    void setActive(boolean active);
    boolean isActive();
    
    String getName();
    void setName(String string);

    void setText(String name);
}
