/*
 * Gathers parsers from a 3D thing tree. getThingParsersIn builds a 2D collector strategy, hands it
 * to a 3D collector strategy, runs one Thing3DVisitor_v1 pass with the flag false, and returns
 * what the 3D strategy gathered. getThingParserIDs turns such a list into IDs.
 */
package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.Thing3DVisitor_v1;

import java.util.ArrayList;
import java.util.List;

public class ParserCollector {

    /**
     * Keeps the list's order and duplicates; an empty list gives an empty result.
     */
    public static List<String> getThingParserIDs(List<Parser> thingParsers) {
        List<String> thingParserIDs = new ArrayList<>();
        for (Parser thingParser : thingParsers) {
            thingParserIDs.add(thingParser.getID());
        }
        return thingParserIDs;
    }

    /**
     *
     * finds all thing parsers in the Thing or its children.
     *
     * @param thing3DToCheck
     * @return the collected parsers
     */
    public static List<Parser> getThingParsersIn(Thing3D thing3DToCheck) {
        ThingParserCollectorStrategy2D strategy2D = new ThingParserCollectorStrategy2D();
        ThingParserCollectorStrategy3D strategy3D = new ThingParserCollectorStrategy3D(strategy2D);
        Thing3DVisitor_v1.visit(strategy3D, thing3DToCheck, false);
        return strategy3D.getThingParsers();
    }

}
