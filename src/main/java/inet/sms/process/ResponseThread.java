/*
 * Drains the shared MT partner queue while the server runs and writes each SMSResponse to the
 * partner table through add2MTPartner, one row per receiver.
 */
package inet.sms.process;

import inet.db.common.DBException;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXName;
import inet.pdu.SMSResponse;

import java.util.Iterator;

final
class ResponseThread extends Thread {

  private ResponseProcessor processor = null;

  ResponseThread (ResponseProcessor processor) {
    this.processor = processor;
  }

  public final void run() {
    SMSResponse re = null;
    while (Server.isRunning()) {
      try {
        if ((re = (SMSResponse) ResponseProcessor.getMtPartnerQueue().dequeue()) != null) {
          // Su dung multireceiver
          if (re.getReceiverList().size() > 1) {
            Iterator i = re.getReceiverList().iterator();
            while (i.hasNext()) {
              ResponseProcessor.getPartnerDAO(processor).add2MTPartner(
                re.getServiceNumber(),
                (String) i.next(), // receiverNumber
                re.getCommandCode(),
                re.getSubCode(),
                re.getMobileOperator(),
                re.getInfo(),
                re.getContentType(),
                re.getMessageType(),
                re.getPartnerName()
              );
            }
          }

          else {
            ResponseProcessor.getPartnerDAO(processor).add2MTPartner(
              re.getServiceNumber(),
              re.getReceiverNumber(),
              re.getCommandCode(),
              re.getSubCode(),
              re.getMobileOperator(),
              re.getInfo(),
              re.getContentType(),
              re.getMessageType(),
              re.getPartnerName()
            );
          }
        }
      } catch (DBException e) {
        // A database error also rebuilds the SMS_8x85 pool so later calls get fresh connections.
        ResponseProcessor.getLogger(processor).error(e);

        // Tao lai pool khi mat ket noi CSDL
        DBPoolX.reBuildPool(DBPoolXName.SMS_8x85);
      } catch (Exception e) {
        ResponseProcessor.getLogger(processor).error(e);
      }
    }
  }
}
