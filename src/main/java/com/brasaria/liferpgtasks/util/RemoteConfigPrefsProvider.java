/*
 * Supplies the lazy initializer AppPreferences uses for its remote-config store: invoke opens the
 * private SharedPreferences file "remote_config_prefs_tag", and the lazy delegate calls it only
 * once.
 */
package com.brasaria.liferpgtasks.util;

import android.content.SharedPreferences;

import com.brasaria.liferpgtasks.DoItNowApp;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RemoteConfigPrefsProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final RemoteConfigPrefsProvider INSTANCE = new RemoteConfigPrefsProvider();

	RemoteConfigPrefsProvider() {
		super(0);
	}

	@Override
    public SharedPreferences invoke() {
        return DoItNowApp.getInstance().getSharedPreferences("remote_config_prefs_tag", 0);
    }
}
