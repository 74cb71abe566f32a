/*
 * Warns that yellow silkscreen ink on a dark powdercoat looks less vibrant. Every constructor sets
 * the same single help image path in extraHelpImagePaths. On the first read, getErrorMessage puts
 * together fixed text, a fragment from getSilkMessage naming the matching yellow ink, and a
 * fragment from getPowderMessage naming the face's metal colour. The result is cached, so later
 * changes to the subject's colours do not alter the text. The message includes an HTML anchor, and
 * a missing or NONE severity becomes WARNING.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class SilkscreenColorOpacityResult extends Thing2DDesignCheckResult {

    public SilkscreenColorOpacityResult() {
        // The same one-element array is created in each constructor, so every instance, copies
        // included, gets its own array holding this one path.
        this.extraHelpImagePaths = new String[]{
            "com/melrivel/icons/designchecks/Pantone-142C-on-Black-Powdercoat.jpg"
        };        
    }

    public SilkscreenColorOpacityResult(
            DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType,
            java.lang.String errorMessage,
            com.melrivel.things.thing2d.Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
        
        this.extraHelpImagePaths = new String[]{
            "com/melrivel/icons/designchecks/Pantone-142C-on-Black-Powdercoat.jpg"
        };
    }

    public SilkscreenColorOpacityResult(SilkscreenColorOpacityResult r) {
        super(r);
        
        // This runs after super(r), so it overwrites whatever help paths the superclass copy
        // constructor set for this field.
        this.extraHelpImagePaths = new String[]{
            "com/melrivel/icons/designchecks/Pantone-142C-on-Black-Powdercoat.jpg"
        };
        
    }

    @Override
    public SilkscreenColorOpacityResult copy() {
        return new SilkscreenColorOpacityResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (null == this.errorMessage || this.errorMessage.isEmpty()) {
            // Order of parts: the opening sentence, the ink fragment (ending ", "), "on a dark
            // powdercoat color ", the powder fragment (ending in a space), then the advice and the
            // anchor. Each fragment carries its own trailing separator, so the joins stay
            // punctuated whether or not a colour is found.
            this.errorMessage = new StringBuilder()
            .append("Please note, when using a yellow silkscreen color ")
            .append(getSilkMessage())
            .append("on a dark powdercoat color ")
            .append(getPowderMessage())
            .append("the silkscreen ink color will not be as vibrant as you would expect. ")
            .append("If you require a dark powdercoat color and vibrant graphcis, ")
            .append("we recommend using digital print instead. ")
            .append("For more information on how powdercoat colors can affect silkscreen color representation,")
            .append("<a href=\"")
            .append("https://www.vendor.example/pdf/Contrast%20between%20silk%20screen%20and%20powder%20coat%20colors.pdf")
            .append(" \">please click here</a>")
            .toString();
        }

        return this.errorMessage;
    }
    
    /**
     * Picks the face to describe: the subject itself if it is a ThickFace, otherwise the
     * containing face of the subject as a Thing2D. It returns "such as <colour name> " when that
     * face has metal info, and a single space otherwise.
     */
    private String getPowderMessage(){
        ThickFace f;
        if(getFirstErrorSubject() instanceof ThickFace){
           f = (ThickFace)getFirstErrorSubject();
        }
        else{
            // A subject that is not a ThickFace must be a Thing2D here. A null subject reaches
            // this branch and throws a NullPointerException on getContainingFace().
            f = ((Thing2D)getFirstErrorSubject()).getContainingFace();
        }
        
        if(f != null){
            MetalInfo metal = f.getMetal();
            
            if(metal!= null){
                return "such as " + metal.getColorName() + " ";
            }
        }
            
        return " ";
        
    }
    
    /**
     * Returns "such as <ink>, " for the first colour name of a graphic-type Thing2D that matches
     * one of the three listed yellow inks, and ", " in every other case.
     */
    private String getSilkMessage(){
        Thing errorSubject = getFirstErrorSubject();
        
        // The null test is already covered by instanceof, which is false for null. Either way the
        // bare separator is returned.
        if(errorSubject == null || !(errorSubject instanceof Thing2D))
            return ", ";
        
        
        Thing2D thing2D = (Thing2D)getFirstErrorSubject();
        
        if(PathType.isGraphicType(thing2D.getType())){
            
            List<String> yellows = Arrays.asList( 
                "Pantone 123C Medium Yellow, Epoxy Ink",
                "Pantone 142C, Epoxy Ink",
                "Lemon Yellow, Epoxy Ink"
            );
            
            // Matching is exact string equality through List.contains, and the first match in
            // getColorNames order wins. For example, the names ["Black", "Lemon Yellow, Epoxy
            // Ink"] give "such as Lemon Yellow, Epoxy Ink, ".
            Optional<String> color = thing2D.getColorComponent().getColorNames().stream()
                    .filter(c -> yellows.contains(c))
                    .findFirst();
            
            if(color.isPresent())
                return "such as " + color.get() + ", ";
        }
        
        return ", ";
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (null == this.errorType || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {

            this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }

        return this.errorType;
    }

    @Override
    public String getDisplayName() {
        return "Silkscreen Opacity";
    }

}
