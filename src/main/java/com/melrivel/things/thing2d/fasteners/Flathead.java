/*
 * A screw whose constructor arguments all pass straight to Screw, with the flag after the angle
 * fixed to true; Panhead differs only by passing false there.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;

public class Flathead extends Screw implements IsFastener {

    public Flathead(String name, String height, String headHeight, String headDiam, String cutoutDiam, String minimumThickness, String minDist, String thread, String angle, SCREW_FINISH finish, String driveStyle, Parser parser) throws BadFormulaException {

        super(name, height, headHeight, headDiam, cutoutDiam, minimumThickness, minDist, thread, angle, true, finish, driveStyle, parser);

    }
}
