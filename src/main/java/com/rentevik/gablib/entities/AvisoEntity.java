/*
 * Holds the settings of one notice as mutable, serializable state: flags for sound, tray flashing,
 * password and program launching, text and contact fields, a user id and a subject id, two day
 * offsets, and two dates. Every field except the id and the two foreign ids starts from a non-null
 * default. Some text setters store whatever RentevikUtils.validateData returns for their input,
 * while the other setters store their argument as given. cloneEntity copies every field except the
 * id into an instance built by the private constructor. equalsEntity compares those same fields
 * and also ignores the id.
 */
package com.rentevik.gablib.entities;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.exception.ValidationFieldException;
import com.rentevik.gablib.utils.RentevikUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class AvisoEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Long _id;
	private Boolean _sonido = true;
	private Boolean _avisarMas = true;
	private Date _fechaAviso = new Date();
	private Boolean _fromDaemon = false;
	private Boolean _flashTrayIcon = false;
	private Boolean _needPassword = false;
	private Boolean _runProgram = false;
	private String _runProgramPath = "";
	private String _soundPath = "";
	private Long _idUsuario = null;
	
	private String _telefono = "";	
	private String _aviso = "";
	private String _email = "";
	private Boolean _isSms = false;
	private Boolean _isEmail = false;

	private Integer _avisarDiasAntes = 0;
	private Integer _avisarDiasDespues = 0;
	
	private String _nombreUsuarioCuenta = "";
	private String _contrasenyaCuenta = "";
	private String _nombreContacto = "";	
	private String _nombreQueVence = "";
	private String _nombreDeQuienVence = "";
	
	private Date _fechaFinAviso = new Date();
	
	private Boolean _realizado = false;
	private Boolean _recordarAnualmente = false;
	private Long _idAsunto = null;
	
	/**
	 * Only cloneEntity calls this constructor, so a copy gets its id from
	 * RentevikBlackBoard.randomGetNextValue instead of from its source.
	 */
	private AvisoEntity(){
		_id = RentevikBlackBoard.randomGetNextValue();		
	}
	
	/**
	 * Unboxes pId, so a null id throws NullPointerException.
	 */
	public AvisoEntity(Long pId, Boolean pFromDaemon){
		_id = new Long(pId);
		_fromDaemon = pFromDaemon;
	}
	
	public Boolean isFromDaemon(){
		return _fromDaemon;
	}
	
	public void setFromDaemon(Boolean pFromDaemon){
		_fromDaemon = pFromDaemon;
	}
	
	public Boolean getSonido() {
		return _sonido;
	}
	
	public void setSonido(Boolean sonido) {
		_sonido = sonido;
	}
	
	public Boolean getAvisarMas() {
		return _avisarMas;
	}
	
	public void setAvisarMas(Boolean avisarMas) {
		_avisarMas = avisarMas;
	}

	public java.util.Date getFechaAviso() {
		return _fechaAviso;
	}

	public void setFechaAviso(java.util.Date fechaAviso) {
		_fechaAviso = fechaAviso;
	}

	public String getAviso() {
		return _aviso;
	}

	/**
	 * Stores the result of validateData for the label Texto with -1 as the number. The sound path,
	 * program path, email and phone setters follow the same pattern with 255 or 20.
	 */
	public void setAviso(String aviso) throws ValidationFieldException {
		_aviso = RentevikUtils.validateData(aviso, "Texto", -1);
	}

	public Long getId() {
		return _id;
	}

	public void setId(Long id) {
		this._id = id;
	}

	public String getSoundPath() {
		return _soundPath;
	}

	public void setSoundPath(String pSoundPath) throws ValidationFieldException{
		_soundPath = RentevikUtils.validateData(pSoundPath, "SoundPath", 255);
	}

	public Boolean getRunProgram() {
		return _runProgram;
	}

	public void setRunProgram(Boolean runProgram) {
		_runProgram = runProgram;
	}

	public Boolean getNeedPassword() {
		return _needPassword;
	}

	public void setNeedPassword(Boolean needPassword) {
		_needPassword = needPassword;
	}

	public Boolean getFlashTrayIcon() {
		return _flashTrayIcon;
	}

	public void setFlashTrayIcon(Boolean pFlashTrayIcon) {
		_flashTrayIcon = pFlashTrayIcon;
	}
	
	/**
	 * Returns the text "true" or "false", with null treated as "false", so callers get one of
	 * those two strings every time.
	 */
	public String parseFlashTrayIcon(){
		String result = "false";
		
		if (_flashTrayIcon!=null){
			result = _flashTrayIcon.toString();
		} else {
			result = "false";
		}
		
		return result;
	}

	public String getRunProgramPath() {
		return _runProgramPath;
	}

	public void setRunProgramPath(String pRunProgramPath) throws ValidationFieldException {
		_runProgramPath = RentevikUtils.validateData(pRunProgramPath, "RunProgramPath", 255);;
	}	

	/**
	 * Builds a copy that shares no mutable object with this entity. Text values pass through the
	 * validating setters again, so the copy can throw ValidationFieldException just as the
	 * original setters could.
	 */
	public AvisoEntity cloneEntity() throws RentevikException{
		AvisoEntity result = new AvisoEntity();
		
		// Each new Boolean, new Long and new String unboxes or copies its source, so a null in any
		// of these fields, which the plain setters allow, throws NullPointerException.
		result.setSonido(new Boolean(_sonido));
		result.setAvisarMas(new Boolean(_avisarMas));
		result.setRunProgram(new Boolean(_runProgram));
		result.setNeedPassword(new Boolean(_needPassword));
		result.setFlashTrayIcon(new Boolean(_flashTrayIcon));
		// Dates are cloned so that the copy and the source do not share one mutable Date.
		// _fechaAviso is cloned without a null check, whereas _fechaFinAviso below is checked.
		result.setFechaAviso((Date)this._fechaAviso.clone());
		result.setAviso(new String(this._aviso));
		result.setRunProgramPath(new String(this._runProgramPath));
		result.setSoundPath(new String(this._soundPath));
		result.setFromDaemon(new Boolean(this._fromDaemon));
		
		result.setTelefono(new String(_telefono));
		result.setEmail(new String(_email));
		result.setIsEmail(new Boolean(_isEmail));
		result.setIsSms(new Boolean(_isSms));		
		
		// The ids are copied only when non-null; otherwise the copy keeps its default null.
		if (_idUsuario!=null) result.setIdUsuario(new Long(this._idUsuario));
		if (_idAsunto!=null) result.setIdAsunto(_idAsunto);
		
		result.setNombreUsuarioCuenta(	new String(this._nombreUsuarioCuenta));
		result.setContrasenyaCuenta(	new String(this._contrasenyaCuenta));
		result.setNombreContacto(		new String(this._nombreContacto));
		result.setNombreQueVence(		new String(this._nombreQueVence));
		result.setNombreDeQuienVence(	new String(this._nombreDeQuienVence));
		
		result.setRealizado(new Boolean(_realizado));
		result.setRecordarAnualmente(new Boolean(_recordarAnualmente));
		
		result.setFechaFinAviso(_fechaFinAviso!=null ? (Date)_fechaFinAviso.clone() : null);
		result.setAvisarDiasAntes(_avisarDiasAntes);
		result.setAvisarDiasDespues(_avisarDiasDespues);
		
		return result;
	}
	
	/**
	 * Walks the fields in order and stops at the first difference. Flags and numbers are compared
	 * with Objects.equals, which tolerates nulls. A null pEntity throws NullPointerException.
	 */
	public boolean equalsEntity(AvisoEntity pEntity){

		boolean result = true;
				
		if (!Objects.equals(this._sonido, pEntity.getSonido())) {
			result = false;			
		} else if (!Objects.equals(this._avisarMas, pEntity.getAvisarMas())) {
			result = false;
		} else if (!Objects.equals(this._runProgram, pEntity.getRunProgram())) {
			result = false;
		} else if (!Objects.equals(this._needPassword, pEntity.getNeedPassword())) {
			result = false;
		} else if (!Objects.equals(this._fromDaemon, pEntity.isFromDaemon())) {
			result = false;
		} else if (!Objects.equals(this._flashTrayIcon, pEntity.getFlashTrayIcon())) {
			result = false;
		} else if (!this._aviso.equalsIgnoreCase(pEntity.getAviso())) {
			result = false;
		} else if (!this._runProgramPath.equalsIgnoreCase(pEntity.getRunProgramPath())) {
			result = false;
		} else if (!this._soundPath.equalsIgnoreCase(pEntity.getSoundPath())) {
			result = false;
		} else if (this._fechaAviso.getTime()!=pEntity.getFechaAviso().getTime()) {
			result = false;
		} else if (!Objects.equals(this._isEmail, pEntity.isEmail())){
			result = false;
		} else if (!Objects.equals(this._isSms, pEntity.isSms())){
			result = false;
		} else if (!this._email.equalsIgnoreCase(pEntity.getEmail())){
			result = false;
		} else if (!this._telefono.equalsIgnoreCase(pEntity.getTelefono())){
			result = false;
		} else if (this._idUsuario!=null && !this._idUsuario.equals(pEntity.getIdUsuario())){
			result = false;
		} else if (this._idAsunto!=null && !this._idAsunto.equals(pEntity.getIdAsunto())){
			result = false;
		} else if (!this._nombreUsuarioCuenta.equalsIgnoreCase(pEntity.getNombreUsuarioCuenta())){
			result = false;
		} else if (!this._contrasenyaCuenta.equalsIgnoreCase(pEntity.getContrasenyaCuenta())){
			result = false;
		} else if (!this._nombreContacto.equalsIgnoreCase(pEntity.getNombreContacto())){
			result = false;
		} else if (!this._nombreQueVence.equalsIgnoreCase(pEntity.getNombreQueVence())){
			result = false;
		} else if (!this._nombreDeQuienVence.equalsIgnoreCase(pEntity.getNombreDeQuienVence())){
			result = false;
		} else if (!Objects.equals(this._realizado, pEntity.getRealizado())){
			result = false;
		} else if (!Objects.equals(this._recordarAnualmente, pEntity.getRecordarAnualmente())){
			result = false;
		} else if (!Objects.equals(this._avisarDiasAntes, pEntity.getAvisarDiasAntes())){
			result = false;
		} else if (!Objects.equals(this._avisarDiasDespues, pEntity.getAvisarDiasDespues())){
			result = false;
		} else if (!Objects.equals(this._fechaFinAviso==null ? null : this._fechaFinAviso.getTime(),
				pEntity.getFechaFinAviso()==null ? null : pEntity.getFechaFinAviso().getTime())){
			result = false;
		}
		
		return result;
		
	}	
	
	public String getEmail() {
		return _email;
	}

	public void setEmail(String _email) throws ValidationFieldException {
		this._email = RentevikUtils.validateData(_email, "Email", 255);
	}

	public Long getIdUsuario() {
		return _idUsuario;
	}

	public void setIdUsuario(Long _idUsuario) {
		this._idUsuario = _idUsuario;
	}

	public Boolean isEmail() {
		return _isEmail;
	}

	public void setIsEmail(Boolean _isEmail) {
		this._isEmail = _isEmail;
	}

	public Boolean isSms() {
		return _isSms;
	}

	public void setIsSms(Boolean _isSms) {
		this._isSms = _isSms;
	}

	public String getTelefono() {
		return _telefono;
	}

	/**
	 * Validated like the other text setters, but with 20 as the number instead of 255.
	 */
	public void setTelefono(String _telefono) throws ValidationFieldException {
		this._telefono = RentevikUtils.validateData(_telefono, "Telefono", 20);		
	}

	public Integer getAvisarDiasAntes() {
		return _avisarDiasAntes;
	}

	public void setAvisarDiasAntes(Integer _avisarDiasAntes) {
		this._avisarDiasAntes = _avisarDiasAntes;
	}

	public Integer getAvisarDiasDespues() {
		return _avisarDiasDespues;
	}

	public void setAvisarDiasDespues(Integer _avisarDiasDespues) {
		this._avisarDiasDespues = _avisarDiasDespues;
	}

	public String getNombreUsuarioCuenta() {
		return _nombreUsuarioCuenta;
	}

	/**
	 * This setter and the remaining account, contact and name setters store their argument without
	 * validation, null included. A null here later makes cloneEntity and equalsEntity throw
	 * NullPointerException.
	 */
	public void setNombreUsuarioCuenta(String _nombreUsuarioCuenta) {
		this._nombreUsuarioCuenta = _nombreUsuarioCuenta;
	}

	public String getContrasenyaCuenta() {
		return _contrasenyaCuenta;
	}

	public void setContrasenyaCuenta(String _contrasenyaCuenta) {
		this._contrasenyaCuenta = _contrasenyaCuenta;
	}

	public String getNombreContacto() {
		return _nombreContacto;
	}

	public void setNombreContacto(String _nombreContacto) {
		this._nombreContacto = _nombreContacto;
	}

	public String getNombreQueVence() {
		return _nombreQueVence;
	}

	public void setNombreQueVence(String _nombreQueVence) {
		this._nombreQueVence = _nombreQueVence;
	}

	public String getNombreDeQuienVence() {
		return _nombreDeQuienVence;
	}

	public void setNombreDeQuienVence(String _nombreDeQuienVence) {
		this._nombreDeQuienVence = _nombreDeQuienVence;
	}

	public Date getFechaFinAviso() {
		return _fechaFinAviso;
	}

	/**
	 * Accepts null; both cloneEntity and equalsEntity check this date for null.
	 */
	public void setFechaFinAviso(Date _fechaFinAviso) {
		this._fechaFinAviso = _fechaFinAviso;
	}

	public Boolean getRealizado() {
		return _realizado;
	}

	public void setRealizado(Boolean _realizado) {
		this._realizado = _realizado;
	}

	public Boolean getRecordarAnualmente() {
		return _recordarAnualmente;
	}

	public void setRecordarAnualmente(Boolean _recordarAnualmente) {
		this._recordarAnualmente = _recordarAnualmente;
	}

	public Long getIdAsunto() {
		return _idAsunto;
	}

	/**
	 * cloneEntity copies this value by reference, which shares nothing mutable because Long is
	 * immutable.
	 */
	public void setIdAsunto(Long _idAsunto) {
		this._idAsunto = _idAsunto;
	}	
	
}
