package com.melrivel.viewer.actions.observer;

import com.melrivel.viewer2D.modular.editor.HasActionID;

/**
 * Interface for actions that notify an observer when they are updated.
 * 
 * @param <Observer> the observer type
 */
public interface ObservableAction<Observer extends ActionObserver> extends HasActionID{
		
	/**
	 * Sets the observer that notifyObserver reports to; ActionGroup.add calls this.
	 */
	public void setObserver(Observer observer);
    
    public Observer getObserver();
    
    public void notifyObserver();    
}
