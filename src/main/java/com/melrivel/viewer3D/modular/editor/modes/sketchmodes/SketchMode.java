/*
 * Opens a 2D sketch editor when the user left-clicks, without shift, on a rendered CAD face in the
 * 3D view. The new sketch lies on the clicked face's plane. Before the editor opens, the body
 * outlines projected onto that plane are rebuilt from the part geometry. The editor is a modal
 * dialog laid over the 3D canvas, so the flow waits until it closes. Then the machined part's
 * constructor is updated from the sketch; a non-empty sketch is also named and added to the part's
 * sketches. The mode then switches back to MOVE.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes;

import com.melrivel.cad.model.CadFace;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.solids.machining.Constructor;
import com.melrivel.things.solids.machining.Geometry;
import com.melrivel.things.solids.machining.MachinedThing;
import com.melrivel.things.solids.machining.Sketch;
import com.melrivel.things.solids.machining.Sketches;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.ProjectedPaths;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.IEditor;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.canvas.builders.CutoutCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorDialog;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.CutoutEditorToolBarBuilder;
import com.melrivel.viewer3D.contextbar.tools.ThingInspector;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;
import com.melrivel.viewer3D.shapeRenderers.CadFaceRenderer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;

public class SketchMode extends Editor3DMode {

	public SketchMode(ActionEventNotifier notifier) {
		super(notifier, EDITOR_MODES.SKETCH);
	}

	@Override
	public void onMouseReleased(MouseActionEvent mouseEvent) {
		super.onMouseReleased(mouseEvent);
		
		// left mouse button
		if(mouseEvent.getButton() == 1 && !shiftDown) {
			mouseEvent.getHover().getHoverThing()
				.filter(CadFaceRenderer.class::isInstance)
				.map(CadFaceRenderer.class::cast)
				.ifPresent(solid -> onSurfacePicked(solid, mouseEvent));
		}
	}
	
	private void onSurfacePicked(CadFaceRenderer faceRenderer, MouseActionEvent evt) {
		
		CadFace sketchPlane = faceRenderer.getShape();
		Sketch sketch = new Sketch(sketchPlane);
		// Throws ClassCastException if the face's parent is not a MachinedThing.
		sketch.setMachinedThing((MachinedThing) faceRenderer.getParent());
		
		// Returns only after the modal editor dialog closes, so the path count checked below
		// reflects the user's edits.
		displaySketchEditor(evt.getSource().getParentAwtWindow(), evt.getSource(), sketch);

		// An empty sketch is never named or added to the part's sketches.
		if (sketch.streamSketchPathObjects().count() > 0) {

			faceRenderer.getParent().getComponent(Sketches.class).ifPresent(sketches -> {
				// The name comes from the current count; with two sketches already stored, the new
				// one becomes "Sketch3".
				String name = "Sketch" + (sketches.getAll().size() + 1);
				sketch.setDisplayName(name);
				sketch.setName(name);
				sketches.add(sketch);
			});
			
			// The inspector is refreshed only when its component is visible, so it can show the
			// added sketch.
			evt.getSource().getTool(ThingInspector.class)
				.filter(inspector -> inspector.getComponent().isVisible())
				.ifPresent(ThingInspector::refreshTool);
		}
		shiftDown = false;
		// Each sketch needs the mode chosen again, because the mode returns to MOVE even when the
		// sketch was empty.
		evt.getModeManager().setMode(EDITOR_MODES.MOVE);
	}

	public static void displaySketchEditor(Window parentWindow, IEditor source, Sketch sketch) {
		
		// Runs before the editor is built, so the editor sees outlines that match the part's
		// current shape.
		regenerate3DProjection(sketch);
		CutoutEditor editor = new CutoutEditor();
		editor = (CutoutEditor) new Editor.Builder(editor)
				.withCanvas(new CutoutCanvasBuilder())
				.withStatusBar(true)
				.withToolBarBuilder(new CutoutEditorToolBarBuilder(editor))
				.withSketchBarBuilder(new EditorSketchBar.Builder(editor)
						.withArc(true)
						.withCircle(true)
						.withComposite(true)
						.withDimension(true)
						.withMeasure(true)
						.withEllipse(true)
						.withLine(true)
						.withPattern(true)
						.withMove(true)
						.withRectangle(true)
						.withToolsToolGroup(true)
						.withDrawToolGroup(true)
						.withPattern(true)
						.withModeToolGroup(true)
						.withGraphic(true)
						.withExclusion(true)
						.withConstruct(true)
						.withMasking(true)
						.withCallout(true))
				.withContextBar(true)
				.build();
		editor.setDrawType(PathType.SKETCH);
		editor.getDrawOptions().showSketches = true;
		editor.setEditorRootThing(new CutoutEditorRootThing(sketch));
		// Sets the editor's metal color to the part's fill color.
		editor.getCanvas().getDisplayManager().getDisplayColorManager().setMetalColor(sketch.getMachinedThing().getColorComponent().getFillColor(true));

		EditorDialog editorFrame = new EditorDialog(parentWindow, "Sketch");
		// The dialog has no frame and takes the 3D canvas's screen location and size, so it sits
		// exactly over the canvas.
		editorFrame.setUndecorated(true);
		// A modal dialog's setVisible(true) blocks until the dialog closes, which is what lets the
		// code after it run on the finished sketch.
		editorFrame.setModal(true);
		editorFrame.setEditor(editor);
		Component canvas = (Component) source.getCanvas();
		editorFrame.setLocation(canvas.getLocationOnScreen());
		final Dimension size = canvas.getSize();
		editorFrame.setPreferredSize(size);
		editorFrame.setSize(size);
		// The preferred size is set first, so pack keeps the canvas size.
		editorFrame.pack();
		editor.onResetView();
		editorFrame.setVisible(true);

		// the modal dialog has closed; rebuild the machined thing from the edited sketch
		sketch.getMachinedThing().getComponent(Constructor.class)
			.ifPresent(constructor -> {
				// The modified sketch is handed to the constructor before update rebuilds the
				// part.
				constructor.updateModifiedSketch(sketch);
				constructor.update();
			});
		
	}
	
	private static void regenerate3DProjection(Sketch sketch) {

		// Old projected outlines of both kinds are removed first, so regenerating them adds no
		// duplicates.
		sketch.streamExistingByClassIn2D(PathObject.class)
			.filter(path -> path.getType() == PathType.PROJECTED_BODY || path.getType() == PathType.PROJECTED_BODY_HOLE)
			.forEach(Thing2D::removeFromParent);

		sketch.getMachinedThing().getComponent(Geometry.class)
			.ifPresent(geometry -> {
				ProjectedPaths.createProjectedPaths(geometry.getShape(), sketch.getSketchPlane(), Double.MAX_VALUE)
					.forEach(ppo -> {
						// Unknown projected types become their known counterparts; any other type
						// is left unchanged.
						if (ppo.getType() == PathType.UNKNOWN_PROJECTED_BODY) {
							ppo.setType(PathType.PROJECTED_BODY);
						} else if (ppo.getType() == PathType.UNKNOWN_PROJECTED_BODY_HOLE) {
							ppo.setType(PathType.PROJECTED_BODY_HOLE);
						}
						ppo.getDesignTraits().setTemplate(true);
						// The new attachment is built from the path's current location point and
						// is not kept in a variable.
						new Attachment2D(sketch, ppo, new ValuePoint2D(ppo.getAttach2D().getLocation().getPt(), new Parser()), new Value(Double.valueOf(0.0), new Parser()));
						// On a plane that is not forward-oriented, the X location and the X scale
						// are both negated, so a path at x = 5 moves to x = -5 and is mirrored.
						if (!sketch.getSketchPlane().isOrientationForward()) {
							ppo.getAttach2D().getLocation().getX().scale(-1.0);
							ppo.getAttach2D().getScaleFactor().getX().scale(-1.0);
						}
					});
			});
		
		// The bounds are recomputed after the paths were removed and added.
		sketch.makeRectBounds();
		
	}
	
	@Override
	public void onHoverObjChanged(DesignerActionEvent evt) {
		super.onHoverObjChanged(evt);
		
		// The crosshair shows over any hovered thing, not only over faces that can be picked.
		if(evt.getHover().getHoverThing().isPresent()) {
			evt.getCanvas().setCursor(createCustomCrosshair());
		}
		else {
			evt.getCanvas().setCursor(Cursor.getDefaultCursor());
		}
	}
	
	@Override
	public boolean shouldHaveTool(Tool.TOOL_TYPE toolType) {
		// Because && binds tighter than ||, every non-context tool is allowed, and among context
		// tools only show/hide and reset view are allowed.
		return !toolType.isContextTool() || toolType.isContextTool()
				&& (toolType == Tool.TOOL_TYPE.SHOW_HIDE_CONTEXT || toolType == Tool.TOOL_TYPE.RESET_VIEW_CONTEXT);
	}

	@Override
	public String toString() {
		return "Sketch Mode";
	}
	
	@Override
	public void closeMode() {
	}
	
	@Override
	public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decoratorType) {
		// Only these six decorator types are drawn in this mode; every other type gets false.
		if(decoratorType == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS
				||decoratorType == GLDecorations.GLDECORATOR_TYPE.PART_AXIS
				||decoratorType == GLDecorations.GLDECORATOR_TYPE.BEND_AXIS
				||decoratorType == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS
				||decoratorType == GLDecorations.GLDECORATOR_TYPE.FPS
				||decoratorType == GLDecorations.GLDECORATOR_TYPE.ITAR) {
			
			return true;
		}
		else {
			return false;
		}
	}
	
}
