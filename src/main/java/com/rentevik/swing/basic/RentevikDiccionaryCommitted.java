package com.rentevik.swing.basic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Permite traducir los componentes Swing de la interfaz gráfica
 *
 */
public class RentevikDiccionaryCommitted {
	/** Tabla con las linea del fichero de idiomas */
	private static HashMap<String, String> _languageTable = new HashMap<String, String>();

	// Cargado antes de la primera traducción, desde el directorio de trabajo
	static{
		loadLanguageTable(System.getProperty("user.dir"));
	}
	
	public static void loadLanguageTable(String path){
		try{
			FileInputStream fstream = new FileInputStream(new File(path+"/configuration/language.properties"));
		  // Convert our input stream to a BufferedReader
		  BufferedReader d = new BufferedReader(new InputStreamReader(fstream));
		  String s;
		  while ((s = d.readLine()) != null) {
			  // Splits at the first "=", so values may contain "="; e.g. "a=b=c" maps key "a" to
			  // "b=c".
			  int index = s.indexOf("=");
			  // Lines without a key=value pair are skipped
			  if (index < 0)
				  continue;
			  // Keys and values are not trimmed, so spaces around "=" become part of them; a later
			  // duplicate key replaces the earlier one.
			  _languageTable.put(s.substring(0, index), s.substring(index+1, s.length()));
		  }
		  d.close();
		}catch (Exception e){
			Logger.getLogger(
					RentevikDiccionaryCommitted.class).error("Error loading swing language >>> " + e.toString());
		}
	}
	
	/**
	 * Returns a traduction to current language
	 * If a traduction is not found return the same string
	 */
	public static String getLanguageValue(String key){
		// Null and unknown keys are returned unchanged, so callers always get displayable text.
		if(key == null)
			return key;
		try{
			if(!_languageTable.containsKey(key)){
				return key;
			}
			return _languageTable.get(key);
		}catch(Exception e){
			return key;
		}
	}
}
