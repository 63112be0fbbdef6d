package com.rentevik.swing.components;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter the selection of a file chooser to see only directories and the extension .pdf files.
 */
public class FiltroDePDF extends FileFilter {
	@Override
	public String getDescription() {
		return ".pdf";
	}

	@Override
	public boolean accept(File f) {
		String respuesta;
		String cadena;

		if (f != null) {
			if (f.isDirectory()) {
				return true;
			}
			cadena = f.getAbsolutePath();

			// Verifica si es PDF (.pdf)
			respuesta = cadena.substring(cadena.length() - 4, cadena.length());
			if (respuesta != null) {
				// Case-insensitive, so ".PDF" matches too.
				if (respuesta.toLowerCase().equals(".pdf")) {
					return true;
				}
			}
		}
		return false;
	}
}
