/*
 * Tests FTPManager's uploads, downloads and deletions against an FTP server started per test on a
 * temporary home folder, with a second temporary folder for the local side. Each transfer names a
 * local root, a remote root and a relative path, built by entity, and return codes are checked: 0
 * for success, 1 and -1 for the failures the second test sets up. The first test moves a tree up
 * and back and must leave the server home empty; the second checks that failures leave files as
 * they were and the manager still usable.
 */
package com.rentevik.gablib.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.entities.FileEntity;
import com.rentevik.gablib.entities.FtpFileEntity;
import com.rentevik.test.Roles;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * FTPManager against an Apache MINA FTP server on 127.0.0.1:21, reached as ftp.vendor.example.
 */
class FTPManagerTest {

	private static final String HOST = "ftp.vendor.example";
	private static final String USER = "ftpuser";
	private static final String PASSWORD = "ftppass";

	private Path _home;
	private Path _local;
	private FtpServer _server;
	/**
	 * One manager object serves every call, so settings such as the transfer mode apply to all
	 * transfers below.
	 */
	private FTPManager _ftp = FTPManager.getInstance();

	@BeforeEach
	void startServer() throws Exception {
		_home = Files.createTempDirectory("ftphome");
		_local = Files.createTempDirectory("ftplocal");
		// Each test gets a fresh server on its own home folder, stopped and deleted in stopServer.
		_server = Roles.ftpServer(_home, USER, PASSWORD);
		// Active data connections here; DownloadWorkFlowTest goes through passive ones.
		_ftp.setPassiveModeTransfer(false);
	}

	@AfterEach
	void stopServer() {
		_server.stop();
		Roles.delete(_home.toFile());
		Roles.delete(_local.toFile());
	}

	/**
	 * The local and remote halves share the relative path and differ only in root; a directory
	 * entry is flagged on all three objects.
	 */
	private static FtpFileEntity entity(boolean directory, String localRoot, String remoteRoot, String file) {
		FtpFileEntity entity = new FtpFileEntity();
		FileEntity local = new FileEntity();
		FileEntity remote = new FileEntity();
		if (directory) {
			entity.setAsDirectory();
			local.setAsDirectory();
			remote.setAsDirectory();
		}
		local.setRootDir(localRoot);
		local.setFile(file);
		remote.setRootDir(remoteRoot);
		remote.setFile(file);
		entity.setLocal(local);
		entity.setRemote(remote);
		return entity;
	}

