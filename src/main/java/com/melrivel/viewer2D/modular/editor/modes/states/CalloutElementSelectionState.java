/*
 * Handles the first step of making a callout, which is collecting the elements it points at. Each
 * mouse press on an accepted hover object adds that object's selectable ID to the sketch mode's
 * list, adds the object to the editor selection and records its 2D root. Each release copies the
 * collected IDs into the mode's callout, building the callout on the release that has exactly one
 * ID. Holding shift keeps the mode in this state so more elements can be pressed. Otherwise the
 * mode moves on to placement. Drawing outlines every collected element found under the stored
 * root.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.CalloutFactory;
import com.melrivel.things.thing2d.callout.InteractiveCallout;
import com.melrivel.things.thing2d.dimensionedviews.legacy.DimensionedViewBitmap_v1;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.viewThing3Ds.Thing3DProjectedImageContainer;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.AbstractCalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * This is the initial state of callout creation.<br>
 * <br>
 * Selection logic for this state:<br>
 * <ul>
 * <li>Elements can be added by clicking (select without clear).</li>
 * <li>All elements that are selected when the user clicks the mouse up will be
 * eligible for the callout.</li>
 * </ul>
 *
 */
public class CalloutElementSelectionState extends CalloutSketchModeState {

   public CalloutElementSelectionState(AbstractCalloutSketchMode calloutSketchMode) {
      super(calloutSketchMode);
   }

   /**
    * Add a callout selectable to the ones currently being considered.
    */
   @Override
   public void mousePressed(double[] mousePosInches) {

      // The filter returns true when there is no hover object, because instanceof is false for
      // null, so the null check below is still needed.
      if (hasValidHoverObj()) {
         Selectable2D calloutElement = calloutSketchMode.getHoverObj();
         if (null != calloutElement) {
            calloutSketchMode.addCalloutElementID(calloutElement.getSelectableID());
            calloutSketchMode.getEditor().getSelectionManager().addSelectedObject(calloutElement);
            // Every press overwrites the stored root, so the callout and draw() resolve IDs under
            // the root of the most recently pressed element.
            calloutSketchMode.setRootThing2DOfElement(calloutElement.getThing2DOfInterest().get2DRoot());
         }
      }
   }

   /**
    * These are things that can't be added to a callout.
    */
   private boolean hasValidHoverObj() {
      Selectable2D hoverObj = calloutSketchMode.getHoverObj();
      // Rejects root export containers, projected 3D image containers and legacy dimensioned-view
      // bitmaps, and accepts everything else, including null.
      return !(hoverObj instanceof IsRootThing2DForDXFExport) && !(hoverObj instanceof Thing3DProjectedImageContainer)
            && !(hoverObj instanceof DimensionedViewBitmap_v1);
   }

   /**
    * All things that have a selectable ID are fair game for callouts
    */
   @Override
   public void mouseReleased(double[] mousePosInches) {
      // An empty list means no accepted element was pressed before this release, so no callout is
      // built.
      if (!calloutSketchMode.getCalloutElementIDs().isEmpty()) {

         // the first time through, set up the callout
         if (calloutSketchMode.getCalloutElementIDs().size() == 1) {
            // Only the release that sees exactly one ID builds the callout. Releases after more
            // shift-presses reuse the existing draw object and only refresh its ID list below.
            Editor editor = calloutSketchMode.getEditor();
            Parser parser = editor.getParser();
            InteractiveCallout callout = new InteractiveCallout(parser);
            callout.setSnapToBoundingBox(true);
            calloutSketchMode.setDrawObj(callout);
            // This must follow setDrawObj, since getDrawObj reads back the callout just stored.
            // The root comes from the element pressed last.
            calloutSketchMode.getDrawObj().setRootThing2D(calloutSketchMode.getRootThing2DOfElement());
            Attachment2D attach = new Attachment2D(mousePosInches[0], mousePosInches[1], 0, parser);
            // The attachment takes its side from whether the editor is currently showing the
            // bottom.
            attach.setOnSameSide(editor.showingBottom());
            calloutSketchMode.getDrawObj().setAttach2D(attach);
            // The flag makes a later draw pass rebuild the callout's text before it is shown.
            calloutSketchMode.setUpdateText(true);// need to re-interpret the text for text2D
            CalloutFactory.setUpCalloutText2D(editor, callout);
         }

         // This runs on every release, so with shift held the callout's list grows to match each
         // new press.
         calloutSketchMode.getDrawObj()
               .setCalloutElementIDs(ListHelpers.copy(calloutSketchMode.getCalloutElementIDs()));
         // With shift held the state stays here, and the next press adds another element to the
         // same callout.
         if (!calloutSketchMode.isShiftDown()) {
            calloutSketchMode.setState(CalloutSketchMode.CALLOUT_STATE.PLACEMENT);
         }
      } else {
         // Reached when the mouse is released without any element collected, for example after
         // pressing over a rejected or missing hover object.
         Logger.getInstance().addEntry("silly", "calloutElement is null, hover object must of been null.");
      }
   }

