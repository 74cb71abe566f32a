/*
 * Extends a category visibility with a second string, the restriction, so a match against another
 * restricted visibility needs both the category and the restriction to agree. It registers with
 * VisibilityFactory under "Restricted" and exports both strings in one nested map. Its priority of
 * 1000 lets a satisfying entry outweigh rejections of smaller size in VisibilityList.
 */
package com.melrivel.viewer.utils.visibility;

import com.melrivel.logger.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class RestrictedVisibility extends CategoryVisibility {
    private static final String classTag = "Restricted";

    public static void addVisibilityCreationCallback() {
        VisibilityFactory.addVisibilityCallback(new VisibilityCreationCallback() {
            @Override
            public boolean handles(Map<String, Object> importMap) {
                return importMap.containsKey(classTag);
            }

            @Override
            public RestrictedVisibility create(Map<String, Object> importMap) {
                return importPD(importMap);
            }

            @Override
            public String getName() {
                return classTag;
            }
        });
    }

    private String restriction;

    public RestrictedVisibility() {
    }

    ;

    public RestrictedVisibility(String category, String restriction) {
        super(category);

        this.restriction = restriction;
    }

    @Override
    public boolean satisfies(Visibility other) {
        if (other instanceof RestrictedVisibility) {
            RestrictedVisibility restricted = (RestrictedVisibility) other;

            // Against another RestrictedVisibility both fields must be equal; anything else
            // decides for itself, so a plain Category "A" still matches Restricted("A","x")
            // through CategoryVisibility.satisfies.
            return getCategory().equals(restricted.getCategory()) && this.restriction.equals(restricted.restriction);
        } else {
            return other.satisfies(this);
        }
    }

    @Override
    public int getPriority() {
        return 1000;
    }

    public String getRestriction() {
        return restriction;
    }

    public void setRestriction(String restriction) {
        this.restriction = restriction;
    }

    @Override
    public RestrictedVisibility copy() {
        return new RestrictedVisibility(getCategory(), restriction);
    }

    @Override
    public Map<String, Object> exportPD() {
        Map<String, Object> map = new LinkedHashMap<>();
        // Exports as {Restricted={Category=A, Restriction=x}}; importPD reads the same two inner
        // keys.
        map.put("Category", getCategory());
        map.put("Restriction", restriction);

        Map<String,Object> exportMap = new LinkedHashMap<>();
        exportMap.put(classTag,map);
        return exportMap;
    }

    public static RestrictedVisibility importPD(Map<String,Object> importMap)
    {
        RestrictedVisibility vis;

        if(importMap.containsKey(classTag))
        {
            Map<String,Object> map = (Map<String,Object>) importMap.get(classTag);
            String category = map.get("Category").toString();
            String restriction = map.get("Restriction").toString();

            vis = new RestrictedVisibility(category, restriction);
        }
        else
        {
            Logger.getInstance().addEntry("minor","could not create Restricted Visibility");
            vis = null;
        }

        return vis;
    }

    public String toString() {
        return "RestrictedVisibility{" + getCategory() + ": " + restriction + '}';
    }

    public void appendToRestriction(String s)
    {
        // Plain string concatenation: "ab" plus "c" gives "abc".
        this.restriction += s;
    }

    public void removeFromRestriction(String s)
    {
        // replaceFirst treats s as a regular expression and drops only its first match, so
        // removing "b" from "abcb" gives "acb".
        this.restriction = this.restriction.replaceFirst(s,"");
    }
}
