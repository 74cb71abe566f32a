/*
 * Warns that a yellow silkscreen on a dark powder coat will look dull, naming the ink and coat
 * colors when it can find them. getErrorMessage splices two helper fragments into fixed text on
 * first read and stores the result. Each fragment brings its own trailing space or comma, so the
 * sentence still joins when no name is found. Both constructors set the same help image, and the
 * type defaults to WARNING.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class SilkscreenColorOpacity3DResult extends Thing3DDesignCheckResult
{
    public SilkscreenColorOpacity3DResult()
    {
        extraHelpImagePaths = new String[1]; 
        extraHelpImagePaths[0] = "com/melrivel/icons/designchecks/Pantone-142C-on-Black-Powdercoat.jpg";
    }

    public SilkscreenColorOpacity3DResult(SilkscreenColorOpacity3DResult other)
    {
        super(other);
        extraHelpImagePaths = new String[1]; 
        extraHelpImagePaths[0] = "com/melrivel/icons/designchecks/Pantone-142C-on-Black-Powdercoat.jpg";
    }

    @Override
    public SilkscreenColorOpacity3DResult copy()
    {
        return new SilkscreenColorOpacity3DResult(this);
    }

    @Override
    public String getErrorMessage()
    {
        if((errorMessage == null || errorMessage.isEmpty()))
        {
            // A metal color of Black and the ink "Lemon Yellow, Epoxy Ink" give "yellow silkscreen
            // color such as Lemon Yellow, Epoxy Ink on a dark powdercoat color such as Black, the
            // silkscreen ink color...". The tail holds an HTML anchor.
            errorMessage = "Please note, when using a yellow silkscreen color "+
                getSilkMessage()+ 
                "on a dark powdercoat color "+
                getPowderMessage() +
                "the silkscreen ink color will not be as vibrant as you would expect. If you require a dark powdercoat color and " +
                "vibrant graphcis, we recommend using digital print instead. For more information on how powdercoat colors can affect " +
                "silkscreen color representation,<a href=\""+
                "https://docs.example/pdf/Contrast%20between%20silk%20screen%20and%20powder%20coat%20colors.pdf" +  " \">please click here</a>";
        }

        return errorMessage;
    }
    private String getPowderMessage()
    {
        // The first subject is either the face itself or a Thing2D whose containing face is used;
        // any other type makes the cast throw. A null face or a null metal yields just ", ".
        ThickFace f;
        if(getFirstErrorSubject() instanceof ThickFace)
        {
            f = (ThickFace)getFirstErrorSubject();
        } else {
            f = ((Thing2D)getFirstErrorSubject()).getContainingFace();
        }
        if(f != null)
        {
            MetalInfo metal = f.getMetal();
            if(metal != null)
            {
                return "such as "+metal.getColorName() +", ";
            }
        }
        return ", ";
    }
    private String getSilkMessage()
    {
        // Takes the first Thing2D among the subjects, skipping any subject that is not a Thing2D.
        Optional<Thing2D> thing2DSubject =  getErrorSubjects().stream()
            .filter(t -> t instanceof Thing2D)
            .map(Thing2D.class::cast)
            .findFirst();
        if(thing2DSubject.isPresent())
        {
            Thing2D thing2D = thing2DSubject.get();
            // Only graphic path types are checked for ink colors; others fall through to " ".
            if(PathType.isGraphicType(thing2D.getType()))
            {
                // Matching is by exact name against these three yellow ink names. The first of the
                // graphic's color names, in its own order, that matches wins.
                List<String> yellows = Arrays.asList("Pantone 123C Medium Yellow, Epoxy Ink","Pantone 142C, Epoxy Ink",
                    "Lemon Yellow, Epoxy Ink");
                Optional<String> color = thing2D.getColorComponent().getColorNames().stream()
                    .filter(c -> yellows.contains(c))
                    .findFirst();
                if (color.isPresent())
                {
                    return  "such as "+color.get()+" ";
                } 
            }
        }
        return " ";
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType()
    {
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE))
        {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }

    @Override
    public String getDisplayName()
    {
        return "Silkscreen Opacity";
    }   
    
}
