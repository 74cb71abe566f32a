/*
 * Constants for image resolutions, panel widths and aspect ratios and the PDF font size. The
 * helpers turn an image's pixel scale into a font size.
 */
package com.melrivel.io;

public class PDFUtils
{
    public static final int pdfUpscaledResolutionDPI = 300;
    public static final int highResolutionDPI = 300;
    public static final int lowResolutionDPI = 96;
    public static final double imagePanelWidthWithTextWI = 8.2;
    public static final double imagePanelWidth = 11;
    public static final double imagePanelAspectWithTextWI = 1.2615384615384615;
    public static final double imagePanelAspect = 1.6923076923076923;
    public static final double pdfFontSize = 18;

    public static double calcWIImageFontSize(double pixelToInch, double dpi)
    {
        return pdfFontSize * getImageInchToInch(pixelToInch, dpi);
    }

    /**
     * Ratio dpi / pixelToInch; for example, dpi 300 with pixelToInch 100 gives 3, so
     * calcWIImageFontSize returns 18 * 3 = 54.
     */
    public static double getImageInchToInch(double pixelToInch, double dpi)
    {
        return dpi / pixelToInch;
    }
}
