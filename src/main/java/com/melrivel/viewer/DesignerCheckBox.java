/*
 * Check box whose selection is passed on to its DesignerAction. It listens to its own clicks, and
 * each user toggle is re-applied through setSelected, which updates this box and then tells the
 * action to set the selection on its components. setSelectedQuietly changes only this box, so the
 * action is not told. Every constructor adds the self-listener and registers with the user-usage
 * session tracker, and being active means being enabled.
 */
package com.melrivel.viewer;

import com.melrivel.userusage.UserUsageSessionTracker;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer.designeractions.DesignerAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JCheckBox;

public class DesignerCheckBox extends JCheckBox implements ActionableComponent, ActionListener {

    public DesignerCheckBox() {
        super();
        this.addActionListener(this);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerCheckBox(Icon icon) {
        super(icon);
        this.addActionListener(this);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerCheckBox(Icon icon, boolean selected) {
        super(icon, selected);
        this.addActionListener(this);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerCheckBox(String text) {
        super(text);
        this.addActionListener(this);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerCheckBox(DesignerAction action) {
        super(action);
        this.addActionListener(this);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerCheckBox(String text, boolean selected) {
        super(text, selected);
        this.addActionListener(this);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerCheckBox(String text, Icon icon) {
        super(text, icon);
        this.addActionListener(this);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerCheckBox(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
        this.addActionListener(this);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    @Override
    public Optional<DesignerAction> getObservableAction() {
        // Empty when no action is set or when it is not a DesignerAction; instanceof is false for
        // null.
        if (this.getAction() instanceof DesignerAction) {
            return Optional.<DesignerAction>of((DesignerAction) getAction());
        }
        return Optional.empty();
    }

    @Override
    public void setSelected(boolean selected) {
        // Changes this box first, then passes the same value to the action, if there is one, for
        // its components.
        setSelectedQuietly(selected);
        getObservableAction().ifPresent(action -> action.setComponentsSelected(selected));
    }

    @Override
    public void setSelectedQuietly(boolean selected) {
        super.setSelected(selected);
    }

    @Override
    public void setActive(boolean active) {
        setEnabled(active);
    }

    @Override
    public boolean isActive() {
        return isEnabled();
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // By the time listeners run, the click has already flipped the state, so this re-applies
        // it only to push it to the action.
        setSelected(isSelected());
    }
}
