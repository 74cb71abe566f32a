/*
 * Collects the parsers of visited 2D things, plus each parser's direct children, into one list. A
 * parser is added only if neither it nor any parser with the same ID is already present. The
 * resulting list is the one that Thing3DBackUpCreator deep-copies for backups.
 */
package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

class ThingParserCollectorStrategy2D implements Thing2DVisitorStrategy {

  private final List<Parser> thingParsers;

  public ThingParserCollectorStrategy2D() {
    thingParsers = new ArrayList<Parser>();
  }

  @Override
  public void actOn(Thing2D thing2DToVisit) {
    Parser parser = thing2DToVisit.getParser();
    if (isUniqueThingParser(parser)) {
        thingParsers.add(parser);
    }
    // Only one level of children is taken from each parser here.
    for (Parser child: parser.getChildren()) {
      if (isUniqueThingParser(child)) {
        thingParsers.add(child);
      }
    }
  }

  /**
   * The first parser seen for an ID wins. A later parser with an equal ID is rejected even if it
   * is a different object.
   */
  private boolean isUniqueThingParser(Parser parser) {
    if (thingParsers.contains(parser)) {
      return false;
    }
    for (Parser thingParser : thingParsers) {
      if (thingParser.getID().equals(parser.getID())) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean followThisAttachment(Attachment2D attachment2D) {
    // Attachments whose child does not exist, or that are derived, are not walked.
    return attachment2D != null && attachment2D.getChild() != null
            && attachment2D.getChild().isExist() && !attachment2D.isDerived();
  }

  public List<Parser> getThingParsers() {
    return thingParsers;
  }
}
