/*
 * Wraps one file and checks whether it can be read as a text DXF file. The contents are read
 * lazily into a string on first request and split into a cached list of lines. isValid uses both
 * to test for a missing file, an empty file, or a file whose first two lines are not 0 and
 * SECTION. It logs each problem and, outside testing mode, shows them together in one HTML dialog.
 */
package com.melrivel.io.dxf;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DXFDocument 
{
    private final File dxfFile;
    private String dxfString;     
    private List<String> tokens;
    
    /**
     * @return the dxfString
     */
    public String getDXFString()
    {
        // Reads with the platform default charset. After a failed read the field stays null, so
        // every later call tries the file again and logs again.
        if(dxfString == null)
        {
            try
            {
                dxfString = FileUtils.readFileToString(dxfFile);
            } 
            catch (IOException ex)
            {
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        }
        return dxfString;
    }
    
        /**
     * @return the tokens
     */
    public List<String> getTokens()
    {
        if(tokens == null && getDXFString() != null)
        {
            // Splits on CRLF, CR or LF, dropping trailing empty lines. Arrays.asList gives a
            // fixed-size list, so adding or removing lines throws UnsupportedOperationException.
            tokens = Arrays.asList(dxfString.split("\\r\\n|\\r|\\n"));
        }
        return tokens;
    }
    
    public DXFDocument(File dxfFile)
    {
        this.dxfFile = dxfFile;
    }
    
    public boolean isValid()
    {
          boolean isValid = true;

          StringBuilder sb = new StringBuilder();

          sb.append("<html><ul>");  

          if(getDXFString()==null)
          {
              String s = "DXF string was null. File probably didn't exist.";
              sb.append("<li> ").append(s).append(" </li>");
              Logger.getInstance().addEntry("debug", s);
              isValid = false;
          }

          if(getDXFString() != null && getDXFString().isEmpty())
          {
              String s = "DXF string was empty. File contained no information.";
              sb.append("<li> ").append(s).append(" </li>");
              Logger.getInstance().addEntry("debug", s);
              isValid = false;
          }

          
           // All three checks always run: a missing file also fails this one, because getTokens
           // returns null, so its dialog lists two problems.
           if(!isAsciiDXFFile())
            {
                String s = "DXF file " + dxfFile.getName() + " was a non-ascii " +
                       "dxf file. We can only read ascii dxf files.";
                sb.append("<li> ").append(s).append(" </li>");
                Logger.getInstance().addEntry("debug",s);
                isValid = false;
            }    
          
          sb.append("</ul></html>");  
          if(!Config.Instance().isTesting() && !isValid)
                DialogHelper.showMessageDialog(sb.toString());
          
          return isValid;
    }
    private boolean isAsciiDXFFile()
    {
        boolean isAscii = false;
        // A ASCII DXF files starts with a '0' and the word 'SECTION'
        // The check for the length avoids reading past the end of a file with fewer than two lines.
        if(getTokens() != null && getTokens().size()>1)
        {
            // Trimming tolerates surrounding spaces, as in "  0", and the case-insensitive match
            // also accepts "section".
            String s1 = getTokens().get(0).trim();
            String s2 = getTokens().get(1).trim();
            if(s1.equalsIgnoreCase("0") && s2.equalsIgnoreCase("SECTION"))
                isAscii = true;
        }
        return isAscii;
    }
}
