/*
 * Keeps a list of solid path segments; clearProfile detaches each segment from its parent before
 * emptying the list.
 */
package com.melrivel.things.solids.segments;

import java.util.ArrayList;
import java.util.List;

public class SolidProfile {
    private List<SolidPathSegment> profile = new ArrayList<>();

    public List<SolidPathSegment> getProfile() {
        return profile;
    }

    public void setProfile(List<SolidPathSegment> profile) {
        this.profile = profile;
    }

    public void addToProfile(SolidPathSegment segment){
        // Rejects null and anything already present by equals, so adding the same segment twice
        // keeps one entry.
        if(segment != null && !profile.contains(segment)){
            this.profile.add(segment);
        }
    }
    
    public void clearProfile(){
        // Detaching first removes the segments from the scene as well as from this list.
        profile.stream().forEach((segment) -> {
            segment.removeFromParent();
        });
        profile.clear();
    }
}
