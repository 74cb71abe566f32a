/*
 * Wraps a collection of Things so that two lists are equal when they have the same size and every
 * subject in each has an approxEquals match in the other, whatever the order. equals(Object)
 * applies a fixed tolerance of 1e-9.
 */
package com.melrivel.designcheck;

import com.melrivel.things.Thing;

import java.util.Collection;

public class ListOfDesignCheckErrorSubjects {
  private Collection<Thing> errorSubjects;

  public ListOfDesignCheckErrorSubjects(Collection<Thing> errorSubjects) {
    this.errorSubjects = errorSubjects;
  }

  @Override
  public boolean equals(Object obj) {
    return equals(obj,1.e-9d);
  }

  public boolean equals(Object obj, double tolerance) {
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    ListOfDesignCheckErrorSubjects other = (ListOfDesignCheckErrorSubjects) obj;

    // Both directions are needed: {A, A} and {A, B} have the same size and every subject of the
    // first matches in the second, yet B has no match in the first. A null collection makes the
    // result false, even when an object is compared with itself.
    return
      errorSubjects!=null && other.errorSubjects!=null &&
      errorSubjects.size() == other.errorSubjects.size() &&
      contains(other,tolerance) &&
      other.contains(this,tolerance);
  }

  private boolean contains(ListOfDesignCheckErrorSubjects other, double tolerance){
    return other.errorSubjects.stream()
        .allMatch(errorSubject -> containsErrorSubject(errorSubject,tolerance));
  }

  private boolean containsErrorSubject(Thing other, double tolerance){
    return errorSubjects.stream()
        .anyMatch(errorSubject -> errorSubject.approxEquals(other,tolerance));
  }

  @Override
  public int hashCode() {
    // Hashes only the number of subjects, since equality is order-independent and tolerance-based;
    // objects that are equal within tolerance always have the same size and so the same hash.
    int hash = 3;
    hash = 41 * hash + (this.errorSubjects != null ? this.errorSubjects.size() : 0);
    return hash;
  }
}
