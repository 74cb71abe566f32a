/*
 * Builds IDParser instances preloaded with the handlers that recognise the context of a given
 * thing, weld, part tag or bend line path. The full snap point parser works outward from the
 * thing: bend lines of the top assembly, the thing itself, its parent assembly and part, and its
 * 2D root. Depending on the root's type it then adds faces, flat patterns or projected view
 * cutouts, followed by visibility handlers and an identifier transfer. The narrower builders add
 * one specific handler plus visibility handlers. The order in which handlers are added here does
 * not fix the order they run in, because processHandlers sorts the list first.
 */
package com.melrivel.things.id.parser;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.welds.IsIntervalWeld;
import com.melrivel.things.welds.IsWeld;
import com.melrivel.things.welds.PlugWeld;
import com.melrivel.utils.regexoperators.EmbedSeparatorRegexModifier;
import com.melrivel.viewer.utils.visibility.UnrestrictedVisibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.workstations.entities.BendLineTag;
import com.melrivel.workstations.entities.PartTag;

import java.util.Optional;

public class IDParserFactory
{

	/**
	 * Every parser built here gets an unrestricted visibility handler and the same identifier
	 * transfer, even when the thing has no parents or visibility list.
	 */
	public static IDParser createFullSnapPtIDParser(Thing thing)
	{
		final IDParser parser = new IDParser();
		
		if (thing instanceof Thing2D)
		{
			
			// The bend line handler is added only when a top assembly exists, and it is built on
			// the top assembly rather than on the thing.
			thing.getTopAssembly().ifPresent( assembly -> parser.addHandler(new SnapPtBendLineIDParserHandler(assembly)));

			parser.addHandler(new SnapPtThing2DIDParserHandler((Thing2D)thing));
		}
		
		Optional<Assembly> parentAssembly = thing.getParentAssembly();
		if (parentAssembly.isPresent())
		{
			parser.addHandler(new SnapPtAssemblyIDParserHandler(parentAssembly.get()));
		}
		
		Optional<Part> parentPart = thing.getParentPart();
		if (parentPart.isPresent())
		{
			parser.addHandler(new SnapPtPartIDParserHandler(parentPart.get()));
			parser.addHandler(new SnapPtFlatpatternIDParserHandler(parentPart.get()));
			
			// This handler is added again for face-flats roots and for each projected view face;
			// addHandler drops a copy only if it equals one already present.
			parser.addHandler(new SnapPtEditorRootThing2DIDParserHandler());
		}
		
  	if (thing instanceof Thing2D)
		{
			Thing2D root = ((Thing2D)thing).get2DRoot();
			// The root of the 2D tree gets its own handler alongside the one for the thing itself.
			parser.addHandler(new SnapPtThing2DIDParserHandler(root));
    
    	if (root instanceof FaceFlats)
			{

				// A face-flats root without a containing face adds no face handlers.
				ThickFace thickFace = root.getContainingFace();
				
				if (null != thickFace)
				{
					parser.addHandler((new SnapPtFaceIDParserHandler(thickFace)));
					parser.addHandler((new SnapPtFaceFlatsIDParserHandler(thickFace)));
					parser.addHandler(new SnapPtEditorRootThing2DIDParserHandler());
				}
				
			}
			else if (root instanceof FlatpatternThing2D)
			{
				// Uses the part that the flat pattern root reports, rather than the thing's parent
				// part.
				parser.addHandler((new SnapPtFlatpatternIDParserHandler(((FlatpatternThing2D)root).getPart())));
			}
			else if (root instanceof IsProjectedView)
			{
				IsProjectedView projectedView = (IsProjectedView) root;
				
				// A null viewed thing adds nothing for the projected view.
				Thing3D thingOfInterest = projectedView.getThing();
				
				if (null != thingOfInterest)
				{
					// Every face of the viewed thing gets face, face-flats and editor root
					// handlers, and each cutout path in its flats gets a handler of its own.
					ThingExplorer.getFaces(thingOfInterest).forEach( face ->{
						parser.addHandler((new SnapPtFaceIDParserHandler(face)));
						parser.addHandler((new SnapPtFaceFlatsIDParserHandler(face)));
						parser.addHandler(new SnapPtEditorRootThing2DIDParserHandler());
						
						face.getFlats().streamAllIn2D().filter(child -> child.getType() == PathType.CUTOUT).forEach( cutout -> {
							SnapPtThing2DIDParserHandler handler = new SnapPtThing2DIDParserHandler(cutout);
							// IDParser passes this flag to removeDescriptionFromID, so cutout text
							// is removed without variation replacers, unlike every other handler
							// added here.
							handler.setRunVariationReplacers(false);
							parser.addHandler(handler);
							});
					});
				}
			}
		}
		
		VisibilityList visibilityList = thing.getVisibilityList();
		if (null != visibilityList)
		{
			parser.addHandler(new SnapPtVisibilityListIDParserHandler(visibilityList));

			// Besides the list as a whole, each visibility in it gets its own handler.
			visibilityList.getVisibilities().forEach(listVisibility -> parser.addHandler(new SnapPtVisibilityIDParserHandler(listVisibility)));
		}

		// Added unconditionally, so an unrestricted visibility handler is present even without a
		// visibility list.
		UnrestrictedVisibility visibility = new UnrestrictedVisibility();
		parser.addHandler(new SnapPtVisibilityIDParserHandler(visibility));
		
		// Runs on the leftover text after all handlers have run, before IDParser splits that text
		// on commas.
		parser.addIdentifierTransfer(new EmbedSeparatorRegexModifier("\\w+RED", "RED", ", "));
		
		return parser;
	}
	
