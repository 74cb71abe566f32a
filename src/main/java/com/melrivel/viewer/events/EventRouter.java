/*
 * Keeps one registry of listeners for each kind of mouse, focus, key, touch, gesture and editor
 * event, and passes each fired event to every listener registered for that kind. Touch and gesture
 * fires set a shared flag that clears one second after the latest of them, and they run their
 * listeners later on the Swing event dispatch thread. Touch down, up and moved fires also record
 * the touch point. Mouse fires go through a single-threaded scheduler and reach their listeners
 * only if the flag is off when the delayed task runs. Editor, focus and key events run at once on
 * the caller's thread, and adapter methods at the end wrap plain AWT listeners into the mouse and
 * focus registries.
 */
package com.melrivel.viewer.events;

import com.melrivel.smt4j.event.TouchEvent;
import com.melrivel.smt4j.event.gesture.DragGestureEvent;
import com.melrivel.smt4j.event.gesture.HoldReleaseGestureEvent;
import com.melrivel.smt4j.event.gesture.ModifiedTapGestureEvent;
import com.melrivel.smt4j.event.gesture.PinchGestureEvent;
import com.melrivel.smt4j.event.gesture.RotateGestureEvent;
import com.melrivel.smt4j.event.gesture.TapGestureEvent;
import com.melrivel.viewer.events.listeners.DragGestureListener;
import com.melrivel.viewer.events.listeners.HoldReleaseGestureListener;
import com.melrivel.viewer.events.listeners.ModifiedTapGestureListener;
import com.melrivel.viewer.events.listeners.PinchGestureListener;
import com.melrivel.viewer.events.listeners.RotateGestureListener;
import com.melrivel.viewer.events.listeners.TapGestureListener;
import com.melrivel.viewer.events.listeners.TouchDownListener;
import com.melrivel.viewer.events.listeners.TouchMovedListener;
import com.melrivel.viewer.events.listeners.TouchUpListener;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.DimensionedViewChangedActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.FaceEditedActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModelBendsChangedActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseWheelActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.NewSketchedSelectableEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ViewChangedActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.DimensionedViewChangedListener;
import com.melrivel.viewer3D.modular.editor.listeners.DisplayListener;
import com.melrivel.viewer3D.modular.editor.listeners.FaceEditedListener;
import com.melrivel.viewer3D.modular.editor.listeners.HoverObjectChangedListener;
import com.melrivel.viewer3D.modular.editor.listeners.KeyListener;
import com.melrivel.viewer3D.modular.editor.listeners.ModeChangeListener;
import com.melrivel.viewer3D.modular.editor.listeners.ModelBendsChangedListener;
import com.melrivel.viewer3D.modular.editor.listeners.RootChangeListener;
import com.melrivel.viewer3D.modular.editor.listeners.SelectionObjectChangedListener;
import com.melrivel.viewer3D.modular.editor.listeners.ViewChangedListener;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.NewSketchedSelectable3DListener;
import com.melrivel.viewer3D.modular.editor.mouse.FocusGainedListener;
import com.melrivel.viewer3D.modular.editor.mouse.FocusLostListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseDraggedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseEnteredListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseExitedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseMovedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MousePressedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseReleasedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseWheelMovedListener;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

public class EventRouter {

	/**
	 * set while touch events are arriving. Mouse events are delayed by 100 ms before running
	 * and are dropped while this flag is on.
	 */
	private final AtomicBoolean touchEventOn = new AtomicBoolean(false);
	/**
	 * Replaced on every touch or gesture fire and holds the one pending task that clears
	 * touchEventOn. It is null until the first such fire.
	 */
	private Timer touchEventsOnResetTimer;

	/**
	 * Has one worker thread, so delayed mouse tasks are released in order of their due time, each
	 * about 100 ms after its fire call, and are then queued onto the event dispatch thread.
	 */
	private final ScheduledExecutorService scheduler;
	/**
	 * Every registry below except the dimensioned-view list is a HashSet. Listeners of one kind
	 * are therefore called in the set's iteration order, not in the order they were added, and the
	 * same instance is held once.
	 */
	private final Set<MouseMovedListener> mouseMovedListeners;
	private final Set<MouseWheelMovedListener> mouseWheelMovedListeners;

