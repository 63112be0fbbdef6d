/*
 * Builds a Spanish properties file from the string literals in the program's Java sources. It
 * walks the program path recursively and keeps the first quoted text of each line in every .java
 * file. Texts containing certain technical words are skipped. What remains is deduplicated in the
 * order first seen, and each text is written as key=value with key and value equal.
 */
package com.rentevik.gablib.utils;

import com.rentevik.gablib.basic.RentevikActivator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LectorStrings {

	/**
	 * Distinct texts in first-seen order, shared by all recursive calls. It is never cleared, so a
	 * second readProjectStrings run writes the earlier texts again.
	 */
	private ArrayList<String> _list = new ArrayList<String>();

	public void readProjectStrings() {
		
		try {
			FileWriter writer = null;
			BufferedWriter bufferedWriter = null;
			
			// The whole tree must be scanned before writing, because the write loop only reads
			// what this fills in.
			readDirectoryStrings(new File(RentevikActivator.getProgramPath()));
			
			writer = new FileWriter(RentevikActivator.getProgramPath() + "/spanish.properties");		
			bufferedWriter = new BufferedWriter(writer);
			for (String dato: _list) {
				// Each text maps to itself, e.g. the literal "Guardar" becomes the line
				// Guardar=Guardar.
				bufferedWriter.write(dato + "=" + dato);
				bufferedWriter.newLine();
			}
			bufferedWriter.close();

			System.out.println("FIN!!!!!!!!");
			
		} catch (Exception e) {
			// Failures are only printed; the caller gets no exception.
			e.printStackTrace();
		}
	}

	private void readDirectoryStrings(File directory) throws Exception {
		if (directory.exists()) {
			File[] elements = directory.listFiles();
			for (int i=0; i<elements.length; i++) {
				if (elements[i].isDirectory())
					readDirectoryStrings(elements[i]);
				else
					readFileStrings(elements[i]);
			}
		}
	}

	private void readFileStrings(File currentFile) throws Exception {
		 // indexOf finds the first ".java", so a path passes only when that first match is its
		 // last five characters, e.g. /src/A.java passes and /src/A.javax does not.
		 if (currentFile.getCanonicalPath().indexOf(".java") != currentFile.getCanonicalPath().length()-5)
			 return;
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(currentFile)));
		String linea = null;
		while ((linea = reader.readLine()) != null) {
			if (linea.indexOf("\"") > -1) {
				// Only the text between the first two quote characters of a line is taken; later
				// literals on the same line are ignored.
				String nuevaLinea = linea.substring(linea.indexOf("\"") + 1, linea.length());
				if (nuevaLinea.indexOf("\"") > -1) {
					nuevaLinea = nuevaLinea.substring(0, nuevaLinea.indexOf("\""));
					// Texts containing any of these words (case-insensitive) or a com/rentevik
					// package path are left out.
					if (nuevaLinea.toLowerCase().indexOf("created") > -1 || nuevaLinea.toLowerCase().indexOf("dialog") > -1 ||
							nuevaLinea.toLowerCase().indexOf("request") > -1 || nuevaLinea.toLowerCase().indexOf("factory") > -1 ||
							nuevaLinea.toLowerCase().indexOf("workflow") > -1 || nuevaLinea.toLowerCase().indexOf("contains") > -1 ||
							nuevaLinea.toLowerCase().indexOf("response") > -1 || nuevaLinea.toLowerCase().indexOf("com/rentevik/") > -1 ||
							nuevaLinea.toLowerCase().indexOf("com\\rentevik") > -1)
						continue;
					// A linear contains check keeps each text once.
					if (!_list.contains(nuevaLinea))
						_list.add(nuevaLinea);
				}
			}
		}
		reader.close();
	}	
}
