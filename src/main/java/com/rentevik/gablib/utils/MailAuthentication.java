/*
 * Supplies JavaMail with the user name and password held in a MailConfigurationEntity when a mail
 * session asks for credentials.
 */
package com.rentevik.gablib.utils;

import com.rentevik.gablib.entities.MailConfigurationEntity;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MailAuthentication extends Authenticator {

    private MailConfigurationEntity _mailConfigurationEntity;

    public MailAuthentication(MailConfigurationEntity mailConfigurationEntity) {
        _mailConfigurationEntity = mailConfigurationEntity;
    }

    public PasswordAuthentication getPasswordAuthentication() {
        // Values are read from the entity on each call rather than stored in this object.
        String usuario = _mailConfigurationEntity.getUser();
        String password = _mailConfigurationEntity.getPassword();
        return new PasswordAuthentication(usuario, password);
    }
}
