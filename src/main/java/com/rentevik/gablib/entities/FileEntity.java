package com.rentevik.gablib.entities;

/**
 * Fichero o directorio, local o remoto, formado por un directorio raíz y una ruta relativa a él.
 */
public class FileEntity {

	private boolean _directory = false;
	/**
	 * Both parts default to empty, so an unset root dir makes the absolute path the file alone.
	 */
	private String _rootDir = "";
	private String _file = "";

	public FileEntity() {
	}

	public void setAsFile() {
		_directory = false;
	}

	public void setAsDirectory() {
		_directory = true;
	}

	public void setRootDir(String rootDir) {
		_rootDir = rootDir;
	}

	public String getFile() {
		return _file;
	}

	public void setFile(String file) {
		_file = file;
	}

	/**
	 * Root dir and file are joined as they are, so the root dir carries its own trailing
	 * separator when one is needed.
	 */
	public String getAbsolutePath() {
		return _rootDir + _file;
	}
}
