/*
 * Names the three ways the male and female ends of a fastener can pair in a connection.
 */
package com.melrivel.things.thing2d.fasteners;

public enum FastenerConnectionType {
    MALE_MALE,
    MALE_FEMALE,
    FEMALE_FEMALE
}
