/*
 * Builds and reads RegistroRequest documents that hold a user entity and a flag. The two build
 * methods differ only in destination: buildAppToServiciosCentralesDocument uses the common server
 * settings and buildAppToServerDocument uses the kernel server settings, both read from
 * RentevikBlackBoard configuration. setMessage adopts a received document into the shared
 * _document field, after which the two getters read the flag and the user back.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.entities.RentevikUserEntity;

public class RegistroRequestFactory extends RentevikDocumentFactory {

    public RegistroRequestFactory() {
    }

    public boolean setMessage(RentevikDocument document) {
        if (document.getName().equalsIgnoreCase("RegistroRequest")) {
            _document = document;
            return true;
        }
        return false;
    }

    public RentevikDocument buildAppToServiciosCentralesDocument(RentevikUserEntity usuario, Boolean yaFuePagado) throws RentevikException {
        createRequestDocument();
        setNatDocument();
        _document.setName("RegistroRequest");
        _document.setDestinationPort(RentevikBlackBoard.getRentevikConfigurationPropertie("commonNatServer"));
        _document.setIdDestination(RentevikBlackBoard.getRentevikConfigurationPropertie("commonServerIp") + ":" + RentevikBlackBoard.getRentevikConfigurationPropertie("commonRmiPort"));
        // The yaFuePagado argument is stored under the key "usuarioYaRegistrado", the key that
        // isUsuarioYaRegistradoRequest reads.
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("usuarioYaRegistrado", "java.lang.Boolean", yaFuePagado));
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("usuario", "java.lang.Object", usuario));
        return _document;
    }

    public RentevikDocument buildAppToServerDocument(RentevikUserEntity usuario, Boolean yaFuePagado) throws RentevikException {
        createRequestDocument();
        setNatDocument();
        _document.setName("RegistroRequest");
        _document.setDestinationPort(RentevikBlackBoard.getRentevikConfigurationPropertie("kernelNatServer"));
        // This has the same layout as the common-server builder but uses the kernel keys. Any
        // change to the parameters must be made in both methods so that the getters work for
        // either.
        _document.setIdDestination(RentevikBlackBoard.getRentevikConfigurationPropertie("kernelServerIp") + ":" + RentevikBlackBoard.getRentevikConfigurationPropertie("kernelRmiPort"));
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("usuarioYaRegistrado", "java.lang.Boolean", yaFuePagado));
        _document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("usuario", "java.lang.Object", usuario));
        return _document;
    }

    public Boolean isUsuarioYaRegistradoRequest() throws RentevikException {
        return (Boolean) _document.getDocumentContent().getRentevikDocumentParameter("usuarioYaRegistrado").getValue();
    }

    public RentevikUserEntity getRentevikUserEntity() throws RentevikException {
        // The cast assumes the "usuario" parameter holds a RentevikUserEntity, although it is
        // declared as java.lang.Object.
        return (RentevikUserEntity) _document.getDocumentContent().getRentevikDocumentParameter("usuario").getValue();
    }
}