	private final Set<MousePressedListener> mousePressedListeners;
	private final Set<MouseReleasedListener> mouseReleasedListeners;
	private final Set<MouseDraggedListener> mouseDraggedListeners;
	private final Set<MouseEnteredListener> mouseEnteredListeners;
	private final Set<MouseExitedListener> mouseExitedListeners;

	private final Set<FocusGainedListener> focusGainedListeners;
	private final Set<FocusLostListener> focusLostListeners;

	private final Set<KeyListener> keyListeners;

	/**
	 * Touch and gesture listeners run on the event dispatch thread, later than the fire call that
	 * delivers to them.
	 */
	private final Set<PinchGestureListener> pinchListeners;
	private final Set<ModifiedTapGestureListener> modTapListeners;
	private final Set<DragGestureListener> dragListeners;
	private final Set<TapGestureListener> tapListeners;
	private final Set<HoldReleaseGestureListener> holdReleaseListeners;
	private final Set<RotateGestureListener> rotateListeners;
	private final Set<TouchUpListener> touchUpListeners;
	private final Set<TouchDownListener> touchDownListeners;
	private final Set<TouchMovedListener> touchMovedListeners;
	private final Set<HoverObjectChangedListener> hoverObjChangedListeners;
	private final Set<SelectionObjectChangedListener> selectionChangedListeners;
	private final Set<DisplayListener> displayListeners;
	private final Set<ModeChangeListener> modeChangeListeners;
	private final Set<RootChangeListener> rootChangeListeners;
	private final Set<NewSketchedSelectable3DListener> newSketchedObjectListeners;
	private final Set<ViewChangedListener> viewChangedListners;

	/**
	 * Unlike the other registries, this list keeps insertion order, accepts the same listener more
	 * than once, and is handed out live by its getter.
	 */
	private final List<DimensionedViewChangedListener> dimensionedViewCreationListeners;

	private final Set<FaceEditedListener> faceEditedListeners;

	private final Set<ModelBendsChangedListener> bendsChangedListeners;

	/**
	 * Holds the screen point of the most recent touch down, up or moved event as {x, y}. It is
	 * null until the first such event and {0, 0} when an event carries no source touch.
	 */
	private int[] lastTouchPosition;

	/**
	 * Every registry starts empty. The scheduler, and with it its worker thread, is created here,
	 * one per router.
	 */
	public EventRouter() {

		mouseMovedListeners = new HashSet<>();
		mouseWheelMovedListeners = new HashSet<>();

		mousePressedListeners = new HashSet<>();
		mouseReleasedListeners = new HashSet<>();
		mouseDraggedListeners = new HashSet<>();
		mouseEnteredListeners = new HashSet<>();
		mouseExitedListeners = new HashSet<>();

		focusGainedListeners = new HashSet<>();
		focusLostListeners = new HashSet<>();

		keyListeners = new HashSet<>();

		pinchListeners = new HashSet<>();
		modTapListeners = new HashSet<>();
		dragListeners = new HashSet<>();
		tapListeners = new HashSet<>();
		holdReleaseListeners = new HashSet<>();
		rotateListeners = new HashSet<>();
		touchUpListeners = new HashSet<>();
		touchDownListeners = new HashSet<>();
		touchMovedListeners = new HashSet<>();

		hoverObjChangedListeners = new HashSet<>();
		selectionChangedListeners = new HashSet<>();

		displayListeners = new HashSet<>();
		modeChangeListeners = new HashSet<>();
		rootChangeListeners = new HashSet<>();
		newSketchedObjectListeners = new HashSet<>();
		viewChangedListners = new HashSet<>();
		dimensionedViewCreationListeners = new ArrayList<>();
		faceEditedListeners = new HashSet<>();
		bendsChangedListeners = new HashSet<>();

		scheduler = Executors.newSingleThreadScheduledExecutor();
	}

	/**
	 * Returns the flag object itself, not its value, so callers see later changes. Setting or
	 * clearing it also decides whether pending mouse tasks are dropped.
	 */
	public AtomicBoolean touchOn() {
		return touchEventOn;
	}

	public void addFaceEditedListener(FaceEditedListener listener) {
		// Null is ignored, so the fire loop below never meets a null entry in this set.
		if (null != listener) {
			faceEditedListeners.add(listener);
		}
	}

