/*
 * Replaces the parser of each visited 3D thing with the parser that has the same ID in a list
 * taken from the companion 2D strategy. Path faces also have their flats passed to that 2D
 * strategy. This strategy is used by SyncBackUpParserVisitor after Thing3DBackUpCreator has
 * deep-copied the parsers, so the backup ends up referring to the copies.
 */
package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.List;

public class SyncBackUpParserVisitorStrategy3D extends Thing2DOnThing3DVisitorStrategy {
  private final List<Parser> thingParsers;

  public SyncBackUpParserVisitorStrategy3D(SyncBackUpParserVisitorStrategy2D strategy2D) {
    super(strategy2D, false);
    // This is the list obtained from the 2D strategy, so both strategies look up parsers in the
    // same collection.
    thingParsers = strategy2D.getThingParsers();
  }

  @Override
  public void actOn(Thing3D backUpThing) {
    Parser parser = backUpThing.getParser();
    if (parser != null) {
      Parser backUpParser = getBackUpParser(parser.getID());
      if (backUpParser != null) {
        backUpThing.setParser(backUpParser, false);
      } else {
        Logger.getInstance().addEntry("debug", "Could not find a backup parser for "
                + backUpThing.getClass().getSimpleName() + " - "
                + backUpThing.getDisplayName());
      }
      // The flats are visited only inside the parser check, so a path face whose parser is null
      // leaves its flats unsynced.
      if (backUpThing instanceof PathFace) {
        Thing2DVisitor.visit(getThing2DVisitorStrategy(), ((ThickFace) backUpThing).getFlats());
      }
    }
  }

  /**
   * This is a linear search by ID where the first match wins. It returns null when no parser has
   * the ID, and the caller then logs a debug entry and keeps the existing parser.
   */
  private Parser getBackUpParser(String id) {
    for (Parser thingParser : thingParsers) {
      if (thingParser.getID().equals(id)) {
        return thingParser;
      }
    }
    return null;
  }

  @Override
  public boolean followThisConnection(IsAttachment connection) {
    // Every connection is followed, derived ones included, so no part of the backup keeps an old
    // parser because it was reached only through such a link.
    return true;
  }

  @Override
  public SyncBackUpParserVisitorStrategy2D getThing2DVisitorStrategy() {
    return (SyncBackUpParserVisitorStrategy2D) thing2DVisitorStrategy;
  }
}
