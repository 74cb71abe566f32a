package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.util.List;

/**
 * Visit a Thing2D and substitutes any found backup parsers with the parsers in
 * the List. This is intended for backup Thing2D objects (those using cloned
 * parsers) when the correct parser is in the list.
 *
 */
public class SyncBackUpParserVisitorStrategy2D implements Thing2DVisitorStrategy {

    private final List<Parser> thingParsers;

    public SyncBackUpParserVisitorStrategy2D(List<Parser> topLevelBackUpParsers) {
        this.thingParsers = topLevelBackUpParsers;
    }

    @Override
    public void actOn(Thing2D backUpThing) {
        // intended for backup parsers only.
        Parser parser = backUpThing.getParser();
        if (parser != null) {
            // Parsers are matched by ID, so one top-level parser object replaces each clone
            // sharing that ID.
            Parser backUpParser = getBackUpParser(parser.getID());
            if (backUpParser != null) {
                // The attachment receives the same new parser as the thing.
                backUpThing.setParser(backUpParser, false);
                Attachment2D attachment = backUpThing.getAttach2D();
                if (attachment != null) {
                    attachment.setParser(backUpParser);
                }
            } else {
                // A missing match leaves the thing's parser unchanged and is only logged.
                Logger.getInstance().addEntry("debug", "Could not find a backup parser for " + backUpThing.getClass().getSimpleName() + " - " + backUpThing.getDisplayName());
            }
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // Derived, absent or non-existent children are not followed, so their parsers are left
        // unchanged.
        return attachment2D != null && attachment2D.getChild() != null && attachment2D.getChild().isExist() && !attachment2D.isDerived();
    }

      /**
     * @return the thingParsers
     */
    public List<Parser> getThingParsers() {
        return thingParsers;
    }

    private Parser getBackUpParser(String id) {
        // The first parser with a matching ID wins if the list holds duplicates.
        for (Parser thingParser : thingParsers) {
            if (thingParser.getID().equals(id)) {
                return thingParser;
            }
        }
        return null;
    }
}
