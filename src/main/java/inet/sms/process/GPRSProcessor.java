/*
 * Turns GPRS-setup SMS requests into the replies sent back. The run loop takes each request from
 * the request queue, hands it to the static processRequest, and puts every reply in the returned
 * collection on the response queue in collection order. When is5000orMore() is false,
 * processRequest returns one instruction text naming a short code. Otherwise it derives the
 * receiver's operator label and returns up to three replies: a notice text, that operator's stored
 * configuration payload and, for service numbers starting with "87", a ringtone link. The two
 * static fields carry the working reply and list through one call, which is why the method is
 * synchronized on the class.
 */
package inet.sms.process;

import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Queue;
import inet.util.SMSTool;

import java.util.Collection;
import java.util.Vector;

public class GPRSProcessor extends Processor {
    /**
     * Reply currently being filled in; it is reassigned before each reply is configured, so
     * between calls it just holds the last reply built.
     */
    private static SMSResponse currentResponse = null;
    /**
     * List returned by processRequest. Each call replaces it with a new Vector rather than
     * clearing it, so a list already handed back to a caller is not changed by a later call.
     */
    private static Vector responses = null;
    
    /**
     * Configuration payload for the "GPC" branch, stored as one hex string and passed to setInfo
     * unchanged as the content type 9, message type 11 reply.
     */
    private static String gprsConfigGpc = "01062F1F2DB69181923332414542444631383541433143333144343331424530444545374645334432364430374345313700030B6A00C54601C656018707060356696E615F38783835000101C6000155018736000006037732000187070603694E4554000187220603694E455400018700013900000603765F500001C600015901873A00000603687474703A2F2F7761702E766E0001871C010101C6510187150603565F50000187070603694E45545F387838350001C653018723060338303830000101C65201872F0603694E455400018720060331302E312E31302E343600018721068503000187220603694E455400010101C6550187110603694E4554000187070603694E45545F387838350001871006AB030001870806036D332D776F726C64000187090689030001871401C65A01870C069A030001870D06036D6D730001870E06036D6D730001010101";
    
    /**
     * Likewise for the "VMS" branch; each of the five payload strings is read by exactly one
     * operator branch below and nowhere else.
     */
    private static String gprsConfigVms = "01062F1F2DB69181924237393430383639324334364535313745313145324138453345383046424244434246413837384600030B6A00C54601C65601870706034D6F62695F38783835000101C6000155018736000006037732000187070603694E4554000187220603694E4554000187000139000006034D5F500001C600015901873A00000603687474703A2F2F7761702E766E0001871C010101C65101871506034D5F50000187070603385838355F4D4F42490001C653018723060338303830000101C65201872F0603694E45540001872006033230332E3136322E32312E31303700018721068503000187220603694E455400010101C6550187110603694E4554000187070603694E45545F387838350001871006AB030001870806036D2D776170000187090689030001871401C65A01870C069A030001870D06036D6D730001870E06036D6D730001010101";
    
    private static String gprsConfigViettel = "01062F1F2DB69181923746344136333538444139424339393731453736374644323042374446414541333244464242434300030B6A00C54601C656018707060356696574656C5F38783835000101C6000155018736000006037732000187070603694E4554000187220603694E455400018700013900000603565F540001C600015901873A00000603687474703A2F2F7761702E766E0001871C010101C6510187150603565F54000187070603694E45545F387838350001C653018723060338303830000101C65201872F0603694E45540001872006033139322E3136382E3233332E313000018721068503000187220603694E455400010101C6550187110603694E4554000187070603694E45545F387838350001871006AB03000187080603762D696E7465726E6574000187090689030001871401C65A01870C069A030001870D0601870E0601010101";
    
    private static String gprsConfigHnt = "01062F1F2DB69181924239454533433939334638383934413439333431323645423034373930424433353936434546304100030B6A00C54601C6560187070603385838355F564E4D6F62696C65000101C6000155018736000006037732000187070603694E4554000187220603694E455400018700013900000603565F540001C600015901873A00000603687474703A2F2F7761702E766E0001871C010101C6510187150603565F54000187070603385838355F564E4D6F62696C650001C653018723060338303830000101C65201872F0603694E455400018720060331302E31302E3132382E343400018721068503000187220603694E455400010101C6550187110603694E4554000187070603385838355F564E4D6F62696C650001871006AB03000187080603696E7465726E6574000187090689030001C65A01870C069A030001870D0601870E0601010101";
    
