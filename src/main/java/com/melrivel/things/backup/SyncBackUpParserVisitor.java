/*
 * Makes a backed-up thing tree use parsers from a given list, matched by ID, by running
 * SyncBackUpParserVisitorStrategy2D over it. A 3D thing is walked by Thing3DVisitor_v1, with that
 * 2D strategy handed to a 3D strategy; a 2D thing is walked directly by Thing2DVisitor.
 */
package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.visitors.Thing3DVisitor_v1;

import java.util.List;

/**
 * For all parsers in this Thing, make sure there is a single Parser object per
 * object ID. Use Thing Parsers from top-level backup Parsers.
 *
 */
public class SyncBackUpParserVisitor {

    /**
     * Dispatches on the runtime type; a thing that is neither a Thing3D nor a Thing2D is returned
     * unchanged.
     */
    public static void syncBackUpParserFor(Thing backUpThing, List<Parser> thingParsers) {
        if (backUpThing instanceof Thing3D) {
            syncBackUpParserFor((Thing3D) backUpThing, thingParsers);
        }
        if (backUpThing instanceof Thing2D) {
            syncBackUpParserFor((Thing2D) backUpThing, thingParsers);
        }
    }

    private static void syncBackUpParserFor(Thing3D thingToCheck, List<Parser> thingParsers) {
        // Each call builds a fresh strategy around the caller's list, so the strategies keep no
        // state from one sync to the next.
        SyncBackUpParserVisitorStrategy2D strategy2D = new SyncBackUpParserVisitorStrategy2D(thingParsers);
        SyncBackUpParserVisitorStrategy3D strategy3D = new SyncBackUpParserVisitorStrategy3D(strategy2D);
        Thing3DVisitor_v1.visit(strategy3D, thingToCheck, false);
    }

    private static void syncBackUpParserFor(Thing2D thingToCheck, List<Parser> thingParsers) {
        SyncBackUpParserVisitorStrategy2D strategy2D = new SyncBackUpParserVisitorStrategy2D(thingParsers);
        Thing2DVisitor.visit(strategy2D, thingToCheck);
    }
}
