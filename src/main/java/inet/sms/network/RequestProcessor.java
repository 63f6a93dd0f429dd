/*
 * Thread that turns incoming Deliver PDUs from the network into SMSRequest objects and puts them
 * on the server's shared request queue. It sleeps 100 ms whenever its PDU queue returns null. Any
 * exception is logged by its message only, and the loop keeps running.
 */
package inet.sms.network;

import inet.pdu.SMSRequest;
import inet.sms.process.Server;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.SMSTool;

import java.math.BigDecimal;
import java.sql.Timestamp;

import sms.pdu.Deliver;
import sms.pdu.PDU;
import sms.util.PDUQueue;

public class RequestProcessor extends Thread {
    private Logger logger = null;
    private PDUQueue pduQueue = null;

    private Queue requestQueue = null;

    private Deliver deliver = null;
    private SMSRequest smsRequest = null;

    public RequestProcessor(PDUQueue pduQueue) {
        this.pduQueue = pduQueue;

        // The queue is fetched from Server once, at construction, so Server's queue must already
        // exist; otherwise every enqueue fails.
        requestQueue = Server.getRequestQueue();

        logger = new Logger(getClass().getName());
    }

    public void run() {
        PDU pdu;

        logger.log("RequestProcessor started");
        while (true) {
            try {
                if ((pdu = (PDU) pduQueue.dequeue()) != null) {
                    processPDU(pdu);
                } else {
                    this.sleep(100);
                }
            } catch (Exception e) {
                logger.error(new StringBuffer("run: ").append(e.getMessage()).toString());
            }
        }
    }

    public void processPDU(PDU pdu) {
        // Deliver command id
        if (pdu.getCommandId() == -2147483644) {
            deliver = (Deliver) pdu;

            // A new request is built for each PDU. The operator is derived from the sender number,
            // and the received time is the local clock at the moment of processing.
            smsRequest = new SMSRequest();
            smsRequest.setSenderNumber(deliver.getSenderNumber());
            smsRequest.setServiceNumber(deliver.getServiceNumber());
            smsRequest.setMobileOperator(SMSTool.buildMobileOperator(deliver.getSenderNumber()));
            smsRequest.setCommandCode(deliver.getServiceCode());
            smsRequest.setInfo(deliver.getInfo());
            smsRequest.setTimeReceived(new Timestamp(System.currentTimeMillis()));

            smsRequest.setRequestId(new BigDecimal(deliver.getRequestId()));
            smsRequest.setModule(deliver.getModule());
            requestQueue.enqueue(smsRequest);
        } else {
            logger.error(new StringBuffer("processPDU: unexpected ").append(pdu).toString());
        }
    }
}
