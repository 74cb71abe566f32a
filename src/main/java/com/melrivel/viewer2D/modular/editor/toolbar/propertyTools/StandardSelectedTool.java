/*
 * Flips countersink units on selected cutout circles. checkVisible picks the target: metric starts
 * true, and if any selected Selectable2D is a Circle with a CutoutType and a countersink, the
 * button is shown and metric becomes the opposite of that circle's setting. onButton then applies
 * that value to each matching selected circle and reruns checkVisible.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.CutoutType;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.util.Optional;

public class StandardSelectedTool extends ContextButtonTool
{

	/**
	 * Unit value the next press applies; it stays false until checkVisible has run.
	 */
	private boolean metric;

	public StandardSelectedTool(Editor editor, boolean autoUpdate)
	{
		super("Standard", editor, autoUpdate);
	}

	@Override
	public void onButton()
	{
		for (Thing2D t : getSelectionManager().getSelectedThing2Ds())
		{
			// This match uses equals on PathType.CUTOUT, whereas checkVisible uses instanceof
			// CutoutType.
			if ((t instanceof Circle)
				&& ((Circle) t).getType().equals(PathType.CUTOUT)
				&& ((Circle) t).hasCountersink())
			{
				Circle c = (Circle) t;
				c.getCountersink().setMetric(metric);
			}
		}
		// Recomputes the target, so with a found circle at metric false, a press makes it metric
		// and metric becomes false for the next press.
		checkVisible();
	}

	@Override
	public void checkVisible()
	{
		metric = true;
		Optional<Circle> oCirc = getSelectionManager().getSelectable2Ds().stream()
			.filter((t) -> (t instanceof Circle))
			.map((t) -> ((Circle) t))
			.filter((t) -> (t.getType() instanceof CutoutType))
			.filter((c) -> (c.hasCountersink()))
			.findAny();
		oCirc.ifPresent((c) ->
		{
			getComponent().setVisible(true);
			metric = !c.getCountersink().isMetric();
		});
	}

	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType()
	{
		return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
	}

}
