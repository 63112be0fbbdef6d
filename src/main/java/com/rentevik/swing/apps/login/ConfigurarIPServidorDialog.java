/*
 * Lets the user change the server name or IP stored under the externalIp configuration key, and
 * saves it to the program's properties file. The dialog is a non-modal singleton, built on first
 * use and owned by the login dialog. showConfigurarIPServidorDialog loads the current externalIp
 * into the text field. Aceptar (or F12) asks for confirmation, sets the property, rewrites the
 * whole properties file in sorted key order and then hides the dialog. Cancelar (or Esc) only
 * hides it. Exceptions from showing or saving are caught and logged with a timestamp rather than
 * thrown.
 */
package com.rentevik.swing.apps.login;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.swing.components.RentevikDialog;
import com.rentevik.swing.components.RentevikOptionPane;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Entorno de edición del formulario para configurar_ip_servidor
 */
public class ConfigurarIPServidorDialog extends RentevikDialog
{
  private static final long serialVersionUID = 1L;
  /**
   * The single shared instance; it stays null until the first getInstance call builds it.
   */
  private static ConfigurarIPServidorDialog _instance;

  // teclas función
  @Override
  public void f12Pressed()
  {
    // F12 goes through the Aceptar button's listener, so the key gets the same confirmation and
    // save as a mouse click.
    aceptarBoton.doClick();
  }
  @Override
  public void f11Pressed()
  {

  }
  @Override
  public void f10Pressed()
  {

  }
  @Override
  public void f9Pressed()
  {

  }
  @Override
  public void f8Pressed()
  {

  }
  @Override
  public void f7Pressed()
  {

  }
  @Override
  public void f6Pressed()
  {

  }
  @Override
  public void f5Pressed()
  {

  }
  @Override
  public void f4Pressed()
  {

  }
  @Override
  public void f3Pressed()
  {

  }
  @Override
  public void f2Pressed()
  {

  }
  @Override
  public void f1Pressed()
  {

  }
  @Override
  public void esc()
  {
    // Esc goes through Cancelar, which only hides the dialog and writes nothing.
    cancelarBoton.doClick();
  }

  /**
   * Método para obtener la instancia al diálogo
   * <DD>Nótese que se trata de una clase tipo singleton.
   * @return instancia al formulario ConfigurarIPServidorDialog
   */
  public static ConfigurarIPServidorDialog getInstance()
  {
    // The first call builds the dialog, and its constructor calls LoginDialog.getInstance() for
    // the owner. Later calls return the same object.
    if (_instance == null)
    {
      _instance = new ConfigurarIPServidorDialog();
    }
    return _instance;
  }

  /**
   * Constructor del diálogo
   */
  private ConfigurarIPServidorDialog()
  {
    // The owner is the login dialog singleton. Because the dialog is non-modal, showing it does
    // not block the caller.
    super(LoginDialog.getInstance());
    setTitle("Configurar nombre/IP del servidor");
    setModal(false);
    setResizable(false);
    initComponents();
    initialize();
  }

  /**
   * Inicializaciones de la clase
   */
  public void initialize()
  {}

  /**
   * Método para ocultar el diálogo
   */
  public void hideConfigurarIPServidorDialog()
  {
    // Hides without disposing, so the same singleton can be shown again with its components
    // intact.
    setVisible(false);
  }

  /**
   * Método para mostrar el diálogo
   */
  public void showConfigurarIPServidorDialog()
  {
    try
    {
      // Reloads the field from the current externalIp on every show, which drops any text left
      // from a cancelled edit. If the lookup throws, setVisible is skipped and the dialog stays
      // hidden.
      nombreServidorTextField.setText(RentevikBlackBoard.getRentevikConfigurationPropertie("externalIp"));
      nombreServidorTextField.requestFocus();
      setVisible(true);
    }
    catch (Exception e)
    {
      // Only the time and the exception text are logged; nothing is shown to the user.
      Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    }
  }

