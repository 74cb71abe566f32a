package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.util.awt.TextRenderer;
import com.jogamp.opengl.util.texture.Texture;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.components.OpenGLGraphicsComponent;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.WeakObservers;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.rendering.DisplayList;
import com.melrivel.viewer.rendering.OpenGLObject;
import com.melrivel.viewer.rendering.SolidBoundaryManager;
import com.melrivel.viewer.rendering.VBOEntity;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPort;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * This is a wrapper class that keeps track of a GL2 instance and the m_renderableSolidSolids that it is working
 * with. This is primarily for allowing multiple GL2 instances to operating on the same m_renderableSolidSolids as
 * well as keeping track of the camera and renderers for each instance.
 *
 * Note: gl objects (textures, text renderers, OpenGLObjects) are enqueued here
 * and destroyed later when the gl is in context.
 */
public abstract class GLInstance {
    //this is the thread that the GLInstance was created on.
    protected Thread threadMadeOn = Thread.currentThread();

    //true when the GLInstance was created on the shared event dispatch thread.
    private final boolean madeOnEventThread = EventQueue.isDispatchThread();

    /**
     * The drawable which the gl is derived from
     */
    protected GLAutoDrawable drawable;

    /**
     * The GLBuffers object to use
     */
    protected GLBuffers glbuffers;

    /**
     * the Capabilities to request
     */
    protected GLCapabilities capabilities;

    /**
     * This is the camera the controlls the viewpoint and other properties
     */
    protected Camera camera;

    /**
     * This contains other like options for OPengl
     */
    protected GLDrawOptions glDrawOptions;

    /*
     * This contains references to the textrenderers used to draw text on this
     * GLinstance
     */
    protected final Map<Integer, TextRenderer> fontToTextRendererMap;

    /**
     * The root Thing3D to recurrsively start rendering from Remember that if
     * this is null, then there is nothing to display!
     */
    protected Thing3D topThingToRender;

    /**
     * This is the last recorded hash of the config of the topThingToRenderer
     */
    protected int thingToRenderConfigHash;

    /**
     * This stores the sum of all other parameters for the GLInstance object.
     * This is important so that you can make a determination of the overall
     * "state" of the GL Instance quickly without going the whole way back to the
     * beggining.
     */
    protected Integer hashCode;

    /**
     * This is a list to textures to be destroyed the next time we have a gl &
     * thread context to destroy them.
     */
    protected final List<Texture> texturesToDestroy;

    /**
     * OpenGLEntities that have been telegrapped to be destroyed when the GL is
     * in context of the correct thread.
     */
    protected final Set<OpenGLObject> glObjectsToDestroy;

    /**
     * Text renderesr to destroy latter
     */
    protected final List<TextRenderer> textRenderersToDestroy;

    /**
     * If true then render the image via wireframe
     */
    protected boolean wireframe;

    private final WeakObservers<Thing3D> thing3DsToRender;
    /**
     * This is the list of m_renderableSolidSolids that is needed to be built
     */
    private ArrayList<OpenGLGraphicsComponent> graphicsComponents;

    /**
     * This is set to true when the graphicsComponents list needs to be
     * regenerated.
     */
    private boolean regenGraphicsComponents;

    /**
     * This is the set of m_renderableSolidSolids that have been rendered
     */
    private final Set<OpenGLGraphicsComponent> renderedGraphicComponents;

    /**
     * This is the current GL on the GLDrawable.
     */
    private GL2 currentGL;

    //This array stores the coords of the mouse which is being tracked
    protected int[] mousePosition;

    /**
     * Creates a GLInstance with a default camera.
     */
    public GLInstance() {
        // Only this constructor resets hashCode and sets thingToRenderConfigHash to -1. The other
        // constructor leaves them at their Java defaults, null and 0.
        this.camera = Camera.createDefaultCamera();
        initCapabilities();
        glDrawOptions = Guicer.make(GLDrawOptions.class);
        this.fontToTextRendererMap = new HashMap<>();
        this.hashCode = null;
        this.texturesToDestroy = new ArrayList<>();
        this.glObjectsToDestroy = new HashSet<>();
        this.textRenderersToDestroy = new ArrayList<>();
        this.thingToRenderConfigHash = -1;
        this.thing3DsToRender = new WeakObservers<Thing3D>();
        this.regenGraphicsComponents = true;
        this.renderedGraphicComponents = new HashSet<>();
    }

