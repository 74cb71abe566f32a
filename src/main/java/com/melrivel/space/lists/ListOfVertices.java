/*
 * Keeps a collection of vertices in one of two forms, each with its own duplicate rule. Double
 * stores Point objects in a LinkedHashSet, so insertion order is kept and duplicates are dropped
 * by Point.equals. Float stores raw float arrays in a list, drops near-duplicates with VecMath.eq
 * at a tolerance of 1e-10, and compares lists without regard to order. In both forms, adding a
 * null vertex does nothing.
 */
package com.melrivel.space.lists;

import com.melrivel.space.Point;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

public abstract class ListOfVertices
{

    public static class Double extends ListOfVertices
    {
        /**
         * A LinkedHashSet both drops repeated points and preserves the order in which they were
         * first added.
         */
        private final LinkedHashSet<Point> vertices = new LinkedHashSet<>();

        @Override
        public boolean equals(Object obj)
        {
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
            final Double other = (Double) obj;
            // Set equality ignores order, so two lists holding the same points in different orders
            // are equal.
            return vertices.equals(other.vertices);
        }

        @Override
        public int hashCode()
        {
            int hash = 7;
            hash = 23 * hash + (this.vertices != null ? this.vertices.hashCode() : 0);
            return hash;
        }

        /**
         * Converts each Point with getArray, in insertion order.
         */
        public List<double[]> getVerticesArray()
        {
            return vertices.stream()
                .map(vert -> vert.getArray())
                .collect(Collectors.toList());
        }

        /**
         * A new Point is built from the array, and the set then decides whether it is a duplicate.
         */
        public void addVert(double[] vert)
        {
            if (vert != null)
            {
                // duplicates are filtered by the set using Point.equals()
                vertices.add(new Point(vert));
            }
        }

        public void addVert(Point vert)
        {
            if (null != vert)
            {
                vertices.add(vert);
            }
        }

        /**
         * Each element goes through addVert, so null elements are skipped and duplicates are
         * dropped. A null collection throws.
         */
        public void addVerts(Collection<Point> verts)
        {
            verts.forEach(vert -> addVert(vert));
        }

        public void clearVerts()
        {
            this.vertices.clear();
        }

        public int size()
        {
            return vertices.size();
        }

        /**
         * A set cannot be reordered in place, so the points are copied out, reversed and re-added.
         * For example, [a, b, c] becomes [c, b, a].
         */
        public void reverseOrder()
        {
            List<Point> reverseList = new ArrayList<>(vertices);
            Collections.reverse(reverseList);
            vertices.clear();
            addVerts(reverseList);
        }

    }

    public static class Float extends ListOfVertices
    {
        /**
         * The arrays are stored by reference, so later changes the caller makes to an added array
         * show up in this list.
         */
        private final List<float[]> vertices = new ArrayList<>();

        /**
         * Checks equality within a tolerance, ignoring order. If you have a
         * list of points represented as [{1.0, 1.0, 1.0}, {2.0, 2.0, 2.0}] and the other list
         * represents [{2.0, 2.0, 2.0}, {1.0, 1.0, 1.0}] then those lists are considered equal.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
            final Float other = (Float) obj;
            // Requires equal sizes plus mutual containment within 1e-10 per VecMath.eq.
            return vertices != null
                && other.vertices != null
                && vertices.size() == other.vertices.size()
                && contains(other)
                && other.contains(this);
        }

        @Override
        public int hashCode()
        {
            int hash = 7;
            hash = 23 * hash + (this.vertices != null ? this.vertices.hashCode() : 0);
            return hash;
        }

        private boolean contains(ListOfVertices.Float other)
        {
            if (other == null || other.vertices == null)
            {
                return false;
            }
            // True when no vertex of other lacks a near match here. An empty other therefore gives
            // true.
            return !other.vertices.stream()
                .anyMatch(vertex -> containsVertex(vertex) == false);
        }

        /**
         * A linear scan, so each check costs O(n) and adding n vertices costs O(n²). An empty list
         * never contains anything.
         */
        private boolean containsVertex(float[] other)
        {
            if (vertices == null || vertices.isEmpty())
            {
                return false;
            }
            for (float[] vertex : vertices)
            {
                if (VecMath.eq(vertex, other, 1e-10F))
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the live list. Adding to it directly bypasses the near-duplicate check in
         * addVert.
         */
        public List<float[]> getVertices()
        {
            return vertices;
        }

        /**
         * Null vertices and vertices within 1e-10 of an existing one are ignored.
         */
        public void addVert(float[] vert)
        {
            if (vert != null && containsVertex(vert) == false)
            {
                vertices.add(vert);
            }
        }

        public void addVerts(List<float[]> verts)
        {
            verts.forEach(vert -> addVert(vert));
        }

        public void clearVerts()
        {
            this.vertices.clear();
        }
    }
}
