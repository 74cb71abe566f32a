/*
 * Contract for finding which files are common parents of two files, and the latest one.
 */
package com.melrivel.things;

import java.io.File;
import java.util.Collection;
import java.util.Optional;

public interface IFindCommonParents {
    Collection<File> findCommonParents();
    Optional<File> findLatestCommonParent();
}
