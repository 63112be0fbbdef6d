/*
 * Stand-in for the outside FTP client library ftp.FtpBean, which no package registry serves.
 * Written from the calls com.rentevik.gablib.utils.FTPManager makes, with only those members;
 * the work is handed on to commons-net's FTPClient. FTPManager learns that a file or directory
 * is missing only from these methods throwing, so every negative server reply throws an
 * IOException carrying the server's reply.
 */
package ftp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpBean {
	private FTPClient _client = new FTPClient();
	private boolean _passiveModeTransfer = false;

	public FtpBean() {
	}

	/**
	 * Passive or active data connections for the transfers and listings that follow.
	 */
	public void setPassiveModeTransfer(boolean flag) {
		_passiveModeTransfer = flag;
		if (_client.isConnected()) {
			aplicarModo();
		}
	}

	/**
	 * Connects on port 21 and logs in; on any failure the connection is dropped and the error thrown.
	 */
	public void ftpConnect(String host, String user, String password) throws IOException {
		try {
			_client.connect(host, FTP.DEFAULT_PORT);
			if (!FTPReply.isPositiveCompletion(_client.getReplyCode())) {
				throw error("connect " + host);
			}
			if (!_client.login(user, password)) {
				throw error("login " + user);
			}
			aplicarModo();
		} catch (IOException e) {
			if (_client.isConnected()) {
				_client.disconnect();
			}
			throw e;
		}
	}

	public void close() throws IOException {
		if (!_client.isConnected()) {
			return;
		}
		try {
			if (!_client.logout()) {
				throw error("logout");
			}
		} finally {
			_client.disconnect();
		}
	}

	/**
	 * Downloads remote into local; the local file is only written once the server has agreed to send.
	 */
	public void getBinaryFile(String remote, String local) throws IOException {
		tipoBinario();
		InputStream in = _client.retrieveFileStream(remote);
		if (in == null) {
			throw error("get " + remote);
		}
		try (InputStream entrada = in; OutputStream salida = new FileOutputStream(local)) {
			entrada.transferTo(salida);
		}
		if (!_client.completePendingCommand()) {
			throw error("get " + remote);
		}
	}

	/**
	 * Uploads local to remote (note the argument order, the opposite of getBinaryFile).
	 */
	public void putBinaryFile(String local, String remote) throws IOException {
		tipoBinario();
		try (InputStream entrada = new FileInputStream(local)) {
			if (!_client.storeFile(remote, entrada)) {
				throw error("put " + remote);
			}
		}
	}

	public void setDirectory(String directory) throws IOException {
		if (!_client.changeWorkingDirectory(directory)) {
			throw error("cd " + directory);
		}
	}

	public void toParentDirectory() throws IOException {
		if (!_client.changeToParentDirectory()) {
			throw error("cdup");
		}
	}

	public void makeDirectory(String directory) throws IOException {
		if (!_client.makeDirectory(directory)) {
			throw error("mkdir " + directory);
		}
	}

	public void removeDirectory(String directory) throws IOException {
		if (!_client.removeDirectory(directory)) {
			throw error("rmdir " + directory);
		}
	}

	public void fileDelete(String file) throws IOException {
		if (!_client.deleteFile(file)) {
			throw error("delete " + file);
		}
	}

	/**
	 * Names in the current directory, without "." and "..".
	 */
	public FtpListResult getDirectoryContent() throws IOException {
		String[] nombres = _client.listNames();
		if (nombres == null) {
			throw error("list");
		}
		return new FtpListResult(nombres);
	}

	private void aplicarModo() {
		if (_passiveModeTransfer) {
			_client.enterLocalPassiveMode();
		} else {
			_client.enterLocalActiveMode();
		}
	}

	private void tipoBinario() throws IOException {
		if (!_client.setFileType(FTP.BINARY_FILE_TYPE)) {
			throw error("binary");
		}
	}

	private IOException error(String operacion) {
		return new IOException(operacion + ": " + _client.getReplyString().trim());
	}
}