    private static String gprsConfigBeeline = "01062F1F2DB69181923436313143374136363245363146453645414339434335363935443633303142374535444335393700030B6A00C54601C6560187070603385838355F4245454C494E45000101C6000155018736000006037732000187070603694E4554000187220603694E455400018700013900000603565F540001C600015901873A00000603687474703A2F2F7761702E766E0001871C010101C6510187150603565F54000187070603385838355F4245454C494E450001C653018723060338303830000101C65201872F0603694E45540001872006018721068503000187220603694E455400010101C6550187110603694E4554000187070603385838355F4245454C494E450001871006AB03000187080603696E7465726E6574000187090689030001C65A01870C069A030001870D0601870E0601010101";

    /**
     * Sets only the response queue, taken from Server's shared one; the two-argument form supplies
     * both queues.
     */
    public GPRSProcessor() {
        super();
        setResponseQueue(Server.getResponseQueue());
    }
    
    public GPRSProcessor(Queue requestQueue, Queue responseQueue) {
        super();
        setRequestQueue(requestQueue);
        setResponseQueue(responseQueue);
    }
    
    /**
     * Loops while Server is running. On any exception it prints the stack trace, waits ten
     * seconds, and puts the same request back on the request queue so it is tried again.
     */
    public void run() {
        Collection col = null;
        SMSResponse response = null;
        SMSRequest request = null;
        while (Server.isRunning()) {
            try {
                request = (SMSRequest) getRequestQueue().dequeue();
                col = processRequest(request);
                // Replies leave in the order processRequest added them, e.g. notice text before
                // configuration payload before link.
                for (Object o:col) {
                    response = (SMSResponse) o;
                    getResponseQueue().enqueue(response);
                }

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // The 10000 ms pause keeps a request that fails every time from being retried
                    // in a tight loop.
                    sleep(10000L);
                } catch (Exception ignored) {
                }
                getRequestQueue().enqueue(request);
            }
        }
    }

    /**
     * Builds the reply list for one request, calling request.getResponse() once per reply and
     * configuring and adding each result in turn. Being static and synchronized, concurrent
     * callers run one at a time, so they cannot interleave writes to the shared fields.
     */
    public static synchronized Collection processRequest(SMSRequest request) {
        responses = new Vector();
        
        // Requests for which is5000orMore() is false get only an instruction text and return
        // early, without any operator lookup.
        if (!request.is5000orMore()) {
            currentResponse = request.getResponse();
            // Content type 0 with message type 1 is used for every plain text reply in this
            // method.
            currentResponse.setContentType(0);
            currentResponse.setMessageType(1);
            
            /*
             * Thong bao tra ve neu <5000
             */
            
            String code = currentResponse.getServiceNumber().substring(currentResponse.getServiceNumber().length() - 2);
            // code is the last two characters of the reply's service number, so that number needs
            // at least two characters or substring throws and run retries the request. Example:
            // "8185" gives code "85", so the suggested short code is "8785", or "6785" when the
            // request's service number starts with "6".
            String gprsSC = new StringBuffer("87").append(code).toString();
            if (request.getServiceNumber().startsWith("6"))
                gprsSC = new StringBuffer("67").append(code).toString();
            
            // The text tells the user to send the request's own command code to that short code.
            currentResponse.setInfo(new StringBuffer("De cai dat GPRS tu dong, soan: ").
                append(request.getCommandCode()).append(" gui ").append(gprsSC).
                append(". Ban se nhan duoc 1 tin nhan dich vu de kiem tra ket noi va tai 10 NHAC CHUONG mien phi.").toString());
            
            // The hotline suffix is added only for service numbers ending in "85", and only when
            // the text is under 155 characters before appending; the suffix adds 16 characters, so
            // a 150-character text grows to 166.
            if (request.getServiceNumber().endsWith("85") && currentResponse.getInfo().length() < 155)
                currentResponse.setInfo(new StringBuffer(currentResponse.getInfo()).
                    append("\n\nDT: 1900000000").toString());
            
            responses.add(currentResponse);
            
            return responses;
        }
        
        // From here the operator label is derived from the receiver number via SMSTool and stored
        // on the request, replacing any label it already had.
        request.setMobileOperator(SMSTool.buildMobileOperator(request.getReceiverNumber()));
        
        // Each recognised label yields replies in a fixed order: an operator-specific notice text,
        // the matching configuration payload, and, only when the service number starts with "87",
        // a ringtone link.
        if ("GPC".equals(request.getMobileOperator())) {
            currentResponse = request.getResponse();
            currentResponse.setContentType(0);
            currentResponse.setMessageType(1);
            currentResponse.setInfo("Khi nhan duoc cau hinh GPRS, neu may hoi ma PIN thi nhap 1111.\nNeu la thue bao tra truoc, truy cap website Vinaphone.com.vn de dang ky dich vu.");
            if (request.getServiceNumber().endsWith("85") && currentResponse.getInfo().length() < 155)
                currentResponse.setInfo(new StringBuffer(currentResponse.getInfo()).
                        append("\n\nDT: 1900000000").toString());
            responses.add(currentResponse);
            
            currentResponse = request.getResponse();
            // The payload reply uses content type 9 with message type 11 in every branch; branches
            // differ only in the notice text and the payload string.
            currentResponse.setContentType(9);
            currentResponse.setMessageType(11);
            currentResponse.setInfo(gprsConfigGpc);
            responses.add(currentResponse);
            
            // A service number such as "8785" gets the link reply; one such as "6785" does not.
            if (request.getServiceNumber().startsWith("87")) {
                currentResponse = request.getResponse();
                // The link reply uses content type 8 with message type 11.
                currentResponse.setContentType(8);
                currentResponse.setMessageType(11);
                currentResponse.setInfo("Nhac chuong mien phi cuc HOT:http://ringtones.example/mobile/truetone/free.jsp");
                
                responses.add(currentResponse);
            }
            
        } else if ("VMS".equals(request.getMobileOperator())) {
            
            // Same layout as the "GPC" branch, with its own notice text and payload.
            currentResponse = request.getResponse();
            currentResponse.setContentType(0);
            currentResponse.setMessageType(1);
            currentResponse.setInfo("Khi nhan duoc cau hinh GPRS, neu may hoi ma PIN thi nhap 1111.\nNeu la thue bao tra truoc, Soan: DK GPRS gui 994 de kich hoat dich vu GPRS.");
            if (request.getServiceNumber().endsWith("85") && currentResponse.getInfo().length() < 155)
                currentResponse.setInfo(new StringBuffer(currentResponse.getInfo()).
                        append("\n\nDT: 1900000000").toString());
            responses.add(currentResponse);
            
            currentResponse = request.getResponse();
            currentResponse.setContentType(9);
            currentResponse.setMessageType(11);
            currentResponse.setInfo(gprsConfigVms);
            responses.add(currentResponse);
            
            if (request.getServiceNumber().startsWith("87")) {
                currentResponse = request.getResponse();
                currentResponse.setContentType(8);
                currentResponse.setMessageType(11);
                currentResponse.setInfo("Nhac chuong mien phi cuc HOT:http://ringtones.example/mobile/truetone/free.jsp");
                
                responses.add(currentResponse);
            }
            
        } else if ("VIETEL".equals(request.getMobileOperator())) {
            
            // Same layout again; only the notice text and payload differ.
            currentResponse = request.getResponse();
            currentResponse.setContentType(0);
            currentResponse.setMessageType(1);
            currentResponse.setInfo("Khi nhan duoc cau hinh GPRS, neu DT hoi ma PIN, nhap 1111\n\nD.ky goi cuoc,soan:\nD0 gui 191 (6d/kB)\nD5 gui 191 (5000/thang,3d/kB)\nD10 gui 191 (10000/thang,1d/kB)");
            if (request.getServiceNumber().endsWith("85") && currentResponse.getInfo().length() < 155)
                currentResponse.setInfo(new StringBuffer(currentResponse.getInfo()).
                        append("\n\nDT: 1900000000").toString());

            responses.add(currentResponse);
            
            currentResponse = request.getResponse();
            currentResponse.setContentType(9);
            currentResponse.setMessageType(11);
            currentResponse.setInfo(gprsConfigViettel);

            responses.add(currentResponse);
            
            if (request.getServiceNumber().startsWith("87")) {
                currentResponse = request.getResponse();
                currentResponse.setContentType(8);
                currentResponse.setMessageType(11);
                currentResponse.setInfo("Nhac chuong mien phi cuc HOT:http://ringtones.example/mobile/truetone/free.jsp");
                responses.add(currentResponse);

            }
            
        } else if ("HNT".equals(request.getMobileOperator())) {
            
            currentResponse = request.getResponse();
            currentResponse.setContentType(0);
            currentResponse.setMessageType(1);
            currentResponse.setInfo("Khi nhan duoc cau hinh GPRS, neu DT hoi ma PIN, nhap 1111\n\nCuoc truy cap internet cua VN Mobile la 4,5d/kbyte.");
            if (request.getServiceNumber().endsWith("85") && currentResponse.getInfo().length() < 155)
                currentResponse.setInfo(new StringBuffer(currentResponse.getInfo()).
                        append("\n\nDT: 1900000000").toString());
            responses.add(currentResponse);
            
            currentResponse = request.getResponse();
            currentResponse.setContentType(9);
            currentResponse.setMessageType(11);
            currentResponse.setInfo(gprsConfigHnt);
            responses.add(currentResponse);
            
            if (request.getServiceNumber().startsWith("87")) {
                currentResponse = request.getResponse();
                currentResponse.setContentType(8);
                currentResponse.setMessageType(11);
                currentResponse.setInfo("Nhac chuong mien phi cuc HOT:http://ringtones.example/mobile/truetone/free.jsp");
                
                responses.add(currentResponse);
                
            }
            
        } else if ("BEELINE".equals(request.getMobileOperator())) {
            
            currentResponse = request.getResponse();
            currentResponse.setContentType(0);
            currentResponse.setMessageType(1);
            currentResponse.setInfo("Khi nhan duoc cau hinh GPRS, neu DT hoi ma PIN, nhap 1111\n\nHoac truy cap website http://setup.example/gprs de cat dat GPRS bang tay.");
            if (request.getServiceNumber().endsWith("85") && currentResponse.getInfo().length() < 155)
                currentResponse.setInfo(new StringBuffer(currentResponse.getInfo()).
                        append("\n\nDT: 1900000000").toString());
            responses.add(currentResponse);
            
            currentResponse = request.getResponse();
            currentResponse.setContentType(9);
            currentResponse.setMessageType(11);
            currentResponse.setInfo(gprsConfigBeeline);
            responses.add(currentResponse);
            
            if (request.getServiceNumber().startsWith("87")) {
                currentResponse = request.getResponse();
                currentResponse.setContentType(8);
                currentResponse.setMessageType(11);
                currentResponse.setInfo("Nhac chuong mien phi cuc HOT:http://ringtones.example/mobile/truetone/free.jsp");
                
                responses.add(currentResponse);
                
            }
            
        } else {
            
            // Any other label, including null since the literal-first equals checks return false
            // for it, is printed to standard output and answered with a single not-supported text,
            // with no payload, link or hotline suffix.
            System.out.println(new StringBuffer("   mobile operator: ").append(request.getMobileOperator()).toString());
            
            currentResponse = request.getResponse();
            currentResponse.setContentType(0);
            currentResponse.setMessageType(1);
            currentResponse.setInfo("Mang cua ban khong ho tro GPRS.\nXem chi tiet tai www.setup.example hoac goi 1900000000 de duoc giai dap.\nLay kq XoSo,soan:\nXS<Tinh/Tp>\nVidu: XSMB gui den 8185");
            
            responses.add(currentResponse);
            
        }
        
        // Every operator branch ends here, with one to three replies in the list.
        return responses;
    }
}
