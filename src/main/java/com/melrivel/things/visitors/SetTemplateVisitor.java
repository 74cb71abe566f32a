package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;

/**
 * Utility class to visit a Thing3D tree and set all visited items
 * and their parents as "Template"
 *
 */
public class SetTemplateVisitor {
    public static void setToTemplate(Thing3D thing3DToSet) {
        SetTemplateThing2DVisitorStrategy thing2DStrategy = new SetTemplateThing2DVisitorStrategy();
        SetTemplateThing2DOnThing3DVisitorStrategy thing3DStrategy =
                new SetTemplateThing2DOnThing3DVisitorStrategy(thing2DStrategy);
        Thing3DVisitor.visit(thing3DStrategy, thing3DToSet);

    }
}
