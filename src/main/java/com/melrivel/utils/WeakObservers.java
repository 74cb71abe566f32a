/*
 * Keeps a list of weakly held observers so the code holding the list does not keep them alive.
 * Each read through streamObservers (getObservers, containsObservee, numObservees) first prunes
 * entries whose referent was collected, then yields the live referents. Adding never checks for
 * duplicates, so one object can be held twice.
 */
package com.melrivel.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WeakObservers<T> {

    /**
     * Holds wrappers, not referents; collected wrappers remain here until the next streaming call
     * prunes them.
     */
    private final List<WeakObserver<T>> observers;


    public WeakObservers(){
        observers = new ArrayList<>();
    }

    public WeakObservers(List<T> objects){
        this();
        objects.forEach(this::addObserver);
    }

    public void addObserver(T observer){
        // Raw WeakObserver filled through setObserver; it holds the same weak reference as the
        // typed constructor used in addObservers.
        observers.add(new WeakObserver().setObserver(observer));
    }

    public WeakObservers<T> addObservers(Collection<T> observees){
        observers.addAll(observees.stream().map( observer -> new WeakObserver<>(observer)).collect(Collectors.toList()));
        return this;
    }

    public boolean removeObserverIf(Predicate<? super WeakObserver<T>> predicate ){
        return observers.removeIf(predicate);
    }

    public boolean removeObserver(T observer){
        // Removes every wrapper whose referent equals the argument; collected wrappers yield null
        // and are kept. A null argument throws.
        return removeObserverIf((o) -> observer.equals(o.get()));
    }

    public List<T> getObservers(){
        return streamObservers().collect(Collectors.toList());
    }

    // Drops observers that have been garbage collected before streaming the live ones.
    public Stream<T> streamObservers(){
        observers.removeIf(wo -> ! wo.observerExists());
        // The getObserver filter still drops referents collected after the prune above.
        return observers.stream().map(WeakObserver::getObserver).filter(Optional::isPresent).map(Optional::get);
    }

    public <C extends Collection<T>> C getObservers(Supplier<C> splr){
        return streamObservers().collect(Collectors.toCollection(splr));
    }

    public void clearObservers(){
        observers.clear();
    }

    public boolean containsObservee(T observee){
        return streamObservers().anyMatch(o -> o.equals(observee));
    }

    public int numObservees(){
        // Counts live referents after pruning, so it can be smaller than the stored list.
        return  getObservers().size();
    }

    public static WeakObservers combine(WeakObservers wO1, WeakObservers wO2){
        WeakObservers combinedWeakObservers = new WeakObservers();
        // Collecting into a HashSet drops duplicates within each input, but an object present in
        // both inputs is added twice.
        combinedWeakObservers.addObservers(wO1.getObservers(HashSet::new));
        combinedWeakObservers.addObservers(wO2.getObservers(HashSet::new));
        return combinedWeakObservers;
    }

    public boolean isEmpty(){
        // Does not prune, so it returns false while only collected wrappers remain.
        return observers.isEmpty();
    }
}
