/*
 * Draws the top thing's design classification as bold text offset from the viewport edges on each
 * render. The text is yellow, or black when the configured background is too close to yellow. The
 * font is fixed when the object is built, from the configured default family at size 18. No GL
 * buffers are held, so VBO building and dispose do nothing.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.config.Config;
import com.melrivel.things.DesignerColor;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.GLMath;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.rendering.camera.ViewPort;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;

public class GLWatermark extends GLDecoration
	{

	private final Font font;

    public GLWatermark()
	{
        var fam   = Config.Instance().getDefaultFontFamily();
        var style = FontStyleMap.getStyle("Bold");
        int size  = 18;

        font = FontFamilies.getFont(fam, style, size);
    }

    @Override
    void renderDecoration(final GLInstance glInstance, final boolean selectionRender)
	{

        glInstance.getTopThingToRender().ifPresent(t -> {

            final ViewPort viewPort = glInstance.getCamera().getProperties().getViewPort();

            final double canvasHeight = viewPort.getViewPortHeight();
            final double canvasWidth = viewPort.getViewPortWidth();
            final String waterMark = ThingInterrogator.getDesignClassification(t);
            final Rectangle2D textRect = this.getFPSTextRect(waterMark);

            // The screen position is the viewport size minus the text size. For example, an 800 by
            // 600 viewport with a 120 by 14 text box gives screen (680, 586), truncated to int
            // before GLMath converts it to GL coordinates.
            final int[] textScreenPosition = {(int) (canvasWidth - textRect.getWidth()), (int) (canvasHeight - textRect.getHeight())};
            final double[] textGLPosition = GLMath.calcScreenToGL(glInstance, textScreenPosition);

            Color color = Color.yellow;
            if(!ColorSpaceHelper.isColorDifferentEnough(
                new DesignerColor(Config.Instance().getBackgroundColor().getRGB()),
                DesignerColor.YELLOW)) {
                color = Color.BLACK;
            }

            GLRenderFactory.renderText(waterMark, font, color, textGLPosition, glInstance);
        });
    }

    /**
     * The bounds come from the same font used for drawing, so the offset above matches the
     * rendered text size.
     */
    private Rectangle2D getFPSTextRect(final String fpsText) {
        return TextUtils.getVisualBounds(font, fpsText);
    }

    @Override
    void makeDecorationVBOs(final GLInstance glInstance)
	{

    }

	@Override
	public void dispose(final GLInstance glInstance)
		{
		}
	}
