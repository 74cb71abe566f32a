/*
 * Builds IGES rational B-spline surfaces for the side faces of a sweep. It sets up a Parser
 * holding three fixed parameters and builds a solid Sweep from the IGES sweep's area and path with
 * a 90 sweep rotation. It then collects the solid's GL surfaces and keeps the side surfaces that
 * are not degenerate. Each kept surface is sampled into a point net, interpolated into a NURBS
 * surface and copied into an IgesRationalBSplineSurface appended to the sweep. The entity list is
 * not cleared first, so each create call appends another set.
 */
package com.melrivel.iges.objects.subobjectcreator;

import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.geom.NurbsSurfaceHelpers;
import com.melrivel.iges.objects.IgesSweep;
import com.melrivel.iges.objects.internal.IgesRationalBSplineSurface;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sweep;
import com.melrivel.viewer.rendering.gl.surfaces.GLDegenerateSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.vecmath.Point3f;

import net.jgeom.nurbs.NurbsSurface;
import net.jgeom.nurbs.util.InterpolationException;
import net.jgeom.nurbs.util.NurbsCreator;

/**
 * Creates only the NURBS tensor side surfaces of a Sweep instance; other
 * surfaces of the sweep are not added to the IGES sweep object.
 */
public class IgesSweepFromRBS_Form0 implements IgesRepresentationSubEntityCreationStrategy {

    private final IgesSweep sweep;

    public IgesSweepFromRBS_Form0(IgesSweep sweep) {
        this.sweep = sweep;
    }

    @Override
    public final void create() {
        try {
            
            Parser parser = new Parser();
            ParameterSet parameterSet = new ParameterSet();

            // These fixed parameter values are registered on the parser before the solid sweep
            // reads it.
            parameterSet.add(new Parameter("MetalType", "ColdRoldSteel"));
            parameterSet.add(new Parameter("Default Color", "Yellow Pantone 123C"));
            parameterSet.add(new Parameter("Thickness", "0.048"));

            parameterSet.setParser(parser);

            // The parser's parameter set setter is not accessible, so it is invoked reflectively
            Method setterParameterSet
                    = Parser.class.getDeclaredMethod("setParameterSet", ParameterSet.class);

            setterParameterSet.setAccessible(true);
            // Binds the parameter set to this parser instance; any reflection failure skips
            // straight to the catch, and no surface is added.
            setterParameterSet.invoke(parser, parameterSet);

            Sweep solidSweep = new Sweep(sweep.getArea(), sweep.getPath());
            solidSweep.setSweepRotation(new Value(90.0, parser));
            solidSweep.setParser(parser, false);
            
            // When the solid sweep has no geometry component, the list stays empty and the loop
            // adds nothing.
            List<GLSurface> surfs = new ArrayList();
            (solidSweep.getGeometryComponent()).
                ifPresent(component -> {surfs.addAll(component.getSurfaces());});
            
            // Keeps only surfaces that are both non-degenerate and marked as side edges; caps and
            // other edge types are dropped.
            List<GLSurface> sideSurfs = surfs.stream().
                    
                        filter(surf-> !(surf instanceof GLDegenerateSurface)).
                    
                        filter(surf-> surf.getEdgeType() == Solid.EDGE_TYPE.SIDE).
                        
                        collect(Collectors.toList());
                        
            for(GLSurface surf : sideSurfs) {
                
                // Build nurbs surface by points and create iges nurbs tensor surface
                Point3f[][] pts = NurbsSurfaceHelpers.createNet(surf);
                
                NurbsSurface nurbsSurf;
                // Interpolates the sampled net, passing 1 and 3 as the two degree arguments; an
                // interpolation failure ends the loop in the catch block.
                nurbsSurf = NurbsCreator.globalSurfaceInterpolation( pts, 1, 3 );

                IgesRationalBSplineSurface rbss;

                rbss = new IgesRationalBSplineSurface();
                rbss.setControlPts(nurbsSurf.getControlNet());
                // The weights are taken from the same control net as the control points.
                rbss.setWeightsPTs(nurbsSurf.getControlNet());
                rbss.setDegreeBasisU(nurbsSurf.getUDegree());
                rbss.setDegreeBasisV(nurbsSurf.getVDegree());
                rbss.setKnotSequenceU(nurbsSurf.getUKnots());
                rbss.setKnotSequenceV(nurbsSurf.getVKnots());
                // IGES stores the upper index rather than the count, so a net with 4 control
                // points in u is stored as 3.
                rbss.getNumCPTsU().setValStr(nurbsSurf.getControlNet().uLength() -1);
                rbss.getNumCPTsV().setValStr(nurbsSurf.getControlNet().vLength() -1);

                // Add to IGES sweep entity
                sweep.addEntity(rbss);
                            
            }
        
        }

        catch (NoSuchMethodException | 
               SecurityException | 
               IllegalAccessException | 
               IllegalArgumentException | 
               InvocationTargetException | 
               InterpolationException ex) {
            
                // Logs a single entry and returns; surfaces appended before the failure stay in
                // the sweep.
                Logger.getInstance().
                        addEntry("silly",
                                "unable to create IgesRationalBSplineSuface");
        }
        
        
    }
    
}
