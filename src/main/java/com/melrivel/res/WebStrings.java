/*
 * Collects fixed web addresses for help pages, finish and material details, a bend reference and a
 * video tutorial as public string constants, with no state or logic.
 */
package com.melrivel.res;

public class WebStrings {
    /**
     * The part after # picks a section of the wiki page, so renaming that section changes where
     * these two links land.
     */
    public static final String FACE_EDITOR_ADDING_GRAPHICS_LINK = "http://wiki.acme.example/wiki/index.php/Face_Editor#Adding_images";
    public static final String FACE_EDITOR_ADDING_FASTENERS_LINK = "http://wiki.acme.example/wiki/index.php/Face_Editor#Adding_self-clinching_fasteners";
    public static final String BARE_FINISH_DETAIL = "https://www.acme.example/products/materials-components-finishes/bare-finish.php";
    public static final String POWDERCOAT_OPTIONS = "https://www.acme.example/products/materials-components-finishes/powder-coat.php";
    /**
     * Spaces in the file name are written as %20 so the address stays a valid URL.
     */
    public static final String POWDERCOAT_SILKSCREEN_CONTRAST = "https://www.acme.example/pdf/Contrast%20between%20silk%20screen%20and%20powder%20coat%20colors.pdf";
    public static final String CONCENTRIC_CIRCLE = "https://www.acme.example/products/materials-components-finishes/digital.php#concentric-circles";

    public static final String CHEM_FILM_WRONG_METAL = "https://www.acme.example/products/materials-components-finishes/chemconv.php";
    /**
     * Holds the same address as BARE_FINISH_DETAIL but as a separate literal, so each must be
     * edited on its own.
     */
    public static final String GRAINED_FINISH_WRONG_METAL = "https://www.acme.example/products/materials-components-finishes/bare-finish.php";
    public static final String TOO_THICK_TO_BEND = "https://www.acme.example/resources/bend-radius.php";
    public static final String COUNTERSINK_TUTORIAL = "https://www.youtube.com/watch?v=VZ02ig0VE18";

    public static final String SILKSCREEN_DIGITALPRINT_INFO = "http://wiki.acme.example/wiki/index.php/About_Graphics_(Silkscreening_and_Digital_Printing)";
    public static final String SILKSCREEN_DIGITALPRINT_COMPARE = "https://www.acme.example/products/materials-components-finishes/finishes/digital-silkscreen.php";

}
