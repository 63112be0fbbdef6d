/*
 * Performs FTP downloads, uploads and deletions through one shared FtpBean held by a lazily
 * created single instance. Each public operation that takes host, user and password connects,
 * hands the bean to a private helper of the same name, closes the bean and returns the helper's
 * code: 0 for success, 1 for not found, -1 for failure. The helpers move the bean's current
 * working directory with setDirectory and toParentDirectory, so that directory is state carried
 * from step to step within one operation. The wrapper methods at the end build FtpFileEntity
 * objects from path strings and turn any exception into a RentevikException.
 */
package com.rentevik.gablib.utils;

import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.entities.FileEntity;
import com.rentevik.gablib.entities.FtpFileEntity;

import ftp.FtpBean;
import ftp.FtpListResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Clase para manejar Transferencia de archivos
 */
public class FTPManager {
	/**
	 * Every operation on the instance connects, works on and closes this one bean, so its session
	 * and working directory are shared by all callers.
	 */
	private FtpBean ftp = new FtpBean();
	/**
	 * Static, but assigned only in the constructor, so it is set once getInstance has run.
	 */
	private static Logger _logger;
	private static FTPManager _instance = null;
	
	/**
	 * The first call creates the instance and every later call returns that same object.
	 */
	public static FTPManager getInstance() {
		if (_instance == null) {
			_instance = new FTPManager();
		}
		return (_instance);
	}
	private FTPManager() {
		_logger = Logger.getLogger(FTPManager.class);
		_logger.debug("FTPManager created");
	}
	/**
	 * This method set FTP behaviour
	 * @param flag true to use passive mode transfers
	 */
	public void setPassiveModeTransfer(boolean flag) {
		this.ftp.setPassiveModeTransfer(flag);
	}
	/**
	 * This method allwos an FTP connection
	 * @param host ftp host
	 * @param user ftp user
	 * @param password ftp password
	 * @return true if connected, false otherwise
	 */
	public boolean connect(String host, String user, String password) {
		try {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> opening ftp connection");
			// The bean reports a failed connection by throwing, which is turned into false here
			// after closing the bean.
			this.ftp.ftpConnect(host, user, password);
		} catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
			// Closing after a failed connect is best effort; false is returned whether or not the
			// close succeeds.
			try {
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> closing ftp connection");
				this.ftp.close();
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> closed ftp connection");
				return(false);
			} catch (Exception e1) {
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
				return(false);
			}
		}
		return(true);
	}
	/**
	 * This method downloads a single file
	 * @param host ftp host
	 * @param user ftp user
	 * @param password ftp password
	 * @param localFile file to download
	 * @return
	 * 		0 = file got correctly
	 * 		1 = file not found
	 * 		-1 = error
	 */
	public int getFile(
			String host, 
			String user, 
			String password, 
			FtpFileEntity localFile) {
		//Configuramos la conexion al FTP
		int result = -1;
		// A failed connection gives -1 without touching the helper, so callers cannot tell a login
		// failure from a transfer error.
		if (this.connect(host, user, password)) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> opened ftp connection");
			//Cargamos los archivos
			int backup = this.getFile(this.ftp, localFile);
			// The connection is closed whatever the download result; a failure while closing
			// replaces that result with -1.
			try {
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> closing ftp connection");
				this.ftp.close();
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> closed ftp connection");
			} catch (Exception e) {
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
				return(-1);
			}
			// Both branches return the helper's code unchanged.
			if (backup == 0) return(backup);
			else return(backup);
		} else return (-1);
	}
	/**
	 * This method uploads an array of files
	 * @param host ftp host
	 * @param user ftp user
	 * @param password ftp password
	 * @param localFiles list of files
	 * @return
	 * 		0 = files copied OK
	 * 		-1 = connection or copy error
	 */
	public int uploadFiles(
			String host, 
			String user, 
			String password,
			FtpFileEntity localFiles[]) {
		//Configuramos la conexion al FTP
		int result = 0;
		// Every entity in the array goes through the same connection; an empty array still
		// connects and closes, and returns 0.
		if (this.connect(host, user, password)) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> opened ftp connection");
			//Cargamos los archivos
			for (int i = 0; i < localFiles.length; i++) {
				// The first failed file stops the loop with -1, and the connection is still closed
				// below.
				if(this.uploadFile(this.ftp, localFiles[i]) == -1) {
					//Finish early
					result = -1;
					break;
				}
			}
			// Closing runs after a full or an early-stopped loop, and a close failure makes the
			// result -1 even if all uploads worked.
			try {
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> closing ftp connection");
				this.ftp.close();
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> closed ftp connection");
			} catch (Exception e) {
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
				return(-1);
			}
			if (result == 0) return(result);
			else return(result);
		} else return (-1);
	}
	/**
	 * This method deletes a single file
	 * @param host ftp host
	 * @param user ftp user
	 * @param password ftp password
	 * @param remoteFile remote file to remove
	 * @return
	 * 		0 = file removed OK
	 * 		1 = file not found
	 * 		-1 = connection or removal error
	 */
	public int removeFile(
			String host, 
			String user, 
			String password, 
			FtpFileEntity remoteFile) {
		//Configuramos la conexion al FTP
		int result = -1;
		// Same connect, delegate and close sequence as getFile, with the helper deciding 0, 1 or
		// -1.
		if (this.connect(host, user, password)) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> opened ftp connection");
			//Borramos los archivos
			int backup = this.removeFile(this.ftp, remoteFile);
			try {
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> closing ftp connection");
				this.ftp.close();
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> closed ftp connection");
			} catch (Exception e) {
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
				return(-1);
			}
			if (backup == 0) return(backup);
			else return(backup);
		} else return (-1);
	}
	
	public int eliminarEmpyDirectoryFtp(
			String host, 
			String user, 
			String password, 
			FtpFileEntity remoteFile) {
		//Configuramos la conexion al FTP
		int result = -1;
		// Delegates to the private helper with the same name and returns its 0 or -1, or -1 when
		// connecting or closing fails.
		if (this.connect(host, user, password)) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> opened ftp connection");
			//Borramos los archivos
			int backup = this.eliminarEmpyDirectoryFtp(this.ftp, remoteFile);
			try {
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> closing ftp connection");
				this.ftp.close();
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> closed ftp connection");
			} catch (Exception e) {
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
				return(-1);
			}
			if (backup == 0) return(backup);
			else return(backup);
		} else return (-1);
	}
	
