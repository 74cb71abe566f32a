/*
 * Static builders that each create a new DesignerAction subclass instance and wrap it in a new
 * DesignerMenuItem, so no two returned items share an action. Some builders also set an
 * accessibility description on the item, and the about builder takes a parent Window that it
 * passes to its action.
 */
package com.melrivel.viewer.menuitems;

import com.melrivel.viewer.designeractions.DesignerAboutPDAction;
import com.melrivel.viewer.designeractions.DesignerGoToForumAction;
import com.melrivel.viewer.designeractions.DesignerShowWhatsNewAction;
import com.melrivel.viewer.designeractions.DesignerSilkscreenVsDigitalPrintAction;
import com.melrivel.viewer.designeractions.DesignerViewDocumentationAction;

import java.awt.Window;

public class DesignerMenuItemFactory {

  
  public static DesignerMenuItem createEditorDocumentationMIT() {
    return new DesignerMenuItem(new DesignerViewDocumentationAction());
  }


  
  public static DesignerMenuItem createGoToForumMIT() {
    DesignerMenuItem goToForumMIT = new DesignerMenuItem(new DesignerGoToForumAction());
    goToForumMIT.getAccessibleContext().setAccessibleDescription(
        "Go To Forum for Help with Using Melrivel Designer");
    return goToForumMIT;
  }


  
  public static DesignerMenuItem createShowWhatsNewMIT() {
    return new DesignerMenuItem(new DesignerShowWhatsNewAction());
  }


  
  public static DesignerMenuItem createSilkscreenVsDigitalPrintMIT() {
    DesignerMenuItem silkVsDPMIT = new DesignerMenuItem(new DesignerSilkscreenVsDigitalPrintAction());
    silkVsDPMIT.getAccessibleContext().setAccessibleDescription(
        "Show the help for the difference between Silkscreening and Direct Printing");
    return silkVsDPMIT;
  }


  
  /**
   * The parent Window goes only to the action; the returned item keeps no reference to it.
   */
  public static DesignerMenuItem createAboutPDMIT(Window parent) {
    DesignerMenuItem silkVsDPMIT = new DesignerMenuItem(new DesignerAboutPDAction(parent));
    silkVsDPMIT.getAccessibleContext().setAccessibleDescription("View information about Melrivel Designer");
    return silkVsDPMIT;
  }



}
