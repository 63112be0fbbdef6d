package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class RentevikWebTextfield extends RentevikPanel{

    private int totalWidth;
    /**
     * Set once in initialize; when it is false, clicking the button does nothing.
     */
    private boolean browseSupport;
    private JButton selectButton;
    private RentevikTextField rentevikTextField;

    public RentevikWebTextfield()
    {
        // The default width of 122 gives a 100-pixel text field with the button at x = 100.
        this.totalWidth = 122;
        initComponents();
        initialize();
    }

    public RentevikWebTextfield(int totalWidth)
    {
        this.totalWidth = totalWidth;
        initComponents();
        initialize();
    }

    private void initComponents() {

        selectButton = new JButton(new ImageIcon(getClass().getResource("/com/rentevik/swing/images/web.gif")));
        selectButton.setHorizontalTextPosition(SwingConstants.CENTER);
        rentevikTextField = new RentevikTextField();

        setLayout(new AbsoluteLayout());

        // The button takes the last 22 pixels; the text field fills the rest
        add(selectButton, new AbsoluteConstraints(totalWidth - 22,0,22,22));
        add(rentevikTextField, new AbsoluteConstraints(0,0,totalWidth - 22,22));
    }

    private void initialize()
    {
        this.browseSupport = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);

        rentevikTextField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                evaluateURL();
            }
        });
        this.selectButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                webBotonClicked();
            }
        });
        // Because the button is not focusable, clicking it leaves keyboard focus in the text
        // field.
        this.selectButton.setFocusable(false);
        // Sets the starting button state; with the initial text the button is disabled.
        this.evaluateURL();
    }

    public void setText(String pText)
    {
        rentevikTextField.setText(pText);
        // Setting the text in code fires no key events, so the button state is evaluated again
        // here.
        evaluateURL();
    }
    public String getText()
    {
        return rentevikTextField.getText();
    }

    /**
     * Exceptions from parsing the URI or from browsing are printed and shown in a dialog, not
     * passed on to the caller.
     */
    private void webBotonClicked() {
        try {

            if (!this.browseSupport) {
                return;
            }
            // The check opens a network connection on the event dispatch thread, so the interface
            // waits until it connects or fails.
            if (!this.checkURL(rentevikTextField.getText())) {
                JOptionPane.showMessageDialog(this, rentevikTextField.getText() + " " + RentevikDiccionaryCommitted.getLanguageValue("No es una dirección bien escrita"));
            } else {
                URI uri = new URI(withScheme(rentevikTextField.getText()));
                Desktop.getDesktop().browse(uri);
            }


        } catch (Exception exception) {
            exception.printStackTrace();
            JOptionPane.showMessageDialog(this, exception.toString());
        }
    }

    private String withScheme(String address) {
        return address.contains("://") ? address : "http://" + address;
    }

    /**
     * Returns true only if a stream to the address can be opened. A malformed address throws
     * MalformedURLException, which is an IOException, so it gives false. The stream is closed at
     * once, and an error while closing still counts as true.
     */
    public boolean checkURL(String URL) {
        InputStream input = null;
        try {
            input = new URL(withScheme(URL)).openStream();
        } catch (IOException exception) {

            return false;
        } catch (IllegalArgumentException exception) {
            return false;
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException ioe) {
                    return true;
                }

            }
        }
        return true;
    }

    public void evaluateURL()
    {
        if(rentevikTextField.getText().indexOf("www.") >= 0)
        {
            selectButton.setEnabled(true);
        }
        else
        {
            selectButton.setEnabled(false);
        }
    }


}
