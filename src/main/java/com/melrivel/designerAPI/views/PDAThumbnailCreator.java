/*
 * Renders an image of a saved design file. The file is parsed by PDReader from its absolute path
 * and cast to Assembly, then drawn by ViewGenerator at the requested size and camera viewpoint.
 * Drawing uses every layer, with graphics, masking and metal colouring switched on. Each call
 * re-reads the file.
 */
package com.melrivel.designerAPI.views;

import com.melrivel.io.PDReader;
import com.melrivel.things.Assembly;
import com.melrivel.utils.viewgenerators.ViewGenerator;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.image.BufferedImage;
import java.io.File;

public class PDAThumbnailCreator {

    public static BufferedImage makeThumbnail(File file, int width, int height, Camera.VIEW_POINT viewPoint) {
        Assembly a = (Assembly) PDReader.parsePD(file.getAbsolutePath());

        LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        drawOptions.showGraphics = true;
        drawOptions.showMasking = true;
        drawOptions.useMetalColor = true;

        return new ViewGenerator().
                withThing(a).
                withViewPoint(viewPoint).
                withWidth(width).
                withHeight(height).
                withDrawOptions(drawOptions).
                generate();
    }
}
