/*
 * Inverts a wrapped visibility: it rejects whatever the wrapped one satisfies and satisfies
 * everything else. Its priority is negated, so in VisibilityList a rejection pulls the total down.
 * Export nests the wrapped visibility's own map under "Reverse", and import hands that inner map
 * back to VisibilityFactory, so any registered kind can be wrapped, another ReverseVisibility
 * included.
 */
package com.melrivel.viewer.utils.visibility;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReverseVisibility extends Visibility
{
    private static final String classTag = "Reverse";

    public static void addVisibilityCreationCallback()
    {
        VisibilityFactory.addVisibilityCallback(new VisibilityCreationCallback()
        {
            @Override
            public boolean handles(Map<String, Object> importMap)
            {
                return importMap.containsKey(classTag);
            }

            @Override
            public ReverseVisibility create(Map<String, Object> importMap)
            {
                return importPD(importMap);
            }

            @Override
            public String getName()
            {
                return classTag;
            }
        });
    }

    private Visibility negativeVisibility;

    public ReverseVisibility()
    {
        negativeVisibility = null;
    }

    public ReverseVisibility(Visibility negativeVisibility)
    {
        this.negativeVisibility = negativeVisibility;
    }

    @Override
    public boolean satisfies(Visibility other)
    {
        return !rejects(other);
    }

    @Override
    public boolean rejects(Visibility other)
    {
        return negativeVisibility.satisfies(other);
    }

    @Override
    public boolean opposes(Visibility other)
    {
        if (other instanceof ReverseVisibility)
        {
            return false;
        }
        // Opposition is narrower than rejection: the wrapped visibility must be of exactly the
        // same class, so Reverse(Category "A") opposes Category "A" but not Restricted("A","x"),
        // which it still rejects.
        if (negativeVisibility.getClass().equals(other.getClass()) && negativeVisibility.satisfies(other))
        {
            return true;
        }
        return false;
    }

    @Override
    public int getPriority()
    {
        // Reverse(Category) gives -100 and Reverse(Restricted) gives -1000.
        return -negativeVisibility.getPriority();
    }

    public Visibility getNegativeVisibility()
    {
        return negativeVisibility;
    }

    public void setNegativeVisibility(Visibility negativeVisibility)
    {
        this.negativeVisibility = negativeVisibility;
    }

    @Override
    public ReverseVisibility copy()
    {
        // The copy holds the same wrapped visibility object rather than a copy of it.
        return new ReverseVisibility(negativeVisibility);
    }

    @Override
    public Map<String, Object> exportPD()
    {
        Map<String,Object> exportMap = new LinkedHashMap<>();

        Map<String,Object> revVisMap = new LinkedHashMap<>();
        // Gives e.g. {Reverse={Category={Category=A}}}.
        revVisMap.putAll(negativeVisibility.exportPD());
        exportMap.put(classTag,revVisMap);

        return exportMap;
    }

    public static ReverseVisibility importPD(Map<String,Object> importMap)
    {
        if(importMap.containsKey(classTag))
        {
            Visibility negativeVisibility = VisibilityFactory.createVisibilityFromYAML((Map<String, Object>) importMap.get(classTag));
            return new ReverseVisibility(negativeVisibility);
        }
        else
        {
            // Unlike the other kinds, a missing key returns null without a log entry.
            return null;
        }
    }

    @Override
    public String toString()
    {
        return "ReverseVisibility{" + negativeVisibility.toString() + '}';
    }
}
