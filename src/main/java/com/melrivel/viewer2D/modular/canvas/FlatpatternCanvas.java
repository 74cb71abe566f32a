/*
 * Draws a part's flat pattern as a series of layer passes over one FlatpatternThing2D and then
 * restores the caller's layer. The flat pattern and the part come from a
 * FlatpatternEditorRootThing. The flat pattern also supplies the graphics transform, so drawing
 * coordinates follow its profile. The canvas's face is the part's initial face.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternProfile;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions.LAYER_OR_SPECIAL;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FlatpatternEditorRootThing;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class FlatpatternCanvas extends Canvas {

  @Override
  protected void drawThing2DToDraw() {
    LAYER_OR_SPECIAL currentLayer = drawOptions.getLayerOrSpecial();

    Thing2D thing = getThing2DToDraw();

    if (drawOptions.showMasking) {
      drawOptions.setLayerOrSpecial(LAYER_OR_SPECIAL.MASKING);
      thing.draw(getDrawAction());
    }

    drawOptions.setLayerOrSpecial(LAYER_OR_SPECIAL.LAYER);
    thing.draw(getDrawAction());


    if (drawOptions.showCutouts) {
      drawOptions.setLayerOrSpecial(LAYER_OR_SPECIAL.CUTOUT);
      thing.draw(getDrawAction());
    }


    // As in FaceCanvas, the INFO layer for dimension lines and callouts is drawn only when build
    // sheets are off.
    if (drawOptions.showBuildSheets) {
      drawOptions.setLayerOrSpecial(LAYER_OR_SPECIAL.BUILD_SHEET);
      thing.draw(getDrawAction());
    } else if (drawOptions.showDimensionLines || drawOptions.showCallouts) {
      drawOptions.setLayerOrSpecial(LAYER_OR_SPECIAL.INFO);
      thing.draw(getDrawAction());
    }

    if (drawOptions.showExclusions) {
      drawOptions.setLayerOrSpecial(LAYER_OR_SPECIAL.EXCLUSION);
      thing.draw(getDrawAction());
    }

    drawOptions.setLayerOrSpecial(currentLayer);
  }

  @Override
  public FlatpatternThing2D getThing2DToDraw() {
    if ( getEditorRootThing() != null ) {
      return getEditorRootThing().getThing2DToDraw();
    }
    return null;
  }

  @Override
  public Part getThingToDraw() {
    if ( getEditorRootThing() != null ) {
      return getEditorRootThing().getThingToDraw();
    }
    return null;
  }

  @Override
  public FlatpatternEditorRootThing getEditorRootThing() {
    return (FlatpatternEditorRootThing)rootThing;
  }

  /**
   * Never returns null: when no flat pattern is loaded, a "minor" entry is logged and a fresh
   * empty FlatpatternProfile is returned.
   */
  public FlatpatternProfile getProfile() {
    FlatpatternThing2D flatpattern = getThing2DToDraw();
    if ( flatpattern != null ) {
      return flatpattern.getProfile();
    }
    Logger.getInstance().addEntry("minor","Profile hasn't been set yet");
    return new FlatpatternProfile();
  }
  /**
   * Once a flat pattern exists, the graphics context is mapped to its profile; before that, the
   * parent's default transform is used.
   */
  @Override
  public AffineTransform transformContextToThingToDraw(Graphics2D g2) {
    FlatpatternThing2D flatpattern = getThing2DToDraw();
    if ( flatpattern != null ) {
      return flatpattern.transformContextToProfile(g2);
    }

    return super.transformContextToThingToDraw(g2);
  }

  /**
   * The part's initial face stands in as the canvas face; without a part the result is null.
   */
  @Override
  public ThickFace getFace() {
    if ( getThingToDraw() != null ) {
      return getThingToDraw().getInitialFace();
    }

    return null;
  }

}
