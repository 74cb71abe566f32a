/*
 * Holds one object through a WeakReference so the holder does not keep it from garbage collection,
 * with Optional-style accessors. Setters replace the reference object instead of mutating it.
 * Equality and hashing compare the current referents, so a wrapper's hash changes once its
 * referent is collected.
 */
package com.melrivel.utils;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

public class WeakObserver<T   > {

    private WeakReference<T> observer;

    public WeakObserver( ) {
        // An empty reference instead of a null field lets get and getObserver work without null
        // checks.
        observer = new WeakReference<>(null);
    }

    public WeakObserver(T observer) {
        this.observer = new WeakReference<>(observer);
    }

    public WeakObserver<T> copy(){
        WeakObserver<T> copy = new WeakObserver<>();
        Optional<T> oObserver = getObserver();
        // The copy points at the same referent; a referent already collected yields an empty
        // wrapper.
        if(oObserver.isPresent()) copy.setObserver(oObserver.get());
        return copy;
    }

    public Optional<T> getObserver() {
        return Optional.ofNullable(observer.get());
    }

    public T get(){
        return observer.get();
    }

    public WeakObserver<T> setObserver(T observer) {
        this.observer = new WeakReference<>(observer);
        return this;
    }

    public WeakObserver<T> setObserver(Optional<T> observer) {
        // An empty Optional leaves the current referent in place instead of clearing it.
        if(observer.isPresent())this.observer = new WeakReference<>(observer.get());
        return this;
    }

    public void clearObserver() {
        observer = new WeakReference<>(null);
    }

    public boolean observerExists(){
        return observer != null && observer.get() != null;
    }

    public boolean isPresent(){
        return observerExists();
    }

    public void ifPresent(Consumer<T> function){
        if(observerExists()) function.accept(observer.get());
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Empty or collected wrappers all hash to 7.
        if(getObserver().isPresent()) {
            hash = 89 * hash + Objects.hashCode(this.observer.get());
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final WeakObserver<?> other = (WeakObserver<?>) obj;
        // Two wrappers whose referents are both gone compare equal, since null equals null.
        return Objects.equals(this.observer.get(), other.observer.get());
    }

    public boolean isEnqueued(){
        return observer.isEnqueued();
    }

}
