/*
 * Answers help-style SMS requests from stored messages. run takes requests from the request queue
 * and calls respondToRequest, which splits the upper-cased text into up to three tokens, asks
 * MessageDAO for matching IDs and loads the first match. respondToRequest puts its reply, plus a
 * second reply carrying the message's info2 when that is long enough, on the response queue
 * itself. Exceptions reaching run are logged by message only and the request is dropped, not
 * retried.
 */
package inet.sms.process;

import inet.db.message.Message;
import inet.db.message.MessageDAO;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.StringTool;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;

public class HelpProcessor extends Processor {
    private Logger logger = null;
    /**
     * Each processor creates its own DAO in its constructor and uses it for every lookup this
     * thread makes.
     */
    private MessageDAO messageDao = null;
    
    /**
     * Sets only the response queue, taken from Server's shared one.
     */
    public HelpProcessor() {
        super();
        setResponseQueue(Server.getResponseQueue());
        logger = new Logger(getClass().getName());
        messageDao = new MessageDAO();
    }
    
    public HelpProcessor(Queue requestQueue, Queue responseQueue) {
        super();
        setRequestQueue(requestQueue);
        setResponseQueue(responseQueue);
        logger = new Logger(getClass().getName());
        messageDao = new MessageDAO();
    }
    
    public void run() {
        logger.log("running...");
        SMSResponse response = null;
        SMSRequest request = null;
        while (Server.isRunning()) {
            try {
                request = (SMSRequest) getRequestQueue().dequeue();
                if ((response = respondToRequest(request)) != null) {
                    getResponseQueue().enqueue(response);
                }
                
            } catch (Exception e) {
                // The failed request is not requeued, so it gets no reply.
                logger.error(new StringBuffer("run: ").append(e.getMessage()).toString());
            }
        }
    }
    
    private SMSResponse respondToRequest(SMSRequest request) {
        String askingCommand = null, info1 = null, info2 = null;
        String messageInfo2 = null;
        String serviceInfo = null;
        
        /*
         * Phan tich noi dung tin nhan
         */
        
        serviceInfo = request.getInfo().toUpperCase();
        
        // Up to three tokens are taken in order into askingCommand, info1 and info2; with fewer
        // tokens the rest stay null, and any further tokens are ignored.
        Collection tokenizedInfo = StringTool.parseStringEx(serviceInfo);
        
        try {
            Iterator it = tokenizedInfo.iterator();
            
            if (it.hasNext()) {
                askingCommand = (String) it.next();
            }
            if (it.hasNext()) {
                info1 = (String) it.next();
            }
            if (it.hasNext()) {
                info2 = (String) it.next();
            }
        } catch (Exception e) {
            // A failure while reading the tokens, such as a non-String element failing the cast,
            // is answered with the fixed not-found text and message type 22.
            logger.error(new StringBuffer("processRequest: ").append(e.getMessage()).toString());
            SMSResponse response = request.getResponse();
            response.setContentType(0);
            response.setMessageType(22);
            response.setInfo("Noi dung ban yeu cau khong co hoac chua duoc cap nhat. Ban vui long kiem tra lai tin nhan tai dia chi http://portal-info.example hoac goi 1900000000 de duoc tro giup.");
            
            return response;
        }
        
        /*
         * Tim noi dung phu hop trong co so du lieu
         */
        
        Collection objectIDList = messageDao.findIDByCode(askingCommand, info1, info2, null);
        // When several IDs match, only the first in the collection's order is loaded; a null or
        // empty result leaves message null.
        Message message = null;
        if (objectIDList != null && objectIDList.size() > 0) {
            BigDecimal[] objectIDArray = new BigDecimal[objectIDList.size()];
            objectIDList.toArray(objectIDArray);
            BigDecimal objectID = objectIDArray[0];
            message = messageDao.getRow(objectID);
        }
        
        String info = null;
        int messageType = 1;
        // No match gives the not-found text with message type 24; a match sends its info1 with
        // message type 1.
        if (message == null) {
            info = "Noi dung ban yeu cau khong co hoac chua duoc cap nhat. Ban vui long kiem tra lai tin nhan tai dia chi http://portal-info.example hoac goi 1900000000 de duoc tro giup.";
            messageType = 24;
        } else {
            
            info = message.getInfo1();
            messageInfo2 = message.getInfo2();
            
        }
        
        SMSResponse response = request.getResponse();
        // The reply's command code is replaced by the first token only when one was found.
        if (askingCommand != null && askingCommand.length() > 0) {
            response.setCommandCode(askingCommand);
        }
        response.setContentType(0);
        response.setMessageType(messageType);
        response.setInfo(info);
        
        getResponseQueue().enqueue(response);
        
        // A second reply is sent only when info2 is longer than 10 characters; it is a clone of
        // the first reply with only the info replaced.
        if (messageInfo2 != null && messageInfo2.length() > 10) {
            logger.log(new StringBuffer("Send info2: ").append(messageInfo2).toString());
            SMSResponse response2 = (SMSResponse) response.clone();
            response2.setInfo(messageInfo2);
            getResponseQueue().enqueue(response2);
        }
        
        // responses are enqueued here, so the caller has nothing left to send
        return null;
    }
}
