package com.melrivel.things.welds;

import com.melrivel.things.Assembly;

public class WeldSetupsCalculator {
    
    //Public static methods
    public static int getNumberSetupsOneAssembly(Assembly assembly) {
        // Always returns 0.
        return 0;
    }

    public static int getNumberSetupsAllAssemblies(Assembly assembly) {
        return 0;
    }
}
