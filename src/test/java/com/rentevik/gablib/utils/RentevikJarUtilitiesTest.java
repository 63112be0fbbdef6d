/*
 * Builds a small folder tree, jars it with compressFileToJar, unpacks it with decompressJarToFile
 * into a fresh folder and compares the file contents. The third argument of compressFileToJar is a
 * folder name put in front of every entry, empty for none. A jar built by hand with a '../' entry
 * checks that unpacking refuses a path outside its target.
 */
package com.rentevik.gablib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A backup folder is jarred and unjarred as DatabaseController does with its dumps. */
class RentevikJarUtilitiesTest {

	/**
	 * JUnit makes and deletes this folder for each test, so jars and targets never collide between
	 * tests.
	 */
	@TempDir
	Path _tmp;

	@Test
	void folderIsJarredAndUnjarred() throws Exception {
		Path copia = carpetaDeCopia();
		Path jar = _tmp.resolve("copia.jar");
		RentevikJarUtilities.compressFileToJar(copia.toString(), jar.toString(), "");

		Path destino = _tmp.resolve("restaurada");
		RentevikJarUtilities.decompressJarToFile(jar.toString(), destino.toFile());
		assertEquals("CREATE TABLE CLIENTES;", Files.readString(destino.resolve("dump.sql")));
		assertEquals("fila 1\nfila 2\n", Files.readString(destino.resolve("tablas/clientes.txt")));
		// An empty file in a nested folder still comes back, so entries with no bytes are kept.
		assertEquals("", Files.readString(destino.resolve("tablas/vacia/nada.txt")));
	}

	@Test
	void prefixedEntriesAndEscapingEntries() throws Exception {
		// with a prefix every entry sits under that folder
		Path jar = _tmp.resolve("prefijo.jar");
		RentevikJarUtilities.compressFileToJar(carpetaDeCopia().toString(), jar.toString(), "AgendaRentevik");
		Path destino = _tmp.resolve("con_prefijo");
		RentevikJarUtilities.decompressJarToFile(jar.toString(), destino.toFile());
		assertEquals("fila 1\nfila 2\n", Files.readString(destino.resolve("AgendaRentevik/tablas/clientes.txt")));

		// an entry that climbs out of the target folder is refused before anything is written
		Path malo = _tmp.resolve("malo.jar");
		// Built by hand so the jar holds a single entry whose name starts with '../'.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(malo.toFile()))) {
			out.putNextEntry(new JarEntry("../fuera.txt"));
			out.write("x".getBytes());
		}
		Path dentro = _tmp.resolve("dentro");
		assertThrows(Exception.class, () -> RentevikJarUtilities.decompressJarToFile(malo.toString(), dentro.toFile()));
		// dentro sits inside _tmp, so '../fuera.txt' would land in _tmp itself, where it must not
		// appear.
		assertFalse(Files.exists(_tmp.resolve("fuera.txt")));
	}

	private Path carpetaDeCopia() throws Exception {
		Path copia = Files.createDirectories(_tmp.resolve("copia"));
		Files.writeString(copia.resolve("dump.sql"), "CREATE TABLE CLIENTES;");
		Files.createDirectories(copia.resolve("tablas/vacia"));
		Files.writeString(copia.resolve("tablas/clientes.txt"), "fila 1\nfila 2\n");
		Files.writeString(copia.resolve("tablas/vacia/nada.txt"), "");
		return copia;
	}
}
