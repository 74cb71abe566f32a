/*
 * Renders parts to BufferedImages through the ViewGenerator builder. The line-drawing methods
 * render the part's whole parent assembly in wireframe, and return null when the part has no
 * parent assembly. The shaded-drawing methods render the part alone, optionally with
 * LayerDrawOptions covering everything and carrying graphics, masking and metal-colour flags.
 * Shorter overloads fill in an isometric view point and an 800 by 800 size; others take an
 * explicit camera instead of a view point.
 */
package com.melrivel.designerAPI;

import com.melrivel.things.Part;
import com.melrivel.utils.viewgenerators.ViewGenerator;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class PartImageExporter {

    public PartImageExporter() {
    }

    // Returns a placeholder image; the part itself is not drawn.
    public static BufferedImage drawFlatpattern(Part part) {
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();

        // clearRect fills with the current background colour, so the background must be set first
        // for the whole 800 by 600 area to be filled.
        g2d.setBackground(Color.red);
        g2d.clearRect(0, 0, 800, 600);
        g2d.setFont(new Font("Dialog", Font.BOLD, 24));
        g2d.drawString("3D Line Drawing", 200, 200);
        return image;
    }

    public static BufferedImage draw3DLineDrawing(Part part) {
        // Defaults to the isometric view point at 800 by 800 pixels.
        return draw3DLineDrawing(part, Camera.VIEW_POINT.ISOMETRIC);
    }
    
    public static BufferedImage draw3DLineDrawing(Part part, Camera.VIEW_POINT viewPoint) {
         // If the part has no parent assembly, the empty Optional makes this return null.
         // Otherwise the entire assembly, not just this part, is drawn as wireframe.
         return part.getParentAssembly().map(
                 assembly -> new ViewGenerator()
                .withThing(assembly)
                .withWireframe(true)
                .withWidth(800)
                .withHeight(800)
                .withViewPoint(viewPoint)
                .generate()              
                  ).orElse(null);
    }
    
    /**
     * Same as the view-point overload, but the caller chooses the image size.
     */
    public static BufferedImage draw3DLineDrawing(Part part, Camera.VIEW_POINT viewPoint, int imageWidth, int imageHeight) {
         return part.getParentAssembly().map(
                 assembly -> new ViewGenerator()
                .withThing(assembly)
                .withWireframe(true)
                .withWidth(imageWidth)
                .withHeight(imageHeight)
                .withViewPoint(viewPoint)
                .generate() 
                 ).orElse(null);        
    }
    
    /**
     * The caller's camera replaces the view point, so withViewPoint is not called here.
     */
    public static BufferedImage draw3DLineDrawing(Part part, Camera camera, int imageWidth, int imageHeight) {
        return part.getParentAssembly().map(
                 assembly -> new ViewGenerator()
                .withCamera(camera)
                .withThing(assembly)
                .withWireframe(true)
                .withWidth(imageWidth)
                .withHeight(imageHeight)
                .generate()
                  ).orElse(null);      
    }
    
    /**
     * Chains through the next overload, which adds the 800 by 800 size.
     */
    public static BufferedImage draw3DDrawing(Part part) {
        return draw3DDrawing(part, Camera.VIEW_POINT.ISOMETRIC);
    }
    
    public static BufferedImage draw3DDrawing(Part part, Camera.VIEW_POINT viewPoint) {
        return PartImageExporter.draw3DDrawing(part, viewPoint, 800, 800);
    }
    
    public static BufferedImage draw3DDrawing(Part part, Camera.VIEW_POINT viewPoint, int imageWidth, int imageHeight) 
    {
        // Draws only the part, without the wireframe flag and without explicit draw options.
        return new ViewGenerator()
                .withThing(part)
                .withWidth(imageWidth)
                .withHeight(imageHeight)
                .withViewPoint(viewPoint)
                .generate();
    }
    
    /**
     * Uses the isometric view point; the image size comes from the five-argument overload at 800
     * by 800.
     */
    public static BufferedImage draw3DDrawing(Part part, boolean useMetalColor, boolean drawGraphics, boolean drawMasking) {
        return draw3DDrawing(part, Camera.VIEW_POINT.ISOMETRIC, useMetalColor, drawGraphics, drawMasking);
    }
    
    public static BufferedImage draw3DDrawing(Part part, Camera.VIEW_POINT viewPoint, boolean useMetalColor, boolean drawGraphics, boolean drawMasking) {
        // Starts from options covering every layer, then overwrites the three flags from the
        // caller's arguments.
        LayerDrawOptions drawOptions =  new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        drawOptions.showGraphics = drawGraphics;
        drawOptions.showMasking = drawMasking;
        drawOptions.useMetalColor = useMetalColor;
        return new ViewGenerator()
                .withThing(part)
                .withWidth(800)
                .withHeight(800)
                .withViewPoint(viewPoint)
                .withDrawOptions(drawOptions)
                .generate();
    }
    
    public static BufferedImage draw3DDrawing(Part part, Camera.VIEW_POINT viewPoint, int imageWidth, int imageHeight, boolean useMetalColor, boolean drawGraphics, boolean drawMasking) 
    {
        // Same option setup as the fixed-size overload, with the caller's width and height passed
        // to the generator.
        LayerDrawOptions drawOptions =  new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        drawOptions.showGraphics = drawGraphics;
        drawOptions.showMasking = drawMasking;
        drawOptions.useMetalColor = useMetalColor;
        
        return new ViewGenerator()
            .withThing(part)
            .withWidth(imageWidth)
            .withHeight(imageHeight)
            .withViewPoint(viewPoint)
            .withDrawOptions(drawOptions)
            .generate();
    }
    
    /**
     * Camera-driven variant; no view point is set, and the options are built the same way as in
     * the other overloads.
     */
    public static BufferedImage draw3DDrawing(Part partToDraw, Camera camera, int imageWidth, int imageHeight, boolean useMetalColor, boolean drawGraphics, boolean drawMasking) {
        
        LayerDrawOptions drawOptions =  new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        drawOptions.showGraphics = drawGraphics;
        drawOptions.showMasking = drawMasking;
        drawOptions.useMetalColor = useMetalColor;
        
        return new ViewGenerator()
            .withCamera(camera)
            .withThing(partToDraw)
            .withWidth(imageWidth)
            .withHeight(imageHeight)
            .withDrawOptions(drawOptions)
            .generate();
    }
  
}