    /**
     * Sets up the initial camera. PLEASE NOTE: You still need to set up the gl
     * viewport stuph! so don't forget
     *
     * @param camera
     */
    public GLInstance(Camera camera) {
        this.camera = camera;
        initCapabilities();
        glDrawOptions = Guicer.make(GLDrawOptions.class);
        this.fontToTextRendererMap = new HashMap<>();
        this.texturesToDestroy = new ArrayList<>();
        this.glObjectsToDestroy = new HashSet<>();
        this.textRenderersToDestroy = new ArrayList<>();
        this.thing3DsToRender = new WeakObservers<Thing3D>();
        this.regenGraphicsComponents = true;
        this.renderedGraphicComponents = new HashSet<>();
    }

    /**
     * The capabilities are built synchronously on the AWT event dispatch thread, so they are set
     * before the constructor continues.
     */
    private void initCapabilities() {
        AWTUtils.runOnEDTSync(() -> {
            capabilities = getDefaultGLCapabilities();
        });
    }

    public abstract void recalcMousePosition();

    public int[] getMousePosition() {
        return mousePosition;
    }

    /**
     * Call this to recalc all the m_renderableSolidSolids that need to be rendered. This must get
     * all the Thing3D objects that need to be rendered.
     *
     * @return
     */
    public final ArrayList<Thing3D> gatherThing3Ds() {
        // Regathering happens only when the draw options request it and there is a top thing. If
        // there is no top thing, the previously gathered observers are returned unchanged.
        if (glDrawOptions.isRegenSolidsToRender() && null != topThingToRender) {
            thing3DsToRender.clearObservers();
            Stream<Selectable3D> thingStream;
            thing3DsToRender.clearObservers();
            //either only the non-transient things, or all of them when 3D snap points are drawn
            if (!glDrawOptions.draw3DSnapts) {
                // Without 3D snap points only non-transient things are streamed. Both branches
                // apply the same do-not-draw and visibility filters.
                thingStream = topThingToRender.streamExistingNonTransientByClass(Selectable3D.class, StreamFilters.dndFilter((getGlDrawOptions().getSolidsToNotDraw())), StreamFilters.visibilityFilter(glDrawOptions.getDrawOptions().getVisibilityRestriction()));
            } else {
                thingStream = topThingToRender.streamExistingByClass(Selectable3D.class, StreamFilters.dndFilter((getGlDrawOptions().getSolidsToNotDraw())), StreamFilters.visibilityFilter(glDrawOptions.getDrawOptions().getVisibilityRestriction()));
            }
            // Items are ordered by ascending getPriority(), and that order is the order they are
            // returned in and the order graphics components are built in. The comparator subtracts
            // ints, so extreme priority values could overflow and invert the order.
            thingStream.sorted((Selectable3D o1, Selectable3D o2) -> o1.getPriority() - o2.getPriority()).forEach(thing3D -> thing3DsToRender.addObserver((Thing3D) thing3D));
            glDrawOptions.setRegenSolidsToRender(false);
            //we have have changed the gfx components list, so lets reset that as well
            regenGraphicsComponents = true;
        }
        // Returns a fresh list of the observers held at this moment. Because thing3DsToRender
        // holds its entries through WeakObservers, the result may shrink between calls.
        return thing3DsToRender.getObservers(() -> new ArrayList<Thing3D>());
    }

    /**
     * This should call gatherThing3Ds()
     *
     * @return the graphics components that have been generated.
     */
    public final ArrayList<OpenGLGraphicsComponent> gatherGraphicsComponent() {
        // The list is rebuilt when either local regeneration was requested or the draw options ask
        // for the solids to be regathered. Otherwise the same list object is returned on every
        // call. It is null until the first call.
        if (regenGraphicsComponents || glDrawOptions.isRegenSolidsToRender()) {
            //we need to dispose of the old list first
            if (null != graphicsComponents) {
                graphicsComponents.stream().forEach((graphics) -> graphics.dispose(this));
            }
            graphicsComponents = new ArrayList<>();
            for (Thing3D solid : gatherThing3Ds()) {
                graphicsComponents.add(new OpenGLGraphicsComponent(solid));
            }
            regenGraphicsComponents = false;
            // gatherThing3Ds() has already cleared this flag when it regenerated, but clearing it
            // here as well covers the case where only regenGraphicsComponents was set.
            glDrawOptions.setRegenSolidsToRender(false);
        }
        return graphicsComponents;
    }

