/*
 * A plain holder of four public string fields with no behaviour; each stays null until something
 * assigns it.
 */
package com.dornero.android;

/**
 * The logged-in user, converted from the user plugin's login payload.
 */
public class SkynetUser {

    public String open_id;
    public String session_id;
    public String game_id;
    public String extra_info;
}
