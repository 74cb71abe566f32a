/*
 * Carries the welds picked in the tree from WeldSetupsTree to each WeldsSelectedListener. The list
 * passed in is stored as given.
 */
package com.melrivel.utils.dialogs.weldSetup;

import com.melrivel.things.welds.Weld;

import java.util.ArrayList;
import java.util.List;

public class WeldsSelectedEvent
{

    private List<Weld> welds = new ArrayList<>();

    public WeldsSelectedEvent(List<Weld> welds)
    {
        this.welds = welds;

    }

    public List<Weld> getWelds()
    {
        return welds;
    }
}
