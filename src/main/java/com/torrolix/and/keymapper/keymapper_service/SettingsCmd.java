/*
 * Holds only a package-visible log tag constant and no behavior.
 */
package com.torrolix.and.keymapper.keymapper_service;

public final class SettingsCmd {
    static final String           TAG                 = "settings";

}
