package com.rentevik.swing.components;

import java.awt.event.FocusEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * El componente RentevikCifTextField es un campo de texto que se utiliza para introducir un C.I.F., N.I.F. o N.I.E. y
 * que lo comprueba en el momento de perder el foco.
 *
 */
public class RentevikCifTextField extends RentevikTextField {

    private static final long serialVersionUID = 1L;
    /**
     * Button labels; index 0 accepts the calculated value, 1 cancels.
     */
    String[] options = {"Aceptar", "Cancelar"};
    private boolean nie = false;

    /**
     * Crea el documento que filtra los caracteres admitidos.
     */
    @Override
    protected Document createDefaultModel() {
        return new CifDocument(this);
    }

    /**
     * Evento que se produce al perder el foco
     * @param e
     */
    @Override
    public void focusLost(FocusEvent e) {
        super.focusLost(e);
        if (this.getText().length() == 0) {
            return;
        }

        int calculoInt = 0;
        String cifCalculo = "";

        // cFinal[0] is safe here because empty text returned above.
        char[] cFinal = this.getText().toCharArray();
        String cStringTrabajado = "";
        for (int i = 0; i < cFinal.length; i++) {
            if (Character.isDigit(cFinal[i])) {//si el caracter es un número
                cStringTrabajado = cStringTrabajado + Character.toString(cFinal[i]);
            }
        }

        if (Character.isLetter(cFinal[0])) {// es un NIE o un CIF
            if (cFinal[0] == 'X' || cFinal[0] == 'Y' || cFinal[0] == 'Z') {// es un NIE
                if (cStringTrabajado.length() == 7) {
                    if (cFinal[0] == 'X') {
                        // X maps to leading 0, Y to leading 1 and Z to leading 2 before the mod-23 letter:
                        // "Y1234567" uses 11234567.
                        calculoInt = Integer.valueOf("0" + cStringTrabajado);
                        cifCalculo = "X" + cStringTrabajado + this.calculoLetraNIF(calculoInt);
                    } else if (cFinal[0] == 'Y') {
                        calculoInt = Integer.valueOf("1" + cStringTrabajado);
                        cifCalculo = "Y" + cStringTrabajado + this.calculoLetraNIF(calculoInt);
                    } else if (cFinal[0] == 'Z') {
                        calculoInt = Integer.valueOf("2" + cStringTrabajado);
                        cifCalculo = "Z" + cStringTrabajado + this.calculoLetraNIF(calculoInt);
                    }
                } else {
                    RentevikOptionPane.showMessageDialog(this, "N.I.E. debe tener 7 digitos");
                    return;
                }
                comprobacion(cifCalculo, "N.I.F.");
                nie = true;
            } else {// es un CIF
                // Only seven digits are used; any further digits are dropped from the recomputed
                // value.
                if (cStringTrabajado.length() < 7) {
                    RentevikOptionPane.showMessageDialog(this, "C.I.F. debe tener 8 digitos");
                    return;
                } else {
                    calculoInt = Integer.valueOf((cStringTrabajado.substring(0, 7)));
                    cifCalculo = Character.toString(cFinal[0]) + cStringTrabajado.substring(0, 7) + this.calculoUltimoCaracterCIF(Character.toString(cFinal[0]), calculoInt);
                }
                comprobacion(cifCalculo, "C.I.F.");
                nie = false;
            }
        } else {// es un NIF
            if (cStringTrabajado.length() != 8) {
                RentevikOptionPane.showMessageDialog(this, "N.I.F. debe tener 8 digitos");
                return;
            } else {
                calculoInt = Integer.valueOf(cStringTrabajado);
                cifCalculo = cStringTrabajado + this.calculoLetraNIF(calculoInt);
            }
            comprobacion(cifCalculo, "N.I.F.");
            nie = false;
        }
    }

