/*
 * Formatted text field for bank account numbers: a fixed mask limits input to digits and spaces in
 * four dash-separated groups. Gaining focus records the text and tints the background; losing
 * focus with changed text checks it with RentevikUtils.esNumCuentaBancaria and, on a non-empty
 * message, shows it translated in a dialog and pulls focus back. Enter or filling the last mask
 * position moves focus on, and paintComponent draws a two-tone edge over the empty border.
 */
package com.rentevik.swing.components;

import com.rentevik.gablib.utils.RentevikUtils;
import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.MaskFormatter;

import org.apache.log4j.Logger;

public class RentevikNCuentaBancariaTextField extends JFormattedTextField implements FocusListener, KeyListener
{
	
    private static Color _selected = new Color(255,234,151);
    private String textoInicial = "";

private static MaskFormatter crearFormatter(){
MaskFormatter mkf = null;
try
{
	// Mask length is 23: groups of 4, 4, 2 and 10 characters joined by three literal dashes; each
	// slot accepts only a digit or a space.
	mkf = new MaskFormatter("****-****-**-**********");
	mkf.setValidCharacters("1234567890 ");
	// Edits are not committed to the value on each valid keystroke, only on commit or focus loss.
	mkf.setCommitsOnValidEdit(false);
}
catch(ParseException exc)
{
    // If the mask fails to build, the field is created with a null formatter.
    Logger.getLogger(RentevikNCuentaBancariaTextField.class).error((Calendar.getInstance().getTime().toString() + " >>> " + exc.toString()));
}
return mkf;
}

/**
 * Top and left edges are drawn in the shared border blue, bottom and right in white.
 */
public void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setColor(RentevikTextField.getAzulBorde());
    g.drawLine(0, 0, this.getWidth(), 0);

    g.drawLine(0, 0, 0, getHeight());
    g.setColor(Color.white);
    g.drawLine(0, this.getHeight(), this.getWidth(), getHeight());
    g.drawLine(this.getWidth(), 0, this.getWidth(), getHeight());
  }

	public RentevikNCuentaBancariaTextField()
	{
            super(crearFormatter());
            this.setHorizontalAlignment(SwingConstants.LEFT);
            this.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
            this.setPreferredSize(new Dimension(100, 20));
            addFocusListener(this);
            addKeyListener(this);
            setFont(new Font(RentevikSwingConfiguration.getFontType(),RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
	}

    public void focusGained(FocusEvent e)
	{
        // Remembers the text on entry so focusLost validates only when something changed.
        textoInicial = this.getText();
        this.setBackground(_selected);
        setCaretPosition(0);
	}

	public void focusLost(FocusEvent e)
	{
          String mensaje = "";
          if(!textoInicial.equals(this.getText()))
          {
              mensaje = "";
              setBackground(Color.white);
              setForeground(RentevikSwingConfiguration.getColorFuente());

              String textoAux = this.getText();
              // An empty string means the number is valid; anything else is a message key
              // translated for the dialog.
              mensaje = RentevikUtils.esNumCuentaBancaria(this.getText());

              if(!mensaje.equals(""))
              {
              JOptionPane.showMessageDialog(this,RentevikDiccionaryCommitted.getLanguageValue(mensaje));
              // Focus is requested back; focusGained then re-records the current text, so leaving
              // again without editing shows no second dialog.
              textoInicial = textoAux;
              this.requestFocus();
              }
          }
          this.setBackground(Color.white);
	}

	public void setEnabled(boolean e)
	{
	    super.setEnabled(e);
	    
	    if(this.isEnabled())
	    {
	    	this.setBackground(Color.white);
	    	this.setForeground(UIManager.getColor("TextField.foreground"));
	    }
	    else
	    {
	    	// Disabled colours come from RentevikTextField so both field kinds look the same when
	    	// disabled.
	    	this.setBackground(RentevikTextField._fondoDeshabilitado);
	    	this.setForeground(RentevikTextField._letraDeshabilitado);
	    }
	}

    public void keyPressed(KeyEvent evt)
	{
        // Moving focus on fires focusLost, which runs the validation.
        if(evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
		    this.transferFocus();
		}
	}

    public void keyReleased(KeyEvent evt)
	{
 
        // 23 is the mask length, so the caret reaching the end after the last digit moves focus on
        // automatically.
        if(this.getCaretPosition() == 23)
			this.transferFocus();
	}

    public void keyTyped(KeyEvent evt)
	{
	}

}
