/*
 * Label in the configured font, border and colour that translates its text through the language
 * dictionary and highlights on hover.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * This class instanciate a JLabel with global apperance Rentevik defined.
 *
 */
public class RentevikMenuLabel extends JLabel {


  public RentevikMenuLabel() {
    super();

    setFont(new Font(RentevikSwingConfiguration.getFontType(),RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
    setBorder(RentevikSwingConfiguration.getTipoBorde());
    this.setForeground(RentevikSwingConfiguration.getColorFuente());
    // Repintamos al ganar o perder el foco
    this.setFocusable(true);
    this.setRequestFocusEnabled(true);
    this.addFocusListener(new FocusListener()
    {
    	public void focusGained(FocusEvent e)
    	{
    		repaint();
    	}
    	public void focusLost(FocusEvent e)
    	{
    		repaint();
    	}
    });
    // On entry the cursor becomes a hand and the text takes the access colour; on exit only the
    // text colour is restored.
    this.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
setCursor(Cursor.getPredefinedCursor(Cursor.
          HAND_CURSOR));
        setForeground(RentevikSwingConfiguration.getColorLetraAcceso());
      }

      public void mouseExited(MouseEvent e) {
        setForeground(RentevikSwingConfiguration.getColorFuente());
      }
    });
  }

/**
 * Text is used as a dictionary key, so callers pass the key rather than the displayed words.
 */
public void setText(String text)
{
  super.setText(RentevikDiccionaryCommitted.getLanguageValue(text));
}

}
