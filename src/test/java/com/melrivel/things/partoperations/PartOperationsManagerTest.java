/*
 * Checks that removePartOpBySubject removes the operation with the matching subject together with
 * its dependents, even when those dependents come earlier in the list than their owner.
 */
package com.melrivel.things.partoperations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.thing2d.paths.Rectangle;

import java.util.List;

import org.junit.jupiter.api.Test;

class PartOperationsManagerTest {

    @Test
    void removingBySubjectAlsoRemovesDependentsListedBeforeIt() {
        Parser p = new Parser();
        PartOperation first = new Attachment2DPartOp(new Rectangle(1.0, 1.0, p), CONNECTION_TYPE.FLAT);
        PartOperation second = new Attachment2DPartOp(new Rectangle(2.0, 1.0, p), CONNECTION_TYPE.FLAT);
        Rectangle subject = new Rectangle(3.0, 1.0, p);
        PartOperation owner = new Attachment2DPartOp(subject, CONNECTION_TYPE.FLAT);
        owner.addDependentPartOp(first);
        owner.addDependentPartOp(second);
        PartOperationsManager manager = new PartOperationsManager();
        // Both dependents are listed before their owner; that ordering is the case under test.
        manager.addAllNoSort(CONNECTION_TYPE.FLAT, List.of(first, second, owner));

        manager.removePartOpBySubject(CONNECTION_TYPE.FLAT, subject);

        // The list is empty: the owner and both of its dependents are gone.
        assertEquals(List.of(), manager.getPartOperations(CONNECTION_TYPE.FLAT));
    }
}
