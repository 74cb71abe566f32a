/*
 * Visitor strategy that gathers welds as Thing3DVisitor walks a tree. At each visited Assembly it
 * takes the assembly's welds whose runtime class is assignable to one of the wanted classes and
 * appends them to one growing list. Subclasses decide which attachments the walk follows. getWelds
 * returns the accumulated list after the visit.
 */
package com.melrivel.things.welds;

import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public abstract class WeldCollectorStrategy<WeldExtension extends Weld> implements Thing3DVisitorStrategy {

    /**
     * Grows across every actOn call, and getWelds hands out this same list rather than a copy.
     */
    private final List<WeldExtension> welds = new ArrayList<>();
    private final List<Class<WeldExtension>> weldsToCollect;

    public WeldCollectorStrategy(Class<WeldExtension> classToCollect) {
        // Wraps the single class in a one-element list so matching works the same for both
        // constructors.
        weldsToCollect = Arrays.asList(classToCollect);
    }

    public WeldCollectorStrategy(List<Class<WeldExtension>> weldsToCollect) {
        this.weldsToCollect = weldsToCollect;
    }

    protected List<WeldExtension> getWeldsByClassIn(Assembly a) {
        //Collect the weld type we want to collect
        return (List<WeldExtension>) a.getWelds().stream()
                .filter(weld -> isValidWeldToCollect(weld))
                .distinct()
                .map(weld -> weld)
                .collect(Collectors.toList());
    }

    private boolean isValidWeldToCollect(Weld weld) {
        return weldsToCollect.stream()
                .anyMatch(weldToCollect -> weldToCollect.isAssignableFrom(weld.getClass()));
    }

    @Override
    public void actOn(Thing3D thing3DToVisit) throws BadBendException {
        // Non-assembly things contribute nothing here.
        if (thing3DToVisit instanceof Assembly) {
            addWelds(getWeldsByClassIn((Assembly) thing3DToVisit));
        }
    }
    
    private void addWeld(WeldExtension weldToAdd) {
        // Null entries are skipped.
        if(null != weldToAdd) {
            welds.add(weldToAdd);
        }
    }
    
    private void addWelds(List<WeldExtension> weldsToAdd) {
        weldsToAdd.forEach(this::addWeld);
    }

    @Override
    public abstract boolean followThisConnection(IsAttachment attachment);

    public List<WeldExtension> getWelds() {
        return welds;
    }

}
