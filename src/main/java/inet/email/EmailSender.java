package inet.email;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends mail to SMTP.
 */
public class EmailSender {

    private String host = null;
    private String user = null;
    private String password = null;
    private String fromAddress = null;
    /**
     * -1 leaves the port choice to JavaMail's SMTP default.
     */
    private int port = -1;

    /**
     *Create a new object with the given smtp host address and User name as well as Password
     * @param smtpHost
     * @param userName
     * @param password
     * @param fromAddress the address form which all Emails are sent - note that this differs
     * from the sender's name (if there is any) specified in each Message */
    public EmailSender(
            String smtpHost,
            String userName,
            String password,
            String fromAddress) {
        this.host = smtpHost;
        this.user = userName;
        this.password = password;
        this.fromAddress = fromAddress;
    }

    /** the SMTP port; -1 (the default) means 25 */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * send the Email specified by the given message
     */
    public void send(EmailMessage data) throws MessagingException {
        // A null message is only reported on standard output. Nothing is sent and no exception is
        // thrown.
        if (data == null) {
            System.out.println("data is null --> Could not process.");
            return;
        }
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        // Authentication is on, so user and password are passed to connect below.
        props.put("mail.smtp.auth", "true");
        // Socket read timeout in milliseconds: 120000 is two minutes.
        props.put("mail.smtp.timeout", "120000");
        // getDefaultInstance returns one shared session, whose properties come from its first
        // creation. The host is also passed explicitly to connect below.
        Session session = Session.getDefaultInstance(props, null);
        MimeMessage msg = new MimeMessage(session);

        msg.setHeader("X-Priority", "3");
        msg.setHeader("X-MSMail-Priority", "Normal");
        msg.setHeader(
                "X-Mailer",
                "Microsoft Outlook Express 6.00.2800.1106");
        msg.setHeader(
                "X-MimeOLE",
                "Produced By Microsoft MimeOLE V6.00.2800.1106");

        try {
            // If the sender name cannot be encoded, the exception is caught and From is left
            // unset.
            msg.setFrom(new InternetAddress(fromAddress,
                    data.getSenderName()));
        } catch (UnsupportedEncodingException e2) {

        }

        String temp = null;
        for (Iterator i = data.getTo().iterator(); i.hasNext();) {
            temp = (String) i.next();
            // Each address is parsed here. A malformed one throws AddressException, a
            // MessagingException, and the whole send is abandoned.
            msg
                    .addRecipient(Message.RecipientType.TO,
                            new InternetAddress(temp));
        }

        for (Iterator i1 = data.getCc().iterator(); i1.hasNext();) {
            temp = (String) i1.next();
            msg
                    .addRecipient(Message.RecipientType.CC,
                            new InternetAddress(temp));
        }

        for (Iterator i2 = data.getBcc().iterator(); i2.hasNext();) {
            temp = (String) i2.next();
            msg.addRecipient(Message.RecipientType.BCC, new InternetAddress(
                    temp));
        }

        // setup the ReplyTo:
        if (data.getReplyTo() != null) {
            InternetAddress[] replyTo = new InternetAddress[1];
            replyTo[0] = new InternetAddress(data.getReplyTo());

            msg.setReplyTo(replyTo);
        }

        // Setting the Subject and Content Type
        msg.setSubject(data.getSubject());

        MimeMultipart mp = new MimeMultipart();

        MimeBodyPart mbpB = new MimeBodyPart();

        // The body is always sent as UTF-8 HTML.
        mbpB.setContent(data.getContent(), "text/html; charset=\"utf-8\"");
        mp.addBodyPart(mbpB);

        // The single HTML part is wrapped as multipart/alternative.
        mp.setSubType("alternative");
        msg.setContent(mp);

        Transport smtpTransport = session.getTransport("smtp");
        try {
            smtpTransport.connect(host, port, user, password);
            // Recipients come from the message itself, so To, Cc and Bcc all receive it.
            smtpTransport.sendMessage(msg, msg.getAllRecipients());
        } finally {
            // The transport is closed even when connect or sendMessage throws.
            smtpTransport.close();
        }

    }
}
