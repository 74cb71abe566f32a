/*
 * Holds shared cloning state: a map from each original Parser to its distinct clones, plus clone
 * and parent stacks for 3D and 2D things. Instance() creates the one object lazily, and every
 * method is synchronized on it, so all threads see the same state. getClonedParent3D and
 * getClonedParent2D need a non-empty parent stack; they return a clone of the top parent that is
 * already in the clone stack, or else make one with backUpClone. Every push skips null and
 * anything equalThings already matches in that stack, and the pop and clear methods reset the
 * state between runs.
 */
package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * This is a singleton class responsible for the stacks used for generating clones
 * and back-ups.
 *
 */
public class CloneStack {

    /**
     * Stays null until the first Instance() call creates the shared object.
     */
    private static CloneStack _instance = null;
    /**
     * Keys are original parsers; each list holds their distinct clones in the order added, so
     * index 0 is the earliest clone.
     */
    private final LinkedHashMap<Parser, LinkedList<Parser>> parserCloneMap = new LinkedHashMap<>();
    /**
     * Stack extends Vector, so the for-each loops below scan these stacks from the bottom (oldest)
     * entry up to the top.
     */
    private final Stack<Thing3D> clone3DStack = new Stack<>();
    private final Stack<Thing3D> parent3DStack = new Stack<>();
    private final Stack<Thing2D> clone2DStack = new Stack<>();
    private final Stack<Thing2D> parent2DStack = new Stack<>();

    /**
     * The method is static synchronized, so two threads calling it at once cannot create two
     * instances.
     */
    public static synchronized CloneStack Instance() {
        if (_instance == null) {
            _instance = new CloneStack();
        }
        return _instance;
    }
    
    // --------  ParserCloneMap Controls -------------
    
    public synchronized Map<Parser, LinkedList<Parser>> getParserClonedMap() {
        // Returns the live map rather than a copy, so changes made through it affect later
        // lookups.
        return parserCloneMap;
    }

    /**
     * Maps the cloned parser to the uncloned one, unless it is already mapped.
     *
     * @param unclonedParser
     * @param clonedParser
     */
    public synchronized void addToParserCloneMap(Parser unclonedParser, Parser clonedParser) {
        // A parser is never mapped to itself; such a call is logged and nothing is stored.
        if (unclonedParser.equals(clonedParser)) {
            Logger.getInstance().addEntry("error", "Uncloned and cloned parsers should not equal");
            return;
        }
        // The list for a parser is created on its first clone.
        if (!parserCloneMap.containsKey(unclonedParser)) {
            parserCloneMap.put(unclonedParser, new LinkedList<Parser>());
        }
        // Adding the same pair twice leaves a single entry, because contains compares clones with
        // equals.
        if (!parserCloneMap.get(unclonedParser).contains(clonedParser)) {
            parserCloneMap.get(unclonedParser).add(clonedParser);
        }
    }

    public synchronized Parser getUnClonedParserFor(Parser clonedParser) {
        // Scans the originals in insertion order and returns the first one whose list contains the
        // clone; null, with an error logged, when no list contains it.
        for (Map.Entry<Parser, LinkedList<Parser>> entrySet : parserCloneMap.entrySet()) {
            if (entrySet.getValue().contains(clonedParser)) {
                return entrySet.getKey();
            }
        }
        Logger.getInstance().addEntry("error", "Cloned parser could not be found");
        return null;
    }

    /**
     * gets the first clone of the Parser Object, if more than one exists
     *
     * @param unclonedParser
     * @return the first clone, or null if none is found
     */
    public synchronized Parser getClonedParserFor(Parser unclonedParser) {
        for (java.util.Map.Entry<Parser, LinkedList<Parser>> entrySet : parserCloneMap.entrySet()) {
            // Matches keys with equals while scanning; the first clone in the list is returned.
            if (entrySet.getKey().equals(unclonedParser)) {
                List<Parser> clonedParsers = entrySet.getValue();
                if (clonedParsers.isEmpty()) {
                    Logger.getInstance().addEntry("error", "No cloned parsers for " + unclonedParser.toString());
                    return null;
                }
                return clonedParsers.get(0);
            }
        }
        Logger.getInstance().addEntry("error", "Cloned parser could not be found");
        return null;
    }

    public synchronized void clearParserCloneMap() {
        parserCloneMap.clear();
    }

    // ------- 3D Stack Controls ---------
    public synchronized Thing3D getClonedParent3D() throws CloneNotSupportedException {
        // peek throws EmptyStackException if the parent 3D stack is empty.
        Thing3D lastAddedParent = peekAtParent3DStack();
        // A clone is reused only if equalThings matches it to the top parent; otherwise
        // backUpClone makes a new one, and this method does not push it onto any stack.
        for (Thing cloneInStack : clone3DStack) {
            if (equalThings(cloneInStack, lastAddedParent)) {
                return (Thing3D) cloneInStack;
            }
        }
        return lastAddedParent.backUpClone();
    }

