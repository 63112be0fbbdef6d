package com.rentevik.swing.components;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Clase que contiene un textField donde se introducen direcciones de correo. Al pulsar muestra el cliente de correo y en esa dirección.
 * @category GUI
 */
public class RentevikEmailTextField extends RentevikPanel
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Ancho total que ocupará este panel
     */
    private int totalWidth = 122;
    
    /**
     * Indica el soporte del correo
     */
    private boolean emailSupport;
    
    private JButton selectButton;
    private RentevikTextField rentevikTextField;

    public RentevikEmailTextField()
    {
        this.totalWidth = 122;
        initComponents();
        initialize();
    }

    /**
     * Crea una instancia de RentevikEmail
     */
    public RentevikEmailTextField(int _totalWidth)
    {
        this.totalWidth = _totalWidth;
        initComponents();
        initialize();

    }

    /**
     * Crea los componentes.
     */
    private void initComponents()
    {
        selectButton = new JButton(new ImageIcon(getClass().getResource("/com/rentevik/swing/images/email.gif")));
        rentevikTextField = new RentevikTextField();

        this.setLayout(new AbsoluteLayout());
        // The button takes the right 22 pixels; the text field fills the rest of totalWidth.
        this.add(selectButton, new AbsoluteConstraints(this.totalWidth - 22, 0, 22, 22));
        this.add(rentevikTextField, new AbsoluteConstraints(0, 0, this.totalWidth - 22, 22));

    }

    /**
     * Inicia los componentes.
     */
    private void initialize()
    {
        // Checked once; if mailing isn't supported the button does nothing even when enabled.
        this.emailSupport = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL);
        
        rentevikTextField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                // Checked on every key release so the button tracks the text as it is typed.
                evaluateEmail();
            }
        });

        //Acción del botón
        selectButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                emailBotonClicked();
            }
        });

        // The button can't take focus, so tabbing goes straight from field to field.
        selectButton.setFocusable(false);
        evaluateEmail();
    }
    
    /**
     * Establece el valor del texto
     * @param dato
     */
    public void setText(String dato)
    {
        rentevikTextField.setText(dato);
        this.evaluateEmail();
    }
    
    /**
     * Obtiene el texto incluido.
     * @return Texto incluido
     */
    public String getText()
    {
        return rentevikTextField.getText();
    }

    /**
     * Abre el cliente de correo con la dirección introducida.
     */
    private void emailBotonClicked()
    {
        try
        {
            if (emailSupport && isEmailDirection(getText()))
            {
                URI mailto;
                // The three-argument URI constructor quotes illegal characters in the address.
                mailto = new URI("mailto",rentevikTextField.getText(),null);
                Desktop.getDesktop().mail(mailto);
            }
        } catch (Exception e)
        {
            Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
            JOptionPane.showMessageDialog(this, e.toString());
        }
    }

    /**
     * Devuelve si el texto es una dirección válida.
     *
     * @param cadena Cadena donde se comprueba la dirección.
     * @return Si se cumple el patrón será verdadero.
     */
    public static boolean isEmailDirection(String cadena)
    {
        // Definimos las variables
        // Variable que nos define si el email es válido ó no
        int valido;
        // String donde se definen los caracteres válidos para el email
        String permite = "abcdefghijklmnñopqrstuvwxyzABCDEFGHIJKLMNÑOPQRSTUVWXYZ1234567890@._-";
        // Posicion del arroba "@" en el String
        int arroba;
        // Posicion del punto "." en el String
        int punto;
        // Ponemos que la situación inicial del email es válida
        valido = 1;
        // Código
        try
        {
            // Tomamos la posición del arroba
            arroba = cadena.indexOf("@", 0);
            // Tomamos la posición del último arroba (para que no tenga mas de 1)
            if (cadena.lastIndexOf("@") != arroba)
            {
                // More than one '@' makes the position -1, which fails the later arroba > 1 test.
                arroba = -1;
            }
            // Tomamos la posición del último punto
            punto = cadena.lastIndexOf(".");
            // Revisamos los caracteres del String
            for (int x = 0; x < cadena.length(); x++)
            {
                // Si el caracter del email que entró en la función no es uno de los definidos correctos, valido será 0
                if (permite.indexOf(cadena.substring(x, x + 1), 0) == -1)
                {
                    valido = 0;
                    break; // salir del for
                }
            }
            // Miramos que exista un arroba, y que el punto esté después del arroba, y que exista un punto lejos de la cadena y que valido sea 1
            // Y que no tenga dos puntos consecutivos
            if ((arroba > 1) && (arroba + 1 < punto ) && (punto + 2 < cadena.length()) && (valido == 1) && (cadena.indexOf("..", 0) == -1))
            {
        	return true;
            }
        }
        catch (Exception e)
        {
            // A null string throws on indexOf and ends up here as not valid.
            return false;
        }
        return false;
    }

    
    /**
     * Evalua si es corecta la dirección introducida.
     */
    public void evaluateEmail()
    {
        if (isEmailDirection(rentevikTextField.getText())) selectButton.setEnabled(true);
        else selectButton.setEnabled(false);
        selectButton.validate();
        selectButton.repaint();
    }
    
    /**
     * Cambia el estado de los controles.
     * @param b
     */
    @Override
    public void setEnabled(boolean b)
    {
        // The panel's own state is left unchanged; only the two children are switched.
        selectButton.setEnabled(b);
        rentevikTextField.setEnabled(b);
    }
}
