/*
 * Per-axis scale factors held as the three coordinates of a ValuePoint3D, so each factor can be a
 * formula. getTransform3D evaluates them into a numeric Scale3D. getInverse takes reciprocals,
 * falling back to the identity when a factor is near zero, and combineWith merges another scale
 * numerically and writes the results back into the factors. exportPD and importYAML share the
 * "Scale Factors" key.
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.utils.Constants;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValueScale3D extends ValueTransform3D {

    /**
     * x, y and z of this point are the factors along the matching axes.
     */
    private ValuePoint3D scaleFacs;

    public ValuePoint3D getScaleFacs() {
        return scaleFacs;
    }

    public void setScaleFacs(ValuePoint3D scaleFacs) {
        this.scaleFacs = scaleFacs;
    }

    @Override
    public boolean isNumeric() {
        return scaleFacs.isNumeric();
    }

    @Override
    public void dispose() {
        dispose(scaleFacs);
    }

    @Override
    public Scale3D getTransform3D() {
        return new Scale3D(scaleFacs.getDPoint());
    }

    @Override
    public ValueScale3D getInverse() {
        // Inverts the evaluated factors as numbers, so (2,4,0.5) becomes (0.5,0.25,2). If any
        // factor is within Constants.eps of zero, an identity scale (1,1,1) is returned and the
        // factors are logged.
        double sX = scaleFacs.getX().getVal();
        double sY = scaleFacs.getY().getVal();
        double sZ = scaleFacs.getZ().getVal();
        ValueScale3D inverted;
        if (!ScalarMath.isZero(sX, Constants.eps)
                && !ScalarMath.isZero(sY, Constants.eps)
                && !ScalarMath.isZero(sZ, Constants.eps)) {
            sX = 1.0 / sX;
            sY = 1.0 / sY;
            sZ = 1.0 / sZ;
            inverted = new ValueScale3D(new ValuePoint3D(sX, sY, sZ, getParser()));
        } else {
            Logger.getInstance().addEntry("debug", String.format("not an invertible set of scale factors: [%f, %f, %f]",sX, sY, sZ));
            inverted = new ValueScale3D(new ValuePoint3D(1.0, 1.0, 1.0, getParser()));
        }
        return inverted;
    }

    @Override
    public Parser getParser() {
        // Uses the x factor's parser, or a fresh Parser when there are no factors.
        if (scaleFacs != null) {
            return scaleFacs.getX().getParser();
        }
        return new Parser();
    }

    public ValueScale3D(ValuePoint3D scaleFacs) {
        this.scaleFacs = scaleFacs;
    }

    public ValueScale3D(ValueScale3D scale3D) {
        // The factors are copied, so the two scales can be changed independently.
        this.scaleFacs = scale3D.scaleFacs.copy();
    }

    /*
     * Export
     */
    @Override
    public Map<String, Object> exportPD() {
        // The "Scale Factors" key must match the one read by importYAML.
        Map<String, Object> exportMap = new LinkedHashMap<String, Object>();
        exportMap.put("type", "Scale3D");
        exportMap.put("Scale Factors", this.scaleFacs.exportPD());
        return exportMap;
    }
    /*
     * Import
     */

    public static ValueScale3D importYAML(Map<String, Object> transformMap, Parser parser)
    throws BadFormulaException {
        ValueScale3D scale = null;
        
        // The nested map goes through ValuePoint3D.importYAML, which returns null when a
        // coordinate key is missing.
        if (transformMap.containsKey("Scale Factors")) {
            ValuePoint3D scalePt = ValuePoint3D.importYAML((Map<String, Object>) transformMap.get("Scale Factors"), parser);
            scale = new ValueScale3D(scalePt);
        } else {
            // The anonymous class's enclosing method supplies the name importYAML for the log
            // entry.
            Logger.getInstance().addEntry("minor", "ValueScale3D", new Object(){}.getClass().getEnclosingMethod().getName(), "missing Scale Facs from map");
        }
        return scale;
    }

    @Override
    public ValueScale3D copy() {
        return new ValueScale3D(this);
    }

    @Override
    public void combineWith(ValueTransform3D other) {
        // Only another ValueScale3D is combined, as decided by canCombineWith. The combined
        // numbers overwrite all three factors, replacing any formulas in them.
        if (canCombineWith(other)) {
            ValueScale3D otherValueScale = (ValueScale3D) other;
            Scale3D scale3D = this.getTransform3D();
            Scale3D otherScaled3D = otherValueScale.getTransform3D();
            scale3D.combineWith(otherScaled3D);
            scaleFacs.getX().setValStr(scale3D.getX());
            scaleFacs.getY().setValStr(scale3D.getY());
            scaleFacs.getZ().setValStr(scale3D.getZ());
        }
    }
}
