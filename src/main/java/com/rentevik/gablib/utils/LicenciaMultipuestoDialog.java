/*
 * Shows a modal dialog where the user picks a license file and then either sends it or cancels,
 * leaving the outcome in static fields for the caller to read once the dialog closes. One shared
 * instance is created lazily. showLicenciaMultipuestoDialog blocks until a button handler hides
 * the window. The caller then checks _botonPulsadoCancelar and, if it is false, uses _file. The
 * path field can only be filled through a file chooser, and a separate helper checks whether a
 * string is made only of Unicode identifier characters.
 */
package com.rentevik.gablib.utils;

import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.swing.components.RentevikDialog;
import com.rentevik.swing.components.RentevikOptionPane;

import java.io.File;
import java.util.Calendar;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

public class LicenciaMultipuestoDialog extends RentevikDialog {

    private static final long serialVersionUID = 1L;
    private static Logger _logger;

    private static LicenciaMultipuestoDialog _instance;
    public static RentevikUserEntity _usuario = new RentevikUserEntity();
    public static File _file;
    /**
     * Read by callers once the modal dialog returns: true means Cancel ended it, false means Send
     * accepted a path. Closing the window with its title-bar control changes neither this nor
     * _file, so both keep their previous values.
     */
    public static Boolean _botonPulsadoCancelar = false;

    /**
     * Creates the dialog on the first call and returns the same one afterwards, so later showings
     * reuse the same components and static fields.
     */
    public static LicenciaMultipuestoDialog getInstance() {
        if (_instance == null) {
            _instance = new LicenciaMultipuestoDialog();
        }
        return _instance;
    }

    private LicenciaMultipuestoDialog() {
        // The static logger is assigned here, so it exists only once an instance has been built;
        // the handlers that log run only on that instance.
        _logger = Logger.getLogger(LicenciaMultipuestoDialog.class);
        _logger.debug("LicenciaMultipuestoDialog created");
        initComponents();
    }

    public void showLicenciaMultipuestoDialog() {
        // Clearing the path first means an earlier selection cannot be sent again without choosing
        // a file. Because the dialog is modal, setVisible(true) does not return until a handler
        // hides it.
        rutaTextField.setText("");
        setModal(true);
        setVisible(true);
    }

    public void hideLicenciaMultipuestoDialog() {
        setVisible(false);
    }

    public void initialize() {
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        aceptarBoton = new com.rentevik.swing.components.RentevikButton();
        cancelarBoton = new com.rentevik.swing.components.RentevikButton();
        rutaTextField = new com.rentevik.swing.components.RentevikTextField();
        seleccionarBoton = new com.rentevik.swing.components.RentevikButton();
        nombreLabel1 = new com.rentevik.swing.components.RentevikLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Insertar licencia");
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        aceptarBoton.setText("Enviar (F12)");
        aceptarBoton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aceptarBotonActionPerformed(evt);
            }
        });
        getContentPane().add(aceptarBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 150, 120, -1));

        cancelarBoton.setText("Cancelar");
        cancelarBoton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelarBotonActionPerformed(evt);
            }
        });
        getContentPane().add(cancelarBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 150, 120, -1));

        // With editing and focus turned off, the only way to fill the path is the chooser behind
        // the "..." button.
        rutaTextField.setEditable(false);
        rutaTextField.setFocusable(false);
        getContentPane().add(rutaTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 90, 240, -1));

        seleccionarBoton.setForeground(new java.awt.Color(255, 0, 0));
        seleccionarBoton.setText("...");
        seleccionarBoton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seleccionarBotonActionPerformed(evt);
            }
        });
        getContentPane().add(seleccionarBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 88, 40, -1));

        nombreLabel1.setText("Seleccione el fichero rentevik.licencia:");
        getContentPane().add(nombreLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 50, 270, -1));

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 344 x 228 window; on a 1920 x 1080 screen the origin is ((1920-344)/2,
        // (1080-228)/2) = (788, 426).
        setBounds((screenSize.width-344)/2, (screenSize.height-228)/2, 344, 228);
    }//GEN-END:initComponents

    private void aceptarBotonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_aceptarBotonActionPerformed
        try {
            // Reset before validation so that a Cancel from an earlier showing does not carry
            // over.
            _botonPulsadoCancelar = false;
            // Any path shorter than three characters, including the empty text set on show, keeps
            // the dialog open; "a.b" would pass this check.
            if (rutaTextField.getText().length() < 3) {
                RentevikOptionPane.showMessageDialog(this, "Seleccione archivo");
                return;
            }
            // _file is set before hiding, so it is in place when the caller's blocked setVisible
            // call returns.
            _file = new File(rutaTextField.getText());
            hideLicenciaMultipuestoDialog();
        } catch (Exception e) {
            RentevikOptionPane.showMessageDialog(this, e.toString());
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
    }//GEN-LAST:event_aceptarBotonActionPerformed

    private void cancelarBotonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelarBotonActionPerformed
        // Set before hiding for the same reason: the caller reads it as soon as the modal call
        // returns.
        _botonPulsadoCancelar = true;
        try {
            hideLicenciaMultipuestoDialog();
        } catch (Exception e) {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
    }//GEN-LAST:event_cancelarBotonActionPerformed

    private void seleccionarBotonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_seleccionarBotonActionPerformed
        try {
            JFileChooser fc = new JFileChooser();
            int seleccion = fc.showOpenDialog(this);
            // Dismissing the chooser leaves any existing path untouched.
            if(seleccion==JFileChooser.APPROVE_OPTION) {
                rutaTextField.setText(fc.getSelectedFile().getAbsolutePath());
            }
        } catch (Exception e) {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
    }//GEN-LAST:event_seleccionarBotonActionPerformed

    /**
     * doClick runs the Cancel listener just as a mouse click would, so the flag is set the same
     * way; f12Pressed does the same for Send.
     */
    public void esc() {
        cancelarBoton.doClick();
    }

    public void f1Pressed() {
    }

    public void f2Pressed() {
    }

    public void f3Pressed() {
    }

    public void f4Pressed() {
    }

    public void f5Pressed() {
    }

    public void f6Pressed() {
    }

    public void f7Pressed() {
    }

    public void f8Pressed() {
    }

    public void f9Pressed() {
    }

    public void f10Pressed() {
    }

    public void f11Pressed() {
    }

    public void f12Pressed() {
        aceptarBoton.doClick();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.rentevik.swing.components.RentevikButton aceptarBoton;
    private com.rentevik.swing.components.RentevikButton cancelarBoton;
    private com.rentevik.swing.components.RentevikLabel nombreLabel1;
    private com.rentevik.swing.components.RentevikTextField rutaTextField;
    private com.rentevik.swing.components.RentevikButton seleccionarBoton;
    // End of variables declaration//GEN-END:variables
    
    public boolean nombreBaseDatosValido(String nombreBaseDatos) {
        // Null and empty names are invalid. Otherwise every character must be a Unicode identifier
        // part, so "clientes_1" passes while "mi base" fails at the space.
        boolean valido = true;
        if (nombreBaseDatos!=null && nombreBaseDatos.length()!=0) {
            for (int i=0; i<nombreBaseDatos.length(); i++) {
                if (!Character.isUnicodeIdentifierPart(nombreBaseDatos.charAt(i))) {
                    valido = false;
                    break;
                }
            }
        } else {
            valido = false;
        }
        return valido;
    }
}
