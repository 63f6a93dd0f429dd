/*
 * Holds the sender name, subject, content and To, Cc and Bcc address lists for one mail, which
 * EmailSender.send reads to build and send its message.
 */
package inet.email;

import java.util.Vector;

/**
 * A data object that will be passed to the Email
 * sender as a parameter
 */
public class EmailMessage {
    private String senderName;
    private Vector to = new Vector();
    private Vector cc = new Vector();
    private Vector bcc = new Vector();
    private String subject;
    private String content;

    public EmailMessage() {
    }

    public Vector getTo() {
        return to;
    }

    /**
     * Null addresses are dropped, so the To list holds only non-null strings.
     */
    public void addTo(String toAddress) {
        if (toAddress != null) to.add(toAddress);
    }

    /**
     * Returns the list itself; Cc and Bcc have no add method, so callers fill them through the
     * returned vector.
     */
    public Vector getCc() {
        return cc;
    }

    public Vector getBcc() {
        return bcc;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Always null, so EmailSender.send never sets a Reply-To header.
     */
    public String getReplyTo() {
        return null;
    }
}
