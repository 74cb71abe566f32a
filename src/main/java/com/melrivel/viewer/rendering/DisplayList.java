package com.melrivel.viewer.rendering;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.texture.Texture;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.tessellator.TessellatorForDisplayLists;

import java.awt.Color;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Owns three GL display list ids for one thing: the main list holds SIDE, SUB_BOTTOM and SUB_TOP
 * surfaces, while the top and bottom lists stay separate so render can bind a different texture
 * around each.
 */
public class DisplayList implements Cloneable, OpenGLObject {

    private int listNum;
    private int bottomListNum;
    private int topListNum;
    private boolean redraw;
    private static TessellatorForDisplayLists tess = null;
    private final boolean dynamic;

    Set<GLSelectableSurface> selectableSurfs = new HashSet<>();

    public boolean isDynamic() {
        return dynamic;
    }

    public boolean isRedraw() {
        return redraw;
    }

    /**
     * Marks the lists stale so the next make() deletes and recompiles them.
     */
    public void redraw() {
        this.redraw = true;
    }

    /**
     * Clears the redraw flag, so later make() calls reuse the compiled lists until redraw() is
     * called again.
     */
    public void doneDraw() {
        this.redraw = false;
    }

    /**
     * New ids are generated only when none are held yet or a redraw is pending; glGenLists returns
     * 0 on failure, which make() checks before compiling.
     */
    public void init(GL2 gl) {
        // All of this logic really means that we don't new stuff up unless we've
        // deleted or first started
        if (this.listNum == 0 || this.redraw) {
            this.listNum = gl.glGenLists(1);
            this.topListNum = gl.glGenLists(1);
            this.bottomListNum = gl.glGenLists(1);
        }
    }

    public int getListNum() {
        return this.listNum;
    }

    /**
     * Only forgets the ids; the GL lists themselves stay alive unless they were queued through
     * deleteQuietly first.
     */
    public void clear() {
        this.listNum = 0;
        this.topListNum = 0;
        this.bottomListNum = 0;
    }

    public void delete() {
        deleteQuietly();  // only can delete when you are display list worker
        clear();    // reset the list numbers
    }

    /**
     * This just deletes the gl lists. This doesn't force the lists to null, so can be used
     * during special window events
     */
    public void deleteQuietly() {
        // only can delete when you are display list worker
        GLGraphicsManager.getInstance().addDispListToDestroy(this.listNum);
        GLGraphicsManager.getInstance().addDispListToDestroy(this.topListNum);
        GLGraphicsManager.getInstance().addDispListToDestroy(this.bottomListNum);
        this.selectableSurfs.clear();
    }

    /**
     * One tessellator is shared by every DisplayList and keeps the GL it was first made with;
     * later calls only change the boundary-only setting, until clearTessellator drops it.
     */
    private static TessellatorForDisplayLists getTessellator(GL2 gl, boolean tessellateBoundaryOnly) {
        if (tess == null) {
            tess = new TessellatorForDisplayLists(gl, tessellateBoundaryOnly);
        } else {
            tess.setTessBoundaryProperties(tessellateBoundaryOnly);
        }
        return tess;
    }

    // this should get called at end of drawing draw-cycle
    public static void clearTessellator() {
        tess = null;
    }

    // draw a given solid edge type
    public void drawSolidEdge(Solid.EDGE_TYPE edgeType, GL2 gl, Thing3D thing3D, GLDrawOptions glDrawOptions) {
        if (thing3D != null && thing3D.isExist()) {

            thing3D.getGeometryComponent()
                    .ifPresent((component) -> {
                        drawSurfs(edgeType, component, glDrawOptions, gl, thing3D);
                    });
        }
    }

    /**
     * Picks wire, fill or dynamic surfaces by draw state, then keeps only those of the requested
     * edge type; in select state only selectable surfaces are kept.
     */
    private void drawSurfs(Solid.EDGE_TYPE edgeType, GeometryComponent3D component, GLDrawOptions glDrawOptions, GL2 gl, Thing3D thing3D) {
        GLDrawOptions.GL_DRAW_STATE glDrawState = glDrawOptions.getGLDrawState();
        Stream<GLSurface> surfs;
        if (glDrawState.isWireframeState()) {
            surfs = component.getWireSurfaces().stream();
        } else if (glDrawState.isFillState()) {
            surfs = component.getFillSurfaces().stream();
        } else {
            surfs = component.getDynamicSurfaces().stream();
        }

        //@goal a per frame loop through all the surfaces
        surfs.filter(surfFilter(glDrawState))
                .filter(surfSelectableFilter(glDrawOptions))
                .filter((surf) -> (surf.getEdgeType() == edgeType))
                .forEach((surf) -> {
                    drawSurf(surf, glDrawOptions, gl, thing3D);
                });
    }

