/*
 * A text field for numbers that formats its text with the current locale's grouping and a chosen
 * number of decimal places. getNumeroDecimales sets that count and resets the text to zero.
 * setValor formats an incoming value for display, focusLost reformats text the user changed since
 * gaining focus, and getValor strips grouping to return a plain string with a dot decimal.
 * Branches for the "ES" country treat the comma as the decimal separator and the dot as grouping.
 * A parse failure yields the marker "error", which focusLost turns into "0" before requesting
 * focus again.
 */
package com.rentevik.swing.components;

import com.rentevik.gablib.basic.RentevikVariables;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class RentevikDecimal extends JTextField implements FocusListener, KeyListener {

    Border border;
    /**
     * Stays 0 until getNumeroDecimales is called. It picks the pattern on every formatting path; 1
     * to 5 select that many decimals, and other positive values take fallback branches.
     */
    int numeroDecimales;
    /**
     * Set in focusGained and compared in focusLost, which skips reformatting when the text is
     * unchanged. focusGained must have run first, since a null value here makes focusLost throw.
     */
    String textoInicial;

    public RentevikDecimal() {
        this.setMargin(new Insets(0, 5, 0, 5));
        setPreferredSize(new Dimension(100, 22));
        setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
        border = BorderFactory.createLineBorder(new Color(0x7f9db9), 2);
        addFocusListener(this);
        addKeyListener(this);
    }

    /**
     * Despite the name, this sets the decimal count and replaces the text with a formatted zero.
     * For example, 2 gives zero with two decimals, such as "0,00" in a locale with comma decimals.
     * A count outside 0 to 5 sets a plain "0".
     */
    public void getNumeroDecimales(int numeros) {
        //Especifica el numero de decimales que tendrá el campo
        numeroDecimales = numeros;

        if (numeroDecimales == 0) {
            setText(devolverEnteroFormateado("0").toString());
        } else if (numeroDecimales == 1) {
            setText(devolverCadenaFormateada("0", 1).toString());
        } else if (numeroDecimales == 2) {
            setText(devolverCadenaFormateada("0", 2).toString());
        } else if (numeroDecimales == 3) {
            setText(devolverCadenaFormateada("0", 3).toString());
        } else if (numeroDecimales == 4) {
            setText(devolverCadenaFormateada("0", 4).toString());
        } else if (numeroDecimales == 5) {
            setText(devolverCadenaFormateada("0", 5).toString());
        } else {
            setText("0");
        }
    }

    //Se le pasa una cadena con coma "123" y devuelve con el formato los "###.###,##" decimales puestos
    private Object devolverCadenaFormateada(String valor, int digitos) {
        Object info = null;

        //Plantilla para los números de muestra
        DecimalFormat datosNumerosMuestra = new DecimalFormat("#,##0.00;-#,##0.00", new DecimalFormatSymbols(RentevikVariables._currentLocale));
        if (digitos == 1) {
            datosNumerosMuestra = new DecimalFormat("#,##0.0", new DecimalFormatSymbols(RentevikVariables._currentLocale));
        } else if (digitos == 2) {
            datosNumerosMuestra = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(RentevikVariables._currentLocale));
        } else if (digitos == 3) {
            datosNumerosMuestra = new DecimalFormat("#,##0.000", new DecimalFormatSymbols(RentevikVariables._currentLocale));
        } else if (digitos == 4) {
            datosNumerosMuestra = new DecimalFormat("#,##0.0000", new DecimalFormatSymbols(RentevikVariables._currentLocale));
        } else if (digitos == 5) {
            datosNumerosMuestra = new DecimalFormat("#,##0.00000", new DecimalFormatSymbols(RentevikVariables._currentLocale));
        }


        // The locale's NumberFormat reads its own grouping and decimal separators and stops at the
        // first character it cannot use. For example, "12abc" parses as 12, and ParseException
        // arises only when nothing at the start parses.
        NumberFormat nf = NumberFormat.getInstance(RentevikVariables._currentLocale);

        if (valor.equals("")) {
            valor = "0";
        }

        try {
            // For example, with comma decimals, "1234,5" and digitos 2 parse to 1234.5 and format
            // as "1.234,50".
            info = datosNumerosMuestra.format(nf.parse(valor));
        } catch (ParseException ex) {
            // The marker string is what focusLost checks to detect bad input.
            info = "error";
        }

        return info;
    }

    //Introducir campos en modo entero
    private Object devolverEnteroFormateado(String valor) {
        Object info = null;

        //Plantilla para los números de muestra
        DecimalFormat datosNumerosMuestra = new DecimalFormat("###,###,###,###", new DecimalFormatSymbols(RentevikVariables._currentLocale));

        // The pattern has no fraction digits, so DecimalFormat rounds with its default HALF_EVEN
        // mode. For example, 1234.6 becomes 1235 with locale grouping, and 2.5 becomes 2.
        NumberFormat nf = NumberFormat.getInstance(RentevikVariables._currentLocale);

        if (valor.equals("")) {
            valor = "0";
        }

        try {
            info = datosNumerosMuestra.format(nf.parse(valor));
        } catch (ParseException ex) {
            info = "error";
        }

        return info;
    }


    //Sustituir la coma por un punto para poderlo hacer float, etc...
    private String cambiarComa(String cadena) {
        String valorDevuelto = null;
        // Every comma is replaced. getValor calls this only after removing dots, so "1234,50"
        // becomes "1234.50".
        valorDevuelto = cadena.replace(',', '.');
        return valorDevuelto;
    }

    //Para convertir el punto en una coma para presentarlo correctamente
    private String cambiarPunto(String cadena) {
        // Without a comma, dots become commas so a value like "12.5" from toString reads as twelve
        // and a half under comma-decimal parsing. Note that "1.234" also becomes "1,234".
        String valorDevuelto = null;
        // With a comma the dots are thousands ("1.234,50" as shown), so they are dropped instead.
        valorDevuelto = cadena.indexOf(',') > -1 ? cadena.replace(".", "") : cadena.replace(".", ",");
        return valorDevuelto;
    }

    public void posicionTexto(int alineacion) {
        //Fija la alineación horizontal del texto
        setHorizontalAlignment(alineacion);
    }

    //Poner el valor al publicar...
    public void setValor(Object newValor) {
        String valorFinal = null;

        // Null gives a zero with two decimals whenever the count is positive, whatever the count
        // is.
        if (newValor == null) {
            if (numeroDecimales > 0) {
                if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
                    valorFinal = "0,00";
                } else {
                    valorFinal = "0.00";
                }
            } else {
                valorFinal = "0";
            }
        } else if (numeroDecimales == 0) {
            valorFinal = devolverEnteroFormateado(newValor.toString()).toString();

        } else if (numeroDecimales == 1) {
            // Number toString uses a dot decimal, which cambiarPunto converts first. For example,
            // Double 1234.5 becomes "1234,5" and then "1.234,5" with one decimal.
            if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
                valorFinal = devolverCadenaFormateada(cambiarPunto((newValor.toString())), 1).toString();
            } else {
                valorFinal = devolverCadenaFormateada((newValor.toString()), 1).toString();
            }
        } else if (numeroDecimales == 2) {
            if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
                valorFinal = devolverCadenaFormateada(cambiarPunto((newValor.toString())), 2).toString();
            } else {
                valorFinal = devolverCadenaFormateada((newValor.toString()), 2).toString();
            }
        } else if (numeroDecimales == 3) {
            if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
                valorFinal = devolverCadenaFormateada(cambiarPunto((newValor.toString())), 3).toString();
            } else {
                valorFinal = devolverCadenaFormateada((newValor.toString()), 3).toString();
            }
        } else if (numeroDecimales == 4) {
            if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
                valorFinal = devolverCadenaFormateada(cambiarPunto((newValor.toString())), 4).toString();
            } else {
                valorFinal = devolverCadenaFormateada((newValor.toString()), 4).toString();
            }
        } else if (numeroDecimales == 5) {
            if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
                valorFinal = devolverCadenaFormateada(cambiarPunto((newValor.toString())), 5).toString();
            } else {
                valorFinal = devolverCadenaFormateada((newValor.toString()), 5).toString();
            }

        } else {
            // For counts above 5, ES formats as an integer, while other locales fall to the
            // two-decimal default by passing 6.
            if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
                valorFinal = devolverEnteroFormateado(newValor.toString()).toString();
            } else {
                valorFinal = devolverCadenaFormateada(newValor.toString(), 6).toString();
            }

        }

        setText(valorFinal.toString());
    }

    public String getValor() {
        //Realizar las conversiones necesarias para tomar el valor..
        String valorTotal = "";
        String valorCambiado;
        if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
            valorCambiado = getText().replace(".", "");
        } else {
            valorCambiado = getText().replace(",", "");

        }


        if ((valorCambiado == null) || valorCambiado.equals("")) {
            if (numeroDecimales > 0) {
                if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
                    valorCambiado = "0,00";
                } else {
                    valorCambiado = "0.00";
                }
            } else {
                valorCambiado = "0";
            }
        }

        if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
            valorCambiado = cambiarComa(valorCambiado);
        }

        // For counts 2 to 5, the loop copies the characters before the last count+1 positions
        // while skipping dots. If a dot exists, it then reattaches those last characters, the dot
        // plus the decimals. For example, "1234.50" gives "1234" plus ".50". Counts 0, 1 and above
        // 5 skip this step.
        if (numeroDecimales == 2) {
            for (int i = 0; i < valorCambiado.length() - 3; i++) {
                if (valorCambiado.charAt(i) != '.') {
                    valorTotal += valorCambiado.charAt(i);
                }
            }

            if (valorCambiado.indexOf(".") > -1) {
                valorCambiado = valorTotal + valorCambiado.charAt(valorCambiado.length() - 3) + valorCambiado.charAt(valorCambiado.length() - 2) + valorCambiado.charAt(valorCambiado.length() - 1);
            }
        } else if (numeroDecimales == 3) {
            for (int i = 0; i < valorCambiado.length() - 4; i++) {
                if (valorCambiado.charAt(i) != '.') {
                    valorTotal += valorCambiado.charAt(i);
                }
            }

            if (valorCambiado.indexOf(".") > -1) {
                valorCambiado = valorTotal + valorCambiado.charAt(valorCambiado.length() - 4) + valorCambiado.charAt(valorCambiado.length() - 3) + valorCambiado.charAt(valorCambiado.length() - 2) +
                        valorCambiado.charAt(valorCambiado.length() - 1);
            }
        } else if (numeroDecimales == 4) {
            for (int i = 0; i < valorCambiado.length() - 5; i++) {
                if (valorCambiado.charAt(i) != '.') {
                    valorTotal += valorCambiado.charAt(i);
                }
            }

            // The four- and five-decimal branches also need a minimum length before rebuilding.
            if (valorCambiado.indexOf(".") > -1 && valorCambiado.length() > 4) {
                valorCambiado = valorTotal + valorCambiado.charAt(valorCambiado.length() - 5) + valorCambiado.charAt(valorCambiado.length() - 4) + valorCambiado.charAt(valorCambiado.length() - 3) +
                        valorCambiado.charAt(valorCambiado.length() - 2) + valorCambiado.charAt(valorCambiado.length() - 1);
            }
        } else if (numeroDecimales == 5) {
            for (int i = 0; i < valorCambiado.length() - 6; i++) {
                if (valorCambiado.charAt(i) != '.') {
                    valorTotal += valorCambiado.charAt(i);
                }
            }

            if (valorCambiado.indexOf(".") > -1 && valorCambiado.length() > 5) {
                valorCambiado = valorTotal + valorCambiado.charAt(valorCambiado.length() - 6) + valorCambiado.charAt(valorCambiado.length() - 5) + valorCambiado.charAt(valorCambiado.length() - 4) +
                        valorCambiado.charAt(valorCambiado.length() - 3) + valorCambiado.charAt(valorCambiado.length() - 2) + valorCambiado.charAt(valorCambiado.length() - 1);
            }
        }

        // In either locale the result has a dot decimal and no grouping, with the number of
        // decimals shown in the field.
        return valorCambiado;
    }


    /* --------------------        Eventos    --------------------- */

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Enter moves focus, which triggers focusLost. F12 calls focusLost directly to reformat
        // without leaving the field; the event argument is never read. It also restores the
        // unfocused colours while focus stays here.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            transferFocus();
        } else if (e.getKeyCode() == KeyEvent.VK_F12) {
            focusLost(null);
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void focusGained(FocusEvent e) {
        // A fixed RGB colour, unlike RentevikComboBox, which takes its focus colour from
        // RentevikPanel.getSelectedFieldColor.
        this.setBackground(new Color(0xFF, 0xE7, 0x84));
        this.setForeground(Color.black);
        // The caret goes to 0 and then all text is selected, so typing replaces the value. The
        // text is recorded afterwards for the change check.
        setCaretPosition(0);
        selectAll();
        textoInicial = getText();
    }

    public void focusLost(FocusEvent e) {
        // Only changed text is reformatted, but the colours below are always reset.
        if (!textoInicial.equals(getText())) {
            String value = "";
            //Formatear el número
            String numero = getText();

            //Tomar esto como método
            if (numeroDecimales > 0) {
                // This is the same dispatch as setValor, except that counts above 5 use the
                // two-decimal fallback in both locales.
                if (numeroDecimales == 1) {
                    if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
                        value = devolverCadenaFormateada(cambiarPunto((getText())), 1).toString();
                    } else {
                        value = devolverCadenaFormateada((getText()), 1).toString();
                    }
                } else if (numeroDecimales == 2) {
                    if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
                        value = devolverCadenaFormateada(cambiarPunto((getText())), 2).toString();
                    } else {
                        value = devolverCadenaFormateada((getText()), 2).toString();
                    }
                } else if (numeroDecimales == 3) {
                    if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
                        value = devolverCadenaFormateada(cambiarPunto((getText())), 3).toString();
                    } else {
                        value = devolverCadenaFormateada((getText()), 3).toString();
                    }
                } else if (numeroDecimales == 4) {
                    if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
                        value = devolverCadenaFormateada(cambiarPunto((getText())), 4).toString();
                    } else {
                        value = devolverCadenaFormateada((getText()), 4).toString();
                    }
                } else if (numeroDecimales == 5) {
                    if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
                        value = devolverCadenaFormateada(cambiarPunto((getText())), 5).toString();
                    } else {
                        value = devolverCadenaFormateada((getText()), 5).toString();
                    }
                } else {
                    if (RentevikVariables._currentLocale.getCountry().equals("ES")) {
                        value = devolverCadenaFormateada(cambiarPunto((getText())), 6).toString();
                    } else {
                        value = devolverCadenaFormateada((getText()), 6).toString();
                    }
                }
            } else {
                // A count of 0 or less formats as an integer.
                value = devolverEnteroFormateado(getText()).toString();
            }


            // The message goes to standard output, the text resets to "0" and focus is requested
            // back so the user can correct it. The colours are still reset afterwards.
            if (value.equals("error")) {
                System.out.println("Introduzca un valor correcto.");
                setText("0");
                requestFocus();
            } else {
                setText(value);
            }
        }

        if (this.isEnabled()) {
            this.setBackground(Color.white);
            this.setForeground(UIManager.getColor("TextField.foreground"));
        } else {
            this.setBackground(RentevikTextField._fondoDeshabilitado);
            this.setForeground(RentevikTextField._letraDeshabilitado);
        }


    }

    public void setEnabled(boolean b) {
        // The colours are applied after super so that isEnabled reflects the new state, matching
        // RentevikComboBox.
        super.setEnabled(b);
        if (this.isEnabled()) {
            this.setBackground(Color.white);
            this.setForeground(UIManager.getColor("TextField.foreground"));
        } else {
            this.setBackground(RentevikTextField._fondoDeshabilitado);
            this.setForeground(RentevikTextField._letraDeshabilitado);
        }
    }

}
