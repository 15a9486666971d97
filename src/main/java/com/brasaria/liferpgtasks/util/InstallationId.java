/*
 * Returns one identifier per installation and keeps it in memory after the first call: it reads
 * the stored id through AppPreferences2 and, if none exists, stores and returns a new random
 * 36-character UUID string.
 */
package com.brasaria.liferpgtasks.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public final class InstallationId {
    public static final InstallationId INSTANCE = new InstallationId();

	private static String cachedId;

	private InstallationId() {}

	public static final String getId() {
		String id = cachedId;
		if (id == null) {
			String localDeviceId = AppPreferences2.getLocalDeviceId();
			id = localDeviceId;
			cachedId = localDeviceId;
			if (id == null) {
				String string = UUID.randomUUID().toString();
				AppPreferences2.setLocalDeviceId(string);
				id = string;
				cachedId = id;
			}
		}
		Intrinsics.checkNotNull(id);
		return id;
	}
}
