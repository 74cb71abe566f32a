/*
 * Interactive handler for single-colour silkscreen results on parts with no finish. It offers
 * accept and reject placement choices under the generic result title. It claims a result only when
 * that result is a SilkscreenNoFinishSingleColorResult. getDesignCheckResult returns the inherited
 * designCheckResult field, which this class never assigns.
 */
package com.melrivel.designcheck.thing3d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.handlers.IDCHandlerOptions;
import com.melrivel.designcheck.thing2d.results.SilkscreenNoFinishSingleColorResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveSilkscreenBareMetalOneColorHandler extends AbstractInteractiveResultHandler {
	public InteractiveSilkscreenBareMetalOneColorHandler(IsEditor isEditable) {
		super(isEditable);
	}

	@Override
	public String[] getPlacementOptions() {
		return IDCHandlerOptions.AcceptRejectPlacement.getPlacementOptions();
	}

	@Override
	public String getTitle() {
		return IDCHandlerOptions.GenericResultTitle.toString();
	}

	@Override
	public DesignCheckResult getDesignCheckResult() {
		return designCheckResult;
	}

	@Override
	public boolean canHandleResult(DesignCheckResult result) {
		return (result instanceof SilkscreenNoFinishSingleColorResult);
	}
}