    /**
     * Used to get the list of solids that have been rendered
     *
     * @return
     */
    public final Set<OpenGLGraphicsComponent> getRenderedGraphicComponents() {
        return renderedGraphicComponents;
    }

    /**
     * make set of shapes currently being displayed
     *
     * @param graphics
     */
    public void addToCachedGraphicsComponents(OpenGLGraphicsComponent graphics) {
        this.renderedGraphicComponents.add(graphics);
    }

    /**
     * resets cached set of m_renderableSolidSolids rendered
     */
    public void clearRenderedSolidCache() {
        this.renderedGraphicComponents.clear();
    }

    /**
     * This issues a request that the m_renderableSolidSolids need to be totally recalculated and
     * rerecorded.. Use this with caution
     */
    public final void doRegenOnRenderableSolids() {
        regenGraphicsComponents = true;
    }

    /**
     * Call to initialize the default gl canvas which will probably be an AWT
     * canvas or a GLJFrame. Either way, it will be assigned as an object.. which
     * is why you have to type cast.
     */
    public abstract void initDefaultDrawable();

    /**
     * This creats the initial GL settings most notably the lighting, shading etc
     */
    protected void initGlobalSettings(GL2 gl) {
        // Set background color to white
        gl.glClearColor(1f, 1f, 1f, 1f);

        //set shading
        gl.glShadeModel(GL2.GL_SMOOTH);

        //enable depth tests, passing fragments at less or equal depth
        gl.glEnable(GL2.GL_DEPTH_TEST);
        // With LEQUAL, fragments at equal depth pass, so geometry drawn twice at the same depth,
        // such as lines over faces, still shows.
        gl.glDepthFunc(GL2.GL_LEQUAL);

        // The camera is applied only when getGL() returns non-null, so calling this during init
        // relies on the drawable already exposing its GL.
        applyCameraToGL();

        GLRenderFactory.initLighting(gl);

        // The buffers are cleared after lighting is set, and the tessellator is reset so that no
        // state from a previous context is reused.
        clearGLBufferBit();
        DisplayList.clearTessellator();
    }

