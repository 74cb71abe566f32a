package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.List;

/**
 * Static entry points that gather graphics whose containing face is set for direct colour printing
 * on the side the graphic sits on. Every call builds a new strategy, so calls share no state.
 */
public class AWIDigitalPrintGraphicsCollector {

    /**
     * Find those instances of Digital Print Graphics in or under the supplied <br/>
     * Thing3D.  The PartOnly variants find only those digital print graphics<br/>
     * owned by(on) the supplied Part and not those in any child parts.<br/>
     * <br/>
     */
    public static List<Thing2D> getDigitalPrintGraphicsIn(Thing3D topLevelThing3D) {
        AWIDigitalPrintGraphicsCollectorStrategy strat = new AWIDigitalPrintGraphicsCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D(topLevelThing3D, strat, true);
        return strat.getDigitalPrintGraphics();
    }

    /**
     * Same filter as the whole-tree variant, but passes through applyStrategyToPartOnly, so
     * graphics on child parts are not collected.
     */
    public static List<Thing2D> getDigitalPrintGraphicsInPartOnly(Part topLevelPart) {
        AWIDigitalPrintGraphicsCollectorStrategy strat = new AWIDigitalPrintGraphicsCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToPartOnly(topLevelPart, strat, true);
        return strat.getDigitalPrintGraphics();
    }

    /**
     * Builds the full list just to test for emptiness. A true result means at least one graphic
     * passed the face, side and boundary checks.
     */
    public static boolean hasDigitalPrintGraphicsIn(Thing3D topLevelThing3D) {
        return !getDigitalPrintGraphicsIn(topLevelThing3D).isEmpty();
    }

    public static boolean hasDigitalPrintGraphicsInPartOnly(Part topLevelPart) {
        return !getDigitalPrintGraphicsInPartOnly(topLevelPart).isEmpty();
    }
}
