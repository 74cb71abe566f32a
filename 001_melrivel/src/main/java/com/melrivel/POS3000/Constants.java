package com.melrivel.POS3000;

/**
 * The endpoint URL of the POS3000 remote access service; KFactorReader parses it once when that
 * class loads.
 */
public class Constants {
    public static final String MACHINE_URL_STRING = "http://192.168.1.92:50072/POS3000.RemoteAccess";
}
