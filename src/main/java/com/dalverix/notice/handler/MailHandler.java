/*
 * Sends each notice message as a MIME mail through a JavaMail session built in init from SMTP
 * properties. init must run before process, because process builds its message on that session.
 * process also falls back to the sender, subject and charset defaults that init loads. It sets
 * sender, recipients, subject and a multipart body with optional attachments, then hands the
 * message to Transport. Any failure is logged and rethrown as NoticeRuntimeException.
 */
package com.dalverix.notice.handler;

import com.dalverix.commons.lang.StringUtil;
import com.dalverix.commons.util.CommonLogger;
import com.dalverix.commons.util.LogUtil;
import com.dalverix.notice.AttachableMessage;
import com.dalverix.notice.MailNoticeTarget;
import com.dalverix.notice.NoticeMessage;
import com.dalverix.notice.NoticeRuntimeException;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

/**
 * The handler sends a notice message to its destination via mail. 
 */
public class MailHandler extends NoticeHandler {
    private CommonLogger logger;
    private Session session;
    private String defaultSender = "";
    private String defaultTitle = "";
    /**
     * When null and the message has no title charset of its own, the subject is set without
     * explicit encoding.
     */
    private String charset = null;
    /**
     * Body content type used whenever the message gives none. A non-empty content-type property in
     * init replaces it.
     */
    private String contentType = "text/plain;";
    /**
     * Passed as the strict flag to InternetAddress.parse for the To, Cc and Bcc lists. It becomes
     * true only when check-email is exactly the text true.
     */
    private boolean checkEmail = false;
    
    /**
     * To get default sender when processing notice message. 
     * @return the default sender
     */
    public String getDefaultSender(){
        return defaultSender;
    }
    
    /**
     * To set default sender when processing notice message. 
     * @param defaultSender the default sender
     */    
    public void setDefaultSender(String defaultSender){
        this.defaultSender = defaultSender;
    }
    
    /**
     * To get default title when processing notice message.
     * @return the default title
     */
    public String getDefaultTitle(){
        return defaultTitle;
    }

    /**
     * To set default title when processing notice message.
     * @param defaultTitle the default title
     */
    public void setDefaultTitle(String defaultTitle){
        this.defaultTitle = defaultTitle;
    }
        
    /**
     * To get charset of the mail body.
     * @return charset of the mail body. 
     */
    public String getCharset() {
        return charset;
    }

    /**
     * To set charset of the mail body.
     * @param charset The charset to be used for the mail body formatting. 
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * To get content type of the mail body. 
     * @return content of the mail body.
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * To set content type of the mail body.
     * @param contentType the content type of the mail body.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * To get the logger in charge of logging error messages. 
     * @return the logger in charge of logging error messages. 
     */
    public CommonLogger getLogger() {
        return logger;
    }
    
    /**
     * To set the logger in charge of logging error messages. 
     * @param logger the logger in charge of logging error messages. 
     */
    public void setLogger(CommonLogger logger) {
        this.logger = logger;
    }
        
    /**
     * Falls back to the shared LogUtil logger when none was set.
     */
    protected CommonLogger getInnerLogger() {
        if (logger == null)
            return LogUtil.LOGGER;
        
        return logger;
    }
    
