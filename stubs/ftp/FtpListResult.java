/*
 * Stand-in for ftp.FtpListResult of the outside FTP client library ftp.FtpBean, which no package
 * registry serves. Written from the calls com.rentevik.gablib.utils.FTPManager makes, with only
 * those members: a cursor over the names FtpBean.getDirectoryContent read with commons-net's
 * FTPClient, without "." and "..".
 */
package ftp;

import java.util.ArrayList;
import java.util.List;

public class FtpListResult {
	private List<String> _nombres = new ArrayList<String>();
	private int _posicion = -1;

	FtpListResult(String[] nombres) {
		for (String nombre : nombres) {
			if (!nombre.equals(".") && !nombre.equals("..")) {
				_nombres.add(nombre);
			}
		}
	}

	/**
	 * Moves to the next entry; false when there are no more.
	 */
	public boolean next() {
		if (_posicion + 1 < _nombres.size()) {
			_posicion++;
			return true;
		}
		return false;
	}

	public String getName() {
		return _nombres.get(_posicion);
	}
}
