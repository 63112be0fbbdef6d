package com.rentevik.swing.components;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter the selection of a file chooser to see only directories and the extension .xlsx files.
 */
public class FiltroDeExcelNuevo extends FileFilter {
	@Override
	public String getDescription() {
		return ".xlsx";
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
			// Verifica si es Excel 2007 o superior (.xlsx)
			respuesta = cadena.substring(cadena.length() - 5, cadena.length());
			if (respuesta != null) {
				// Case-insensitive, so ".XLSX" matches too.
				if (respuesta.toLowerCase().equals(".xlsx")) {
					return true;
				}
			}
		}
		return false;
	}
}