   @Override
   public void mouseMoved(double[] mousePosInches, boolean quietly) {
      // Hover tracking is left to the mode, and the repaint shows the updated hover feedback
      // straight away.
      calloutSketchMode.mouseMovedSuper(mousePosInches, quietly);
      calloutSketchMode.getEditor().repaint();
   }

   @Override
   public void keyTyped(KeyEvent e) {
   }

   @Override
   public void keyPressed(KeyEvent e) {
      // The mode's shift flag, not the event modifiers, decides in mouseReleased whether to stay
      // in this state.
      if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
         calloutSketchMode.setShiftDown(true);
      }
   }

   @Override
   public void keyReleased(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
         calloutSketchMode.setShiftDown(false);
      }
   }

   @Override
   public void draw(CanvasDrawAction drawAction) {

      Graphics2D g2 = drawAction.getGraphics();

      LayerDrawOptions drawOptions = drawAction.getDrawOptions();
      DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();

      // these variables should be popped at the end of every draw cycle
      AffineTransform oldT = g2.getTransform();
      Color oldC = g2.getColor();
      Stroke oldS = g2.getStroke();

      DisplayManager displayManager = displayStrategy.getDisplayManager();

      g2.setTransform(oldT);
      g2.setColor(oldC);
      g2.setStroke(oldS);
      for (String calloutElementID : calloutSketchMode.getCalloutElementIDs()) {
         // One ID can match several things under the root, and each drawn match gets its own
         // outline and anchor.
         List<Thing2D> thingsToDraw = ThingExplorer.findThing2DsWithID(calloutSketchMode.getRootThing2DOfElement(),
               calloutElementID);
         for (Thing2D thingToDraw : thingsToDraw) {
            if (thingToDraw.isDrawn(drawOptions)) {
               // setup attachment
               Attachment2D attachment = thingToDraw.getAttach2D();
               if (attachment != null) {
                  // The transform returned here is restored after the outline and anchor are
                  // drawn. When there is no attachment, the transform saved at the start is used
                  // instead.
                  oldT = attachment.transformGraphicsForAttachment(g2);
               }
               drawCalloutElementSelection(thingToDraw, drawOptions, g2, displayManager);
               // The anchor is drawn around the origin of the current transform, which is the
               // attachment origin whenever one was applied.
               drawCalloutElementAnchor(g2, displayManager);
               // pop attachment
               g2.setTransform(oldT);
               g2.setColor(oldC);
               g2.setStroke(oldS);
            }
         }
      }

   }

   private void drawCalloutElementSelection(Thing2D thingToDraw, LayerDrawOptions drawOptions, Graphics2D g2,
         DisplayManager displayManager) {
      // The rectangle is in the thing's local coordinates, so it lines up with the attachment
      // transform applied by the caller.
      Rectangle2D.Double r = thingToDraw.getLocalBoundaryComponent().getRect(drawOptions);

      // Draw Rect with dashed line
      g2.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));
      DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
      // The dash lengths are given in pixels and converted to inches, so the pattern keeps its
      // size on screen at any zoom. The pattern is 20 on, 6 off, 2 on, 6 off, which gives a
      // dash-dot line.
      float[] dashes = new float[4];
      dashes[0] = (float) resolutionManager.fromPixelsToInches(20);
      dashes[1] = (float) resolutionManager.fromPixelsToInches(6);
      dashes[2] = (float) resolutionManager.fromPixelsToInches(2);
      dashes[3] = (float) resolutionManager.fromPixelsToInches(6);
      // The line is 4 pixels wide. The remaining two numbers are the miter limit (10) and the dash
      // phase (0).
      g2.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(4), BasicStroke.CAP_SQUARE,
            BasicStroke.JOIN_MITER, 10f, dashes, 0f));

      g2.draw(r);
   }

   private void drawCalloutElementAnchor(Graphics2D g2, DisplayManager displayManager) {
      // TODO If attached to special sides, make the anchor blue
      g2.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.ANCHOR));
      double anchorRad = displayManager.getDisplayResolution().fromPixelsToInches(4);
      // This is a filled square centred on the origin. A 4-pixel half-width gives a square 8
      // pixels across.
      Rectangle2D r = new Rectangle2D.Double(-anchorRad, -anchorRad, 2 * anchorRad, 2 * anchorRad);
      g2.fill(r);
   }

   protected void drawSnapToCircle(Graphics2D g2, double radInPixels) {
      // The pixel radius is converted to inches through the canvas, so the circle outline, centred
      // on the origin, keeps its screen size.
      double r = CanvasCoordinateManager.fromPixelsToInches(calloutSketchMode.getEditor().getCanvas(), radInPixels);
      Ellipse2D ellipse = new Ellipse2D.Double(-r, -r, 2 * r, 2 * r);
      g2.draw(ellipse);
   }

   protected double[] getUncorrectedMousePos() {
      return calloutSketchMode.getUncorrectedMousePos();
   }
}
