/*
 * Tracks which 2D things lie under the mouse in the editor. Every mouse move, press or release
 * calls check. First it clears draggables, highlights and near-hover flags on everything under the
 * editor root, including the snap points inside snap-point footprints. It then collects near-hover
 * candidates inside a fixed 36-pixel square around the cursor, converted to inches, and picks the
 * top hover from among them. Last, it highlights the top hover, flags the near ones and notifies
 * listeners when the top object changes. draw outlines the search square only for program admins.
 */
package com.melrivel.viewer2D;

import com.melrivel.config.Config;
import com.melrivel.things.Selectable;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.EditorInterrogator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.utils.WeakObserver;
import com.melrivel.utils.WeakObservers;
import com.melrivel.viewer.IHover;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.listeners.EditorSideChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.HoverObjectChangedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseMovedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MousePressedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseReleasedListener;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.stream.Stream;

public class Hover 
	implements IHover, MouseMovedListener, MousePressedListener, MouseReleasedListener, EditorSideChangedListener {
	private final WeakObservers<HoverObjectChangedListener> listeners;
	private final WeakObserver<Selectable2D> topHover;
	private final WeakObservers<Selectable2D> nearHovers;
	private boolean includeSnapPts;
	/**
	 * Only its width and height are used; checkNearHoverThings re-centres it on the cursor in
	 * inches.
	 */
	private final Rectangle2D nearHoverRect; // in pixels
	/**
	 * Set on each successful check and reset at the start of every check; read by draw.
	 */
	private transient Rectangle2D cachedInchesNearHoverRect;
	private EditorRootThing editorRootThing;
	private LayerDrawOptions drawOptions;
	private DisplayManager displayManager;
	private SelectionManager selectionManager;

	public Hover(LayerDrawOptions drawOptions, DisplayManager displayManager, SelectionManager selectionManager){
		this.listeners = new WeakObservers<>();
		this.topHover = new WeakObserver<>();
		this.nearHovers = new WeakObservers<>();
		this.includeSnapPts = true;
		
		this.drawOptions = drawOptions;
		this.displayManager = displayManager;
		this.selectionManager = selectionManager;
		this.editorRootThing = null;
		this.nearHoverRect = new Rectangle2D.Double(0, 0, 36.0, 36.0);
	}
	
	/**
	 * postHoverCheckOperation runs even when the check is skipped, so a previously stored top
	 * hover is highlighted again.
	 */
	public final void check(double[] mousePosInches) {
		Optional<Thing2D> root = preHoverCheckOperation();
		if(root.isPresent() && null != mousePosInches && goodToCheckHover()) {
			// Must come before the top-hover check, which chooses only from the near hovers
			// collected here.
			checkNearHoverThings(root, mousePosInches);
			checkTopHoverThing(root, mousePosInches);
		}
		
		postHoverCheckOperation();
	}
	
	private void checkNearHoverThings(Optional<Thing2D> root,  double[] mousePosInches) {
		// Converts one pixel to inches and scales the pixel square by it. If one pixel is 0.01
		// inch, the 36-pixel square becomes 0.36 inch, spanning 0.18 inch on each side of the
		// cursor.
		double pixelToInch = displayManager.getDisplayResolution().fromPixelsToInches(1.0);
		double widthInches = pixelToInch * nearHoverRect.getWidth();
		double heightInches = pixelToInch * nearHoverRect.getHeight();
		//inches!!!
		cachedInchesNearHoverRect = new Rectangle2D.Double(mousePosInches[0] - widthInches / 2,
				mousePosInches[1] - heightInches / 2,
				widthInches,
				heightInches);
		EditorInterrogator.streamNearHoverables(root.get(), drawOptions, displayManager, selectionManager, cachedInchesNearHoverRect, includeSnapPts)
			.forEach(nearHovers::addObserver);
	}
	
	private void checkTopHoverThing(Optional<Thing2D> root, double[] mousePosInches) {
		Selectable2D newTopSelectable2D = EditorInterrogator.getTopSelectableContainingPt(root.get(), getNearHovers().stream(), drawOptions, displayManager, selectionManager, mousePosInches[0], mousePosInches[1], includeSnapPts);
		
		// A plain Thing2D is replaced by its fundamental thing, while snap points stay as they are
		// so they can be hovered individually.
		if (newTopSelectable2D instanceof Thing2D && ! (newTopSelectable2D instanceof IsSnapPt))
			newTopSelectable2D = newTopSelectable2D.getFundamentalThing2D();
		
		Selectable2D oldTopSelectable2D = null;
		if (topHover.observerExists())
			oldTopSelectable2D = topHover.getObserver().get();
		
		topHover.setObserver(newTopSelectable2D);
		
		// Compares by reference, so listeners fire only when the hovered object changes, including
		// to or from null.
		if (oldTopSelectable2D != newTopSelectable2D)
			fireHoverObjectChangedListeners();
	}
	
	/**
	 * Returns empty when there is no editor root or nothing to draw; in that case no state on
	 * things is reset. Every streamed thing, and every snap point of a footprint, is cast to
	 * Selectable2D, so each must implement it.
	 */
	private Optional<Thing2D> preHoverCheckOperation() {
		cachedInchesNearHoverRect = null;
		nearHovers.clearObservers();
		if (null == editorRootThing) 
			return Optional.empty();
		Thing2D thingToDraw = editorRootThing.getThing2DToDraw();
		if (null == thingToDraw) 
			return Optional.empty();
		
		editorRootThing.getThing2DToDraw()
			.streamExistingIn2D()
			.flatMap(t -> {
				if(t instanceof SnapPtFootprint) 
					return ((SnapPtFootprint)t).getSnapPts().stream(); 
				else 
					return Stream.of(t);
			})
			.forEach(t -> {
				((Selectable2D)t).clearDraggables();
				((Selectable2D)t).unHighlight();
				((Selectable2D)t).setNearHover(false);
			} );
		
		return Optional.ofNullable(thingToDraw);
	}
	
	private void postHoverCheckOperation() {
		topHover.getObserver()
			.ifPresent(h -> h.highlight());
		nearHovers.getObservers(() -> new LinkedHashSet<>()).stream()
			.forEach(nearHover -> nearHover.setNearHover(true));
	}
	
	/**
	 * All three collaborators must be set; the setters allow drawOptions and selectionManager to
	 * be replaced, including with null.
	 */
	private boolean goodToCheckHover() {
		return null != drawOptions && 
				null != displayManager && 
				null != selectionManager;
	}
	
	public final Optional<Selectable2D> getTopHover() {
		return topHover.getObserver();
	}
	
	public final void setTopHover(Selectable2D hover) {
		topHover.setObserver (hover);
	}
	
	public final Collection<Selectable2D> getNearHovers() {
		// A LinkedHashSet keeps the near hovers in the order they were found.
		return nearHovers.getObservers(() -> new LinkedHashSet<>());
	}
	
	public final void setEditorRootThing(EditorRootThing editorRootThing) {
		this.editorRootThing = editorRootThing;
	}
	
	public final boolean isIncludeSnapPts() {
		return includeSnapPts;
	}
	
	public final void setIncludeSnapPts(boolean includeSnapPts) {
		this.includeSnapPts = includeSnapPts;
	}
	
	public final void addHoverObjectChangedListener(HoverObjectChangedListener listener) {
		listeners.addObserver(listener);
	}
	
	public final void removeHoverObjectChangedListener(HoverObjectChangedListener listener) {
		listeners.removeObserver(listener);
	}
	
	public final void clearHoverObjectChangedListener(HoverObjectChangedListener listener) {
		listeners.clearObservers();
	}
	
	private void fireHoverObjectChangedListeners() {
		// Each listener receives this Hover, so it can query the new top and near hovers.
		listeners.getObservers(() -> new LinkedHashSet<>())
			.forEach(listener -> listener.onHoverObjChanged(this));
	}
	
	@Override
	public final void onMouseMoved(double[] mousePosInches, boolean quietly) {
		check(mousePosInches);
	}
	
	@Override
	public void onMousePressed(double[] mousePosInches) {
		check(mousePosInches);	
	}
	
	@Override
	public void onMouseReleased(double[] mousePosInches) {
		check(mousePosInches);
	}
	
	/**
	 * The rectangle is in inches, so g2 must already map inches to pixels for it to land on the
	 * cursor.
	 */
	public void draw(Graphics2D g2) {
		if(null != cachedInchesNearHoverRect && Config.Instance().isProgramAdmin())
			g2.draw(cachedInchesNearHoverRect);
	}

	@Override
	public Optional<Selectable> getHoverThing() {
		return getTopHover()
				.map(selectable -> (Selectable)selectable);
	}

	@Override
	public void setHoverThing(Selectable selectable) {
		// Anything that is not a Selectable2D, including null, is ignored and leaves the current
		// top hover in place.
		if(selectable instanceof Selectable2D)
			setTopHover((Selectable2D)selectable);
	}

	@Override
	public Solid.EDGE_TYPE getHoverSolidEdge() {
		// With no top hover the edge is SIDE; otherwise it depends on whether the hovered thing is
		// on the bottom.
		return getTopHover()
				.map(selectable2d -> selectable2d.isOnBottom()? 
						Solid.EDGE_TYPE.BOTTOM : Solid.EDGE_TYPE.TOP)
				.orElse(Solid.EDGE_TYPE.SIDE);
	}
	
	@Override
	public void onSideChanged(boolean showingBottom) {
		drawOptions.setShowingBottom(showingBottom);
	}
	
	public void setDrawOptions(LayerDrawOptions drawOptions) {this.drawOptions = drawOptions;}
	public void setSelectionManager(SelectionManager selectionManager) {this.selectionManager = selectionManager;}
}