	public void removeFaceEditedListener(FaceEditedListener listener) {
		faceEditedListeners.remove(listener);
	}

	public void clearFaceEditedListeners() {
		faceEditedListeners.clear();
	}

	/**
	 * Each listener runs synchronously on the calling thread, before this method returns.
	 */
	public void fireFaceEditedListeners(FaceEditedActionEvent evt) {
		faceEditedListeners.forEach(listener -> listener.onFaceEdited(evt));
	}

	public void addViewChangedListener(ViewChangedListener listener) {
		viewChangedListners.add(listener);
	}

	public void removeViewChangedListener(ViewChangedListener listener) {
		// The contains check only skips the remove call. Removing a listener that is not there
		// leaves the set unchanged either way.
		if (viewChangedListners.contains(listener)) {
			viewChangedListners.remove(listener);
		}
	}

	public void fireViewChangedListeners(ViewChangedActionEvent evt) {
		viewChangedListners.forEach((vpChangeListener) -> {
			vpChangeListener.onViewPointChanged(evt);
		});
	}

	/**
	 * Returns the live list, not a copy, so changes made through it affect the next fire.
	 */
	public List<DimensionedViewChangedListener> getDimensionedViewCreationListeners() {
		return dimensionedViewCreationListeners;
	}

	public void addDimensionedViewCreationListener(DimensionedViewChangedListener listener) {
		if (null != listener) {
			dimensionedViewCreationListeners.add(listener);
		}
	}

	public void removeDimensionedViewCreationListener(DimensionedViewChangedListener listener) {
		dimensionedViewCreationListeners.remove(listener);
	}

	public void clearDimensionedtViewCreationListeners() {
		dimensionedViewCreationListeners.clear();
	}

	/**
	 * fire on every listener, stopping early if a listener clears the listener list.
	 *
	 * @param evt
	 */
	public void fireDimensionedViewCreationListeners(DimensionedViewChangedActionEvent evt) {
		// With listeners A, B and C where B clears the list: A runs, B runs and clears it, the
		// size check sees zero and breaks, so C is not called for this event.
		for (DimensionedViewChangedListener listener : dimensionedViewCreationListeners) {
			listener.onViewsChanged(evt);

			// listeners may clear this list while it is being iterated,
			// so stop the loop once it is empty
			if (dimensionedViewCreationListeners.isEmpty()) {
				break;
			}
		}
	}

	public void addHoverObjectChangedListener(HoverObjectChangedListener listener) {
		if (null != listener) {
			hoverObjChangedListeners.add(listener);
		}
	}

	public void removeHoverObjectChangedListener(HoverObjectChangedListener listener) {
		hoverObjChangedListeners.remove(listener);
	}

	public void clearHoverObjectChangedListeners() {
		hoverObjChangedListeners.clear();
	}

	/**
	 * Hover and selection listeners run synchronously on the calling thread.
	 */
	public void fireHoverObjectChangedListeners(DesignerActionEvent evt) {
		hoverObjChangedListeners.forEach(listener -> listener.onHoverObjChanged(evt));
	}

	public void addSelectionChangedListener(SelectionObjectChangedListener listener) {
		if (null != listener) {
			selectionChangedListeners.add(listener);
		}
	}

	public void removeSelectionChangedListener(SelectionObjectChangedListener listener) {
		selectionChangedListeners.remove(listener);
	}

	public void clearSelectionChangedListener() {
		selectionChangedListeners.clear();
	}

	public void fireSelectionChangedListeners(DesignerActionEvent evt) {
		selectionChangedListeners.forEach(listener -> listener.onSelectionChanged(evt));
	}

	public void clearMouseReleasedListeners() {
		mouseReleasedListeners.clear();
	}

	public void clearMouseDraggedListeners() {
		mouseDraggedListeners.clear();
	}

	public void addGLDisplayListener(DisplayListener listener) {
		if (null != listener) {
			displayListeners.add(listener);
		}
	}

	public void removeGLDisplayListener(DisplayListener listener) {
		displayListeners.remove(listener);
	}

	public void clearGLDisplayListeners() {
		displayListeners.clear();
	}

	public void fireGLDisplayListeners(DesignerActionEvent evt) {
		// The filter drops null entries, and forEachOrdered calls one listener at a time. Because
		// the source is a HashSet, the order is the set's iteration order.
		displayListeners.stream().filter(listener -> null != listener).forEachOrdered(listener -> {
			listener.onDisplay(evt);
		});
	}