    /**
     * See {@link NoticeHandler#init(Properties)}
     */
    public void init(Properties prop) {
        // With null properties nothing is set, the session stays null and the fields keep their
        // current values.
        if (prop == null)
            return;
        
        Properties mailProps = new Properties();
        
        String smtpHost = prop.getProperty("smtp-host");
        mailProps.put("mail.smtp.host", smtpHost);
        LogUtil.LOGGER.info("[Notification MailHandler] smtp host: " + smtpHost);        
        
        Authenticator auth = null;        
    
        final String user = prop.getProperty("auth-user");
        final String password = prop.getProperty("auth-password");        
        
        // Authentication is enabled only when auth-user is non-empty. The password is then passed
        // to the authenticator as read, even if missing.
        if (!StringUtil.isEmpty(user)) {
            LogUtil.LOGGER.info("[Notification MailHandler] enable auth: " + user);
            mailProps.put("mail.smtp.auth", "true");
            
            LogUtil.LOGGER.info("[Notification MailHandler] mail-smtp-starttls-enable: " + StringUtil.isNotEmpty(prop.getProperty("mail-smtp-starttls-enable")));    
            // STARTTLS is turned on by any non-empty value of mail-smtp-starttls-enable, and only
            // when auth-user is set.
            if(StringUtil.isNotEmpty(prop.getProperty("mail-smtp-starttls-enable"))) {
	        	mailProps.put("mail.smtp.starttls.enable","true");
            }
            
            // The anonymous Authenticator captures user and password, which is why both locals are
            // final.
            auth = new Authenticator(){
                public PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, password);
                }
            };
        }
        
        // A new session is built on every call, so calling init again replaces the previous
        // session and its settings.
        session = Session.getInstance(mailProps, auth);
        
        // These lines overwrite any values given through the setters, storing null when a key is
        // missing.
        defaultSender = prop.getProperty("sender");
        defaultTitle = prop.getProperty("title");   
        charset = prop.getProperty("charset");
        checkEmail = "true".equals(prop.getProperty("check-email", "false"));
		
        LogUtil.LOGGER.info("[Notification MailHandler] sender: " + defaultSender);
        LogUtil.LOGGER.info("[Notification MailHandler] title: " + defaultTitle);    		
        LogUtil.LOGGER.info("[Notification MailHandler] charset: " + charset);
        
        // contentType keeps its previous value unless content-type is non-empty.
        if ( !StringUtil.isEmpty( prop.getProperty("content-type") ) ) {
            contentType = prop.getProperty("content-type") ;
            LogUtil.LOGGER.info("[Notification MailHandler] content-type: " + contentType);
        }
    }
    
    /**
     * See {@link NoticeHandler#process(NoticeMessage)}
     */
    public void process(NoticeMessage eventMsg) {
        // Created before the try block, so a failure here reaches the caller unwrapped by the
        // catch below.
        MimeMessage msg = new MimeMessage(session);                  
        
        try {
        	// A non-empty message source takes precedence over defaultSender. An empty title falls
        	// back to defaultTitle.
        	String sender = defaultSender;
        	if ( !StringUtil.isEmpty( eventMsg.getSource() ) )
        		sender = eventMsg.getSource();
        	
            String title = eventMsg.getTitle();
            if ( StringUtil.isEmpty(title) )
                title = defaultTitle;
             
            InternetAddress address = new InternetAddress(sender);
            // Sets the personal name again with UTF-8, so a non-ASCII display name is encoded in
            // the From header.
            address.setPersonal(address.getPersonal(), "UTF-8");
            msg.setFrom(address);
            
            // Removes every square bracket from the receivers' string form, turning text such as
            // [r1, r2] into r1, r2, the comma-separated list that InternetAddress.parse reads.
            String to = eventMsg.getTarget().getReceivers().toString().replaceAll("[]\\[]", "");
            msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, checkEmail));
            
            // Cc and Bcc are filled only for a MailNoticeTarget. Other targets get To recipients
            // only.
            if (eventMsg.getTarget() instanceof MailNoticeTarget) {
                MailNoticeTarget mnt = (MailNoticeTarget)eventMsg.getTarget();
                
                String cc = mnt.getCcReceivers().toString().replaceAll("[]\\[]", "");
                msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc, checkEmail));
                
                String bcc = mnt.getBccReceivers().toString().replaceAll("[]\\[]", "");
                msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc, checkEmail));                
            }
            
            
            // The message's title charset comes first, then the handler charset. With neither set,
            // the title is used as is. Example: an empty title charset with charset UTF-8 takes
            // the last branch and encodes the subject in UTF-8.
            if ( StringUtil.isEmpty(eventMsg.getTitleCharset()) && StringUtil.isEmpty(charset) )
                msg.setSubject(title);
            else if ( !StringUtil.isEmpty(eventMsg.getTitleCharset()) ) {
                // A null encoding lets MimeUtility choose between B and Q encoding from the text.
                title = MimeUtility.encodeText(title, eventMsg.getTitleCharset(), null);
                msg.setSubject(title);
            }
            else {
                title = MimeUtility.encodeText(title, charset, null);
                msg.setSubject(title);
            }
	    
            // The text body is always the first part of a multipart, even when there are no
            // attachments.
            MimeMultipart mp = new MimeMultipart();
            MimeBodyPart mbp = new MimeBodyPart();            
            // The message's own content type overrides the handler's contentType when it is
            // non-empty.
            if (StringUtil.isEmpty(eventMsg.getContentType()))
                mbp.setContent(eventMsg.getMessage(), contentType);
            else
                mbp.setContent(eventMsg.getMessage(), eventMsg.getContentType());
                        
            mp.addBodyPart(mbp);
            
            // add attachments to the message
            if (eventMsg instanceof AttachableMessage) {
                // Each attachment may be a Payload holding bytes, a file path String or a File.
                // Each becomes its own body part after the text part, in list order.
                List attachments = ((AttachableMessage)eventMsg).getAttachments();
                
                for(int i=0; i<attachments.size(); i++) {
                    MimeBodyPart mbp2 = new MimeBodyPart();
                    DataSource ds = null;                    
                    Object attachObj = attachments.get(i);
                    
                    if (attachObj instanceof AttachableMessage.Payload) {
                        AttachableMessage.Payload payload = (AttachableMessage.Payload)attachObj;   
                        
                        ds = new ByteArrayDataSource(payload.getPayload(), payload.getContentType());
                        
                        if (!StringUtil.isEmpty(payload.getFilename()))
                            mbp2.setFileName( MimeUtility.encodeText(payload.getFilename(), "utf-8", "B") );
                    }
                    else if (attachObj instanceof String)
                        ds = new FileDataSource( (String)attachObj );
                    else if (attachObj instanceof File)
                        ds = new FileDataSource( (File)attachObj );
                    
                    // Names are B-encoded in UTF-8 so that non-ASCII file names survive in the
                    // part headers.
                    if (!StringUtil.isEmpty(ds.getName()))
                        mbp2.setFileName( MimeUtility.encodeText(ds.getName(), "utf-8", "B") );
                    
                    mbp2.setDataHandler(new DataHandler(ds));
                    mp.addBodyPart(mbp2);
                }
            }
            
            msg.setContent(mp);
            // The sent date is stamped just before sending.
            msg.setSentDate(new Date());
            // Sends through the session given to the message at construction, so the SMTP and
            // authentication settings from init apply.
            Transport.send(msg);
            LogUtil.LOGGER.debug("[Notification MailHandler]  send mail to : " + to);
        }
        catch(Exception e) {
            // Failures at any step, including address parsing, encoding and sending, are logged
            // with their stack trace. They are rethrown as a NoticeRuntimeException whose message
            // includes the cause's text.
            LogUtil.LOGGER.error(e, e);
            throw new NoticeRuntimeException("Fail to send email! " + e);
        }
    }
}