    /**
     * Clears the color and depth buffers
     */
    public void clearGLBufferBit() {
        this.getGL().glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * @return the GL2 associated to this GL context
     */
    public GL2 getGL() {
        // The GL2 is fetched lazily and cached. initGL() resets the cache to null so that a new
        // context is picked up after reinitialisation. If there is no drawable or no GL yet, this
        // returns null.
        if (null == currentGL && null != drawable && null != drawable.getGL()) {
            currentGL = drawable.getGL().getGL2();
        }
        return currentGL;
    }

    /**
     * @return true if the gl instances has a GL2 object
     */
    public boolean hasGL() {
        return null != drawable && null != drawable.getGL();
    }

    /**
     * Override this to return an instance of the node specific GLDrawable
     * implimentation.
     *
     * @return
     */
    public abstract GLAutoDrawable getGLDrawable();

    /**
     * @param drawable the drawable to set
     */
    public void setGLDrawable(GLAutoDrawable drawable) {
        this.drawable = drawable;
        clearHashCode();
    }

    /**
     * @return the topThingToRender
     */
    public Optional<Thing3D> getTopThingToRender() {
        return Optional.ofNullable(topThingToRender);
    }

    /**
     * @param topThingToRender the topThingToRender to set
     */
    public void setTopThingToRender(Thing3D topThingToRender) {
        // Changing the root invalidates every stored GL boundary and forces the solids to be
        // regathered on the next gather call.
        this.topThingToRender = topThingToRender;
        //flag that the boundaries have to be reexamined
        SolidBoundaryManager.getInstance().clearAllGLBoundaries();
        glDrawOptions.doRegenOnSolids();
    }

    /**
     * Call this from the GLEventListener init() to start off the GL for
     * rendering the solids..
     *
     * @param gl
     */
    public void initGL(GL2 gl) {
        // The cached GL is dropped first so that the GLBuffers and the global settings below use
        // the GL from the current init, not a stale one.
        currentGL = null;
        glbuffers = new GLBuffers(gl);
        initGlobalSettings(gl);
        clearHashCode();
    }

    /**
     * Call this when done with the canvas to po the appropriate cleanup.
     *
     * @param destroyVBO
     */
    public void dispose(boolean destroyVBO) {
        // Display-list graphics are deleted only when VBOs are not in use, as deleteGLGraphics
        // skips its work when passed true.
        deleteGLGraphics(destroyVBO);
        destroyGLDrawable();
        DisplayList.clearTessellator();
        //lets forget about the thing to render to allow restoring
        topThingToRender = null;
    }

    /**
     * This only queues work: components are disposed without a GL, and text renderers are enqueued
     * for destroyTextRenderers() to release later while the GL is current. The map entries are not
     * removed here.
     */
    public void addThingsToBeCleanedUpLatter() {
        /*
         * This needs to disassemble all of the stuff in this instance so that
         * when it is the gl's context some time in the future, we can delete all
         * of the gl stuff associated with it.
         */
        gatherGraphicsComponent().forEach((graphic) -> {
            // The no-argument dispose is used here, unlike the dispose(this) call in
            // gatherGraphicsComponent.
            graphic.dispose();
        });
        topThingToRender = null;
        fontToTextRendererMap.values().stream().forEach((textRenderer) -> {
            addTextRenderToDestroy(textRenderer);
        });
        // Flags the solids for regathering. With topThingToRender now null, the next gather will
        // keep the old observer list until a new top thing is set.
        glDrawOptions.doRegenOnSolids();
    }

    /*
     * Call this to destroy the GLAutoDrawable object.
     */
    protected abstract void destroyGLDrawable();

    /**
     * This takes care of all of the recording cleanup that needs to be done.
     *
     * @param vboSupported
     */
    public void deleteGLGraphics(boolean vboSupported) {
        //also delete the the buffered display list index for this solids config
        if (!vboSupported) {
            GLGraphicsManager.getInstance().deleteDispListGraphics(this);
        }
    }

    /**
     * This method takes away all of the GLGraphics from the GLGraphicsManager
     *
     * @param vboSupported
     */
    public void clearGLGraphics(boolean vboSupported) {
        GLGraphicsManager.getInstance().clearGLDispListsGraphics(vboSupported);
    }

    /**
     * @return the camera
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * This should initialize the properties of the camera.. given the view port
     * (the width and height of the gl canvas)
     *
     * @param width - the width
     * @param height - the height
     * @param thingToRender - the optional thing to render
     */
    public void initCamera(int width, int height, Optional<? extends Thing> thingToRender) {
        camera.initCamera(width, height, thingToRender);
        applyCameraToGL();
    }

    /**
     * This should initialize the properties of the camera.. given the view port
     * (the width and height of the gl canvas)
     *
     * @param width - the width
     * @param height - the height
     * @param thingToRender - NOT an optional thing to render. This is just
     * already here so that I dont have to keep writing the two interfaces. And
     * it has to be distinguised this way because the camera.initCamera(...,
     * Optional<Thing> thingToRender) method needs to have the same method args
     * at compile time for Optional and Thing.
     */
    public void initCamera(int width, int height, Thing thingToRender) {
        camera.initCamera(width, height, thingToRender);
        applyCameraToGL();
    }

    /**
     * @param camera the camera to set
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        applyCameraToGL();
        clearHashCode();
    }

    /**
     * This will send the camera to the gl's matrix.
     */
    public void applyCameraToGL() {
        if (camera != null && null != getGL()) {
            camera.applyCamera(this);
        }
    }

    /**
     * Fills out the camera's bounds based up on the solids
     */
    public void setCameraBoundsFrom() {
        getTopThingToRender().ifPresent(thing -> {
            // A camera nulled by clearInstance() is replaced with a default one before the bounds
            // are set.
            if (null == camera) {
                camera = Camera.createDefaultCamera();
            }
            // Assumes the top thing has a boundary component; otherwise Optional.get() will throw.
            this.camera.setBounds(thing.getBoundaryComponent().get().
                    get3DBounds(getGlDrawOptions().getSolidsToNotDraw()));
        });
    }

    /**
     * @return the capabilities
     */
    public static GLCapabilities getDefaultGLCapabilities() {
        GLCapabilities glCapabilities = new GLCapabilities(GLProfile.getDefault());
        glCapabilities.setHardwareAccelerated(true);
        glCapabilities.setDoubleBuffered(true);
        glCapabilities.setDepthBits(24);
        return glCapabilities;
    }

    public GLDrawOptions getGlDrawOptions() {
        return glDrawOptions;
    }

    public void setGlDrawOptions(GLDrawOptions glDrawOptions) {
        this.glDrawOptions = glDrawOptions;
        clearHashCode();
    }

    /**
     * @return the glbuffers
     */
    public GLBuffers getGlbuffers() {
        return glbuffers;
    }

    public Color getVisibleLineColor(ThickFace initialFace) {
        return initialFace.getColorComponent().getVisibleLineColor(glDrawOptions.isUseMetalColor());
    }

    public Color getVisibleDecorationColor(ThickFace initialFace) {
        if (null == initialFace) {
            return Color.BLUE;
        } else {
            Color lineColor = Color.BLUE;
            boolean useMetalColor = glDrawOptions.isUseMetalColor();
            if (useMetalColor) {
                MetalInfo metal = ThingInterrogator.getMetal(initialFace);
                if (metal != null) {
                    lineColor = ColorChooser.chooseVisibleLineColorOnMetalColor(lineColor, metal.getColor());
                }
            }
            return lineColor;
        }
    }

    public Color getVisibleDecorationColor(Color lineColor, ThickFace initialFace) {
        if (null == initialFace) {
            return lineColor;
        } else {
            boolean useMetalColor = glDrawOptions.isUseMetalColor();
            if (useMetalColor) {
                MetalInfo metal = ThingInterrogator.getMetal(initialFace);
                if (metal != null) {
                    lineColor = ColorChooser.chooseVisibleLineColorOnMetalColor(lineColor, metal.getColor());
                }
            }
            return lineColor;
        }
    }

    public Color getVisibleTextColor(ThickFace initialFace) {
        if (null == initialFace) {
            return Color.BLACK;
        } else {
            Color lineColor = Color.BLACK;
            boolean useMetalColor = glDrawOptions.isUseMetalColor();
            if (useMetalColor) {
                MetalInfo metal = ThingInterrogator.getMetal(initialFace);
                if (metal != null) {
                    lineColor = ColorChooser.chooseVisibleLineColorOnMetalColor(lineColor, metal.getColor());
                }
            }
            return lineColor;
        }
    }

    /*
     * This returns a text renderer for the font. If it does not exist at the
     * moment, it creates it.
     */
    public TextRenderer getTextRendererFor(Font font) {
        //default to arial
        if (font == null) {
            // A null font falls back to Arial, plain, 18 point.
            font = FontFamilies.getFont("Arial", Font.PLAIN, 18);
        }
        // The key combines the font hash with the current GL hash, so the same font gets a
        // separate renderer for each GL. If there is no GL, the GL part adds 0. Two different
        // fonts whose sums collide would share a renderer.
        int glTextHashcode = getGLTextHashcode(font);
        if (!fontToTextRendererMap.containsKey(glTextHashcode)) {
            fontToTextRendererMap.put(glTextHashcode, new TextRenderer(font, true, true));
        }
        return fontToTextRendererMap.get(glTextHashcode);
    }

    /**
     * Only to be called when the gl is in context!
     */
    public void destroyTextRenderers() {
        try {
            // One GLException stops the whole loop, and the clear below is then skipped, so every
            // queued renderer stays queued for a retry. Renderers that failed with a
            // NullPointerException are still cleared along with the rest.
            textRenderersToDestroy.stream().forEach(this::destroyTextRender);
            textRenderersToDestroy.clear();
        } catch (GLException ex) {
            Logger.getInstance().addEntry("silly", "wasn't able to destroy of TextRenderers");
        }
    }

    public void clearTextRenderers() {
        // The renderers are moved to the destroy queue instead of being disposed here, so this can
        // be called without the GL in context.
        textRenderersToDestroy.addAll(fontToTextRendererMap.values());
        fontToTextRendererMap.clear();
    }

    /*
     * Changes to orthogonal projection for drawing 2D items. The depth buffer is
     * turned off
     */
    public void switchToOrtho() {
        GL2 gl = getGL();
        // Change to the projection matrix.
        ViewPort viewPort = camera.getProperties().getViewPort();
        // Depth testing is turned off so that 2D items are drawn over the scene. The projection is
        // pushed so that switchBackToPerspective() can pop it, so every call must be paired with
        // that method.
        gl.glDisable(GL2.GL_DEPTH_TEST);
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glPushMatrix();

        // Reset the matrix.
        gl.glLoadIdentity();
        // The projection maps one unit to one viewport pixel with the origin at the bottom left.
        // For example, an 800 by 600 viewport gives x in 0..800 and y in 0..600.
        gl.glOrtho(0, viewPort.getViewPortWidth(), 0, viewPort.getViewPortHeight(), 0.01f, 100f);

        // Return to the modelview matrix.
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        // Reset the matrix.
        gl.glLoadIdentity();
    }

    /*
     * Changes back to perspective projection. The depth buffer is turned back on
     * (after having been turned off in switchToOrtho)
     */
    public void switchBackToPerspective() {
        GL2 gl = getGL();
        // Enable the depth test.
        gl.glEnable(GL2.GL_DEPTH_TEST);
        // Return to the projection matrix and restore the previous matrix.
        gl.glMatrixMode(GL2.GL_PROJECTION);
        // Pops the projection pushed by switchToOrtho(). The modelview matrix loaded to identity
        // there is not restored.
        gl.glPopMatrix();
        // Return to the modelview matrix.
        gl.glMatrixMode(GL2.GL_MODELVIEW);
    }

    /**
     * Keys a text renderer by its font and the current gl
     *
     * @param font
     * @return the combined hash
     */
    private int getGLTextHashcode(Font font) {
        return font.hashCode() + getGLHashcode();
    }

    /**
     * @return the threadMadeOn
     */
    public Thread getThreadMadeOn() {
        return threadMadeOn;
    }

    @Override
    public int hashCode() {
        // Returns the cached value, which is only recomputed after clearHashCode(). Any setter
        // that changes a hashed field without clearing the cache leaves this value stale.
        return getHashCode();
    }

    /**
     * This needs to be called when the config hash is recalculated
     */
    public void recalcThingToRenderConfigHash() {
        if (null != topThingToRender) {
            thingToRenderConfigHash = topThingToRender.getConfigurationHashCode(getGlDrawOptions().getSolidsToNotDraw());
        } else {
            // -1 marks that there is no top thing.
            thingToRenderConfigHash = -1;
        }
    }

    public int getThingToRenderConfigHash() {
        return thingToRenderConfigHash;
    }

    /**
     * This should generate the correct hash code
     *
     * @return the hash
     */
    private int generateHashcode() {
        int hash = 7;
        // The hash mixes the drawable, GL, buffers, capabilities, camera and draw options with the
        // usual 7 and 97 scheme. The GL term is 0 when no GL is available.
        hash = 97 * hash + (this.drawable != null ? this.drawable.hashCode() : 0);
        hash = 97 * hash + getGLHashcode();
        hash = 97 * hash + (this.glbuffers != null ? this.glbuffers.hashCode() : 0);
        hash = 97 * hash + (this.capabilities != null ? this.capabilities.hashCode() : 0);
        hash = 97 * hash + (this.camera != null ? this.camera.hashCode() : 0);
        hash = 97 * hash + (this.glDrawOptions != null ? this.glDrawOptions.hashCode() : 0);
        return hash;
    }

    /**
     * get the hashcode. If the hash code has not be generated yet, then it will
     * on the fly.
     *
     * @return
     */
    public int getHashCode() {
        if (hashCode == null) {
            // The value is computed once and cached until clearHashCode() is called.
            hashCode = generateHashcode();
        }
        return hashCode;
    }

    /*
     * This should cause the hashcode to be regenerated. The program might be
     * running a little slower for a few cycles until all the hash codes re
     * regenerated, but that hopefully shouldent matter.
     */
    public void clearHashCode() {
        hashCode = null;
    }

    /**
     * This returns the GL hashcode, or 0 if no GL is available yet.
     *
     * @return
     */
    public int getGLHashcode() {
        try {
            GL2 gl = getGL();
            if (null == gl) {
                return 0;
            }
            return gl.hashCode();
        } catch (GLException ex) {
            Logger.getInstance().addEntry("error", "No GL2 available yet!");
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final GLInstance other = (GLInstance) obj;
        // Compares the same fields as generateHashcode() except the GL itself, which is folded
        // into the hash but not checked here.
        if (this.drawable != other.drawable && (this.drawable == null || !this.drawable.equals(other.drawable))) {
            return false;
        }
        if (this.glbuffers != other.glbuffers && (this.glbuffers == null || !this.glbuffers.equals(other.glbuffers))) {
            return false;
        }
        if (this.capabilities != other.capabilities && (this.capabilities == null || !this.capabilities.equals(other.capabilities))) {
            return false;
        }
        if (this.camera != other.camera && (this.camera == null || !this.camera.equals(other.camera))) {
            return false;
        }
        if (this.glDrawOptions != other.glDrawOptions && (this.glDrawOptions == null || !this.glDrawOptions.equals(other.glDrawOptions))) {
            return false;
        }
        return true;
    }

    /**
     * This should only be called when we are in the GL's context again.
     */
    public void destroyTextures() {
        //NOTE: This will cause a leak if the texture does not get destroyed soon
        boolean allDestroyed = true;
        // Every texture is attempted even after one fails. The queue is cleared only when all of
        // them succeed, so a failure causes the successful ones to be destroyed again on the next
        // call.
        for (Texture textureToDestroy : texturesToDestroy) {
            if (!destroyTexture(textureToDestroy)) {
                allDestroyed = false;
            }
        }
        //only clear if all of the textures were destroyed!
        if (allDestroyed) {
            texturesToDestroy.clear();
        }
    }

    /**
     * This destroys the texture into oblivion!
     *
     * @param texture
     */
    private boolean destroyTexture(Texture texture) {
        try {
            // Must run with the GL current. Only NullPointerException is caught, so a GLException
            // from destroy propagates to the caller.
            Logger.getInstance().addEntry("silly", "destroying texture " + texture.getTextureObject(getGL()) + " on gl " + getGL().toString());
            texture.destroy(getGL());
            Logger.getInstance().addEntry("silly", "destroyed texture " + texture.getTextureObject(getGL()) + " on gl " + getGL().toString());
            return true;
        } catch (NullPointerException ex) {
            //NOTE: This will cause a leak if the texture does not get destroyed soon
            Logger.getInstance().addEntry("silly", ex.getMessage());
            return false;
        }
    }

    /**
     * enqueues a texture to be destroyed...
     *
     * @param texture
     */
    public void addTextureToDestroy(Texture texture) {
        // Textures are queued only when the drawable already has a GL. Otherwise they are logged
        // and dropped, not kept for later.
        if (null != getGLDrawable().getGL()) {
            texturesToDestroy.add(texture);
        } else {
            Logger.getInstance().addEntry("error", "GL is null on GLInstance drawable!");
        }
    }

    /**
     * Destroys the single textRenderer
     *
     * @param textRenderer
     * @return
     */
    private boolean destroyTextRender(TextRenderer textRenderer) {
        try {
            Logger.getInstance().addEntry("silly", "destroying TextRenderer " + textRenderer + " on gl " + getGL().toString());
            textRenderer.dispose();
            // The map key is recomputed from the current GL hash. If the GL has changed since
            // creation, the original entry is not found and remains in the map.
            fontToTextRendererMap.remove(getGLTextHashcode(textRenderer.getFont()));
            Logger.getInstance().addEntry("silly", "destroyed TextRenderer " + textRenderer + " on gl " + getGL().toString());
            return true;
        } catch (NullPointerException ex) {
            //NOTE: This will cause a leak if the text renderer does not get destroyed soon
            Logger.getInstance().addEntry("silly", ex.getMessage());
            return false;
        }
    }

    /**
     * enqueues a text renderer to be disposed
     *
     * @param textRenderer
     */
    public void addTextRenderToDestroy(TextRenderer textRenderer) {
        // Like textures, text renderers are dropped with a log entry when the drawable has no GL
        // yet.
        if (null != getGLDrawable().getGL()) {
            textRenderersToDestroy.add(textRenderer);
        } else {
            Logger.getInstance().addEntry("error", "GL is null on GLInstance drawable!");
        }
    }

    public int[] genBuffers() {
        GL2 gl = getGL();
        GLBuffers glBuffers = getGlbuffers();
        return glBuffers.genBuffers(gl);
    }

    public void bindBuffer(Integer listNum) {
        // A null id or the dummy VBO id is a no-op, so entities with no real buffer can call this
        // without checks.
        if (!(null == listNum || listNum.intValue() == VBOEntity.DUMMBY_VBOID)) {
            GL2 gl = getGL();
            GLBuffers glBuffers = getGlbuffers();
            glBuffers.bindBuffer(gl, listNum);
        }
    }

    public void bufferData(int size, FloatBuffer data) {
        GL2 gl = getGL();
        GLBuffers glBuffers = getGlbuffers();
        glBuffers.bufferData(gl, size, data);
    }

    /**
     * A no-op if initGL() has not yet created the buffers.
     */
    public void deleteBuffers(int n, int[] graphicsToDestroy, int offset) {
        GLBuffers glBuffers = getGlbuffers();
        if (null != glBuffers) {
            GL2 gl = getGL();
            glBuffers.deleteBuffers(gl, n, graphicsToDestroy, offset);
        }
    }

    /**
     * This destroyes any openglobjects that have been enqueued to be cleaned up
     * later
     */
    public void destroyGLObjects() {
        // Each object is destroyed against this instance while the GL is assumed current. The set
        // is cleared only after every destroy returns, so an exception leaves all the objects
        // queued.
        for (OpenGLObject openGlObject : this.glObjectsToDestroy) {
            openGlObject.destroy(this);
        }
        glObjectsToDestroy.clear();
    }

    /**
     * This enqueue's an OpenGLObject to be destroyed later. This upshot to this,
     * is that you can enqueue an OpenGLObject to be detroyed later by the gl
     * context when the GL is in your possesion later.
     *
     * @param openGlObject the object to be destroyed
     */
    public void addOpenGlObjectToDestroyLatter(OpenGLObject openGlObject) {
        // A null argument is ignored.
        if (null != openGlObject) {
            this.glObjectsToDestroy.add(openGlObject);
        }
    }

    /**
     * The argument is ignored. Every gathered component is flagged, not just those of one thing.
     */
    public void addThingVBOsToDestroy(Thing3D thingToRender) {
        //flags every gathered graphics component to dispose of its gl data on the next render
        gatherGraphicsComponent().forEach((component) -> {
            component.diposeOnRender(this);
        });
    }

    /**
     * @return the wireframe
     */
    public boolean isWireframe() {
        return wireframe;
    }

    /**
     * @param wireframe the wireframe to set
     */
    public void setWireframe(boolean wireframe) {
        this.wireframe = wireframe;
    }

    public void clearInstance() {
        // Resources are only forgotten, not destroyed. Anything still queued for destruction is
        // dropped without being released on the GL.
        this.drawable = null;
        this.camera = null;
        this.fontToTextRendererMap.clear();
        this.glObjectsToDestroy.clear();
        if (null != this.graphicsComponents) {
            this.graphicsComponents.clear();
        }
        this.renderedGraphicComponents.clear();
        this.thing3DsToRender.clearObservers();
        this.textRenderersToDestroy.clear();
        this.texturesToDestroy.clear();
        // This interrupts the thread that created the instance, unless that was the shared event
        // dispatch thread.
        if (!madeOnEventThread) {
            this.threadMadeOn.interrupt();
        }
        this.topThingToRender = null;
    }

    /**
     * Returns the distance from the given instance's camera point to rootPoint. It uses the
     * argument's camera, not this instance's camera. For example, a camera at (0,0,10) and a root
     * at (0,0,0) give 10.
     */
    public double getLookDisFactor(GLInstance glInstance, double[] rootPoint) {
        ViewPoint viewPoint = glInstance.getCamera().getProperties().getCurrentViewPoint();
        return VecMath.magnitude(VecMath.subtract(viewPoint.getCameraPoint(), rootPoint));
    }
}
