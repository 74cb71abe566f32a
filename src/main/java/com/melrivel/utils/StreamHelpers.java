package com.melrivel.utils;

import java.util.Enumeration;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Streams over the older collection interfaces, such as the children of a tree node.
 */
public final class StreamHelpers {

    private StreamHelpers() {
    }

    public static <T> Stream<T> enumerationAsStream(Enumeration<T> e) {
        // The stream is sequential and ordered, and it uses up the enumeration, so it can be
        // walked only once.
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(e.asIterator(), Spliterator.ORDERED), false);
    }
}
