package com.honeywell.irmnx.migrator.utils;

import java.util.logging.Logger;

/** The migrator's log: what was migrated and what was skipped. A migration's report listens to it. */
public final class MigratorLogger {
	private static final Logger LOGGER = Logger.getLogger("migrator");

	private MigratorLogger() {
	}

	public static Logger getLogger() {
		return LOGGER;
	}
}
