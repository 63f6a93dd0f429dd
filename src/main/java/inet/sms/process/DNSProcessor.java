/*
 * Answers domain-check SMS requests. Each request taken from the request queue has its command
 * code and URL punctuation stripped. The rest is looked up over DNS through the resolver set in
 * the constructor, and one reply goes onto Server's response queue. A name with a dot after its
 * first character gets a detailed answer listing name servers, addresses or alias targets. A bare
 * word is tried under seven fixed suffixes, and each suffix gets a short Y/N line. The server and
 * port are read once, when the object is built.
 */
package inet.sms.process;

import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.StringTool;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.CNAMERecord;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.NSRecord;
import org.xbill.DNS.Record;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

public class DNSProcessor extends Processor
{
    /**
     * Record types tried in this order. lookupDomain stops at the first one that succeeds, so NS
     * answers take precedence over A answers, and A answers over CNAME answers.
     */
    private static int type[] = new int[]{Type.NS, Type.A, Type.CNAME};
    private Logger logger = null;

    // DNS server asked; a key that is absent keeps the value below
    static String configFile = "./conf/dns.conf";
    /**
     * Default resolver and port. They stay in force when the file cannot be read or lacks the key.
     */
    private String dnsServer = "192.168.2.85";
    private int dnsPort = 53;

    public DNSProcessor()
    {
        // Only the response queue is set here, taken from Server; the request queue is not
        // assigned in this constructor.
        setResponseQueue(Server.getResponseQueue());
        logger = new Logger (this.getClass().getName());
        Properties config = new Properties();
        try
        {
            FileInputStream in = new FileInputStream(configFile);
            config.load(in);
            in.close();
        }
        catch (IOException ex)
        {
            // A missing or unreadable file is only logged, so the defaults below remain.
            logger.error("Could not read " + configFile + ": " + ex.getMessage());
        }
        dnsServer = config.getProperty("dns_server", dnsServer);
        // dns_port must be a decimal integer; otherwise NumberFormatException leaves the
        // constructor.
        dnsPort = Integer.parseInt(config.getProperty("dns_port", "" + dnsPort));
    }

    public void run()
    {
        logger.log("running...");
        while (Server.isRunning())
        {
            try
            {
                // Any exception for this request that the inner handlers do not catch reaches the
                // outer catch, so the request gets no reply and the loop moves on.
                SMSRequest request = (SMSRequest) getRequestQueue().dequeue();
                String response = null;
                int messageType = 0;
                try
                {
                    // Keeps the text after the command code. If the info is shorter than the code,
                    // substring throws and the generic handler below sends the usage text.
                    String info = request.getInfo().substring(request.getCommandCode().length());
                    info = StringTool.removeSpecialCharsInFront(info);
                    info = info.replaceAll(">","");
                    info = info.replaceAll("/","");
                    info = info.replaceAll(":","");
                    info = info.replaceAll("http","");
                    response = "KQ kiem tra ten mien:\n";

                    // A dot at position 0 or no dot at all goes to the suffix path; for example
                    // ".vn" would be checked as ".vn.vn".
                    if (info.indexOf(".") > 0)
                    {
                        response += lookupDomain(info, true);
                    }
                    else
                    {
                        response += info + "\n";
                        // Each suffix can cost up to three DNS queries, one per record type, so a
                        // bare word can take up to 21 queries.
                        response += lookupDomain(info+".vn", false) + "\n";
                        response += lookupDomain(info+".com.vn", false) + "\n";
                        response += lookupDomain(info+".net.vn", false) + "\n";
                        response += lookupDomain(info+".com", false) + "\n";
                        response += lookupDomain(info+".net", false) + "\n";
                        response += lookupDomain(info+".org", false) + "\n";
                        response += lookupDomain(info+".info", false) + "\n";
                    }
                    // Footer depends on the current length: under 120 characters both lines are
                    // appended, 120 to 139 only the phone line, 140 or more nothing.
                    if (response.length() < 120)
                        response += "\nhttp://domain-check.example\nDT: 1900.00.0001";
                    else if (response.length() < 140)
                        response += "\nDT: 1900.00.0001";
                }
                catch(TextParseException ee)
                {
                    // Thrown when Lookup cannot parse the text as a DNS name. The reply uses
                    // message type 22, the same as the generic error path.
                    messageType = 22;
                    response = "Ten mien khong hop le! Trong ten mien phai co dau cham"
                        + " (.) phan cach; ket thuc bang .com, .net, .org, .vn,..."
                        + "\nVidu: DNS acme.example"
                        + "\nGoi 1900.00.0001 de duoc ho tro";
                }
                catch (Exception ex)
                {
                    // Catches every other failure, such as the substring error for a too-short
                    // request, and answers with usage instructions.
                    messageType = 22;
                    logger.error("processRequest: " + ex.getMessage());
                    response = "Kiem tra ten mien (dang ky hay chua), soan:\n"
                        + request.getCommandCode() + " <domain>\n"
                        + "Vidu: " + request.getCommandCode() + " acme.example\n"
                        + "Hoac: " + request.getCommandCode() + " acme\n"
                        + "\nhttp://domain-check.example"
                        + "\nDT:1900.00.0001";
                }

                // Set respone and send it back
                SMSResponse resp = request.getResponse();
                // On success both the content type and the message type are 0.
                resp.setContentType(0);
                resp.setMessageType(messageType);
                resp.setInfo(response);
                getResponseQueue().enqueue(resp);
            }
            catch (Exception ex)
            {
                logger.error("run: " + ex.getMessage());
            }
        }
    }