  // Inicio código generador de los componentes
  private void initComponents()
  {
    rentevikPanel1 = new com.rentevik.swing.components.RentevikPanel();
    introduzcaNombreLabel = new com.rentevik.swing.components.RentevikLabel();
    nombreServidorTextField = new com.rentevik.swing.components.RentevikTextField();
    debePonerLabel = new com.rentevik.swing.components.RentevikLabel();
    aceptarBoton = new com.rentevik.swing.components.RentevikButton();
    cancelarBoton = new com.rentevik.swing.components.RentevikButton();

    // Closing from the window frame disposes the dialog instead of calling
    // hideConfigurarIPServidorDialog. getInstance still returns the same object afterwards.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    rentevikPanel1.setBackground(new java.awt.Color(217, 230, 242));
    rentevikPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    rentevikPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    introduzcaNombreLabel.setText("Introduzca el nombre o la IP del servidor:");
    rentevikPanel1.add(introduzcaNombreLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 10, 230, -1));
    rentevikPanel1.add(nombreServidorTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 10, 210, -1));

    debePonerLabel.setText("(Debe poner el nombre tal y como aparece en la Red, respetando may\u00FAsculas y min\u00FAsculas)");
    debePonerLabel.setFont(new java.awt.Font("Arial", 0, 10));
    rentevikPanel1.add(debePonerLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 30, 440, -1));

    getContentPane().add(rentevikPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 510, 60));

    aceptarBoton.setText("Aceptar (F12)");
    aceptarBoton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        aceptarBotonActionPerformed(evt);
      }
    });

    getContentPane().add(aceptarBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 80, 120, -1));

    cancelarBoton.setText("Cancelar");
    cancelarBoton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cancelarBotonActionPerformed(evt);
      }
    });

    getContentPane().add(cancelarBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 80, 120, -1));

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the fixed 550x154 window. On a 1280x1024 screen it lands at (365, 435).
    setBounds((dim.width - 550) / 2, (dim.height - 154) / 2, 550, 154);

  } // fin initComponents

  private void aceptarBotonActionPerformed(ActionEvent event)
  {
    try
    {
      String [] opciones = {"Aceptar", "Cancelar"};
      // Goes on only when the result equals JOptionPane.OK_OPTION, whose value 0 is the position
      // of "Aceptar" in opciones. Any other result, such as choosing Cancelar, leaves both the
      // property and the file untouched.
      if (RentevikOptionPane.showOptionDialog(this, "¿Está seguro que desea cambiar la IP del servidor?", "!!Atención¡¡", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opciones, opciones[0]) != JOptionPane.OK_OPTION)
      {
        return;
      }
      Properties prop = RentevikBlackBoard.getRentevikProperties();
      // The text is stored exactly as typed, with no trimming and no check for empty text.
      prop.setProperty("externalIp", nombreServidorTextField.getText());
      Enumeration enumeration = prop.keys();
      ArrayList<String> arrayLista = new ArrayList<String>();
      while (enumeration.hasMoreElements())
      {
        // Keys are cast to String. A non-String key would throw ClassCastException, and the catch
        // below would log it before the file is opened.
        arrayLista.add((String)enumeration.nextElement());
      }
      // Sorting gives the file a stable alphabetical key order. Every key in the Properties object
      // is written, not just externalIp.
      Collections.sort(arrayLista);
      // FileWriter replaces the file's previous contents as soon as it opens.
      FileWriter propertiesFile = new FileWriter(RentevikActivator.getProgramPath() + "/configuration/rentevik.properties");
      BufferedWriter propertiesWriter = new BufferedWriter(propertiesFile);
      for (String key: arrayLista)
      {
        // Each line is key=value with the raw text; only backslashes are doubled, so that
        // Properties.load reads them back.
        propertiesWriter.write(key + "=" + prop.getProperty(key).replace("\\", "\\\\"));
        propertiesWriter.newLine();
      }
      propertiesWriter.close();
      // Reached only after close succeeds, so a failed save leaves the dialog open with the typed
      // text.
      hideConfigurarIPServidorDialog();
    }
    catch (Exception e)
    {
      Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    }
  }

  private void cancelarBotonActionPerformed(ActionEvent e)
  {
    try
    {
      hideConfigurarIPServidorDialog();
    }
    catch (Exception exception)
    {
      Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + exception.toString());
    }
  }

  // Variables declaration - do not modify
  private com.rentevik.swing.components.RentevikButton aceptarBoton;
  private com.rentevik.swing.components.RentevikButton cancelarBoton;
  private com.rentevik.swing.components.RentevikLabel debePonerLabel;
  private com.rentevik.swing.components.RentevikPanel rentevikPanel1;
  private com.rentevik.swing.components.RentevikLabel introduzcaNombreLabel;
  private com.rentevik.swing.components.RentevikTextField nombreServidorTextField;
  // End of variables declaration

}
