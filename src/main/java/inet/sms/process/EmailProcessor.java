/*
 * Forwards an SMS as an email. The request text must look like "EMAIL address#content" or "MAIL
 * address#content". After a loose address check, the content is HTML-escaped into a fixed message
 * body and sent through the two configured SMTP senders in turn until one accepts it. The sender
 * then gets an SMS reply: success (type 1), delivery failure (type 24) or usage help (type 22).
 * Successful addresses are written to a local file. The configuration is read once in the
 * constructor; main exercises only the parser.
 */
package inet.sms.process;

import inet.email.EmailMessage;
import inet.email.EmailSender;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.sms.exception.IncorrectInputException;
import inet.util.FileTool;
import inet.util.Logger;
import inet.util.StringTool;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.mail.MessagingException;

public class EmailProcessor extends Processor
{
    // Email Sender
    private EmailSender[] emailSenders = null;

    // Data
    private Logger logger = null;

    // SMTP servers, user and password; a key that is absent keeps the value below
    static String configFile = "./conf/email.conf";


    /**
     * Creates a new instance of the EmailProcessor class.
     */
    public EmailProcessor()
    {
        // Only the response queue is set here; the request queue is not assigned in this
        // constructor.
        setResponseQueue(Server.getResponseQueue());
        logger = new Logger(this.getClass().getName());

        // Email
        Properties config = new Properties();
        try
        {
            FileInputStream in = new FileInputStream(configFile);
            config.load(in);
            in.close();
        }
        catch (IOException ex)
        {
            // An unreadable file is only logged; every SMTP setting then takes its default below.
            logger.error("Could not read " + configFile + ": " + ex.getMessage());
        }
        // Index 0 is the first sender tried and index 1 the fallback. A non-numeric port value
        // throws out of the constructor.
        emailSenders = new EmailSender[2];
        emailSenders[0] = new EmailSender(config.getProperty("smtp_host1", "mail.acme.example"), config.getProperty("smtp_user1", "sms@acme.example"), config.getProperty("smtp_password1", "PASSWORD_PLACEHOLDER"), config.getProperty("smtp_from1", "sms@acme.example"));
        emailSenders[0].setPort(Integer.parseInt(config.getProperty("smtp_port1", "25")));
        emailSenders[1] = new EmailSender (
                        config.getProperty("smtp_host2", "mail.acme-alt.example"),
                        config.getProperty("smtp_user2", "sms@acme-alt.example"),
                        config.getProperty("smtp_password2", "PASSWORD_PLACEHOLDER"),
                        config.getProperty("smtp_from2", "sms@acme-alt.example"));
        emailSenders[1].setPort(Integer.parseInt(config.getProperty("smtp_port2", "25")));
    }

