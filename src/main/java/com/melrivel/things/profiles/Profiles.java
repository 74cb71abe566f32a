/*
 * Collects non-empty profiles and, when a comparator is set, keeps them sorted by it; otherwise
 * they stay in insertion order. Single adds re-sort immediately, while addProfiles adds all of its
 * profiles first and then sorts once.
 */
package com.melrivel.things.profiles;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Profiles {

    final private List<Profile> profiles = new ArrayList<>();
    private Comparator<Profile> comparator;

    public Profiles() {
        comparator = null;
    }

    public Profiles(Comparator<Profile> comparator) {
        this.comparator = comparator;
    }

    /**
     * This constructor has no comparator, so the initial profile is not sorted.
     */
    public Profiles(List<PathSegmentAbsolute> outline){
        comparator = null;
        addProfile(outline);
    }

    /**
     * An empty segment list is skipped here. A non-empty one is wrapped in a Profile, which may
     * reorder and prune the list it is given.
     */
    public final void addProfile(List<PathSegmentAbsolute> profile) {
        if (!profile.isEmpty()) {
            addProfile(new Profile(profile));
        }
    }

    public final void addProfile(Profile profileToAdd) {
        if (profileToAdd != null && !profileToAdd.isEmpty()) {
            this.profiles.add(profileToAdd);
            doSort();
        }
    }

    /**
     * Leaves the order unchanged, so a later doSort or sorted add is needed to restore comparator
     * order.
     */
    public final void addProfileNoSort(Profile profileToAdd) {
        if (profileToAdd != null && !profileToAdd.isEmpty()) {
            this.profiles.add(profileToAdd);
        }
    }

    public final void addProfiles(List<Profile> profilesToAdd) {
        for (Profile profileToAdd : profilesToAdd) {
            addProfileNoSort(profileToAdd);
        }
        doSort();
    }

    private void doSort() {
        if (comparator != null && !profiles.isEmpty()) {
            Collections.sort(profiles, comparator);
        }
    }


    /**
     * Returns the live list; external changes bypass the empty check and the sorting.
     */
    public List<Profile> getProfiles() {
        return profiles;
    }

    /**
     * Setting a comparator does not re-sort the profiles already held; only the next add sorts
     * them.
     */
    public void setComparator(Comparator<Profile> comparator) {
        this.comparator = comparator;
    }
    
}
