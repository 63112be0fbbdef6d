package com.rentevik.test;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Starts the library's roles (the example application in a working directory of its own) as
 * child JVMs on the test classpath, and lays out their working directories.
 */
public final class Roles implements AutoCloseable {

	public static final String EXAMPLE = "com.rentevik.example.ExampleApplication";
	public static final String READY = "ExampleApplication started";

	private final Process _process;
	private final Path _output;

	private Roles(Process process, Path output) {
		_process = process;
		_output = output;
	}

	/** A new working directory holding a copy of the test configuration with these settings changed. */
	public static Path workDir(Map<String, String> settings) throws IOException {
		// Each call makes a new temporary directory, which callers remove with delete.
		Path dir = Files.createTempDirectory("rentevik");
		Path conf = Files.createDirectories(dir.resolve("configuration"));
		// Copies the regular files of ./configuration, relative to the test's working directory.
		// Subdirectories are not copied.
		try (var files = Files.list(Paths.get("configuration"))) {
			for (Path f : (Iterable<Path>) files::iterator) {
				if (Files.isRegularFile(f)) {
					Files.copy(f, conf.resolve(f.getFileName()));
				}
			}
		}
		setProperties(conf.resolve("rentevik.properties"), settings);
		return dir;
	}

	/** Rewrites keys of a properties file. */
	public static void setProperties(Path file, Map<String, String> settings) throws IOException {
		Properties p = new Properties();
		try (var in = Files.newInputStream(file)) {
			p.load(in);
		}
		// Keys are added or replaced, never removed. store rewrites the whole file, dropping its
		// comments and order and adding a timestamp comment line.
		p.putAll(settings);
		try (var out = Files.newOutputStream(file)) {
			p.store(out, null);
		}
	}

	/** Starts a main class in the directory and waits until its output shows the ready line. */
	public static Roles start(Path dir, String mainClass, String ready, String... args) throws Exception {
		// The child runs this JVM's java with the same classpath, hosts file and headless setting.
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
				"-Djava.awt.headless=" + System.getProperty("java.awt.headless", "false"),
				"-cp", System.getProperty("java.class.path"), mainClass));
		cmd.addAll(Arrays.asList(args));
		Path output = dir.resolve("output.txt");
		// stderr is merged into output.txt, so output and waitFor see both streams.
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(output.toFile()).start();
		Roles role = new Roles(p, output);
		// With no ready text, returns as soon as the process has started.
		if (ready != null) {
			role.waitFor(ready, 60);
		}
		return role;
	}

	public static Roles startExample(Path dir, String... args) throws Exception {
		return start(dir, EXAMPLE, READY, args);
	}

	/** Starts an FTP server (Apache MINA) on 127.0.0.1:21 with one user who may write in home. */
	public static FtpServer ftpServer(Path home, String user, String password) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(home.toString());
		account.setAuthorities(List.of(new WritePermission()));
		factory.getUserManager().save(account);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	public String output() {
		try {
			// Read as ISO-8859-1, so every byte the child writes maps to one char and decoding
			// never fails.
			return Files.exists(_output) ? new String(Files.readAllBytes(_output), StandardCharsets.ISO_8859_1) : "";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Waits until the output holds the text; fails with the output when it does not come in time. */
	public void waitFor(String text, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!output().contains(text)) {
			// A dead process fails at once. The output is read once more first, so a line written
			// just before exit still counts.
			if (System.currentTimeMillis() > end || !_process.isAlive() && !output().contains(text)) {
				throw new AssertionError("'" + text + "' not seen in:\n" + output());
			}
			Thread.sleep(200);
		}
	}

	/** Waits for the process to end and gives its exit code. */
	public int exitCode(int seconds) throws InterruptedException {
		if (!_process.waitFor(seconds, java.util.concurrent.TimeUnit.SECONDS)) {
			throw new AssertionError("still running:\n" + output());
		}
		return _process.exitValue();
	}

	public void close() {
		// Kills the child and waits for it to end before returning.
		_process.destroyForcibly();
		try {
			_process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Deletes a directory tree, as tests clean their working directories. */
	public static void delete(File f) {
		// listFiles gives null for a plain file, which ends the recursion.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		// Children go first, because a directory must be empty to be deleted.
		f.delete();
	}
}
