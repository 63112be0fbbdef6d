package com.rentevik.gablib.basic;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.test.Roles;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ApplicationStartTest {

	@Test
	void exampleStartsOnTheLibraryAndLogs() throws Exception {
		Path dir = Roles.workDir(Map.of());
		try (Roles app = Roles.startExample(dir)) {
			assertTrue(dir.resolve("configuration/logs/log.xml").toFile().length() > 0, app.output());
		}
	}
}
