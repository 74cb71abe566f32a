/*
 * Contract for rewriting ID strings: an implementation supplies a marker string and a list of
 * excluded strings. shouldModify allows modify only when the ID contains the marker and none of
 * the exclusions. Default helpers extract a numeric side index and a trailing comma-led segment
 * from an identifier.
 */
package com.melrivel.things.id;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.utils.StringHelpers;

import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

public interface IDModifier {

    public String getIdentifyingString();

    public List<String> getBadIdentifyingStrings();

    /**
     * Exclusions win: an ID containing both the marker and any bad string is not modified.
     */
    public default boolean shouldModify(String ID) {
        return !hasBadIdentifyingString(ID) && ID.contains(getIdentifyingString());
    }

    public default boolean hasBadIdentifyingString(String ID) {
        return getBadIdentifyingStrings().stream()
                .anyMatch((String badString) -> {
                    return ID.contains(badString);
                });
    }

    /**
     * modifies an ID String of the given Thing, should return a String as
     * result
     */
    public String modify(Thing t, String ID);

    /**
     * With "PROFILE:" present, the index comes from the text after its first occurrence, cut at
     * the first dash; "PROFILE:3-a" gives 3. Otherwise the text before the first dash is used.
     * Each piece passes through the trim helper. Unparsable text is logged and, like empty text,
     * yields an empty result.
     */
    public default OptionalInt getSideIndex(String identfier) {

        String indexStr;
        if (identfier.contains("PROFILE:")) {
            indexStr = StringHelpers.
                    trimLeadingNTrailingBadCharacters(identfier.split("PROFILE:")[1]);

            if (indexStr.contains("-")) {
                indexStr = StringHelpers.
                        trimLeadingNTrailingBadCharacters(indexStr.split("-")[0]);
            }
        } else {
            indexStr = StringHelpers.trimLeadingNTrailingBadCharacters(identfier.split("-")[0]);
        }

        if (!indexStr.isEmpty()) {
            try {
                int index = Integer.parseInt(indexStr);
                return OptionalInt.of(index);
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("error",
                        "Invalid side index parsing occurred!");
            }
        }

        return OptionalInt.empty();
    }

 /**
  * The text from the last comma onward, comma included, goes through the trim helper; an ID
  * without a comma gives an empty result.
  */
 public default Optional<String> removeIdentifier(String idToModify) {
      int i = idToModify.lastIndexOf(",");

      if(i != -1) {
          String sub = idToModify.substring(i);
          sub = StringHelpers.trimLeadingNTrailingBadCharacters(sub);
          return Optional.of(sub);
      } else {
          return Optional.empty();
      }

  }
}
