/*
 * Renders the 2D flat graphics of a face into a power-of-two RGB texture image. The texture size
 * is fixed when a root is set. makeTextureImage then clears the image to the metal color, builds a
 * scale-and-translate transform from face coordinates to texture pixels, and points a shared
 * CanvasDrawAction at that graphics context. It draws every layer in two passes, masking first and
 * then normal layers, and finally notifies editor-transient things that drawing is finished. The
 * draw options are created once in the constructor and can be refreshed from another view's
 * options through syncDrawOptionsWith.
 */
package com.melrivel.viewer2D;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.IsEditorTransient;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.viewer2D.displaystrategies.GraphicTextureDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.GraphicTexturerDrawOptions;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.FixedDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.GraphicsTexturerDisplayManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class GraphicTexturer {
	/**
	 * Texture source; when it is a FaceFlats, its parent face supplies the face transform and the
	 * background color.
	 */
	private Thing2D root;
	private double ScaleFac;
	private ToViewCoordinateTransform faceTrans;
	/**
	 * Rebuilt on every draw by recalcTextureTransform and exposed through getFlippy.
	 */
	private AffineTransform texturerTransform;

	private GraphicTextureDisplayStrategy displayStrategy;
	
	/**
	 * setRoot overwrites these defaults, and the image size always ends up equal to the texture
	 * size.
	 */
	private int widthImagePixels = 300;
	private int heightImagePixels = 300;
	private int widthTexturePixels = 512;
	private int heightTexturePixels = 512;
	private Color backgroundDrawColor = Color.BLUE;
	private Rectangle2D.Double rectBounds;
	private final GraphicTexturerDrawOptions layerDrawOptions;
	private CanvasDrawAction drawAction;
	
	public GraphicTexturerDrawOptions getLayerDrawOptions() {
		return layerDrawOptions;
	}
	
	/**
	 * A null argument is ignored; otherwise visibilities are copied first and then the five
	 * individual flags.
	 */
	public void syncDrawOptionsWith(LayerDrawOptions otherDrawOptions) {
		if (null != otherDrawOptions) {
			syncVisibilityWith(otherDrawOptions);
			setShowGraphics(otherDrawOptions.showGraphics);
			setShowMasking(otherDrawOptions.showMasking);
			setUseMetalColor(otherDrawOptions.useMetalColor);
			setShowTagsIn3D(otherDrawOptions.showTagsIn3D);
			setShowWIThings(otherDrawOptions.showWIThings);
		}
	}
	/**
	 * Returns a new empty list on each call, so no layer is ever ignored here.
	 */
	public List<String> getIgnoredLayers() { return new ArrayList<String>(); }
	
	public Boolean isShowingBottom() {return layerDrawOptions.isShowingBottom();}
	public void setOnBottom(Boolean onBottom) {layerDrawOptions.setShowingBottom(onBottom);}
	
	public Color getBackgroundDrawColor() {return backgroundDrawColor;}
	public Rectangle2D.Double getRectBounds() { return rectBounds;}
	public int getHeight() { return heightImagePixels;}
	public int getWidth() { return widthImagePixels;}
	
	public ToViewCoordinateTransform getFaceTrans() { return faceTrans;}
	
	public void setFaceTrans(ToViewCoordinateTransform faceTrans) { this.faceTrans=faceTrans; }
	
	public AffineTransform getFlippy() { return texturerTransform;}
	public Thing2D getRoot(){ return this.root; }
	/**
	 * Without a root, a fresh Parser is returned instead of null.
	 */
	public Parser getParser(){ 
		if (root != null)  return root.getParser();
		else return new Parser();
	}
	
	public double getDPI()
	{
		return Constants.SilkscreenDPI;
	}
	
	/**
	 * Set a new root graph and adjust texture size to get the displayed DPI correct.
	 */
	public void setRoot(Thing2D root){
		this.root=root; 
		if (root != null) {
			Config c = Config.Instance();
			double w = root.getWidth().getVal();
			double h = root.getHeight().getVal();
			// For example, with a 4 x 2 inch root the width ratio is the smaller one, so the whole
			// face fits the limiting axis.
			double rx = c.getMaxSilkscreenResolution()/w;	// nominal DPI divided by width - point per inch.
			double ry = c.getMaxSilkscreenResolution()/h;
			double r = Math.min(rx,ry)*Math.pow(2.0, c.getSilkscreenDisplayQuality())/256.0; // actual final in terms of points per inch
			// Each side is capped at 1000 before rounding up, so the largest possible texture side
			// is 1024.
			widthImagePixels = (int)Math.min(1000, Math.round(r*w));
			heightImagePixels = (int)Math.min(1000, Math.round(r*h));
			// Rounds up to a power of two: 300 pixels gives log2 of about 8.23, ceil 9, so 512. A
			// side that rounds to 0 gives log of 0, negative infinity, and pow yields 0, which
			// makeTextureImage then refuses to draw.
			widthTexturePixels = (int)Math.pow(2.0, Math.ceil(Math.log(widthImagePixels)/Math.log(2.0))); // next power of 2
			heightTexturePixels = (int)Math.pow(2.0, Math.ceil(Math.log(heightImagePixels)/Math.log(2.0))); // next power of 2
			widthImagePixels = widthTexturePixels;
			heightImagePixels = heightTexturePixels;

			this.rectBounds = root.getRectBounds();
			if (root instanceof FaceFlats) {
				this.faceTrans = ((FaceFlats)root).getParentFace().getFaceTrans();
			}
			// Resets ScaleFac to 1.0 on every new root.
			initScale();
		}
	}
	
	public GraphicTexturer()
	{
		this.layerDrawOptions = new GraphicTexturerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.LAYER);
		// Restricts these options to texture content only.
		layerDrawOptions.setOnlyTexturesToDraw();
	}
	
	public void initScale()
	{
		this.ScaleFac=1.0; 
	}

	/**
	 * Rebuild the transformation from face coordinates to texture pixels.
	 */
	private void recalcTextureTransform(Graphics2D g2){
		texturerTransform = new AffineTransform();
		if (root != null) {
			// Scales by pixels per face unit on each axis, e.g. 512 pixels over 4 inches gives
			// 128.
			double xScale = (double)widthTexturePixels/rectBounds.getWidth();
			double yScale = (double)heightTexturePixels/rectBounds.getHeight();
			texturerTransform.setToScale(xScale, yScale);
			if (root.getContainingFace() != null) {
				double[] llcorner = root.getContainingFace().getRealMinima(Connectable.CONNECTION_TYPE.AS_IS); // get distance from origin to bottom left corner of rectangle
				// The translate is applied after the scale, so the offset is in face units and
				// moves the face's lower-left corner to the texture origin.
				texturerTransform.translate(-llcorner[0], -llcorner[1]);	// line up the corners
			}
		}
	}
	
	private void doDraw(Graphics2D g2) {
		if (root != null) {
			if (root instanceof FaceFlats) {
				ThickFace f = ((FaceFlats)root).getParentFace();
				if (f != null) {
					// The face's own metal color is used only when useMetalColor is set; otherwise
					// natural metal.
					backgroundDrawColor = layerDrawOptions.useMetalColor?
							f.getMetal().getColor():
								MelrivelPowderColor.naturalMetalColor;
					DisplayColorManager manager = getDisplayStrategy().getDisplayManager().getDisplayColorManager();
					manager.setBackgroundColor(backgroundDrawColor);
					manager.setMetalColor(backgroundDrawColor);
					g2.setBackground(backgroundDrawColor);
					// Cleared before the transform is applied, so the rectangle is in raw texture
					// pixels and covers the whole image.
					g2.clearRect(0,0, widthTexturePixels, heightTexturePixels);
					recalcTextureTransform(g2);
					g2.transform(texturerTransform);
					// Must follow recalcTextureTransform, because the draw action receives
					// texturerTransform as its pixel-to-inch transform.
					syncDrawAction(g2);
					layerDrawOptions.clearDrawStack();
					drawFaceFlats(f);
				} else
					Logger.getInstance().addEntry("debug", "face flats missing their parent face");
			} else
				Logger.getInstance().addEntry("debug", "Tried to export a non-face");
		}
	}
	
	/**
	 * Draws every layer twice, masking first and normal layer content second, so the later pass
	 * paints over the masking. The caller's layer-or-special mode is restored afterwards.
	 */
	private void drawFaceFlats(ThickFace f){
		LayerDrawOptions.LAYER_OR_SPECIAL currentLayer = layerDrawOptions.getLayerOrSpecial();
		layerDrawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.MASKING);
		for(String layer : f.getLayers().getLayerList()) {
			layerDrawOptions.setLayerToDraw(layer);
			f.getFlats().draw(getDrawAction());
		}
		
		layerDrawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.LAYER);
		for(String layer : f.getLayers().getLayerList()) {
			layerDrawOptions.setLayerToDraw(layer);
			f.getFlats().draw(getDrawAction());
		}
			
		layerDrawOptions.setLayerOrSpecial(currentLayer);
	}
	
	/**
	 * Created lazily and then reused for every draw; syncDrawAction re-points it at the current
	 * graphics each time.
	 */
	public CanvasDrawAction getDrawAction() {
		if (null == drawAction)
			drawAction = new CanvasDrawAction();
		return drawAction;
	}
	
	private void syncDrawAction(Graphics2D g) {
		getDrawAction().setGraphics(g);
		getDrawAction().setDrawOptions(layerDrawOptions);
		getDrawAction().setDisplayStrategy(getDisplayStrategy());
		getDrawAction().setFaceTrans(getFaceTrans());
		getDrawAction().setViewport(new Rectangle(0,0,widthTexturePixels,heightTexturePixels));
		getDrawAction().setPixelToInchTransform(texturerTransform);
	}
	
	/**
	 * The strategy is built once, on first use, so it keeps the width, height, scale and
	 * background color in effect at that moment.
	 */
	public GraphicTextureDisplayStrategy getDisplayStrategy() {
		if (null == displayStrategy)
			initDisplayStrategy();
		return displayStrategy;
	}
	
	private void initDisplayStrategy() {
		displayStrategy = new GraphicTextureDisplayStrategy(getWidth(), getHeight());
		GraphicsTexturerDisplayManager displayManager = new GraphicsTexturerDisplayManager();
		displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
		displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));
		// With ScaleFac at 1.0 this gives a fixed resolution of 72.
		displayManager.setDisplayResolution(new FixedDisplayResolution(72*ScaleFac));
		displayManager.setDisplayColorManager(new DisplayColorManager(backgroundDrawColor, backgroundDrawColor, Constants.emptyColor, Constants.emptyColor));
		displayStrategy.setDisplayManager(displayManager);
	}
	
	public BufferedImage makeTextureImage() {
		// A zero side (see setRoot) yields null instead of an image.
		if (widthTexturePixels > 0 && heightTexturePixels > 0) {
			// TYPE_INT_RGB has no alpha channel, so the cleared background is fully opaque.
			BufferedImage textureImage = new BufferedImage(widthTexturePixels, heightTexturePixels,BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = textureImage.createGraphics();
			doDraw(g2);
			onDoneDraw(g2);
			return textureImage;
		}
		return null;
	}
	
	private void onDoneDraw(Graphics g) {
		// The graphics is released before the things in the root are told the draw is over.
		g.dispose();
		if (null != root) {
			// Only things implementing IsEditorTransient receive onEditorDisposal.
			root.streamExistingNonTransientIn2D()
			.filter(IsEditorTransient.class::isInstance)
			.map(IsEditorTransient.class::cast)
			.forEach(editorTransient ->  editorTransient.onEditorDisposal());
		}
	}
	
	/**
	 * Always returns false, ignoring every argument.
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		return false;
	}
	
	private void setShowMasking(boolean showMasking) { layerDrawOptions.showMasking = showMasking; }
	private void setShowGraphics(boolean showGraphics) { layerDrawOptions.showGraphics = showGraphics; }
	private void setShowTagsIn3D(boolean showTagsIn3D) { layerDrawOptions.showTagsIn3D = showTagsIn3D; }
	private void setShowWIThings(boolean showTagsIn3D) { layerDrawOptions.showWIThings = showTagsIn3D; }
	private void setUseMetalColor(boolean useMetalColor) { layerDrawOptions.useMetalColor = useMetalColor; }
	private void syncVisibilityWith(LayerDrawOptions drawOptions) {this.layerDrawOptions.syncVisibilitiesWith(drawOptions);}
}
