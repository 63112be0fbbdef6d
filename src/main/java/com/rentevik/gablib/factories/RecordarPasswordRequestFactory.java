/*
 * Builds and reads RecordarPasswordRequest documents that carry one email parameter. Unlike the
 * fixed-destination factories, buildNatDocument picks the document kind and the destination from
 * the run modes reported by RentevikBlackBoard. setMessage and getEmail read an incoming document
 * through the shared _document field.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;

public class RecordarPasswordRequestFactory extends RentevikDocumentFactory {

    public RecordarPasswordRequestFactory() {
    }

    public boolean setMessage(RentevikDocument document) {
        if (document.getName().equalsIgnoreCase("RecordarPasswordRequest")) {
            _document = document;
            return true;
        }
        return false;
    }

    public RentevikDocument buildNatDocument(String email) throws RentevikException {

        // Monopuesto mode gets an internal document; every other mode gets a request document.
        if (RentevikBlackBoard.isModoMonopuesto()) {
            createInternalDocument();
        } else {
            createRequestDocument();
        }
        setNatDocument();
        _document.setName("RecordarPasswordRequest");

        // Internet mode is checked first and wins if multipuesto is also reported. When neither
        // applies, no destination port or id is set here, so both stay as the earlier calls left
        // them.
        if (RentevikBlackBoard.isModoInternet()) {
            _document.setDestinationPort(RentevikBlackBoard.getRentevikConfigurationPropertie("commonNatServer"));
            _document.setIdDestination(RentevikBlackBoard.getRentevikConfigurationPropertie("commonServerIp") + ":" + RentevikBlackBoard.getRentevikConfigurationPropertie("commonRmiPort"));
        } else {
            if (RentevikBlackBoard.isModoMultipuesto()) {
                _document.setDestinationPort(RentevikBlackBoard.getRentevikConfigurationPropertie("kernelNatServer"));
                _document.setIdDestination(RentevikBlackBoard.getRentevikConfigurationPropertie("kernelServerIp") + ":" + RentevikBlackBoard.getRentevikConfigurationPropertie("kernelRmiPort"));
            }

        }
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("email", "java.lang.String", email));
        return _document;
    }

    public String getEmail() throws RentevikException {
        return (String) _document.getDocumentContent().getRentevikDocumentParameter("email").getValue();
    }
}
