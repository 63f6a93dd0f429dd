/*
 * Background thread that drains a queue of responses, matches each one against the waiting table
 * of sent requests and logs whether it succeeded. It sleeps 100 ms whenever dequeue returns null.
 * Exceptions are printed and the loop goes on, so the thread runs until the JVM exits.
 */
package inet.sms.network;

import inet.util.Logger;

import sms.network.Waiting;
import sms.network.WaitingTable;
import sms.pdu.ACK;
import sms.pdu.PDU;
import sms.util.PDUQueue;

public class ACKProcessor extends Thread {
    private Logger logger = null;
    private PDUQueue pduQueue = null;

    private WaitingTable waitingTable = null;
    private Waiting waiting = null;

    public ACKProcessor(PDUQueue pduQueue, WaitingTable waitingTable) {
        this.pduQueue = pduQueue;
        this.waitingTable = waitingTable;

        logger = new Logger(getClass().getName());
    }

    public void run() {
        PDU response;

        while (true) {
            try {
                if ((response = (PDU) pduQueue.dequeue()) != null) {
                    processResponse(response);
                } else {
                    this.sleep(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void processResponse(PDU response) {
        if (response.isRequest()) {
            logger.error(new StringBuffer("processResponse: not a response: ")
                    .append(response).toString());
            return;
        }

        // A response with no matching wait only raises an alert; it still falls through and is
        // logged as YES or NO below.
        waiting = waitingTable.checkWaiting((ACK) response);
        if (waiting == null) {
            logger.alert(new StringBuffer("Wait not found, transId=").append(
                    response.getTransactionId()).toString());
        }

        // Status 0 counts as success, and any other value is logged with its code.
        if (response.getStatus() == 0) {
            logger.log(new StringBuffer("   YES [").append(
                    waitingTable.size()).append("]").toString());
        } else {
            logger.log(new StringBuffer("   NO [").append(waitingTable.size())
                    .append("]: ").append(response.getStatus()).toString());
        }
    }
}