    /**
     * Queries domain for NS, A, then CNAME. With full set, it returns a multi-line report for the
     * first type found, or a "not registered" text. Without it, it returns "Y: " or "N: " followed
     * by the part from the first dot, e.g. "acme.com.vn" gives "Y: .com.vn".
     */
    private String lookupDomain(String domain, boolean full) throws TextParseException, UnknownHostException
    {
        String ret = domain;
        boolean registered = false;

        for (int i = 0; i < type.length; i++)
        {
            // Lookup
            logger.log("Lookup " + domain + " with type=" + type[i]);
            // A new Lookup and a new SimpleResolver are created for every query; no resolver is
            // shared between calls.
            Lookup lookup = new Lookup (domain, type[i]);
            lookup.setResolver (new SimpleResolver (new InetSocketAddress (dnsServer, dnsPort)));
            Record [] records = lookup.run();

            switch (lookup.getResult())
            {
                // Non existence
                case Lookup.HOST_NOT_FOUND:
                {
                    logger.log("The host does not exist.");
                    // Every non-success result moves on to the next record type; TRY_AGAIN does
                    // not repeat the same type.
                    continue;
                }

                // Try again
                case Lookup.TRY_AGAIN:
                {
                    logger.log("The lookup failed: try again.");
                    continue;
                }

                // No data
                case Lookup.TYPE_NOT_FOUND:
                {
                    logger.log("The lookup failed: No records found.");
                    continue;
                }

                // Unrecoverable error
                case Lookup.UNRECOVERABLE:
                {
                    logger.log("The lookup failed due to a data or server error.");
                    continue;
                }

                // Success
                case Lookup.SUCCESSFUL:
                    // Leaves only the switch, so control falls through to the formatting below.
                    break;

                default:
                    logger.log(lookup.getErrorString());
                    continue;
            }

            // Print records
            registered = true;
            // Short mode does not use the records, only the fact that one type answered.
            if (!full)
                ret = "Y: " + domain.substring(domain.indexOf(".") );
            else if (type[i] == Type.NS)
            {
                ret = domain + " Da dang ky";
                for (int j=0; j < records.length; j++)
                {
                    NSRecord ns = (NSRecord)records[j];
                    ret += "\n" +((ns.getTarget()).toString()).toLowerCase();
                }
            }
            else if (type[i] == Type.A)
            {
                ret = domain + " Da dang ky";
                for (int j=0; j < records.length; j++)
                {
                    ARecord a = (ARecord)records[j];
                    ret += "\n" + (a.getAddress().getHostAddress());
                }
            }
            else if (type[i] == Type.CNAME)
            {
                // Unlike the NS and A branches, the CNAME branch upper-cases the queried name in
                // its heading.
                ret = domain.toUpperCase() + " Da dang ky";
                for (int j=0; j < records.length; j++)
                {
                    CNAMERecord cname = (CNAMERecord)records[j];
                    ret += "\n" + ((cname.getTarget()).toString()).toLowerCase();
                }
            }
            // Ends the loop after the first successful type, so later types are never queried.
            break;
        }

        // Reached with registered false only when all three types failed.
        if (!registered)
        {
            if (!full)
                ret = "N: " + domain.substring(domain.indexOf(".") );
            else
                 ret = domain + " chua dang ky.\nLien he: 1900.00.0001 de dang ky ngay bay gio";
        }
        return ret;
    }

}
