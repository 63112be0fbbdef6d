/*
 * Menu item in the configured font with a white background whose text always passes through the
 * language dictionary, whether set in the constructor or later through setText.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JMenuItem;

public class RentevikMenuItem extends JMenuItem {
 public RentevikMenuItem() {
    super();
    setFont(new Font(RentevikSwingConfiguration.getFontType(),RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
    setBackground(Color.WHITE);
  }

 public RentevikMenuItem(String text)
 {
   super();
   this.setText(text);
   setFont(new Font(RentevikSwingConfiguration.getFontType(),RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
   setBackground(Color.WHITE);
 }

 /**
  * Treats text as a dictionary key and shows the translated value.
  */
 public void setText(String text)
 {
   super.setText(RentevikDiccionaryCommitted.getLanguageValue(text));
 }

}
