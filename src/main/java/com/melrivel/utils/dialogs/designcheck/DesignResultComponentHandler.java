/*
 * Turns a design check result into a Swing panel by asking registered handlers in a fixed order.
 */
package com.melrivel.utils.dialogs.designcheck;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.viewer.rendering.RendererParent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JPanel;

public abstract class DesignResultComponentHandler {

	/**
	 * List order is priority: specialised handlers are tried first, and
	 * DesignResultComponentHandlerImpl, whose make always returns a panel, handles every result
	 * they pass on.
	 */
	private static final List<DesignResultComponentHandler> RESULT_HANDLER_COMPONENT_MAKER = new ArrayList<>();
    
	static {
		RESULT_HANDLER_COMPONENT_MAKER.add(new SilkscreenSVGGradientComponentHandler());
		RESULT_HANDLER_COMPONENT_MAKER.add(new ChemFilmOnWrongMetalComponentHandler());
		RESULT_HANDLER_COMPONENT_MAKER.add(new HiddenGraphicComponentHandler());
		RESULT_HANDLER_COMPONENT_MAKER.add(new DesignResultComponentHandlerImpl()); // runs last to get other things first
	}

	/**
	 * An empty result passes the result on to the next handler in makeFrom.
	 */
	public abstract Optional<JPanel> make(DesignCheckResult result, RendererParent rendererParent);

	/**
	 * The stream is lazy, so handlers are asked in list order and none after the first present
	 * panel is called; the final get depends on the last handler always answering.
	 */
	public static JPanel makeFrom(DesignCheckResult result, RendererParent rendererParent) {
		return RESULT_HANDLER_COMPONENT_MAKER.stream()
				.map(maker -> maker.make(result, rendererParent))
				.filter(Optional::isPresent)
				.map(Optional::get)
				.findFirst()
				.get();
	}
}
