/*
 * Scans a text file line by line for "key: value" entries, using a case-insensitive regex built
 * from the key, and returns the first matching value. It can match a single-quoted word anywhere
 * on a line, or a bare value on a line that starts with the key. The revision and part-number
 * lookups build on these, and read failures are logged and give empty.
 */
package com.melrivel.io;

import com.melrivel.logger.Logger;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class SimplePDParser {
    public final Path pdFile;
    
    public SimplePDParser(Path pdFile) {
        this.pdFile = pdFile;
    }
    
    public Optional<String> findValueWithQuotes(String key) {
        // The key is inserted as regex syntax. A line like "Revision: 'A7'" gives "A7", and the
        // quoted value may hold only letters, digits and underscores.
        String regex = ".*" + key + ":.*\\'(?<value>\\w+)+\\'.*";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
         
        try (Stream<String> lines = Files.lines(pdFile)) {
            return lines.map(pattern::matcher)
                    .filter(Matcher::matches)
                    .map( matcher -> matcher.group("value") )
                    .findFirst();
        } catch (IOException ioex) {
            Logger.getInstance().addEntry("silly", "Failed to find " + key + " in " + pdFile.toString());
            return Optional.empty();
        }        
    }
    
    public Optional<String> findValueWithoutQuotes(String key) {
        // The key must start the line after optional spaces, and the value runs to the end of the
        // line. The lookbehind rejects trailing whitespace, so "  partnumber: AB 12" gives "AB
        // 12".
        String regex = "^\\s*" + key + ":\\s*?" + "(?<value>\\S+.*)?" + "(?<!\\s)$";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

        try (Stream<String> lines = Files.lines(pdFile)) {
            return lines.map(pattern::matcher)
                    .filter(Matcher::matches)
                    .map( matcher -> matcher.group("value") )
                    .findFirst();
        } catch (IOException ioex) {
            Logger.getInstance().addEntry("silly", "Failed to find " + key + " in " + pdFile.toString());
            return Optional.empty();
        }
    }
    
    public Optional<Integer> findRevisionNumber() {
        Optional<Integer> returnVal = Optional.empty();
        // Both scans run before either result is checked, and "revision" wins over "Rev". A value
        // that is not all digits makes parseInt throw NumberFormatException.
        Optional<Integer> firstCase = findValueWithQuotes("revision")
                .map(Integer::parseInt);
        Optional<Integer> thirdCase = findValueWithQuotes("Rev")
                .map(Integer::parseInt);
        
        if(firstCase.isPresent()) {
            return firstCase;
        }
        
        if(thirdCase.isPresent()) {
            return thirdCase;
        }
        
        return returnVal;
    }
    
    public Optional<String> findPartnumber() {
        return findValueWithoutQuotes("partnumber");
    }
}
