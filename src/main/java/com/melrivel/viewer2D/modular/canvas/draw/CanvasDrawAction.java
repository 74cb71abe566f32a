/*
 * Holds the parameters for one canvas draw pass: target graphics, layer draw options, display
 * strategy, view coordinate transform, an optional viewport, an optional pixel-to-inch transform,
 * a task scheduler and two flags. Callers populate it through setters before passing it to drawing
 * code. Nothing is computed here except isUseOneTimeSVGImageCapture, which asks the display
 * strategy.
 */
package com.melrivel.viewer2D.modular.canvas.draw;

import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.svg.TaskScheduler;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Optional;

public class CanvasDrawAction {



  private Graphics2D graphics;
  private LayerDrawOptions drawOptions;
  private DisplayStrategy displayStrategy;
  private ToViewCoordinateTransform faceTrans;

  /**
   * Both optionals start empty and become present only when their setters run. No setter turns
   * them back to empty.
   */
  private Optional<Rectangle> viewport = Optional.empty();
  private Optional<AffineTransform> pixelToInchTransform = Optional.empty();


  /**
   * One scheduler is created per action and never replaced, so every getScheduler call returns the
   * same instance.
   */
  private final TaskScheduler scheduler = new TaskScheduler();
  /**
   * Both flags default to true, so components are updated and transients drawn unless a caller
   * turns them off.
   */
  private boolean updateComponents = true;
  private boolean drawTransients = true;


  public Graphics2D getGraphics() {
    return graphics;
  }

  public void setGraphics(Graphics2D graphics) {
    this.graphics = graphics;
  }

  public LayerDrawOptions getDrawOptions() {
    return drawOptions;
  }

  public void setDrawOptions(LayerDrawOptions drawOptions) {
    this.drawOptions = drawOptions;
  }

  public DisplayStrategy getDisplayStrategy() {
    return displayStrategy;
  }

  public void setDisplayStrategy(DisplayStrategy displayStrategy) {
    this.displayStrategy = displayStrategy;
  }

  public ToViewCoordinateTransform getFaceTrans() {
    return faceTrans;
  }

  public void setFaceTrans(ToViewCoordinateTransform faceTrans) {
    this.faceTrans = faceTrans;
  }

  public Optional<Rectangle> getViewport() {
    return viewport;
  }

  /**
   * Optional.of throws NullPointerException for null, so a null viewport fails here instead of
   * leaving the value empty.
   */
  public void setViewport(Rectangle viewport) {
    this.viewport = Optional.of(viewport);
  }

  public Optional<AffineTransform> getPixelToInchTransform() {
    return pixelToInchTransform;
  }

  /**
   * As with the viewport, passing null throws rather than clearing the transform.
   */
  public void setPixelToInchTransform(AffineTransform pixelToInchTransform) {
    this.pixelToInchTransform = Optional.of(pixelToInchTransform);
  }

  /**
   * Needs setDisplayStrategy to have been called first; otherwise this throws
   * NullPointerException.
   */
  public boolean isUseOneTimeSVGImageCapture() {
    return displayStrategy.useOneTimeSVGImageCapture();
  }

  public TaskScheduler getScheduler() {
    return scheduler;
  }

  public boolean isUpdateComponents() {
    return updateComponents;
  }

  public void setUpdateComponents(boolean updateComponents) {
    this.updateComponents = updateComponents;
  }

  public boolean isDrawTransients() {
    return drawTransients;
  }

  public void setDrawTransients(boolean drawTransients) {
    this.drawTransients = drawTransients;
  }
}