    /**
     * Dynamic surfaces pass only in wireframe state or when the parent part number contains
     * "Extruded".
     */
    private static Predicate<GLSurface> surfFilter(GLDrawOptions.GL_DRAW_STATE glDrawState) {
        return (surf) -> {
            return !surf.isDynamic()
                    || glDrawState.isWireframeState()
                    || (surf.getParent().getPartnumber().contains("Extruded"));
        };
    }

    private static Predicate<GLSurface> surfSelectableFilter(GLDrawOptions glDrawOptions) {
        return (surf) -> {
            return !glDrawOptions.isSelectState() || surf instanceof GLSelectableSurface;
        };
    }

    //@goal move the drawing of one surf to a companion
    private void drawSurf(GLSurface surf, GLDrawOptions glDrawOptions, GL2 gl, Thing3D thing3D) {
        Solid.EDGE_TYPE edgeType = surf.getEdgeType();
        ThickFace.SIDE_SEARCH_FLAG sideSearchFlag = edgeType.getSearchType();
        boolean hasTextures = false;
        if (thing3D instanceof Solid) {
            Solid solid = (Solid) thing3D;
            hasTextures = (solid.hasTexturer()
                    && glDrawOptions.isDrawTextures()
                    && solid.hasDrawnTextures(sideSearchFlag));
        }

        Color color = getColorForDraw(glDrawOptions, surf, thing3D);
        if (color == null) {
            color = Color.CYAN;  //magic color that should stand out
        }

        // Color must be set before the vertices are emitted so that it is compiled into the list
        // ahead of the geometry.
        setColor(hasTextures, gl, color, thing3D);
        GLSurface.PolyType surfType = surf.getType();
        if (surfType != GLSurface.PolyType.POLYGON) {
            // easiest case
            processNonPolygonSurf(gl, surfType, hasTextures, surf, thing3D);
        } else {
            // more complex with tess
            processPolygonSurf(glDrawOptions, gl, surf, hasTextures, thing3D);
        }
    }

    /**
     * Only a textured ThickFace gets white, which leaves the texture colors unchanged; everything
     * else gets the chosen color.
     */
    private void setColor(boolean hasTextures, GL2 gl, Color color, Thing3D thing3D) {
        if (!hasTextures || !(thing3D instanceof ThickFace)) {
            // Indicate what color as per the attribute
            float[] c = color.getRGBColorComponents(null);
            gl.glColor3fv(c, 0);
        } else {
            // with textures, we don't change colors for fill, so we can use
            // the textures to draw
            gl.glColor3f(1.0f, 1.0f, 1.0f);
        }
    }

    //@goal color decisions for drawing the surface

    //@goal all drawing functions have a default color to use
    protected Color getColorForDraw(GLDrawOptions glDrawOptions, GLSurface surf, Thing3D thing3D) {
        Color color;
        if (glDrawOptions.isSelectState()) {
            if (surf instanceof GLSelectableSurface) {
                color = ((GLSelectableSurface) surf).getSelectionColor();
                selectableSurfs.add((GLSelectableSurface) surf);
            } else {
                color = Color.CYAN;  //magic color that should stand out
            }
        } else if (glDrawOptions.getGLDrawState().isFillState()) {
            color = getFillColor(thing3D, glDrawOptions);
        } else {
            color = getLineColor(thing3D, glDrawOptions);
        }

        return color;
    }

    //@goal color decisions for drawing the line
    private static Color getLineColor(Thing3D thing3D, GLDrawOptions glDrawOptions) {
        // Override color or hidden line color trumps everything
        if (glDrawOptions.isHiddenLinesState()) {
            return glDrawOptions.getHiddenLinesColor();
        } else if (glDrawOptions.isDecorateCreation()) {
            return thing3D.getColorComponent().getColorOverride();
        } else {
            return thing3D.getColorComponent().getVisibleLineColor(glDrawOptions.isUseMetalColor());
        }
    }

    //@goal color decsions for drawing the fill
    private static Color getFillColor(Thing3D thing3D, GLDrawOptions glDrawOptions) {
        // Override color trumps everything
        if (glDrawOptions.isDecorateCreation() || thing3D.getColorComponent().isUseOverrideColorForFill()) {
            return thing3D.getColorComponent().getColorOverride();
        }
        return thing3D.getColorComponent().getFillColor(glDrawOptions.isUseMetalColor());
    }

    /**
     * Polygons go through the shared tessellator; the texture path is taken whenever textures are
     * enabled in the options, even when this surface has none.
     */
    private void processPolygonSurf(GLDrawOptions glDrawOptions, GL2 gl, GLSurface surf, boolean hasTextures, Thing3D thing3D) {
        boolean tessBoundaryOnly = glDrawOptions.isTessellateBoundaryOnly();
        TessellatorForDisplayLists tess4DL = getTessellator(gl, tessBoundaryOnly);
        // easiest to check once here
        if (!glDrawOptions.isDrawTextures()) {
            tess4DL.tessellate(surf);
        } else {
            tess4DL.tessellateWithTextures(thing3D, surf, hasTextures);
        }
    }