	public static IDParser createPartTagParser(PartTag partTag)
	{
		// Without a parent part this returns a parser with no handlers, so parsing only tidies the
		// text into the identifier.
		return partTag.getParentPart().map(part -> createPartTagParser(part,partTag)).orElse(new IDParser());
	}
	
	/**
	 * Unlike the full parser, only the visibility list as a whole gets a handler here, not each
	 * visibility in it; the bend line builders below do the same.
	 */
	public static IDParser createPartTagParser(Part part, PartTag partTag)
	{
			IDParser parser = new IDParser();
			parser.addHandler(new SnapPtPartTagIDParserHandler(part,partTag));
			
			VisibilityList visibilityList = partTag.getVisibilityList();
			if (null != visibilityList)
			{
				parser.addHandler(new SnapPtVisibilityListIDParserHandler(visibilityList));
			}

			UnrestrictedVisibility visibility = new UnrestrictedVisibility();
			parser.addHandler(new SnapPtVisibilityIDParserHandler(visibility));
			
			return parser;
	}
	
	public static IDParser createBendLinePathParser(BendLinePath bendPath)
	{
			IDParser parser = new IDParser();
			parser.addHandler(new SnapPtBendLinePathIDParserHandler(bendPath));
			
			VisibilityList visibilityList = bendPath.getVisibilityList();
			if (null != visibilityList)
			{
				parser.addHandler(new SnapPtVisibilityListIDParserHandler(visibilityList));
			}

			UnrestrictedVisibility visibility = new UnrestrictedVisibility();
			parser.addHandler(new SnapPtVisibilityIDParserHandler(visibility));
			
			return parser;
	}
	
	public static IDParser createBendLineTagParser(BendLineTag bendTag)
	{
			IDParser parser = new IDParser();
			parser.addHandler(new SnapPtBendLineTagIDParserHandler(bendTag));
			
			VisibilityList visibilityList = bendTag.getVisibilityList();
			if (null != visibilityList)
			{
				parser.addHandler(new SnapPtVisibilityListIDParserHandler(visibilityList));
			}

			UnrestrictedVisibility visibility = new UnrestrictedVisibility();
			parser.addHandler(new SnapPtVisibilityIDParserHandler(visibility));
			
			return parser;
	}
	
	/**
	 * Handlers are added only when the weld has an id; interval welds and plug welds each get one
	 * extra handler on top of the assembly and other-part handlers.
	 */
	public static IDParser createWeldIDParser(IsWeld weld)
	{
		IDParser parser = new IDParser();
		if (weld.getWeldID().isPresent())
		{
			parser.addHandler(new WeldAssemblyIDParserHandler(weld));
			parser.addHandler(new WeldOtherPartIDParserHandler(weld));
			
			if (weld instanceof IsIntervalWeld)
			{
				parser.addHandler(new WeldIntervalIDParserHandler((IsIntervalWeld)weld));
			}
			
			if (weld instanceof PlugWeld)
			{
				parser.addHandler(new PlugWeldCutoutIDParserHandler((PlugWeld)weld));
			}
		}
		return parser;
	}
	
}
