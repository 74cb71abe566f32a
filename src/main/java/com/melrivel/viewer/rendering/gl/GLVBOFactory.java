/*
 * Builds SolidVBO handlers that hold the vertex buffers for a solid's surfaces. The entry points
 * use the draw options to choose between two kinds of building. Normal building takes the fill or
 * wire surfaces, coloured from the solid's colour component. Selection building takes the
 * selectable fill surfaces in their own colours, without textures. Each surface goes either to
 * processSideSurf, which adds a separate side entity, or to processNonSideSurf, which fills the
 * handler's top or bottom entity. The variants ending in 2 clear and initialise the handler first,
 * and regenerateDynamicVBOs2 rebuilds a thing's dynamic surfaces against the camera matrix.
 */
package com.melrivel.viewer.rendering.gl;

import Jama.Matrix;

import com.melrivel.logger.Logger;
import com.melrivel.things.Face;
import com.melrivel.things.Thing3D;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer.rendering.SolidVBO;
import com.melrivel.viewer.rendering.VBOEntity;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class GLVBOFactory {        

    /**
     * In select state this builds selection geometry; in any other state it builds normal
     * geometry. Unlike runMakeVBOs2, the handler is not cleared or initialised first.
     */
    public static SolidVBO runMakeVBOs(GLInstance gLInstance, Solid solid) {
        SolidVBO handler;
        GLDrawOptions drawOptions = gLInstance.getGlDrawOptions();
        if(drawOptions.isSelectState()){
            handler = makeNewSelectVBOs(solid, gLInstance);
        } else {
            handler = makeNewVBOs(solid, gLInstance);
        }
        return handler;
    }    
    public static SolidVBO runMakeVBOs2(GLInstance gLInstance, Solid solid) {
        SolidVBO handler;
        GLDrawOptions drawOptions = gLInstance.getGlDrawOptions();
        if(drawOptions.isSelectState()){
            handler = makeNewSelectVBOs2(solid, gLInstance);
        } else {
            handler = makeNewVBOs2(solid, gLInstance);
        }
        return handler;
    }
    
    private static SolidVBO makeNewVBOs(Solid solid, GLInstance gLInstance){
        validateTexturer(solid, gLInstance);
        SolidVBO handler = new SolidVBO();
        Optional<GeometryComponent3D> geometryComponent = solid.getGeometryComponent();
        // With no geometry component the handler comes back empty, though validateTexturer has
        // already run.
        if(geometryComponent.isPresent()){
            GLDrawOptions glDrawOptions = gLInstance.getGlDrawOptions();
            GLDrawOptions.GL_DRAW_STATE glDrawState = glDrawOptions.getGLDrawState();
            Collection<GLSurface> surfs;
            Color color;
            // Fill state draws the fill surfaces in the fill colour, and any other draw state
            // draws the wire surfaces in the line colour; one colour serves the whole solid.
            if(glDrawState.isFillState()){
                surfs = geometryComponent.get().getFillSurfaces();                
                color = getFillColor(solid,glDrawOptions);
            } else {
                surfs = geometryComponent.get().getWireSurfaces();                
                color = getLineColor(solid, glDrawOptions);
            }
            for (GLSurface surf : surfs) {
                if (isSideOrSub(surf.getEdgeType())){
                    processSideSurf(surf, color, gLInstance, handler);
                } else {
                    processNonSideSurf(surf, color, gLInstance, handler);
                }
            }
        }
        return handler;
    }

    /**
     * Texture work happens only when the solid has a texturer, the instance is not in wireframe,
     * the options are in fill state and textures are drawn. In that case the texturer syncs with
     * the current draw options, and a Face also regenerates its texture images.
     */
    public static void validateTexturer(Solid solid, GLInstance gLInstance) {
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        boolean hasTexturer = solid.hasTexturer();
        boolean isFillState = gLInstance.getGlDrawOptions().isFillState();
        boolean wireframe = gLInstance.isWireframe();
        boolean drawingTextures = gLDrawOptions.isDrawTextures();
        if(hasTexturer && !wireframe && isFillState && drawingTextures){
            solid.getTexturer().syncDrawOptionsWith(gLDrawOptions.getDrawOptions());
            if(solid instanceof Face){
                Face f = (Face)solid;
                f.generateTextureImages();
            }
        }
    }

    protected static Color getColorForDraw(GLDrawOptions glDrawOptions, Solid solid) {
        return glDrawOptions.getGLDrawState().isFillState() ? getFillColor(solid, glDrawOptions) : getLineColor(solid, glDrawOptions);
    }
    
    /**
     * In hidden-lines state the shared hidden-lines colour wins. Next comes the override colour
     * when creation is decorated. Otherwise the visible line colour is used, metal or not per the
     * options.
     */
    public static Color getLineColor(Thing3D thing3D, GLDrawOptions gLDrawOptions){
        if (gLDrawOptions.isHiddenLinesState()) {
            return gLDrawOptions.getHiddenLinesColor();
        } else if (gLDrawOptions.isDecorateCreation()) {
            return thing3D.getColorComponent().getColorOverride();
        } else {
            return thing3D.getColorComponent().getVisibleLineColor(gLDrawOptions.isUseMetalColor());
        }
        
    }
    public static Color getFillColor(Thing3D thing3D, GLDrawOptions gLDrawOptions){        
        // The override colour wins when creation is decorated or the colour component asks for it
        // on fills; otherwise the fill colour is used, metal or not per the options.
        if(gLDrawOptions.isDecorateCreation() || thing3D.getColorComponent().isUseOverrideColorForFill()){
            return thing3D.getColorComponent().getColorOverride();
        } else {
            return thing3D.getColorComponent().getFillColor(gLDrawOptions.isUseMetalColor());
        }
    }
    
    public static SolidVBO makeNewVBOs2(Solid solid, GLInstance gLInstance){
        validateTexturer(solid, gLInstance);
        SolidVBO handler = new SolidVBO();
        // Unlike makeNewVBOs, the handler's entities are cleared and initialised before any
        // surface is added; the rest matches makeNewVBOs.
        handler.clearVBOEntities();
        handler.initVBOs();
        Optional<GeometryComponent3D> geometryComponent = solid.getGeometryComponent();
        if(geometryComponent.isPresent()){
            GLDrawOptions glDrawOptions = gLInstance.getGlDrawOptions();
            GLDrawOptions.GL_DRAW_STATE glDrawState = glDrawOptions.getGLDrawState();
            Collection<GLSurface> surfs;
            Color color;
            if(glDrawState.isFillState()){
                surfs = geometryComponent.get().getFillSurfaces();                
                color = getFillColor(solid,glDrawOptions);
            } else {
                surfs = geometryComponent.get().getWireSurfaces();                
                color = getLineColor(solid, glDrawOptions);
            }
            for (GLSurface surf : surfs) {
                if (isSideOrSub(surf.getEdgeType())){
                    processSideSurf(surf, color, gLInstance, handler);
                } else {
                    processNonSideSurf(surf, color, gLInstance, handler);
                }
            }
        }
        return handler;
    }
    
    public static SolidVBO makeNewSelectVBOs(Solid solid, GLInstance gLInstance) {
        SolidVBO handler = new SolidVBO();
        // A HashSet drops surfaces returned more than once, so each surface is built once; its
        // iteration order, and so the order of the added VBOs, is not fixed.
        Set<GLSelectableSurface> surfs = new HashSet();
        solid.getGeometryComponent().ifPresent((geometryComponent) -> {
            surfs.addAll(geometryComponent.getFillSelectableSurfaces());
        });        
        surfs.forEach((surf) -> {
            GLSurface surfToProcess = surf.getSelectionSurf();
            if (isSideOrSub(surf.getEdgeType())){
                // Each selection surface is drawn in its own colour rather than the solid's, and
                // non-side surfaces pass false for textures.
                processSideSurf(surfToProcess, surfToProcess.getColor(), gLInstance, handler);
            } else {
                processNonSideSurf(surfToProcess, surfToProcess.getColor(), gLInstance, handler, false);
            }
        });
        return handler;
    }

    public static SolidVBO makeNewSelectVBOs2(Solid solid, GLInstance gLInstance) {
        SolidVBO handler = new SolidVBO();
        handler.clearVBOEntities();
        handler.initVBOs();
        // This matches makeNewSelectVBOs, except that the handler is cleared and initialised
        // first.
        Set<GLSelectableSurface> surfs = new HashSet();
        solid.getGeometryComponent().ifPresent((geometryComponent) -> {
            surfs.addAll(geometryComponent.getFillSelectableSurfaces());
        });
        for(GLSelectableSurface surf: surfs) {
            GLSurface surfToProcess = surf.getSelectionSurf();
            if (isSideOrSub(surf.getEdgeType())){
                processSideSurf(surfToProcess, surfToProcess.getColor(), gLInstance, handler);
            } else {
                processNonSideSurf(surfToProcess, surfToProcess.getColor(), gLInstance, handler, false);
            }
        }
        return handler;
    }

    public static void processNonSideSurf(GLSurface surf, Color color, GLInstance gLInstance, SolidVBO handler) {
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();        
        // A BOTTOM search flag on the edge type sends the surface to the bottom entity, and any
        // other flag sends it to the top entity.
        ThickFace.SIDE_SEARCH_FLAG sideFlag = surf.getEdgeType().getSearchType();
        boolean onBottom = sideFlag == ThickFace.SIDE_SEARCH_FLAG.BOTTOM;   
        boolean hasTextures = false;
        double width = 0.0;
        double height = 0.0;
        Thing3D thing3D = surf.getParent();
        // Only a Face parent supplies width and height, and textures need both texture drawing and
        // drawn textures on that side; other parents keep 0, 0 and no textures.
        if(thing3D instanceof Face){
            Face face = (Face)thing3D;
            width = face.getWidth();
            height = face.getHeight();
            hasTextures = gLDrawOptions.isDrawTextures() && face.hasDrawnTextures(sideFlag);
        } 
        VBOEntity vBOEntity = onBottom ? handler.getBottomVBOEntity() : handler.getTopVBOEntity();
        // A missing entity only logs an error, and the surface is left out of the handler.
        if (null != vBOEntity) {
            vBOEntity.makeNewVBO(gLInstance, surf, color, hasTextures, width, height);
        } else {
            Logger.getInstance().addEntry("error", "What went wrong! There's no VBOEntity here!");
        }        
    }

    /**
     * This places the surface like the overload above, but the caller decides whether textures
     * apply and the texture options are not consulted.
     */
    public static void processNonSideSurf(GLSurface surf, Color color, GLInstance gLInstance, SolidVBO handler, boolean hasTextures) {
        ThickFace.SIDE_SEARCH_FLAG sideFlag = surf.getEdgeType().getSearchType();
        boolean onBottom = sideFlag == ThickFace.SIDE_SEARCH_FLAG.BOTTOM;   
        double width = 0.0;
        double height = 0.0;
        Thing3D thing3D = surf.getParent();
        if (thing3D instanceof Face) {
            Face face = (Face) thing3D;
            width = face.getWidth();
            height = face.getHeight();
        }
        VBOEntity vBOEntity = onBottom ? handler.getBottomVBOEntity() : handler.getTopVBOEntity();
        if (null != vBOEntity) {
            vBOEntity.makeNewVBO(gLInstance, surf, color, hasTextures, width, height);
        } else {
            Logger.getInstance().addEntry("error", "What went wrong! There's no VBOEntity here!");
        }
    }

    public static void processSideSurf(GLSurface surf, Color color, GLInstance gLInstance, SolidVBO handler) {       
        Thing3D thing3D = surf.getParent();
        GLDrawOptions.GL_DRAW_STATE glDrawState = gLInstance.getGlDrawOptions().getGLDrawState();
        boolean dynamic = surf.isDynamic();
        // A side VBO is made for a non-dynamic surface, for any surface in wireframe state, or
        // when the parent part number contains Extruded or PEM. A thing with no parent part counts
        // as an empty part number. Other dynamic surfaces get no VBO here.
        if (!dynamic || glDrawState.isWireframeState() || thing3D.getParentPart()
                .map((t) -> {return t.getPartnumber();}).orElse("").contains("Extruded") 
                || thing3D.getParentPart().map((t) -> {return t.getPartnumber();}).orElse("").contains("PEM")) {
            // Each side surface gets its own entity, built without textures and with zero width
            // and height, and keeps the surface's dynamic flag.
            VBOEntity sideVBO = new VBOEntity(dynamic);                       
            sideVBO.makeNewVBO(gLInstance, surf, color, false, 0, 0);
            handler.addSideVBOEntity(sideVBO);                        
        }  
    }

    public static SolidVBO regenerateDynamicVBOs2(Thing3D thing3D, GLInstance gLInstance) {
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        // get new set of surfaces
        Set<GLSurface> surfs = new HashSet();
        Matrix M = gLInstance.getCamera().getTransformationMatrix();
        // The dynamic surfaces are recomputed from the camera's current transformation matrix, so
        // the result depends on the view at call time.
        thing3D.getGeometryComponent().ifPresent(component -> surfs.addAll(component.getUpdatedDynamicSurfaces(M)));
        //clean out older vbos
        gLInstance.addThingVBOsToDestroy(thing3D);
        SolidVBO handler = new SolidVBO();
        handler.clearVBOEntities();
        handler.initVBOs();
        // Every recomputed surface becomes its own side entity in the line colour, whatever the
        // fill state; forEachOrdered follows the set's order, which a HashSet does not fix.
        surfs.stream().map((surf) -> {
            VBOEntity sideVBO = new VBOEntity(surf.isDynamic());
            sideVBO.makeNewVBO(gLInstance, surf, getLineColor(thing3D, gLDrawOptions), false, 0, 0);
            return sideVBO;
        }).forEachOrdered((sideVBO) -> {
            handler.addSideVBOEntity(sideVBO);
        });
        return handler;
    }

    private static boolean isSideOrSub(Solid.EDGE_TYPE edgeType) {
        throw new UnsupportedOperationException("Not supported yet.");
    }                
}