    public synchronized Thing2D getClonedParent2D() throws CloneNotSupportedException {
        // Works the same way as getClonedParent3D, using the 2D stacks.
        Thing2D lastAddedParent = peekAtParent2DStack();
         for (Thing cloneInStack : clone2DStack) {
            if (equalThings(cloneInStack, lastAddedParent)) {
                return (Thing2D) cloneInStack;
            }
        }
        return lastAddedParent.backUpClone();
    }

    private synchronized boolean containedInClone3DStack(Thing3D t) {
        for (Thing cloneInStack : clone3DStack) {
            if (equalThings(cloneInStack, t)) {
                return true;
            }
        }
        return false;
    }
    
    private synchronized boolean containedInClone2DStack(Thing2D t) {
        for (Thing cloneInStack : clone2DStack) {
            if (equalThings(cloneInStack, t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same object goes onto both the clone stack and the parent stack, and each push checks
     * for duplicates on its own.
     */
    public synchronized void pushTo3DStacks(Thing3D cloneToAdd) {
        pushToClone3DStack(cloneToAdd);
        pushToParent3DStack(cloneToAdd);
    }

    public synchronized void pushTo2DStacks(Thing2D cloneToAdd) {
        pushToClone2DStack(cloneToAdd);
        pushToParent2DStack(cloneToAdd);
    }

    public synchronized void pushToClone3DStack(Thing3D cloneToAdd) {
        if (cloneToAdd != null && !containedInClone3DStack(cloneToAdd)) {
            // Vector.add appends at the top of the stack, just as push would; the check beforehand
            // keeps each class-and-ID pair in the stack at most once.
            clone3DStack.add(cloneToAdd);
        }
    }

    /**
     * Removes all clones from the 3D clone stack.
     *
     */
    public synchronized void clearClone3DStack() {
        clone3DStack.clear();
    }

    public synchronized void pushToClone2DStack(Thing2D cloneToAdd) {
        if (cloneToAdd != null && !containedInClone2DStack(cloneToAdd)) {
            clone2DStack.add(cloneToAdd);
        }
    }
    
    public synchronized void clearClone2DStack() {
        clone2DStack.clear();
    }

     
    public synchronized void pushToParent3DStack(Thing3D parentToAdd) {
        if (parentToAdd != null && !containedInParent3DStack(parentToAdd)) {
            parent3DStack.add(parentToAdd);
        }
    }
    
    public synchronized void pushToParent2DStack(Thing2D parentToAdd) {
        if (parentToAdd != null && !containedInParent2DStack(parentToAdd)) {
            parent2DStack.add(parentToAdd);
        }
    }

    private synchronized boolean containedInParent3DStack(Thing3D t) {
        for (Thing parentInStack : parent3DStack) {
            if (equalThings(parentInStack, t)) {
                return true;
            }
        }
        return false;
    }

    private synchronized boolean containedInParent2DStack(Thing2D t) {
        for (Thing parentInStack : parent2DStack) {
            if (equalThings(parentInStack, t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The match depends on argument order: t1's class must equal t2's class or be a supertype of
     * it. For example, a stacked Thing3D entry matches a subclass instance with the same ID, but a
     * stacked subclass entry does not match a plain Thing3D.
     */
    private synchronized boolean equalThings(Thing t1, Thing t2) {
        return t1.getClass().isAssignableFrom(t2.getClass()) && t1.getID().equals(t2.getID());
    }

    public synchronized void popFromParent3DStack() {
        // Popping an empty stack does nothing instead of throwing.
        if (!parent3DStack.isEmpty()) {
            parent3DStack.pop();
        }
    }

    public synchronized Thing3D peekAtParent3DStack() {
        // Throws EmptyStackException when the stack is empty; check isParentStack3DEmpty first.
        return parent3DStack.peek();
    }

    public synchronized boolean isParentStack3DEmpty() {
        return parent3DStack.isEmpty();
    }

     public synchronized void clearParent3DStack() {
        parent3DStack.clear();
    }
     
      public synchronized void popFromParent2DStack() {
        if (!parent2DStack.isEmpty()) {
            parent2DStack.pop();
        }
    }

    public synchronized Thing2D peekAtParent2DStack() {
        // Throws EmptyStackException when the stack is empty; check isParentStack2DEmpty first.
        return parent2DStack.peek();
    }

    public synchronized boolean isParentStack2DEmpty() {
        return parent2DStack.isEmpty();
    }
    
    /**
     * Resets all four stacks and the parser map.
     */
    public synchronized void clearAll() {
        clearCloneStacks();
        clearParentStacks();
        clearParserCloneMap();
    }
    public synchronized void clearParent2DStack() {
        parent2DStack.clear();
    }

    public synchronized void clearCloneStacks() {
        clearClone2DStack();
        clearClone3DStack();
    }

    public synchronized void clearParentStacks() {
        clearParent2DStack();
        clearParent3DStack();
    }
  
    /**
     * Clears both 3D stacks and leaves the 2D stacks and the parser map untouched.
     */
    public synchronized void clear3DStacks() {
        clearClone3DStack();
        clearParent3DStack();
    }

     public synchronized void clear2DStacks() {
        clearClone2DStack();
        clearParent2DStack();
    }
}
