package com.melrivel.viewer.rendering.gl.surfaces;

// has a dynamic surface applied to it
public interface HasDynamicSurface
{
  // this isn't meant to directly check to see if the thing has a GL Surface
  // but rather if the Thing is to have a GL Surface
  public boolean hasDynamicSurfaces();
}
