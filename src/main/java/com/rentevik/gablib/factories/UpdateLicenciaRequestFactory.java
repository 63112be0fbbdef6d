/*
 * Builds and reads UpdateLicenciaRequest documents that carry one license entity to the kernel
 * server named in configuration. buildNatRequestDocument fills a new request document. setMessage
 * adopts a received one into the shared _document field for getLicenciaEntity to read. Calling the
 * getter before either method has run leaves it reading whatever _document held before.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.entities.RentevikLicenciaEntity;

public class UpdateLicenciaRequestFactory extends RentevikDocumentFactory {

    public UpdateLicenciaRequestFactory() {
    }

    /**
     * The name check ignores case; a false result leaves the current _document in place.
     */
    public boolean setMessage(RentevikDocument document) {
        if (document.getName().equalsIgnoreCase("UpdateLicenciaRequest")) {
            _document = document;
            return true;
        }
        return false;
    }

    public RentevikDocument buildNatRequestDocument(RentevikLicenciaEntity licencia) throws RentevikException {
        createRequestDocument();
        setNatDocument();
        _document.setName("UpdateLicenciaRequest");
        _document.setDestinationPort(RentevikBlackBoard.getRentevikConfigurationPropertie("kernelNatServer"));
        _document.setIdDestination(RentevikBlackBoard.getRentevikConfigurationPropertie("kernelServerIp") + ":" + RentevikBlackBoard.getRentevikConfigurationPropertie("kernelRmiPort"));
        // Declared as java.lang.Object; getLicenciaEntity casts it back to RentevikLicenciaEntity.
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("licencia", "java.lang.Object", licencia));
        return _document;
    }

    public RentevikLicenciaEntity getLicenciaEntity() throws RentevikException {
        return (RentevikLicenciaEntity) _document.getDocumentContent().getRentevikDocumentParameter("licencia").getValue();
    }
}
