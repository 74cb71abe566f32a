/*
 * Holds ResultPanel children and acts as their shared DesignChangedCallback. Each add overload
 * registers this panel on any ResultPanel being added. When a design change is reported, every
 * child ResultPanel re-checks whether its error still exists and enables or disables its
 * components to match, and then the UI is refreshed.
 */
package com.melrivel.utils.dialogs.designcheck;

import com.melrivel.utils.AWTUtils;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.List;

import javax.swing.JPanel;

public class ResultsPanel extends JPanel implements DesignChangedCallback {

	public ResultsPanel(LayoutManager layout) {
		super(layout);
	}
	
	public List<ResultPanel> getChildResultPanels(){
        return AWTUtils.<ResultPanel>getAllComponents(this, ResultPanel.class);
    }
	
	private void registerNewComponent(Component comp) {
        if(comp instanceof ResultPanel){
            ((ResultPanel)comp).registerCallback(this);
        }
    }
	
	@Override
	public void add(Component comp, Object constraints, int index) {
		super.add(comp, constraints, index);
		registerNewComponent(comp);
	}
	
	@Override
	public void add(Component comp, Object constraints) {
		super.add(comp, constraints);
		registerNewComponent(comp);
	}
	
	/**
	 * In these overloads registration runs before the component is added, while the constraint
	 * overloads add first and then register; in both cases the buttons of the ResultPanel get the
	 * callback.
	 */
	@Override
	public Component add(Component comp, int index) {
		registerNewComponent(comp);
		return super.add(comp, index);
	}
	
	@Override
	public Component add(String name, Component comp) {
		registerNewComponent(comp);
		return super.add(name, comp);
	}
	
	@Override
	public Component add(Component comp) {
		registerNewComponent(comp);
		return super.add(comp);
	}
	
	@Override 
	public void designChanged(DesignResultChangedEvent evt) {
        getChildResultPanels().forEach(ResultPanel::checkIfEnabled);
        updateUI();
	}

}
