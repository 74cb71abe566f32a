/*
 * Reports masked items that sit on cold rolled steel or on a tin-plated face. checkThing2D first
 * skips template items unless checkTemplateObjects is set, then asks ThingInterrogator whether the
 * item has masking, then tests the metal before the face, adding at most one
 * HasMaskingCheckerResult per item to the shared DesignCheckResults.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.HasMaskingCheckerResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.Thing2D;

/**
 * <p>Checks a item to see if it has masking.</p>
 *
 */
public class HasMaskingChecker extends Thing2DChecker {

    /**
     * Passes null as the root item to Thing2DChecker.
     */
    public HasMaskingChecker() {
        super(null);
    }

    @Override
    public void checkThing2D( Thing2D thing2DToCheck, DesignCheckResults designCheckResults ) {
        // check to see if we are supposed to check item
        if ( this.checkTemplateObjects || ( ! thing2DToCheck.getDesignTraits().isTemplate() ) ) {
            // did we find masking property?
            if ( ThingInterrogator.hasMasking( thing2DToCheck ) ) {
                // The metal can be null; the null test in the next condition keeps getMaterialName
                // from being called on it.
                MetalInfo metal = thing2DToCheck.getMetal();
                // is metal present and cold rolled steel?
                if ( metal != null && metal.getMaterialName().startsWith( "Cold Rolled Steel" ) ) {
                    // Matching is by prefix, so any material name starting with "Cold Rolled
                    // Steel" gets this warning-level result.
                    HasMaskingCheckerResult hasMaskingCheckerResult = new HasMaskingCheckerResult();
                    hasMaskingCheckerResult.setErrorMessage( "Has masking which may cause issues on cold rold steel." );
                    hasMaskingCheckerResult.setErrorType( DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING );
                    hasMaskingCheckerResult.addErrorSubject( thing2DToCheck );
                    designCheckResults.addResult( hasMaskingCheckerResult );
                }
                // how about tin-plated face (regardless of metal)?
                else if ( ThingInterrogator.isTinPlated( thing2DToCheck.getContainingFace() ) ) {
                    // Reached only when the metal is absent or not cold rolled steel, so a cold
                    // rolled steel item on a tin-plated face gets the warning, not this error.
                    HasMaskingCheckerResult hasMaskingCheckerResult = new HasMaskingCheckerResult();
                    hasMaskingCheckerResult.setErrorMessage( "Masking CANNOT be done when tin plating is required." );
                    hasMaskingCheckerResult.setErrorType( DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR );
                    hasMaskingCheckerResult.addErrorSubject( thing2DToCheck );
                    designCheckResults.addResult( hasMaskingCheckerResult );
                }
            }
        }
    }
}
