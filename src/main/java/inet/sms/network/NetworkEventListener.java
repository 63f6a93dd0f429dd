/*
 * Callback for the session layer. Incoming data PDUs are stored in the session's received data and
 * answered with their acknowledgement, while connection, bind and session events are only logged,
 * at normal level on success and at error level on failure.
 */
package inet.sms.network;

import inet.util.Logger;

import sms.network.PDUEvent;
import sms.network.PDUListener;
import sms.pdu.ACK;

public class NetworkEventListener implements PDUListener {
    private Logger logger = new Logger(getClass().getName());

    /**
     * Returns null for a null PDU or for a PDU that is itself an ACK, so acknowledgements are
     * never acknowledged or stored. Otherwise the ACK is built before the PDU is added to the
     * session.
     */
    public ACK pduReceived(PDUEvent event) {
        ACK ack = null;

        if (event.getPdu() != null) {
            if (!event.getPdu().isACK()) {
                ack = (ACK) event.getPdu().getACK();
                event.getSession().addReceiveData(event.getPdu());
            }
        }

        return ack;
    }

    public void pduSent(PDUEvent event) {
    }

    public void connectionEstablished(PDUEvent event) {
        // Each handler logs the event source and its info text separated by a colon, and
        // String.valueOf lets a null source print as "null".
        logger.log(new StringBuffer(String.valueOf(event.getSource())).append(": ").append(event.getInfo()).toString());
    }

    public void connectionFailed(PDUEvent event) {
        logger.error(new StringBuffer(String.valueOf(event.getSource())).append(": ").append(event.getInfo()).toString());
    }

    public void connectionBindSucceeded(PDUEvent event) {
        logger.log(new StringBuffer(String.valueOf(event.getSource())).append(": ").append(event.getInfo()).toString());
    }

    public void connectionBindFailed(PDUEvent event) {
        logger.error(new StringBuffer(String.valueOf(event.getSource())).append(": ").append(event.getInfo()).toString());
    }

    public void sessionStatusChanged(PDUEvent event) {
        // Status 0 prints as OK, and any other value prints as FALSE.
        logger.log(new StringBuffer(String.valueOf(event.getSource())).append(": ").append(event.getInfo()).append(": ").append(event.getStatus() == 0 ? "OK" : "FALSE").toString());
    }

    public void sessionBindFailed(PDUEvent event) {
        logger.error(new StringBuffer(String.valueOf(event.getSource())).append(": ").append(event.getInfo()).toString());
    }

    public void invalidPDUReceived(PDUEvent event) {
        logger.error(new StringBuffer(String.valueOf(event.getSource())).append(": ").append(event.getInfo()).toString());
    }

    public void invalidPDUPrepared(PDUEvent event) {
        logger.error(new StringBuffer(String.valueOf(event.getSource())).append(": ").append(event.getInfo()).toString());
    }
}