    /**
     * Texture coordinates scale x and y into 0..1 across the face, e.g. with minimum x 10 and
     * width 20, x 20 gives 0.5. Width and height stay 0 unless the thing is a ThickFace. Each
     * vertex array holds the position at index 0 and the normal at index 3.
     */
    private void processNonPolygonSurf(GL2 gl, GLSurface.PolyType surfType, boolean hasTextures, GLSurface surf, Thing3D thing3D) {
        // no tessellation is needed, so just set the color
        // and draw the required polygon type
        double[] llcorner = thing3D.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
        double w = 0, h = 0;
        if (thing3D instanceof ThickFace) {
            w = ((ThickFace) thing3D).getWidth();
            h = ((ThickFace) thing3D).getHeight();
        }

        gl.glBegin(surfType.getGLType());
        for (double[] vert : surf.getOuterVerts()) {
            // if the solid has textures AND we are drawing textures, create and set the texture coordinates
            if (hasTextures) {
                double[] texCoord = {(vert[0] - llcorner[0]) / w, (vert[1] - llcorner[1]) / h};
                gl.glTexCoord2dv(texCoord, 0);
            }
            gl.glNormal3dv(vert, 3);
            gl.glVertex3dv(vert, 0);
        }
        gl.glEnd();
    }

    /**
     * Creates a non dynamic DisplayList
     *
     */
    public DisplayList() {
        this.redraw = true;
        this.dynamic = false;
    }

    /**
     * Creates a DisplayList that is dynamic only when such is true
     *
     * @param dynamic create only dynamic DisplayList objects
     */
    public DisplayList(boolean dynamic) {
        this.redraw = true;
        this.dynamic = dynamic;
    }

    /**
     * Runs on the finalizer thread, which is why deletion is only queued rather than done directly
     * with GL.
     */
    @Override
    public void finalize() throws Throwable {
        delete();
        super.finalize();
    }

    @Override
    public void make(GLInstance glInstance, Thing3D thing3D) {
        GL2 gl = glInstance.getGL();
        GLDrawOptions gLDrawOptions = glInstance.getGlDrawOptions();
        if (isRedraw()) {
            //force the sync before access
            thing3D.getGeometryComponent()
                    .ifPresent((component) -> {
                        component.update();
                    });

            if (this.listNum != 0) {
                delete();
            }

            init(gl);
            if (this.listNum != 0 && gl.glIsList(this.listNum)) {
                gl.glNewList(this.listNum, GL2.GL_COMPILE);

                drawSolidEdge(Solid.EDGE_TYPE.SIDE, gl, thing3D, gLDrawOptions);
                drawSolidEdge(Solid.EDGE_TYPE.SUB_BOTTOM, gl, thing3D, gLDrawOptions);
                drawSolidEdge(Solid.EDGE_TYPE.SUB_TOP, gl, thing3D, gLDrawOptions);

                gl.glEndList();
            }

            if (this.bottomListNum != 0 && gl.glIsList(this.bottomListNum)) {
                gl.glNewList(this.bottomListNum, GL2.GL_COMPILE);
                drawSolidEdge(Solid.EDGE_TYPE.BOTTOM, gl, thing3D, gLDrawOptions);
                gl.glEndList();
            }

            if (this.topListNum != 0 && gl.glIsList(this.topListNum)) {
                gl.glNewList(this.topListNum, GL2.GL_COMPILE);
                drawSolidEdge(Solid.EDGE_TYPE.TOP, gl, thing3D, gLDrawOptions);
                gl.glEndList();
            }

            doneDraw();
        }
    }

    @Override
    public void render(GLInstance glInstance, Thing3D thing3D, Optional<Texture> bottomTexture, Optional<Texture> topTexture) {
        // call requested displays, including ones that need textures
        GL2 gl = glInstance.getGL();
        topTexture.ifPresent((tex) -> {
            tex.enable(gl);
        });
        topTexture.ifPresent((tex) -> {
            tex.bind(gl);
        });

        gl.glCallList(this.topListNum);

        topTexture.ifPresent((tex) -> {
            tex.disable(gl);
        });
        bottomTexture.ifPresent((tex) -> {
            tex.enable(gl);
        });
        bottomTexture.ifPresent((tex) -> {
            tex.bind(gl);
        });
        gl.glCallList(this.bottomListNum);
        bottomTexture.ifPresent((tex) -> {
            tex.disable(gl);
        });
        
        gl.glCallList(getListNum());
        
    }

    @Override
    public Optional<Solid.EDGE_TYPE> findSolidEdgyType(Color color) {
        return selectableSurfs.stream()
                .filter((selectableSurf) -> {
                    return selectableSurf.getSelectionColor().equals(color);
                })
                .map(GLSelectableSurface::getEdgeType)
                .findFirst();
    }

    @Override
    public boolean destroy(GLInstance glInstance) {
        delete();
        return true;
    }

}