	public void addModeChangeListener(ModeChangeListener listener) {
		if (null != listener) {
			modeChangeListeners.add(listener);
		}
	}

	public void removeModeChangeListeners(ModeChangeListener listener) {
		modeChangeListeners.remove(listener);
	}

	public void clearModeChangeListeners() {
		modeChangeListeners.clear();
	}

	public void fireModeChangeListeners(ModeChangeActionEvent evt) {
		// Same pattern as the display fire: null entries are skipped and listeners run one after
		// another on the calling thread.
		modeChangeListeners.stream().filter(listener -> null != listener).forEachOrdered(listener -> {
			listener.onModeChange(evt);
		});
	}

	public void addRootThing3DChangeListener(RootChangeListener listener) {
		if (null != listener) {
			rootChangeListeners.add(listener);
		}
	}

	public void removeRootThing3DChangeListener(RootChangeListener listener) {
		rootChangeListeners.remove(listener);
	}

	public void clearRootThing3DChangeListeners() {
		rootChangeListeners.clear();
	}

	public void fireRootThing3DChangeListeners(RootThingChangeActionEvent evt) {
		// Root-change, sketch and bend listeners are all called synchronously, with no touch
		// check.
		rootChangeListeners.forEach(listener -> listener.onRootThing3DChange(evt));
	}

	public void addNewSketchedObjectListener(NewSketchedSelectable3DListener listener) {
		if (null != listener) {
			newSketchedObjectListeners.add(listener);
		}
	}

	public void removeNewSketchedObjectListener(NewSketchedSelectable3DListener listener) {
		newSketchedObjectListeners.remove(listener);
	}

	public void fireNewSketchedObjectListeners(NewSketchedSelectableEvent evt) {
		newSketchedObjectListeners.stream().forEach(listener -> listener.onSketched(evt));
	}

	public void addTouchDownListener(TouchDownListener listener) {
		if (null != listener) {
			touchDownListeners.add(listener);
		}
	}

	public void removeTouchDownListener(TouchDownListener listener) {
		touchDownListeners.remove(listener);
	}

	public void clearTouchDownListeners() {
		touchDownListeners.clear();
	}

	/**
	 * This fire is package-private, unlike the gesture fires. The flag and the last position are
	 * updated on the caller's thread before it returns, so getLastTouchPosition already shows this
	 * event while the listeners are still queued.
	 */
	void fireTouchDownListeners(DesignerActionEvent<TouchEvent> touchDownActionEvent) {
		setTouchEventsON();
		recalcLastTouchPosition(touchDownActionEvent);

		// The set is read when the queued task runs, not now. A listener added or removed between
		// this call and that moment is judged by the set's state at run time.
		SwingUtilities.invokeLater(() -> touchDownListeners.forEach(listener -> listener.onTouchDown(touchDownActionEvent)));
	}


	public void addTouchUpListener(TouchUpListener listener) {
		if (null != listener) {
			touchUpListeners.add(listener);
		}
	}

	public void removeTouchUpListener(TouchUpListener listener) {
		touchUpListeners.remove(listener);
	}

	public void clearTouchUpListeners() {
		touchUpListeners.clear();
	}

	/**
	 * Same order as touch down: the flag is set, then the position is recorded, then listeners run
	 * once on the event dispatch thread.
	 */
	void fireTouchUpListeners(DesignerActionEvent<TouchEvent> touchUpActionEvent) {
		setTouchEventsON();
		recalcLastTouchPosition(touchUpActionEvent);
		SwingUtilities.invokeLater(() -> touchUpListeners.forEach(listener -> listener.onTouchUp(touchUpActionEvent)));
	}

	public void addTouchMovedListener(TouchMovedListener listener) {
		if (null != listener) {
			touchMovedListeners.add(listener);
		}
	}

	/**
	 * This removeRotateListener overload takes a TouchMovedListener and removes it from the
	 * touch-moved set. The overload further down takes a RotateGestureListener.
	 */
	public void removeRotateListener(TouchMovedListener listener) {
		touchMovedListeners.remove(listener);
	}

	public void clearTouchMovedListeners() {
		touchMovedListeners.clear();
	}

