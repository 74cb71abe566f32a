package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.List;

/**
 * Static entry points that gather graphics on face sides which are not direct colour printed. Each
 * call uses a new strategy, so results never accumulate between calls.
 */
public class AWISilkscreenGraphicsCollector {

    /**
     * Find those instances of Silkscreen Graphics in or under the supplied <br/>
     * Thing3D.  The PartOnly variants find only those silkscreen graphics<br/>
     * owned by(on) the supplied Part and not those in any child parts.<br/>
     * <br/>
     */
    public static List<Thing2D> getSilkscreenGraphicsIn(Thing3D topLevelThing3D) {
        AWISilkscreenGraphicsCollectorStrategy strat = new AWISilkscreenGraphicsCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D(topLevelThing3D, strat, true);
        return strat.getSilkscreenGraphics();
    }

    /**
     * Runs through applyStrategyToPartOnly, so only graphics owned by this Part itself are
     * returned, not those in child parts.
     */
    public static List<Thing2D> getSilkscreenGraphicsInPartOnly(Part topLevelPart) {
        AWISilkscreenGraphicsCollectorStrategy strat = new AWISilkscreenGraphicsCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToPartOnly(topLevelPart, strat, true);
        return strat.getSilkscreenGraphics();
    }

    /**
     * True only if at least one graphic passes the face, side and boundary checks. The full list
     * is built each time.
     */
    public static boolean hasSilkscreenGraphicsIn(Thing3D topLevelThing3D) {
        return !getSilkscreenGraphicsIn(topLevelThing3D).isEmpty();
    }

    public static boolean hasSilkscreenGraphicsInPartOnly(Part topLevelPart) {
        return !getSilkscreenGraphicsInPartOnly(topLevelPart).isEmpty();
    }
}
