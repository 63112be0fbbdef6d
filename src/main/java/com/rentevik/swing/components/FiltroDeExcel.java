package com.rentevik.swing.components;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter the selection of a file chooser to see only directories and the extension .xls and
 * .xlsx files.
 */
public class FiltroDeExcel extends FileFilter {
	@Override
	public String getDescription() {
		return ".xls o .xlsx";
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

			// Verifica si es Excel 2003 o anterior (.xls)
			respuesta = cadena.substring(cadena.length() - 4, cadena.length());
			if (respuesta != null) {
				// Comparison is case-insensitive, so ".XLS" also matches.
				if (respuesta.toLowerCase().equals(".xls")) {
					return true;
				}
			}

			// Verifica si es Excel 2007 o superior (.xlsx)
			if (cadena.length() >= 5) {
				respuesta = cadena.substring(cadena.length() - 5, cadena.length());
				if (respuesta.toLowerCase().equals(".xlsx")) {
					return true;
				}
			}
		}
		return false;
	}
}
