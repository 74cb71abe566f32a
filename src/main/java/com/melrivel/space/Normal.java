/*
 * Wraps a vector array as a normal whose equality goes through VecMath.eq and whose hash comes
 * from the vector's display string.
 */
package com.melrivel.space;

public class Normal {
    private final double[] n;

    public double[] getVec() {
        return n;
    }

    public Normal(double[] n) {
        this.n = n;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Normal other = (Normal) obj;
        return VecMath.eq(n, other.n);
    }

    @Override
    public int hashCode() {
        String s = "Normal :" + VecMath.displayVector(n);
        return s.hashCode();
    }

}
