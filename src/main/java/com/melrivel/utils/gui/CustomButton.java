/*
 * A Swing component that paints its own face: background, a translucent overlay for selected or
 * hover state, the decoration, and its own text at the right. Mouse clicks become ActionEvents
 * that go to the action and then to the registered listeners. setAction keeps the button's enabled
 * state, tooltip and DesignerAction registration in step with the current action.
 */
package com.melrivel.utils.gui;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer.designeractions.DesignerAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * A flat button drawn by its decoration (a picture, or a picture with text). A click runs its
 * action and its action listeners; the event's command is the click's own description, so a
 * listener can tell a double click ("clickCount=2"). Tied to a DesignerAction, it follows the
 * action's enabled state and shares its selected state with the action's other components.
 */
public class CustomButton extends JComponent implements ActionableComponent {

    /**
     * Translucent black laid over the face; the selected shade (alpha 40 of 255) is twice as dark
     * as the hover one.
     */
    private static final Color SELECTED_COLOR = new Color(0, 0, 0, 40);
    private static final Color HOVER_COLOR = new Color(0, 0, 0, 20);

    private CustomButtonDecoration forGroundDecorator;
    /**
     * The button's own text, drawn right-aligned beside the decoration, as distinct from the
     * decorator's text.
     */
    private String text;
    private Action action;
    private final List<ActionListener> actionListeners = new ArrayList<>();
    private boolean selected;
    private boolean hovered;
    /**
     * Mirrors the action's enabled property; a missing or non-Boolean new value disables the
     * button.
     */
    private final PropertyChangeListener actionEnabledListener = evt -> {
        if ("enabled".equals(evt.getPropertyName())) {
            setEnabled(Boolean.TRUE.equals(evt.getNewValue()));
        }
    };

    public CustomButton() {
        setFocusable(false);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A disabled button ignores clicks, though hover is still tracked.
                if (isEnabled()) {
                    onClick(e);
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                hovered = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hovered = false;
                repaint();
            }
        });
    }

    public CustomButton(Action action) {
        this();
        setAction(action);
    }

    public CustomButton(String buttonImagePath) {
        this();
        setforGroundDecorator(new CustomButtonImageDecorator(buttonImagePath));
    }

    public CustomButton(String buttonImagePath, String text) {
        this(buttonImagePath);
        this.text = text;
    }

    public CustomButton(String buttonImagePath, Action action) {
        this(buttonImagePath);
        setAction(action);
    }

    /** A click: a toggle button flips first, then the action and the listeners run. */
    protected void onClick(MouseEvent e) {
        // The command string is the mouse event's paramString, and the event keeps the click's
        // timestamp and extended modifiers.
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e.paramString(), e.getWhen(), e.getModifiersEx());
        if (null != action) {
            action.actionPerformed(event);
        }
        // Iterates over a copy so that a listener may add listeners while the click is being
        // dispatched.
        for (ActionListener listener : new ArrayList<>(actionListeners)) {
            listener.actionPerformed(event);
        }
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        // The old action is detached first, so it no longer changes this button's enabled state or
        // counts it among its components.
        if (null != this.action) {
            this.action.removePropertyChangeListener(actionEnabledListener);
            if (this.action instanceof DesignerAction) {
                ((DesignerAction) this.action).removeActionableComponent(this);
            }
        }
        this.action = action;
        if (null != action) {
            action.addPropertyChangeListener(actionEnabledListener);
            setEnabled(action.isEnabled());
            Object description = action.getValue(Action.SHORT_DESCRIPTION);
            // A description that is not a String leaves the previous tooltip in place.
            if (description instanceof String) {
                setToolTipText((String) description);
            }
            if (action instanceof DesignerAction) {
                ((DesignerAction) action).addActionablComponent(this);
            }
        }
        repaint();
    }

    public CustomButtonDecoration getForGroundDecorator() {
        return forGroundDecorator;
    }

    public void setforGroundDecorator(CustomButtonDecoration decorator) {
        this.forGroundDecorator = decorator;
        revalidate();
        repaint();
    }

    /** The text on the button: its own, or the one its decoration shows. */
    public Optional<String> getText() {
        if (null != text) {
            return Optional.of(text);
        }
        return null == forGroundDecorator ? Optional.empty() : forGroundDecorator.getText();
    }

    @Override
    public void setText(String text) {
        // With an image-text decoration the text goes to the decoration, so the face does not draw
        // the same text twice.
        if (forGroundDecorator instanceof CustomButtonImageTextDecorator) {
            ((CustomButtonImageTextDecorator) forGroundDecorator).setText(text);
        } else {
            this.text = text;
        }
        revalidate();
        repaint();
    }

    @Override
    public Optional<DesignerAction> getObservableAction() {
        if (action instanceof DesignerAction) {
            return Optional.of((DesignerAction) action);
        }
        return Optional.empty();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /** Selects this button and every other component of its action. */
    @Override
    public void setSelected(boolean selected) {
        setSelectedQuietly(selected);
        getObservableAction().ifPresent(a -> a.setComponentsSelected(selected));
    }

    @Override
    public void setSelectedQuietly(boolean selected) {
        // Changes only this button's look, without telling the action.
        this.selected = selected;
        repaint();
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
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        // Example: a 16 by 16 decoration and a text 40 pixels wide in a 15-pixel-high font give
        // 16+40+8 = 64 by max(16, 19) = 19, then 68 by 23 with the 4-pixel margin.
        Dimension size = null == forGroundDecorator ? new Dimension(0, 0) : forGroundDecorator.getPreferredSize();
        if (null != text) {
            FontMetrics metrics = getFontMetrics(getFont());
            size = new Dimension(size.width + metrics.stringWidth(text) + 8, Math.max(size.height, metrics.getHeight() + 4));
        }
        return new Dimension(size.width + 4, size.height + 4);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        // Works on a copy of the graphics so that the composite and font set below do not leak to
        // other painting; the copy is disposed at the end.
        Graphics2D g = (Graphics2D) graphics.create();
        if (isOpaque() && null != getBackground()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        // The selected shade wins over hover, and hover shows only while the button is enabled.
        if (selected || (hovered && isEnabled())) {
            g.setColor(selected ? SELECTED_COLOR : HOVER_COLOR);
            g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 6, 6);
        }
        if (!isEnabled()) {
            // A disabled button draws its decoration and text at 40 percent opacity.
            g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 0.4f));
        }
        if (null != forGroundDecorator) {
            forGroundDecorator.paint(g, this);
        }
        if (null != text) {
            g.setFont(getFont());
            g.setColor(getForeground());
            FontMetrics metrics = g.getFontMetrics();
            // Right-aligned with a 4-pixel margin; the baseline is placed so that the text's
            // height is centred vertically.
            int x = getWidth() - metrics.stringWidth(text) - 4;
            g.drawString(text, x, (getHeight() - metrics.getHeight()) / 2 + metrics.getAscent());
        }
        g.dispose();
    }
}
