/*
 * Drives license activation. It shows the license dialog, and on acceptance decrypts the chosen
 * file into a user with its licenses and stores them in the users database; on cancel or on any
 * failure it closes the application. The two public entry points differ only in their cancel
 * handling, where the multi-seat one also shuts down the Derby databases. The decrypted user is
 * kept in the static _usuario so the rollback method deletes exactly what was being inserted. A
 * successful run marks the program as registered in the shared properties and saves them.
 */
package com.rentevik.gablib.utils;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.entities.RentevikLicenciaEntity;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.entities.SqlResultQueryEntity;
import com.rentevik.gablib.sql.UserDatabaseQuerys;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikOptionPane;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class LicenciaMultipuestoUtils {

    private static LicenciaMultipuestoUtils _instance;
    private static Logger _logger = Logger.getLogger(LicenciaMultipuestoUtils.class);
    /**
     * Replaced on each call to insertarLicencia; insertarLicenciaError relies on it holding the
     * user whose rows are being inserted.
     */
    public static RentevikUserEntity _usuario = new RentevikUserEntity();

    public static LicenciaMultipuestoUtils getInstance() {
        if (_instance == null) {
            _instance = new LicenciaMultipuestoUtils();
        }
        return _instance;
    }

    public void insertarLicenciaMultipuesto() {
        // Blocks until the modal dialog is hidden, after which its static fields hold the result.
        LicenciaMultipuestoDialog.getInstance().showLicenciaMultipuestoDialog();
        if (LicenciaMultipuestoDialog._botonPulsadoCancelar) {
            try {
                RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Debe introducir una licencia para arrancar el servidor");
                // On cancel, the databases are stopped before the application closes. An exception
                // in any step skips the remaining ones and is only logged.
                DatabaseController.shutdownDerby("UsersDatabase");
                DatabaseController.stopDerbyMultipuesto();
                RentevikBlackBoard.closeApp();
            } catch (Exception e) {
                _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + "Error al finalizar el programa cuando " +
                        "no inserta una licencia.");
            }
        } else {
            insertarLicencia(LicenciaMultipuestoDialog._file);
        }
    }

    public void insertarLicenciaMonopuesto() {
        LicenciaMultipuestoDialog.getInstance().showLicenciaMultipuestoDialog();
        if (!LicenciaMultipuestoDialog._botonPulsadoCancelar) {
            insertarLicencia(LicenciaMultipuestoDialog._file);
        } else {
            RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Debe introducir una licencia para activar el programa");
            RentevikBlackBoard.closeApp();
        }
    }

    private void insertarLicencia(File fichero) {
        try {
            // The license file holds an encrypted RentevikUserEntity.
            InputStream fis = new FileInputStream(fichero);
            // The buffer is sized from available() and filled with one read, and then the whole
            // byte array is handed to the decrypter.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer, 0, buffer.length);
            _usuario = (RentevikUserEntity) DesEncrypter.getInstance().decryptObject(buffer);
            fis.close();
            SqlResultQueryEntity sqlResultQueryEntity = UserDatabaseQuerys.insertRentevikUser(_usuario);
            // Licenses are inserted only once the user row is stored. On the first failed insert,
            // the rows already written are removed, a message is shown and the application closes.
            if (sqlResultQueryEntity.isDone()) {
                for (RentevikLicenciaEntity licencia : _usuario.getLicenciasList()) {
                    // Each license is bound to this machine's MAC address and the operating-system
                    // account name before it is stored.
                    licencia.setMacAddress(RentevikBlackBoard.getMacAddress());
                    licencia.setCuentaUsuarioEquipo(System.getProperty("user.name"));
                    sqlResultQueryEntity = UserDatabaseQuerys.insertLicencia(_usuario, licencia);
                    if (!sqlResultQueryEntity.isDone()) {
                        insertarLicenciaError();
                        RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Error insertando licencia: " +
                                sqlResultQueryEntity.getMessage());
                        RentevikBlackBoard.closeApp();
                        return;
                    }
                }
                // The user's single license, if present, gets the same binding and error handling
                // as the list entries.
                if (_usuario.getLicencia() != null) {
                    _usuario.getLicencia().setMacAddress(RentevikBlackBoard.getMacAddress());
                    _usuario.getLicencia().setCuentaUsuarioEquipo(System.getProperty("user.name"));
                    sqlResultQueryEntity = UserDatabaseQuerys.insertLicencia(_usuario, _usuario.getLicencia());
                    if (!sqlResultQueryEntity.isDone()) {
                        insertarLicenciaError();
                        RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Error insertando licencia: " +
                                sqlResultQueryEntity.getMessage());
                        RentevikBlackBoard.closeApp();
                        return;
                    }
                }
                // Reached only when the user and every license were stored.
                RentevikBlackBoard.getRentevikProperties().put("registrado", "true");
                DesEncrypter.getInstance().saveRentevikPropertiesTruco();
            } else {
                insertarLicenciaError();
                RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Error insertando licencia: " +
                        sqlResultQueryEntity.getMessage());
                RentevikBlackBoard.closeApp();
            }
        } catch (Exception e) {
            // Catches read, decrypt and database errors, and also an exception rethrown by
            // insertarLicenciaError; each ends in a message and closeApp.
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
            RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Error insertando licencia: " + e.toString());
            RentevikBlackBoard.closeApp();
        }
    }

    /**
     * Deletes the user, each listed license by id and then the single license. Any exception is
     * logged and rethrown to the caller's catch block.
     */
    private void insertarLicenciaError() throws Exception {
        try {
            UserDatabaseQuerys.deleteRentevikUser(_usuario);
            for (RentevikLicenciaEntity licencia : _usuario.getLicenciasList()) {
                UserDatabaseQuerys.deleteRentevikLicencia(licencia.getIdLicencia());
            }
            UserDatabaseQuerys.deleteRentevikLicencia(_usuario.getLicencia().getIdLicencia());
        } catch (Exception e) {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
            throw e;
        }
    }

    public static void main(String[] args) throws Exception {
        // Runs the multi-seat flow on its own.
        LicenciaMultipuestoUtils.getInstance().insertarLicenciaMultipuesto();
    }
}
