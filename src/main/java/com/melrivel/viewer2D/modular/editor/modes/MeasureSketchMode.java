/*
 * Lets the user pick two points on the canvas and draws an arrow between them, with a circle
 * around each point. A temporary construction point, drawPt, follows the mouse. Each press adopts
 * it as pt1 and then as pt2. Each release detaches it from its parent and drops the reference, so
 * the next move builds a fresh one. When the hovered object is a snap point, a mover ties the
 * point to the snapped object's attachment and the point is highlighted. A third press clears both
 * points and the selection and starts again.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.EditorInterrogator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.ThingPt;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.movers.AttachPtMoveDeltaListener;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.List;
import java.util.Optional;

/**
 * Sketch mode that places two points and draws an arrow from the first to the second.
 */
public class MeasureSketchMode extends EditorSketchMode {
  /**
   * First and second picked points; both are null before the first press, and a press while pt2 is
   * set resets both.
   */
  private ThingPt pt1;
  private ThingPt pt2;
  private boolean snapToPoints = true;
  /**
   * Point under the cursor while moving; a press stores this same object into pt1 or pt2, so
   * dragging right after a press moves that picked point until release.
   */
  private ThingPt drawPt = null;
  /**
   * Snap circle built once around the origin with radius size, the snap distance in inches at the
   * zoom in force when the mode was made; drawCircleAroundLocation rescales it for later zooms.
   */
  private Shape shape;
  private double size;

