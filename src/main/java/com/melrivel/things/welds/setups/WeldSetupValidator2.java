/*
 * Runs the top-bottom normal check and then the side normal check on a list of welds, and rejects
 * an empty list. Each static call builds a fresh validator with fresh checks, since both checks
 * keep state in their fields. allMatch stops at the first failing check, so the side check runs
 * only after the top-bottom check passes.
 */
package com.melrivel.things.welds.setups;

import com.melrivel.things.welds.Weld;

import java.util.ArrayList;
import java.util.List;

public class WeldSetupValidator2 {
    
    private final List<WeldSetupValidation> validations;

    private WeldSetupValidator2() {
        this.validations = new ArrayList<>();
        initDefaultValidations();
    }

    private void initDefaultValidations() {
        validations.add(new WeldSetupTopBottomNormalValidation());
        validations.add(new WeldSetupSideNormalValidation());
    }
    
    private boolean validate(List<? extends Weld> welds) {
        // An empty list, such as the empty subset of a power set, is never a valid setup.
        if (welds.isEmpty()) {
            return false;
        }
        return validations
                .stream()
                .allMatch(validation -> validation.validate(welds));
    }

    public static boolean validateSetup(WeldSetup weldSetup) {
        return validateSetup(weldSetup.getWeldObjects());
    }
        
    public static boolean validateSetup(List<? extends Weld> welds) {
        WeldSetupValidator2 validator = new WeldSetupValidator2();
        return validator.validate(welds);
    }
}
