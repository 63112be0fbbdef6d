/*
 * Configures where the client finds the server. It edits the kernelServerIp key and the
 * databaseUrlMultipuesto JDBC URL, then saves both to the program's properties file. The dialog is
 * a non-modal singleton, built on first use and owned by the login dialog.
 * showConfigurarNombreServidorDialog fills the name field from kernelServerIp and the
 * installation-path field from the part of the database URL after port 1527. Aceptar (or F12) then
 * rebuilds the Derby URL from both fields, rewrites the whole properties file in sorted key order
 * and hides the dialog, with no confirmation step. Cancelar (or Esc) only hides it. Exceptions are
 * logged with a timestamp rather than thrown.
 */
package com.rentevik.swing.apps.login;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.swing.components.RentevikDialog;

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

import org.apache.log4j.Logger;

/**
 * Entorno de edición del formulario para configurar_nombre_servidor
 */
public class ConfigurarNombreServidorDialog extends RentevikDialog
{
  private static final long serialVersionUID = 1L;
  /**
   * The single shared instance; it stays null until the first getInstance call builds it.
   */
  private static ConfigurarNombreServidorDialog _instance;

  // teclas función
  @Override
  public void f12Pressed()
  {
    // F12 runs the Aceptar listener, which saves straight away because this dialog asks for no
    // confirmation.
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
   * @return instancia al formulario ConfigurarNombreServidorDialog
   */
  public static ConfigurarNombreServidorDialog getInstance()
  {
    // The first call builds the dialog and, through the constructor, obtains the login dialog as
    // owner. Later calls reuse that object.
    if (_instance == null)
    {
      _instance = new ConfigurarNombreServidorDialog();
    }
    return _instance;
  }


  /**
   * Constructor del diálogo
   */
  private ConfigurarNombreServidorDialog()
  {
    // The owner is the login dialog singleton. Because the dialog is non-modal, showing it returns
    // at once.
    super(LoginDialog.getInstance());
    setTitle("Configurar nombre del servidor");
    setModal(false);
    setResizable(false);
    initComponents();
    initialize();
  }

  /** Inicializaciones de la clase */
  public void initialize()
  {}

  /**
   * Método para ocultar el diálogo
   */
  public void hideConfigurarNombreServidorDialog()
  {
    // Hides without disposing, so the singleton can be shown again.
    setVisible(false);
  }


  /**
   * Método para mostrar el diálogo
   */
  public void showConfigurarNombreServidorDialog()
  {
    try
    {
      // aquí debe inicializar los textfields etc.
      nombreServidorTextField.requestFocus();
      // The name field is filled from kernelServerIp, not from the host inside the database URL.
      // If the two differ, the field shows kernelServerIp.
      nombreServidorTextField.setText(RentevikBlackBoard.getRentevikConfigurationPropertie("kernelServerIp"));
      String databaseUrl = RentevikBlackBoard.getRentevikConfigurationPropertie("databaseUrlMultipuesto");
      String pathRemoto = databaseUrl.substring(databaseUrl.indexOf("1527/") + 5);
      rutaInstalacionTextField.setText(pathRemoto);
      // Reached only when both lookups and the path extraction succeeded.
      setVisible(true);
    }
    catch (Exception e)
    {
      Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    }
  }


  // Inicio código generador de los componentes
  private void initComponents()
  {
    rentevikPanel1 = new com.rentevik.swing.components.RentevikPanel();
    paraQueFuncioneLabel = new com.rentevik.swing.components.RentevikLabel();
    introduzcaNombreLabel = new com.rentevik.swing.components.RentevikLabel();
    nombreServidorTextField = new com.rentevik.swing.components.RentevikTextField();
    debePonerLabel = new com.rentevik.swing.components.RentevikLabel();
    rentevikLabel1 = new com.rentevik.swing.components.RentevikLabel();
    rentevikLabel2 = new com.rentevik.swing.components.RentevikLabel();
    rentevikLabel3 = new com.rentevik.swing.components.RentevikLabel();
    rutaInstalacionTextField = new com.rentevik.swing.components.RentevikTextField();
    rentevikLabel4 = new com.rentevik.swing.components.RentevikLabel();
    rentevikSeparator1 = new com.rentevik.swing.components.RentevikSeparator();
    aceptarBoton = new com.rentevik.swing.components.RentevikButton();
    cancelarBoton = new com.rentevik.swing.components.RentevikButton();

    // Closing from the window frame disposes the dialog instead of calling
    // hideConfigurarNombreServidorDialog, but getInstance keeps returning the same object.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    rentevikPanel1.setBackground(new java.awt.Color(217, 230, 242));
    rentevikPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    rentevikPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    paraQueFuncioneLabel.setText("Para configurar el cliente debe haber instalado previamente la aplicación en el servidor.");
    rentevikPanel1.add(paraQueFuncioneLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 480, -1));

    introduzcaNombreLabel.setText("Introduzca el nombre o la IP del servidor:");
    rentevikPanel1.add(introduzcaNombreLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 50, 230, -1));

