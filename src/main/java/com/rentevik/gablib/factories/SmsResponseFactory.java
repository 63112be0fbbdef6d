/*
 * Builds and reads SmsResponse documents that report an error text and a done flag for an SMS
 * request. The builder sets the caller's ticket and client id as routing data and sets no
 * destination port. The getters read a document adopted by setMessage through the shared _document
 * field.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;

public class SmsResponseFactory extends RentevikDocumentFactory {

    public SmsResponseFactory() {
    }

    /**
     * Matching ignores case, so "smsresponse" is also accepted; on a mismatch _document keeps its
     * previous document.
     */
    public boolean setMessage(RentevikDocument document) {
        if (document.getName().equalsIgnoreCase("SmsResponse")) {
            _document = document;
            return true;
        }
        return false;
    }

    public RentevikDocument buildNatResponseDocument(String clientId, Boolean isDone, String ticket, String error) throws RentevikException {
        createResponseDocument();
        setNatDocument();
        _document.setName("SmsResponse");
        _document.setTicket(ticket);
        _document.setIdDestination(clientId);
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("error", "java.lang.String", error));
        // The keys "error" and "isDone" must stay in step with getError and isDone.
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("isDone", "java.lang.Boolean", isDone));
        return _document;
    }

    public String getError() throws RentevikException {
        return (String) _document.getDocumentContent().getRentevikDocumentParameter("error").getValue();
    }

    public Boolean isDone() throws RentevikException {
        return (Boolean) _document.getDocumentContent().getRentevikDocumentParameter("isDone").getValue();
    }
}
