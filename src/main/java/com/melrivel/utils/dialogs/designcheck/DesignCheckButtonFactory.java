/*
 * Static factories for the Swing buttons on design-check result panels. Each button wires its
 * click to an action on the result, its faces or the renderer parent. Handlers capture their
 * arguments when the button is built and run on each click. Nothing is stored between calls, apart
 * from the button text that the fix button changes.
 */
package com.melrivel.utils.dialogs.designcheck;

import com.melrivel.designcheck.DesignCheckInterrogator;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.IDesignCheckFixable;
import com.melrivel.designcheck.errors.RemoveErrorButton;
import com.melrivel.designcheck.ui.AcceptUnAcceptResultButton;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.ShowExampleAction;
import com.melrivel.viewer.actions.EditEnclosurePropertiesAction;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.JButton;

public class DesignCheckButtonFactory {

	public static AcceptUnAcceptResultButton createAcceptButton(DesignCheckResult result) {
		return new AcceptUnAcceptResultButton(result);
	}

	public static JButton createGoToFaceButton(RendererParent rendererParent, ThickFace face,
			DesignCheckResult result) {
		// A new error editor window is built on every click, not reused.
		JButton goToFaceButton = new JButton("Go To");
		goToFaceButton.addActionListener(l -> {
			Optional<Viewer2DParent> viewer2DParent = Optional.empty();
			// A Viewer2DParent is passed only when the renderer parent is one; otherwise the
			// editor gets an empty Optional.
			if (rendererParent instanceof Viewer2DParent) {
				viewer2DParent = Optional.of((Viewer2DParent) rendererParent);
			}
			Window displayErrorEditor = EditorFactory
					.createDisplayDesignCheckErrorFaceEditor(face, viewer2DParent, result);
			displayErrorEditor.requestFocus();
			displayErrorEditor.invalidate();
			displayErrorEditor.validate();
			displayErrorEditor.repaint();
			displayErrorEditor.setVisible(true);
		});
		return goToFaceButton;
	}

	public static JButton createGoToPropertiesButton(final RendererParent rendererParent) {
		JButton button = new JButton("Properties");
		button.addActionListener(e -> onOpenProperties(rendererParent.getEditor3D()));
		return button;
	}

	private static void onOpenProperties(Editor3D editor) {

		// ** hide the previous items before we show the properties window **
		String editName = "Edit Assembly - ";
		// The title to match is built from the rendered thing's display name. For example, a thing
		// named "Box" gives "Edit Assembly - Box". With nothing rendered, the bare prefix is
		// matched.
		Renderer3D renderer = editor.getRenderer();
		Optional<Thing3D> thing3D = renderer.getThingToRender();
		if (thing3D.isPresent()) {
			editName += thing3D.get().getDisplayName();
		}

		List<Dialog> dialogs = new ArrayList<Dialog>();
		// The template dialog takes priority. When it is showing, edit-assembly dialogs are not
		// looked up or hidden.
		if (DialogHelper.isModalDialogShowing("New Assembly from Template"))
			dialogs.addAll(DialogHelper.getModalDialogsShowing("New Assembly from Template"));
		else if (DialogHelper.isModalDialogShowing(editName)) {
			dialogs.addAll(DialogHelper.getModalDialogsShowing(editName));
		}

		// Dialogs are only hidden, not disposed, so they can be shown again later.
		for (Dialog d : dialogs) {
			d.setVisible(false);
		}

		EditEnclosurePropertiesAction editAction = editor.getActionManager().getEditEnclosurePropertiesAction();
		// The properties action is skipped when the action manager has none. The dialogs above
		// stay hidden even in that case.
		if (null != editAction)
			editAction.onDummyAction(true);
	}

	public static RemoveErrorButton createRemoveButton(ThickFace f, DesignCheckResult result) {
		return new RemoveErrorButton(f, result);
	}

	public static JButton createFixButton(IDesignCheckFixable faceWithTooSmallHoles) {
		JButton fixButton = new JButton("Fix");
		// The label changes to "Fixed!" only after doFix returns. If doFix throws, the label stays
		// "Fix". The label never resets, so later clicks run the fix again.
		fixButton.addActionListener(ae -> {
			faceWithTooSmallHoles.doFix();
			fixButton.setText("Fixed!");
		});
		return fixButton;
	}

	public static JButton createShowExampleButton(DesignCheckResult result) {
		JButton showExtraHelpButton = new JButton("Show Example");
		showExtraHelpButton.addActionListener(new ShowExampleAction(result.getExtraHelpImagePath()));
		showExtraHelpButton.setText("Show Example");
		return showExtraHelpButton;
	}

	public static JButton createSwitchToDigitalPrintButton(ThickFace f, boolean onBottom) {
		JButton button = new JButton("Switch to Digital Print");
		// Changes only the side chosen by onBottom, and always sets it to direct printing.
		button.addActionListener(a -> f.setDirectPrinting(onBottom, true));
		return button;
	}

	/**
	 * Puts both sides of every flagged face on digital print when clicked.
	 */
	public static JButton createSwitchToDigitalPrintButtonThings3D(Collection<? extends Thing> errorSubjects) {
		JButton button = new JButton("Switch All to Digital Print");
		// Only error subjects that are ThickFace instances are changed; any other subject is
		// ignored.
		button.addActionListener(a -> setDirectPrinting(errorSubjects, true));
		return button;
	}

	/**
	 * Puts both sides of every flagged face on silkscreen when clicked.
	 */
	public static JButton createSwitchToSilkScreenButtonThings3D(Collection<? extends Thing> errorSubjects) {
		JButton button = new JButton("Switch All to Silkscreen");
		button.addActionListener(a -> setDirectPrinting(errorSubjects, false));
		return button;
	}

	private static void setDirectPrinting(Collection<? extends Thing> errorSubjects, boolean directPrinting) {
		// Both sides are set with the same value. False here selects the top side and true the
		// bottom side, matching the onBottom flag used elsewhere. Passing false as the last
		// argument selects silkscreen.
		errorSubjects.stream()
			.filter(ThickFace.class::isInstance)
			.map(ThickFace.class::cast)
			.forEach(face -> {
				face.setDirectPrinting(false, directPrinting);
				face.setDirectPrinting(true, directPrinting);
			});
	}

	public static JButton createBringToFrontButton(final DesignCheckResult result, RendererParent rendererParent) {
		JButton button = new JButton("Bring To Front");
		button.addActionListener(l -> {
			// Only Thing2D error subjects are reordered; other subject types are skipped.
			result.getErrorSubjects()
				.stream()
				.filter(Thing2D.class::isInstance)
				.map(Thing2D.class::cast)
				.forEach(errorSubject -> errorSubject.bringToFront());
			// Parent face textures are regenerated after the reordering, so the images are built
			// from the new stacking order. The final repaint then shows them.
			DesignCheckInterrogator.getParentFacesFromErrorSubjects(result)
				.stream()
				.forEach(face -> face.generateTextureImages());
			rendererParent.repaintRenderer();
		});
		return button;
	}
}
