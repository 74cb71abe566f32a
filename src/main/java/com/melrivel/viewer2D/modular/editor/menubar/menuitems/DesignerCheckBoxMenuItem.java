/*
 * A check-box menu item driven by a DesignerAction. It registers with that action so the action
 * can reach it, and keeps its check state in step with the action's other components. Enabling and
 * disabling pass through the ActionableComponent active flag, which maps straight onto Swing's
 * enabled state.
 */
package com.melrivel.viewer2D.modular.editor.menubar.menuitems;

import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer.designeractions.DesignerAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Optional;

import javax.swing.JCheckBoxMenuItem;

public class DesignerCheckBoxMenuItem extends JCheckBoxMenuItem implements ActionableComponent, ActionListener
{
	public DesignerCheckBoxMenuItem( DesignerAction editorAction )
	{
		super( editorAction );
		// Two listeners run on each click: this item's own handler, which spreads the new state,
		// and a UserUsageEventHandler.
		addActionListener( this );
		addActionListener( new UserUsageEventHandler() );
		
		// Registering with the action lets the action find this item among its components, for
		// example when setComponentsSelected is called.
		editorAction.addActionablComponent( this );
	}

	@Override
	public Optional<DesignerAction> getObservableAction()
	{
		if( getAction() instanceof DesignerAction )
		{
			return Optional.of( getAction() );
		}
		return Optional.empty();
	}

	@Override
	public void setActive( boolean active )
	{
		setEnabled( active );
	}
	
	@Override
	public boolean isActive()
	{
		return isEnabled();
	}

	@Override
	public void setSelectedQuietly(boolean state)
	{
		// Changes only this item's check mark; unlike setSelected it does not call
		// setComponentsSelected on the action.
		super.setSelected(state);
	}

	@Override
	public void setSelected(boolean state)
	{
		super.setSelected(state);
		
		// Without an action there are no sibling components to update, so only the local state
		// changes.
		if( null != getAction() )
		{
			getAction().setComponentsSelected(state);
		}
	}
	
	@Override
	public DesignerAction getAction()
	{
		return (DesignerAction)super.getAction();
	}
	
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		// Swing has already toggled the check mark when this fires. Passing the current state back
		// through setSelected pushes it to the action's other components.
		setSelected( isSelected() );
	}

}
