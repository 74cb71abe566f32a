/*
 * Builds a ResultHandlerManager for each way the Thing2D design checks are run: editor, AWI
 * interactive, non-interactive cut boundary, pre-export and import. Each factory method creates a
 * new manager, adds newly constructed handlers and returns it, so handler instances are never
 * shared between managers or between calls. The editor manager reuses the import setup by nesting
 * a fresh import manager as its first entry, then adds the interactive handlers, each bound to the
 * same editor passed in. The pre-export and import managers both contain an empty-area handler,
 * but as separate instances.
 */
package com.melrivel.designcheck.thing2d;

import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.handlers.EmptyPathRemovalHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveCSKMetalThicknessHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveDigitalPrintConcentricShapesHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveDigitalPrintDimensionalContraintsHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveDigitalPrintOnBareMetalHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveDigitalPrintWithInvalidSVGTextSizeHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveDigitalPrintWithMaskingHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveGraphicAndPemOnSameSideHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveGraphicColorContrastHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveGraphicPlanarContraintsHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveGroupIntersectBoundaryHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveInterferenceHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveIntersectBoundaryHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveMachinableHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveMaskingHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveMinimumCutoutThicknessHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveMinimumDigitalPrintSizeHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveMinimumMetalThicknessHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveMinimumPocketWallThickness2D;
import com.melrivel.designcheck.thing2d.handlers.InteractiveMinimumPocketWallThicknessMetalHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveMinimumSilkscreenSizeHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveOutsideBoundaryHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractivePocketPlanarContraintsHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSilkscreenColorOpacityHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSilkscreenGrainedFinishMultiColorResultHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSilkscreenGrainedFinishNonStockMultiColorHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSilkscreenGrainedFinishNonStockSingleColorHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSilkscreenMultiColorHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSilkscreenNoFinishMultiColorHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSilkscreenNoFinishNonStockMultiColorHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSilkscreenNoFinishNonStockSingleColorHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSilkscreenNoFinishSingleColorHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSilkscreenNonStockMultiColorHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSilkscreenNonStockSingleColorHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSilkscreenWithInvalidSVGTextSizeHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSilkscreenWithSVGGradientHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSmallFontsHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSmallUserFontsSilkscreenedHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveCutBoundaryHandler;
import com.melrivel.designcheck.thing2d.handlers.PreExportBoundaryHandler;
import com.melrivel.designcheck.thing2d.handlers.PreExportEmptyAreaHandler;
import com.melrivel.viewer2D.modular.editor.IsEditor;

/**
 * Different uses of the design checks on the Thing2D tree need different handling of the results.
 * This Factory provides ResultHandlerManagers for the different use cases.
 */
public class Thing2DResultHandlerManagerFactory
{


