/*
 * Builds and reads SmsRequest documents addressed to the common server named in configuration. The
 * document carries a raw ArrayList of SMS entries and an ISmsSender listener. setMessage adopts a
 * received document into the shared _document field, and the two getters cast those parameters
 * back.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.utils.ISmsSender;

import java.util.ArrayList;

public class SmsRequestFactory extends RentevikDocumentFactory {

    public SmsRequestFactory() {
    }

    public boolean setMessage(RentevikDocument document) {
        if (document.getName().equalsIgnoreCase("SmsRequest")) {
            _document = document;
            return true;
        }
        return false;
    }

    public RentevikDocument buildNatRequestDocument(ArrayList listaPerfilPorPosicion, ISmsSender listener) throws RentevikException {
        createRequestDocument();
        setNatDocument();
        _document.setName("SmsRequest");
        _document.setDestinationPort(RentevikBlackBoard.getRentevikConfigurationPropertie("commonNatServer"));
        _document.setIdDestination(RentevikBlackBoard.getRentevikConfigurationPropertie("commonServerIp") + ":" + RentevikBlackBoard.getRentevikConfigurationPropertie("commonRmiPort"));
        // The list is stored as a raw java.util.ArrayList, so nothing here checks its element
        // type; getSmsListRequest also returns it raw.
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("smsList", "java.util.ArrayList", listaPerfilPorPosicion));
        // The listener is declared as java.lang.Object and getISmsSender casts it back to
        // ISmsSender, so the stored value must implement that interface.
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("listener", "java.lang.Object", listener));
        return _document;
    }

    public ArrayList getSmsListRequest() throws RentevikException {
        return (ArrayList) _document.getDocumentContent().getRentevikDocumentParameter("smsList").getValue();
    }

    public ISmsSender getISmsSender() throws RentevikException {
        return (ISmsSender) _document.getDocumentContent().getRentevikDocumentParameter("listener").getValue();
    }

}
