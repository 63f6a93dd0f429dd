/*
 * Sends a lottery result text to every queued subscriber of one lottery code. Queued rows come
 * from the queue DAO and are filtered by operator according to ProcessorConfig.xsChoEnabled. The
 * mobile numbers are grouped into MobileBlocks keyed by operator, service and command. A block
 * goes to the sender's response queue as soon as it holds 30 numbers, and partial blocks are
 * flushed at the end. A shared pending set keyed by the lottery code stops a second scan of the
 * same code from starting while one is running.
 */
package inet.sms.process;

import inet.db.lottery.LotteryQueue;
import inet.util.Logger;
import inet.util.MobileBlock;
import inet.util.SMSTool;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

final class ChoScanThread extends Thread {
	private XSDKnCHOSender sender = null;
	private String lotteryCode = null;
	private String responseInfo = null;
	
	public ChoScanThread(XSDKnCHOSender sender, String lotteryCode, String responseInfo) {
		this.sender = sender;
		this.lotteryCode = lotteryCode;
		this.responseInfo = responseInfo;
	}
	
	public final void run() {
		Collection choList = null;
		try {
			if (XSDKnCHOSender.getPendingCho().contains(lotteryCode)) return;
			// Marks the code as in progress. It is removed on the early returns below and after
			// the final flush.
			XSDKnCHOSender.getPendingCho().add(lotteryCode);

			XSDKnCHOSender.getLogger(sender).log("-->"+lotteryCode+": Scan CHO mobiles");
			choList = XSDKnCHOSender.getQueueDao(sender).findByCode(lotteryCode);
			if (choList == null || choList.size() == 0) {
				XSDKnCHOSender.getPendingCho().remove(lotteryCode);
				return;
			}
			XSDKnCHOSender.getLogger(sender).log("-->"+lotteryCode+": "+choList.size()+" CHO found.");
		} catch (Exception e) {
			XSDKnCHOSender.getLogger(sender).error(e);
			XSDKnCHOSender.getPendingCho().remove(lotteryCode);
			return;
		}
		
		LotteryQueue row = null;
		int count = 0;
		Map table = new Hashtable();
		MobileBlock aBlock = null;
		String operator = null;
		String temp = null;

		java.util.Iterator i = choList.iterator();
		while(i.hasNext()) {
			try {
				row = (LotteryQueue) i.next();
				if (row == null) continue;
				operator = SMSTool.buildMobileOperator(row.getUserId());
				
				// Mode 2 keeps only numbers whose operator equals the one literal. Mode 3 keeps
				// every other operator, and any other value keeps all numbers.
				if (ProcessorConfig.xsChoEnabled == 2) {
					if("VIETEL".equals(operator)==false) continue;
				} else if (ProcessorConfig.xsChoEnabled == 3) {
					if("VIETEL".equals(operator)) continue;
				}
				
				count ++;
				
				//Group
				temp = new StringBuffer(String.valueOf(operator)).append(row.getServiceId()).append(row.getCommandCode()).toString();
				// The block is taken out of the table and put back only while it is under 30
				// numbers. A full block is therefore dropped after flushing, and the next number
				// with the same key starts a new block. Each handled row is then deleted from the
				// queue.
				aBlock = (MobileBlock) table.remove(temp);
				if (aBlock == null) {
					aBlock = new MobileBlock(row.getUserId(), operator, row.getServiceId(), row.getCommandCode());
				} else {
					aBlock.addMobileNumber(row.getUserId());
				}
				
				//Check if output
				if (aBlock.getSize() >= 30) {
					sender.getResponseQueue().enqueue(aBlock.getSMSResponse(this.responseInfo));
					aBlock.clearMobileNumbers();
				} else {
					//Remember block for next time adding
					table.put(temp, aBlock);
				}

				//Cleaning
				XSDKnCHOSender.getQueueDao(sender).deleteRow(row.getId());
			} catch (Exception e) {
				XSDKnCHOSender.getLogger(sender).error(e);
			} finally {
				//Pause
				try {
					// This is in finally, so every row pauses 35 ms even when it failed.
					sleep(35);
				} catch (InterruptedException ee) {}
			}
		}
		
		//Output all remaining to queue
		Iterator itr = table.keySet().iterator();
		// Each block left here holds between 1 and 29 numbers, because full ones were already sent
		// and removed.
		while (itr.hasNext()) {
			try {
				aBlock = (MobileBlock) table.get(itr.next());
				
				//Form a SMS
				if (aBlock != null && aBlock.getSize() > 0) {
					sender.getResponseQueue().enqueue(aBlock.getSMSResponse(this.responseInfo));
				}
				sleep(30);
			} catch (Exception e) {
				XSDKnCHOSender.getLogger(sender).error(e);
			}
		}
		
		XSDKnCHOSender.getPendingCho().remove(lotteryCode);
		XSDKnCHOSender.getLogger(sender).log("-->"+lotteryCode+".CHO: completed with "
				+choList.size()+" scanned, "+count+" sent");

		// The alert goes only for XSTD runs with more than 10 sends. The same summary goes to two
		// fixed admin numbers.
		if (count > 10 && "XSTD".equals(lotteryCode)) {
			String msg = lotteryCode+".CHO: completed with "+choList.size()+" scanned, "+count+" sent";
			//Alert admin
			Logger.alertSMS(msg, "84900000001");
			
			//Alert admin
			Logger.alertSMS(msg, "84900000002");
		}
	}

}
