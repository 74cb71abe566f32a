package com.melrivel.things.profiles;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

/**
 * Orders profiles by the magnitude of their start point; empty profiles compare as equal.
 */
public class SortProfilesByMagnitudeOfStartPt implements Comparator<Profile> {

  @Override
  public int compare(Profile p1, Profile p2) {
    // An empty profile has no start point, so it compares equal to anything.
    if (p1.isEmpty() || p2.isEmpty()) {
      return 0;
    }
    double d1 = VecMath.magnitude(p1.getStart());
    double d2 = VecMath.magnitude(p2.getStart());
    // Magnitudes within Constants.eps of each other compare as equal.
    if (ScalarMath.lessThan(d1, d2, Constants.eps)) {
      return -1;
    } else if (ScalarMath.greaterThan(d1, d2, Constants.eps)) {
      return 1;
    } else {
      return 0;
    }
  }

}
