package com.melrivel.things.welds;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.welds.setups.WeldSetup;

import java.util.stream.Stream;

public class WeldSetupsCalculator {
    
    //Public static methods
    public static int getNumberSetupsOneAssembly(Assembly assembly) {
        // Always returns 0.
        return 0;
    }

    public static int getNumberSetupsAllAssemblies(Assembly assembly) {
        return 0;
    }

    /**
     * The weld setups of the assembly and of every assembly under it.
     */
    public static int getNumberSetups(Assembly assembly) {
        return (int) streamSetups(assembly).count();
    }

    /**
     * The weld setups, anywhere in the part's top assembly, that hold this part as their main
     * part; none without a top assembly.
     */
    public static int getNumberSetups(Part part) {
        return part.getTopAssembly()
                .map(top -> (int) streamSetups(top)
                        .filter(setup -> setup.getMainPart().filter(main -> main == part).isPresent())
                        .count())
                .orElse(0);
    }

    private static Stream<WeldSetup> streamSetups(Assembly assembly) {
        return assembly.<Assembly>streamExistingByClass(Assembly.class)
                .flatMap(a -> a.getWeldSetups().stream());
    }
}
