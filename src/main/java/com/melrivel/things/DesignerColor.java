package com.melrivel.things;

import com.melrivel.designer.reflection.Persist;

import java.util.Objects;

/**
 * A color used for rendering the design.
 */
@Persist
public class DesignerColor {
    /**
     * A constant for silkscreen for the guide color for templates
     */
    public static final DesignerColor MAGENTA = new DesignerColor(255, 0, 255);
    /**
     * A constant used for silkscreen text
     */
    public static final DesignerColor CYAN = new DesignerColor(0, 255, 255);
    /**
     * A constant used for creating drawable for the logo
     */
    public static final DesignerColor GRAY = new DesignerColor(128, 128, 128);
    /**
     * The color white.  In the default sRGB space.
     */
    public static final DesignerColor WHITE = new DesignerColor(255, 255, 255);

/**
     * The color red.  In the default sRGB space.
     */
    public final static DesignerColor RED = new DesignerColor(255, 0, 0);

    /**
     * The color green.  In the default sRGB space.
     */
    public final static DesignerColor GREEN = new DesignerColor(0, 255, 0);
    /**
     * The color blue.  In the default sRGB space.
     */
    public final static DesignerColor BLUE = new DesignerColor(0, 0, 255);
    public final static DesignerColor YELLOW = new DesignerColor(255, 255, 0);
    /**
     * The color black.  In the default sRGB space.
     */
    public final static DesignerColor BLACK = new DesignerColor(0, 0, 0);

    /**
     * A constant used for rendering black metal
     */
    public static final DesignerColor BLACK_METAL = BLACK;

    /**
     * A constant used for rendering 16g sheet metal
     */
    public static final DesignerColor NATURAL_METAL = new DesignerColor(204, 204, 204);

    /**
     * A constant used for the LIGHT_GRAY color
     */
    public static final DesignerColor LIGHT_GRAY = new DesignerColor(192, 192, 192);

    /**
     * A constant used for drawing automatically generated parts inside a package
     */
    public static final DesignerColor PINK = new DesignerColor(255, 175, 175);
    /**
     * A constant used for drawing automatically generated parts inside a package
     */
    public static final DesignerColor ORANGE = new DesignerColor(255, 200, 0);


    /**
     * A constant used for Color.DARK_GRAY
     */
    public static final DesignerColor DARK_GRAY = new DesignerColor(64, 64, 64);

    /**
     * The color cyan.  In the default the sRGB space.
     */
    public static final DesignerColor cyan = CYAN;

    /**
     * The color black.  In the sRGB default space.
     */
    public static final DesignerColor black = BLACK;

    /**
     * The color white.  In the default sRGB space.
     */
    public static final DesignerColor white = WHITE;

    /**
     * The color yellow.  In the default sRGB space.
     */
    public final static DesignerColor yellow = YELLOW;

    /**
     * The color gray.  In the default sRGB space.
     */
    public static final DesignerColor gray = GRAY;

    /**
     * The color red.  In the default sRGB space.
     */
    public final static DesignerColor red = RED;

    /**
     * The color blue.  In the default sRGB space.
     */
    public final static DesignerColor blue = BLUE;

    /**
     * The color green.  In the default sRGB space.
     */
    public final static DesignerColor green = GREEN;

    /**
     * A constant used for drawing automatically generated parts inside a package
     */
    public static final DesignerColor pink = PINK;

    /**
     * A constant used for drawing automatically generated parts inside a package
     */
    public static final DesignerColor orange = ORANGE;

    /**
     * a constant for loading boundaries for silkscreen
     */
    public final static DesignerColor SilkscreenGuideColor = MAGENTA;

    /**
     * An empty color with all values set to 0
     */
    public static final DesignerColor emptyColor = new DesignerColor(0, 0, 0, 0);

    /**
     * A color used for drawing guides for part for shapedesign and conversion
     */
    public  static final DesignerColor gridColorBlack = BLACK;


    /**
     * A constant used for the color of the cutout background when drawing
     */
    public static final DesignerColor CutoutBackgroundDrawColor = new DesignerColor(0.341f, 0.557f, 0.459f);

    /**
     * A constant used to display when something is selected
     */
    public static final DesignerColor highlightedColor = new DesignerColor(0.3f, 0.9f, 0.3f);

    /**
     * A constant for showing when a cutout has been properly snapped to a drawing
     */
    public static final DesignerColor snappedColor = new DesignerColor(30, 255, 60);

