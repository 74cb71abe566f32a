/*
 * Displays a hidden-graphic result beside a button that fixes it by bringing the result's graphics
 * to the front. getComponent lays out the display component and a "Fix Error" button side by side.
 * The button's action calls back into fixError on this same object.
 */
package com.melrivel.designcheck.ui;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.errors.DesignCheckErrorComponent;
import com.melrivel.designcheck.errors.DisplayErrorComponentCreator;
import com.melrivel.designcheck.errors.IDesignCheckErrorFixer;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.RendererParent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class HiddenGraphicsToFrontComponent implements DesignCheckErrorComponent, IDesignCheckErrorFixer
{
	private final DesignCheckResult designCheckError;
	private final RendererParent rendererParent;

	public HiddenGraphicsToFrontComponent(DesignCheckResult designCheckError, RendererParent rendererParent)
	{
		this.designCheckError = designCheckError;
		this.rendererParent = rendererParent;
	}

	@Override
	public JPanel getComponent()
	{
		// A new panel and button are built on every call, so each panel's button keeps its own
		// "Fixed!" state.
		JPanel panel = new JPanel();
		BoxLayout layout = new BoxLayout(panel, BoxLayout.X_AXIS);
		panel.setLayout(layout);

		panel.add(new DisplayErrorComponentCreator(rendererParent).createComponent(designCheckError).getComponent());

		JButton fixButton = new JButton(new FixHiddenGraphicButtonAction(this));
		panel.add(fixButton);

		return panel;
	}

	@Override
	public void fixError()
	{
		// Subjects that are not Thing2D are skipped, and when there are no subjects nothing
		// happens.
		designCheckError.getErrorSubjects().stream()
			.filter(Thing2D.class::isInstance)
			.map(Thing2D.class::cast)
			.forEach(errorSubject -> errorSubject.bringToFront());
	}
}
