/*
 * Base Swing action for the designer. It stores display properties in AbstractAction's key-value
 * map and keeps a list of ActionableComponents whose active and selected states follow the action.
 * It reports to an ActionGroup observer. Subclasses override either actionPerformed overload, and
 * onDummyAction fires the action from code rather than from a user gesture. notifyObserver honours
 * a one-shot suppression flag set through onDummyAction(boolean, boolean), and every
 * notifyObserver call clears that flag.
 */
package com.melrivel.viewer.designeractions;

import com.melrivel.viewer.actions.observer.ActionGroup;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer.actions.observer.ObservableAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public abstract class DesignerAction extends AbstractAction implements ObservableAction<ActionGroup> {

    /**
     * Parent for any dialogs a subclass opens; it stays null when the no-argument or ID
     * constructor is used, unless setWindow is called later.
     */
    protected Window window;
    /**
     * Defaults to the concrete subclass's simple name, so two instances of the same class share an
     * ID unless one is set explicitly.
     */
    private String actionID;
    protected ActionGroup observer;
    /**
     * addActionablComponent keeps nulls and duplicates out, but getActionableComponents hands out
     * this same list, so callers can modify it directly.
     */
    private final List<ActionableComponent> actionableComponents;
    /**
     * One-shot flag: it suppresses exactly the next notifyObserver call, after which that call
     * resets it to false.
     */
    private boolean doNotNotifyObserverNext = false;

    public DesignerAction() {
        window = null;
        actionID = getClass().getSimpleName();
        actionableComponents = new ArrayList<>();
    }

    public DesignerAction(String actionID) {
        this();
        this.actionID = actionID;
    }

    /**
     * Repeats the no-argument constructor's setup instead of chaining to it, so any field added
     * there must be initialised here too.
     */
    public DesignerAction(Window window) {
        this.window = window;
        actionID = getClass().getSimpleName();
        actionableComponents = new ArrayList<>();
    }

    public void setActionID(String actionID) {
        this.actionID = actionID;
    }

    /**
     * A leading slash is added so getResource resolves from the classpath root rather than this
     * class's package, for example "icons/a.png" becomes "/icons/a.png"; iconPath must be
     * non-empty, because charAt(0) throws on "".
     */
    protected void setIcon(String iconPath) {
        if (iconPath.charAt(0) != '/') {
            iconPath = '/' + iconPath;
        }

        ImageIcon icon = new ImageIcon(getClass().getResource(iconPath));

        // The same icon serves both the menu-size and toolbar-size keys.
        putValue(AbstractAction.SMALL_ICON, icon);
        putValue(AbstractAction.LARGE_ICON_KEY, icon);
    }

    public void setName(String name) {
        putValue(Action.NAME, name);
    }

    /**
     * Returns null until setName has stored a value under NAME.
     */
    public String getName() {
        return (String) getValue(NAME);
    }

    public void setShortDescription(String shortDescription) {
        putValue(AbstractAction.SHORT_DESCRIPTION, shortDescription);
    }

    protected void setLongDescription(String longDescription) {
        putValue(AbstractAction.LONG_DESCRIPTION, longDescription);
    }

    protected void setMnemonicKey(int keyEvent) {
        putValue(Action.MNEMONIC_KEY, keyEvent);
    }

    protected void setAcceleratedKey(KeyStroke keyStroke) {
        putValue(Action.ACCELERATOR_KEY, keyStroke);
    }

    protected void setActionCommandKey(String actionCommandKey) {
        putValue(Action.ACTION_COMMAND_KEY, actionCommandKey);
    }

    public Window getWindow() {
        return window;
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    /**
     * Actions written against the editor's events override actionPerformed(DesignerActionEvent)
     * instead; they get the event when it is one, else null.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        actionPerformed(e instanceof DesignerActionEvent ? (DesignerActionEvent) e : null);
    }

    public void actionPerformed(DesignerActionEvent e) {
    }

    /**
     * Runs the action from code. When components exist, it first selects or deselects all of them
     * quietly and uses the first one as the event source. Because the event is a plain
     * ActionEvent, the base actionPerformed passes null to the DesignerActionEvent overload.
     */
    public void onDummyAction(boolean selectedComponents) {
        ActionEvent dummyEvent;

        if (!getActionableComponents().isEmpty()) {
            setComponentsSelected(selectedComponents);
            dummyEvent = new ActionEvent(getActionableComponents().get(0), ActionEvent.ACTION_PERFORMED, "Dummy Event");
        } else {
            dummyEvent = new ActionEvent("No Source", ActionEvent.ACTION_PERFORMED, "Dummy Event");
        }
        actionPerformed(dummyEvent);
    }

    /**
     * The flag is set before firing, so a notifyObserver call made while the action runs is the
     * one that gets skipped.
     */
    public void onDummyAction(boolean doNotNotifyObserverNext, boolean selectedComponents) {
        this.doNotNotifyObserverNext = doNotNotifyObserverNext;
        onDummyAction(selectedComponents);
    }

    /**
     * @return true if exactly one of this action's
     * {@link ActionableComponent}s is selected, false otherwise.
     */
    public boolean hasOneSelectedComp() {
        return getActionableComponents().stream().filter(comp -> comp.isSelected()).count() == 1;
    }

    /**
     * @return true if exactly one of this action's
     * {@link ActionableComponent}s is <b>not</b> selected, false otherwise.
     */
    public boolean hasOneNonSelectedComp() {
        return getActionableComponents().stream().filter(comp -> !comp.isSelected()).count() == 1;
    }

    @Override
    public String getActionID() {
        return actionID;
    }

    public List<ActionableComponent> getActionableComponents() {
        return actionableComponents;
    }

    /**
     * contains relies on equals, so a component equal to one already listed is ignored as a
     * duplicate.
     */
    public void addActionablComponent(ActionableComponent comp) {
        if (null != comp && !actionableComponents.contains(comp)) {
            actionableComponents.add(comp);
        }
    }

    /**
     * Removing a component that is not in the list leaves the list unchanged.
     */
    public void removeActionableComponent(ActionableComponent comp) {
        actionableComponents.remove(comp);
    }

    @Override
    public void setEnabled(boolean bln) {
        super.setEnabled(bln);
        actionableComponents.forEach(comp -> comp.setActive(bln));
    }

    public void setComponentsSelected(boolean selected) {
        actionableComponents.forEach(comp -> comp.setSelectedQuietly(selected));
    }

    @Override
    public ActionGroup getObserver() {
        return observer;
    }

    @Override
    public void notifyObserver() {
        // The observer is updated only when one has been set and suppression is off.
        if (null != observer && !doNotNotifyObserverNext) {
            observer.update(this);
        }//if null == group not notify
        // The flag is reset unconditionally, so a suppression request never outlives a single
        // notify call.
        doNotNotifyObserverNext = false;
    }

    @Override
    public void setObserver(ActionGroup observer) {
        this.observer = observer;
    }

    /**
     * Just like {@link #setEnabled(boolean)} except that the
     * {@link ActionableComponent}s of this action are not updated.
     * @param enable whether the action is enabled
     */
    public void setEnabledQuietly(Boolean enable) {
        super.setEnabled(enable);
    }
}
