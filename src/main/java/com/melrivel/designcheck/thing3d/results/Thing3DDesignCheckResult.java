/*
 * Serves as the common parent for the 3D design-check results above, narrowing the inherited
 * error-subject accessors to Thing objects and providing a typed copy. Its main method builds a
 * small panel with one circular cutout, attaches that circle to each 2D result instance returned
 * by the reflection helper, and appends one comma-separated name, type and message row per result.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.ReflectionHelpers;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResult;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.utils.TemplateBuilder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

public class Thing3DDesignCheckResult extends DesignCheckResult {
    public Thing3DDesignCheckResult() {
        super();
    }
    public Thing3DDesignCheckResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }
    public Thing3DDesignCheckResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage) {
        super(errorType, errorMessage);
    }
    public Thing3DDesignCheckResult(Thing3DDesignCheckResult other) {
        super(other);
    }

    @Override
    public Thing3DDesignCheckResult copy() {
        return new Thing3DDesignCheckResult(this);
    }

    @Override
    public LinkedHashSet<Thing> getErrorSubjects() {
        // Streams the inherited subjects, keeps only Thing instances and collects them into a new
        // LinkedHashSet, so order is preserved and anything else is dropped; an empty source gives
        // an empty set.
        return super.getErrorSubjects().stream().filter(Thing.class::isInstance).map(Thing.class::cast).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public Thing getFirstErrorSubject() {
        // Delegates unchanged; the override only restates the Thing return type.
        return super.getFirstErrorSubject();
    }

    public static void main(String[] args) throws BadFormulaException {

        Assembly panel = TemplateBuilder.buildPanel(5,5);
        // Adds a cutout circle to the panel's initial face; new double[2] passes {0, 0} as the
        // position array.
        Circle circle = TemplateBuilder.addCircle(panel.getInitialFace(), PathType.CUTOUT, new double[2], 1, true);

        StringBuilder stringBld = new StringBuilder();
        stringBld.append("Name,Type,Message");
        stringBld.append(Constants.eol);

        // Each returned result receives the circle as its error subject before its name, type and
        // message are appended.
        List<Thing2DDesignCheckResult> designCheck2dResults = ReflectionHelpers.gatherAllSubInstancesFor("com.melrivel.designcheck.thing2d.results", Thing2DDesignCheckResult.class);
        for (Thing2DDesignCheckResult it : designCheck2dResults) {
            it.addErrorSubject(circle);
            stringBld.append(it.getName());
            stringBld.append(",");
            stringBld.append(it.getErrorType().toString());
            stringBld.append(",");
            stringBld.append(it.getErrorMessage());
            stringBld.append(Constants.eol);
        }

        ReflectionHelpers.gatherAllSubInstancesFor("com.melrivel.designcheck.thing3d.results", Thing3DDesignCheckResult.class);
    }
}
