package com.melrivel.designcheck;

import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;

import java.util.ArrayList;
import java.util.Optional;

public class DesignCheckHelpers {
    
    public static void cleanUnUsedRecords(Thing3D thing3D, DesignCheckResults results)
    {
        // Without a top assembly every assembly reachable from this thing is cleaned; otherwise
        // only those under the top assembly.
        Optional<Assembly> topAssembly = thing3D.getTopAssembly();
        if(!topAssembly.isPresent())
        {
            //There is probably freestanding Thing3Ds, just clean them all
            thing3D.streamExistingByClass(Assembly.class)
                    .map(Assembly::getDesignCheckRecords)
                    .forEach(records -> DesignCheckHelpers.cleanUnUsedRecords(records,results));
        }
        else
        {
            topAssembly.get().streamExistingByClass(Assembly.class)
                    .map(Assembly::getDesignCheckRecords)
                    .forEach(records -> DesignCheckHelpers.cleanUnUsedRecords(records,results));
        }
    }
    
    
    public static void cleanUnUsedRecords(DesignCheckRecords records, DesignCheckResults results)
    {
        //if there is no result already noted for the record then, it shouldn't be stored, because it doesn't exist.
        //clean results that aren't used. (user may create them in bad form)
        new ArrayList<>(records.getRecords())
                .stream()
                .filter(record -> !DesignCheckHelpers.hasResultForRecord(record, results))
                .forEach(record -> records.removeRecord(record));
    }

    public static boolean hasResultForRecord(DesignCheckRecord record, DesignCheckResults results)
    {
        // A record counts as used when any current result matches its type and its unordered set
        // of subject ids.
        return results.getResults().stream().anyMatch(result -> record.isFor(result));
    }
    
    
    
}
