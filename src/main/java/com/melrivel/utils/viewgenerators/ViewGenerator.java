/*
 * Renders a Thing into an off-screen ARGB image through a fluent builder: the with methods only
 * record settings, and generate does the work. generate resolves a Thing3D, then inside a lambda
 * run through AWTUtils builds a private copy of the draw options and picks or initialises a
 * camera. It then optionally runs RedrawVisitor, creates a pbuffer GL instance of the requested
 * size and wires an OffScreenRenderer3D with highlight decorations. Finally it displays once,
 * copies the pixels into the image and disposes the GL instance. Highlights build up across calls
 * in a map keyed by colour, so a generator reused for several images keeps its earlier highlights.
 */
package com.melrivel.utils.viewgenerators;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.util.awt.AWTGLReadBufferUtil;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.things.id.ID;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.utils.AWTUtils;
import com.melrivel.viewer.rendering.FakeRendererParent;
import com.melrivel.viewer.rendering.OffScreenRenderer3D;
import com.melrivel.viewer.rendering.RedrawVisitor;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLInstanceFactory;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.rendering.gl.decorations.GLHighLightDecoration;
import com.melrivel.viewer.rendering.gl.decorations.GLHighLightDecorator;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewGenerator {

    private Camera.VIEW_POINT viewPointType;
    private boolean wireFrame;
    private int width;
    private int height;
    private Thing thing;
    private LayerDrawOptions drawOptions;
    private Camera camera;
    private boolean useMetalColor;
    private boolean drawGraphics;
    private boolean drawMasking;
    private boolean regenAllSilkscreens;
    private boolean redraw;
    /**
     * Colour to solids; each solid becomes one highlight decoration in that colour. Nothing here
     * clears it.
     */
    private final Map<Color, List<Solid>> thingsToHighLightToColorMap = new HashMap<>();
    private Collection<ID> extraDnds;
    private ViewPoint overrideViewPoint;

    public ViewGenerator withViewPoint(Camera.VIEW_POINT viewPointType) {
        this.viewPointType = viewPointType;
        return this;
    }

    public ViewGenerator withOverrideViewPoint(ViewPoint overrideViewPoint) {
        this.overrideViewPoint = overrideViewPoint;
        return this;
    }

    public ViewGenerator withWireframe(boolean wireFrame) {
        this.wireFrame = wireFrame;
        return this;
    }

    public ViewGenerator withWidth(int width) {
        this.width = width;
        return this;
    }

    public ViewGenerator withHeight(int height) {
        this.height = height;
        return this;
    }

    public ViewGenerator withThing(Thing thing) {
        this.thing = thing;
        return this;
    }

    public ViewGenerator withDrawOptions(LayerDrawOptions drawOptions) {
        this.drawOptions = drawOptions;
        return this;
    }

    public ViewGenerator withCamera(Camera camera) {
        this.camera = camera;
        return this;
    }

    public ViewGenerator withUseMetalColor(boolean useMetalColor) {
        this.useMetalColor = useMetalColor;
        return this;
    }

    public ViewGenerator withDrawGraphics(boolean drawGraphics) {
        this.drawGraphics = drawGraphics;
        return this;
    }

    public ViewGenerator withDrawMasking(boolean drawMasking) {
        this.drawMasking = drawMasking;
        return this;
    }

    public ViewGenerator withRegenAllSilkscreens(boolean regenAllSilkscreens) {
        this.regenAllSilkscreens = regenAllSilkscreens;
        return this;
    }

    public ViewGenerator withRedraw(boolean redraw) {
        this.redraw = redraw;
        return this;
    }

    public ViewGenerator withExtraDnds(Collection<ID> extraDnds) {
        this.extraDnds = extraDnds;
        return this;
    }

    /**
     * Appends to the colour's list and creates the list on first use; the same solid added twice
     * gives two decorations. A list stored by withThingToHighLight is the caller's own list, so
     * this appends into it.
     */
    public ViewGenerator withHighLightedThing(Solid thingToHighLight, Color color) {
        List thingsToHighLightForColor = this.thingsToHighLightToColorMap.get(color);
        if (null == thingsToHighLightForColor) {
            thingsToHighLightForColor = new ArrayList<>();
            this.thingsToHighLightToColorMap.put(color, thingsToHighLightForColor);
        }

        thingsToHighLightForColor.add(thingToHighLight);

        return this;
    }

    /**
     * putIfAbsent keeps any list already held for this colour, so the given list is then ignored
     * rather than merged.
     */
    public ViewGenerator withThingToHighLight(List<Solid> thingsToHighLight, Color color) {
        this.thingsToHighLightToColorMap.putIfAbsent(color, thingsToHighLight);
        return this;
    }

    /**
     * width and height must be positive before this is called, because BufferedImage rejects zero
     * or negative sizes; both default to 0. A thing that is neither a Thing3D nor an
     * IsProjectedView yields a blank transparent image.
     */
    public BufferedImage generate() {
        final Thing3D thing3D = getThing3D();
        if (null == thing3D) {
            Logger.getInstance().addEntry("debug", "Can't create view of null thing!");
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }

        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // The lambda fills the image allocated above, since it can only capture effectively final
        // locals.
        AWTUtils.runOnEDTSync(() -> {
            final LayerDrawOptions localDrawOptions = getDrawOptionsForDraw();

            final Camera localCamera = getCameraForDraw(thing3D);

            if (redraw) {
                // Silkscreen regeneration is always off in wireframe mode, whatever
                // regenAllSilkscreens says.
                RedrawVisitor.performOn(thing3D, !wireFrame && regenAllSilkscreens, localDrawOptions);
            }

            final GLInstance gLInstance = getGLInstanceForDraw(localCamera, localDrawOptions, thing3D);

            final OffScreenRenderer3D renderer = getRendererForDraw(gLInstance, thing3D);
            final GLAutoDrawable drawable = gLInstance.getGLDrawable();
            // Marks the renderer as already initialised, so the single display call below renders
            // one frame with it.
            drawable.setGLEventListenerInitState(renderer, true);
            drawable.display();
            // Reads exactly the width x height region of the pbuffer with alpha in AWT row order
            // and copies its raster into the returned image.
            image.setData(new AWTGLReadBufferUtil(drawable.getGLProfile(), true)
                    .readPixelsToBufferedImage(drawable.getGL(), 0, 0, width, height, true).getData());

            // Disposed only after the pixels have been read back.
            gLInstance.dispose(false);
        });

        return image;
    }

    private OffScreenRenderer3D getRendererForDraw(GLInstance gLInstance, Thing3D thing3D) {
        final OffScreenRenderer3D renderer = new OffScreenRenderer3D(new FakeRendererParent(), Color.white);

        thingsToHighLightToColorMap.entrySet().forEach(thingsToHighLightAndColor -> {
            final Color color = thingsToHighLightAndColor.getKey();
            final List<Solid> solids = thingsToHighLightAndColor.getValue();

            solids.forEach(solid -> {
                // The highlight decorator is looked up again for each solid; every decoration goes
                // into the renderer's single HIGH_LIGHT decorator.
                final GLHighLightDecorator highLightDecorator = (GLHighLightDecorator) renderer.getGLDecorations()
                        .getDecorator(GLDecorations.GLDECORATOR_TYPE.HIGH_LIGHT);
                highLightDecorator.addDecoration(new GLHighLightDecoration(solid, color));
            });

        });

        final GLDrawOptions glDrawOptions = renderer.getGLDrawOptions();
        // Copies the GL instance's draw options, which are the local copy, into the renderer so
        // both draw with the same settings.
        renderer.getGLDrawOptions().getDrawOptions().syncWithOptions(gLInstance.getGlDrawOptions().getDrawOptions());
        renderer.setGLInstance(gLInstance);
        if (null != overrideViewPoint) {
            // regen the boundaries before setting the view point
            thing3D.getBoundaryComponent().ifPresent(BoundaryComponent3D::doRegen);
            renderer.getCamera()
                    .setViewPoint(thing3D, overrideViewPoint, renderer.getGLDrawOptions().getSolidsToNotDraw());
        }

        renderer.setThingToRenderNoReFlat(thing3D);
        renderer.setWireframe(wireFrame);
        // Snap points and frustum boundary checks are turned off for this off-screen render.
        glDrawOptions.renderSnapPt3Ds = false;
        glDrawOptions.doFrustumBoundaryChecking = false;
        return renderer;
    }

    private GLInstance getGLInstanceForDraw(Camera localCamera, LayerDrawOptions localCopyDrawOptions,
            Thing3D thing3D) {
        // The pbuffer has the image's size, so the read-back region covers it exactly.
        final GLInstance gLInstance = GLInstanceFactory.createGLPBufferInstance(localCamera, width, height);
        gLInstance.setTopThingToRender(thing3D);
        gLInstance.getGlDrawOptions().setDrawOptions(localCopyDrawOptions);
        gLInstance.getGlDrawOptions().draw3DSnapts = false;
        // The factory's hidden items come first; extraDnds IDs are then added to the same set of
        // solids not to draw.
        GLInstanceFactory.setDndsItemsForThing(thing3D, gLInstance, localCopyDrawOptions);
        if (null != extraDnds) {
            gLInstance.getGlDrawOptions().getSolidsToNotDraw().addIDs(extraDnds);
        }
        return gLInstance;
    }

    /**
     * A supplied camera is reinitialised to this size and thing and reused, so it is changed in
     * place; otherwise a new one is built from viewPointType.
     */
    private Camera getCameraForDraw(Thing3D thing3D) {
        Camera localCamera = camera;
        if (null == localCamera) {
            localCamera = Camera.createCamera(thing3D, width, height, viewPointType);
        } else {
            camera.initCamera(width, height, thing3D);
        }
        return localCamera;
    }

    /**
     * On the first call the options are built from the drawGraphics, drawMasking and useMetalColor
     * flags and stored, so later changes to those flags no longer apply. Each draw gets a copy, so
     * the wireframe overrides never reach the stored options.
     */
    private LayerDrawOptions getDrawOptionsForDraw() {
        if (null == this.drawOptions) {
            this.drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            this.drawOptions.showGraphics = this.drawGraphics;
            this.drawOptions.showMasking = this.drawMasking;
            this.drawOptions.useMetalColor = this.useMetalColor;
        }
        final LayerDrawOptions localCopyDrawOptions = this.drawOptions.copy();
        if (wireFrame) {
            localCopyDrawOptions.showGraphics = false;
            localCopyDrawOptions.showMasking = false;
            localCopyDrawOptions.useMetalColor = false;
        }
        return localCopyDrawOptions;

    }

    /**
     * Returns null for a null thing or for any other type.
     */
    private Thing3D getThing3D() {
        Thing3D thing3D = null;
        if (this.thing instanceof Thing3D) {
            thing3D = (Thing3D) this.thing;
        } else if (this.thing instanceof IsProjectedView) {
            thing3D = ((IsProjectedView) this.thing).getThing();
        }
        return thing3D;
    }
}
