package com.rentevik.gablib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.test.Roles;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared by the database tests: a program folder inside a temporary folder of its
 * own (the library writes beside the program folder: Derby's network server in ../databases,
 * backups in ../seguridad), child JVMs that print RESULT lines, and the in-process blackboard.
 */
public final class DatabaseTestSupport {

	public static final String RESULT = "RESULT ";
	public static final int DERBY_PORT = 1527;

	private DatabaseTestSupport() {
	}

	/** base/program with a copy of the configuration and these settings. */
	public static Path programDir(Map<String, String> settings) throws IOException {
		// The program folder sits one level down in a fresh temporary folder, so what the library
		// writes beside it stays inside that folder and deleteBase removes it all.
		Path program = Files.createTempDirectory("rentevik-db").resolve("program");
		Files.move(Roles.workDir(settings), program);
		return program;
	}

	/** Lays out ../databases/db-derby-10.5.1.1-bin/lib, as startDerbyMultipuesto runs it, with the served Derby jars. */
	public static void layOutDerbyServer(Path program) throws IOException {
		Path lib = Files.createDirectories(program.getParent().resolve("databases/db-derby-10.5.1.1-bin/lib"));
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			String name = Paths.get(entry).getFileName().toString();
			for (String jar : new String[] { "derby", "derbynet", "derbyshared", "derbytools" }) {
				// Only versioned names match, and the copy drops the version:
				// derbynet-10.16.1.1.jar becomes derbynet.jar. "derby" never matches derbynet's
				// jar, since a '-' must follow the name. Two versions of one jar on the class path
				// make the second copy throw, as Files.copy does not overwrite.
				if (name.matches(jar + "-[0-9.]+\\.jar")) {
					Files.copy(Paths.get(entry), lib.resolve(jar + ".jar"));
				}
			}
		}
	}

	/** Runs the main class in the program folder and gives its RESULT lines once it has ended well. */
	public static Map<String, String> run(Path program, Class<?> main, String... args) throws Exception {
		try (Roles role = Roles.start(program, main.getName(), null, args)) {
			int code = role.exitCode(120);
			assertEquals(0, code, role.output());
			return results(role.output());
		}
	}

	/** The RESULT lines of a child JVM's output. */
	public static Map<String, String> results(String output) {
		Map<String, String> results = new HashMap<String, String>();
		for (String line : output.split("\r?\n")) {
			if (line.startsWith(RESULT)) {
				String pair = line.substring(RESULT.length());
				// The key ends at the first '=', so a value may hold more '=' signs. A RESULT line
				// without any '=' makes substring throw.
				results.put(pair.substring(0, pair.indexOf('=')), unescape(pair.substring(pair.indexOf('=') + 1)));
			}
		}
		return results;
	}

	/** A result line of a child JVM, in ASCII whatever the console's charset: \\uXXXX for the rest. */
	public static void result(String key, Object value) {
		StringBuilder line = new StringBuilder(RESULT + key + "=");
		for (char c : String.valueOf(value).toCharArray()) {
			line.append(c >= ' ' && c < 127 && c != '\\' ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		System.out.println(line);
	}

	private static String unescape(String value) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			if (value.startsWith("\\u", i)) {
				text.append((char) Integer.parseInt(value.substring(i + 2, i + 6), 16));
				i += 5;
			} else {
				text.append(value.charAt(i));
			}
		}
		return text.toString();
	}

	/** Starts the blackboard of this JVM from ./configuration unless a test already has. */
	public static void startBlackBoard() {
		// The blackboard belongs to the JVM, so later calls keep the first one started.
		if (RentevikBlackBoard.getVersionProducto() == null) {
			RentevikBlackBoard.startRentevikBlackBoard(new VersionProductoEntity(3L, 1L));
		}
	}

	public static boolean listening(int port) {
		try (Socket socket = new Socket()) {
			// A refused connection and one not answered within 500 ms both count as not listening.
			socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Waits up to the seconds for the port to be listening (or no longer, when up is false). */
	public static boolean waitPort(int port, boolean up, int seconds) throws InterruptedException {
		// The long factor keeps seconds * 1000 from overflowing int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		// The port is checked before the first sleep, so a port already in the wanted state
		// returns at once. A round can take 700 ms (a 500 ms probe plus a 200 ms sleep), so the
		// wait may run past the seconds given.
		while (listening(port) != up) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(200);
		}
		return true;
	}

	/** Deletes the temporary folder that holds the program folder. */
	public static void deleteBase(Path program) {
		Roles.delete(program.getParent().toFile());
	}
}
