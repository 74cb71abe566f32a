/*
 * Swing menu item bound to a DesignerAction: the constructor installs the action, registers the
 * item with it as an ActionableComponent and attaches a UserUsageEventHandler to its clicks. The
 * enabled state doubles as the active flag, and selection can be set either locally or forwarded
 * to the action.
 */
package com.melrivel.viewer.menuitems;

import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer.designeractions.DesignerAction;

import java.util.Optional;

import javax.swing.JMenuItem;

public class DesignerMenuItem extends JMenuItem implements ActionableComponent {

  public DesignerMenuItem(DesignerAction designerAction) {
    super(designerAction);
    designerAction.addActionablComponent(this);
    addActionListener(new UserUsageEventHandler());
  }

  @Override
  public Optional<DesignerAction> getObservableAction() {
    return (getAction() instanceof DesignerAction)
        ? Optional.of(getAction())
        : Optional.empty();
  }

  @Override
  public void setActive(boolean active) {
    this.setEnabled(active);
  }

  /**
   * Changes only this item, whereas setSelected below also hands the value to the action through
   * setComponentsSelected.
   */
  @Override
  public void setSelectedQuietly(boolean selected) {
    super.setSelected(selected);
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    if (null != getAction()) {
      getAction().setComponentsSelected(selected);
    }
  }

  @Override
  public DesignerAction getAction() {
    return (DesignerAction)super.getAction();
    
  }

  @Override
  public boolean isActive() {
    return this.isEnabled();
  }

}
