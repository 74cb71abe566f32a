/*
 * Collects the parsers of visited 3D things and their direct children into the same list as the
 * companion 2D strategy, then hands each thing to the base strategy. Because the list is shared,
 * the uniqueness check by identity and ID covers parsers found by both strategies.
 */
package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.List;

class ThingParserCollectorStrategy3D extends Thing2DOnThing3DVisitorStrategy {

  private final List<Parser> thingParsers;

  public ThingParserCollectorStrategy3D(ThingParserCollectorStrategy2D strategy2D) {
    super(strategy2D);
    // This is the 2D strategy's own list, so additions made here and in the 2D strategy accumulate
    // together.
    thingParsers = strategy2D.getThingParsers();
  }

  @Override
  public void actOn(Thing3D thing3DToVisit)
          throws BadBendException {
    Parser parser = thing3DToVisit.getParser();
    if (isUniqueThingParser(parser)) {
        thingParsers.add(parser);
    }
    for (Parser child: parser.getChildren()) {
      if (isUniqueThingParser(child)) {
        thingParsers.add(child);
      }
    }
    // The thing's own parsers are added before the base call, so they precede any parsers added
    // during that call.
    super.actOn(thing3DToVisit);
  }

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
  public boolean followThisConnection(IsAttachment connection) {
    // Every 3D connection is followed, whereas the 2D strategy skips derived attachments and
    // attachments whose child does not exist.
    return true;
  }

  public List<Parser> getThingParsers() {
    return thingParsers;
  }
  
  @Override
  public ThingParserCollectorStrategy2D getThing2DVisitorStrategy() {
    return (ThingParserCollectorStrategy2D) thing2DVisitorStrategy;
  }
}
