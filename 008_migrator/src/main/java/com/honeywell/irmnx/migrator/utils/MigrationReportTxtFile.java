package com.honeywell.irmnx.migrator.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/** The migration report: the migrator's log records of one migration, written as a text file, one a line. */
public class MigrationReportTxtFile extends Handler {
	private final File file;
	private final List<String> lines = new ArrayList<>();

	public MigrationReportTxtFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	@Override
	public synchronized void publish(LogRecord record) {
		lines.add(record.getLevel() + " " + record.getMessage());
	}

	@Override
	public synchronized void flush() {
		try {
			Files.write(file.toPath(), lines);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void close() {
		flush();
	}
}
