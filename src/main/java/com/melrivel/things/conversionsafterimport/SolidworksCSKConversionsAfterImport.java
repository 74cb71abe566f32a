/*
 * For files at version 11.3 or lower, records whether the assembly counts as Solidworks-converted,
 * judged by its parser having no parameters. For such assemblies it turns each countersunk
 * circle's countersink into a custom one whose body diameter is the circle's rounded diameter.
 */
package com.melrivel.things.conversionsafterimport;

import com.melrivel.formula.Parser;
import com.melrivel.space.Countersink;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.paths.Circle;

public class SolidworksCSKConversionsAfterImport extends ConversionAfterImport
{
    @Override
    public boolean isApplicable(Thing thing) 
    {
        return thing.getFileVersion() <= 11.3;
    }


    @Override
    public void convertAfterImport(Thing thing) 
    {
        Assembly a = (Assembly) thing;
        Parser p = thing.getParser();
        // This flag is also read by SolidworksIdsConversionsAfterImport, so it must be set before
        // that conversion runs.
        a.setSoldiworksConverted(p.hasNoParameters());
        if(a.isSolidworksConverted())
        {
            runCskConversionAfterImport(a);
        }
    }

    private void runCskConversionAfterImport(Assembly a)
    {
        a.streamExistingByClass(Circle.class)
            .map(Circle.class::cast)
            .filter(Circle::hasCountersink)
            .forEach(circle -> 
            {
                Countersink csk = circle.getCountersink();
                csk.setCustom(true);
                double diamCircle = circle.getDiam();
                diamCircle = ScalarMath.round(diamCircle, 3, 4);
                // The new Value is created against the circle's own parser.
                Value newBodyDiamter = new Value(diamCircle, circle.getParser());
                csk.setBodyDiameter(newBodyDiamter);
            });
    }
}