    rentevikPanel1.add(nombreServidorTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 50, 210, -1));

    debePonerLabel.setText("(Debe poner el nombre tal y como aparece en la Red, respetando may\u00FAsculas y min\u00FAsculas)");
    debePonerLabel.setFont(new java.awt.Font("Arial", 0, 10));
    rentevikPanel1.add(debePonerLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 70, 440, -1));

    rentevikLabel1.setText("En el caso de que haya instalado el servidor en una ruta distinta de ");
    rentevikPanel1.add(rentevikLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 450, -1));

    rentevikLabel2.setText("C:/rentevik/ServidorControlObrasRentevik, (por ejemplo, D:/rentevik/... o C:/ Archivos de ");
    rentevikPanel1.add(rentevikLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, 480, -1));

    rentevikLabel3.setText("programa/rentevik/...), por favor introdúzcala aquí:");
    rentevikPanel1.add(rentevikLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 160, 470, -1));

    rentevikPanel1.add(rutaInstalacionTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 190, 340, -1));

    rentevikLabel4.setText("Ruta de instalación:");
    rentevikPanel1.add(rentevikLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 190, 110, -1));

    rentevikPanel1.add(rentevikSeparator1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 105, 480, 3));

    getContentPane().add(rentevikPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 510, 230));

    aceptarBoton.setText("Aceptar (F12)");
    aceptarBoton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        aceptarBotonActionPerformed(evt);
      }
    });

    getContentPane().add(aceptarBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 250, 120, -1));

    cancelarBoton.setText("Cancelar");
    cancelarBoton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cancelarBotonActionPerformed(evt);
      }
    });

    getContentPane().add(cancelarBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 250, 120, -1));

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the fixed 550x327 window. On a 1920x1080 screen it lands at (685, 376).
    setBounds((dim.width - 550) / 2, (dim.height - 327) / 2, 550, 327);

  } // fin initComponents

  private void aceptarBotonActionPerformed(ActionEvent event)
  {
    try
    {
      Properties prop = RentevikBlackBoard.getRentevikProperties();
      // The server name is stored as typed, with no trimming or empty check.
      prop.setProperty("kernelServerIp", nombreServidorTextField.getText());
      prop.setProperty("databaseUrlMultipuesto", "jdbc:derby://" + nombreServidorTextField.getText() + ":1527/" + rutaInstalacionTextField.getText());
      Enumeration enumeration = prop.keys();
      ArrayList<String> arrayLista = new ArrayList<String>();
      while (enumeration.hasMoreElements())
      {
        // Keys are cast to String. A non-String key throws ClassCastException, which is logged
        // before the file is opened.
        arrayLista.add((String)enumeration.nextElement());
      }
      // Every key in the Properties object is written back in alphabetical order, not only the two
      // that changed.
      Collections.sort(arrayLista);
      // Opening the FileWriter replaces the file's previous contents at once.
      FileWriter propertiesFile = new FileWriter(RentevikActivator.getProgramPath() + "/configuration/rentevik.properties");
      BufferedWriter propertiesWriter = new BufferedWriter(propertiesFile);
      for (String key: arrayLista)
      {
        // A Windows path typed with backslashes, such as C:\rentevik, is written as C:\\rentevik.
        propertiesWriter.write(key + "=" + prop.getProperty(key).replace("\\", "\\\\"));
        propertiesWriter.newLine();
      }
      propertiesWriter.close();
      // Hides only after close succeeds, so a failed save leaves the dialog open with the typed
      // values.
      hideConfigurarNombreServidorDialog();
    }
    catch (Exception e)
    {
      Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    }
  }

  private void cancelarBotonActionPerformed(ActionEvent event)
  {
    try
    {
      // Typed changes stay in the fields but are replaced from the properties on the next show.
      hideConfigurarNombreServidorDialog();
    }
    catch (Exception e)
    {
      Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    }
  }


  // Variables declaration - do not modify
  private com.rentevik.swing.components.RentevikButton aceptarBoton;
  private com.rentevik.swing.components.RentevikButton cancelarBoton;
  private com.rentevik.swing.components.RentevikLabel debePonerLabel;
  private com.rentevik.swing.components.RentevikLabel rentevikLabel1;
  private com.rentevik.swing.components.RentevikLabel rentevikLabel2;
  private com.rentevik.swing.components.RentevikLabel rentevikLabel3;
  private com.rentevik.swing.components.RentevikLabel rentevikLabel4;
  private com.rentevik.swing.components.RentevikPanel rentevikPanel1;
  private com.rentevik.swing.components.RentevikSeparator rentevikSeparator1;
  private com.rentevik.swing.components.RentevikLabel introduzcaNombreLabel;
  private com.rentevik.swing.components.RentevikTextField nombreServidorTextField;
  private com.rentevik.swing.components.RentevikLabel paraQueFuncioneLabel;
  private com.rentevik.swing.components.RentevikTextField rutaInstalacionTextField;
  // End of variables declaration

}
