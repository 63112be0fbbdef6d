/*
 * Label with a 200x20 preferred size and the font from RentevikSwingConfiguration, whose text
 * always passes through RentevikDiccionaryCommitted.getLanguageValue because setText is
 * overridden.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * 
 * RentevikLabel
 * 
 *  Label whose text is translated through the language dictionary.
 * 
 */
public class RentevikLabel extends JLabel {

	public RentevikLabel() {
		super();
		setPreferredSize(new Dimension(200, 20));
		setFont(new java.awt.Font(
				RentevikSwingConfiguration.getFontType(),
				RentevikSwingConfiguration.getFontBold(),
				RentevikSwingConfiguration.getFontSize()));
	}

	public RentevikLabel(String text) {
		super();
		setPreferredSize(new Dimension(200, 20));
		// This goes through the override below, so the given text is stored already translated.
		setText(text);
		setFont(new java.awt.Font(
				RentevikSwingConfiguration.getFontType(),
				RentevikSwingConfiguration.getFontBold(),
				RentevikSwingConfiguration.getFontSize()));
	}

	@Override
	public void setText(String text) {
		// getText returns the translated value, not the key passed in.
		super.setText(RentevikDiccionaryCommitted.getLanguageValue(text));
	}

}
