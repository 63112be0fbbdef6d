/*
 * Masked text field for an account number laid out as two uppercase letters and two more
 * characters, then five hyphen-separated groups of four, limited to E, S, digits and space. The
 * text present on focus gain is kept as a baseline. On focus loss, a changed, non-blank value goes
 * to RentevikUtils.checkIBAN, and a non-empty result is shown as a translated message before focus
 * is requested back. Enter moves to the next component, and so does typing into the last mask
 * position.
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
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;

import org.apache.log4j.Logger;

public class RentevikIBANTextField extends javax.swing.JFormattedTextField implements FocusListener, KeyListener {

    /**
     * Highlight colour while focused, one instance shared by every field.
     */
    private static Color _selected = new Color(0xff, 0xea, 0x97);

    /**
     * Text at the last focus gain. focusLost skips validation while the text still equals it, so
     * tabbing through an untouched field raises no message.
     */
    private String textoInicial = "";

    /**
     * Static because it is called inside the super(...) argument, before the instance exists. 'U'
     * takes a letter and upper-cases it and '*' takes any character, and the valid set limits both
     * further. On ParseException the error is logged and null is returned, so the field is built
     * without a formatter.
     */
    private static MaskFormatter crearFormatter() {
        MaskFormatter mkf = null;
        try {
            mkf = new MaskFormatter("UU**-****-****-****-****-****");
            mkf.setValidCharacters("ES1234567890 ");
            // Edits are not committed to the value on each valid keystroke.
            mkf.setCommitsOnValidEdit(false);
        } catch (ParseException ex) {
            Logger.getLogger(RentevikIBANTextField.class).error(Calendar.getInstance().getTime().toString()
                    + " >>> " + ex.toString());
        }
        return mkf;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(RentevikTextField.getAzulBorde());
        g.drawLine(0, 0, this.getWidth(), 0);
        g.drawLine(0, 0, 0, this.getHeight());
        g.setColor(Color.white);
        g.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight());
        g.drawLine(this.getWidth(), 0, this.getWidth(), this.getHeight());
    }


    public RentevikIBANTextField() {
        super(crearFormatter());
        this.setHorizontalAlignment(JTextField.LEFT);
        this.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
        this.setPreferredSize(new Dimension(100, 20));
        this.addFocusListener(this);
        this.addKeyListener(this);
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                RentevikSwingConfiguration.getFontBold(),
                RentevikSwingConfiguration.getFontSize()));
    }

    /**
     * Configura acciones que se realizan cuando el elemento obtiene el foco
     *
     * @param e
     */
    @Override
    public void focusGained(FocusEvent e) {
        this.textoInicial = this.getText();
        this.setBackground(_selected);
        // Caret goes to the start so typing begins at the first mask position.
        this.setCaretPosition(0);
    }

    /**
     * Configura acciones que se realizan cuando el elemento pierde el foco
     *
     * @param e
     */
    @Override
    public void focusLost(FocusEvent e) {
        String texto = "";
        if (!this.textoInicial.equals(this.getText())) {
            texto = "";

            this.setBackground(java.awt.Color.WHITE);
            this.setForeground(RentevikSwingConfiguration.getColorFuente());
            String textoIni = this.getText();
            // Neither the empty string nor the blank mask (twenty-four spaces split by five
            // hyphens) is checked.
            if (!this.getText().isEmpty()
                    && !this.getText().equals("    -    -    -    -    -    ")) {
                texto = RentevikUtils.checkIBAN(this.getText());
            }
            // checkIBAN's result is used as a message key, and an empty result means the value is
            // accepted.
            if (!texto.equals("")) {
                JOptionPane.showMessageDialog(this, RentevikDiccionaryCommitted.getLanguageValue(texto));
                // The rejected text becomes the baseline. requestFocus then brings the user back
                // to correct it, and that focus gain records the baseline again.
                this.textoInicial = textoIni;
                this.requestFocus();
            }
        }
        // Drops the focus highlight whether or not the value changed.
        this.setBackground(Color.white);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (isEnabled()) {
            this.setBackground(Color.white);
            this.setForeground(javax.swing.UIManager.getColor("TextField.foreground"));
        } else {
            this.setBackground(RentevikTextField._fondoDeshabilitado);
            this.setForeground(RentevikTextField._letraDeshabilitado);

        }
    }

    /**
     * Configura acciones que se realizan cuando se pulsa una tecla
     *
     * @param e
     */
    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            transferFocus();
        }
    }

    /**
     * Configura acciones que se realizan cuando se suelta la tecla previamente
     * pulsada
     *
     * @param e
     */
    @Override
    public void keyReleased(KeyEvent e) {
        // 29 is the mask length, so a caret at 29 means the last character was typed and focus
        // moves on automatically.
        if (this.getCaretPosition() == 29) {
            transferFocus();
        }
    }

    /**
     * Configura acciones que se realizan cuando se pulsa y se suelta una tecla
     *
     * @param e
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }
}
