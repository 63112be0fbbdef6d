/*
 * Builds and reads RecordarPasswordResponse documents, which answer a password-reminder request
 * with an error text and a done flag. The builder routes the reply by the ticket and client id it
 * is given rather than by configuration. The getters read an adopted document through the shared
 * _document field.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;

public class RecordarPasswordResponseFactory extends RentevikDocumentFactory {

    public RecordarPasswordResponseFactory() {
    }

    public boolean setMessage(RentevikDocument document) {
        if (document.getName().equalsIgnoreCase("RecordarPasswordResponse")) {
            _document = document;
            return true;
        }
        return false;
    }

    public RentevikDocument buildNatResponseDocument(String clientId, Boolean estaLogueado, String ticket, String error) throws RentevikException {
        createResponseDocument();
        setNatDocument();
        _document.setName("RecordarPasswordResponse");
        // Only the destination id is set here, not a destination port.
        _document.setTicket(ticket);
        _document.setIdDestination(clientId);
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("error", "java.lang.String", error));
        // The estaLogueado argument is stored under the key "isDone", which is what isDone() reads
        // back.
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("isDone", "java.lang.Boolean", estaLogueado));
        return _document;
    }

    public String getError() throws RentevikException {
        return (String) _document.getDocumentContent().getRentevikDocumentParameter("error").getValue();
    }

    public Boolean isDone() throws RentevikException {
        return (Boolean) _document.getDocumentContent().getRentevikDocumentParameter("isDone").getValue();
    }
}
