/*
 * Each method takes the assembly that a footprint belongs to and does nothing when it is null.
 * Otherwise it builds a visitor builder over that assembly with FILL draw state, sets every option
 * flag explicitly and runs it. The fastener and snap-point methods use identical flags: only
 * component invalidation, snap-point component updates and reference fixing are on. The
 * sub-assembly method also turns on linked flats, face and part coordinate transforms, auto
 * exclusion zones, 3D weld representations and post-render conversions. Snap-point ID fixing is
 * off in all three.
 */
package com.melrivel.designerAPI;

import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

/**
 * Class for running the BeforeRenderingFirstTimeVisitor on the assembly
 * of a placed fastener, snap point footprint or sub-assembly.
 */
public class RenderingPrepper {
    
    public static void doRenderingPrepOnFastener(Footprint fastener)    {
        Assembly assembly = fastener.getAssembly();
        // A footprint with no assembly is skipped silently.
        if (null != assembly)   {
            
            BeforeRenderingFirstTimeVisitor.Builder builder = (
                new BeforeRenderingFirstTimeVisitor.Builder(
                        assembly,
                        true,
                        GLDrawOptions.GL_DRAW_STATE.FILL
                ))
                .withInvalidateComponents(true)
                .withProcessLinkedFlats(false)
                .withGenerateFaceCoordinateTransforms(false)
                .withGeneratePartCoordinateTransforms(false)
                .withGenerateAutoExclusionZones(false)
                .withUpdateSnapPtComponents(true)
                .withFixReferences(true)
                .withUpdate3DWeldReps(false)
                .withConversionsAfterFirstTimeRender(false)
                .withSnapPtIDFixing(false); 
            
            // Nothing is visited until run is called; the chained with-calls only configure the
            // builder.
            builder.run();
        }
    }
    
    public static void doRenderingPrepOnSnapPtFootprint(SnapPtFootprint snapPtFootprint)    {
        Assembly assembly = snapPtFootprint.getAssembly();
        if (null != assembly)   {
            
            // Flags match doRenderingPrepOnFastener exactly; only the parameter type differs.
            BeforeRenderingFirstTimeVisitor.Builder builder = (
                new BeforeRenderingFirstTimeVisitor.Builder(
                        assembly,
                        true,
                        GLDrawOptions.GL_DRAW_STATE.FILL
                ))
                .withInvalidateComponents(true)
                .withProcessLinkedFlats(false)
                .withGenerateFaceCoordinateTransforms(false)
                .withGeneratePartCoordinateTransforms(false)
                .withGenerateAutoExclusionZones(false)
                .withUpdateSnapPtComponents(true)
                .withFixReferences(true)
                .withUpdate3DWeldReps(false)
                .withConversionsAfterFirstTimeRender(false)
                .withSnapPtIDFixing(false); 
            
            builder.run();
        }
    }
        
    
    public static void doRenderingPrepOnSubAssembly(Footprint subassembly)    {
        Assembly assembly = subassembly.getAssembly();
        if (null != assembly)   {
            
            BeforeRenderingFirstTimeVisitor.Builder builder = (
                    new BeforeRenderingFirstTimeVisitor.Builder(
                        assembly,
                        true,
                        GLDrawOptions.GL_DRAW_STATE.FILL
                    ))
                .withInvalidateComponents(true)
                .withProcessLinkedFlats(true)
                .withGenerateFaceCoordinateTransforms(true)
                .withGeneratePartCoordinateTransforms(true)
                .withGenerateAutoExclusionZones(true)
                .withUpdateSnapPtComponents(true)
                .withFixReferences(true)
                .withUpdate3DWeldReps(true)
                .withConversionsAfterFirstTimeRender(true)
                .withSnapPtIDFixing(false); 
            
            builder.run();
        }
    }
   
}