	/**
	 * Touch moved follows the same order and also delivers each event once, through invokeLater.
	 */
	void fireTouchMovedListeners(DesignerActionEvent<TouchEvent> touchMovedActionEvent) {
		setTouchEventsON();
		recalcLastTouchPosition(touchMovedActionEvent);
		SwingUtilities.invokeLater(() -> touchMovedListeners.forEach(listener -> listener.onTouchMoved(touchMovedActionEvent)));
	}

	public void addRotateListener(RotateGestureListener listener) {
		if (null != listener) {
			rotateListeners.add(listener);
		}
	}

	public void removeRotateListener(RotateGestureListener listener) {
		rotateListeners.remove(listener);
	}

	public void clearRotateListeners() {
		rotateListeners.clear();
	}


	public void fireRotateListeners(DesignerActionEvent<RotateGestureEvent> evt) {
		// Gesture fires set the flag but leave lastTouchPosition unchanged, then run their
		// listeners later on the event dispatch thread.
		setTouchEventsON();
		SwingUtilities.invokeLater(() -> {
			rotateListeners.forEach(listener -> listener.onRotate(evt));
		});
	}


	public void addHoldReleaseListener(HoldReleaseGestureListener listener) {
		if (null != listener) {
			holdReleaseListeners.add(listener);
		}
	}

	public void removeHoldReleaseListener(HoldReleaseGestureListener listener) {
		holdReleaseListeners.remove(listener);
	}

	public void clearHoldReleaseListeners() {
		holdReleaseListeners.clear();
	}

	public void fireHoldReleaseListeners(DesignerActionEvent<HoldReleaseGestureEvent> evt) {
		setTouchEventsON();
		SwingUtilities.invokeLater(() -> {
			holdReleaseListeners.forEach(listener -> listener.onHoldRelease(evt));
		});
	}

	public void addTapListener(TapGestureListener listener) {
		if (null != listener) {
			tapListeners.add(listener);
		}
	}

	public void removeTapListener(TapGestureListener listener) {
		tapListeners.remove(listener);
	}

	public void clearTapListeners() {
		tapListeners.clear();
	}

	public void fireTapListeners(DesignerActionEvent<TapGestureEvent> evt) {
		// A tap, like any gesture, turns the flag on. A mouse event fired up to about 100 ms
		// earlier whose task has not yet run is then dropped when that task runs.
		setTouchEventsON();
		SwingUtilities.invokeLater(() -> tapListeners.forEach(listener -> listener.onTap(evt)));
	}

	public void addDragListener(DragGestureListener listener) {
		if (null != listener) {
			dragListeners.add(listener);
		}
	}

	public void removeDragListener(DragGestureListener listener) {
		dragListeners.remove(listener);
	}

	public void clearDragListeners() {
		dragListeners.clear();
	}

	public void fireDragListeners(DesignerActionEvent<DragGestureEvent> evt) {
		setTouchEventsON();
		SwingUtilities.invokeLater(() -> dragListeners.forEach(listener -> listener.onDrag(evt)));
	}

	public void addModTapListener(ModifiedTapGestureListener listener) {
		if (null != listener) {
			modTapListeners.add(listener);
		}
	}

	public void removeModTapListener(ModifiedTapGestureListener listener) {
		modTapListeners.remove(listener);
	}

	public void clearModTapListeners() {
		modTapListeners.clear();
	}

	public void fireModTapListeners(DesignerActionEvent<ModifiedTapGestureEvent> evt) {
		setTouchEventsON();
		SwingUtilities.invokeLater(() -> modTapListeners.forEach(listener -> listener.onModTap(evt)));
	}

	public void addPinchListener(PinchGestureListener listener) {
		if (null != listener) {
			pinchListeners.add(listener);
		}
	}

	public void removePinchListener(PinchGestureListener listener) {
		pinchListeners.remove(listener);
	}

	public void clearPinchListeners() {
		pinchListeners.clear();
	}

	public void firePinchListeners(DesignerActionEvent<PinchGestureEvent> evt) {
		setTouchEventsON();
		SwingUtilities.invokeLater(() -> pinchListeners.forEach(listener -> listener.onPinch(evt)));
	}

