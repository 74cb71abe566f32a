/*
 * Base for error components backed by a JButton, which each subclass assigns in its constructor.
 */
package com.melrivel.designcheck.errors;

import javax.swing.JButton;

public abstract class DesignCheckErrorJButton implements DesignCheckErrorComponent {

	protected JButton button;
	
	@Override
	public JButton getComponent() {
		return button;
	}

}
