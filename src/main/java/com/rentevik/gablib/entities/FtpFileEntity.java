/*
 * Couples a local and a remote FileEntity for one FTP transfer, with its own file or directory
 * flag.
 */
package com.rentevik.gablib.entities;

/**
 * Par local/remoto de una transferencia FTP, marcado como fichero o como directorio.
 */
public class FtpFileEntity {

	/**
	 * Independent of the directory flags inside the two FileEntity objects; isFile() and
	 * isDirectory() are always opposite.
	 */
	private boolean _directory = false;
	private FileEntity _local;
	private FileEntity _remote;

	public FtpFileEntity() {
	}

	public void setAsFile() {
		_directory = false;
	}

	public void setAsDirectory() {
		_directory = true;
	}

	public boolean isFile() {
		return !_directory;
	}

	public boolean isDirectory() {
		return _directory;
	}

	public FileEntity getLocal() {
		return _local;
	}

	public void setLocal(FileEntity local) {
		_local = local;
	}

	public FileEntity getRemote() {
		return _remote;
	}

	public void setRemote(FileEntity remote) {
		_remote = remote;
	}
}
