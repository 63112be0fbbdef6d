package com.rentevik.swing.basic;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * Carga la conf de los componentes visuales
 */
public class RentevikSwingConfiguration {

	/** El tamaño de la fuente default de los JLabel */
	private static int _fontSize=12;
	/** El estilo (negrita) de la fuente de los JLabel */
	private static int _fontBold=0;
	/** El tipo de la fuente de los JLabel */
	private static String fontType="Arial";
	/** Color de fondo del RentevikHeader */
	private static Color _colorFondo = new Color(0,103,255);
	/** Color de la fuente del RentevikHeader */
	private static Color _colorFuente = new Color(0,0,0);
	/** Color de fila seleccionada de la tabla */
	private static Color _colorSeleccionado = new Color(255,221,159);
	/** Tipo de borde del RentevikHeader */
	private static Border _tipoBorde = BorderFactory.createLineBorder(new Color(127,157,185), 1);
	/** Color de la letra del RentevikHeader */
	private static Color _colorLetraAcceso = new Color(0,103,255);

	/**
	 * Load the properties file for Swing
	 * The default values are on the static definition.
	 */
	static{
		// The configuration is read relative to the working directory, not the location of the
		// classes.
		String fichero= System.getProperty("user.dir");
		try {
			// If the file is missing, the exception is logged and all static defaults stay in
			// place.
			InputStream ficheroConfiguracion = new FileInputStream(new File(fichero+"/configuration/rentevik.properties"));

			Properties propiedades = new Properties();
			// The stream is closed only after a successful load; a failure in load skips the
			// close.
			propiedades.load(ficheroConfiguracion);
			ficheroConfiguracion.close();

			HashMap<Object, Object>c_config=new HashMap<Object, Object>(propiedades);
			// A non-numeric value makes parseInt throw, which skips the remaining keys; the font
			// type is then not read either.
			if(c_config.containsKey("labelFontSize"))
				_fontSize = Integer.parseInt(String.valueOf(c_config.get("labelFontSize")));
			if(c_config.containsKey("labelFontBold"))
				_fontBold = Integer.parseInt(String.valueOf(c_config.get("labelFontBold")));
			if(c_config.containsKey("labelFontType"))
				fontType = String.valueOf(c_config.get("labelFontType"));

		} catch (Exception e) {
			Logger.getLogger(
					RentevikSwingConfiguration.class).error("Error loading swing properties >>> " + e.toString());
		}
	}

	/**
	 ******************************************************************************
	 * Getters and Setters
	 ******************************************************************************
	 */

	/**
	 * @return the labelFontBold
	 */
	public static int getFontBold() {
		return _fontBold;
	}

	/**
	 * @param labelFontBold the labelFontBold to set
	 */
	public static void setFontBold(int labelFontBold) {
		RentevikSwingConfiguration._fontBold = labelFontBold;
	}

	/**
	 * @return the labelFontSize
	 */
	public static int getFontSize() {
		return _fontSize;
	}
	/**
	 * @param labelFontSize the labelFontSize to set
	 */
	public static void setFontSize(int labelFontSize) {
		RentevikSwingConfiguration._fontSize = labelFontSize;
	}
	/**
	 * @return the labelFontType
	 */
	public static String getFontType() {
		return fontType;
	}
	/**
	 * @param labelFontType the labelFontType to set
	 */
	public static void setFontType(String labelFontType) {
		RentevikSwingConfiguration.fontType = labelFontType;
	}
	/**
	 * @return the colorFondo
	 */
	public static Color getColorFondo() {
		return _colorFondo;
	}
	/**
	 * @param colorFondo the colorFondo to set
	 */
	public static void setColorFondo(Color colorFondo) {
		RentevikSwingConfiguration._colorFondo = colorFondo;
	}
	/**
	 * @return the colorFuente
	 */
	public static Color getColorFuente() {
		return _colorFuente;
	}
	/**
	 * @param colorFuente the colorFuente to set
	 */
	public static void setColorFuente(Color colorFuente) {
		RentevikSwingConfiguration._colorFuente = colorFuente;
	}
	/**
	 * @return the colorSeleccionado
	 */
	public static Color getColorSeleccionado() {
		return _colorSeleccionado;
	}
	/**
	 * @param colorSeleccionado the colorSeleccionado to set
	 */
	public static void setColorSeleccionado(Color colorSeleccionado) {
		RentevikSwingConfiguration._colorSeleccionado = colorSeleccionado;
	}
	/**
	 * @return the tipoBorde
	 */
	public static Border getTipoBorde() {
		return _tipoBorde;
	}
	/**
	 * @param tipoBorde the tipoBorde to set
	 */
	public static void setTipoBorde(Border tipoBorde) {
		RentevikSwingConfiguration._tipoBorde = tipoBorde;
	}
	/**
	 * @return the colorLetraAcceso
	 */
	public static Color getColorLetraAcceso() {
		return _colorLetraAcceso;
	}
	/**
	 * @param colorLetraAcceso the colorLetraAcceso to set
	 */
	public static void setColorLetraAcceso(Color colorLetraAcceso) {
		RentevikSwingConfiguration._colorLetraAcceso = colorLetraAcceso;
	}
}