    /**
     * A constant for showing when a cutout has not been properly snapped to a drawing
     */
    public static final DesignerColor notSnappedColor = DesignerColor.red;

    public static final DesignerColor logoColor = new DesignerColor(0, 81, 125);

    public static final DesignerColor SilkscreenTemplateCutoutColour = new DesignerColor(255, 132, 132);

    /**
     * Red, green and blue start at 0, so this is opaque black.
     */
    public DesignerColor() {
        a = 255;
    }


    /**
     * Constructs a color with the specified red, green, and blue
     * values in the default sRGB space.
     * @param r
     * @param g
     * @param b
     */
    public DesignerColor(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = 255;
    }

    /**
     * Constructs a color with the specified red, green, and blue
     * values in the default sRGB space.
     * @param r
     * @param g
     * @param b
     * @param a
     */
    public DesignerColor(int r, int g, int b, int a) {
        this(r, g, b);
        this.a = a;
    }

    /**
     * Constructs a color with an alpha value of 255.
     * @param rgb The rgb to use.
     */
    public DesignerColor(int rgb) {
        this(rgb, false);
    }

    /**
     * Unpacks 0xAARRGGBB. Without hasalpha the top byte is ignored and alpha is 255, so 0x80FF0000
     * gives opaque red; with it, alpha is 128.
     */
    public DesignerColor(int rgb, boolean hasalpha) {
        if(hasalpha){
            a = (rgb >> 24) & 0x000000FF;
        } else {
            a = 255;
        }
        r = (rgb >> 16) & 0xFF;
        g = (rgb >> 8) & 0xFF;
        b = rgb & 0xFF;
    }

    /**
     * Constructs a color with the specified red, green, and blue values
     * in the default sRGB space.
     * The specified numbers must be between 0.0 and 1.0.  The alpha value
     * is assumed to be 1.0, which is full opacity.
     * @param r The red value between 0.0 and 1.0.
     * @param g The green value between 0.0 and 1.0.
     * @param b The blue value between 0.0 and 1.0.
     * @see #getRed()
     * @see #getGreen()
     * @see #getBlue()
     */
    public DesignerColor(float r, float g, float b) {
        // Scales 0.0..1.0 to 0..255 by truncation, so 0.5f gives 127, not 128. Inputs outside the
        // range are stored unclamped.
        this.r = (int) ((r) * 255);
        this.g = (int) ((g) * 255);
        this.b = (int) ((b) * 255);
        this.a = 255;
    }

    /**
     * Constructs a color with the specified red, green, blue, and alpha
     * values in the default sRGB space.
     * All of the specified numbers must be between 0.0 and 1.0.
     *
     * @param r The red value between 0.0 and 1.0.
     * @param g The green value between 0.0 and 1.0.
     * @param b The blue value between 0.0 and 1.0.
     * @param a The alpha value between 0.0 and 1.0.
     * @see #getRed()
     * @see #getGreen()
     * @see #getBlue()
     * @see #getAlpha()
     */
    public DesignerColor(float r, float g, float b, float a) {
        this(r, g, b);
        this.a = (int) ((a) * 255);
    }

    /**
     * Constructs a color with the specified red, green, blue, and alpha
     * values in the default sRGB space.
     * All of the specified numbers must be between 0.0 and 1.0.
     *
     * @param r The red value between 0.0 and 1.0.
     * @param g The green value between 0.0 and 1.0.
     * @param b The blue value between 0.0 and 1.0.
     * @param a The alpha value between 0.0 and 1.0.
     * @see #getRed()
     * @see #getGreen()
     * @see #getBlue()
     * @see #getAlpha()
     */
    public DesignerColor(double r, double g, double b, double a) {
        // Resolves to the three-argument double constructor, then replaces the alpha of 255 with
        // the scaled value.
        this(r, g, b);
        this.a = (int) ((a) * 255);

    }

    /**
     * Constructs a color with the specified red, green, blue, values
     * in the default sRGB space.
     * All of the specified numbers must be between 0.0 and 1.0.
     * The alpha value will be 1.0, which is 255.
     * @param r The red value between 0.0 and 1.0.
     * @param g The green value between 0.0 and 1.0.
     * @param b The blue value between 0.0 and 1.0.
     * @see #getRed()
     * @see #getGreen()
     * @see #getBlue()
     */
    public DesignerColor(double r, double g, double b) {
        // Same truncating scale as the float constructor; 0.341 gives 86.
        this.r = (int) ((r) * 255);
        this.g = (int) ((g) * 255);
        this.b = (int) ((b) * 255);
        this.a = 255;
    }

