/*
 * Holds the key and secret given at construction, plus a params string that starts empty rather
 * than null and is read back unchanged through getParams.
 */
package com.dornero.android;

/**
 * The game's SDK settings, handed to {@link Skynet#initialize}: the game key and secret, and the
 * channel parameters string stored under channel_params.
 */
public class SkynetSettings {

    public String key;
    public String secret;
    public String params = "";

    public SkynetSettings(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    public String getParams() {
        return params;
    }
}
