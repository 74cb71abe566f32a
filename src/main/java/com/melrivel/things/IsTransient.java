package com.melrivel.things;

/**Marker interface.*/
public interface IsTransient{

}