    /**
     * Returns a new instance with the same four components, used to avoid editing shared
     * constants.
     */
    public DesignerColor copy(){
        return new DesignerColor(r, g, b, a);
    }

    public static DesignerColor decode(String nm)
            throws NumberFormatException {
        // Integer.decode accepts "#", "0x" and "0X" hex, a leading "0" as octal, and decimal. Only
        // the low 24 bits are used and alpha is always 255, so "#80FF0000" decodes to opaque red.
        Integer intval = Integer.decode(nm);
        int i = intval.intValue();
        return new DesignerColor((i >> 16) & 0xFF, (i >> 8) & 0xFF, i & 0xFF);
    }

    /**
     * Returns the alpha component in the range 0-255.
     * @return The alpha component.
     * @see #getAlpha
     */
    public int getAlpha() {
        return a;
    }

    public void setAlpha(int alpha){
        a = alpha;
    }

    /**
     * Returns the red component in the range 0-255.
     * @return The red component.
     * @see #getRGB
     */
    public int getRed() {
        return r;
    }

    public void setRed(int r){
        this.r = r;
    }

    /**
     * Returns the green component in the range 0-255.
     * @return The green component.
     * @see #getRGB
     */
    public int getGreen(){
        return g;
    }

    public void setGreen(int g){
        this.g = g;
    }

    /**
     * Returns the blue component in the range 0-255.
     * @return The blue component.
     * @see #getRGB
     */
    public int getBlue(){
        return b;
    }

    public void setBlue(int b){
        this.b = b;
    }

    /**
     * Returns the RGB value representing the color in the default sRGB
     * ColorModel.  (Bits 24-31 are alpha, 16-23 are red, 8-15 are green,
     * 0-7 are blue).  If the DesignerColor is constructed as an instance
     * of {@literal DesignerColor(int rgba, true),} then an alpha value
     * is included, otherwise 255 (fully opaque) is used.
     * @return The RGB value of the color.
     * @see #getRed
     * @see #getGreen
     * @see #getBlue
     * @see #getAlpha
     * @see #DesignerColor(int, boolean)
     */
    public int getRGB() {
        // Each component is masked to 8 bits, so a stored value outside 0..255 wraps, e.g. red 256
        // packs as 0.
        return (a & 0xff) << 24 |
                (r & 0xff) << 16 |
                (g & 0xff) << 8 |
                (b & 0xff);
    }

    /**
     * Returns an array of red, green, blue, and alpha components representing
     * this <code>DesignerColor</code>.
     * The red, green, and blue components are returned
     * as values in the range 0.0 to 1.0 in the array passed in.
     * If the array is null, a new array will be allocated.
     * The alpha component is returned as a value in the range 0.0 to 1.0
     * in the array returned or modified.
     * @param comp The array to modify or null.
     * @return An array of float values.
     */
    public float[] getRGBComponents(float[] comp){
        float [] ret;
        if(comp == null){
            ret = new float[4];
        } else {
            ret = comp;
        }

        // Dividing by 255 maps 0..255 back to 0.0..1.0; a passed array must hold at least 4
        // elements or this throws ArrayIndexOutOfBoundsException.
        ret[0] = ((float)getRed()) / 255;
        ret[1] = ((float)getGreen()) / 255;
        ret[2] = ((float)getBlue()) / 255;
        ret[3] = ((float)getAlpha()) / 255;
        return ret;
    }

    /**
     * Returns an array of color components in the array supplied.
     * If the color array passed is null, then a new one will be allocated.
     * @param colorComponents The array to modify or null.
     * @return An array of float values.
     */
    public float[] getColorComponents(float[] colorComponents)
    {
        return getRGBColorComponents(colorComponents);
    }

