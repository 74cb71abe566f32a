/*
 * Builds ResultHandlerManager instances filled with fixed sets of non-interactive handlers.
 * ResultHandlerManager runs handlers in the order they were added, and a BREAK from one stops all
 * later processing in useHandlers, so the add order below decides which handler acts first. Each
 * factory call creates new handler instances. The full manager is the severe set followed by the
 * warning set.
 */
package com.melrivel.designcheck;

import com.melrivel.designcheck.thing2d.handlers.NonInteractiveBitmapWithNoSVGHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveBoundaryHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveGraphicDimensionalConstraintsResultHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveGraphicPlanarContraintsResultHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveHasInterferenceHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveHasMaskingHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractivePocketPlanarContraintsResultHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveSmallFontsSilkscreenedHandler;
import com.melrivel.designcheck.thing3d.handlers.NonInteractiveDigitalPrintOnBareMetalHandler;
import com.melrivel.designcheck.thing3d.handlers.NonInteractiveNonStockPemsHandler;
import com.melrivel.designcheck.thing3d.handlers.NonInteractivePowderCoatAllowedHandler;

public class ResultHandlerManagerFactory {

  /**
   * Seven handlers, covering interference, boundary, graphic and pocket planar constraints,
   * graphic dimensional constraints, powder coat and non-stock PEMs.
   */
  public static ResultHandlerManager createSevereErrorNonInteractiveManager(){
    ResultHandlerManager designCheckResultHandlerManager = new ResultHandlerManager();

    designCheckResultHandlerManager.add(new NonInteractiveHasInterferenceHandler());

    designCheckResultHandlerManager.add(new NonInteractiveBoundaryHandler());

    designCheckResultHandlerManager.add(new NonInteractiveGraphicPlanarContraintsResultHandler());

    designCheckResultHandlerManager.add(new NonInteractivePocketPlanarContraintsResultHandler());

    designCheckResultHandlerManager.add(new NonInteractiveGraphicDimensionalConstraintsResultHandler());

    designCheckResultHandlerManager.add(new NonInteractivePowderCoatAllowedHandler());

    designCheckResultHandlerManager.add(new NonInteractiveNonStockPemsHandler());

    return designCheckResultHandlerManager;
  }

  /**
   * Nine handlers: the severe set without the boundary handler and with digital print on bare
   * metal, small silkscreened fonts and bitmap without SVG added. Graphic dimensional constraints
   * here come before pocket planar constraints, the reverse of the severe order.
   */
  public static ResultHandlerManager createOrderErrorNonInteractiveManager(){
    ResultHandlerManager designCheckResultHandlerManager = new ResultHandlerManager();

    designCheckResultHandlerManager.add(new NonInteractiveHasInterferenceHandler());

    designCheckResultHandlerManager.add(new NonInteractiveGraphicPlanarContraintsResultHandler());

    designCheckResultHandlerManager.add(new NonInteractiveGraphicDimensionalConstraintsResultHandler());

    designCheckResultHandlerManager.add(new NonInteractivePocketPlanarContraintsResultHandler());

    designCheckResultHandlerManager.add(new NonInteractiveDigitalPrintOnBareMetalHandler());

    designCheckResultHandlerManager.add(new NonInteractivePowderCoatAllowedHandler());

    designCheckResultHandlerManager.add(new NonInteractiveNonStockPemsHandler());

    designCheckResultHandlerManager.add(new NonInteractiveSmallFontsSilkscreenedHandler());

    designCheckResultHandlerManager.add(new NonInteractiveBitmapWithNoSVGHandler());

    return designCheckResultHandlerManager;
  }

  /**
   * add(ResultHandlerManager) copies the warning manager's handler references onto the end, giving
   * eight handlers with the masking handler last.
   */
  public static ResultHandlerManager createFullNonInteractiveManager(){
    ResultHandlerManager designCheckResultHandlerManager = createSevereErrorNonInteractiveManager();

    designCheckResultHandlerManager.add(createWarningNonInteractiveManager());

    return designCheckResultHandlerManager;
  }

  /**
   * Holds only the masking handler.
   */
  public static ResultHandlerManager createWarningNonInteractiveManager(){
    ResultHandlerManager designCheckResultHandlerManager = new ResultHandlerManager();

    designCheckResultHandlerManager.add(new NonInteractiveHasMaskingHandler());

    return designCheckResultHandlerManager;
  }
}