    private void comprobacion(String cadenaBien, String nifcif) {
        if (this.getText().equalsIgnoreCase(cadenaBien)) {
            return;
        } else {
            String Mensaje = nifcif + " incorrecto desea sustituirlo por el calculado (" + cadenaBien + ")";
            int selectedOption = RentevikOptionPane.showOptionDialog(this, Mensaje, "Alerta", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            // Cancel (1) or closing the dialog (-1) keeps the typed text.
            if (selectedOption == 1 || selectedOption == -1) {
                return;
            } else {
                this.setText(cadenaBien);
            }
        }
    }

    private String calculoLetraNIF(int mientrada) {
        String letra = "TRWAGMYFPDXBNJZSQVHLCKET";
        // Index is value mod 23, so only the first 23 letters are reachable: 12345678 % 23 = 14
        // gives 'Z'.
        return Character.toString(letra.charAt(Integer.valueOf(mientrada) % 23));
    }

    private String calculoUltimoCaracterCIF(String datosIniciales, int entrada) {
        // los siete dígitos se rellenan con ceros a la izquierda para conservar las posiciones
        String stringFinal = datosIniciales + String.format("%07d", entrada);
        // Odd positions 2, 4 and 6 of the full string add directly; the loop doubles positions 1,
        // 3, 5, 7 and adds both digits of each product.
        int suma = Integer.valueOf(stringFinal.substring(2, 3)) + Integer.valueOf(stringFinal.substring(4, 5)) + Integer.valueOf(stringFinal.substring(6, 7));
        for (int i = 1; i <= 4; i++) {
            suma = suma + (2 * Integer.valueOf(stringFinal.substring((2 * i) - 1, 2 * i)) % 10) + (2 * Integer.valueOf(stringFinal.substring((2 * i) - 1, 2 * i)) / 10);
        }
        int resta = suma % 10;
        // digitoControl ranges 1..10; for letter prefixes NPQRS it maps to 'A'..'J', otherwise 10
        // becomes 0.
        int digitoControl = 10 - resta;
        if ("NPQRS".indexOf(stringFinal.substring(0, 1)) != -1) {
            return String.valueOf((char) (64 + digitoControl));
        } else {
            if (digitoControl == 10) {
                digitoControl = 0;
            }
            return String.valueOf(digitoControl);
        }
    }

    /**
     * Indica si el último documento comprobado al perder el foco era un N.I.E.
     * @return boolean
     */
    public boolean isNie() {
        return nie;
    }

    /**
     * Indica si el documento introducido es un N.I.E.
     * @param nie
     */
    public void setNie(boolean nie) {
        this.nie = nie;
    }

    /**
     * Comprueba que el C.I.F., N.I.F., N.I.E. introducido sea un numero correcto.
     * @return boolean
     */
    public boolean comprobarNIF() {
        if (this.getText().length() == 0) {
            return true;
        }

        int calculoInt = 0;
        String cifCalculo = "";

        char[] cFinal = this.getText().toCharArray();
        String cStringTrabajado = "";
        for (int i = 0; i < cFinal.length; i++) {
            if (Character.isDigit(cFinal[i])) {//si el caracter es un número
                cStringTrabajado = cStringTrabajado + Character.toString(cFinal[i]);
            }
        }

        if (Character.isLetter(cFinal[0])) {// es un NIE o un CIF
            if (cFinal[0] == 'X' || cFinal[0] == 'Y' || cFinal[0] == 'Z') {// es un NIE
                if (cStringTrabajado.length() == 7) {
                    if (cFinal[0] == 'X') {
                        calculoInt = Integer.valueOf("0" + cStringTrabajado);
                        cifCalculo = "X" + cStringTrabajado + this.calculoLetraNIF(calculoInt);
                    } else if (cFinal[0] == 'Y') {
                        calculoInt = Integer.valueOf("1" + cStringTrabajado);
                        cifCalculo = "Y" + cStringTrabajado + this.calculoLetraNIF(calculoInt);
                    } else if (cFinal[0] == 'Z') {
                        calculoInt = Integer.valueOf("2" + cStringTrabajado);
                        cifCalculo = "Z" + cStringTrabajado + this.calculoLetraNIF(calculoInt);
                    }
                } else {
                    return false;
                }
                if (this.getText().equalsIgnoreCase(cifCalculo)) {
                    return true;
                } else {
                    return false;
                }
            } else {// es un CIF
                if (cStringTrabajado.length() < 7) {
                    return false;
                } else {
                    calculoInt = Integer.valueOf((cStringTrabajado.substring(0, 7)));
                    cifCalculo = Character.toString(cFinal[0]) + cStringTrabajado.substring(0, 7) + this.calculoUltimoCaracterCIF(Character.toString(cFinal[0]), calculoInt);
                }
                if (this.getText().equalsIgnoreCase(cifCalculo)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {// es un NIF
            if (cStringTrabajado.length() != 8) {
                return false;
            } else {
                calculoInt = Integer.valueOf(cStringTrabajado);
                cifCalculo = cStringTrabajado + this.calculoLetraNIF(calculoInt);
            }
            if (this.getText().equalsIgnoreCase(cifCalculo)) {
                return true;
            } else {
                return false;
            }
        }
    }

    class CifDocument extends PlainDocument {

        private static final long serialVersionUID = 1L;
        private JTextField editor;
        private int numeroMaxCaracteres = 9;

        public CifDocument(RentevikTextField editor) {
            super();
            this.editor = editor;
        }

        /**
         * Valida que sea insertado el caracter correcto para C.I.F., N.I.F., N.I.E.
         * @param offs
         * @param str
         * @param a
         * @throws BadLocationException
         */
        @Override
        //añade el caracter a la cadena si es correcto
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            // Length is capped at nine characters; an insert that would exceed it is dropped
            // entirely, including pastes.
            if ((editor.getText().length() + str.length()) > numeroMaxCaracteres) {
                return;
            }

            String cadenaFiltrada = "";
            char[] cInicial = str.toCharArray();

            for (int i = 0; i < cInicial.length; i++) {
                if (Character.isLetter(cInicial[i])) {//si el caracter inicial es letra
                    cadenaFiltrada = cadenaFiltrada + Character.toString(cInicial[i]).toUpperCase();
                } else if (Character.isDigit(cInicial[i])) {//si el caracter es un número
                    cadenaFiltrada = cadenaFiltrada + Character.toString(cInicial[i]);
                } else {
                    // One disallowed character rejects the whole inserted string; letters are
                    // stored in upper case.
                    return;
                }
            }

            if (str == null) {
                return;
            }

            super.insertString(offs, cadenaFiltrada, a);
        }
    }
}
