/*
 * Static helpers that read and write user accounts and product licences in the users database,
 * with every SQL statement built as text and the table names prefixed by
 * RentevikBlackBoard.USERSDATABASE_NAME. registrarUsuario is the main entry point: depending on
 * whether the caller claims an existing account, it activates an existing licence, activates an
 * unregistered demo tied to this machine's MAC address and account, or inserts new user and
 * licence rows. To do so it chains containsUser, getLicencia, getLicenciaDemo, registrarLicencia,
 * insertLicencia and insertRentevikUser. Write methods report through SqlResultQueryEntity, and
 * most turn an SQLException into a result via UsersDatabaseController.buildSqlResultQueryEntity.
 * Duplicate-key errors are recognised differently depending on
 * RentevikBlackBoard.isModoInternet(), and licences reach users through usuario_tiene_licencia,
 * usually joined on id_master.
 */
package com.rentevik.gablib.sql;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.entities.RentevikLicenciaEntity;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.entities.ModoConfiguracion;
import com.rentevik.gablib.entities.SqlResultQueryEntity;
import com.rentevik.gablib.utils.DesEncrypter;
import com.rentevik.gablib.utils.RentevikStatement;
import com.rentevik.gablib.utils.RentevikUtils;
import com.rentevik.gablib.utils.UsersDatabaseController;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikOptionPane;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Holds no state: every member is static. Results go back as SqlResultQueryEntity objects, as
 * entity arguments filled in place, or as plain return values, so callers must check whichever
 * form a method uses.
 */
public class UserDatabaseQuerys {

    /**
     * Null is passed straight through, so when the result is concatenated between quotes it
     * becomes the four-letter text null, for example licencia_mac_address='null'. Any other text
     * goes through RentevikUtils.changeMySqlEspecialCaracters before being placed in the literal.
     */
    private static String escaparTexto(String texto){
        return texto == null ? null : RentevikUtils.changeMySqlEspecialCaracters(texto);
    }

