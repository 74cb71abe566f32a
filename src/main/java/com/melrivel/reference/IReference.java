/*
 * Contract for a reference that resolves to a referable target identified by an ID and notifies
 * registered listeners. The default methods give Optional-style helpers (get, ifPresent,
 * ifNotPresent, filter, isPresent), all built on getRef. Implementations decide how getRef
 * resolves its target and how listeners are held.
 */
package com.melrivel.reference;

import com.melrivel.things.id.ID;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

public interface IReference<ReferableType extends IReferable> {
    
    static IReference empty(){
        return new EmptyReference();
    }
    
    Optional<ReferableType> getRef();

    default ReferableType get(){
        // Throws NoSuchElementException when nothing is referenced, so check isPresent first.
        return getRef().get();
    }
    
    default IReference<ReferableType> ifPresent(Consumer<ReferableType> function){
        // getRef is called twice here, so an implementation that resolves lazily may do its lookup
        // work on each call.
        if(getRef().isPresent()){
            function.accept(getRef().get());
        }
        return this;
    }
    
    default IReference<ReferableType> ifNotPresent(Runnable function){
        if(!getRef().isPresent()){
            function.run();
        }
        return this;
    }
    
    default IReference<ReferableType> filter(Predicate<? super ReferableType> predicat){
        if(isPresent() && predicat.test(getRef().get())){
            return this;
        } else{
            // A failed filter returns a new EmptyReference, which carries none of this reference's
            // ID or listeners.
            return empty();
        }
    }
    
    default boolean isPresent(){
        return getRef().isPresent();
    }

    void fixRef(ReferableType ref);

    default String getIdStr() {
        // By default the string comes from the ID object, so implementations that return a null ID
        // make this throw.
        return getId().getIdStr();
    }
    
    ID getId();

    void addListener(ReferenceChangedListener listener);

    void removeListener(ReferenceChangedListener listener);

    void clearListener();

    void fireListeners();

    void cleanListeners();

    void setId(String id);

    void clearRef();
}
