/*
 * Lets a DXF object report a consumable rating as an Integer.
 */
package com.melrivel.io.dxf.objects.interfaces;

public interface DXFConsumable {
    Integer getConsumableRating();
}
