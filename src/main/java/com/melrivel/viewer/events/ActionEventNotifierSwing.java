/*
 * Connects AWT/Swing component input to the editor's generic notifier: each subscribe method
 * attaches an anonymous listener to the given Component, and every callback unpacks the AWT event
 * into plain values and forwards them to the matching inherited notification method. Mouse
 * callbacks first record the pointer coordinates through updateMousePosition and then pass the
 * inherited current and last pixel positions, so motion, button and wheel listeners share one
 * position state. Key and focus callbacks forward without touching that state. The subscribe
 * methods are independent and need no particular call order.
 */
package com.melrivel.viewer.events;

import com.melrivel.viewer.IEditor;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ActionEventNotifierSwing extends ActionEventNotifier<Component> {

	/**
	 * The editor goes only to the base class; this subclass keeps no state of its own.
	 */
	public ActionEventNotifierSwing(IEditor source) {
		super(source);
	}

	@Override
	public void subscribeForMouseDraggedListenerOnCanvas(Component component) {
		component.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent evt) {
				// Coordinates are recorded before notifying because the shared position fields are
				// read in the very next call.
				updateMousePosition(evt.getX(), evt.getY());
				// getModifiers yields the older AWT modifier mask, unlike the extended mask that
				// the key callbacks pass.
				onMouseDraggedCanvasNotification(evt.getModifiers(), evt.isShiftDown(), evt.getButton(), evt.getID(), evt.getClickCount(),
						evt.isPopupTrigger(), currentMousePosPixels, lastMousePosPixels, false);
			}

			public void mouseMoved(MouseEvent evt) {
				updateMousePosition(evt.getX(), evt.getY());
				onMouseMovedCanvasNotification(evt.getModifiers(), evt.isShiftDown(), evt.getButton(), evt.getID(), evt.getClickCount(),
						evt.isPopupTrigger(), currentMousePosPixels, lastMousePosPixels, false);

			}
		});
	}

	@Override
	public void subscribeForMouseListenerEvents(Component component) {
		component.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				updateMousePosition(evt.getX(), evt.getY());
				onMousePressedCanvasNotification(evt.getModifiers(), evt.isShiftDown(), evt.getButton(), evt.getID(), evt.getClickCount(),
						evt.isPopupTrigger(), currentMousePosPixels, lastMousePosPixels, false);
			}

			public void mouseReleased(MouseEvent evt) {
				updateMousePosition(evt.getX(), evt.getY());
				onMouseReleasedCanvasNotification(evt.getModifiers(), evt.isShiftDown(), evt.getButton(), evt.getID(), evt.getClickCount(),
						evt.isPopupTrigger(), currentMousePosPixels, lastMousePosPixels, false);
			}

			// Exit coordinates can lie outside the component's bounds and are still stored as the
			// current position.
			public void mouseExited(MouseEvent evt) {
				updateMousePosition(evt.getX(), evt.getY());
				onMouseExitedCanvasNotification(evt.getModifiers(), evt.isShiftDown(), evt.getButton(), evt.getID(), evt.getClickCount(),
						evt.isPopupTrigger(), currentMousePosPixels, lastMousePosPixels, false);
			}

			public void mouseEntered(MouseEvent evt) {
				updateMousePosition(evt.getX(), evt.getY());
				onMouseEnteredCanvasNotification(evt.getModifiers(), evt.isShiftDown(), evt.getButton(), evt.getID(), evt.getClickCount(),
						evt.isPopupTrigger(), currentMousePosPixels, lastMousePosPixels, false);
			}
		});
	}

	@Override
	public void subscribeForMouseWheelListenerOnCanvas(Component component) {
		component.addMouseWheelListener(evt -> {
			updateMousePosition(evt.getX(), evt.getY());
			// Wheel rotation counts notches, negative when scrolled away from the user and
			// positive toward the user.
			onMouseWheelMovedCanvasNotification(evt.getModifiers(), evt.isShiftDown(), evt.getButton(), evt.getID(), evt.getClickCount(),
					evt.isPopupTrigger(), evt.getWheelRotation(), currentMousePosPixels, lastMousePosPixels, false);
		});
	}

	@Override
	public void subscribeForKeyEvents(final Component component) {
		// Key callbacks pass getModifiersEx, the extended mask, and leave the stored mouse
		// position unchanged.
		final KeyListener keyListener = new KeyAdapter() {
			@Override
			public void keyTyped(final KeyEvent e) {
				// In keyTyped AWT reports the key code as VK_UNDEFINED, so the character from
				// getKeyChar carries the meaning.
				ActionEventNotifierSwing.this.onKeyTypedCanvasNotification(e.getKeyCode(), e.getExtendedKeyCode(), e.getKeyChar(), e.getModifiersEx(),
						e.isShiftDown());
			}

			@Override
			public void keyPressed(final KeyEvent e) {
				ActionEventNotifierSwing.this.onKeyPressedCanvasNotification(e.getKeyCode(), e.getExtendedKeyCode(), e.getKeyChar(), e.getModifiersEx(),
						e.isShiftDown());
			}

			@Override
			public void keyReleased(final KeyEvent e) {
				ActionEventNotifierSwing.this.onKeyReleasedCanvasNotification(e.getKeyCode(), e.getExtendedKeyCode(), e.getKeyChar(), e.getModifiersEx(),
						e.isShiftDown());
			}

		};
		// Each call adds one more listener, so subscribing the same component twice delivers every
		// key event twice.
		component.addKeyListener(keyListener);
	}

	@Override
	public void subscribeForFocuseEvents(final Component component) {
		// Only the fact of gaining or losing focus is forwarded, so receivers cannot tell
		// temporary from permanent loss.
		final FocusListener focusListener = new FocusListener() {
			@Override
			public void focusGained(final FocusEvent e) {
				onFocusGainedCanvasNotification();
			}

			@Override
			public void focusLost(final FocusEvent e) {
				onFocusLostCanvasNotification();
			}
		};
		component.addFocusListener(focusListener);
	}

}
