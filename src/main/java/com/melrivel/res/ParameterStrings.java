/*
 * Finish names held as public static fields that are not final, so an assignment anywhere changes
 * them for every reader.
 */
package com.melrivel.res;

public class ParameterStrings {

	public static String CHEM_FILM = "Chem Film";
	public static String PASSIVATION = "Passivation";
	public static String TIN_PLATING = "Tin Plating";
	public static String TUMBLER = "Tumbler";


}
