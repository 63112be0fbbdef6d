package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Mensajes de la aplicación. Los textos se traducen al idioma actual antes de mostrarse,
 * como en el resto de componentes rentevik.
 */
public class RentevikOptionPane extends JOptionPane {

    private static final long serialVersionUID = 1L;

    /**
     * A String message is looked up in the dictionary before it is shown.
     */
    public static void showMessageDialog(Component parentComponent, Object message) {
        JOptionPane.showMessageDialog(parentComponent, traducir(message));
    }

    public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType) {
        // The title is always treated as a dictionary key, while the message is translated only if
        // it is a String.
        JOptionPane.showMessageDialog(parentComponent, traducir(message), RentevikDiccionaryCommitted.getLanguageValue(title), messageType);
    }

    /**
     * The returned index refers to the options as given, so translating their labels does not
     * change what callers compare against.
     */
    public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType,
            int messageType, Icon icon, Object[] options, Object initialValue) {
        Object[] opciones = options;
        Object valorInicial = initialValue;
        // With null options the array is passed through, so JOptionPane shows the default buttons
        // for optionType.
        if (options != null) {
            opciones = new Object[options.length];
            // The initial value is matched by identity, so it has to be the same object as one of
            // the options for the translated label to be preselected.
            for (int i = 0; i < options.length; i++) {
                opciones[i] = traducir(options[i]);
                // The initial value must be one of the shown options, so it follows its option.
                if (options[i] == initialValue)
                    valorInicial = opciones[i];
            }
        }
        return JOptionPane.showOptionDialog(parentComponent, traducir(message), RentevikDiccionaryCommitted.getLanguageValue(title),
                optionType, messageType, icon, opciones, valorInicial);
    }

    /**
     * Only text is translated; any other message object is shown as given.
     */
    private static Object traducir(Object texto) {
        // Strings are looked up in the dictionary. Icons, components and other objects are passed
        // through untouched.
        if (texto instanceof String)
            return RentevikDiccionaryCommitted.getLanguageValue((String) texto);
        return texto;
    }
}
