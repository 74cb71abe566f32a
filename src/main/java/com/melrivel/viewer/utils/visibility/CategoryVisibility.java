/*
 * Models a visibility keyed by a single category string. It matches other category-based
 * visibilities by string equality and lets any other kind decide the match itself. A static
 * registration hooks it into VisibilityFactory under the key "Category", and the factory's create
 * step reads back the nested map that exportPD writes.
 */
package com.melrivel.viewer.utils.visibility;

import com.melrivel.logger.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class CategoryVisibility extends Visibility
{
    private static final String classTag = "Category";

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
            public CategoryVisibility create(Map<String, Object> importMap)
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

    private String category;

    public CategoryVisibility()
    {
        category = null;
    };

    public CategoryVisibility(String category)
    {
        this.category = category;
    }

    @Override
    public boolean satisfies(Visibility other)
    {
        // RestrictedVisibility also passes this test, so against one only the categories are
        // compared and its restriction is ignored; e.g. Category "A" satisfies
        // Restricted("A","x"). Any other kind decides the match itself, so an
        // UnrestrictedVisibility returns true.
        if(other instanceof CategoryVisibility)
        {
            return ((CategoryVisibility) other).category.equals(category);
        }
        else
        {
            return other.satisfies(this);
        }
    }

    @Override
    public int getPriority()
    {
        // VisibilityList.satisfies weighs this priority; it sits between UnrestrictedVisibility
        // (1) and RestrictedVisibility (1000).
        return 100;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    @Override
    public CategoryVisibility copy()
    {
        return new CategoryVisibility(category);
    }

    @Override
    public Map<String, Object> exportPD()
    {
        Map<String, Object> map = new LinkedHashMap<>();
        // The tag is both the outer and the inner key, so category "A" exports as
        // {Category={Category=A}}, the shape importPD reads back.
        map.put(classTag,category);

        Map<String,Object> exportMap = new LinkedHashMap<>();
        exportMap.put(classTag,map);
        return exportMap;
    }
    
    public static CategoryVisibility importPD(Map<String,Object> importMap)
    {
        CategoryVisibility vis;

        if(importMap.containsKey(classTag))
        {
            Map<String,Object> map = (Map<String,Object>) importMap.get(classTag);
            String category = map.get(classTag).toString();

            vis = new CategoryVisibility(category);
        }
        else
        {
            Logger.getInstance().addEntry("minor","could not create Category Visibility");
            vis = null;
        }

        return vis;
    }

    public String toString()
    {
        return "CategoryVisibility{" + category + '}';
    }
}
