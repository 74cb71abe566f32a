/*
 * Builds a panel only for a HiddenGraphicsInGroupResult: any other result gets an empty Optional,
 * and a matching result gets the base class panel with no buttons added.
 */
package com.melrivel.utils.dialogs.designcheck;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.HiddenGraphicsInGroupResult;
import com.melrivel.viewer.rendering.RendererParent;

import java.util.Optional;

import javax.swing.JPanel;

public class HiddenGraphicsInGroupComponentHandler extends DesignResultComponentHandlerImpl {

	@Override
	public Optional<JPanel> make(DesignCheckResult result, RendererParent parent) {
		if (!(result instanceof HiddenGraphicsInGroupResult)) {
			return Optional.empty();
		}
		return super.make(result, parent);
	}
}
