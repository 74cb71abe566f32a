/*
 * Binds references to referables by matching IDs. Each referable with a non-null ID is compared
 * against the references still pending. Every matching reference is fixed to that referable and
 * then removed from the caller's collection, so each reference is fixed at most once, by the first
 * matching referable in iteration order. References left in the collection afterwards found no
 * match, and the collection must support removal.
 */
package com.melrivel.reference;

import com.melrivel.things.id.ID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReferenceFixer {
    
    public final static boolean fixRef( final Collection<? extends IReference> references, final Collection<? extends IReferable> referables){
        // Returns false without doing any work when either collection is null or empty; otherwise
        // it returns true even if nothing matched.
        if(badFixRefInputFields(references, referables)) return false;
        
        referables.stream()
                .filter(ref -> null != ref && null != ref.getID())
                .forEach(referable -> fixReferencesToReferable(referable, references));
        return true;
    }
    
    private static boolean badFixRefInputFields(final Collection<? extends IReference> references, final Collection<? extends IReferable> referables) {
        return null == references
                || references.isEmpty()
                || null == referables
                || referables.isEmpty();
    }

    private static void fixReferencesToReferable(final IReferable referable, final Collection<? extends IReference> references) {
        // The loop iterates over a snapshot so that removing matched references from the original
        // collection does not disturb the iteration.
        final List<IReference> tmpReferences = new ArrayList<>(references);
        tmpReferences.stream()
                .filter(r -> haveMatchingIds(r, referable))
                .forEach(reference -> {
            reference.fixRef(referable);
            references.remove(reference);
        });
    }
    
    private static boolean haveMatchingIds(final IReference ref, final IReferable referable){
        // Null references and references without an ID never match.
        if(null == ref) return false;
        final ID id = ref.getId();
        if(null == id) return false;
        return id.matches(referable);
    }
    
}