//--------------------------------------------------------------------------
// Auxiliary Methods
//--------------------------------------------------------------------------	
	/**
	 * This method downloads a single file
	 * @param ftp ftp object
	 * @param localFile file to download
	 * @return
	 * 		0 file got OK
	 * 		1 file not found
	 * 		-1 error
	 */
	private int getFile(
			FtpBean ftp,
			FtpFileEntity localFile) {
		int partialCopy = 0;
		String where = "INICIO";
		// Both paths come from the entity's absolute paths; wrapping the remote one in File gives
		// getParent and getName for the existence check below.
		File local = new File(localFile.getLocal().getAbsolutePath());
		File remote = new File(localFile.getRemote().getAbsolutePath());
		// Directories cannot be downloaded, so a directory entity returns -1 at once.
		if (localFile.isDirectory()) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> No Permission to Get Directory Requested");
			return(-1);
		} else if (localFile.isFile()) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> File Get Requested");
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> Remote file:\t" + remote.toString());
		}
		//If requested file
		if(localFile.isFile()) {
			//----------------------------------------------------------------------
			// Trata de copiar el archivo pedido								
			try {
				// This inner try only catches the download itself, so a failure here leads to the
				// existence check instead of straight to -1.
				try {
					where = "GET FILE EXISTS";
					ftp.getBinaryFile(remote.toString(), local.toString());
				} catch (Exception e) {
					// 1 is provisional: it stays 1 only if the file is then not found in its
					// parent directory.
					partialCopy = 1;
					_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + where);
					_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
					_logger.error(Calendar.getInstance().getTime().toString() + " >>> file couldn't be get: " + remote.getName());
				}
				if (partialCopy == 0) {
					_logger.debug(Calendar.getInstance().getTime().toString() + " >>> file was successfully get");
				}
				// Si no pudo obtener el archivo, comprueba si existe
				if(partialCopy == 1) {
					try {
						where = "GOING TO PARENT DIR";
						// This moves the shared connection's working directory to the remote
						// parent so its listing can be searched.
						ftp.setDirectory(remote.getParent());
						where = "READING PARENT DIR CONTENT";
						FtpListResult listaDirs = ftp.getDirectoryContent();
						while (listaDirs.next()) {
							_logger.debug(Calendar.getInstance().getTime().toString() + " >>> file in dir: " + listaDirs.getName());
							// Names are compared exactly; a match means the file is there but
							// could not be fetched, so the result becomes -1.
							if (listaDirs.getName().equals(remote.getName())) {
								_logger.error(Calendar.getInstance().getTime().toString() + " >>> file exists but couldn't be get");
								partialCopy = -1;
								break;
							}
							
						}
						if (partialCopy == 1) {
							_logger.debug(Calendar.getInstance().getTime().toString() + " >>> file was not found");
						}
					} catch (Exception e) {
						_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + where);
						_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
						_logger.error(Calendar.getInstance().getTime().toString() + " >>> file was not reachable");
						// If the parent cannot be entered or listed, existence is unknown and -1
						// is returned.
						return(-1);
					}					
				}
			} catch (Exception e) {
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + where);
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
				return(-1);
			}			
		}
		// 0 after a good download, 1 when the file was not in its parent's listing.
		return (partialCopy);	
	}
	/**
	 * This method uploads a single file even if its on a dir not created on the ftp
	 * @param ftp ftp object
	 * @param localFile local file to upload
	 * @return
	 * 		0 file copied OK
	 * 		-1 files not copied
	 */
	private int uploadFile(
			FtpBean ftp,
			FtpFileEntity localFile) {
		// Starts at 0 and becomes -1 on any failed step; later steps still run after such a
		// failure.
		int partialCopy = 0;
		String where = "INICIO";
		// Set to 1 once the remote parent directory is known to exist, which skips the search and
		// creation of ancestors.
		int endCheckingDirs = 0;
		File local = new File(localFile.getLocal().getAbsolutePath());
		// Built from the local entity's file value and used only in the log message before the
		// copy.
		File file = new File(localFile.getLocal().getFile());
		File remote = new File(localFile.getRemote().getAbsolutePath());
		if (localFile.isDirectory()) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> Directory Creation Requested");
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> Remote Dir:\t" + remote.toString());
		}
		if (localFile.isFile()) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> File Copy Requested");
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> Local file:\t" + local.toString());
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> Remote file:\t" + remote.toString());
		}
		try {
			//----------------------------------------------------------------------
			// Validate if parent dir exists											
			try {
				where = "CHECKING DIR EXISTS";
				// Entering the parent succeeds only if it exists, which is the quick path to
				// copying.
				ftp.setDirectory(remote.getParent());
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>>  Parent directory exists");
				where = "READY TO COPY";
				endCheckingDirs = 1;
			} catch (Exception e) {
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>>  Parent directory doesn't exists, checking upper directories");
			}
			//If parent dir doesn't exists check if any of upper dirs do
			if (endCheckingDirs == 0) {
				//Create string array with parents list
				where = "GETTING PARENT DIRS LIST";
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> Getting directory tree");
				// Ancestors nearest first, without the root; for remote /a/b/c/f.txt this is
				// [/a/b/c, /a/b, /a].
				String parentsList[] = this.getParentDirectoriesList(remote);
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> There are " + parentsList.length + " upper directories");
				int i = 0;
				boolean endChecking = false;
				//If remote file is on root
				if (parentsList.length == 0) {
					endCheckingDirs = 1;
					endChecking = true;
				}
				// Walks outward from the nearest ancestor until one can be entered; i ends at the
				// first existing ancestor, or at the length of the list if none exists.
				while ((!endChecking) & (i < parentsList.length)) {
					try {
						where = "CHECKING PARENT DIRS [" + i + "]";
						ftp.setDirectory(parentsList[i]);
						_logger.debug(Calendar.getInstance().getTime().toString() + " >>>  Directory " + parentsList[i] + " exists");
						//Go back one dir, cause it exists
						i--;
						endChecking = true;
					} catch (Exception e) {
						_logger.debug(Calendar.getInstance().getTime().toString() + " >>> " + parentsList[i] + " doesn't exist");
						i++;
					}
				}
				// i is -1 only when the nearest ancestor itself could be entered, so nothing needs
				// creating.
				if (i < 0) {
					_logger.debug(Calendar.getInstance().getTime().toString() + " >>>  all directories exist - ready to copy file");
					where = "READY TO COPY";
					endCheckingDirs = 1;
				}
				//If some parent dir doesn't exists
				if (endCheckingDirs == 0) {
					// No ancestor could be entered, so creation starts with the one farthest from
					// the file, for example /a in [/a/b/c, /a/b, /a].
					if (i > (parentsList.length - 1)) {
						_logger.debug(Calendar.getInstance().getTime().toString() + " >>>  Starting from root dir");
						i = parentsList.length - 1;
					} 
					_logger.debug(Calendar.getInstance().getTime().toString() + " >>>  starting directory creation loop");
					// Creates directories from the outermost missing one inward to index 0, so
					// each one's parent exists before it is made.
					for (; i > -1; i--) {
						try {
							where = "CREATING PARENT DIRS [" + i + "]";
							_logger.debug(Calendar.getInstance().getTime().toString() + " >>> trying 'make dir' for " + parentsList[i]);
							ftp.makeDirectory(parentsList[i]);
							_logger.debug(Calendar.getInstance().getTime().toString() + " >>> " + parentsList[i] + " created.");
						} catch (Exception e) {
							_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + where);
							_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
							_logger.error(Calendar.getInstance().getTime().toString() + " >>> Exception while creating dir,  " + parentsList[i]);
							// A failed directory creation marks the result -1 but the loop and the
							// copy still go on.
							partialCopy = -1;
						}
					}
					_logger.debug(Calendar.getInstance().getTime().toString() + " >>> all directories created - ready to copy file");
				}
			}
			//----------------------------------------------------------------------
			// Validate if its file or dir 							
			if (localFile.isDirectory()) {
				//Si no existe el dir requerido crealo
				boolean dirExists = false;
				try {
					where = "CHECKING REQUESTED DIR EXISTS";
					_logger.debug(Calendar.getInstance().getTime().toString() + " >>> checking if directory exists");
					// Entering the directory proves it exists; failing to enter it leads to
					// creating it.
					ftp.setDirectory(remote.toString());
					_logger.debug(Calendar.getInstance().getTime().toString() + " >>> " + remote.toString() + " exists. Nothing else to do");
					dirExists = true;
				} catch (Exception e) {
					_logger.debug(Calendar.getInstance().getTime().toString() + " >>> " + remote.toString() + " doesn't exists. Create it");
					dirExists = false;
				}
				if (!dirExists) {
					try {
						where = "CREATING REQUESTED DIR";
						_logger.debug(Calendar.getInstance().getTime().toString() + " >>> creating directory");
						ftp.makeDirectory(remote.toString());
						_logger.debug(Calendar.getInstance().getTime().toString() + " >>> " + remote.toString() + " created");
					} catch (Exception e) {
						_logger.error(Calendar.getInstance().getTime().toString() + " >>>  " + where);
						_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
						partialCopy = -1;
					}
				}
			}
			//Si es archivo se copia
			if(localFile.isFile()) {
				//----------------------------------------------------------------------
				// Trata de copiar el archivo pedido								
				//Intentar escribir el archivo sobre las directorios
				try {
					where = "CREATING REQUESTED FILE";
					_logger.debug(Calendar.getInstance().getTime().toString() + " >>> copying file " + file.toString());
					// The local file is sent in binary mode to the full remote path, so it does
					// not depend on the current working directory.
					ftp.putBinaryFile(local.toString(), remote.toString());
					_logger.debug(Calendar.getInstance().getTime().toString() + " >>> copied to " + remote.toString());
				} catch (Exception e) {
					_logger.error(Calendar.getInstance().getTime().toString() + " >>>  " + where);
					_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
					partialCopy = -1;
				}
			}
		} catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>>  " + where);
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
			partialCopy = -1;
		}
		// 0 only if no step failed, otherwise -1.
		return(partialCopy);	
	}
	
	private int eliminarEmpyDirectoryFtp(
			FtpBean ftp,
			FtpFileEntity remoteFile) {
		int remoteOperOk = 0;
		String where = "INICIO";
		// Full remote path of the directory to remove, used to enter it, to remove it and to find
		// its parent.
		File remoteDirectory = new File(remoteFile.getRemote().getAbsolutePath());
		// Relative remote path from the entity's file value; its parent chain drives the pruning
		// loop below.
		File remoteFileObject = new File(remoteFile.getRemote().getFile());
		
		if (remoteFile.isDirectory()) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> Directory Removal Requested");
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> Remote Dir:\t" + remoteDirectory.toString());
		}
		if(remoteFile.isFile()) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> File Removal Requested");
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> Remote file:\t" + remoteDirectory.toString());
		}		
		
		// Only directory entities are removed here; for a file entity only the pruning further
		// down runs.
		if (remoteFile.isDirectory()) {
			try {				
				where = "CHECKING DIR EXISTS";
				// Entering the directory first makes a missing directory fail with -1 before any
				// removal.
				ftp.setDirectory(remoteDirectory.toString());
				
				where = "CHANGING TO PARENT DIR";
				// Moving to the parent leaves the directory so it can then be removed by its full
				// path.
				ftp.toParentDirectory();
				
				where = "DELETING DIR";
				ftp.removeDirectory(remoteDirectory.toString());
				
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> removed dir: " + remoteDirectory.toString());
			} catch (Exception e) {				
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + where);
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
				remoteOperOk = -1;
			}				
		}
		
		// Pruning runs whether or not the removal above worked, and its failures never change the
		// returned code.
		try {		
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> checking if dirs are now empty");
			
			where = "GOING TO PARENT DIR";
			// The working directory becomes the removed directory's parent, the first one tested
			// for emptiness.
			ftp.setDirectory(remoteDirectory.getParent());
			
			File actualDir = remoteFileObject.getParentFile();
			
			while (true) {				
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> parent dir is " + actualDir.toString());
				// A listing with no first entry means the current directory is empty.
				if (!ftp.getDirectoryContent().next()) {
					_logger.debug(Calendar.getInstance().getTime().toString() 
							+ " >>> dir is empty");
					where = "EMPTY DIR - GOING TO PARENT DIR";
					ftp.toParentDirectory();
					
					where = "REMOVING EMPTY DIR";
					// The name alone is enough because the step above made its parent the working
					// directory; with actualDir x/y, y is removed from inside x and actualDir
					// becomes x.
					ftp.removeDirectory(actualDir.getName());
					_logger.debug(Calendar.getInstance().getTime().toString() 
							+ " >>> removed!");
					actualDir = actualDir.getParentFile();
				} else {
					_logger.debug(Calendar.getInstance().getTime().toString() 
							+ " >>> dir is not empty");
					// The first directory that still has entries ends the climb.
					actualDir = null;
				}
				if (actualDir == null) break;
			}
			
			_logger.debug(Calendar.getInstance().getTime().toString() 
					+ " >>> no more empty dirs");
		} catch (Exception e) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> " + where);
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
		}			

		// 0 if the directory was removed or the entity was not a directory, -1 if removing it
		// failed.
		return(remoteOperOk);	
	}
	
	/**
	 * This method remoes an ftp file
	 * @param ftp ftp object
	 * @param remoteFile remote file to delete
	 * @return
	 * 		0 file removed OK
	 * 		1 file not found
	 * 		-1 files not removed
	 */
	private int removeFile(
			FtpBean ftp,
			FtpFileEntity remoteFile) {
		int remoteOperOk = 0;
		String where = "INICIO";
		// Full remote path of the file or directory to delete, also used for the parent lookup and
		// name match.
		File remoteDirectory = new File(remoteFile.getRemote().getAbsolutePath());
		// Relative remote path whose parent chain is walked when pruning empty directories.
		File remoteFileObject = new File(remoteFile.getRemote().getFile());
		
		if (remoteFile.isDirectory()) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> Directory Removal Requested");
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> Remote Dir:\t" + remoteDirectory.toString());
		}
		if(remoteFile.isFile()) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> File Removal Requested");
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> Remote file:\t" + remoteDirectory.toString());
		}		
		
		if (remoteFile.isDirectory()) {
			try {				
				where = "CHECKING DIR EXISTS";
				ftp.setDirectory(remoteDirectory.toString());
				
				where = "CHECKING DIR IS EMPTY";
				// A directory holding any entry is not removed.
				if(ftp.getDirectoryContent().next()) {
					//If dir is not empty return error
					_logger.error(Calendar.getInstance().getTime().toString() + " >>> dir not empty. not removing");
					// This early return also skips the pruning of empty parents.
					return(-1);
				}				
				
				where = "CHANGING TO PARENT DIR";
				ftp.toParentDirectory();
				
				where = "DELETING DIR";
				ftp.removeDirectory(remoteDirectory.toString());
				
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> removed dir: " + remoteDirectory.toString());
			} catch (Exception e) {				
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + where);
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
				remoteOperOk = -1;
			}				
		}
		//If requested file
		if(remoteFile.isFile()) {
			//----------------------------------------------------------------------
			// Trata de borrar el archivo pedido								
			//Intentar borrar el archivo sobre las directorios
			try {
				try {
					where = "DELETING FILE EXISTS";
					// Deletes by full remote path, so the current working directory does not
					// matter here.
					ftp.fileDelete(remoteDirectory.toString());
				} catch (Exception e) {
					// 1 is provisional: it becomes -1 if the file is then found in its parent
					// directory.
					remoteOperOk = 1;
					_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + where);
					_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
					_logger.error(Calendar.getInstance().getTime().toString() + " >>> file couldn't be deleted: " + remoteDirectory.getName());
				}
				if (remoteOperOk == 0) {
					_logger.debug(Calendar.getInstance().getTime().toString() + " >>> file was successfully removed");
				}
				// Si no pudo borrar el archivo, comprueba si existe
				if(remoteOperOk == 1) {
					try {
						where = "GOING TO PARENT DIR";
						ftp.setDirectory(remoteDirectory.getParent());
						where = "READING PARENT DIR CONTENT";
						FtpListResult listaDirs = ftp.getDirectoryContent();
						while (listaDirs.next()) {
							_logger.debug(Calendar.getInstance().getTime().toString() + " >>> file in dir: " + listaDirs.getName());
							// Found by exact name after a failed delete means the file exists but
							// could not be deleted, giving -1.
							if (listaDirs.getName().equals(remoteDirectory.getName())) {
								_logger.error(Calendar.getInstance().getTime().toString() + " >>> file exists but couldn't be deleted");
								return(-1);
							}
							
						}
						_logger.debug(Calendar.getInstance().getTime().toString() + " >>> file was not found");
					} catch (Exception e) {
						_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + where);
						_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
						_logger.error(Calendar.getInstance().getTime().toString() + " >>> file was not reachable");
						// If the parent cannot be entered or listed, existence is unknown and -1
						// is returned.
						return(-1);
					}					
				}
			} catch (Exception e) {
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + where);
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
				return(-1);
			}
		}
		
		// Reached after a deleted file, a missing file (1) or a directory removal; empty parent
		// directories are then removed upward.
		try {
		
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> checking if dirs are now empty");
			
			where = "GOING TO PARENT DIR";
			// Starts the emptiness check in the deleted item's parent directory.
			ftp.setDirectory(remoteDirectory.getParent());
			
			File actualDir = remoteFileObject.getParentFile();
			
			while (true) {
				
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> parent dir is " + actualDir.toString());
				if (!ftp.getDirectoryContent().next()) {
					_logger.debug(Calendar.getInstance().getTime().toString() 
							+ " >>> dir is empty");
					where = "EMPTY DIR - GOING TO PARENT DIR";
					ftp.toParentDirectory();
					
					where = "REMOVING EMPTY DIR";
					// Removed by name from its parent, which is now the working directory;
					// actualDir then moves one level up.
					ftp.removeDirectory(actualDir.getName());
					_logger.debug(Calendar.getInstance().getTime().toString() 
							+ " >>> removed!");
					actualDir = actualDir.getParentFile();
				} else {
					_logger.debug(Calendar.getInstance().getTime().toString() 
							+ " >>> dir is not empty");
					actualDir = null;
				}
				if (actualDir == null) break;
			}
			
			_logger.debug(Calendar.getInstance().getTime().toString() 
					+ " >>> no more empty dirs");
		} catch (Exception e) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> " + where);
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> " + e.getMessage());
		}			

		// 0 deleted, 1 file not found, -1 directory removal failed.
		return(remoteOperOk);	
	}
	/**
	 * This method gets every dir upper of any file on the ftp server
	 * @param localFile file object
	 * @return list of parent dirs, nearest first
	 */
	private String[] getParentDirectoriesList(File localFile) {
		// Ancestors are collected in a list first because their number is known only after the
		// walk.
		String[] dirList = null;
		int i = 0;
		ArrayList<String> tempList = new ArrayList<String>();
		File localFileObject = localFile.getParentFile();
		while (localFileObject != null) {
			_logger.debug(Calendar.getInstance().getTime().toString() + " >>> Parent - " + localFileObject.toString());
			// The root "/" is left out, so for /a/b/f.txt the list is [/a/b, /a], and for /f.txt
			// it is empty.
			if (localFileObject.toString().compareTo("/") != 0) {
				_logger.debug(Calendar.getInstance().getTime().toString() + " >>> added in " + i);
				// Index i is always the current size, so this appends and keeps nearest-first
				// order.
				tempList.add(i, localFileObject.toString());
				i++;
			}
			localFileObject = localFileObject.getParentFile();
		}
		//Create array of parents
		dirList = new String[i];
		for (int j = 0; j < i; j++) {
			dirList[j] = (String) tempList.get(j);
		}	
		return(dirList);
	}

	/**
	 * Removes each of the characters \ * / : . ? | < >, so "a/b.txt" becomes "abtxt"; a null
	 * argument throws NullPointerException.
	 */
	public static String cleanNotAllowedCaracters(String cadena){
		return cadena.replace("\\", "").replace("*", "").replace("/", "").replace(":", "").replace(".", "").replace("?", "").replace("|", "").replace("<", "").replace(">", "");
	}
	
	/**
	 * Downloads one file from carpetaFtp on the server into basePath, throwing RentevikException
	 * when the result code is not 0.
	 */
	public void descargaArchivoFtp(String basePath, String fileName, String carpetaFtp, String host, String user, String pass) throws RentevikException{
	
			try {
				FtpFileEntity archivo = new FtpFileEntity();
				archivo.setAsFile();
				
				FileEntity archivoLocal = new FileEntity();
				archivoLocal.setAsFile();
				archivoLocal.setRootDir(basePath);
				archivoLocal.setFile(fileName);
				archivo.setLocal(archivoLocal);
				
				FileEntity archivoRemoto = new FileEntity();
				archivoRemoto.setAsFile();
				archivoRemoto.setRootDir("");
				// Only the remote name gets lower-case ñ replaced by ny; the local file keeps the
				// original name, so "año.txt" is stored locally as "año.txt" but fetched as
				// carpetaFtp/anyo.txt.
				archivoRemoto.setFile(carpetaFtp + "/" + fileName.replace("ñ", "ny"));
				archivo.setRemote(archivoRemoto);
				
				
				// Any result other than 0, a missing or failed download, raises RentevikException.
				if (getFile(host, user, pass, archivo) != 0) {
					throw new RentevikException("file couldn't be get: " + fileName);
				}
				
			} catch (Exception e) {
				// The rule-breaking result above is thrown inside this try, so it is caught here
				// and thrown again with the caught exception's toString as the message.
				throw new RentevikException(e.toString());
			}
		
	}
	
	/**
	 * Uploads one local file from basePath to carpetaFtp, creating missing remote folders through
	 * uploadFile.
	 */
	public void subirArchivoFtp(String basePath, String fileName, String carpetaFtp, String host, String user, String pass) throws RentevikException{
		
		try {
			FtpFileEntity archivo = new FtpFileEntity();
			archivo.setAsFile();
			
			FileEntity archivoLocal = new FileEntity();
			archivoLocal.setAsFile();
			archivoLocal.setRootDir(basePath);
			archivoLocal.setFile(fileName);
			
			FileEntity archivoRemoto = new FileEntity();
			archivoRemoto.setAsFile();
			archivoRemoto.setRootDir("");
			// The remote name uses the same ñ to ny replacement as the download, so a file
			// uploaded here is found again by descargaArchivoFtp with the same arguments.
			archivoRemoto.setFile(carpetaFtp + "/" + fileName.replace("ñ", "ny"));
			
			archivo.setLocal(archivoLocal);
			archivo.setRemote(archivoRemoto);
			
			// A failed upload raises RentevikException.
			if (uploadFiles(host, user, pass, new FtpFileEntity[] {archivo}) != 0) {
				throw new RentevikException("file couldn't be uploaded: " + fileName);
			}
			
		} catch (Exception e) {
			// Any exception, including the RentevikException thrown above, is thrown again as a
			// new RentevikException built from its toString.
			throw new RentevikException(e.toString());
		}
	}
	
	
	public void eliminarArchivoFtp(String rutaArchivoFtp, String host, String user, String pass) throws RentevikException{
		
		try {
			// The ñ replacement applies to the whole path here, folders included, and not just to
			// the file name.
			String rutaArchivoFtpFinal = rutaArchivoFtp.replace("ñ", "ny");
			
			FtpFileEntity archivo = new FtpFileEntity();
			archivo.setAsFile();
			
			FileEntity archivoRemoto = new FileEntity();
			archivoRemoto.setAsFile();
			archivoRemoto.setRootDir("");
			archivoRemoto.setFile(rutaArchivoFtpFinal);
			
			archivo.setRemote(archivoRemoto);
			// The returned code is not checked, so a missing file (1) or a failed delete (-1)
			// returns normally; only exceptions become a RentevikException.
			removeFile(host, user, pass, archivo);
			
		} catch (Exception e) {
			throw new RentevikException(e.toString());
		}
	}
	
	
	/**
	 * Removes a remote directory and then any parents left empty; the path is used as given, with
	 * no ñ replacement.
	 */
	public void eliminarEmpyDirectoryFtp(String rutaArchivoFtp, String host, String user, String pass) throws RentevikException{
		
		try {
			
			FtpFileEntity archivo = new FtpFileEntity();
			archivo.setAsDirectory();
			
			FileEntity archivoRemoto = new FileEntity();
			archivoRemoto.setAsDirectory();
			archivoRemoto.setRootDir("");
			archivoRemoto.setFile(rutaArchivoFtp);
			
			archivo.setRemote(archivoRemoto);
			// As with file removal, the 0 or -1 result is not checked, so only exceptions raise
			// RentevikException.
			eliminarEmpyDirectoryFtp(host, user, pass, archivo);
			
		} catch (Exception e) {
			throw new RentevikException(e.toString());
		}
	}


}
