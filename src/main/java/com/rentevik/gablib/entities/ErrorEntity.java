package com.rentevik.gablib.entities;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

/**
 * Informe de un error grave de la aplicación, con los campos de la tabla rentevik_error. Se envía
 * en los documentos ErrorRequest y se guarda en fichero con writeToFile.
 */
public class ErrorEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long _idVersion;
	private String _nombreProducto;
	/**
	 * Set at construction, so the file name and the fecha line give the time the report was
	 * created, not the time it was written.
	 */
	private Date _fecha = new Date();
	private ModoConfiguracion _modoConfiguracion;
	private String _stackTrace = "";
	private String _rentevikProperties = "";
	private String _systemProperties = "";

	/**
	 * The configuration mode is taken from the running product, so the blackboard must already
	 * hold a product version.
	 */
	public ErrorEntity(Long idVersion, String nombreProducto) {
		_idVersion = idVersion;
		_nombreProducto = nombreProducto;
		_modoConfiguracion = RentevikBlackBoard.getModoConfiguracion();
	}

	public String getStackTrace() {
		return _stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		_stackTrace = stackTrace;
	}

	public void setRentevikProperties(String rentevikProperties) {
		_rentevikProperties = rentevikProperties;
	}

	public void setSystemProperties(String systemProperties) {
		_systemProperties = systemProperties;
	}

	/**
	 * Writes the report to configuration/errores/ under the program path, one file per report
	 * named after the product and the report time. The folder is created when missing.
	 */
	public void writeToFile() throws IOException {
		File carpeta = new File(RentevikActivator.getProgramPath() + "/configuration/errores/");
		if (!carpeta.exists()) {
			// The result of mkdirs is not checked; if the folder still does not exist, the
			// FileWriter below throws IOException.
			carpeta.mkdirs();
		}

		// Name is error_<product>_<milliseconds>.txt. An existing file with that name is
		// overwritten, so two reports for one product in the same millisecond keep only the last.
		FileWriter out = new FileWriter(new File(carpeta, "error_" + _nombreProducto + "_" + _fecha.getTime() + ".txt"));
		try {
			out.write("nombreProducto = " + _nombreProducto);
			// Lines end in CRLF on every platform.
			out.write("\r\n");
			out.write("idVersion = " + _idVersion);
			out.write("\r\n");
			out.write("fecha = " + _fecha);
			out.write("\r\n");
			out.write("modoConfiguracion = " + _modoConfiguracion);
			out.write("\r\n");
			out.write("*******************stackTrace********************");
			out.write("\r\n");
			out.write(_stackTrace);
			out.write("\r\n");
			out.write("*******************rentevikProperties********************");
			out.write("\r\n");
			out.write(_rentevikProperties);
			out.write("\r\n");
			out.write("*******************systemProperties********************");
			out.write("\r\n");
			out.write(_systemProperties);
			out.write("\r\n");
		} finally {
			// The writer is closed even when a write fails.
			out.close();
		}
	}
}