    /**
     * Returns an array of color components in the array supplied.
     * If the color array passed is null, then a new one will be allocated.
     * @param colorComponents The array to modify or null.
     * @return An array of float values.
     */
    public float[] getRGBColorComponents(float[] colorComponents)
    {
        // Fills the same four values as getRGBComponents, including alpha, so the array needs 4
        // slots.
        float [] ret;
        if(colorComponents == null){
            ret = new float[4];
        } else {
            ret = colorComponents;
        }

        ret[0] = ((float)getRed()) / 255;
        ret[1] = ((float)getGreen()) / 255;
        ret[2] = ((float)getBlue()) / 255;
        ret[3] = ((float)getAlpha()) / 255;

        return ret;
    }
    /*
     * The default multiplier.
     */
    private static final double FACTOR = 0.7;

    /**
     * Creates a new <code>DesignerColor</code> that is a darker version of this
     * <code>DesignerColor</code>.
     * <p>
     * This method applies an arbitrary scale factor to each of the three RGB
     * components of this <code>DesignerColor</code> to create a darker version of
     * this <code>DesignerColor</code>.
     * Although <code>brighter</code> and
     * <code>darker</code> are inverse operations, the results of a
     * series of invocations of these two methods might be inconsistent
     * because of rounding errors.
     * @return     a new <code>DesignerColor</code> object that is
     *                 a darker version of this <code>DesignerColor</code>.
     * @see        DesignerColor#brighter
     */
    public DesignerColor darker() {
        // Truncation after scaling by 0.7 means 255 becomes 178 and small values fall toward 0;
        // the max with 0 only matters for negative components. Alpha is kept.
        return new DesignerColor(
                Math.max((int)(getRed()  *FACTOR), 0),
                Math.max((int)(getGreen()*FACTOR), 0),
                Math.max((int)(getBlue() *FACTOR), 0),
                getAlpha());
    }

    /**
     * Creates a new <code>DesignerColor</code> that is a brighter version of this
     * <code>DesignerColor</code>.
     * <p>
     * This method applies an arbitrary scale factor to each of the three RGB
     * components of this <code>DesignerColor</code> to create a brighter version
     * of this <code>DesignerColor</code>.
     * Although <code>brighter</code> and
     * <code>darker</code> are inverse operations, the results of a series
     * of invocations of these two methods might be inconsistent because
     * of rounding errors.
     * @return     a new <code>DesignerColor</code> object that is
     *                 a brighter version of this <code>DesignerColor</code>.
     * @see        DesignerColor#darker
     */
    public DesignerColor brighter() {
        int r = getRed();
        int g = getGreen();
        int b = getBlue();
        int alpha = getAlpha();


        /*
         * 1. black.brighter() should return grey
         * 2. applying brighter to blue will always return blue, brighter
         * 3. non pure color (non zero rgb) will eventually return white
         */
        int i = (int)(255 * (1.0 - FACTOR));
        if ( r == 0 && g == 0 && b == 0) {
            return new DesignerColor(i, i, i, alpha);
        }
        // Raising small nonzero components to 76 first makes sure division by 0.7 can move them
        // upward; zero components stay zero so pure hues keep their hue.
        if ( r > 0 && r < i ) r = i;
        if ( g > 0 && g < i ) g = i;
        if ( b > 0 && b < i ) b = i;

        // Division by 0.7 is capped at 255, so 200 becomes 255 and 100 becomes 142.
        return new DesignerColor(Math.min((int)(r/FACTOR), 255),
                Math.min((int)(g/FACTOR), 255),
                Math.min((int)(b/FACTOR), 255),
                alpha);
    }

    public String toHex(){
        // Alpha is left out, and components outside 0..255 print as more or fewer than two digits
        // each.
        return String.format("#%02x%02x%02x", r, g, b);
    }

    /**
     * Two colors are equal if they have the same RGB and alpha values.
     * @param o The {@link DesignerColor} to compare with.
     * @return {@literal true} if the argument is not {@literal null} and all RGB and alpha
     * values are the same, otherwise {@literal false}.
     */
    @Override
    public boolean equals(Object o){
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DesignerColor that = (DesignerColor) o;
        // Alpha takes part, so emptyColor does not equal BLACK even though both are 0,0,0.
        return r == that.r &&
                g == that.g &&
                b == that.b &&
                a == that.a;
    }


    @Override
    public int hashCode(){
        // Uses the same four fields as equals, keeping the two consistent.
        return Objects.hash(r,g,b,a);
    }

    /**
     * Fields are mutable through the setters, so changing a shared constant such as RED changes it
     * for every user; take copy() before editing.
     */
    @Persist private  int r;
    @Persist private  int g;
    @Persist private  int b;
    @Persist private int a;
}
