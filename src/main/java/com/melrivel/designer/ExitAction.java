/*
 * Swing action labelled "Exit", with mnemonic X and an Alt+X accelerator, that asks the JDesigner
 * to close once its animator has stopped.
 */
package com.melrivel.designer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ExitAction extends AbstractAction
{
	private JDesigner app;

	public ExitAction(JDesigner app)
	{
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Exit Program");
		putValue(NAME, "Exit");
		putValue(MNEMONIC_KEY, KeyEvent.VK_X);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		app.closeAfterStoppingAnimator();
	}

}
