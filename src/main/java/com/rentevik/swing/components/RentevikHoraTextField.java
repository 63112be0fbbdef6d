package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;

/**
 * Implementación por defecto de los <code>JFormattedTextField's</code> para los
 * componentes rentevik enfocados a recoger una hora.
 *
 * <p> <strong>RentevikHoraTextField</strong> Implementacion de un
 * <code>TextField</code> con formato de hora </p>
 *
 */
public class RentevikHoraTextField extends javax.swing.JFormattedTextField implements java.awt.event.FocusListener, KeyListener {

    private static final long serialVersionUID = 1L;
    private boolean horaIncorrecta = false;
    private boolean permitirHoraNula = false;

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

    /**
     * Constructor por defecto
     *
     * @throws ParseException error producido
     */
    public RentevikHoraTextField() throws ParseException {
        // Mask ## allows digits only, and setAllowsInvalid(false) rejects other keys as they are
        // typed.
        super(new MaskFormatter("##:##"));
        ((MaskFormatter) getFormatter()).setValidCharacters("0123456789");
        ((MaskFormatter) getFormatter()).setAllowsInvalid(false);
        ((MaskFormatter) getFormatter()).setCommitsOnValidEdit(true);
        ((MaskFormatter) getFormatter()).setOverwriteMode(true);
        ((MaskFormatter) getFormatter()).setPlaceholder("  :  ");
        
        this.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
        this.setPreferredSize(new Dimension(100, 20));
        this.addFocusListener(this);
        this.addKeyListener(this);
        // Selecting on mouse release keeps a click from leaving the caret inside the old value.
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent e) {
                selectAll();
            }
        });
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
        this.setHorizontalAlignment(JTextField.CENTER);
    }

    /**
     * Configura acciones que se realizan cuando el elemento obtiene el foco
     *
     * @param e
     */
    @Override
    public void focusGained(FocusEvent e) {
        if (isEnabled()) {
            this.setBackground(RentevikPanel.getSelectedFieldColor());
            selectAll();
        }
    }

    /**
     * Configura acciones que se realizan cuando el elemento pierde el foco
     *
     * @param e
     */
    @Override
    public void focusLost(FocusEvent e) {
        if (isEnabled()) {
            this.setBackground(Color.white);
            this.setForeground(javax.swing.UIManager.getColor("TextField.foreground"));
        } else {
            this.setBackground(RentevikTextField._fondoDeshabilitado);
            this.setForeground(RentevikTextField._letraDeshabilitado);
        }
        if (e.isTemporary()) {
            return;
        }
        // With null allowed, a blank field passes and stays blank: its value is null, so that
        // leaving the field does not bring back the last valid time.
        if (permitirHoraNula && getText().equals("  :  ")) {
            horaIncorrecta = true;
            this.setValue(null);
        } else if ((getText().indexOf(" ") > -1 || Integer.parseInt(getText().substring(0, 2)) > 23 || Integer.parseInt(getText().substring(3, 5)) > 59)) {

            // The flag shows the warning only once per bad entry; refocusing fires further focus
            // events.
            if (!horaIncorrecta) {
                JOptionPane.showMessageDialog(this, RentevikDiccionaryCommitted.getLanguageValue("Hora incorrecta"));
                horaIncorrecta = true;
            }
            requestFocus();
        } else {
            horaIncorrecta = false;
        }
    }

    /**
     * Configura acciones que se realizan cuando se pulsa una tecla
     *
     * @param e
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // Escape marks the time as already reported, so the next focus loss does not show the
        // dialog.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            horaIncorrecta = true;
        } else {
            horaIncorrecta = false;
        }
        // Enter and Tab validate before leaving. The dialog here also sets the flag, so focusLost
        // does not warn a second time.
        if ((e.getKeyCode() == KeyEvent.VK_ENTER) || (e.getKeyCode() == KeyEvent.VK_TAB)) {
            if (permitirHoraNula && getText().equals("  :  ")) {
                horaIncorrecta = true;
                transferFocus();
            } else {
                if ((getText().indexOf(" ") > -1 || Integer.parseInt(getText().substring(0, 2)) > 23 || Integer.parseInt(getText().substring(3, 5)) > 59)) {
                    horaIncorrecta = true;
                    JOptionPane.showMessageDialog(this, RentevikDiccionaryCommitted.getLanguageValue("Hora incorrecta"));
                    requestFocus();
                } else {
                    transferFocus();
                }
            }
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
     * Configura acciones que se realizan cuando se pulsa y se suelta una tecla
     *
     * @param e
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }

    public void transferFocusRentevikFormattedTextField() {
    }

    public boolean isPermitirHoraNula() {
        return permitirHoraNula;
    }

    public void setPermitirHoraNula(boolean permitirHoraNula) {
        this.permitirHoraNula = permitirHoraNula;
    }
}