    public void run()
    {
        SMSRequest request = null;
        SMSResponse response = null;
        logger.log("running...");
        while (Server.isRunning())
        {
            try
            {
                // Exceptions other than bad input, such as a failure from FileTool or from a
                // sender that is not a MessagingException, end up here, and no reply is sent for
                // that request.
                request = (SMSRequest) getRequestQueue().dequeue();
                if ((response = sendEmail(request)) != null)
                    getResponseQueue().enqueue(response);
                else
                    logger.log("run: processRequest returns null.");
            }
            catch (Exception ex)
            {
                logger.error("run: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    private SMSResponse sendEmail(SMSRequest request)
    {
        EmailMessage message = null;
        String info4Send = null;
        int messageType;
        int count=0;

        try
        {
            // The parser returns {prefix, address, content}; only the address and content are
            // used.
            String info[] = parseEmailCommand(request.getInfo());
            String toAddress = info[1];
            String content = info[2];

            // Requires an "@" and a "." that are not the first character, anywhere in the string:
            // "a@b" and "@x.y" are rejected, while "a.b@c" passes.
            if (toAddress.indexOf("@") <= 0 || toAddress.indexOf(".") <= 0)
                throw new IncorrectInputException("Invalid email address: " + toAddress);

            // Spaces are removed only after the check, so an address typed with spaces can still
            // be delivered.
            String tmpTo = StringTool.removeChar(toAddress, ' ');

            // Convert to lower case
            toAddress = tmpTo.toLowerCase();

            message = new EmailMessage();
            message.setSenderName("19000003 & 8000");

            message.addTo(toAddress);
            message.setSubject("Tin nhan tu "+request.getSenderNumber());
            message.setContent("<font face=\"arial\" size=2>So dien thoai "
                +request.getSenderNumber() +" gui cho ban tin nhan voi noi dung:<br><br>"
                + "<font color=blue>"
                + escapeHtml(content) + "</font><br>"
                + "<font color=\"#9E9E9E\">"
                + "<br>________________________"
                + "<br>BAN VUI LONG KHONG TRA LOI (REPLY) VAO DIA CHI EMAIL NAY."
                + "<br>Day la dich vu SMS2EMAIL 19000003 va 8000 cua Cong ty Truyen thong Acme."
                + "<br>De su dung dich vu, ban soan tin nhan:"
                + "<br><b>EMAIL</b> diaChiEmail<b>#</b>Noi dung tin nhan"
                + "<br>Gui den so: <b>19000003 hoac 8000</b>"
                + "<br><i>Vidu: EMAIL contact@acme.example#Chao ban</i>"
                + "<br>________________________"
                + "</font><br>Acme Co."
                + "<br><a href='http://acme.example'>http://acme.example</a>"
                + "<br>Hotro: 19000000004 </font>"
                );

            // Stops at the first successful send, so count ends at 0 or 1. A MessagingException is
            // logged and the next sender is tried.
            for (int j=0; j < emailSenders.length; j++)
            {
                try
                {
                    emailSenders[j].send(message);
                    count++;
                    break;
                }
                catch (MessagingException ex)
                {
                    logger.error("Send failt: "+ex.getMessage());
                }
            }

            if (count >0)
            {
                info4Send = "Tin nhan cua ban da duoc gui den dia chi email " + toAddress
                +"\n\n[acme.example]"
                +"\nHotro: 1900000002";
                messageType = 1;
                // Records each delivered address, preceded by a newline, in email_addresses.txt.
                FileTool.saveToFile(("\n"+toAddress).getBytes(), "email_addresses.txt", true);
            }
            else
            {
                info4Send = "Khong gui duoc den dia chi email " + toAddress
                        + "; Ban vui long kiem tra lai dia chi email hoac thuc hien lai sau."
                        + "\n[Acme,1900000002]";
                messageType = 24;
            }
        }
        catch (IncorrectInputException ex)
        {
            // Every parser rejection, including a bad prefix or a missing "#", lands here with the
            // usage text.
            String address = "contact@acme.example";
            info4Send = "Gui tin nhan den dia chi email, soan:"
                +"\nEMAIL diaChiEmail#Noi dung"
                +"\nVidu:"
                +"\nEMAIL "+address+"#Xin chao"
                +"\nLuu y: Noi dung < 160 ky tu va ko co dau"
                +"\nHoTro: 1900000002";
            messageType = 22;
        }

        // Set respone and send it back
        SMSResponse response = request.getResponse();
        // The reply's command code is always "EMAIL", even when the request used the MAIL prefix.
        response.setCommandCode("EMAIL");
        response.setContentType(0);
        response.setMessageType(messageType);
        response.setInfo(info4Send);
        return (response);

    }

    // Escapes characters that have a meaning in HTML
    private static String escapeHtml(String text)
    {
        // "&" is replaced first; otherwise the "&" inside the "&lt;" produced later would itself
        // become "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The trimmed text must be at least 5 characters long and start with MAIL or EMAIL in any
     * case. Because only the first four or five characters are compared, "MAILX..." is also taken
     * as MAIL. The text must then be more than ten characters longer than the prefix; leading
     * non-alphanumerics are skipped, and the text is split at the first "#".
     */
    private String[] parseEmailCommand(String command) throws IncorrectInputException
    {
        String newCode = null, toAddress = null, content = null;
        int length=0;

        if (command == null)
            throw new IncorrectInputException ("   Sai cu phap: " + command);

        command = command.trim();
        if (command.length() < 5)
            throw new IncorrectInputException ("   Sai cu phap: " + command);

        char[] buffer = new char[4];
        command.getChars(0, 4, buffer, 0);



        // The four characters must be exactly MAIL; EMAIL fails here because its first four are
        // "EMAI", and is checked next.
        if ("MAIL".equalsIgnoreCase(charsToString(buffer).trim()))
        {
            newCode = "MAIL";
            length = 4;
        }
        else
        {
            buffer = new char[5];
            command.getChars(0, 5, buffer, 0);
            System.out.println(buffer);
            if ("EMAIL".equalsIgnoreCase(charsToString(buffer).trim()))
            {
                newCode = "EMAIL";
                length = 5;
            }
            else throw new IncorrectInputException ("Prefix is not valid, required "
                + "EMAIL or MAIL");
        }

        if (command.length() <= length+10)
            throw new IncorrectInputException ("Prefix OK, but invalid syntax.");

        buffer = new char[command.length()-length];
        command.getChars(length, command.length(), buffer, 0);
        command = charsToString(buffer);

        // Skip leading characters that are not letters or digits
        int i=0;

        // Only ASCII letters and digits stop the skip, so a "#" right after the prefix is also
        // skipped and the address loses its separator.
        while (i < command.length())
        {
            char c = command.charAt(i);
            if ((c < '0' || c > '9') && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z'))
                i++;
            else
                break;
        }
        command = command.substring(i);
        int pos;
        // pos must be above 0, so an empty address is rejected; the content after "#" may still be
        // empty.
        if ((pos = command.indexOf("#")) > 0)
        {
            toAddress = command.substring(0,pos);
            content = command.substring(pos+1);
        }
        else throw new IncorrectInputException("Could not find # character between address and content");

        newCode = newCode.trim();
        toAddress = toAddress.trim();
        content = content.trim();

        String[] ret = new String[3];
        ret[0] = newCode;
        ret[1] = toAddress;
        ret[2] = content;

        return ret;
    }

    /**
     * Copies the characters one by one; the result is the same as building a String from the
     * array.
     */
    private static String charsToString(char[] buffer)
    {
        String str = "";

        for (int i = 0; i < buffer.length; i++)
            str += buffer[i];
        return str;
    }
    /**
     * Worked case: " Email #  xin chao" trims to 17 characters, passes the length test (17 > 15),
     * then " #  " is skipped. This leaves "xin chao" with no "#", so the "Could not find #" error
     * is printed.
     */
    public static void main(String args[])
    {
        EmailProcessor ep = new EmailProcessor();
        try
        {
            String r[] = ep.parseEmailCommand(" Email #  xin chao");
            System.out.println("code="+r[0]);
            System.out.println("to="+r[1]);
            System.out.println("content="+r[2]);
        }
        catch (IncorrectInputException ex)
        {
            System.out.println("error: "+ex.getMessage());
        }
    }

}
