/*
 * Creates and wires up the 2D editors and their windows. Every editor starts in createEditor,
 * which runs an Editor2DDirector over a type-specific builder. Each public method then gives the
 * editor a root thing wrapping the model object and, in most cases, registers that object as a
 * design-modified listener. It also sizes the canvas or puts the editor into an EditorFrame or
 * EditorDialog. The design-check methods also replace the canvas selection with the Thing2D
 * subjects of the errors. The face windows are titled "<display name> Face Editor", and
 * findEditorWindow searches on that exact text to reuse an open window instead of making a new
 * one.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.FileReader;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorDialog;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.DimensionedViewEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FlatpatternEditorRootThing;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class EditorFactory {

	/**
	 * The cast to T is unchecked, so a builder whose editor does not match the caller's expected
	 * type fails with ClassCastException where the result is assigned, not here.
	 */
	public static <T extends Editor> T createEditor(Editor2DBuilder builder) {
		Editor2DDirector director = new Editor2DDirector(builder);
		director.makeEditor();
		return (T) director.getEditor();
	}

	public static <T extends Editor> T createEditor(Editor2DBuilder builder, Viewer2DParent viewer2DParent) {
		Editor2DDirector director = new Editor2DDirector(builder);
		// Same as the builder-only form, but the director also receives the viewer parent; the
		// Optional overload below passes it wrapped instead.
		director.makeEditor(viewer2DParent);
		return (T) director.getEditor();
	}

	public static <T extends Editor> T createEditor(Editor2DBuilder builder, Optional<Viewer2DParent> viewer2DParent) {
		Editor2DDirector director = new Editor2DDirector(builder);
		director.makeEditor(viewer2DParent);
		return (T) director.getEditor();
	}

	public static EditorFrame createFaceEditorFrame(ThickFace f) {
		// Resolves to the Viewer2DParent overload with a null parent, which is handed on to
		// makeEditor unchanged.
		return createFaceEditorFrame(null, f);
	}

	public static EditorFrame createFaceEditorFrame(Viewer2DParent viewer2DParent, ThickFace f) {
		com.melrivel.viewer2D.modular.editor.Editor editor = createEditor(new FaceEditorBuilder(), viewer2DParent);
		editor.setEditorRootThing(new FaceEditorRootThing(f));
		editor.addDesignModifiedListener(f);

		// This exact title is what findEditorJFrame matches when the design-check path looks for
		// an open window to reuse, so changing the suffix breaks reuse.
		EditorFrame editorFrame = new EditorFrame(f.getDisplayName() + " Face Editor");
		editorFrame.setEditor(editor);
		editorFrame.pack();
		return editorFrame;
	}

	public static Editor createCutoutEditor(Thing2D cutout, int canvasWidth, int canvasHeight) {
		Editor editor = createEditor(new CutoutEditorBuilder());
		editor.setShowingBottomFromAction(true);
		// The canvas component gets its size before the root thing is set, and onResetView runs
		// last, after both the content and the sizes are in place.
		editor.getCanvas().getComponent().setSize(canvasWidth, canvasHeight);
		editor.setEditorRootThing(new CutoutEditorRootThing(cutout));
		editor.setPreferredSize(new Dimension(canvasWidth, canvasHeight));
		editor.onResetView();
		return editor;
	}

	public static EditorDialog createCutoutEditorDialog(Viewer2DParent viewer2DParent, Thing2D cutout) {
		Editor editor = createEditor(new CutoutEditorBuilder(), viewer2DParent);
		// viewer2DParent must be non-null here, because its AWT window is read for the dialog's
		// owner.
		return createEditorDialog(editor, cutout, viewer2DParent.getParentAwtWindow());
	}

	private static EditorDialog createEditorDialog(Editor editor, Thing2D cutout, Window parentWindow) throws HeadlessException {
		editor.setEditorRootThing(new CutoutEditorRootThing(cutout));
		editor.addDesignModifiedListener(cutout);

		// A null cutout gives an empty title; otherwise the title is its display name plus "
		// Cutout Editor".
		EditorDialog editorDialog = new EditorDialog(parentWindow, (cutout == null ? "" : cutout.getDisplayName() + " Cutout Editor"));
		editorDialog.setEditor(editor);
		editorDialog.pack();

		editor.onResetView();

		return editorDialog;
	}

	/**
	 * Unlike the Viewer2DParent overload, the editor is built without a viewer parent, and the
	 * owner window is supplied directly.
	 */
	public static EditorDialog createCutoutEditorDialog(Window parentWindow, Thing2D cutout) {
		Editor editor = createEditor(new CutoutEditorBuilder());
		return createEditorDialog(editor, cutout, parentWindow);
	}

	public static EditorDialog createAssemblyThing2DEditorDialog(Viewer2DParent viewer2DParent, Window window, Thing2D cutout) {
		Editor editor = createEditor(new AssemblyThing2DEditorBuilder(), viewer2DParent);
		editor.setEditorRootThing(new CutoutEditorRootThing(cutout));
		editor.addDesignModifiedListener(cutout);
		// The title is the fixed text "Cutout Editor" and does not include the cutout's name; the
		// owner window comes from a separate argument, not from viewer2DParent.
		EditorDialog editorDialog = new EditorDialog(window, "Cutout Editor");
		editorDialog.setEditor(editor);
		editorDialog.pack();
		editor.onResetView();
		return editorDialog;
	}

	public static EditorFrame createDisplayDesignCheckErrorFaceEditor(ThickFace f, Optional<Viewer2DParent> viewer2DParent,
	        DesignCheckResults checkResults) {
		// Defaults to showing the bottom side.
		return createDisplayDesignCheckErrorFaceEditor(f, viewer2DParent, checkResults, true);
	}

	public static EditorFrame createDisplayDesignCheckErrorFaceEditor(ThickFace f, Optional<Viewer2DParent> viewer2DParent,
	        DesignCheckResults checkResults, boolean showBottom) {
		com.melrivel.viewer2D.modular.editor.Editor editor = createEditor(new FaceEditorBuilder(), viewer2DParent);
		editor.setShowingBottomFromAction(showBottom);
		editor.setEditorRootThing(new FaceEditorRootThing(f));
		editor.addDesignModifiedListener(f);
		//retrieve all the Thing2D(s) that correspond to some design check errors
		Set<Thing2D> thingsToHighlight = checkResults.getResults().stream().flatMap(r -> r.getErrorSubjects().stream()).filter(Thing2D.class::isInstance)
		        .map(Thing2D.class::cast).collect(Collectors.toSet());
		// Clearing and adding quietly and then firing once means listeners see a single selection
		// change, not one per highlighted item.
		editor.getCanvas().getSelectionManager().clearSelectionQuietly();
		thingsToHighlight.forEach(t -> editor.getCanvas().getSelectionManager().addSelectedObjectQuietly(t));
		editor.getCanvas().getSelectionManager().fireSelectionChangedListeners();

		EditorFrame editorFrame = new EditorFrame(f.getDisplayName() + " Face Editor");
		editorFrame.setEditor(editor);
		editorFrame.pack();
		return editorFrame;
	}

	/*
	 * Reuses a visible face editor window for the face if there is one, otherwise builds a modal dialog,
	 * then selects the Thing2D(s) of the given design check error.
	 */
	public static Window createDisplayDesignCheckErrorFaceEditor(ThickFace f, Optional<Viewer2DParent> viewer2DParent, DesignCheckResult error) {
		// makeEditorDialog builds a dialog and editor only when no open window is found to
		// reuse.
		Window editorFrame = findEditorWindow(f).orElseGet(() -> makeEditorDialog(viewer2DParent, f));

		// Takes the first Editor component found in the window, so the window must contain at
		// least one, or get(0) throws.
		Editor editor = AWTUtils.getAllComponents(editorFrame, Editor.class).get(0);

		Set<Thing2D> thingsToHighlight = error.getErrorSubjects().stream().filter(Thing2D.class::isInstance).map(Thing2D.class::cast)
		        .collect(Collectors.toSet());

		// allMatch is true for an empty set, so an error with no Thing2D subjects shows the
		// bottom; with one subject on the bottom and one on top, the result is false and the top
		// side is shown.
		boolean showingBottom = thingsToHighlight.stream().allMatch(Thing2D::isOnBottom);
		editor.setShowingBottomFromAction(showingBottom);

		SelectionManager selectManager = editor.getCanvas().getSelectionManager();
		selectManager.clearSelectionQuietly();
		thingsToHighlight.forEach(t -> selectManager.addSelectedObjectQuietly(t));
		selectManager.fireSelectionChangedListeners();

		// Repaints explicitly, because a reused window may already be on screen.
		editor.repaint();
		return editorFrame;
	}

	private static List<Window> findEditorJFrame(ThickFace f) {
		// Matches only JFrames whose title is exactly the display name plus " Face Editor", the
		// title given by createFaceEditorFrame and the frame-returning design-check variant.
		return Arrays.asList(Window.getWindows()).stream().filter(JFrame.class::isInstance).map(JFrame.class::cast)
		        .filter(win -> win.getTitle().equals(f.getDisplayName() + " Face Editor")).map(Window.class::cast).collect(Collectors.toList());
	}

	private static List<Window> findEditorJDialog(ThickFace f) {
		// The dialog counterpart, which matches the title that makeEditorDialog gives.
		return Arrays.asList(Window.getWindows()).stream().filter(JDialog.class::isInstance).map(JDialog.class::cast)
		        .filter(win -> win.getTitle().equals(f.getDisplayName() + " Face Editor")).map(Window.class::cast).collect(Collectors.toList());
	}

	private static Optional<Window> findEditorWindow(ThickFace f) {
		List<Window> windows = new ArrayList<>();
		// Frames are added before dialogs, so when both are open a visible frame is returned
		// first.
		windows.addAll(findEditorJFrame(f));
		windows.addAll(findEditorJDialog(f));
		// Hidden windows with a matching title are ignored, so a closed but not disposed editor is
		// never reused.
		return windows.stream().filter(w -> w.isVisible()).findFirst();
	}

	private static EditorDialog makeEditorDialog(Optional<Viewer2DParent> viewer2DParent, ThickFace f) {
		com.melrivel.viewer2D.modular.editor.Editor editor = createEditor(new FaceEditorBuilder(), viewer2DParent);
		editor.setEditorRootThing(new FaceEditorRootThing(f));
		editor.addDesignModifiedListener(f);

		// With no viewer parent the dialog has no owner window.
		Window parentWin = viewer2DParent.isPresent() ? viewer2DParent.get().getParentAwtWindow() : null;

		EditorDialog editorFrame = new EditorDialog(parentWin, f.getDisplayName() + " Face Editor");
		// The dialog is modal but is not shown here, so the caller's selection setup runs before
		// whoever shows it is blocked.
		editorFrame.setModal(true);
		editorFrame.setEditor(editor);
		editorFrame.pack();
		// The reset goes through the canvas after pack, once the dialog has given the canvas its
		// size.
		editor.getCanvas().onResetView();

		return editorFrame;
	}

	public static FaceEditor createFaceEditor(int canvasWidth, int canvasHeight) {
		// Falls back to a 10.0 by 10.0 face.
		return createFaceEditor(10.0, 10.0, canvasWidth, canvasHeight);
	}

	public static FaceEditor createFaceEditor(double faceWidth, double faceLength, int canvasWidth, int canvasHeight) {
		// buildPanel receives the length before the width, which is the reverse of this method's
		// parameter order.
		Assembly a = TemplateBuilder.buildPanel(faceLength, faceWidth, "No Finish", "14");
		return createFaceEditor(a.getInitialFace(), canvasWidth, canvasHeight);
	}

	public static FaceEditor createFaceEditor(ThickFace f, int canvasWidth, int canvasHeight) {
		// T is inferred as FaceEditor from the assignment, which is where the unchecked cast in
		// createEditor is actually checked.
		FaceEditor editor = EditorFactory.createEditor(new FaceEditorBuilder());
		editor.setShowingBottomFromAction(true);
		editor.getCanvas().getComponent().setSize(canvasWidth, canvasHeight);
		// Unlike the frame and dialog variants, no design-modified listener is registered on f
		// here.
		editor.setEditorRootThing(new FaceEditorRootThing(f));
		editor.setPreferredSize(new Dimension(canvasWidth, canvasHeight));
		return editor;
	}

	public static Editor createFlatpatternEditor(FlatpatternThing2D flatpattern, boolean freeEditable, int canvasWidth, int canvasHeight) {
		Editor editor = EditorFactory.createEditor(new FlatpatternEditorBuilder());

		editor.setFreeEditable(freeEditable);

		editor.setShowingBottomFromAction(true);
		// The canvas component is always sized to 1000 by 800; canvasWidth and canvasHeight only
		// set the preferred size below.
		editor.getCanvas().getComponent().setSize(1000, 800);
		editor.setEditorRootThing(new FlatpatternEditorRootThing(flatpattern));
		editor.setPreferredSize(new Dimension(canvasWidth, canvasHeight));
		return editor;
	}

	public static WIFlatpatternEditor createWIFlatpatternEditor(FlatpatternThing2D flatpattern, boolean freeEditable, int canvasWidth,
	        int canvasHeight) {
		// The explicit cast fixes T, so a builder that does not produce a WIFlatpatternEditor
		// fails with ClassCastException here.
		WIFlatpatternEditor editor = (WIFlatpatternEditor) EditorFactory.createEditor(new WIFlatpatternEditorBuilder());

		editor.setFreeEditable(freeEditable);

		editor.setShowingBottomFromAction(true);
		editor.getCanvas().getComponent().setSize(1000, 800);
		editor.setEditorRootThing(new FlatpatternEditorRootThing(flatpattern));
		editor.setPreferredSize(new Dimension(canvasWidth, canvasHeight));
		return editor;
	}

	public static EditorFrame createDisplayDesignCheckErrorFlatpatternEditor(FlatpatternThing2D flatpattern, Optional<Viewer2DParent> viewer2DParent,
	        DesignCheckResults checkResults) {
		Editor editor = EditorFactory.createEditor(new FlatpatternEditorBuilder(), viewer2DParent);
		editor.setEditorRootThing(new FlatpatternEditorRootThing(flatpattern));
		editor.addDesignModifiedListener(flatpattern);

		//retrieve all the Thing2D(s) that correspond to some design check errors
		Set<Thing2D> thingsToHighlight = new HashSet<>();
		// Collects the Thing2D subjects of every error, as the face variant does with a stream;
		// the set keeps each subject once.
		for (DesignCheckResult error : checkResults.getResults()) {
			for (Thing errorSubject : error.getErrorSubjects()) {
				if (errorSubject instanceof Thing2D) {
					thingsToHighlight.add((Thing2D) errorSubject);
				}
			}
		}
		editor.getCanvas().getSelectionManager().clearSelectionQuietly();
		for (Thing2D t : thingsToHighlight) {
			editor.getCanvas().getSelectionManager().addSelectedObjectQuietly(t);
		}
		editor.getCanvas().getSelectionManager().fireSelectionChangedListeners();

		// The title ends in " Flatpattern Editor", so findEditorWindow, which matches " Face
		// Editor", never finds this frame.
		EditorFrame editorFrame = new EditorFrame(flatpattern.getDisplayName() + " Flatpattern Editor");
		editorFrame.setEditor(editor);
		editorFrame.pack();
		return editorFrame;
	}

	public static Editor createWIFlatpatternEditor(FlatpatternThing2D flatpattern, int canvasWidth, int canvasHeight) {
		Editor editor = createEditor(new WIFlatpatternEditorBuilder());

		editor.setShowingBottomFromAction(true);
		editor.getCanvas().getComponent().setSize(1000, 800);
		// Unlike the four-argument overload, the root thing and the design-modified listener both
		// use flatpattern.getPart(), not the flatpattern itself.
		editor.setEditorRootThing(new FlatpatternEditorRootThing(flatpattern.getPart()));
		editor.addDesignModifiedListener(flatpattern.getPart());
		editor.setPreferredSize(new Dimension(canvasWidth, canvasHeight));
		return editor;
	}

	public static Editor createFlatPanelEditor(int canvasWidth, int canvasHeight) {
		// Loads the panel from a template by part number and edits its initial face through
		// createFaceEditor, so the same sizing rules apply.
		Assembly panel = FileReader.importTemplateByPartNum("Flat Panel Template");
		return createFaceEditor(panel.getInitialFace(), canvasWidth, canvasHeight);
	}

	public static Editor createDimensionedViewEditor(IsDimensionedView dimensionedView, int canvasWidth, int canvasHeight) {
		DimensionedViewEditor editor = (DimensionedViewEditor) createEditor(new DimensionedViewEditorBuilder());

		editor.setShowingBottomFromAction(true);
		editor.getCanvas().getComponent().setSize(canvasWidth, canvasHeight);
		editor.setEditorRootThing(new DimensionedViewEditorRootThing(dimensionedView));
		editor.addDesignModifiedListener(dimensionedView);
		editor.setPreferredSize(new Dimension(canvasWidth, canvasHeight));

		// onResetView runs last, after the root thing and both sizes are set.
		editor.onResetView();

		return editor;
	}
}
