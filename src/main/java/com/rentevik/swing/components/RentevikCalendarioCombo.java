/*
 * Provides a date entry panel built from a masked dd-MM-yyyy text field, two small buttons that
 * move the date one day forward or back, and a button that toggles a CalendarioJDialog pop-up.
 * Text typed in the field is checked on focus loss by fechaValida, which also expands a short year
 * into four digits and writes it back. getFecha and getFechaConHora parse the field on demand,
 * with the same year expansion, returning null for the blank mask. Subclasses react to changes by
 * overriding the empty hooks fechaCambiada and fechaPartes.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.calendario.dialog.CalendarioJDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.MaskFormatter;

import org.apache.log4j.Logger;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Componente RentevikCalendarioCombo, es un campo de texto con un calendario desplegable.
 *
 */
public class RentevikCalendarioCombo extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Both formatters are static, so every instance of the component shares them; SimpleDateFormat
     * keeps parse state internally, so they should only be used from the Swing event thread.
     */
    private static transient SimpleDateFormat _formatter = new SimpleDateFormat("dd-MM-yyyy");
    private static transient SimpleDateFormat _formatterConHora = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * Created in the constructor before initComponents, because initComponents registers a focus
     * listener on it and positions it relative to jButton1.
     */
    private CalendarioJDialog _calendarioDialogo;
    private RentevikBotonAzul jButton1;
    private RentevikBotonAzul jButton2;
    private RentevikBotonAzul jButton3;
    private RentevikFormattedTextField jTextField1;
    /**
     * Set after the invalid-date message has been shown once. The next focus loss with still
     * invalid text clears it and skips the message, so the dialog's own focus change does not
     * trigger a second message.
     */
    private boolean _horaIncorrecta = false;
    /**
     * When true, focusLost on a valid date skips the fechaPartes hook; the arrow buttons still
     * call it.
     */
    private boolean _fechaPartesOff = false;

    /**
     * Asigna el focus al campo de texto .
     * @return boolean
     */
    @Override
    public boolean requestFocusInWindow() {
        // Focus requests go to the text field because the buttons are made non-focusable at the
        // end of initComponents.
        return jTextField1.requestFocusInWindow();
    }

    /**
     * Asigna el focus al campo de texto.
     */
    @Override
    public void requestFocus() {
        jTextField1.requestFocus();
    }

    /**
     * Constructor RentevikCalendarioCombo
     */
    public RentevikCalendarioCombo() {
        try {
            // If initComponents throws ParseException from the mask, the error is logged and the
            // panel is left without its child components.
            _calendarioDialogo = new CalendarioJDialog(this, null);
            initComponents();
        } catch (ParseException ex) {
            Logger.getLogger(getClass()).error(Calendar.getInstance().getTime() + " >>> " + ex.toString());
        }
    }

    /**
     * Constructor RentevikCalendarioCombo.
     * @param window
     */
    public RentevikCalendarioCombo(Window window) {
        try {
            _calendarioDialogo = new CalendarioJDialog(this, window);
            initComponents();
        } catch (ParseException ex) {
            Logger.getLogger(getClass()).error(Calendar.getInstance().getTime() + " >>> " + ex.toString());
        }
    }

    /**
     * Permite realizar una acción por defecto cuando cambia la fecha en el campo de texto.
     */
    public void fechaCambiada() {
    }

    /**
     * Permite realizar una acción por defecto cuando cambia la fecha del aparte en el campo de texto.
     */
    public void fechaPartes() {
    }

    /**
     * Desactiva las acciones por defecto cuando cambia la fecha.
     */
    public void fechaPartesOff() {
        // No method resets this flag, so once called the focus-loss hook stays off for the life of
        // the component.
        _fechaPartesOff = true;
    }

    private void initComponents() throws ParseException {
        setLayout(new AbsoluteLayout());
        setBackground(RentevikPanel.getColorFondoFormularios());

        // Each * slot accepts only the characters listed in setValidCharacters, so the text is
        // always 10 characters and "  -  -    " is the blank value that the other methods test
        // for.
        MaskFormatter f = new MaskFormatter("**-**-****");
        f.setValidCharacters("0123456789 ");
        jTextField1 = new RentevikFormattedTextField(f) {
            private static final long serialVersionUID = 1L;

            @Override
            public void setText(String t) {
                super.setText(t);
                fechaCambiada();
            }

            @Override
            public void transferFocus() {
                // Tab-style focus transfer is routed through the outer component, which calls back
                // into transferFocusRentevikFormattedTextField to reach the real
                // super.transferFocus.
                transferFocusRentevikCalendarioCombo();
            }

            public void transferFocusRentevikFormattedTextField() {
                super.transferFocus();
            }

            @Override
            public void focusLost(FocusEvent e) {
                // When jButton1.isRatonEncima() is true, the field skips validation and the normal
                // focus-lost handling and returns at once.
                if (jButton1.isRatonEncima()) {
                    return;
                }
                String valor = jTextField1.getText();
                // fechaValida may rewrite the field with an expanded year before this branch runs,
                // so super.focusLost sees the normalised text.
                if (fechaValida(valor)) {
                    if (!_fechaPartesOff) {
                        fechaPartes();
                    }
                    _horaIncorrecta = false;
                    super.focusLost(e);
                } else {
                    // On the first invalid loss a message is shown and focus is requested back. On
                    // the following loss the flag is cleared and focus is requested again without
                    // a message, so the two alternate.
                    if (!_horaIncorrecta) {
                        JOptionPane.showMessageDialog(this, valor + " " + RentevikDiccionaryCommitted.getLanguageValue("No es una fecha adecuada"));
                        _horaIncorrecta = true;
                        super.requestFocus();
                    } else {
                        _horaIncorrecta = false;
                        super.requestFocus();
                    }
                }
            }
        };
        jButton1 = new RentevikBotonAzul(20, 20, 0);
        jButton2 = new RentevikBotonAzul(20, 10, 2);
        jButton3 = new RentevikBotonAzul(20, 10, 1);

        jButton2.setBorder(BorderFactory.createLineBorder(new Color(180, 194, 199)));
        jButton2.setPreferredSize(new Dimension(jButton1.getPreferredSize().width, 22));
        jButton2.setContentAreaFilled(false);
        jButton2.setOpaque(true);
        jButton2.setFocusPainted(false);
        jButton2.setBackground(new Color(181, 213, 254));

        jButton3.setBorder(BorderFactory.createLineBorder(new Color(180, 194, 199)));
        jButton3.setPreferredSize(new Dimension(jButton1.getPreferredSize().width, 22));
        jButton3.setContentAreaFilled(false);
        jButton3.setOpaque(true);
        jButton3.setFocusPainted(false);
        jButton3.setBackground(new Color(181, 213, 254));

        jButton1.setBorder(BorderFactory.createLineBorder(new Color(180, 194, 199)));
        jButton1.setPreferredSize(new Dimension(jButton1.getPreferredSize().width, 22));
        jButton1.setContentAreaFilled(false);
        jButton1.setOpaque(true);
        jButton1.setFocusPainted(false);
        jButton1.setBackground(new Color(181, 213, 254));


        // The field starts with today's date, not the blank mask.
        jTextField1.setText(_formatter.format(Calendar.getInstance().getTime()));

        jTextField1.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                // Down arrow steps back one day through jButton3 and up arrow steps forward
                // through jButton2, reusing the buttons' listeners.
                if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
                    jButton3.doClick();
                } else if (evt.getKeyCode() == KeyEvent.VK_UP) {
                    jButton2.doClick();
                }
            }
        });

        // Layout in pixels: the field is 75 wide, jButton2 and jButton3 are stacked 18x11 at x=75,
        // and jButton1 is 22x22 at x=93, so the panel spans 115 by 22.
        add(jTextField1, new AbsoluteConstraints(0, 0, 75, 22));

        jButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Date fecha = null;
                try {
                    Calendar cal = new GregorianCalendar();
                    // With a blank field the Calendar stays at the current time with hour, minute
                    // and second zeroed, so the step starts from today. For example, a blank field
                    // gives tomorrow on the up button.
                    fecha = getFecha();
                    if (fecha == null) {
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                    } else {
                        cal.setTime(fecha);
                    }
                    // Calendar.add rolls months and years, so 31-12-2024 becomes 01-01-2025.
                    cal.add(Calendar.DATE, 1);
                    setFechaCombo(cal.getTime());
                    // fechaPartes is called here without checking _fechaPartesOff, unlike
                    // focusLost.
                    fechaPartes();
                } catch (Exception ex) {
                    // Any parse failure, such as a malformed field, resets the field to today
                    // instead of stepping.
                    setFechaCombo(Calendar.getInstance().getTime());
                }
            }
        });

        jButton3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Date fecha = null;
                try {
                    Calendar cal = new GregorianCalendar();
                    fecha = getFecha();
                    if (fecha == null) {
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                    } else {
                        cal.setTime(fecha);
                    }
                    // Same as the up button, but one day back: 01-03-2024 becomes 29-02-2024.
                    cal.add(Calendar.DATE, -1);
                    setFechaCombo(cal.getTime());
                    fechaPartes();
                } catch (Exception ex) {
                    setFechaCombo(Calendar.getInstance().getTime());
                }
            }
        });

        jButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                java.awt.Point ponerMinicalendario = ((JButton) e.getSource()).getLocationOnScreen();
                // The button sits 93 px into the panel, so subtracting 75 puts the dialog's left
                // edge 18 px right of the panel's left edge. The 22 places it just below the 22
                // px-high row.
                _calendarioDialogo.setLocation(ponerMinicalendario.x - 75, ponerMinicalendario.y + 22);
                // The button toggles the dialog: if it is visible the click hides and disposes it,
                // otherwise it opens it on the field's date.
                if (_calendarioDialogo.isVisible()) {
                    _calendarioDialogo.setVisible(false);
                    _calendarioDialogo.dispose();
                } else {
                    Date momento = new Date();
                    try {
                        // Opens on the field's date if it parses. If the field is blank or
                        // unparsable, it opens on the current moment and the exception is ignored.
                        if (getFecha() != null) {
                            momento = getFecha();
                        }
                    } catch (Exception ex) {
                    }
                    _calendarioDialogo.setVisible(true, momento);
                    _calendarioDialogo.requestFocus();
                }
            }
        });


        _calendarioDialogo.addWindowFocusListener(new WindowFocusListener() {

            @Override
            public void windowGainedFocus(WindowEvent e) {
            }

            @Override
            public void windowLostFocus(WindowEvent e) {
                // The close is deferred until pending events have run. If those events already hid
                // the dialog, the visibility check prevents doClick from toggling it open again.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        if (_calendarioDialogo.isVisible()) {
                            jButton1.doClick();
                        }
                    }
                });
            }
        });

        add(jButton1, new AbsoluteConstraints(75 + 18, 0, 22, 22));
        add(jButton2, new AbsoluteConstraints(75 + 0, 0, 18, 11));
        add(jButton3, new AbsoluteConstraints(75 + 0, 11, 18, 11));

        //Desabilitar focus de botones
        jButton1.setFocusable(false);
        // With no focusable buttons, clicks and arrow keys never take focus from the text field,
        // so its focusLost validation runs only when focus really leaves the component.
        jButton2.setFocusable(false);
        jButton3.setFocusable(false);
    }

    /**
     * Devuelve la fecha introducida en el campo de texto como objeto de tipo java.util.Date.
     * Ajusta el año escrito en el campo de texto.
     * 
     * @throws java.lang.Exception 
     * @return Date
     */
    public Date getFecha() throws Exception {
        Calendar cal = new GregorianCalendar();
        // The blank mask means no date, and the caller gets null instead of an exception.
        if (jTextField1.getText().equalsIgnoreCase("  -  -    ")) {
            return null;
        }

        String anio = String.valueOf(cal.get(Calendar.YEAR));
        // Characters from index 6 on are the year slot. Spaces are removed so the count of typed
        // digits picks the branch below.
        String anioescrito = jTextField1.getText().substring(6).replace(" ", "");

        // Year expansion, with the current year 2024 as example. Two digits go through
        // anioDeDosCifras. One digit "5" becomes 2025. Three digits "987" take the first digit of
        // the current year and become 2987.
        if (anioescrito.length() == 2) {
            String year = anioDeDosCifras(anio, anioescrito);
            return _formatter.parse(jTextField1.getText().substring(0, 6) + year);
        } else if (anioescrito.length() == 1) {//si el año es de un solo digito (siglo 2000)
            String year = anio.substring(0, 3) + anioescrito;
            return _formatter.parse(jTextField1.getText().substring(0, 6) + year);
        } else if (anioescrito.length() == 3) {
            String year = anio.substring(0, 1) + anioescrito;
            return _formatter.parse(jTextField1.getText().substring(0, 6) + year);
        } else {
            // Four digits, or a blank year slot, are parsed as the text stands; a blank year makes
            // parse throw.
            return _formatter.parse(jTextField1.getText());
        }
    }

    /**
     * The four-digit year of a two-digit one: in the current century, or in the previous one when
     * that would be more than 20 years ahead, as the check on leaving the field maps it.
     */
    private static String anioDeDosCifras(String anio, String anioescrito) {
        String year = anio.substring(0, 2) + anioescrito;
        // With the current year 2024: "30" gives 2030, only 6 years ahead, so it is kept. "95"
        // gives 2095, 71 years ahead, so it becomes 1995.
        if (Integer.valueOf(year) - Integer.valueOf(anio) > 20) {
            year = (Integer.valueOf(anio.substring(0, 2)) - 1) + anioescrito;
        }
        return year;
    }

    /**
     * Devuelve la fecha introducida en el campo de texto con la hora actual.
     * @return Date
     * @throws java.lang.Exception
     */
    public Date getFechaConHora() throws Exception {
        Calendar cal = new GregorianCalendar();
        if (jTextField1.getText().equalsIgnoreCase("  -  -    ")) {
            return null;
        }

        String anio = String.valueOf(cal.get(Calendar.YEAR));
        String anioescrito = jTextField1.getText().substring(6).replace(" ", "");
        // The current time is appended unpadded, for example " 9:5:3", so the returned Date keeps
        // the field's day with the clock time of the call.
        String tiempo = " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

        if (anioescrito.length() == 2) {
            String year = anioDeDosCifras(anio, anioescrito);
            return _formatterConHora.parse(jTextField1.getText().substring(0, 6) + year + tiempo);
        } else if (anioescrito.length() == 1) {//si el año es de un solo digito (siglo 2000)
            String year = anio.substring(0, 3) + anioescrito;
            return _formatterConHora.parse(jTextField1.getText().substring(0, 6) + year + tiempo);
        } else if (anioescrito.length() == 3) {
            String year = anio.substring(0, 1) + anioescrito;
            return _formatterConHora.parse(jTextField1.getText().substring(0, 6) + year + tiempo);
        } else {
            return _formatterConHora.parse(jTextField1.getText() + tiempo);
        }
    }

    /**
     * Introduce una fecha como objeto de tipo java.util.Date en el campo de texto.
     * @param fecha
     */
    public void setFechaCombo(Date fecha) {
        // A null date writes the blank mask instead of formatting.
        if (fecha == null) {
            setComboTextEmpty();
            return;
        }
        jTextField1.setText(_formatter.format(fecha));
    }

    /**
     * Introduce una fecha como cadena de texto en el campo de texto.
     * Comprueba la validez de fecha.
     * @param fecha
     */
    public void setFechaCombo(String fecha) {
        // On invalid text the field keeps its old text, shows the message, and takes focus with
        // its content selected.
        if (fechaValida(fecha)) {
            jTextField1.setText(fecha);
        } else {
            JOptionPane.showMessageDialog(this, fecha + " " + RentevikDiccionaryCommitted.getLanguageValue("No es una fecha adecuada"));
            jTextField1.requestFocus();
            jTextField1.selectAll();
        }
    }

    /**
     * Introduce el texto por defecto en el campo de texto.
     */
    public void setComboTextEmpty() {
        // Writing the mask's blank pattern makes getFecha return null and isNullDate return true.
        jTextField1.setText("  -  -    ");
    }

    /**
     * Devuelve el contenido del campo de texto como una cadena de texto.
     * @return String
     */
    public String getFechaCombo() {
        // Returns the raw text, which can be the blank mask or a short year that has not yet been
        // expanded.
        return jTextField1.getText();
    }

    /**
     *  Habilita o inhabilita el componente.

     * @param enable
     */
    @Override
    public void setEnabled(boolean enable) {
        // Only the children are switched; the panel's own enabled state is left as it is.
        jButton1.setEnabled(enable);
        jButton2.setEnabled(enable);
        jButton3.setEnabled(enable);
        jTextField1.setEnabled(enable);
    }

    /**
     * Habilita o inhabilita el componente.
     * @param focus focus activo/no activo
     */
    @Override
    public void setFocusable(boolean focus) {
        // The focusable flag enables or disables the buttons but only changes focusability on the
        // text field, so the field stays editable by mouse.
        jButton1.setEnabled(focus);
        jButton2.setEnabled(focus);
        jButton3.setEnabled(focus);
        jTextField1.setFocusable(focus);
    }

    /**
     * Agrega el listener de foco al campo de la fecha.
     * @param fa
     */
    public void addFocusListener(FocusAdapter fa) {
        // The listener goes to the text field, the one part that takes the focus; the buttons are
        // kept non-focusable.
        jTextField1.addFocusListener(fa);
    }

    /**
     * Prueba si hay valor en el componente
     * @return boolean
     */
    public boolean isNullDate() {
        // Blank means exactly the mask's empty pattern; a partially filled field counts as not
        // null.
        if (jTextField1.getText().equalsIgnoreCase("  -  -    "))//Si no está el campo rellenado
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true for the blank mask or a valid day and month. As a side effect, it writes a
     * one-, two- or three-digit year back to the field as four digits, which also runs
     * fechaCambiada.
     */
    private boolean fechaValida(String valorImput) {
        try {
            int valorDiaInt;
            int valorMesInt;
            int valorYearInt;
            String valorYearNew;

            // An empty field is accepted, so clearing a date passes focus-loss validation.
            if (valorImput.equalsIgnoreCase("  -  -    "))//Si no está el campo rellenado
            {
                return true;
            }

            // A slot with spaces stripped to nothing or non-digits makes parseInt throw, and the
            // catch at the end returns false.
            valorDiaInt = Integer.parseInt(valorImput.substring(0, 2).replace(" ", ""));
            valorMesInt = Integer.parseInt(valorImput.substring(3, 5).replace(" ", ""));
            Calendar cal = new GregorianCalendar();
            String anio = String.valueOf(cal.get(Calendar.YEAR));
            valorYearNew = valorImput.substring(6).replace(" ", "");
            if (valorYearNew.length() == 2) {
                // This uses the same 20-year rule as anioDeDosCifras: at most 20 years ahead stays
                // in this century, otherwise the previous one.
                if (Integer.valueOf(anio.substring(0, 2) + valorYearNew) - Integer.valueOf(anio) <= 20) {
                    valorYearNew = anio.substring(0, 2) + valorYearNew;
                    jTextField1.setText(valorImput.substring(0, 6) + valorYearNew);
                } else {
                    int nuevoAnio = Integer.valueOf(anio.substring(0, 2)) - 1;
                    valorYearNew = Integer.toString(nuevoAnio) + valorYearNew;
                    jTextField1.setText(valorImput.substring(0, 6) + valorYearNew);
                }
            } else if (valorYearNew.length() == 1) {//si el año es de un solo digito (siglo 2000)
                valorYearNew = anio.substring(0, 3) + valorYearNew;
                jTextField1.setText(valorImput.substring(0, 6) + valorYearNew);
            } else if (valorYearNew.length() == 3) {
                // Three digits always get a leading 1 here, so "987" is stored as 1987.
                valorYearNew = "1" + valorYearNew;
                jTextField1.setText(valorImput.substring(0, 6) + valorYearNew);
            }
            // A blank year slot gives an empty string, and parseInt throws, which yields false.
            valorYearInt = Integer.parseInt(valorYearNew);
            // The month picks the day limit: 31 for months 1, 3, 5, 7, 8, 10 and 12, up to 29 for
            // February, and 30 for the rest.
            if ((valorMesInt < 1) || (valorMesInt > 12)) {
                return false;
            } else if (valorMesInt == 1 || valorMesInt == 3 || valorMesInt == 5 || valorMesInt == 7 || valorMesInt == 8 || valorMesInt == 10 || valorMesInt == 12) {
                if (valorDiaInt < 1 || valorDiaInt > 31) {
                    return false;
                } else {
                    return true;
                }
            } else if (valorMesInt == 2) {
                if (valorDiaInt < 1 || valorDiaInt > 29) {
                    return false;
                } else {
                    if (valorDiaInt == 29) {
                        // 29 February is accepted only when the year differs from 2004 by a
                        // multiple of 4: 2008 and 1996 pass, 2010 fails.
                        if (((valorYearInt - 2004) % 4) != 0) {
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            } else {
                if (valorDiaInt < 1 || valorDiaInt > 30) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception ex) {
            // Any exception, such as a NumberFormatException or a substring on text that is too
            // short, makes the text invalid instead of propagating.
            return false;
        }
    }

    /**
     * Hace perder el foco el campo de texto.
     */
    public void transferFocusRentevikCalendarioCombo() {
        // This is the counterpart of the field's transferFocus override; it reaches the field's
        // real super.transferFocus and moves focus to the next component.
        jTextField1.transferFocusRentevikFormattedTextField();
    }

    /**
     * Devuelve el campo de texto que compone el componente.
     * @return RentevikFormattedTextField
     */
    public RentevikFormattedTextField getTextField() {
        // Returns the field itself, so callers can add listeners or read text directly, bypassing
        // the component's validation.
        return jTextField1;
    }
}
