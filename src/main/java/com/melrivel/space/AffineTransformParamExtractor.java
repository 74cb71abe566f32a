package com.melrivel.space;

import com.melrivel.formula.Conversions;
import com.melrivel.utils.Constants;

import java.awt.geom.AffineTransform;

/**
 * Extracts values from the Matrix which represents the AffineTransform.
 * <p>
 *
   The AffineTransform matrix is given by numbers where:
   {@code
   1  0  0
   0  1  0
   0  0  1

   becomes

   m00 m01 m02
   m10 m11 m12
   0   0   1

   }
   So, rotation = atan(m10/m11)
   or
   rotation = atan(-m01/m00)

   scaleX = m00 / cos(rotation)
   or
   scaleX = m10 / sin(rotation)
   or
   scaleX = sqrt( m00*m00 + m10*m10 )
   assuming pure rotation {no scale in either axis}

   scaleY = m11 / cos(rotation)
   or
   scaleY = -m01 / sin(rotation)
   or
   scaleY = sqrt(m01 * m01 + m11 * m11)
   assuming pure rotation {no scale in either axis}
   */
public class AffineTransformParamExtractor {

  private AffineTransform affineTransform;

  private double m00;
  private double m10;
  private double m01;
  private double m11;
  private double m02;
  private double m12;


  public AffineTransformParamExtractor(AffineTransform affineTransform) {
    this.affineTransform = affineTransform;
    extractMatrixElements();
  }

  /**
   * Reads the six values in getMatrix order: m00, m10, m01, m11, m02, m12.
   */
  private void extractMatrixElements() {
    double[] atValues = new double[6];
    affineTransform.getMatrix(atValues);

    /*
    Each matrix parameter is multiplied by the correctFactor, the ratio of the
    transform's translation to the matching matrix translation element.
     */
    double correctFactor = 1.0;
    // getTranslateX equals atValues[4], so whenever this branch runs the factor is 1.
    if(affineTransform.getTranslateX()!=0 && atValues[4]!=0){
      correctFactor = (affineTransform.getTranslateX() / atValues[4]);
    }else if(affineTransform.getTranslateY()!=0 && atValues[5]!=0) {
      correctFactor = affineTransform.getTranslateY()/atValues[5];
    }

    m00 = atValues[0]*correctFactor;
    m01 = atValues[2]*correctFactor;
    m02 = atValues[4]*correctFactor;
    m10 = atValues[1]*correctFactor;
    m11 = atValues[3]*correctFactor;
    m12 = atValues[5]*correctFactor;
  }

  public double getRotationInDeg() {
    // atan keeps the result in (-90°, 90°), so rotations past that range fold back into it; NaN
    // occurs only when both elements are zero.
    double rotation = Math.atan(m10 / m11);
    if (!Double.isNaN(rotation)) return Conversions.rad2deg(rotation);
    rotation = Math.atan(-m01 / m00);
    if (!Double.isNaN(rotation)) return Conversions.rad2deg(rotation);
    // Falls back to 0 when both ratios are 0/0, as in a degenerate matrix.
    return 0;
  }

  public double getScaleX(){
    // The sign comes from m00 alone, so a 180° rotation also reports a negative scale and a flip.
    return ((0 > m00) ? -1 : 1) * Math.sqrt(Math.pow(m00, 2d) + Math.pow(m10, 2d));
  }

  public boolean isFlipX(){
    return ScalarMath.isNegative(getScaleX(), Constants.eps);
  }

  public double getScaleY(){
    return ((0 > m11) ? -1 : 1) * Math.sqrt(Math.pow(m01, 2d) + Math.pow(m11, 2d));
  }

  public boolean isFlipY(){
    return ScalarMath.isNegative(getScaleY(), Constants.eps);
  }

  public double getTranslationX(){
    return m02;
  }

  public double getTranslationY(){
    return m12;
  }

  public void setAffineTransform(AffineTransform affineTransform) {
    this.affineTransform = affineTransform;
    extractMatrixElements();
  }
}
