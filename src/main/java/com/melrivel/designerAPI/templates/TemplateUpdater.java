/*
 * Assembly-typed wrappers over PartUpgrader that pass an empty Optional and cast the upgraded
 * result back to Assembly, which throws ClassCastException if another type comes back.
 */
package com.melrivel.designerAPI.templates;

import com.melrivel.formula.revisions.PartUpgrader;
import com.melrivel.formula.revisions.RevisionFailedException;
import com.melrivel.things.Assembly;

import java.util.Optional;

public class TemplateUpdater {
    public static Assembly upgradeRevisionFromTemplate(Assembly fromAssembly) throws RevisionFailedException {
        return (Assembly)PartUpgrader.upgradeRevisionFromTemplate(fromAssembly, Optional.empty());
    }

    /**
     * Upgrades to the given revision number. The variant above leaves the target revision to
     * PartUpgrader.
     */
    public static Assembly upgradeRevisionFromTemplateToRev(Assembly fromAssembly, int revToUpdateTo) throws RevisionFailedException {
        return (Assembly)PartUpgrader.upgradeRevisionFromTemplateToRev(fromAssembly, revToUpdateTo, Optional.empty());
    }

}
