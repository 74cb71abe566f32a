/*
 * Accumulates a parameter section as text by joining parameters with commas and pouring them into
 * lines of 72 data columns. A value that does not fit on the current line is split across lines.
 * Each finished line is padded and stamped with the section code and a seven-digit line number
 * starting at 1. toString finishes a copy, so it can be called repeatedly while more parameters
 * are added.
 */
package com.melrivel.iges.internal;

import com.melrivel.utils.Constants;

public class ParameterSectionBuilder
{
    private static final int LINE_LENGTH = 80;
    /**
     * Column 72 is where the code and the seven-digit number begin: 1 + 7 = 8 chars before the
     * 80-column end.
     */
    private static final int CODE_COL_INDEX = LINE_LENGTH - 8;
    private static final String SEPARATOR=",";
    private static final String RECORD_END = ";";

    private final String code;
    private StringBuilder parameterSection;
    private Integer lineNumber;
    private int currentCharCount;
    private int parameterCount;

    public ParameterSectionBuilder(String code)
    {
        this.code = code;
        this.parameterSection = new StringBuilder();
        this.lineNumber = 1;
        this.currentCharCount = 0;
        this.parameterCount = 0;
    }

    public ParameterSectionBuilder copy()
    {
        ParameterSectionBuilder builder = new ParameterSectionBuilder(this.code);
        builder.parameterSection = new StringBuilder(this.parameterSection);
        builder.lineNumber = this.lineNumber;
        builder.currentCharCount = this.currentCharCount;
        builder.parameterCount = this.parameterCount;
        return builder;
    }

    private void endLine()
    {
        // Pad to the end of the line.
        for (int idx = currentCharCount; idx < CODE_COL_INDEX; ++idx)
        {
            parameterSection.append(" ");
        }
        parameterSection.append(code);
        parameterSection.append(String.format("%07d", lineNumber++));
        parameterSection.append(Constants.eol);
        
        this.currentCharCount = 0;
    }

    public void addParameter(String parameter)
    {
        String p;
        // The post-increment means only the very first call sees 0 and gets no leading comma.
        if(parameterCount++ == 0)
        {
            p = parameter;
        }
        else
        {
            // Only add the separator if this isn't the first parameter.
            p = SEPARATOR + parameter;
        }

        appendData(p);
    }

    private void appendData(String p)
    {
        // For example, with 70 columns used, ",12345" puts ",1" on this line, closes the line, and
        // recurses with "2345".
        if (p.length() + currentCharCount > CODE_COL_INDEX)
        {
            int numCharactersLeft = CODE_COL_INDEX - currentCharCount;
            parameterSection.append(p.substring(0,numCharactersLeft));
            currentCharCount = CODE_COL_INDEX;
            endLine();
            appendData(p.substring(numCharactersLeft));
        }
        else
        {
            parameterSection.append(p);
            currentCharCount += p.length();
        }
    }

    public void addParameter(PaddedVariable p)
    {
        addParameter(p.getPaddedString());
    }
    
    /**
     * A completely full line is closed first so that ";" opens the next line; the line holding ";"
     * is then closed.
     */
    public void endSection()
    {
        if(currentCharCount == CODE_COL_INDEX)
            endLine();
        
        parameterSection.append(RECORD_END);
        ++currentCharCount;

        if(currentCharCount != 0)
            endLine();
    }
    
    @Override
    public String toString()
    {
        // The copy is finished, leaving this builder open for more parameters.
        ParameterSectionBuilder b = this.copy();
        b.endSection();
        return b.parameterSection.toString();
    }
}
