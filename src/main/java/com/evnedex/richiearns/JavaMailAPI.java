/*
 * Sends one plain-text mail over SMTP on an AsyncTask background thread. Callers build it with
 * recipient, subject and body and then call execute(). Host, port, account and password are read
 * from string resources on each run, and that one account is both the login and the sender.
 * Failures are only printed, so the caller learns nothing either way.
 */
package com.evnedex.richiearns;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one mail in the background through the mail server and account set in strings.xml.
 */
public class JavaMailAPI extends AsyncTask<Void, Void, Void> {

    private Context context;
    private String mail, subject, message;

    public JavaMailAPI(Context context, String mail, String subject, String message) {
        this.context = context;
        this.mail = mail;
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        final String user = context.getString(R.string.mail_user);
        final String password = context.getString(R.string.mail_password);

        Properties properties = new Properties();
        properties.put("mail.smtp.host", context.getString(R.string.mail_host));
        properties.put("mail.smtp.port", context.getString(R.string.mail_port));
        // With auth on, the session asks the Authenticator below for the account and password;
        // starttls makes the connection switch to TLS before logging in.
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.starttls.enable", "true");

        Session session = Session.getInstance(properties, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });

        try {
            MimeMessage mimeMessage = new MimeMessage(session);
            mimeMessage.setFrom(new InternetAddress(user));
            mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(mail));
            mimeMessage.setSubject(subject);
            mimeMessage.setText(message);
            Transport.send(mimeMessage);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
