/*
 * Builds and reads LoginRequest documents. buildNatRequestDocument fills a fresh request document
 * with the login fields and addresses it to the kernel server named in configuration. On the
 * receiving side, setMessage adopts an incoming document and the getters read its parameters back.
 * Both paths share the inherited _document field, so a getter only works after one of them has set
 * it. Each getter's key and cast must match the key and type string used when building.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;

import java.util.Date;

public class LoginRequestFactory extends RentevikDocumentFactory {

    public LoginRequestFactory() {
    }

    /**
     * Adopts the document only when its name equals "LoginRequest" ignoring case, so
     * "loginrequest" is accepted too; for any other name _document is left untouched and false is
     * returned.
     */
    public boolean setMessage(RentevikDocument document) {
        if (document.getName().equalsIgnoreCase("LoginRequest")) {
            _document = document;
            return true;
        }
        return false;
    }

    public RentevikDocument buildNatRequestDocument(String correo, String password, Date today, String macAddress, String cuentaUsuario, Boolean esDemo) throws RentevikException {
        createRequestDocument();
        setNatDocument();
        _document.setName("LoginRequest");
        _document.setPriority(9);
        _document.setDestinationPort(RentevikBlackBoard.getRentevikConfigurationPropertie("kernelNatServer"));
        _document.setIdDestination(RentevikBlackBoard.getRentevikConfigurationPropertie("kernelServerIp") + ":" + RentevikBlackBoard.getRentevikConfigurationPropertie("kernelRmiPort"));
        // Each parameter's type string names the Java type its getter casts to, so changing one
        // means changing the other.
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("email", "java.lang.String", correo));
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("password", "java.lang.String", password));
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("macAddress", "java.lang.String", macAddress));
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("cuentaUsuario", "java.lang.String", cuentaUsuario));
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("demo", "java.lang.Boolean", esDemo));
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("today", "java.util.Date", today));
        return _document;
    }

    public Date getToday() throws RentevikException {
        return (Date) _document.getDocumentContent().getRentevikDocumentParameter("today").getValue();
    }

    public String getEmail() throws RentevikException {
        return (String) _document.getDocumentContent().getRentevikDocumentParameter("email").getValue();
    }

    public String getPassword() throws RentevikException {
        return (String) _document.getDocumentContent().getRentevikDocumentParameter("password").getValue();
    }

    public Boolean isDemo() throws RentevikException {
        return (Boolean) _document.getDocumentContent().getRentevikDocumentParameter("demo").getValue();
    }

    public String getCuentaUsuario() throws RentevikException {
        return (String) _document.getDocumentContent().getRentevikDocumentParameter("cuentaUsuario").getValue();
    }

    public String getMacAddress() throws RentevikException {
        return (String) _document.getDocumentContent().getRentevikDocumentParameter("macAddress").getValue();
    }
}
