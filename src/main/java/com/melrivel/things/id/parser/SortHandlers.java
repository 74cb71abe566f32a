package com.melrivel.things.id.parser;

import com.melrivel.space.ScalarMath;

import java.util.Comparator;

/**
 * Orders handlers by ascending getPriority.
 */
class SortHandlers implements Comparator<IDParserHandler>
{

    @Override
    public int compare(IDParserHandler o1, IDParserHandler o2)
    {
        try
        {
            // The sign of the difference gives -1, 0 or 1, so priority 2 against 5 yields -1.
            return ScalarMath.signum(o1.getPriority() - o2.getPriority());
        } 
        catch (NullPointerException ex)
        {
            // A NullPointerException, for example from a null first handler, makes o1 sort first.
            return -1;
        }
    }

}
