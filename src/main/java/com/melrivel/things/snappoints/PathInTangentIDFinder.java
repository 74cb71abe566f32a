/*
 * A strategy that recognizes which kind of path an identifier string names and resolves that path
 * from a root thing. The getPath implementations index into split results for the markers that
 * hasPath tests, so those markers must be present.
 */
package com.melrivel.things.snappoints;

import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

import java.util.Optional;

interface PathInTangentIDFinder {
    boolean hasPath(String idToModify);
    Optional<CompositePath> getPath(Thing rootThing, String idToModify);
}
