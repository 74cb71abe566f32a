/*
 * Warning result suggesting black screws for a black enclosure. The no-argument constructor fixes
 * the WARNING type and message through the base constructor, so no getter override is needed, and
 * both constructors attach the same example image.
 */
package com.melrivel.designcheck.thing3d.results;

public class BlackScrewsOnBlackColorResult extends Thing3DDesignCheckResult {

    public BlackScrewsOnBlackColorResult() {
        super(DESIGN_CHECK_ERROR_TYPE.WARNING, "It appears you are designing a black enclosure. You may want to choose black screws for consistency and aesthetics. Please click Edit Enclosure Properties if you would like to switch to black screws. Or, if you would like to proceed with your design as is, click Accept.");
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/black-color-black-screw-example.jpg"};
    }

    public BlackScrewsOnBlackColorResult(BlackScrewsOnBlackColorResult other) {
        super(other);
        // Reset after super(other), so the copy carries this image array regardless of what the
        // base copied.
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/black-color-black-screw-example.jpg"};
    }

    @Override
    public BlackScrewsOnBlackColorResult copy() {
        return new BlackScrewsOnBlackColorResult(this);
    }

    @Override
    public String getDisplayName() {
        return "Black Screws On Black";
    }

}