	@Test
	void uploadsDownloadsAndDeletesFilesAndTrees() throws Exception {
		// 70000 bytes in a repeating 0–255 pattern, so a lost, added or reordered byte fails the
		// comparison below.
		byte[] binary = new byte[70000];
		for (int i = 0; i < binary.length; i++) {
			binary[i] = (byte) i;
		}
		Path out = Files.createDirectories(_local.resolve("out"));
		Files.createDirectories(out.resolve("arbol/sub"));
		Files.write(out.resolve("arbol/sub/datos.bin"), binary);
		Files.write(out.resolve("arbol/nota.txt"), "nota".getBytes(StandardCharsets.UTF_8));
		Files.write(out.resolve("año.txt"), "suelto".getBytes(StandardCharsets.UTF_8));
		String outRoot = out + "/";

		_ftp.subirArchivoFtp(outRoot, "año.txt", "/sueltos", HOST, USER, PASSWORD);
		// 0 means every entry went through, the empty directory included.
		assertEquals(0, _ftp.uploadFiles(HOST, USER, PASSWORD, new FtpFileEntity[] {
				entity(false, outRoot, "/copias/", "arbol/sub/datos.bin"),
				entity(false, outRoot, "/copias/", "arbol/nota.txt"),
				entity(true, outRoot, "/copias/", "arbol/vacio") }));
		assertTrue(Files.isDirectory(_home.resolve("copias/arbol/vacio")));
		// The test expects the uploaded name with ñ written as "ny".
		assertTrue(Files.exists(_home.resolve("sueltos/anyo.txt")));

		Path in = Files.createDirectories(_local.resolve("in"));
		// The local subfolders are made before downloading into them.
		Files.createDirectories(in.resolve("arbol/sub"));
		String inRoot = in + "/";
		// Downloads by the name año.txt, and the test expects it to find the file stored as
		// anyo.txt.
		_ftp.descargaArchivoFtp(inRoot, "año.txt", "/sueltos", HOST, USER, PASSWORD);
		assertEquals(0, _ftp.getFile(HOST, USER, PASSWORD, entity(false, inRoot, "/copias/", "arbol/sub/datos.bin")));
		assertEquals(0, _ftp.getFile(HOST, USER, PASSWORD, entity(false, inRoot, "/copias/", "arbol/nota.txt")));
		assertEquals("suelto", Files.readString(in.resolve("año.txt")));
		assertArrayEquals(binary, Files.readAllBytes(in.resolve("arbol/sub/datos.bin")));
		assertEquals("nota", Files.readString(in.resolve("arbol/nota.txt")));

		// After these deletions the assertion requires an empty home, so the emptied folders
		// sueltos, copias, arbol and sub are expected to go as well.
		_ftp.eliminarArchivoFtp("/sueltos/año.txt", HOST, USER, PASSWORD);
		assertEquals(0, _ftp.removeFile(HOST, USER, PASSWORD, entity(false, "", "/copias/", "arbol/sub/datos.bin")));
		assertEquals(0, _ftp.removeFile(HOST, USER, PASSWORD, entity(false, "", "/copias/", "arbol/nota.txt")));
		_ftp.eliminarEmpyDirectoryFtp("/copias/arbol/vacio", HOST, USER, PASSWORD);
		try (var left = Files.list(_home)) {
			assertEquals(0, left.count());
		}
	}

	@Test
	void missingFilesDirectoriesAndLoginsGiveTheirCodes() throws Exception {
		Files.createDirectories(_home.resolve("copias/lleno"));
		Files.write(_home.resolve("copias/lleno/f.txt"), new byte[] {1});
		String inRoot = _local + "/";

		// A missing remote file gives 1 and leaves no local file behind.
		assertEquals(1, _ftp.getFile(HOST, USER, PASSWORD, entity(false, inRoot, "/copias/", "nohay.txt")));
		assertFalse(Files.exists(_local.resolve("nohay.txt")));
		// The single-file download throws instead of returning a code.
		assertThrows(RentevikException.class, () -> _ftp.descargaArchivoFtp(inRoot, "nohay.txt", "/copias", HOST, USER, PASSWORD));
		assertEquals(1, _ftp.removeFile(HOST, USER, PASSWORD, entity(false, "", "/copias/", "nohay.txt")));
		// A missing remote folder gives -1, as do a directory entry, removing a non-empty folder,
		// a wrong password and uploading missing local files.
		assertEquals(-1, _ftp.getFile(HOST, USER, PASSWORD, entity(false, inRoot, "/nohay/", "f.txt")));
		assertEquals(-1, _ftp.getFile(HOST, USER, PASSWORD, entity(true, inRoot, "/copias/", "lleno")));
		assertEquals(-1, _ftp.removeFile(HOST, USER, PASSWORD, entity(true, "", "/copias/", "lleno")));
		// The refused removal left the folder's file in place.
		assertTrue(Files.exists(_home.resolve("copias/lleno/f.txt")));
		assertEquals(-1, _ftp.getFile(HOST, USER, "mala", entity(false, inRoot, "/copias/lleno/", "f.txt")));
		assertEquals(-1, _ftp.uploadFiles(HOST, USER, PASSWORD, new FtpFileEntity[] {
				entity(false, inRoot, "/copias/", "nohay.txt"), entity(false, inRoot, "/copias/", "nohay2.txt") }));
		// After all those failures a normal download still succeeds.
		assertEquals(0, _ftp.getFile(HOST, USER, PASSWORD, entity(false, inRoot, "/copias/lleno/", "f.txt")));
	}
}
