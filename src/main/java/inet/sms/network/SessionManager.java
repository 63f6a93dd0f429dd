/*
 * Owns the four PDU queues and the waiting table that one network session shares with two worker
 * threads. getInstance builds the singleton, binds a client session with NetworkConfig settings,
 * and starts a RequestProcessor on the receive-data queue and an ACKProcessor on the receive-ACK
 * queue. Callers send by putting PDUs on getDataSendQueue.
 */
package inet.sms.network;

import inet.util.Logger;

import sms.network.Session;
import sms.network.WaitingTable;
import sms.util.PDUQueue;
import sms.util.Util;

public class SessionManager {
    private Logger logger = new Logger(getClass().getName());

    private PDUQueue dataReceiveQueue = new PDUQueue("data_receive");
    private PDUQueue dataSendQueue = new PDUQueue("data_send");
    private PDUQueue ackReceiveQueue = new PDUQueue("ack_receive");
    private PDUQueue ackSendQueue = new PDUQueue("ack_send");

    private WaitingTable waitingTable = new WaitingTable();

    private Session session = null;
    private static SessionManager instance = null;

    public Session getSession() {
        if (session == null) {
            logger.error("Session is null --> Init a new Session connecting to Balancer.");
            initSession();
        }
        return session;
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            SessionManager mgr = new SessionManager();
            mgr.initSession();
            mgr.startProcessors();

            instance = mgr;
        }
        return instance;
    }

    public SessionManager() {
        instance = this;
    }

    public void startProcessors() {
        RequestProcessor requestProcessor = new RequestProcessor(dataReceiveQueue);
        requestProcessor.start();

        ACKProcessor ackProcessor = new ACKProcessor(ackReceiveQueue, waitingTable);
        ackProcessor.start();
    }

    public void initSession() {
        // NetworkConfig.loadProperties must have run first. The password is sent as its MD5
        // digest. The same queue objects are passed in so that the worker threads see what the
        // session receives.
        session = new Session(NetworkConfig.USERNAME, Util.MD5(NetworkConfig.PASSWORD), NetworkConfig.IP_ADDRESS, NetworkConfig.PORT, new NetworkEventListener());
        session.initParams(dataReceiveQueue, dataSendQueue, ackSendQueue, ackReceiveQueue, waitingTable);
        session.setAsync(true);
        session.setMode(0);
        session.setNumConnection(2, 2);
        session.setAutoReBind(true);
        session.setTransIdPrefix("INET");
        session.bindAsClient();
    }

    public PDUQueue getDataSendQueue() {
        return dataSendQueue;
    }
}
