/*
 * Renders face-on 2D images of a selected solid and, for a whole Thing3D, builds a set of such
 * images keyed by normal and view state. An instance holds a camera, a fixed pixel size and the
 * current SelectedSolid. Each render turns the camera so the chosen edge faces front, makes that
 * the camera's default view point, and has ViewGenerator draw the solid alone into a cached image.
 * The make2DView variants fill the cache and setSelectedSolid clears it, so the get2DView methods
 * render only after the selection changes. The static get2DViewsFor walks parts and bends with one
 * shared manager and one pbuffer GL instance.
 */
package com.melrivel.utils.viewgenerators;

import com.melrivel.designerAPI.Thing3DExplorer;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Conversions;
import com.melrivel.space.Point3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds3D_v1;
import com.melrivel.things.Face;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLInstanceFactory;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer3D.modular.editor.modes.FaceToFrontMode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Optional;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class View2DManager {
  private final Camera camera;
  /**
   * Current selection to render; it must be set before any make2DView or get2DView call, since
   * most of them dereference it without a null check.
   */
  private SelectedSolid selectedSolid;
  private final java.awt.Window parentWindow;
  private final boolean firePopup;
  /**
   * Cached result of the last render; null means the next get2DView call must render again.
   */
  private BufferedImage view2D;

  /**
   * Pixel size passed to ViewGenerator and the pbuffer; drawToBufferedImage also scales its font
   * and offsets from the larger of the two.
   */
  private final int width;
  private final int height;

  /**
   * construct from existing camera settings
   */
  public View2DManager(Camera cam, int width, int height) {

    // No selection, no parent window and no popup; callers set a selection with setSelectedSolid
    // before rendering.
    this.camera = cam;
    this.selectedSolid = null;
    this.parentWindow = null;
    this.firePopup = false;
    this.view2D = null;
    this.width = width;
    this.height = height;
  }

  public View2DManager(Camera camera, SelectedSolid selectedSolid, Window theUI, boolean firePopup, int width, int height) {
    this.camera = camera;
    this.selectedSolid = selectedSolid;
    this.parentWindow = theUI;
    this.firePopup = firePopup;
    view2D = null;
    this.width = width;
    this.height = height;
  }

  public Thing getRoot() {
    Thing rv = null;
    // Returns null when the selection holds no solid; a null selectedSolid itself throws here.
    if (selectedSolid.getSolid() != null) {
      
      rv = selectedSolid.getSolid().getRoot();
      
    }
    return rv;
  }

  public SelectedSolid getSelectedSolid() {
    return selectedSolid;
  }

  public void setSelectedSolid(SelectedSolid selectedSolid) {
    this.selectedSolid = selectedSolid;
    // Dropping the cache is what makes the next get2DView call render the new selection instead of
    // returning the old image.
    this.view2D = null;
  }

  public Camera getCamera() {
    return this.camera;
  }

  /**
   * Renders into a pbuffer GL instance created and disposed here, leaving the image in view2D for
   * a later get2DView call.
   */
  public void make2DViewForRunnable() {
    
    final Solid solid = selectedSolid.getSolid();
    solid.getRoot();

    FaceToFrontMode.bringSolidForward(selectedSolid, camera);

    final GLInstance glInstance = GLInstanceFactory.createGLPBufferInstance(camera, width, height);
    make2DView(glInstance);
    
    glInstance.dispose(false);
  }

  public BufferedImage get2DView() {
    // make2DView() leaves view2D null when there is no selection or solid, so this can still
    // return null.
    if (view2D == null) {
      make2DView();
    }

    return view2D;
  }

  public BufferedImage get2DView(GLInstance instance) {
    if (view2D == null) {
      
      FaceToFrontMode.bringSolidForward(selectedSolid, camera);

      // Each ViewGenerator render makes its own context current and releases it, so this
      // instance's context is made current again before its camera is applied.
      instance.getGLDrawable().getContext().makeCurrent();
      instance.setCamera(camera);
      instance.clearGLBufferBit();
      make2DView(instance);

    }
    return view2D;
  }

  public BufferedImage get2DView(GLInstance instance, ViewState vs) {
    if (view2D == null) {
      
      // The projection mode from the view state is applied first, so bringing the solid forward
      // and rendering both see the requested projection.
      camera.setProjState(vs.getProjectionMode(), selectedSolid.getRoot());

      FaceToFrontMode.bringSolidForward(selectedSolid, camera);
      instance.getGLDrawable().getContext().makeCurrent();
      instance.setCamera(camera);
      instance.clearGLBufferBit();
      make2DView(instance, vs);

    }

    return view2D;
  }

  /**
   * Turns the camera so the selected solid's chosen edge faces front. ViewGenerator resets the
   * camera to its default view point, so the face-on view is made the default as well. The solid
   * is drawn alone in its own frame, so the root-frame normal and up are turned into that frame.
   */
  private void bringSelectedSolidForward() {
    final Solid solid = selectedSolid.getSolid();
    FaceToFrontMode.bringSolidForward(solid, selectedSolid.getEdgeType(), camera);
    // Works on a copy of the current view point; the copy's normal and up are rewritten and then
    // installed as the camera's default.
    final ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint().copy();
    final Thing root = solid.getRoot();
    // The normal is the direction from the look point to the camera point, turned from the root
    // frame into the solid's own frame.
    viewPoint.setNormal(root.getCoordinateTransformerD().getOrientationRelativeTo(VecMath.subtract(viewPoint.getCameraPoint(), viewPoint.getLookPoint()), solid, Connectable.CONNECTION_TYPE.AS_IS, true));
    viewPoint.setUpDir(root.getCoordinateTransformerD().getOrientationRelativeTo(viewPoint.getUpDir(), solid, Connectable.CONNECTION_TYPE.AS_IS, true));
    camera.getProperties().setDefaultViewPoint(viewPoint);
  }

  public void make2DView() {
    if (this.selectedSolid != null) {
      Solid solid = this.selectedSolid.getSolid();
      if (solid != null) {
        bringSelectedSolidForward();

        // After rendering, the width and height dimension marks are drawn onto the same image.
        view2D = new ViewGenerator().withThing(solid).withCamera(camera).withWidth(width).withHeight(height).withRedraw(true).withRegenAllSilkscreens(true).generate();
        
        drawToBufferedImage();
      }
    }
  }

  public void make2DView(GLInstance instance) {
    
    Solid solid = this.selectedSolid.getSolid();
    
    // this is the 2D projection
    bringSelectedSolidForward();
    this.view2D = new ViewGenerator().withThing(solid).withCamera(camera).withWidth(width).withHeight(height).withRedraw(true).withRegenAllSilkscreens(true).generate();
    

    // showConfirmDialog is modal, so with firePopup set this call blocks until the dialog is
    // closed.
    if (firePopup) {
      JOptionPane.showConfirmDialog(parentWindow, new JLabel(new ImageIcon(view2D)));
    }
    
  }

  public void make2DView(GLInstance instance, ViewState vs) {

    // The three flags are read up front; the wireframe branch uses none of them, so wireframe
    // views get neither textures, metal color nor watermark.
    final boolean useMetalColor = vs.useMetalColor();
    final boolean drawTextures = vs.drawTextures();
    final boolean drawWatermark = vs.drawWatermark();
    final ViewState.RENDER_MODE renderMode = vs.getRenderMode();
    
    bringSelectedSolidForward();
    
    if (renderMode == ViewState.RENDER_MODE.WIREFRAME) {

      view2D = new ViewGenerator()
          .withWireframe(true)
          .withThing(selectedSolid.getSolid())
          .withCamera(camera)
          .withWidth(width)
          .withHeight(height)
          .withRedraw(true)
          .withRegenAllSilkscreens(true)
          .generate();

    } else {

      // this is the 2D projection
      LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
      // One flag drives both graphics and masking, so both appear together or not at all.
      ldo.showGraphics = drawTextures;
      ldo.showMasking = drawTextures;
      ldo.useMetalColor = useMetalColor;

      view2D = new ViewGenerator()
          .withThing(selectedSolid.getSolid())
          .withCamera(camera)
          .withWidth(width)
          .withHeight(height)
          .withDrawOptions(ldo)
          .withRedraw(true)
          .withRegenAllSilkscreens(true)
          .generate();

      // The watermark is stamped onto the finished image after generation, only in the
      // non-wireframe branch.
      if (drawWatermark) {
        ImageHelpers.addWatermark(view2D, "GRAPHICS DRAFT");
      }

    }
    
    if (firePopup) {
      JOptionPane.showConfirmDialog(parentWindow, new JLabel(new ImageIcon(view2D)));
    }
  }

  public void drawToBufferedImage() throws HeadlessException {
    if (view2D != null) {
      // Pixel extent of everything non-white in the render, in the order that getExtremaWithColor
      // returns it.
      final int[] extremaWithColor = getExtremaWithColor(view2D);
      final int x = extremaWithColor[0];
      final int y = extremaWithColor[1];

      final int w = extremaWithColor[2] - x;
      final int h = extremaWithColor[3] - y;

      final double MAX_DIM = Math.max(width, height);

      final ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();
      final double[] leftDir = viewPoint.getLeftAxis();
      final double[] topDir = viewPoint.getUpDir();
      
      // Bounds are taken over the root of the selected solid, not the solid alone, and the width
      // vector is projected onto the camera's left and up axes to give the two labelled lengths.
      final Bounds3D_v1  bb = Bounds3D_v1.get3DBounds(getRoot(), true);
      final double[] boundingBoxWidthVector = bb.getWidthVector();

      double dWidthInches = VecMath.magnitude(VecMath.project(boundingBoxWidthVector, leftDir));
      double dHeightInches = VecMath.magnitude(VecMath.project(boundingBoxWidthVector, topDir));

      // Both lengths are rounded with Conversions.round to 3 before being turned into label text.
      final String widthInches = Double.toString(Conversions.round(dWidthInches, 3));
      final String heightInches = Double.toString(Conversions.round(dHeightInches, 3));

      Graphics2D g = view2D.createGraphics();
      g.setColor(Color.BLACK);
      g.setStroke(new BasicStroke());
      FontRenderContext frc = g.getFontRenderContext();

      // draw width lines
      int fontSize = (int) Math.max(12, Math.ceil(MAX_DIM / 40));
      // Font size grows with the image but never drops below 12; for 384 by 270, MAX_DIM is 384,
      // 384 / 40 = 9.6, ceil gives 10, so 12 is used.
      final Font theFont = FontFamilies.getFont("Courier", Font.PLAIN, fontSize);
      g.setFont(theFont);

      GlyphVector gv = g.getFont().createGlyphVector(frc, widthInches);
      Rectangle2D r = gv.getPixelBounds(null, 0, 0);
      // The two doubles are reused from here on to hold the label's pixel width and its height
      // above the baseline, no longer the measured lengths.
      dWidthInches = r.getWidth();
      dHeightInches = Math.abs(r.getY());
      // Centers the label in the width span; the top line stops a cushion short of it on the left
      // and resumes two cushions past its right edge.
      int widthOffsetLeft = (int) Math.floor(w / 2.0 - dWidthInches / 2.0);
      int widthOffsetRight = widthOffsetLeft + (int) Math.ceil(dWidthInches);

      // Distance the dimension marks sit from the drawing; for MAX_DIM 384, 384 / 15 = 25.6 gives
      // 26 and the half offset 13, where the measuring line runs.
      int horizontalOffset = (int) Math.ceil(MAX_DIM / 15.0);
      int horizontalHalfOffset = (int) Math.ceil(horizontalOffset / 2.0);

      // Pixel gap kept between the dimension lines and the label text.
      int cushion = 5;

      // top left vertical line
      g.drawLine(x, y, x, y + horizontalOffset);
      // top left arrow head
      g.drawLine(x, y + horizontalOffset, x, y + horizontalHalfOffset);

      // top left horizontal line
      g.drawLine(x, y + horizontalHalfOffset, x + widthOffsetLeft - cushion, y + horizontalHalfOffset);

      // top right horizontal line
      g.drawLine(x + widthOffsetRight + 2 * cushion, y + horizontalHalfOffset, x + w, y + horizontalHalfOffset);

      // top right arrow head
      g.drawLine(x + w, y + horizontalHalfOffset, x + w, y);

      // top right vertical line
      g.drawLine(x + w, y, x + w, y + horizontalOffset);

      // text is drawn from bottom left!
      g.drawString(widthInches, x + widthOffsetLeft, y + horizontalHalfOffset + (int) Math.ceil(dHeightInches / 2.0));

      // draw height lines
      gv = g.getFont().createGlyphVector(frc, heightInches);
      r = gv.getPixelBounds(null, 0, 0);
      dWidthInches = r.getWidth();
      dHeightInches = Math.abs(r.getY());
      int heightOffsetBottom = (int) Math.ceil(h / 2.0 + dHeightInches / 2.0); // yes inverted
      // Since y grows downward and text is drawn from its baseline, the bottom offset is the
      // baseline and the top offset is that minus the text height.
      int heightOffsetTop = heightOffsetBottom - (int) Math.ceil(dHeightInches);

      // left top horizontal line
      g.drawLine(x, y, x - horizontalOffset, y);

      // left top arrow head
      g.drawLine(x - horizontalOffset, y, x - horizontalHalfOffset, y);

      // left vertical top line
      g.drawLine(x - horizontalHalfOffset, y, x - horizontalHalfOffset, y + heightOffsetBottom + 2 * cushion);

      // left vertical bottom line
      g.drawLine(x - horizontalHalfOffset, y + heightOffsetTop - cushion, x - horizontalHalfOffset, y + h);

      // left bottom arrow head
      g.drawLine(x - horizontalHalfOffset, y + h, x - horizontalOffset, y + h);

      // left bottom horizontal line
      g.drawLine(x - horizontalOffset, y + h, x, y + h);

      // The height label starts 0.8 of its width left of the vertical line, so the text overlaps
      // that line.
      g.drawString(heightInches, x - horizontalHalfOffset - (int) Math.ceil(0.8 * dWidthInches), y + heightOffsetBottom);

      // The popup shows the image with the dimension marks already drawn; the graphics are
      // disposed only after it closes.
      if (firePopup) {
        JOptionPane.showConfirmDialog(parentWindow, new JLabel(new ImageIcon(view2D)));
      }
      
      g.dispose();
    }
  }

  /**
   * Finds the bounds of all non-white pixels, returned as { minX, maxY, maxX, minY }.
   */
  public static int[] getExtremaWithColor(BufferedImage view2D) {
    // Sentinels; for an all-white image they are returned unchanged, MAX_VALUE for the minima and
    // MIN_VALUE for the maxima.
    int xMin = Integer.MAX_VALUE;
    int yMin = Integer.MAX_VALUE;
    int xMax = Integer.MIN_VALUE;
    int yMax = Integer.MIN_VALUE;

    // Only exact opaque white counts as empty; any other ARGB value, including near-white, widens
    // the bounds.
    final int emptyColor = Color.WHITE.getRGB();

    for (int x = view2D.getMinX(); x < view2D.getWidth(); ++x) {
      for (int y = view2D.getMinY(); y < view2D.getHeight(); ++y) {
        int pixelColor = view2D.getRGB(x, y);
        if (pixelColor != emptyColor) {
          if (x < xMin) {
            xMin = x;
          }
          if (y < yMin) {
            yMin = y;
          }
          if (x > xMax) {
            xMax = x;
          }
          if (y > yMax) {
            yMax = y;
          }
        }
      }
    }

    // Order is minX, maxY, maxX, minY, so index 1 is the largest y and index 3 the smallest.
    return new int[] { xMin, yMax, xMax, yMin };
  }

  public static void createViews2DDialog(ListOfView2Ds views) {
    new View2DDialog(views);
  }

  public static void createViews2DDialog(Thing3D thing3D) {
    final ListOfView2Ds views = get2DViewsFor(thing3D);
    createViews2DDialog(views);
  }

  public static ListOfView2Ds get2DViewsFor(Thing3D thing3D, int w, int h) {
    final ListOfView2Ds views = new ListOfView2Ds();
    // One camera, manager and pbuffer instance serve every view made here; the pbuffer is disposed
    // only after the last render.
    final Camera camera = Camera.createDefaultCamera(thing3D, w, h);
    final View2DManager manager = new View2DManager(camera, w, h);

    final GLInstance cadPanel = GLInstanceFactory.createGLPBufferInstance(camera, w, h);
    final List<Part> pickedParts = ThingInterrogator.getNonHardwareParts(thing3D);
    
    for(Part part : pickedParts) {

      // Parts that pass isExtrudedSidePart are viewed once from their initial solid's SIDE edge;
      // all others get a BOTTOM and a TOP view for each pickable face.
      if (ThingInterrogator.isExtrudedSidePart(part)) {
        final Solid solid = part.getInitialSolid();
        final Solid.EDGE_TYPE edge = Solid.EDGE_TYPE.SIDE;
        addTo2DViews(views, solid, edge, manager, cadPanel);

      // face
      } else {
        final List<Face> faces = ThingExplorer.getPickableFaces(part);
        if (!faces.isEmpty()) {
          for (Face face : faces) {
            Solid.EDGE_TYPE edge = Solid.EDGE_TYPE.BOTTOM;
            // Each face is cast to Solid so it can be passed as the solid to render.
            addTo2DViews(views, (Solid) face, edge, manager, cadPanel);

            edge = Solid.EDGE_TYPE.TOP;
            addTo2DViews(views, (Solid) face, edge, manager, cadPanel);
          }
        }
      }
    }

    // we have all the parts; check bends
    for (PathBend pb : ThingExplorer.getBends(thing3D)) {
      // Bends are taken after all parts, each viewed from its INCOMING and OUTGOING edges.
      Solid.EDGE_TYPE edge = Solid.EDGE_TYPE.INCOMING;
      addTo2DViews(views, pb, edge, manager, cadPanel);

      edge = Solid.EDGE_TYPE.OUTGOING;
      addTo2DViews(views, pb, edge, manager, cadPanel);
    }

    cadPanel.dispose(false);
    
    return views;
  }

  public static ListOfView2Ds get2DViewsFor(Thing3D thing3D) {
    // Uses a fifth of the screen width and a quarter of its height; on 1920 by 1080 that is 384 by
    // 270.
    final int w = (int) Math.floor(.2 * com.melrivel.utils.Constants.FullScreenSize.width);
    final int h = (int) Math.floor(.25 * com.melrivel.utils.Constants.FullScreenSize.height);
    
    return get2DViewsFor(thing3D, w, h);
  }

  private static void addTo2DViews(ListOfView2Ds views, Solid solid, Solid.EDGE_TYPE edge, View2DManager manager, GLInstance cadPanel) {

    // Each solid and edge is tried in ten view states: five render modes, each under perspective
    // and then orthographic projection.
    add2DViewsByViewState(views, solid, edge, ViewState.RENDER_MODE.BARE_METAL, ViewState.PROJECTION_MODE.PERSPECTIVE, manager, cadPanel);
    add2DViewsByViewState(views, solid, edge, ViewState.RENDER_MODE.NO_TEXTURES, ViewState.PROJECTION_MODE.PERSPECTIVE, manager, cadPanel);
    add2DViewsByViewState(views, solid, edge, ViewState.RENDER_MODE.TEXTURES, ViewState.PROJECTION_MODE.PERSPECTIVE, manager, cadPanel);
    add2DViewsByViewState(views, solid, edge, ViewState.RENDER_MODE.TEXTURES_WATERMARK, ViewState.PROJECTION_MODE.PERSPECTIVE, manager, cadPanel);
    add2DViewsByViewState(views, solid, edge, ViewState.RENDER_MODE.WIREFRAME, ViewState.PROJECTION_MODE.PERSPECTIVE, manager, cadPanel);

    add2DViewsByViewState(views, solid, edge, ViewState.RENDER_MODE.BARE_METAL, ViewState.PROJECTION_MODE.ORTHOGRAPHIC, manager, cadPanel);
    add2DViewsByViewState(views, solid, edge, ViewState.RENDER_MODE.NO_TEXTURES, ViewState.PROJECTION_MODE.ORTHOGRAPHIC, manager, cadPanel);
    add2DViewsByViewState(views, solid, edge, ViewState.RENDER_MODE.TEXTURES, ViewState.PROJECTION_MODE.ORTHOGRAPHIC, manager, cadPanel);
    add2DViewsByViewState(views, solid, edge, ViewState.RENDER_MODE.TEXTURES_WATERMARK, ViewState.PROJECTION_MODE.ORTHOGRAPHIC, manager, cadPanel);
    add2DViewsByViewState(views, solid, edge, ViewState.RENDER_MODE.WIREFRAME, ViewState.PROJECTION_MODE.ORTHOGRAPHIC, manager, cadPanel);
  }

  private static void add2DViewsByViewState(ListOfView2Ds views, Solid solid, Solid.EDGE_TYPE edge, ViewState.RENDER_MODE renderMode, ViewState.PROJECTION_MODE projMode, View2DManager manager, GLInstance cadPanel) {
    if(solid != null) {
      ViewState vs = new ViewState(renderMode, projMode);

      Point3D normal = solid.getRootNormal(edge);
      // A normal already listed under the same view state is skipped before any rendering, so only
      // the first solid seen with that normal and state gets a view.
      if (!views.containsNormal(normal, vs)) {
        View2DNormal panelNormal = new View2DNormal(normal);
        panelNormal.addSolid(solid, edge);

        BufferedImage view2D;
        // A bend is rendered through its seam child. If there is none, no view is added for it.
        if (solid instanceof PathBend) {
          PathBend pb = (PathBend) solid;
          final Optional<Thing3D> maybeSeamChild = Thing3DExplorer.getSeamChild(pb);
          if (maybeSeamChild.isPresent()) {
            // The bend's own edge is passed on to render its seam child.
            view2D = get2DViewFor((Solid) maybeSeamChild.get(), edge, vs, manager, cadPanel);
          } else {
            return;
          }
        } else {
          view2D = get2DViewFor(solid, edge, vs, manager, cadPanel);
        }

        // The view is stored under a fresh ViewState built from the same render and projection
        // modes.
        views.addView2D(new View2D(panelNormal, view2D), new ViewState(renderMode, projMode));
      }
    }
  }

  private static BufferedImage get2DViewFor(Solid solid, Solid.EDGE_TYPE edge, ViewState vs, View2DManager manager, GLInstance cadPanel) {
    final SelectedSolid selectedSolid = new SelectedSolid(solid, edge);
    // Setting the selection clears the cached image, so the following get2DView call renders this
    // solid rather than returning the previous one.
    manager.setSelectedSolid(selectedSolid);
    final BufferedImage view = manager.get2DView(cadPanel, vs);
    return view;
  }
}
