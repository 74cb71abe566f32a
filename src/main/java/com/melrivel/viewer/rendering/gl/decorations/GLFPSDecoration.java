/*
 * Draws a running frames-per-second count in bold yellow text at the bottom-right of the viewport.
 * Each render call counts one frame through calcFPS, which refreshes the rate about once a second.
 * It then measures the rounded number's text bounds to place it, and converts that screen spot to
 * GL coordinates before drawing.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.config.Config;
import com.melrivel.space.GLMath;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.rendering.camera.ViewPort;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.Date;

public class GLFPSDecoration extends GLDecoration {

    /**
     * Wall-clock milliseconds at the start of the current counting window.
     */
    private Long lastTime = new Date().getTime();
    private double frameCount;
    private double fps = 0.0f;
    private final Font font;

    public GLFPSDecoration() {
        String family = Config.Instance().getDefaultFontFamily();
        int style = FontStyleMap.getStyle("Bold");
        int size = 18;
        font = FontFamilies.getFont(family, style, size);
    }

    @Override
    void makeDecorationVBOs(GLInstance gLInstance) {

    }

    @Override
    void renderDecoration(GLInstance gLInstance, boolean selectionRender) {
        calcFPS();
        
        ViewPort viewPort = gLInstance.getCamera().getProperties().getViewPort();
        double canvasHeight = viewPort.getViewPortHeight();
        double canvasWidth = viewPort.getViewPortWidth();
        
        Rectangle2D textRect = getFPSTextRect();
        
        //place the text box at the bottom right
        int[] textScreenPosition = new int[]{(int)(canvasWidth - textRect.getWidth()),(int)(canvasHeight - textRect.getHeight())};
        
        //convert the screen position of the text box to gl coordinates
        double[] textGLPosition = GLMath.calcScreenToGL(gLInstance, textScreenPosition);

        // Math.round yields a long that Double.toString widens, so 60.04 is shown as "60.0";
        // getFPSTextRect must format the value the same way for the placement box to fit the text.
        GLRenderFactory.renderText(Double.toString(Math.round(fps)), font, Color.yellow, textGLPosition, gLInstance);
    }
    
    private Rectangle2D getFPSTextRect(){
        return TextUtils.getVisualBounds(font, Double.toString(Math.round(fps)));
    }

    private void calcFPS() {

        long currentTime = new Date().getTime();
        long timeInterval = currentTime - lastTime;
        frameCount += 1;
        if (timeInterval > 1000) {
            // Example: 61 frames over 1016 ms gives 61 / 1.016, about 60.04; until the first
            // window closes, fps stays 0.
            fps = (frameCount) / (timeInterval / 1000.0f);
            lastTime = currentTime;
            frameCount = 0;
        }
    }

    @Override
    public void dispose(GLInstance glInstance) {
        
    }

}
