/*
 * Marks a thing's descendants for redraw: each streamed Thing3D rebuilds its display lists and
 * those of its parent connection, and every streamed thing invalidates its own component. When
 * asked, every face under the top thing also has its textures cleared after its draw options are
 * synced.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.function.Predicate;

/**
 * Operates on Things, redraws their displist and texture.
 */
public class RedrawVisitor {
	
	public static void performOn(Thing topLevelThing, boolean regenTextures){
		// Without explicit options, textures are synced to draw everything.
		performOn(topLevelThing, regenTextures, new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING));
	}

	public static void performOn(
			Thing topLevelThing, 
			boolean regenTextures, 
			LayerDrawOptions drawOptions) {
		if (topLevelThing == null) return;
		doRedrawOnChildren(topLevelThing, regenTextures, drawOptions);
	}

	private static void doRedrawOnChildren(
			Thing topLevelThing,
			boolean regenTextures, 
			LayerDrawOptions drawOptions) {
		doRedrawOnChildren(topLevelThing);
		if (regenTextures) regenTextures(topLevelThing, drawOptions);
	}
	
	private static void doRedrawOnChildren(Thing topLevelThing) {
		// For a Part, only attachments passing the part filter are followed; anything else follows
		// all attachments.
		Predicate<IsAttachment> partOnlyFilter = 
				(topLevelThing instanceof Part) ? 
				StreamFilters.partOnlyFilter((Part) topLevelThing) :
				a -> true;
		topLevelThing.streamExisting(partOnlyFilter)
			.forEach((child) -> doRedrawOnThing(child));
	}

	private static void doRedrawOnThing(Thing child) {
        if (child instanceof Thing3D){
        	
            Thing3D t = (Thing3D) child;
            t.redrawDispLists();
            
            Connectable c = t.getParentConnection();
            if (null != c) c.redrawDisplayLists();
        }
        
        // Runs for every streamed child, including those that are not Thing3D.
        child.invalidateJustThisComponent();
	}
	
	private static void regenTextures(Thing topLevelThing, LayerDrawOptions drawOptions){
		ThingExplorer
			.streamFaces(topLevelThing)
			.forEach((f) -> {
				// Options are synced before the clear, so textures built after it match the given
				// layer options.
				f.getTexturer().syncDrawOptionsWith(drawOptions);
				f.clearTextures();
			});
	}

}