	/**
	 * called inside the touch events firer so that EVERYTIME a touch event is fired, we set the
	 * 'touch is on' flag to true. The flag is reset one second after the last touch event.
	 */
	private void setTouchEventsON() {
		// Cancelling the previous Timer discards its pending reset, so only the latest call
		// decides when the flag clears. Touches at 0 ms and 600 ms clear it at about 1600 ms, not
		// 1000 ms.
		if (null != touchEventsOnResetTimer) {
			touchEventsOnResetTimer.cancel();
		}
		// The flag is set before the reset is scheduled, so it is already true when this method
		// returns.
		touchEventOn.set(true);
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				touchEventOn.set(false);
			}
		};
		// A fresh Timer is needed because a cancelled java.util.Timer refuses to schedule further
		// tasks.
		touchEventsOnResetTimer = new Timer();
		touchEventsOnResetTimer.schedule(timerTask, 1000);
	}

	public void addMouseMovedListener(MouseMovedListener listener) {
		// The contains check and Set semantics keep one entry per listener instance. Lambdas
		// created by separate calls are distinct instances even when they do the same thing.
		if (!mouseMovedListeners.contains(listener)) {
			mouseMovedListeners.add(listener);
		}
	}

	public void removeMouseMovedListener(MouseMovedListener listener) {
		mouseMovedListeners.remove(listener);
	}

	public void clearMouseMovedListeners() {
		mouseMovedListeners.clear();
	}

	public void fireMouseMovedCanvasListeners(MouseActionEvent evt) {
		scheduleMouseTask(() -> {
			// The flag is read when the delayed task runs, not when the event was fired. A mouse
			// move at 0 ms followed by a touch at 50 ms is dropped, because the task runs at about
			// 100 ms with the flag on.
			if (!touchEventOn.get()) {
				mouseMovedListeners.forEach(listener -> listener.onMouseMoved(evt));
			}
		});
	}

	/**
	 * runs the mouse task on the event dispatch thread after a 100 ms delay.
	 *
	 * @param runnableTask
	 */
	private void scheduleMouseTask(Runnable runnableTask) {
		// The scheduler thread only waits out the delay. invokeLater then hands the task to the
		// event dispatch thread, so mouse listeners run on the same thread as touch listeners.
		scheduler.schedule(() -> {
			SwingUtilities.invokeLater(runnableTask);
		}, 100, TimeUnit.MILLISECONDS);
	}

	public void addMouseWheelMovedListener(MouseWheelMovedListener listener) {
		if (!mouseWheelMovedListeners.contains(listener)) {
			mouseWheelMovedListeners.add(listener);
		}
	}

	public void removeMouseWheelListener(MouseWheelMovedListener listener) {
		mouseWheelMovedListeners.remove(listener);
	}

	public void clearMouseWheelListeners() {
		mouseWheelMovedListeners.clear();
	}

	public void fireMouseWheelMovedCanvasListeners(MouseWheelActionEvent evt) {

		scheduleMouseTask(() -> {
			// The wheel check is the same as for moves: a wheel event whose task runs inside the
			// touch window is discarded, not postponed.
			if (!touchEventOn.get()) {
				mouseWheelMovedListeners.forEach((listener) -> {
					listener.onMouseWheelMoved(evt);
				});
			}
		});
	}

	public void addMousePressedListener(MousePressedListener listener) {
		if (!mousePressedListeners.contains(listener)) {
			mousePressedListeners.add(listener);
		}
	}

	public void removeMousePressedListener(MousePressedListener listener) {
		mousePressedListeners.remove(listener);
	}

	public void clearMousePressedListeners() {
		mousePressedListeners.clear();
	}

	public void fireMousePressedCanvasListeners(MouseActionEvent evt) {
		scheduleMouseTask(() -> {
			// Pressed and released are checked separately, each when its own task runs. A touch
			// that starts between the two can let the press through and drop the release.
			if (!touchEventOn.get()) {
				mousePressedListeners.forEach(listener -> {
					listener.onMousePressed(evt);
				});
			}
		});
	}

	public void addMouseReleasedListener(MouseReleasedListener listener) {
		if (!mouseReleasedListeners.contains(listener)) {
			mouseReleasedListeners.add(listener);
		}
	}

	public void removeMouseReleasedListener(MouseReleasedListener listener) {
		mouseReleasedListeners.remove(listener);
	}

	public void fireMouseReleasedCanvasListeners(MouseActionEvent evt) {
		scheduleMouseTask(() -> {

		// The release listeners are read from the set at run time, so a listener removed before
		// the task runs is not called.
		if (!touchEventOn.get()) {
			mouseReleasedListeners.forEach((listener) -> {
				listener.onMouseReleased(evt);
			});
		}
		});
	}

	public void addMouseDraggedListener(MouseDraggedListener listener) {
		if (!mouseDraggedListeners.contains(listener)) {
			mouseDraggedListeners.add(listener);
		}
	}

	public void removeMouseDraggedListener(MouseDraggedListener listener) {
		mouseDraggedListeners.remove(listener);
	}

	public void fireMouseDraggedCanvasListeners(MouseActionEvent evt) {
		scheduleMouseTask(() -> {
			// Drags follow the same delay and touch check as moves and presses.
			if (!touchEventOn.get()) {
				mouseDraggedListeners.forEach(listener -> listener.onMouseDragged(evt));
			}
		});
	}

	public void addMouseEnteredListener(MouseEnteredListener listener) {
		if (!mouseEnteredListeners.contains(listener)) {
			mouseEnteredListeners.add(listener);
		}
	}

	public void removeMouseEnteredListener(MouseEnteredListener listener) {
		mouseEnteredListeners.remove(listener);
	}

	public void clearMouseEnteredListeners() {
		mouseEnteredListeners.clear();
	}

	public void fireMouseEnteredCanvasListeners(MouseActionEvent evt) {
		scheduleMouseTask(() -> {
			// Entered and exited events are also delayed and can be dropped during touch input.
			if (!touchEventOn.get()) {
				mouseEnteredListeners.forEach(listener -> listener.onMouseEntered(evt));
			}
		});
	}

	public void addMouseExitedListener(MouseExitedListener listener) {
		if (!mouseExitedListeners.contains(listener)) {
			mouseExitedListeners.add(listener);
		}
	}

	public void removeMouseExitedListener(MouseExitedListener listener) {
		mouseExitedListeners.remove(listener);
	}

	public void clearMouseExitedListeners() {
		mouseExitedListeners.clear();
	}

	public void fireMouseExitedCanvasListeners(MouseActionEvent evt) {
		scheduleMouseTask(() -> {
			if (!touchEventOn.get()) {
				mouseExitedListeners.forEach(listener -> listener.onMouseExited(evt));
			}
		});
	}

	public void addFocusGainedListener(FocusGainedListener listener) {
		if (!focusGainedListeners.contains(listener)) {
			focusGainedListeners.add(listener);
		}
	}

	public void removeFocusGainedListener(FocusGainedListener listener) {
		focusGainedListeners.remove(listener);
	}

	public void clearFocusGainedListeners() {
		focusGainedListeners.clear();
	}

	public void fireFocusGainedCanvasListeners(DesignerActionEvent<FocusEvent> evt) {
		// Focus events skip both the 100 ms delay and the touch check. They run at once on the
		// calling thread.
		focusGainedListeners.forEach(listener -> {
			listener.onFocusGained(evt);
		});
	}

	public void addFocusLostListener(FocusLostListener listener) {
		if (!focusLostListeners.contains(listener)) {
			focusLostListeners.add(listener);
		}
	}

	public void removeFocusLostListener(FocusLostListener listener) {
		focusLostListeners.remove(listener);
	}

	public void clearFocusLostListeners() {
		focusLostListeners.clear();
	}

	public void fireFocusLostCanvasListeners(DesignerActionEvent<FocusEvent> evt) {
		focusLostListeners.forEach(listener -> listener.onFocusLost(evt));
	}

	public void addKeyListener(KeyListener listener) {
		if (!keyListeners.contains(listener)) {
			keyListeners.add(listener);
		}
	}

	public void removeKeyListener(KeyListener listener) {
		keyListeners.remove(listener);
	}

	public void clearKeyListeners() {
		keyListeners.clear();
	}

	public void fireKeyTypedCanvasListeners(DesignerActionEvent<KeyEvent> e) {
		// Key events likewise run synchronously and are never suppressed by touch. Each of the
		// three key fires calls the matching method on the same listener set.
		keyListeners.forEach(listener -> listener.keyTyped(e));
	}

	public void fireKeyPressedCanvasListeners(DesignerActionEvent<KeyEvent> e) {
		keyListeners.forEach(listener -> listener.keyPressed(e));
	}

	public void fireKeyReleasedCanvasListeners(DesignerActionEvent<KeyEvent> e) {
		keyListeners.forEach(listener -> listener.keyReleased(e));
	}

	public void removeModelBendsChangedListener(ModelBendsChangedListener listener) {
		bendsChangedListeners.remove(listener);
	}

	public void clearModelBendsChangedListeners() {
		bendsChangedListeners.clear();
	}

	public void fireModelBendsChangedListeners(ModelBendsChangedActionEvent evt) {
		// Bend listeners run synchronously on the calling thread.
		bendsChangedListeners.stream().forEach(listener -> listener.onModelBendsChanged(evt));
	}

	public void addModelBendsChangedListener(ModelBendsChangedListener listener) {
		if (null != listener) {
			bendsChangedListeners.add(listener);
		}
	}

	private void recalcLastTouchPosition(DesignerActionEvent<TouchEvent> touchDownActionEvent) {
		// With a source touch, its current point becomes {x, y}, for example a point at (320, 210)
		// is stored as {320, 210}. Without one, {0, 0} is stored. A new array is stored every
		// time, so an array returned earlier by the getter keeps its older values.
		lastTouchPosition = touchDownActionEvent.getSourceEvent().map(touch -> touch.getTouch().getCurrentPoint()).map(touchPoint -> new int[]{touchPoint.x, touchPoint.y}).orElse(new int[]{0, 0});
	}

	/**
	 * Returns the stored array itself, not a copy. It is null before the first touch down, up or
	 * moved event.
	 */
	public int[] getLastTouchPosition() {
		return lastTouchPosition;
	}

	/**
	 * Wraps the AWT listener in four new lambdas, one each for entered, exited, pressed and
	 * released. The wrappers are not returned, so they can be dropped only through the clear
	 * methods, and a second call with the same listener registers it twice. An event with no
	 * source AWT event is skipped by ifPresent.
	 */
	public void addMouseListener(MouseListener mouseListener) {
		addMouseEnteredListener(evt -> evt.getSourceEvent().ifPresent(mouseListener::mouseEntered));
		addMouseExitedListener(evt -> evt.getSourceEvent().ifPresent(mouseListener::mouseExited));
		addMousePressedListener(evt -> evt.getSourceEvent().ifPresent(mouseListener::mousePressed));
		addMouseReleasedListener(evt -> evt.getSourceEvent().ifPresent(mouseListener::mouseReleased));
	}

	public void addMouseWheelListener(MouseWheelListener mouseListener) {
		// Wheel events reach the AWT listener only after the 100 ms delay, and only if no touch
		// input is active.
		addMouseWheelMovedListener(evt -> evt.getSourceEvent().ifPresent(mouseListener::mouseWheelMoved));
	}

	public void addMouseMotionListener(MouseMotionListener mouseListener) {
		// Adds two wrappers, one for moves and one for drags. Both go through the same delay and
		// touch check as the other mouse events.
		addMouseMovedListener(evt -> evt.getSourceEvent().ifPresent(mouseListener::mouseMoved));
		addMouseDraggedListener(evt -> evt.getSourceEvent().ifPresent(mouseListener::mouseDragged));
	}

	public void addFocusListener(FocusListener focuseListener) {
		// Focus wrappers are called synchronously, because the focus fires do not use the
		// scheduler.
		addFocusGainedListener(evt -> evt.getSourceEvent().ifPresent(focuseListener::focusGained));
		addFocusLostListener(evt -> evt.getSourceEvent().ifPresent(focuseListener::focusLost));
	}


	/**
	 * This overload takes a listener type from the 2D editor package. The AWT event's integer
	 * point becomes a double pair, so point (120, 45) becomes {120.0, 45.0}, and it is passed
	 * together with the wheel rotation count.
	 */
	public void addMouseWheelMovedListener(com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseWheelMovedListener mouseWheelListener) {
		addMouseWheelMovedListener(evt -> evt.getSourceEvent().ifPresent(mouseEvt -> {
			double[] mousePosition = {mouseEvt.getPoint().x, mouseEvt.getPoint().y};
			mouseWheelListener.onMouseWheelMoved(mouseEvt.getWheelRotation(), mousePosition);
		}));
	}

}
