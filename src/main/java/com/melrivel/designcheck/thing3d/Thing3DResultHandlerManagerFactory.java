package com.melrivel.designcheck.thing3d;

import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing3d.handlers.NonInteractivePowderCoatAllowedHandler;

/**
 * <p>Concrete Factory Class for providing ResultHandlerManagers</p>
 */

public class Thing3DResultHandlerManagerFactory {


  /**
   * This method returns a non-interactive manager that just does <b>POWDER-COAT</b> stuff.
   *
   */
  public static ResultHandlerManager createSevereErrorNonInteractiveManager() {

    ResultHandlerManager manager = new ResultHandlerManager();

    // This is the only handler added, so the manager reacts only to what this handler deals with.
    manager.add(new NonInteractivePowderCoatAllowedHandler());

    return manager;

  }

}