	/**
	 * This {@link ResultHandlerManager} will handle the failed design check results in the editor.
	 *
	 * @return An initialized {@link ResultHandlerManager}
	 */
	public static ResultHandlerManager createEditorManager(IsEditor isEditor)
	{
		// A new manager is built on every call, so each editor gets its own handler instances and
		// nothing carries over from an earlier call.
		ResultHandlerManager handler = new ResultHandlerManager();


		// The nested import manager goes in first, so the editor manager also carries the
		// empty-area and empty-path-removal handlers; it is a freshly built manager, not the one
		// any other caller of createImportManager receives.
		handler.add(createImportManager());
		// Every interactive handler from here down is constructed with the same isEditor
		// reference, so the editor passed to this method is the one they all share.
		handler.add(new InteractiveCSKMetalThicknessHandler(isEditor));
		handler.add(new InteractiveMinimumPocketWallThickness2D(isEditor));
		handler.add(new InteractiveMinimumPocketWallThicknessMetalHandler(isEditor));
		handler.add(new InteractiveMachinableHandler(isEditor));
		handler.add(new InteractiveMinimumCutoutThicknessHandler(isEditor));
		handler.add(new InteractiveGraphicPlanarContraintsHandler(isEditor));
		handler.add(new InteractivePocketPlanarContraintsHandler(isEditor));
		handler.add(new InteractiveMinimumSilkscreenSizeHandler(isEditor));
		handler.add(new InteractiveMinimumDigitalPrintSizeHandler(isEditor));
		handler.add(new InteractiveGraphicAndPemOnSameSideHandler(isEditor));
		handler.add(new InteractiveGraphicColorContrastHandler(isEditor));
		handler.add(new InteractiveDigitalPrintDimensionalContraintsHandler(isEditor));
		handler.add(new InteractiveDigitalPrintOnBareMetalHandler(isEditor));
		handler.add(new InteractiveDigitalPrintWithInvalidSVGTextSizeHandler(isEditor));
		handler.add(new InteractiveSilkscreenWithInvalidSVGTextSizeHandler(isEditor));
		handler.add(new InteractiveSilkscreenWithSVGGradientHandler(isEditor));
		handler.add(new InteractiveSilkscreenColorOpacityHandler(isEditor));
		handler.add(new InteractiveDigitalPrintWithMaskingHandler(isEditor));
		// Several silkscreen colour handlers follow, each a separate class and separate instance;
		// adding another such handler only needs one more add call in this list.
		handler.add(new InteractiveSilkscreenNoFinishNonStockMultiColorHandler(isEditor));
		handler.add(new InteractiveSilkscreenMultiColorHandler(isEditor));
		handler.add(new InteractiveSilkscreenNoFinishNonStockSingleColorHandler(isEditor));
		handler.add(new InteractiveSilkscreenNoFinishSingleColorHandler(isEditor));
		handler.add(new InteractiveSilkscreenNonStockMultiColorHandler(isEditor));
		handler.add(new InteractiveSilkscreenNonStockSingleColorHandler(isEditor));
		handler.add(new InteractiveSilkscreenGrainedFinishMultiColorResultHandler(isEditor));
		handler.add(new InteractiveSilkscreenNoFinishMultiColorHandler(isEditor));
		handler.add(new InteractiveSilkscreenGrainedFinishNonStockMultiColorHandler(isEditor));
		handler.add(new InteractiveSilkscreenGrainedFinishNonStockSingleColorHandler(isEditor));
		handler.add(new InteractiveSmallUserFontsSilkscreenedHandler(isEditor));
		handler.add(new InteractiveSmallFontsHandler(isEditor));
		handler.add(new InteractiveMaskingHandler(isEditor));
		handler.add(new InteractiveIntersectBoundaryHandler(isEditor));
		handler.add(new InteractiveInterferenceHandler(isEditor));
		handler.add(new InteractiveOutsideBoundaryHandler(isEditor));
		handler.add(new InteractiveDigitalPrintConcentricShapesHandler(isEditor));
		handler.add(new InteractiveGroupIntersectBoundaryHandler(isEditor));
		// Handlers are appended in call order, so this is the last entry, after the nested import
		// manager and all the interactive handlers above.
		handler.add(new InteractiveMinimumMetalThicknessHandler(isEditor));

		// The caller owns the returned manager; this factory keeps no reference to it or to its
		// handlers.
		return handler;
	}

	/**
	 * The AWI has no result handlers, so this returns an empty manager.
	 *
	 * @return An empty {@link ResultHandlerManager}
	 */
	public static ResultHandlerManager createAWIInteractiveManager(IsEditor isEditor)
	{
		// Nothing is added to this manager, so it is returned holding no handlers at all.
		ResultHandlerManager designCheckResultHandlerManager = new ResultHandlerManager();

		return designCheckResultHandlerManager;
	}

	/**
	 * Used to run non-interactive cut boundary checks.
	 *
	 * @return An initialized {@link ResultHandlerManager}
	 */
	public static ResultHandlerManager createCutFaceNonInteractiveManager()
	{
		ResultHandlerManager designCheckResultHandlerManager = new ResultHandlerManager();

		// This is the only handler registered, and its constructor takes no editor, unlike the
		// interactive handlers in createEditorManager.
		designCheckResultHandlerManager.add(new NonInteractiveCutBoundaryHandler());

		return designCheckResultHandlerManager;
	}

	/**
	 * Used to run pre-export checks.
	 *
	 * @return An initialized {@link ResultHandlerManager}
	 */
	public static ResultHandlerManager createPreExportManager()
	{
		ResultHandlerManager designCheckResultHandlerManager = new ResultHandlerManager();

		// The boundary handler is added before the empty-area handler, so it sits first in this
		// manager's list.
		designCheckResultHandlerManager.add(new PreExportBoundaryHandler());
		// This PreExportEmptyAreaHandler is a different instance from the one createImportManager
		// adds, so the two managers share no handler state.
		designCheckResultHandlerManager.add(new PreExportEmptyAreaHandler());

		return designCheckResultHandlerManager;
	}

	/**
	 * @return An initialized {@link ResultHandlerManager}
	 */
	public static ResultHandlerManager createImportManager()
	{
		// createEditorManager also calls this method, so a handler added here ends up in every
		// editor manager as well, inside the nested import manager at its first position.
		ResultHandlerManager designCheckResultHandlerManager = new ResultHandlerManager();

		designCheckResultHandlerManager.add(new PreExportEmptyAreaHandler());
		// Added after the empty-area handler, keeping the same relative position that handler has
		// in createPreExportManager, where it comes after the boundary handler.
		designCheckResultHandlerManager.add(new EmptyPathRemovalHandler());

		return designCheckResultHandlerManager;
	}


}
