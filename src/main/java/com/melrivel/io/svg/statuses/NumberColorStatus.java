/*
 * An always-informational status that reports how many colors an SVG has; the count is fixed at
 * construction and exposed through getNumberOfColors.
 */
package com.melrivel.io.svg.statuses;

public class NumberColorStatus implements SVGImportStatusable
{
    private final int numberOfColors;

    public NumberColorStatus(int numberOfColors)
    { this.numberOfColors = numberOfColors; }

    @Override
    public STATUS_TYPE getType()
    { return STATUS_TYPE.INFORMATIONAL; }

    @Override
    public String getMessage()
    { return "There are  "+numberOfColors+" in this SVG graphic"; }

    public int getNumberOfColors()
    { return numberOfColors; }
}
