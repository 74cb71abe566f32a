/*
 * Supplies the Swing component shown for one design-check result.
 */
package com.melrivel.designcheck.errors;

import javax.swing.JComponent;

public interface DesignCheckErrorComponent {

	JComponent getComponent();
	
}