  public MeasureSketchMode(Editor editor) {
    super(editor);
    // Starts with nothing selected so the picked points are the only selection.
    editor.getSelectionManager().clearSelectionQuietly();
    pt1 = null;
    pt2 = null;
    size = CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), Constants.SnapToInPixels);
    shape = new Ellipse2D.Double(-size, -size, 2 * size, 2 * size);
  }

  @Override
  public void mouseMoved(double[] mousePosInches, boolean quietly) {
    super.mouseMoved(mousePosInches, false);
    // On the very first move drawPt does not exist yet, so no mover is added, but the result still
    // decides the highlight below.
    boolean snapped = snapTo();
    if (drawPt == null) {
      drawPt = new ThingPt(PathType.CONSTRUCT);
      Attachment2D a = new Attachment2D(new ValuePoint2D(uncorrectedMousePos[0], uncorrectedMousePos[1], editor.getParser()), new Value(0.0, editor.getParser()));
      a.setOnSameSide(editor.showingBottom());
      drawPt.setAttach2D(a);
      drawPt.getVisibilityList().setToList(editor.getCanvas().getDrawOptions().creationVisibilityList);
    } else {// update
      Attachment2D a = drawPt.getAttach2D();
      a.getLocation().getX().setValStr(uncorrectedMousePos[0]);
      a.getLocation().getY().setValStr(uncorrectedMousePos[1]);
    }
    if (drawPt != null) {
      if (snapped) {
        drawPt.highlight();
      } else {
        drawPt.unHighlight();
      }
      // Between the first and second press, the mover set by snapTo is replaced by one mover per
      // object under the cursor, walked from the end of the list; drawPt itself is skipped so it
      // never moves with itself.
      if (pt1 != null && pt2 == null) { // update, and cascade.
        drawPt.clearMovers();
        // find everything under in the current display
        List<Thing2D> thingsUnder = EditorInterrogator.getAllObjectsContainingPt(editor, uncorrectedMousePos[0], uncorrectedMousePos[1]);
        int i = thingsUnder.size();
        while (--i >= 0) {
          Thing2D t = thingsUnder.get(i);
          if (!t.equals(drawPt)) {// don't duplicate
            drawPt.addMover(new AttachPtMoveDeltaListener(t.getAttach2D()));
          }
        }
      }
      editor.repaint();
    }
  }

  @Override
  public void mousePressed(double[] mousePosInches) {
    super.mousePressed(mousePosInches);
    boolean snapped = snapTo();
    // unselect
    if (pt2 != null) {
      editor.getSelectionManager().clearSelectionQuietly();
      pt1 = null;
      pt2 = null;
    }
    // drawPt is null when no move has happened since the last release, so such a press places
    // nothing.
    if (drawPt != null) {
      if (pt1 == null) {
        pt1 = drawPt;
        editor.getSelectionManager().addSelectedObject(pt1);
        if (snapped) {
          pt1.highlight();
        } else {
          pt1.unHighlight();
        }
      } else if (pt2 == null) {
        pt2 = drawPt;
        editor.getSelectionManager().addSelectedObject(pt2);
        if (snapped) {
          pt2.highlight();
        } else {
          pt2.unHighlight();
        }
      }
    }
    getEditor().checkContext();
  }

  @Override
  public void mouseDragged(double[] mousePosInches) {
    super.mouseDragged(mousePosInches);
    if (drawPt != null) {
      boolean snapped = snapTo();
      if (snapped) {
        drawPt.highlight();
      } else {
        drawPt.unHighlight();
      }
      drawPt.getAttach2D().getLocation().getX().setValStr(uncorrectedMousePos[0]);
      drawPt.getAttach2D().getLocation().getY().setValStr(uncorrectedMousePos[1]);
      // Movers are rebuilt from the objects under the cursor only when unsnapped and both points
      // are set; a snapped drag keeps the mover snapTo just set.
      if (!snapped) {
        if (pt1 != null && pt2 != null) {
          drawPt.clearMovers();
          // find everything under in the current display
          List<Thing2D> thingsUnder = EditorInterrogator.getAllObjectsContainingPt(editor, uncorrectedMousePos[0], uncorrectedMousePos[1]);
          int i = thingsUnder.size();
          while (--i >= 0) {
            Thing2D t = thingsUnder.get(i);
            if (!t.equals(drawPt)) {// don't duplicate
              drawPt.addMover(new AttachPtMoveDeltaListener(t.getAttach2D()));
            }
          }
        }
      }
    }
  }

  @Override
  public void mouseReleased(double[] mousePosInches) {
    super.mouseReleased(mousePosInches);
    if (null != drawPt) {
      // Detaching the construct point does not clear pt1 or pt2, which keep their references;
      // nulling drawPt makes mouseMoved build a new one.
      drawPt.removeFromParent();
    }
    drawPt = null;
    // Tools are refreshed only once the second point is in place.
    if (pt2 != null) {
      editor.refreshTools();
    }
  }

  /**
   * Returns true only when snapping is on and the hovered object is a snap point, and as a side
   * effect points drawPt's mover at that snap point's owner.
   */
  private boolean snapTo() {
    if (snapToPoints) {
      if (getHoverObj() instanceof IsSnapPt) {
        IsSnapPt closetSnapPt = (IsSnapPt) getHoverObj();
        addAttachPtDeltaMover(closetSnapPt);
        return true;
      }
    }
    return false;
  }

  protected void addAttachPtDeltaMover(IsSnapPt closetSnapPt) {
    Optional<? extends Thing> oParent2D = closetSnapPt.getSnapPtParent();
    if (oParent2D.isPresent()) {
      Thing t2d = oParent2D.get();
      // never attach the point to the thing being drawn itself
      if (!t2d.equals(editor.getThing2DToDraw()) && t2d instanceof Thing2D) {
        Thing2D fundamentalThing2D = ((Thing2D) t2d).getFundamentalThing2DRelativeTo(editor.getThing2DToDraw());
        // The attachment of the Thing2D returned for the thing being drawn becomes drawPt's only
        // mover, replacing earlier ones; nothing changes if that attachment or drawPt is null.
        if (fundamentalThing2D.getAttach2D() != null) {
          if (drawPt != null) {
            drawPt.clearMovers();
            drawPt.addMover(new AttachPtMoveDeltaListener(fundamentalThing2D.getAttach2D()));
          }
        }
      }
    }
  }

  @Override
  public void draw(CanvasDrawAction drawAction) {
    Graphics2D g2 = drawAction.getGraphics();
    Color oldC = g2.getColor();
    Stroke oldS = g2.getStroke();
    Color highlightColor = Constants.snappedColor;
    Color noHighlightColor = Constants.notSnappedColor;
    DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
    DisplayResolutionManager resolutionManager = displayStrategy.getDisplayManager().getDisplayResolution();
    // Dash pattern in inches for runs of 10, 3, 1 and 3 pixels, giving dash, gap, dot, gap at the
    // same on-screen size at any zoom.
    float[] dashes = new float[]{(float) resolutionManager.fromPixelsToInches(10.0), (float) resolutionManager.fromPixelsToInches(3.0), (float) resolutionManager.fromPixelsToInches(1.0), (float) resolutionManager.fromPixelsToInches(3.0)};
    Stroke thickDashedStroke = new BasicStroke((float) resolutionManager.fromPixelsToInches(2.0), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, dashes, 0f);
    Stroke thinDashedStroke = new BasicStroke((float) resolutionManager.fromPixelsToInches(1.0), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, dashes, 0f);
    if (drawPt != null) {
      // A highlighted (snapped) point gets a 2 pixel stroke and the snapped colour; otherwise a 1
      // pixel stroke and the unsnapped colour.
      Stroke s = drawPt.isHighlight() ? thickDashedStroke : thinDashedStroke;
      Color c = drawPt.isHighlight() ? highlightColor : noHighlightColor;
      drawCircleAroundLocation(g2, drawPt.getAttach2D().getDLocation(), s, c);
    }
    if (pt1 != null) {
      pt1.getAttach2D().draw(drawAction);
      Stroke s = pt1.isHighlight() ? thickDashedStroke : thinDashedStroke;
      Color c = pt1.isHighlight() ? highlightColor : noHighlightColor;
      drawCircleAroundLocation(g2, pt1.getAttach2D().getDLocation(), s, c);
    }
    if (pt2 != null) {
      if (pt1 != null) {
        // draw line between them
                Color oldColor = PathType.ANCHOR.setColor(displayStrategy, g2, null, false);

        // The line uses whatever stroke g2 holds now, which is the dashed stroke left by pt1's
        // circle, in the anchor colour; the previous colour is restored after the arrowhead.
        GeneralPath gp = new GeneralPath();
        double[] p1 = pt1.getAttach2D().getDLocation();
        double[] p2 = pt2.getAttach2D().getDLocation();
        gp.moveTo(p1[0], p1[1]);
        gp.lineTo(p2[0], p2[1]);
        g2.draw(gp);
        double dArrow = CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), Constants.MoverSizeInPixels);
        // v points from p2 back toward p1 and dirOut is perpendicular to the line, both scaled to
        // dArrow; the arrowhead is the triangle p2, p2+dirOut+dirBack, p2-dirOut+dirBack. For p1
        // (0,0), p2 (1,0) and dArrow 0.1: dirBack is (-0.1,0), dirOut is (0,-0.1), and the corners
        // are (0.9,-0.1) and (0.9,0.1). No arrowhead is drawn when normalize returns null.
        double[] v = VecMath.normalize(VecMath.subtract(p1, p2));
        if (v != null) {
          double[] dirBack = VecMath.scale(v, dArrow);
          double[] dirOut = VecMath.scale(VecMath.normalize(new double[]{p2[1] - p1[1], p1[0] - p2[0]}), dArrow);
          double[] pa1 = VecMath.add(VecMath.add(p2, dirOut), dirBack);
          double[] pa2 = VecMath.add(VecMath.subtract(p2, dirOut), dirBack);
          gp = new GeneralPath();
          gp.moveTo(p2[0], p2[1]);
          gp.lineTo(pa1[0], pa1[1]);
          gp.lineTo(pa2[0], pa2[1]);
          gp.lineTo(p2[0], p2[1]);
          g2.fill(gp);
        }
        g2.setColor(oldColor);
      } else {
        // mousePressed sets pt2 only after pt1, so this branch is reached only through the
        // setters, and just pt2's attachment is drawn.
        pt2.getAttach2D().draw(drawAction);
      }
      Stroke s = pt2.isHighlight() ? thickDashedStroke : thinDashedStroke;
      Color c = pt2.isHighlight() ? highlightColor : noHighlightColor;
      drawCircleAroundLocation(g2, pt2.getAttach2D().getDLocation(), s, c);
    }
    // Restores colour and stroke, which drawCircleAroundLocation changes without undoing.
    g2.setColor(oldC);
    g2.setStroke(oldS);
    // The hover overlay is drawn only for program administrators.
    if (Config.Instance().isProgramAdmin()) {
      editor.getHover().draw(g2);
    }
  }

  private void drawCircleAroundLocation(Graphics2D g2, double[] location, Stroke s, Color c) {
    GeneralPath gp = new GeneralPath();
    AffineTransform at = g2.getTransform();
    // Scale maps the stored circle to the snap distance at the current zoom. A circle made with
    // size 0.2 inches, drawn when that distance is 0.1 inches, gets scale 0.5 and keeps its
    // on-screen size; the stroke width is scaled too.
    double newSize = CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), Constants.SnapToInPixels);
    double scale = newSize / size;
    g2.translate(location[0], location[1]);
    g2.scale(scale, scale);
    gp.append(shape, false);
    g2.setStroke(s);
    g2.setColor(c);
    g2.draw(gp);
    // Only the transform is restored; stroke and colour stay set for the caller.
    g2.setTransform(at);
  }

  @Override
  public boolean isLineSizable() {
    return false;
  }

  @Override
  public boolean isPotentiallyFillable() {
    return false;
  }

  @Override
  public boolean drawsSnapPts() {
    return true;
  }

  @Override
  public String getModeName() {
    return "Measure";
  }

  public ThingPt getPt1() {
    return pt1;
  }

  public ThingPt getPt2() {
    return pt2;
  }

  public void setPt1(ThingPt pt1) {
    this.pt1 = pt1;
  }

  public void setPt2(ThingPt pt2) {
    this.pt2 = pt2;
  }
}
