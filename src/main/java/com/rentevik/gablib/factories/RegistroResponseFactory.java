/*
 * Builds and reads RegistroResponse documents, which return the user entity, a done flag and an
 * error message to the client that sent a registration. The builder addresses the reply by the
 * caller's ticket and client id. The getters read a document adopted by setMessage through the
 * shared _document field.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.entities.RentevikUserEntity;

public class RegistroResponseFactory extends RentevikDocumentFactory {

    public RegistroResponseFactory() {
    }

    public boolean setMessage(RentevikDocument document) {
        if (document.getName().equalsIgnoreCase("RegistroResponse")) {
            _document = document;
            return true;
        }
        return false;
    }

    public RentevikDocument buildNatResponseDocument(RentevikUserEntity usuario, String clientID, Boolean estaPagado, String ticket, String mensaje) throws RentevikException {
        createResponseDocument();
        setNatDocument();
        _document.setName("RegistroResponse");
        _document.setTicket(ticket);
        _document.setIdDestination(clientID);
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("usuario", "java.lang.Object", usuario));
        // The estaPagado argument goes under "done", the key isDone() reads; the mensaje argument
        // goes under "error", which getError() reads.
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("done", "java.lang.Boolean", estaPagado));
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("error", "java.lang.String", mensaje));
        return _document;
    }

    public RentevikUserEntity getRentevikUserEntity() throws RentevikException {
        // The user parameter is declared as java.lang.Object, so this cast relies on a
        // RentevikUserEntity having been stored.
        return (RentevikUserEntity) _document.getDocumentContent().getRentevikDocumentParameter("usuario").getValue();
    }

    public String getError() throws RentevikException {
        return (String) _document.getDocumentContent().getRentevikDocumentParameter("error").getValue();
    }

    public Boolean isDone() throws RentevikException {
        return (Boolean) _document.getDocumentContent().getRentevikDocumentParameter("done").getValue();
    }
}
