package com.melrivel.POS3000;

import com.melrivel.config.Config;

/**
 * The endpoint URL of the POS3000 remote access service, from the pos3000Address setting;
 * KFactorReader parses it once when that class loads.
 */
public class Constants {
    public static final String MACHINE_URL_STRING = Config.Instance().getPos3000Address();
}
