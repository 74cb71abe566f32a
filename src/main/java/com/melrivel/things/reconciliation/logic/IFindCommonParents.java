/*
 * Declares two lookups of common parent files: all of them, and an optional latest one.
 */
package com.melrivel.things.reconciliation.logic;

import java.io.File;
import java.util.Collection;
import java.util.Optional;

public interface IFindCommonParents {

    Collection<File> findCommonParents();

    Optional<File> findLatestCommonParent();
}
