/*
 * Checks that looking up a Part by display name under a top assembly finds the part named Lid. The
 * lookup must find nothing for Base, which belongs to an assembly rather than a part, although
 * both sit under the same top.
 */
package com.melrivel.things.visitors;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;

import org.junit.jupiter.api.Test;

class Thing3DRetrieverTest {

    @Test
    void aPartIsFoundByTheNameShownOnItsButtonOnly() {
        Assembly top = new Assembly();
        Part lid = new Part();
        lid.setDisplayName("Lid");
        new AbsolutePlace(top, lid);
        Assembly namedLikeIt = new Assembly();
        namedLikeIt.setDisplayName("Base");
        new AbsolutePlace(top, namedLikeIt);

        assertSame(lid, Thing3DRetriever.findThing3DByClassAndDisplayNameIn(top, Part.class, "Lid").get());
        assertFalse(Thing3DRetriever.findThing3DByClassAndDisplayNameIn(top, Part.class, "Base").isPresent());
    }
}