    /**
     * Registers user and fills it in place with ids, profile data and the chosen licence; the
     * returned result tells whether the last database step succeeded. user.getLicencia() must be
     * non-null and carry product, configuration mode, MAC address and machine account, because
     * every branch reads them. The registrado flag is unboxed, so a null Boolean cannot be passed.
     * When registrado is true, the email and password must match an existing master account; when
     * it is false, a new account is created unless a demo already exists for this machine.
     */
    public static SqlResultQueryEntity registrarUsuario(RentevikUserEntity user, Boolean registrado) throws Exception{
        SqlResultQueryEntity resultQueryEntity;
        // Only SQLException is caught and turned into a result. Exceptions from encryption, null
        // fields or the helpers' own unchecked failures propagate to the caller, leaving user
        // partly updated.
        try{
            resultQueryEntity = new SqlResultQueryEntity();
            if (registrado){
                /**
                 * Comprobar que existe este email con este password 
                 * Si no existe O ESTA Ok, o devolver el error
                 */
                RentevikUserEntity masterUser = UserDatabaseQuerys.containsUser(user);
                // containsUser returns null when no row matches the email together with the
                // encrypted password. A wrong password therefore gives the same answer as an
                // unknown email.
                if (masterUser==null){
                    // El user es incorrecto o no tiene los datos de llamador completos
                    resultQueryEntity.setDone(false);
                    // Returning early here means no licence lookup or update runs, so the database
                    // is unchanged for a rejected login.
                    resultQueryEntity.setMessage("Usuario o password incorrectos. Usuario no registrado.");
                    return resultQueryEntity;
                }
                // A row counts as a master account only when usuario_id equals id_master. The
                // values are compared with longValue because comparing two Long objects with !=
                // would test identity. Example: userId 15 with idMaster 7 is a sub-user and is
                // rejected, while 7 and 7 pass.
                if (masterUser.getUserId().longValue() != masterUser.getIdMaster().longValue()){
                    // El usuario ha sido creado por otro sobre una licencia. Deberá registrarse mediante nuevo usuario
                    resultQueryEntity.setDone(false);
                    resultQueryEntity.setMessage("Usuario creado por otro usuario bajo una licencia.\n\nDeberá registrarse como nuevo usuario.");
                    return resultQueryEntity;
                }
                // El usuario es correcto. Cargar en user los datos y la Licencia asociada a esta macaddress
                user.setUserId(masterUser.getUserId());
                user.setIdMaster(masterUser.getIdMaster());
                user.setNombre(masterUser.getNombre());
                user.setPais(masterUser.getPais());
                user.setSms(masterUser.getSms());
                // añadir un nuevo registro irá en función del getLicenciaDemo si existe o no
                RentevikLicenciaEntity licenciaUltima = getLicencia(user.getUserId(), user.getLicencia().getIdProducto(),  user.getLicencia().getModoConfiguracion() );
                if (licenciaUltima!=null){
                    // Existe una licencia para este usuario, producto y modo de configuración
                    // debe cambiar el parametro de registrada y darselo a entity si todo es correcto
                    resultQueryEntity = registrarLicencia(licenciaUltima.getIdLicencia());
                    if (resultQueryEntity.isDone()) {
                        user.setLicencia(licenciaUltima);
                    }
                }
                else{
                    // cargar en entity la licencia demo asociada a esta mac address
                    RentevikLicenciaEntity licenciaDemo= getLicenciaDemo(user);
                    if (licenciaDemo!=null){
                        // existe demo para esta compra, hay que activarla y informar en user sobre ella.
                        resultQueryEntity = registrarLicencia(licenciaDemo.getIdLicencia());
                        if (resultQueryEntity.isDone()) {
                            user.setLicencia(licenciaDemo);
                        }
                    }
                    else{
                        // Debe añadir una nueva licencia y licencia ultima
                        RentevikLicenciaEntity licenciaInsertar = new RentevikLicenciaEntity(user.getLicencia().getIdLicencia(), user.getLicencia().getIdProducto());
                        licenciaInsertar.setDemo(true);
                        licenciaInsertar.setActiva(true);
                        licenciaInsertar.setLicenciaRegistrada(true);
                        licenciaInsertar.setFechaGeneracion(Calendar.getInstance().getTime());
                        licenciaInsertar.setModoConfiguracion(user.getLicencia().getModoConfiguracion());
                        licenciaInsertar.setMacAddress(user.getLicencia().getMacAddress());
                        licenciaInsertar.setCuentaUsuarioEquipo(user.getLicencia().getCuentaUsuarioEquipo());
                        // The user receives the new licence before it is written, so on a failed
                        // insert the entity still holds it while the returned result reports the
                        // failure.
                        user.setLicencia(licenciaInsertar);
                        // hay que añadir en rentevik_licencia_producto la licencia demo y añadirsela en usuario_tiene_licencia
                        resultQueryEntity = insertLicencia(user, licenciaInsertar);
                    }
                }
            }// registrado
            else{
                // general
                // cargar en entity la licencia demo asociada a esta mac address
                RentevikLicenciaEntity licenciaDemo= getLicenciaDemo(user);
                // An existing demo means an anonymous user row already exists. That row is
                // overwritten with the caller's profile instead of inserting a second one, then
                // the licence is promoted. The update reaches the user through the licence id, MAC
                // address and machine account, not through user's own id.
                if (licenciaDemo!=null){
                    // existe demo para esta compra: actualizar los datos del usuario asociado a ella y marcarla como registrada
                    resultQueryEntity = updateRentevikUserFromMacAddress(user,licenciaDemo.getIdLicencia(), user.getLicencia().getMacAddress(), user.getLicencia().getCuentaUsuarioEquipo());
                    // Registration runs only after the profile update succeeded. A failure in
                    // either step leaves a result with done false, which stops the licence being
                    // assigned on the next line.
                    if (resultQueryEntity.isDone()) {
                        // marcar la licencia como registrada y dejar de ser demo
                        resultQueryEntity = registrarLicencia(licenciaDemo.getIdLicencia());
                    }
                    // The licence given to user is the object read before registrarLicencia ran,
                    // so it still shows the demo and registered flags as they were in the
                    // database.
                    if (resultQueryEntity.isDone())user.setLicencia(licenciaDemo);
                }
                else{
                    // Debe añadir un user y una licencia registrada
                    resultQueryEntity = insertRentevikUser(user);
                    // No demo exists, so a user row is inserted and then a licence. insertLicencia
                    // also links the licence to user.getIdMaster(). Both ids must already be set
                    // on user, because they are written literally and no generated key is read
                    // back. The licence step is skipped when the user insert fails, for example on
                    // a duplicate email and password.
                    if (resultQueryEntity.isDone()) resultQueryEntity = insertLicencia(user, user.getLicencia());
                }
            }
        }
        catch(SQLException e){Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());resultQueryEntity = UsersDatabaseController.getInstance().buildSqlResultQueryEntity(e);}
        return resultQueryEntity;
    }

    /**
     * Adds a row holding only usuario_id to rentevik_usuario_agenda, the same table
     * insertAgendaUser writes to. An SQLException is logged at info level and a new default
     * SqlResultQueryEntity is returned, exactly as on success, so callers receive the same result
     * either way.
     */
    public static SqlResultQueryEntity insertChatUser(RentevikUserEntity usuario) throws Exception{
        try{
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            // The database name is joined directly onto the table name, so any qualifier separator
            // has to be part of USERSDATABASE_NAME itself. With a prefix such as users. the table
            // reads users.rentevik_usuario_agenda.
            String query = "INSERT INTO " + usersdatabaseName + "rentevik_usuario_agenda (" +
                    "usuario_id)" +
                    " VALUES " +
                "(" +
                    usuario.getUserId() + ")";
            System.out.println(query);
            statement.execute(query);
            statement.close();
            return new SqlResultQueryEntity();
        }
        catch(SQLException e){Logger.getLogger(UserDatabaseQuerys.class).info(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());return new SqlResultQueryEntity();}
    }

    /**
     * Like insertChatUser, but also stores the adviser text in usuario_agenda_tipo_mi_asesor. A
     * null adviser is stored as the text null through escaparTexto. Errors are handled the same
     * way: logged at info level, with a default result returned.
     */
    public static SqlResultQueryEntity insertAgendaUser(RentevikUserEntity usuario, String asesor) throws Exception{
        try{
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            String query = "INSERT INTO " + usersdatabaseName + "rentevik_usuario_agenda (" +
                    "usuario_id, usuario_agenda_tipo_mi_asesor)" +
                    " VALUES " +
                "(" +
                    usuario.getUserId() + ", '"+
                    escaparTexto(asesor) +"')";
            System.out.println(query);
            statement.execute(query);
            statement.close();
            return new SqlResultQueryEntity();
        }
        catch(SQLException e){Logger.getLogger(UserDatabaseQuerys.class).info(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());return new SqlResultQueryEntity();}
    }

    /**
     * Removes every agenda row for this user id. Unlike the two agenda inserts, an SQLException
     * here becomes an error result through buildSqlResultQueryEntity.
     */
    public static SqlResultQueryEntity deleteChatUser(RentevikUserEntity usuario) throws Exception{
        try{
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            String query = "DELETE FROM " + usersdatabaseName + "rentevik_usuario_agenda WHERE (" +
                    "usuario_id="+ usuario.getUserId()+")";
            System.out.println(query);
            statement.execute(query);
            statement.close();
            return new SqlResultQueryEntity();
        }
        catch(SQLException e){Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());return UsersDatabaseController.getInstance().buildSqlResultQueryEntity(e);}
    }

    /**
     * Links a user id to a licence id in usuario_tiene_licencia. A duplicate-key error counts as
     * success, so calling it again for an existing link does no harm. Any other SQL error is
     * logged and converted into an error result.
     */
    public static SqlResultQueryEntity asociarLicencia(Long idUsuario, Long idLicencia) throws Exception{
        try{
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            String query = "INSERT INTO " + usersdatabaseName + "usuario_tiene_licencia (" +
                    " id_usuario, id_licencia)" +
                    " VALUES " +
                    "(" +
                    idUsuario + "," +
                    idLicencia+ ")";
            System.out.println(query);
            statement.execute(query);
            statement.close();
            return new SqlResultQueryEntity();
        }
        catch(SQLException e){
            // Una clave duplicada significa que la asociación ya existía
            if (RentevikBlackBoard.isModoInternet()){
                // In internet mode the duplicate is recognised by the vendor error code 1062,
                // which is MySQL's duplicate-entry error.
                if (e.getErrorCode()==1062)return new SqlResultQueryEntity();
            }
            else{
                // Outside internet mode the SQLState is checked instead. 23505 is the SQLState
                // commonly reported for a unique-key violation, compared ignoring case.
                if (e.getSQLState().equalsIgnoreCase("23505"))return new SqlResultQueryEntity();
            }
            // Reached for every SQL error that is not a duplicate link, including a duplicate
            // reported under the other mode's convention.
            Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());return UsersDatabaseController.getInstance().buildSqlResultQueryEntity(e);
        }
    }


    /**
     * Inserts a complete licence row and then links it to the user. The returned result is that of
     * asociarLicencia, so the method succeeds only when both steps do. If the link step fails, the
     * licence row stays inserted, as nothing here removes it.
     */
    public static SqlResultQueryEntity insertLicencia(RentevikUserEntity usuario, RentevikLicenciaEntity licencia) throws Exception{
        try{
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            // Column list and value list must stay in the same order. Dates are inserted without
            // surrounding quotes, so whatever formatMySqlDate returns is used as the whole SQL
            // value. Booleans go through booleanToMySqlTinyInt, the mode is stored as its toString
            // text, and text fields pass through escaparTexto.
            String query = "INSERT INTO " + usersdatabaseName + "rentevik_licencia_producto (" +
                    " id_licencia," +
                    " fecha_generacion," +
                    " id_producto," +
                    " modo_configuracion," +
                    " fecha_inicio," +
                    " fecha_fin," +
                    " tiene_actualizaciones," +
                    " activa," +
                    " comentarios," +
                    " licencia_mac_address," +
                    " licencia_cuenta_usuario," +
                    " numero_usuario_flotantes," +
                    " licencia_demo," +
                    " licencia_numero_bbdd," +
                    " licencia_registrada)" +
                " VALUES " +
                "(" +
                    licencia.getIdLicencia() + "," +
                    RentevikUtils.formatMySqlDate(licencia.getFechaGeneracion()) + "," +
                    licencia.getIdProducto() + ",'" +
                    licencia.getModoConfiguracion().toString() + "'," +
                    RentevikUtils.formatMySqlDate(licencia.getFechaInicio()) + "," +
                    RentevikUtils.formatMySqlDate(licencia.getFechaFin()) + "," +
                    RentevikUtils.booleanToMySqlTinyInt(licencia.getTieneActualizaciones()) + "," +
                    RentevikUtils.booleanToMySqlTinyInt(licencia.getActiva()) + ",'" +
                    escaparTexto(licencia.getComentarios()) + "','" +
                    escaparTexto(licencia.getMacAddress()) + "','" +
                    escaparTexto(licencia.getCuentaUsuarioEquipo()) + "'," +
                    licencia.getNumUsuarioFlotantes() + "," +
                    RentevikUtils.booleanToMySqlTinyInt(licencia.isDemo()) + "," +
                    licencia.getNumBasesDatos() + "," +
                    RentevikUtils.booleanToMySqlTinyInt(licencia.getLicenciaRegistrada()) + ")";
            System.out.println(query);
            statement.execute(query);
            statement.close();
            // The licence is linked to the user's id_master, not the user's own id. As a result,
            // getLicencia, getLicenciaDemo and getUsuariosFromUsersDatabase, which join on
            // id_master, find it for every user under that master.
            return UserDatabaseQuerys.asociarLicencia(usuario.getIdMaster(), licencia.getIdLicencia());
        }
        catch(SQLException e){Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString()); return UsersDatabaseController.getInstance().buildSqlResultQueryEntity(e);}
    }

    /**
     * Inserts a user row with caller-assigned usuario_id and id_master, the password encrypted
     * through DesEncrypter, and fecha_registro set to the current time. A violation of the
     * rentevik_usuario_unique index becomes a readable message with done false; other SQL errors
     * become a generic error result.
     */
    public static SqlResultQueryEntity insertRentevikUser(RentevikUserEntity usuario) throws Exception{
        try{
            // Holds the SQL text for the email column. It is the bare word null when no email is
            // given, otherwise the escaped email in quotes, so a missing email is stored as SQL
            // NULL rather than as the text null.
            String masterEquals = "null";
            if (usuario.getEmail()!=null) masterEquals = "'" + RentevikUtils.changeMySqlEspecialCaracters(usuario.getEmail()) + "'";
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            // usuario_sms is written unquoted, while usuario_acepta_LOPD is written inside quotes
            // as the text form of getAceptaLOPD. registrarUsuario treats a row as a master only
            // when usuario_id equals id_master, so the ids chosen here decide that role.
            String query = "INSERT INTO " + usersdatabaseName + "rentevik_usuario (" +
                    " usuario_id," +
                    " id_master," +
                    " usuario_password," +
                    " usuario_nombre," +
                    " usuario_pais," +
                    " usuario_telefono," +
                    " usuario_sms," +
                    " usuario_email," +
                    " usuario_acepta_LOPD," +
                    " fecha_registro)" +
                " VALUES " +
                "(" + usuario.getUserId() + "," +
                usuario.getIdMaster() + ",'" +
                DesEncrypter.getInstance().encrypt(usuario.getPassword()) + "','" +
                RentevikUtils.changeMySqlEspecialCaracters(usuario.getNombre()) + "','" +
                RentevikUtils.changeMySqlEspecialCaracters(usuario.getPais()) + "','" +
                RentevikUtils.changeMySqlEspecialCaracters(usuario.getTelefono()) + "'," +
                usuario.getSms() + "," +
                masterEquals + ",'" +
                usuario.getAceptaLOPD() + "'," +
                RentevikUtils.formatMySqlDate(new Date())+")";
            System.out.println(query);
            statement.execute(query);
            statement.close();
            return new SqlResultQueryEntity();
        }
        catch(SQLException e){
            // The friendly message is used only when the error is a duplicate and its message text
            // mentions the rentevik_usuario_unique index. Duplicates on any other key fall through
            // to the generic result.
            if (RentevikBlackBoard.isModoInternet()){
                if (e.getErrorCode()==1062/*Y era el indice unico*/){
                    if (e.getMessage().indexOf("rentevik_usuario_unique")>=0){
                        SqlResultQueryEntity resultQueryEntity = new SqlResultQueryEntity();
                        resultQueryEntity.setMessage("No ha sido posible crear un usuario con ese email y password.\n" +
                                                "Por favor, compruebe que no tenga ya una cuenta creada.");
                        resultQueryEntity.setDone(false);
                        return resultQueryEntity;
                    }
                }
            }
            else{
                // Same check for the non-internet mode, using SQLState 23505 instead of the vendor
                // code.
                if (e.getSQLState().equalsIgnoreCase("23505")/*Y era el indice unico*/){
                    if (e.getMessage().indexOf("rentevik_usuario_unique")>=0){
                        SqlResultQueryEntity resultQueryEntity = new SqlResultQueryEntity();
                        resultQueryEntity.setMessage("No ha sido posible crear un usuario con ese email y password.\n" +
                                                "Por favor, compruebe que no tenga ya una cuenta creada.");
                        resultQueryEntity.setDone(false);
                        return resultQueryEntity;
                    }
                }
            }
            // Every SQL error not matched above is logged and turned into an error result.
            Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());return UsersDatabaseController.getInstance().buildSqlResultQueryEntity(e);}
    }


    /**
     * Deletes only the rentevik_usuario row with this usuario_id. This statement does not touch
     * licences or rows in usuario_tiene_licencia.
     */
    public static SqlResultQueryEntity deleteRentevikUser(RentevikUserEntity usuario) throws Exception{
        try{
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            String query = "DELETE FROM " + usersdatabaseName + "rentevik_usuario WHERE (" +
                    "usuario_id="+ usuario.getUserId()+")";
            System.out.println(query);
            statement.execute(query);
            statement.close();
            return new SqlResultQueryEntity();
        }
        catch(SQLException e){Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());return UsersDatabaseController.getInstance().buildSqlResultQueryEntity(e);}
    }


    /**
     * Deletes only the licence row with this id. This statement does not touch links in
     * usuario_tiene_licencia.
     */
    public static SqlResultQueryEntity deleteRentevikLicencia (Long idLicencia) throws Exception{
        try{
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            String query = "DELETE FROM " + usersdatabaseName + "rentevik_licencia_producto WHERE (" +
                    "id_licencia=" + idLicencia + ")";
            System.out.println(query);
            statement.execute(query);
            statement.close();
            return new SqlResultQueryEntity();
        }
        catch(SQLException e){Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());return UsersDatabaseController.getInstance().buildSqlResultQueryEntity(e);}
    }



    /**
     * Overwrites password, name, country, telephone, email and SMS flag for the row with the
     * entity's usuario_id; id_master and fecha_registro are left alone. Updating an id that does
     * not exist changes nothing and still returns a default result.
     */
    public static SqlResultQueryEntity updateRentevikUser(RentevikUserEntity usuario) throws Exception{
        try{
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            String query = "UPDATE " + usersdatabaseName + "rentevik_usuario SET " +
                " usuario_password='" + DesEncrypter.getInstance().encrypt(usuario.getPassword()) + "'," +
                " usuario_nombre='" + RentevikUtils.changeMySqlEspecialCaracters(usuario.getNombre()) + "'," +
                " usuario_pais='" + RentevikUtils.changeMySqlEspecialCaracters(usuario.getPais()) + "'," +
                " usuario_telefono='" + RentevikUtils.changeMySqlEspecialCaracters(usuario.getTelefono()) + "'," +
                " usuario_email='" + RentevikUtils.changeMySqlEspecialCaracters(usuario.getEmail()) + "'," +
                " usuario_sms=" + usuario.getSms() +
                " WHERE (usuario_id=" + usuario.getUserId() +")";
            System.out.println(query);
            statement.execute(query);
            statement.close();
            return new SqlResultQueryEntity();
        }
        catch(SQLException e){
            // A change that would repeat an email and password pair already held by another row
            // breaks the rentevik_usuario_unique index. That case is reported with its own
            // message; any other SQL error gets the generic result.
            if (RentevikBlackBoard.isModoInternet()){
                if (e.getErrorCode()==1062/*Y era el indice unico*/){
                    if (e.getMessage().indexOf("rentevik_usuario_unique")>=0){
                        SqlResultQueryEntity resultQueryEntity = new SqlResultQueryEntity();
                        resultQueryEntity.setMessage("No ha sido posible modificar el usuario.\nEmail o password repetidos");
                        resultQueryEntity.setDone(false);
                        return resultQueryEntity;
                    }
                }
            }
            else{
                if (e.getSQLState().equalsIgnoreCase("23505")/*Y era el indice unico*/){
                    if (e.getMessage().indexOf("rentevik_usuario_unique")>=0){
                        SqlResultQueryEntity resultQueryEntity = new SqlResultQueryEntity();
                        resultQueryEntity.setMessage("No ha sido posible modificar el usuario.\nEmail o password repetidos");
                        resultQueryEntity.setDone(false);
                        return resultQueryEntity;
                    }
                }
            }
            Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());return UsersDatabaseController.getInstance().buildSqlResultQueryEntity(e);
        }
    }

    /**
     * Updates the profile of every user linked to the licence whose id, MAC address and machine
     * account all match. The subquery joins usuario_tiene_licencia on usuario_id, so this reaches
     * users linked directly to the licence rather than through id_master. registrarUsuario calls
     * it to turn an anonymous demo owner into the registering user.
     */
    public static SqlResultQueryEntity updateRentevikUserFromMacAddress(RentevikUserEntity usuario, Long idLicencia, String licencia_mac_address, String licencia_cuenta_usuario) throws Exception{
        try{
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            String query = "UPDATE " + usersdatabaseName + "rentevik_usuario SET " +
                " usuario_password='" + DesEncrypter.getInstance().encrypt(usuario.getPassword()) + "'," +
                " usuario_nombre='" + RentevikUtils.changeMySqlEspecialCaracters(usuario.getNombre()) + "'," +
                " usuario_pais='" + RentevikUtils.changeMySqlEspecialCaracters(usuario.getPais()) + "'," +
                " usuario_telefono='" + RentevikUtils.changeMySqlEspecialCaracters(usuario.getTelefono()) + "'," +
                " usuario_email='" + RentevikUtils.changeMySqlEspecialCaracters(usuario.getEmail()) + "'," +
                " usuario_sms=" + usuario.getSms() +
                " WHERE (rentevik_usuario.usuario_id IN (SELECT usuario_tiene_licencia.id_usuario from "+ usersdatabaseName + "rentevik_licencia_producto," + usersdatabaseName + "usuario_tiene_licencia" +
                " WHERE (usuario_tiene_licencia.id_licencia=rentevik_licencia_producto.id_licencia) " +
                " AND (rentevik_licencia_producto.id_licencia=" + idLicencia +
                ") AND (rentevik_licencia_producto.licencia_mac_address='" + escaparTexto(licencia_mac_address) +
                "') AND (rentevik_licencia_producto.licencia_cuenta_usuario='" + escaparTexto(licencia_cuenta_usuario) + "')" +
                ")" +
                ")";
            System.out.println(query);
            statement.execute(query);
            statement.close();
            return new SqlResultQueryEntity();
        }
        catch(SQLException e){
            if (RentevikBlackBoard.isModoInternet()){
                if (e.getErrorCode()==1062/*Y era el indice unico*/){
                    // A unique-index clash is accepted when the existing email and password
                    // already belong to the same master as usuario. Example: the caller has
                    // idMaster 7 and the clashing row has id_master 7, so success is returned; if
                    // the clashing row has id_master 9, the error message is returned.
                    if (e.getMessage().indexOf("rentevik_usuario_unique")>=0){
                        // Si es el mismo master, no pasa nada, vuelve sin error de hacer el update
                        if (getIdMasterFromEmailPassword(usuario.getEmail(), usuario.getPassword()).longValue()==usuario.getIdMaster().longValue())return new SqlResultQueryEntity();
                        SqlResultQueryEntity resultQueryEntity = new SqlResultQueryEntity();
                        resultQueryEntity.setMessage("No ha sido posible modificar el usuario.\nEmail o password repetidos");
                        resultQueryEntity.setDone(false);
                        return resultQueryEntity;
                    }
                }
            }
            else{
                if (e.getSQLState().equalsIgnoreCase("23505")/*Y era el indice unico*/){
                    if (e.getMessage().indexOf("rentevik_usuario_unique")>=0){
                        // Si es el mismo master, no pasa nada, vuelve sin error de hacer el update
                        if (getIdMasterFromEmailPassword(usuario.getEmail(), usuario.getPassword()).longValue()==usuario.getIdMaster().longValue())return new SqlResultQueryEntity();
                        SqlResultQueryEntity resultQueryEntity = new SqlResultQueryEntity();
                        resultQueryEntity.setMessage("No ha sido posible modificar el usuario.\nEmail o password repetidos");
                        resultQueryEntity.setDone(false);
                        return resultQueryEntity;
                    }
                }
            }
            Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());return UsersDatabaseController.getInstance().buildSqlResultQueryEntity(e);
        }
    }

    /**
     * Finds the id_master of the account with this email and password. The password is matched by
     * encrypting it and comparing with the stored text, so a match is only possible when
     * encryption gives the same text each time for the same password. Returns null when no row
     * matches or an SQLException occurs.
     */
    private static Long getIdMasterFromEmailPassword(String email, String password) throws Exception{
        try{
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            String query = "SELECT * FROM " + usersdatabaseName + "rentevik_usuario WHERE (" +
                    "usuario_email='" + (email == null ? null : RentevikUtils.changeMySqlEspecialCaracters(email)) + "')" +
                    " AND (usuario_password='" + DesEncrypter.getInstance().encrypt(password) + "')";
            Long idMaster = null;
            System.out.println(query);
            ResultSet resultSet = statement.executeQuery(query);
            // Each matching row overwrites idMaster, so with several matches the last row read
            // wins.
            while (resultSet.next()){
                idMaster =  resultSet.getLong("id_master");
            }
            resultSet.close();
            statement.close();
            return idMaster;
        }
        catch(SQLException e){Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());return null;}
    }

    /**
     * Loads the user with userReturned's usuario_id into userReturned itself, using a database
     * name and statement supplied by the caller. The statement is left open for the caller to
     * close. When no row matches, the entity is left unchanged and a default result is still
     * returned.
     */
    public static SqlResultQueryEntity getUserFromId(RentevikUserEntity userReturned, String mainDatabaseName, RentevikStatement statement) throws Exception{
        try{
            SqlResultQueryEntity resultQueryEntity = new SqlResultQueryEntity();
            String query = "SELECT * FROM " + mainDatabaseName + "rentevik_usuario WHERE " +
                            " (usuario_id = " + userReturned.getUserId() +")";
            System.out.println(query);
            ResultSet resultSet = statement.executeQuery(query);
            while (resultSet.next()){
                userReturned.setUserId(resultSet.getLong("usuario_id"));
                userReturned.setIdMaster(resultSet.getLong("id_master"));
                userReturned.setNombre(resultSet.getString("usuario_nombre"));
                userReturned.setPais(resultSet.getString("usuario_pais"));
                userReturned.setTelefono(resultSet.getString("usuario_telefono"));
                userReturned.setEmail(resultSet.getString("usuario_email"));
                userReturned.setSms(resultSet.getInt("usuario_sms"));
                // The stored password is decrypted, so the entity holds plain text after this
                // call.
                userReturned.setPassword(DesEncrypter.getInstance().decrypt(resultSet.getString("usuario_password")));
            }
            resultSet.close();
            return resultQueryEntity;
        }
        catch(SQLException e){
            Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());return UsersDatabaseController.getInstance().buildSqlResultQueryEntity(e);
        }
    }

    /**
     * Builds a table of users whose master holds a licence for the given product and the current
     * global configuration mode, keyed by usuario_id. Each user carries the licence from its row.
     * No SQLException is caught, so database errors reach the caller directly.
     */
    public static Hashtable<Long, RentevikUserEntity> getUsuariosFromUsersDatabase(Long idProducto) throws Exception{
        Hashtable<Long, RentevikUserEntity> userTable = new Hashtable<Long, RentevikUserEntity>();
        String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
        RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
        ResultSet resultSet = statement.executeQuery("SELECT * FROM " + usersdatabaseName + "rentevik_usuario, " +
                usersdatabaseName + "usuario_tiene_licencia, " + usersdatabaseName + "rentevik_licencia_producto " +
                " WHERE (rentevik_usuario.id_master=usuario_tiene_licencia.id_usuario) AND " +
                "(usuario_tiene_licencia.id_licencia=rentevik_licencia_producto.id_licencia) AND " +
                "(rentevik_licencia_producto.modo_configuracion='" + RentevikBlackBoard.getModoConfiguracion().toString()+"') AND " +
                "(rentevik_licencia_producto.id_producto=" + idProducto + ")");
        RentevikLicenciaEntity licenciaEntity;
        RentevikUserEntity userEntity= new RentevikUserEntity();
        RentevikUserEntity userEntityTable;
        while (resultSet.next()){
            userEntityTable = new RentevikUserEntity();
            userEntityTable.setUserId(resultSet.getLong("usuario_id"));
            userEntityTable.setIdMaster(resultSet.getLong("id_master"));
            userEntityTable.setNombre(resultSet.getString("usuario_nombre"));
            userEntityTable.setPais(resultSet.getString("usuario_pais"));
            userEntityTable.setTelefono(resultSet.getString("usuario_telefono"));
            userEntityTable.setEmail(resultSet.getString("usuario_email"));
            userEntityTable.setSms(resultSet.getInt("usuario_sms"));
            userEntityTable.setPassword(DesEncrypter.getInstance().decrypt(resultSet.getString("usuario_password")));
            // SELECT * over three joined tables returns id_licencia from both the link table and
            // the licence table. Read by label, either column gives the same value, because the
            // join sets them equal.
            licenciaEntity = new RentevikLicenciaEntity(resultSet.getLong("id_licencia"), resultSet.getLong("id_producto"));
            licenciaEntity.setMacAddress(resultSet.getString("licencia_mac_address"));
            licenciaEntity.setCuentaUsuarioEquipo(resultSet.getString("licencia_cuenta_usuario"));
            licenciaEntity.setComentarios(resultSet.getString("comentarios"));
            licenciaEntity.setTieneActualizaciones(resultSet.getBoolean("tiene_actualizaciones"));
            licenciaEntity.setActiva(resultSet.getBoolean("activa"));
            licenciaEntity.setFechaFin(RentevikUtils.parseMySqlDate(resultSet.getString("fecha_fin")));
            licenciaEntity.setFechaGeneracion(RentevikUtils.parseMySqlDate(resultSet.getString("fecha_generacion")));
            licenciaEntity.setFechaInicio(RentevikUtils.parseMySqlDate(resultSet.getString("fecha_inicio")));
            licenciaEntity.setLicenciaRegistrada(resultSet.getBoolean("licencia_registrada"));
            licenciaEntity.setDemo( resultSet.getBoolean("licencia_demo"));
            licenciaEntity.setModoConfiguracion(resultSet.getString("modo_configuracion"));
            licenciaEntity.setNumUsuarioFlotantes((int) resultSet.getInt("numero_usuario_flotantes"));
            licenciaEntity.setNumBasesDatos((int) resultSet.getInt("licencia_numero_bbdd"));
            userEntityTable.setLicencia(licenciaEntity);
            // A user linked to several matching licences appears once. Rows for the same
            // usuario_id replace each other, so the table keeps the licence from the last row
            // read.
            userTable.put(userEntityTable.getUserId(), userEntityTable);
        }
        resultSet.close();
        statement.close();
        return userTable;
    }

    // Devuelve null si no es un usuario válido, o una entidad con el id, nombre y los datos del llamador si sí.
    private static RentevikUserEntity containsUser(RentevikUserEntity rentevikUser) throws Exception{
        String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
        // The statement is created scrollable because the result is walked with last() and first()
        // to test for rows. A forward-only result set would not allow that.
        RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY, usersdatabaseName);
        String query = "SELECT * FROM " + usersdatabaseName + "rentevik_usuario WHERE (" +
                "usuario_email='" + (rentevikUser.getEmail() == null ? null : RentevikUtils.changeMySqlEspecialCaracters(rentevikUser.getEmail())) + "')" +
                " AND (usuario_password='" + DesEncrypter.getInstance().encrypt(rentevikUser.getPassword()) + "')";
        RentevikUserEntity userEntity= null;
        System.out.println(query);
        ResultSet resultSet = statement.executeQuery(query);
        // Moving to the last row and reading getRow gives the number of matches, which is 0 when
        // nothing matched. With two or more matches the cursor returns to the first row and only
        // that row is used.
        resultSet.last();
        if (resultSet.getRow()!=0) {
            resultSet.first();
            // El usuario es correcto
            userEntity= new RentevikUserEntity();
            userEntity.setUserId(resultSet.getLong("usuario_id"));
            userEntity.setIdMaster(resultSet.getLong("id_master"));
            userEntity.setEmail(resultSet.getString("usuario_email"));
            userEntity.setNombre(resultSet.getString("usuario_nombre"));
            // Unlike the other loaders, the password is copied without decryption, so this entity
            // holds the stored encrypted text. Telephone is not loaded.
            userEntity.setPassword(resultSet.getString("usuario_password"));
            userEntity.setPais(resultSet.getString("usuario_pais"));
            userEntity.setSms(resultSet.getInt("usuario_sms"));
        }
        resultSet.close();
        statement.close();
        return userEntity;
    }



    /**
     * Returns the user linked directly, by usuario_id, to a licence for this machine's MAC address
     * and account, the current product from RentevikBlackBoard.getVersionProducto and the current
     * configuration mode. Returns null when nothing matches and the last row's user when several
     * do. SQL errors propagate.
     */
    public static RentevikUserEntity getUsuarioFromMacAddress(String macAddress, String licencia_cuenta_usuario) throws Exception{
        String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
        RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
        ResultSet resultSet = statement.executeQuery("SELECT * FROM " + usersdatabaseName + "rentevik_usuario, " +
            usersdatabaseName + "usuario_tiene_licencia, " + usersdatabaseName + "rentevik_licencia_producto " +
            " WHERE (rentevik_usuario.usuario_id=usuario_tiene_licencia.id_usuario) AND " +
            "(usuario_tiene_licencia.id_licencia=rentevik_licencia_producto.id_licencia) AND " +
            "(rentevik_licencia_producto.modo_configuracion='" + RentevikBlackBoard.getModoConfiguracion().toString()+"') AND " +
            "(rentevik_licencia_producto.id_producto=" + RentevikBlackBoard.getVersionProducto().getIdProducto() + ") AND "+
            "(rentevik_licencia_producto.licencia_mac_address='" + escaparTexto(macAddress) +
            "') AND (rentevik_licencia_producto.licencia_cuenta_usuario='" + escaparTexto(licencia_cuenta_usuario) + "')");
        RentevikLicenciaEntity licenciaEntity;
        RentevikUserEntity userEntity = null;
        while (resultSet.next()){
            userEntity = new RentevikUserEntity();
            userEntity.setUserId(resultSet.getLong("usuario_id"));
            userEntity.setIdMaster(resultSet.getLong("id_master"));
            userEntity.setNombre(resultSet.getString("usuario_nombre"));
            userEntity.setPais(resultSet.getString("usuario_pais"));
            userEntity.setTelefono(resultSet.getString("usuario_telefono"));
            userEntity.setEmail(resultSet.getString("usuario_email"));
            userEntity.setSms(resultSet.getInt("usuario_sms"));
            userEntity.setPassword(DesEncrypter.getInstance().decrypt(resultSet.getString("usuario_password")));
            licenciaEntity = new RentevikLicenciaEntity(resultSet.getLong("id_licencia"), resultSet.getLong("id_producto"));
            licenciaEntity.setMacAddress(resultSet.getString("licencia_mac_address"));
            licenciaEntity.setCuentaUsuarioEquipo(resultSet.getString("licencia_cuenta_usuario"));
            licenciaEntity.setComentarios(resultSet.getString("comentarios"));
            licenciaEntity.setTieneActualizaciones(resultSet.getBoolean("tiene_actualizaciones"));
            licenciaEntity.setActiva(resultSet.getBoolean("activa"));
            licenciaEntity.setFechaFin(RentevikUtils.parseMySqlDate(resultSet.getString("fecha_fin")));
            licenciaEntity.setFechaGeneracion(RentevikUtils.parseMySqlDate(resultSet.getString("fecha_generacion")));
            licenciaEntity.setFechaInicio(RentevikUtils.parseMySqlDate(resultSet.getString("fecha_inicio")));
            licenciaEntity.setLicenciaRegistrada(resultSet.getBoolean("licencia_registrada"));
            licenciaEntity.setDemo( resultSet.getBoolean("licencia_demo"));
            licenciaEntity.setModoConfiguracion(resultSet.getString("modo_configuracion"));
            licenciaEntity.setNumUsuarioFlotantes((int) resultSet.getInt("numero_usuario_flotantes"));
            licenciaEntity.setNumBasesDatos((int) resultSet.getInt("licencia_numero_bbdd"));
            userEntity.setLicencia(licenciaEntity);
        }
        resultSet.close();
        statement.close();
        return userEntity;
    }
    

    /**
     * Returns the decrypted passwords of every account registered with this email, one entry per
     * row, or an empty list when there is none. A null email is searched as the text null.
     */
    public static ArrayList<String> getUsuarioPasswordFromEmail(String email) throws Exception{
        String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
        RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
        String query = "SELECT rentevik_usuario.usuario_password as password FROM " + usersdatabaseName + "rentevik_usuario WHERE (" +
                "usuario_email='" + (email == null ? null : RentevikUtils.changeMySqlEspecialCaracters(email)) + "')";
        ArrayList<String> passwords = new ArrayList<String>();
        System.out.println(query);
        ResultSet resultSet = statement.executeQuery(query);
        while (resultSet.next()){
            passwords.add(DesEncrypter.getInstance().decrypt(resultSet.getString("password")));
        }
        resultSet.close();
        statement.close();
        return passwords;
    }
    


    /**
     * Returns the licence linked to this user's master for the given product and mode, regardless
     * of machine. With several matches, the last row read wins, and null means none was found.
     */
    private static RentevikLicenciaEntity getLicencia (Long idUsuario, Long idProducto, ModoConfiguracion modoConfiguracion) throws Exception{
        // Obtiene la licencia del usuario para el producto y modo de configuración indicados
        String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
        RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
        String query ="SELECT * FROM " + usersdatabaseName + "rentevik_usuario, " +
            usersdatabaseName + "usuario_tiene_licencia, " + usersdatabaseName + "rentevik_licencia_producto " +
            " WHERE (rentevik_usuario.id_master=usuario_tiene_licencia.id_usuario) AND " +
            "(usuario_tiene_licencia.id_licencia=rentevik_licencia_producto.id_licencia) AND " +
            "(rentevik_licencia_producto.modo_configuracion='" + modoConfiguracion.toString() +"') AND " +
            "(rentevik_licencia_producto.id_producto=" + idProducto + ") AND "+
            "(rentevik_usuario.usuario_id="  + idUsuario + ")";
            System.out.println(query);
            ResultSet resultSet = statement.executeQuery(query);
        RentevikLicenciaEntity licenciaEntity = null;
        while (resultSet.next()){
            // The product id comes from the argument rather than from the row, which gives the
            // same value because the query filters on it.
            licenciaEntity = new RentevikLicenciaEntity(resultSet.getLong("id_licencia"), idProducto);
            licenciaEntity.setMacAddress(resultSet.getString("licencia_mac_address"));
            licenciaEntity.setCuentaUsuarioEquipo(resultSet.getString("licencia_cuenta_usuario"));
            licenciaEntity.setComentarios(resultSet.getString("comentarios"));
            licenciaEntity.setTieneActualizaciones(resultSet.getBoolean("tiene_actualizaciones"));
            licenciaEntity.setActiva(resultSet.getBoolean("activa"));
            licenciaEntity.setFechaFin(RentevikUtils.parseMySqlDate(resultSet.getString("fecha_fin")));
            licenciaEntity.setFechaGeneracion(RentevikUtils.parseMySqlDate(resultSet.getString("fecha_generacion")));
            licenciaEntity.setFechaInicio(RentevikUtils.parseMySqlDate(resultSet.getString("fecha_inicio")));
            licenciaEntity.setLicenciaRegistrada(resultSet.getBoolean("licencia_registrada"));
            licenciaEntity.setDemo( resultSet.getBoolean("licencia_demo"));
            licenciaEntity.setModoConfiguracion(resultSet.getString("modo_configuracion"));
            licenciaEntity.setNumUsuarioFlotantes((int) resultSet.getInt("numero_usuario_flotantes"));
            licenciaEntity.setNumBasesDatos((int) resultSet.getInt("licencia_numero_bbdd"));
        }
        resultSet.close();
        statement.close();
        return licenciaEntity;
    }


    /**
     * Looks up an unregistered demo licence for user's product, mode, MAC address and machine
     * account, joined to its owner through id_master. The mode is placed in the query through the
     * implicit toString of getModoConfiguracion.
     */
    private static RentevikLicenciaEntity getLicenciaDemo(RentevikUserEntity userEntity ) throws Exception{
        // Obtiene la licencia demo no registrada asociada a este equipo y carga en userEntity su usuario
        String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
        RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
        String query ="SELECT * FROM " + usersdatabaseName + "rentevik_usuario, " +
            usersdatabaseName + "usuario_tiene_licencia, " + usersdatabaseName + "rentevik_licencia_producto " +
            " WHERE (rentevik_usuario.id_master=usuario_tiene_licencia.id_usuario) AND " +
            "(usuario_tiene_licencia.id_licencia=rentevik_licencia_producto.id_licencia) AND " +
            "(rentevik_licencia_producto.licencia_demo=1) AND " +
            "(rentevik_licencia_producto.licencia_registrada=0) AND " +
            "(rentevik_licencia_producto.modo_configuracion='" + userEntity.getLicencia().getModoConfiguracion()+"') AND " +
            "(rentevik_licencia_producto.id_producto=" + userEntity.getLicencia().getIdProducto() + ") AND "+
            "(rentevik_licencia_producto.licencia_mac_address='" + escaparTexto(userEntity.getLicencia().getMacAddress()) +
            "') AND (rentevik_licencia_producto.licencia_cuenta_usuario='" + escaparTexto(userEntity.getLicencia().getCuentaUsuarioEquipo()) + "')";
        System.out.println(query);
        ResultSet resultSet = statement.executeQuery(query);
        RentevikLicenciaEntity licenciaEntity = null;
        // Only the first matching row is read; any further demos for the same machine are ignored.
        if (resultSet.next()){
            licenciaEntity = new RentevikLicenciaEntity(resultSet.getLong("id_licencia"), resultSet.getLong("id_producto"));
            licenciaEntity.setMacAddress(resultSet.getString("licencia_mac_address"));
            licenciaEntity.setCuentaUsuarioEquipo(resultSet.getString("licencia_cuenta_usuario"));
            licenciaEntity.setComentarios(resultSet.getString("comentarios"));
            licenciaEntity.setTieneActualizaciones(resultSet.getBoolean("tiene_actualizaciones"));
            licenciaEntity.setActiva(resultSet.getBoolean("activa"));
            licenciaEntity.setFechaFin(RentevikUtils.parseMySqlDate(resultSet.getString("fecha_fin")));
            licenciaEntity.setFechaGeneracion(RentevikUtils.parseMySqlDate(resultSet.getString("fecha_generacion")));
            licenciaEntity.setFechaInicio(RentevikUtils.parseMySqlDate(resultSet.getString("fecha_inicio")));
            licenciaEntity.setLicenciaRegistrada(resultSet.getBoolean("licencia_registrada"));
            licenciaEntity.setDemo( resultSet.getBoolean("licencia_demo"));
            licenciaEntity.setModoConfiguracion(resultSet.getString("modo_configuracion"));
            licenciaEntity.setNumUsuarioFlotantes((int) resultSet.getInt("numero_usuario_flotantes"));
            licenciaEntity.setNumBasesDatos((int) resultSet.getInt("licencia_numero_bbdd"));
            // Side effect relied on by registrarUsuario: the demo owner's usuario_id and id_master
            // are written into the caller's entity, and only when a demo was found.
            userEntity.setUserId(resultSet.getLong("usuario_id"));
            userEntity.setIdMaster(resultSet.getLong("id_master"));
        }
        resultSet.close();
        statement.close();
        return licenciaEntity;
    }


    /**
     * Sets licencia_registrada to true and licencia_demo to false, as converted by
     * booleanToMySqlTinyInt, for one licence id. An id with no row updates nothing and still
     * returns a default result.
     */
    public static SqlResultQueryEntity registrarLicencia (Long idLicencia)throws Exception{
        try{
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            String query = "UPDATE " + usersdatabaseName + "rentevik_licencia_producto SET " +
                " licencia_registrada=" + RentevikUtils.booleanToMySqlTinyInt(Boolean.valueOf(true)) + ", licencia_demo=" + RentevikUtils.booleanToMySqlTinyInt(Boolean.valueOf(false)) +
                " WHERE (id_licencia=" + idLicencia + ")";
            System.out.println(query);
            statement.execute(query);
            statement.close();
            return new SqlResultQueryEntity();
        }
        catch(SQLException e){
            Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());return UsersDatabaseController.getInstance().buildSqlResultQueryEntity(e);
        }
    }



    /**
     * Overwrites every stored licence column except id_licencia and id_producto with the entity's
     * values, including machine binding, dates and flags. The entity must therefore be fully
     * loaded, not partly filled.
     */
    public static SqlResultQueryEntity updateLicencia(RentevikLicenciaEntity licenciaEntity) throws Exception{
        try{
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            String query = "UPDATE " + usersdatabaseName + "rentevik_licencia_producto SET " +
                " modo_configuracion='" + licenciaEntity.getModoConfiguracion().toString()+ "'," +
                " fecha_generacion=" + RentevikUtils.formatMySqlDate(licenciaEntity.getFechaGeneracion())+ "," +
                " fecha_inicio=" + RentevikUtils.formatMySqlDate(licenciaEntity.getFechaInicio()) + "," +
                " fecha_fin=" + RentevikUtils.formatMySqlDate(licenciaEntity.getFechaFin()) + "," +
                " tiene_actualizaciones=" + RentevikUtils.booleanToMySqlTinyInt(licenciaEntity.getTieneActualizaciones()) + "," +
                " activa=" + RentevikUtils.booleanToMySqlTinyInt( licenciaEntity.getActiva()) +"," +
                " comentarios='" + RentevikUtils.changeMySqlEspecialCaracters(licenciaEntity.getComentarios()) + "'," +
                " licencia_mac_address='" + RentevikUtils.changeMySqlEspecialCaracters(licenciaEntity.getMacAddress()) + "'," +
                " licencia_cuenta_usuario='" + RentevikUtils.changeMySqlEspecialCaracters(licenciaEntity.getCuentaUsuarioEquipo()) + "'," +
                " numero_usuario_flotantes=" + licenciaEntity.getNumUsuarioFlotantes() + "," +
                " licencia_numero_bbdd=" + licenciaEntity.getNumBasesDatos() + "," +
                " licencia_registrada=" + RentevikUtils.booleanToMySqlTinyInt(licenciaEntity.getLicenciaRegistrada()) +"," +
                " licencia_demo=" + RentevikUtils.booleanToMySqlTinyInt(licenciaEntity.isDemo()) +
                " WHERE (id_licencia=" + licenciaEntity.getIdLicencia() +")";
            statement.execute(query);
            System.out.println(query);
            statement.execute(query);
            statement.close();
            return new SqlResultQueryEntity();
        }
        catch(SQLException e){
            Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());return UsersDatabaseController.getInstance().buildSqlResultQueryEntity(e);
        }
    }

    public static SqlResultQueryEntity updateLicenciaMacAddress(RentevikLicenciaEntity licenciaEntity) throws Exception{
        try{
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            // Rebinds a licence to another machine by replacing only its MAC address and machine
            // account, leaving dates, flags and counts as they are.
            String query = "UPDATE " + usersdatabaseName + "rentevik_licencia_producto SET " +
                " licencia_mac_address='" + RentevikUtils.changeMySqlEspecialCaracters(licenciaEntity.getMacAddress()) + "'," +
                " licencia_cuenta_usuario='" + RentevikUtils.changeMySqlEspecialCaracters(licenciaEntity.getCuentaUsuarioEquipo()) + "'" +
                " WHERE (id_licencia=" + licenciaEntity.getIdLicencia() +")";
            statement.execute(query);
            System.out.println(query);
            statement.execute(query);
            statement.close();
            return new SqlResultQueryEntity();
        }
        catch(SQLException e){
            Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());return UsersDatabaseController.getInstance().buildSqlResultQueryEntity(e);
        }
    }



    /**
     * Applies a licence file: the file holds an encrypted, serialized user entity that
     * DesEncrypter.decryptObject turns back into an object and that is cast to RentevikUserEntity.
     * Its licence values are written to rentevik_licencia_producto, then the registrado property
     * is set and saved. Every exception is caught and shown to the user in a dialog rather than
     * thrown, even though the method declares throws Exception.
     */
    public static void updateLicencia(File archivoLicencia) throws Exception{
        try {
            InputStream fis = new FileInputStream(archivoLicencia);
            byte[] licenciaEnc = new byte[fis.available()];
            fis.read(licenciaEnc, 0, licenciaEnc.length);
            // The cast assumes the file was produced from a RentevikUserEntity. Any other object
            // raises ClassCastException, which the catch below turns into an error dialog.
            RentevikUserEntity usuarioEntity = (RentevikUserEntity) DesEncrypter.getInstance().decryptObject(licenciaEnc);
            RentevikLicenciaEntity licenciaEntity = usuarioEntity.getLicencia();
            fis.close();
            // An empty MAC address in the file means the licence is not bound to a machine and is
            // accepted anywhere. Otherwise it must equal this machine's MAC address, ignoring
            // case, so AA-BB matches aa-bb. On a mismatch the application is closed and nothing is
            // written.
            if (!(usuarioEntity.getLicencia().getMacAddress().equals("")) && !(RentevikBlackBoard.getMacAddress().equalsIgnoreCase(usuarioEntity.getLicencia().getMacAddress()))){
                RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Error actualizando licencia: Serial inválido");
                RentevikBlackBoard.closeApp();
                return;
            }
            String usersdatabaseName = RentevikBlackBoard.USERSDATABASE_NAME;
            RentevikStatement statement = UsersDatabaseController.getInstance().createStatement(usersdatabaseName);
            // The MAC address and machine account columns are not in this SET list, so the machine
            // binding already stored in the database is kept. The other licence columns come from
            // the file.
            String query = "UPDATE " + usersdatabaseName + "rentevik_licencia_producto SET " +
                " modo_configuracion='" + licenciaEntity.getModoConfiguracion().toString()+ "'," +
                " fecha_generacion=" + RentevikUtils.formatMySqlDate(licenciaEntity.getFechaGeneracion())+ "," +
                " fecha_inicio=" + RentevikUtils.formatMySqlDate(licenciaEntity.getFechaInicio()) + "," +
                " fecha_fin=" + RentevikUtils.formatMySqlDate(licenciaEntity.getFechaFin()) + "," +
                " tiene_actualizaciones=" + RentevikUtils.booleanToMySqlTinyInt(licenciaEntity.getTieneActualizaciones()) + "," +
                " activa=" + RentevikUtils.booleanToMySqlTinyInt( licenciaEntity.getActiva()) +"," +
                " comentarios='" + RentevikUtils.changeMySqlEspecialCaracters(licenciaEntity.getComentarios()) + "'," +
                " numero_usuario_flotantes=" + licenciaEntity.getNumUsuarioFlotantes() + "," +
                " licencia_numero_bbdd=" + licenciaEntity.getNumBasesDatos() + "," +
                " licencia_registrada=" + RentevikUtils.booleanToMySqlTinyInt(licenciaEntity.getLicenciaRegistrada()) +"," +
                " licencia_demo=" + RentevikUtils.booleanToMySqlTinyInt(licenciaEntity.isDemo());
            statement.execute(query);
            System.out.println(query);
            statement.execute(query);
            statement.close();
            // The registrado property is changed only after the database statements ran without
            // throwing, and saveRentevikPropertiesTruco then writes the properties out.
            RentevikBlackBoard.getRentevikProperties().put("registrado","true");
            DesEncrypter.getInstance().saveRentevikPropertiesTruco();
            RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Licencia actualizada con éxito.");
        }
        catch(Exception e){
            Logger.getLogger(UserDatabaseQuerys.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
            RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Error actualizando licencia: " + e.toString());
        }
    }
}
