/*
 * Provides two static helpers over group structure. One lists the groups among a 2D thing's
 * existing items. The other flattens a group into its non-group members by recursing through
 * nested groups.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class GroupCollector {
    
    public static List<Thing2D> performOn(Thing2D topLevelThing2D) {
        if (topLevelThing2D == null) {
            return new ArrayList<>();
        }
        
        // Null items from streamExistingIn2D are dropped before isGroup is asked about them.
        return topLevelThing2D.streamExistingIn2D().filter(child -> null != child && Thing2DInterrogator.isGroup(child)).collect(Collectors.toList());
    }
    
    public static List<Thing2D> getAllGroupChildren(Thing2D topLevelThing2D) {
        List<Thing2D> children = new ArrayList<>();
        
        // A non-group input yields a one-element list holding itself, which is also the
        // recursion's base case.
        if(!Thing2DInterrogator.isGroup(topLevelThing2D)) {
            children.add(topLevelThing2D);
            return children;
        }
        
        List<Thing2D> groupChildren = Thing2DExplorer.getAllChildren(topLevelThing2D);
        
        groupChildren.stream()
                .filter(child -> !Thing2DInterrogator.isGroup(child))
                .forEach(child -> children.add(child));
        
        // Non-group children are added first, then each nested group is expanded. So children [A,
        // group(B), C] give [A, C, B], not the original order.
        groupChildren.stream().filter(Thing2DInterrogator::isGroup).forEach(child -> children.addAll(getAllGroupChildren(child)));
        
        return children;
    }
        
}
