/*
 * Turns a raw imported ID string into a new ID by letting a set of handlers recognise and strip
 * labelled pieces of it. Callers add handlers and identifier transfers, call setIdToParse, then
 * call parseToNewID. processHandlers runs the sorted handlers over the shrinking string and keeps
 * a description for each piece removed; what is left becomes the identifier, which
 * IDDescriptions.createID combines with those descriptions. The static methods pick a parser from
 * IDParserFactory for each kind of thing and write the result back, assigning a random UUID where
 * the thing has no ID.
 */
package com.melrivel.things.id.parser;

import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.descriptions.IDDescription;
import com.melrivel.things.id.descriptions.IDDescriptions;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;
import com.melrivel.things.welds.IsWeld;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldIDReference;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.regexoperators.RegexModifier;
import com.melrivel.workstations.entities.BendLineTag;
import com.melrivel.workstations.entities.PartTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public class IDParser 
{
	/**
	 * Handlers in insertion order until processHandlers sorts them in place; getHandlers exposes
	 * this same list.
	 */
	private final List<IDParserHandler> handlers = new ArrayList<>();
	private final IDParserIdentifierTransfers identifierTransfers = new IDParserIdentifierTransfers();
	private final IDDescriptions descriptions = new IDDescriptions();
	/**
	 * Consumed by processHandlers, which leaves only the unmatched remainder here, so setIdToParse
	 * must be called again before each new parse.
	 */
	private String idToParse ="";
	/**
	 * The text left over after all handlers and identifier transfers have run, tidied into comma
	 * separated tokens.
	 */
	private String identifier = "";
	
	public IDParser()
	{
	}

	public String parseToNewID()
	{
		// Must run first, because it refreshes both the descriptions and the identifier that
		// createID reads.
		processHandlers();
		return descriptions.createID(identifier);
	}

	public void processHandlers()
	{
		// Cleared so that descriptions from an earlier parse on the same parser do not carry into
		// this one.
		descriptions.clearDescriptions();
		// getHandlers returns the live list, so any nulls added through it are dropped here before
		// sorting.
		handlers.removeIf(candidate -> null == candidate);
		Collections.sort(handlers,new SortHandlers());
		IDParserHandler handler;
		Iterator<IDParserHandler> handlerIterator = handlers.iterator();
		IDDescription description;
		while(handlerIterator.hasNext())
		{
			handler = handlerIterator.next();
			// Each handler tests the text left by the handlers before it, not the original id.
			if (handler.canCreateDescriptionFrom(idToParse))
			{
				description = handler.createDescription();
				if (null != description && description.canAddDescription())
				{					
					String postID = description.removeDescriptionFromID(idToParse, handler.isRunVariationReplacers());
					// A description is kept only if removing it actually shortened the id, so a
					// handler that matches but removes nothing leaves no description behind.
					if (postID.length() < idToParse.length())
					{
						descriptions.addDescription(description,0);
					}
					// The remainder is passed on even when unchanged, so the next handler always
					// sees the latest text.
					idToParse = postID;
				}
			}
		}
		
		// Transfers run in the order they were added, and runIdentifierCleaners then tidies the
		// result.
		identifier = identifierTransfers.applyTo(idToParse);
		runIdentifierCleaners();
	}

	/**
	 * Rebuilds the identifier from comma separated tokens, trimming each one and dropping empty
	 * tokens after the first; for example "A , ,B" splits into "A ", " ", "B" and becomes "A, B",
	 * while the first token is kept even when empty.
	 */
	private void runIdentifierCleaners()
	{
		String[] tokens = identifier.split(","); //yes this separator is hard coded
		
		if (tokens.length < 2) //a single token needs no cleaning
		{
			return;
		}
		
		String newIdentifier = tokens[0].trim();
		
		String token;
		for (int i = 1; i < tokens.length; i++)
		{
			token = tokens[i].trim();
			if (StringHelpers.isNonEmptyString(token))
			{
				newIdentifier += ", " + token; //yes this is hard coded
			}
		}
		
		identifier = newIdentifier;
	}

	public IDDescriptions getDescriptions()
	{
		return descriptions;
	}

	public List<IDParserHandler> getHandlers()
	{
		return handlers;
	}

	/**
	 * A null handler, or one already in the list by equals, is skipped.
	 */
	public void addHandler(IDParserHandler handler)
	{
		if (null != handler && !handlers.contains(handler))
		{
			handlers.add(handler);
		}
	}
	
	public void addIdentifierTransfer(RegexModifier regexModifier)
	{
		identifierTransfers.addIdentifierTransfer(regexModifier);
	}
	
	public String getIdentifier()
	{
		return identifier;
	}
	
	/**
	 * Strips unwanted leading and trailing characters and normalises line endings before storing,
	 * so handlers match against a consistent string.
	 */
	public void setIdToParse(String idToParse)
	{
		idToParse = StringHelpers.trimLeadingNTrailingBadCharacters(idToParse); //if there is anything offensive sitting hidden
		idToParse = StringHelpers.replaceAllEOLCharactersWithSystemDependentEOLCharacter(idToParse);
		this.idToParse = idToParse;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	//Static Handlers
	///////////////////////////////////////////////////////////////////////////////
	
	public static void parseSnapPtDimensionLineID(SnapPtDimensionLine dimensionLine)
	{
		// Only an id containing a bar is reparsed; for "L | A | B" the line's own id comes from "L
		// ", and the anchor and end snap point ids come from "A" and "B".
		String id = dimensionLine.getID();
		
		if (null != id)
		{
			if (id.contains("|"))
			{
				// One parser serves all three pieces: each setIdToParse replaces the remaining
				// text, and processHandlers clears the previous descriptions.
				IDParser parser = IDParserFactory.createFullSnapPtIDParser(dimensionLine);
				
				// Expects three parts; a missing anchor or end part leaves that point unset.
				String[] tokens = id.split("\\|"); //own id | anchor snap point id | end snap point id

				parser.setIdToParse(tokens[0]);
				dimensionLine.setID(parser.parseToNewID());

				if (tokens.length > 1)
				{
					String anchorSnapPtID = StringHelpers.trimLeadingNTrailingBadCharacters(tokens[1]);
					parser.setIdToParse(anchorSnapPtID);
					dimensionLine.setAnchorSnapPtID(new DesignerID(parser.parseToNewID()));
				}

				if (tokens.length > 2)
				{
					String endSnapPtID = StringHelpers.trimLeadingNTrailingBadCharacters(tokens[2]);
					parser.setIdToParse(endSnapPtID);
					dimensionLine.setEndSnapPtID(new DesignerID(parser.parseToNewID()));
				}
			}
	
		}
		else
		{
			// A line without an id gets a random UUID so that it still has an id afterwards.
			Logger.getInstance().addEntry("error", "SnapPtDimensionLine had a null ID. Setting UUID");
			dimensionLine.setID(UUID.randomUUID().toString());
		}
	}

	/**
	 * A null callout is ignored; otherwise its id is rebuilt with the full snap point parser.
	 */
	public static void parseCalloutID(Callout callout)
	{
		if (null != callout)
		{
			IDParser parser = IDParserFactory.createFullSnapPtIDParser(callout);

			parser.setIdToParse(callout.getID());
			callout.setID(parser.parseToNewID());
		}
	}

	/**
	 * Part tags, bend line paths and bend line tags are checked before the general case and get
	 * their own narrower parsers; a PartTag without a parent part keeps its id unchanged.
	 */
	public static void parseThing2DID(Thing2D thing2D)
	{
		
		if (thing2D instanceof PartTag)
		{
			((PartTag) thing2D).getParentPart().ifPresent(part -> parsePartTagID(part, (PartTag) thing2D));
			return;
		}
		
		if (thing2D instanceof BendLinePath)
		{
			parseBendLinePathID((BendLinePath)thing2D);
			return;
		}
		
		if (thing2D instanceof BendLineTag)
		{
			parseBendLineTagID((BendLineTag)thing2D);
			return;
		}
		
		String id = thing2D.getID();
		if (null != id)
		{
			IDParser parser = IDParserFactory.createFullSnapPtIDParser(thing2D);

			parser.setIdToParse(id);
			thing2D.setID(parser.parseToNewID());
					
		}
		else
		{
			Logger.getInstance().addEntry("error", "Thing2D: " + thing2D.getDisplayName() + " had null ID on import. Setting UUID");
			thing2D.setID(UUID.randomUUID().toString());
		}
	}
	
	/**
	 * The id is replaced only when present, using the part-tag parser built for the given parent
	 * part.
	 */
	private static void parsePartTagID(Part part, PartTag partTag)
	{
		String id = partTag.getID();
		if (null != id)
		{
			IDParser parser = IDParserFactory.createPartTagParser(part, partTag);
			parser.setIdToParse(id);
			partTag.setID(parser.parseToNewID());
					
		}
		else
		{
			Logger.getInstance().addEntry("error", "PartTag had null ID. Setting UUID");
			partTag.setID(UUID.randomUUID().toString());
		}
	}
	
	private static void parseBendLinePathID(BendLinePath bendPath)
	{
		String id = bendPath.getID();
		if (null != id)
		{
			IDParser parser = IDParserFactory.createBendLinePathParser(bendPath);
			parser.setIdToParse(id);
			bendPath.setID(parser.parseToNewID());
					
		}
		else
		{
			Logger.getInstance().addEntry("error", "BendLinePath had null ID. Setting UUID");
			bendPath.setID(UUID.randomUUID().toString());
		}
	}
	
	private static void parseBendLineTagID(BendLineTag bendTag)
	{
		String id = bendTag.getID();
		if (null != id)
		{
			IDParser parser = IDParserFactory.createBendLineTagParser(bendTag);
			parser.setIdToParse(id);
			bendTag.setID(parser.parseToNewID());
					
		}
		else
		{
			Logger.getInstance().addEntry("error", "BendLineTag had null ID. Setting UUID");
			bendTag.setID(UUID.randomUUID().toString());
		}
	}
	
	/**
	 * For a PlugWeld with id "PlugWeld: X", "X" is parsed, and the result is stored back as
	 * "PlugWeld: " followed by the new id.
	 */
	public static void parseWeld(IsWeld weld)
	{
		Optional<ID> idOp = weld.getWeldID();
		if (idOp.isPresent())
		{
			final IDParser parser = IDParserFactory.createWeldIDParser(weld);
			
			ID id = idOp.get();
			String idString = id.getIdStr();
			
			//strip the weld class prefix before parsing; it is added back afterwards
			idString = idString.replaceAll(weld.getClass().getSimpleName() + ": ", "");

			parser.setIdToParse(idString);
			id.setWeldID(weld, weld.getClass().getSimpleName() + ": " + parser.parseToNewID());
		}
		else
		{
			// A weld with no id gets a fresh DesignerID wrapping a random UUID instead of a parsed
			// one.
			Logger.getInstance().addEntry("error", "No id available on Weld");
			weld.setWeldID(new DesignerID(UUID.randomUUID().toString()));
		}
	}

	/**
	 * Parsing is delegated to WeldIDReferenceIDParser; unlike parseWeld, a missing id is only
	 * logged and no UUID is assigned.
	 */
	public static void parseWeldIDReference(WeldIDReference<? extends Weld> weldIDRef)
	{
		if (weldIDRef.getWeldID().isPresent())
		{
			ID weldID = weldIDRef.getWeldID().get();
			
			weldID.setWeldID(weldIDRef, WeldIDReferenceIDParser.parseID(weldIDRef) );
		}
		else
		{
			Logger.getInstance().addEntry("error", "No id available on WeldIDReference");
		}
		
	}
}
