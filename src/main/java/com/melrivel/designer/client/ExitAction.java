/*
 * Menu action named Exit that, when performed, tells the application it was built with to close
 * after stopping its animator.
 */
package com.melrivel.designer.client;

import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public class ExitAction extends DesignerAction
{
  private DesignerApplication app;

  public ExitAction(DesignerApplication app)
  {
    super("EXIT");
    this.app = app;
    setShortDescription("Exit Program");
    setName("Exit");
  }

  @Override
  public void actionPerformed(DesignerActionEvent e)
  {
    app.closeAfterStoppingAnimator();
  }
}
