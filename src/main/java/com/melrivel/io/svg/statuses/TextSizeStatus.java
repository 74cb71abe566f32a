package com.melrivel.io.svg.statuses;

/**
 * Both limits are exclusive: a size equal to the limit fails.
 */
@Deprecated
public interface TextSizeStatus extends SVGImportStatusable
{
    /***
     * Digital print threshold: the smallest text size must be above this
     * value for the graphic to be digitally printed.
     */
    static final int minDigitalPrintFontSize = 7;

    /***
     * Silkscreen threshold: the smallest text size must be above this
     * value for the graphic to be silkscreened.
     */
    static final int minSilkscreenFontSize = 11;

    /**
     * Example: 7 fails and 8 passes.
     */
    public static boolean passesMinDigitalPrintTextSizeConstraint(int smallestTextSize)
    { return minDigitalPrintFontSize < smallestTextSize; }

    /**
     * Example: 11 fails and 12 passes.
     */
    public static boolean passesMinSilkscreenTextSizeConstraint(int smallestTextSize)
    { return minSilkscreenFontSize < smallestTextSize; }

    public boolean passesMinTextSizeConstraint();

    public int getSmallestTextSize();

}
