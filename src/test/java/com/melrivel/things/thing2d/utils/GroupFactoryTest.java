/*
 * Builds a root with two child groups, a template group and an ordinary one, each holding a 1 by 1
 * rectangle, then deep-ungroups the root. The call must finish within ten seconds. Afterwards the
 * template must be the root's only group child, and the root must have two non-transient children.
 */
package com.melrivel.things.thing2d.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

class GroupFactoryTest {

    @Test
    void aDeepUngroupThatKeepsATemplateGroupEndsAndLiftsTheOtherGroups() {
        Parser p = new Parser();
        Thing2D root = new Thing2D();
        Thing2D template = new Thing2D();
        // Being a template is what is meant to keep this group whole through the ungroup.
        template.getDesignTraits().setTemplate(true);
        new Attachment2D(root, template, 0.0, 0.0, 0.0, p);
        new Attachment2D(template, new Rectangle(1.0, 1.0, p), 0.0, 0.0, 0.0, p);
        Thing2D group = new Thing2D();
        new Attachment2D(root, group, 3.0, 0.0, 0.0, p);
        new Attachment2D(group, new Rectangle(1.0, 1.0, p), 0.0, 0.0, 0.0, p);

        // assertTimeoutPreemptively runs the ungroup on another thread and aborts it after ten
        // seconds, so a call that never returns fails instead of hanging the run.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> GroupFactory.doDeepUngroup(root, false));

        assertEquals(List.of(template), GroupFactory.getGroupChildren(root));
        // Two children: the kept template and the rectangle lifted out of the ordinary group.
        assertEquals(2, Thing2DExplorer.getNonTransientChildren(root).size());
    }
}
