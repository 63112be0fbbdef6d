/*
 * Holds a user's profile, connection state and licences as a serializable entity. The constructor
 * draws a random id from RentevikBlackBoard. Text setters pass their input through
 * RentevikUtils.validateData with a label and a length limit, and store what it returns. The two
 * copy methods build new instances through those same setters, so validation runs again on each
 * copy.
 */
package com.rentevik.gablib.entities;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.exception.ValidationFieldException;
import com.rentevik.gablib.utils.RentevikUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RentevikUserEntity implements Serializable {
  private static final long     serialVersionUID = 1L;
  
  protected Long                _userId;
  protected Long                _idMaster;
  protected String              _nombre          = "";
  protected String              _password        = "";
  protected String              _pais            = "";
  protected String              _telefono        = "";
  protected String              _email           = "";
  protected Integer             _sms             = 0;
  protected String              _aceptaLOPD      = "SI";
  protected UserState           _state           = UserState.DESCONECTADO;
  /**
   * Set to the time the object was built, in epoch milliseconds, until something calls
   * setLastConnectionTime.
   */
  protected Long                _lastConnectionTime      = Calendar.getInstance().getTimeInMillis();
  protected RentevikLicenciaEntity _licencia;
  /**
   * getLicenciasList returns this live list and setLicenciasList stores the given reference, so
   * callers share one list with this entity.
   */
  private List<RentevikLicenciaEntity> _licenciasList = new ArrayList<RentevikLicenciaEntity>();

  
  public RentevikUserEntity() {
    long aux = RentevikBlackBoard.randomGetNextValue();
    // Multiplying by the sign turns the drawn value into its absolute value, for example -42 * -1
    // = 42. A draw of zero gives an id of zero.
    _userId = aux * Long.signum(aux);
  }
  
  public Long getUserId() {
    return _userId;
  }
  public void setUserId(Long userId) {
    this._userId = userId;
  }
  public String getNombre() {
    return _nombre;
  }
  public void setNombre(String nombre) throws ValidationFieldException {
    _nombre = RentevikUtils.validateData(nombre, "Nombre", 255);
  }
  public String getPassword() {
    return _password;
  }
  public void setPassword(String pass) throws ValidationFieldException {
    _password = RentevikUtils.validateData(pass, "Password", 255);
  }
  public String getEmail() {
    return _email;
  }
  public void setEmail(String email) throws ValidationFieldException {
    _email = RentevikUtils.validateData(email, "Email", 255);
  }
  public String getTelefono() {
    return _telefono;
  }
  public void setTelefono(String telefono) throws ValidationFieldException {
    // The phone number has a tighter length limit of 20, where the other text fields allow 255.
    _telefono = RentevikUtils.validateData(telefono, "Teléfono", 20);
  }
  public Integer getSms() {
    return _sms;
  }
  public void setSms(Integer sms) {
    this._sms = sms;
  }
  public RentevikLicenciaEntity getLicencia() {
    return _licencia;
  }
  public void setLicencia(RentevikLicenciaEntity licencia) {
    this._licencia = licencia;
  }
  public String getPais() {
    return _pais;
  }
  public void setPais(String pais) throws ValidationFieldException {
    _pais = RentevikUtils.validateData(pais, "País", 255);
  }
  public UserState getUserState() {
    return _state;
  }
  public void setUserState(UserState state) {
    this._state = state;
  }
  
  public Long getLastConnectionTime() {
    return _lastConnectionTime;
  }
  
  public void setLastConnectionTime(Long lastConnectionTime) {
    _lastConnectionTime = lastConnectionTime;
  }
  
  public boolean isConnected() {
    // Any state other than DESCONECTADO counts as connected, and that includes a null state.
    if (_state == UserState.DESCONECTADO) {
      return false;
    }
    else {
      return true;
    }
  }
  public Long getIdMaster() {
    return _idMaster;
  }
  public void setIdMaster(Long idMaster) {
    this._idMaster = idMaster;
  }
  public List<RentevikLicenciaEntity> getLicenciasList() {
    return _licenciasList;
  }
  public void setLicenciasList(List<RentevikLicenciaEntity> licenciasList) {
    this._licenciasList = licenciasList;
  }
  
  /**
   * Copies the same fields as cloneEntity except the password, so the copy keeps the default empty
   * password. State, last connection time and the licence list are not copied: the copy gets
   * DESCONECTADO, its own creation time and an empty list. _userId and _sms must not be null,
   * because unboxing them would throw.
   */
  public RentevikUserEntity especialCloneEntity() throws Exception {
    // The random id drawn by this constructor is overwritten on the next line.
    RentevikUserEntity user = new RentevikUserEntity();
    user.setUserId(new Long(_userId.longValue()));
    user.setIdMaster(_idMaster == null ? null : new Long(_idMaster.longValue()));

    user.setNombre(new String(this._nombre));
    user.setTelefono(new String(this._telefono));
    user.setPais(new String(this._pais));
    user.setEmail(new String(this._email));
    user.setSms(new Integer(_sms.intValue()));
    user.setAceptaLOPD(new String(_aceptaLOPD));
    if (_licencia != null) {
      // The licence is cloned rather than shared, so changes to the copy's licence do not reach
      // this entity.
      user.setLicencia(_licencia.cloneEntity());
    }

    return user;
  }

  /**
   * A ValidationFieldException from re-validating a stored value propagates to the caller, and in
   * that case no copy is returned.
   */
  public RentevikUserEntity cloneEntity() throws Exception {
    RentevikUserEntity user = new RentevikUserEntity();
    user.setUserId(new Long(_userId.longValue()));
    user.setIdMaster(_idMaster == null ? null : new Long(_idMaster.longValue()));

    user.setNombre(new String(this._nombre));
    user.setPassword(new String(this._password));
    user.setTelefono(new String(this._telefono));
    user.setPais(new String(this._pais));
    user.setEmail(new String(this._email));
    user.setSms(new Integer(_sms.intValue()));
    user.setAceptaLOPD(new String(_aceptaLOPD));
    if (_licencia != null) {
      user.setLicencia(_licencia.cloneEntity());
    }

    return user;
  }

  public String getAceptaLOPD() {
    return _aceptaLOPD;
  }

  public void setAceptaLOPD(String aceptaLOPD) {
    _aceptaLOPD = aceptaLOPD;
  }
}
