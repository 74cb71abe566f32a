/*
 * A screw built like Flathead except that the flag after the angle passed to Screw is false; all
 * other constructor arguments pass through unchanged.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;

public class Panhead extends Screw implements IsFastener {

    public Panhead(String name, String height, String headHeight, String headDiam, String cutoutDiam, String minimumThickness, String minDist, String thread, String angle, SCREW_FINISH finish, String driveStyle, Parser parser) throws BadFormulaException {

        super(name, height, headHeight, headDiam, cutoutDiam, minimumThickness, minDist, thread, angle, false, finish, driveStyle, parser);

    }
}
