package com.melrivel.viewer.utils.visibility;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static visibility factory that creates visibility objects based on Map input and assumes
 * other classes add hooks for creation of their visibilities before use.
 * The callbacks for the default visibilities are registered by default.
 */
public class VisibilityFactory
{
    /**
     * Order of registration is the order tried, so the first callback that handles a map wins.
     */
    private static final List<VisibilityCreationCallback> creationCallbacks = new ArrayList<>();

    /**
     * Built-in types register when the class loads, before any create call.
     */
    static
    {
        UnrestrictedVisibility.addVisibilityCreationCallback();
        CategoryVisibility.addVisibilityCreationCallback();
        RestrictedVisibility.addVisibilityCreationCallback();
        ReverseVisibility.addVisibilityCreationCallback();
    }

    /**
     * Add a callback that will get the opportunity to create a visibility for a
     * map of data passed to the createVisibilityFromYAML method
     */
    public static void addVisibilityCallback(VisibilityCreationCallback callback)
    {
        creationCallbacks.add(callback);
    }

    /**
     * Calls each added VisibilityCreationCallback to see if it can create a Visibility from the given map and
     * if it can then returns the created Visibility.
     */
    public static Visibility createVisibilityFromYAML(Map<String, Object> importMap)
    {
        for (VisibilityCreationCallback callback : creationCallbacks)
        {
            if(callback.handles(importMap))
                return callback.create(importMap);
        }

        Logger.getInstance().addEntry("minor", "could not create visibility for map");
        for(Map.Entry<String, Object> entry : importMap.entrySet())
        {
            // A null value here throws a NullPointerException while logging.
            Logger.getInstance().addEntry("minor", entry.getKey() + ": " + entry.getValue().toString());
        }

        for (VisibilityCreationCallback callback : creationCallbacks)
        {
            // The results are discarded; these calls have no effect.
            callback.toString();
        }

        return null;
    }
}
