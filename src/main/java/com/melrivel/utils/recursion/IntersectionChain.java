/*
 * Keeps an insertion-ordered set of 2D things, deduplicated by each thing's ID through the
 * ChainItem wrapper rather than by the thing itself. Public calls take plain things, wrap them and
 * look them up by ID, and chains can be tested for a shared member and merged.
 */
package com.melrivel.utils.recursion;

import com.melrivel.things.thing2d.Thing2D;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.stream.Collectors;

public class IntersectionChain {

    private final LinkedHashSet<ChainItem> chainItems;

    public IntersectionChain() {
        chainItems = new LinkedHashSet<>();
    }

    /**
     * Builds a fresh set on each call, so changing the result does not alter the chain.
     */
    public LinkedHashSet<Thing2D> getChainItems() {
        return chainItems.stream()
                .map(chainItem -> chainItem.getItem())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Null is ignored, and a second thing whose ID is already present is not added, so the first
     * one added stays.
     */
    public void addItemToChain(Thing2D chainItem) {
        if (null != chainItem) {
            chainItems.add(new ChainItem(chainItem));
        }
    }

    private void addItemToChain(ChainItem chainItem) {
        if (null != chainItem) {
            chainItems.add(chainItem);
        }
    }

    public void removeItemFromChain(Thing2D chainItem) {
        if (hasChainItem(chainItem)) {
            chainItems.remove(new ChainItem(chainItem));
        }
    }

    public boolean hasChainItem(Thing2D item) {
        return hasChainItem(new ChainItem(item));
    }

    private boolean hasChainItem(ChainItem otherChainItem) {
        return chainItems.contains(otherChainItem);
    }

    public boolean hasCommonChainItemWith(IntersectionChain otherChain) {
        return chainItems.stream()
                .anyMatch(item -> otherChain.hasChainItem(item));
    }

    public void combineWith(IntersectionChain otherChain) {
        // Copies the other chain's wrappers in their order; IDs already here are skipped and the
        // other chain is left unchanged.
        otherChain.chainItems.forEach(otherItem -> addItemToChain(otherItem));
    }

    public boolean isEmpty() {
        return chainItems.isEmpty();
    }

    /**
     * Equality and hash use only the item's ID, so two distinct things with equal IDs count as one
     * member.
     */
    class ChainItem {

        private final Thing2D item;

        public ChainItem(Thing2D item) {
            this.item = item;
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 79 * hash + Objects.hashCode(item.getID());
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            final ChainItem other = (ChainItem) obj;
            return item.getID().equals(other.item.getID());
        }

        public Thing2D getItem() {
            return item;
        }
        
    }

}
