/*
 * Warning result for a graphic placed on the same face as PEM fasteners. Besides the default
 * message and WARNING severity, it attaches two help image paths, and each of its three
 * constructors sets them.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class GraphicAndPemSameSideResult extends Thing3DDesignCheckResult{

    public GraphicAndPemSameSideResult() {
        super();
        // Two slash-separated, package-style paths, in this order: the protruding PEM view, then
        // the view from the other side.
        this.extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/Protruding PEM.jpg", "com/melrivel/icons/designchecks/Protruding PEM from other side.jpg"};
    }
    
    public GraphicAndPemSameSideResult(GraphicAndPemSameSideResult rep) {
        super(rep);
        // Assigned after super(rep), so the copy always gets a fresh array of its own. It does not
        // depend on what the base copy constructor did with the source's paths.
        this.extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/Protruding PEM.jpg", "com/melrivel/icons/designchecks/Protruding PEM from other side.jpg"};
    }
    
    public GraphicAndPemSameSideResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
        this.extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/Protruding PEM.jpg", "com/melrivel/icons/designchecks/Protruding PEM from other side.jpg"};
    }
    
    @Override
    public GraphicAndPemSameSideResult copy() {
        return new GraphicAndPemSameSideResult(this);
    }

    @Override
    public String getErrorMessage() {
        if(errorMessage == null || errorMessage.isEmpty()){
            // The default text is stored when the field is null or empty, so it is built only
            // once.
            errorMessage = "Currently, your graphic and fasteners are on the same face, which means "
                    + "the digital printer head and silkscreen are obstructed from being close enough to your part's surface to properly distribute the ink. In order to properly apply your graphics,"
                    + " we will insert the PEMs you've chosen after graphics are applied, but please note, the fasteners will not be powdercoated.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE counts as unset and becomes WARNING.
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Graphic and Pem";
    }    

}
