/*
 * Draws a GLWatermark only when the pass is not a selection pass and the top thing to render has a
 * non-null, non-empty design classification. The watermark is made in the constructor, disposed
 * and dropped by addDecorationDestroy, and remade by makeDecorationsVBOs when found null. Between
 * a destroy and the next VBO pass, the field is null.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLInstance;

public class GLWatermarkDecorator extends GLDecorator2
	{

	private GLWatermark waterMark;

    public GLWatermarkDecorator()
		{
        this.makeWatermark();
		}

	/**
	 * Responsible for drawing the design classification watermark
	 *
	 * @param glInstance
	 * @param selectionRender currently rendering to select an object in the scene
	 */
	@Override
	void renderDecorations(final GLInstance glInstance, final boolean selectionRender)
		{

		if (this.shouldRender(selectionRender, glInstance))
			{
			this.waterMark.renderDecoration(glInstance, selectionRender);
			}

		}

	/**
	 * An absent top thing, a null classification and an empty string all give false, as does any
	 * selection pass.
	 */
	public static boolean shouldRender(final boolean selectionRender, final GLInstance glInstance)
		{
		return !selectionRender && glInstance.getTopThingToRender()
				.map(ThingInterrogator::getDesignClassification)
				.filter(m -> null != m && !m.isEmpty())
				.isPresent();
		}

	/**
	 * make VBOs for rendering if needed
	 *
	 * @param glInstance
	 */
	@Override
	void makeDecorationsVBOs(final GLInstance glInstance)
		{
		if (null == this.waterMark)
			{
			this.makeWatermark();
			}

		}

	private void makeWatermark()
		{
        this.waterMark = new GLWatermark();
		}

	@Override
	GLDecorations.GLDECORATOR_TYPE getGLDecoratorType()
		{
		return GLDecorations.GLDECORATOR_TYPE.ITAR;
		}

	@Override
	public void addDecorationDestroy(final Thing3D thing3DToRender, final GLInstance glInstnace)
		{
		this.waterMark.dispose(glInstnace);
		this.waterMark = null;
		}
	}
