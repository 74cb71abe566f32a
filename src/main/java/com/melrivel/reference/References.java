/*
 * Gathers every reference and every referable from part of a thing tree and offers entry points
 * that rebind references by ID. The scope depends on the top thing's type. A Part walks only what
 * the part-only attachment filter admits, a ThickFace walks its flats plus the face itself, and
 * any other thing walks streamAll. fixRefs and fixAxis3DRefs drop entries with null IDs, and
 * fixAxis3DRefs also keeps only axis types, before passing them to ReferenceFixer.
 * fixRefsAfterUpgrade instead re-fixes each reference that already resolves to its current target.
 */
package com.melrivel.reference;

import com.melrivel.space.axis.Axis3D;
import com.melrivel.space.axis.Axis3DRef;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.utils.StreamFilters;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class References{
    
    /**
     * References are kept in a list, so duplicates remain, while referables go into a set, where
     * duplicates collapse by equals.
     */
    private List<IReference> references;
    private Set<IReferable> referables;
    
    public List<IReference> getReferences() {
        return references;
    }

    public Set<IReferable> getReferables() {
        return referables;
    }

    /**
     * The Part check comes first, and any other non-face thing, including null, falls through to
     * getRefsForThing. A null topThing fails there on streamAll.
     */
    public static References getRefs(Thing topThing){
        References refs = new References();
        if (topThing instanceof Part) {
            getRefsForPart((Part)topThing, refs);
        } else if (topThing instanceof ThickFace) { 
            getRefsForFace((ThickFace)topThing, refs);
        } else{
            getRefsForThing(topThing, refs);
        }
        return refs;
    }
    
    private static void getRefsForThing(Thing topThing, References refs){
        refs.referables = topThing.streamAll()
                                    .flatMap(Thing::gatherReferables)
                                    .collect(Collectors.toCollection(HashSet::new));
        refs.references = topThing.streamAll()
                                    .flatMap(Thing::gatherReferences)
                                    .collect(Collectors.toList());
    }
    
    private static void getRefsForFace(ThickFace face, References refs) {
        refs.referables = face.getFlats()
                                .streamAll()
                                .flatMap(Thing::gatherReferables)
                                .collect(Collectors.toCollection(HashSet::new));
        // The face's own referables are added on top of those from its flats; duplicates collapse
        // in the set.
        face.gatherReferables().forEach(ref -> refs.referables.add(ref));

        refs.references = face.getFlats()
                                .streamAll()
                                .flatMap(Thing::gatherReferences)
                                .collect(Collectors.toList());
        face.gatherReferences().forEach(ref -> refs.references.add(ref));
    }
    
    private static void getRefsForPart(Part part, References refs) {
        final Predicate<IsAttachment> attachmentFilter = StreamFilters.partOnlyFilter(part);
        // Both streams use the same filter, so references and referables are gathered from the
        // same set of things.
        refs.referables = part.streamAll(attachmentFilter)
                                .flatMap(Thing::gatherReferables)
                                .collect(Collectors.toCollection(HashSet::new));
        refs.references = part.streamAll(attachmentFilter)
                                .flatMap(Thing::gatherReferences)
                                .collect(Collectors.toList());
    }
    
    public static void fixAxis3DRefs(final Thing thing){
        final References refs = getRefs(thing);
        // Fresh collections are built here, so ReferenceFixer's removals do not alter the lists
        // held by refs.
        final List<IReference> references = refs.references.stream()
                                                            .filter(r -> r.getIdStr() != null)
                                                            .filter(r -> r instanceof Axis3DRef)
                                                            .collect(Collectors.toList());
        final Set<IReferable> referables = refs.referables.stream()
                                                            .filter(r -> r.getID() != null)
                                                            .filter(r -> r instanceof Axis3D)
                                                            .collect(Collectors.toSet());
        ReferenceFixer.fixRef(references, referables);
    }
    
    public static void fixRefs(final Thing thing){
        final References refs = getRefs(thing);
        // For example, a reference whose ID string is null is dropped here and is never matched
        // against anything.
        final List<IReference> references = refs.references.stream()
                                                            .filter(r -> r.getIdStr() != null)
                                                            .collect(Collectors.toList());
        final Set<IReferable> referables = refs.referables.stream()
                                                            .filter(r -> r.getID() != null)
                                                            .collect(Collectors.toSet());
        ReferenceFixer.fixRef(references, referables);
    }
    
    public static void fixRefsAfterUpgrade(Thing thing) {
        final References refs = getRefs(thing);
        // Re-fixing a reference to its own target re-runs fixRef; for IsSnapPtReference this
        // rewrites the ID from the target and fires its listeners. References that do not resolve
        // are left untouched.
        refs.getReferences().stream()
                            .filter(ref -> ref.getRef().isPresent())
                            .forEach(ref -> ref.fixRef((IReferable)ref.getRef().get()));
    }
}
