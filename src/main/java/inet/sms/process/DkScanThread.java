/*
 * Delivers a found result to subscribers of one lottery code who still have message credits. Rows
 * with a counter of 0 or below, or whose operator is excluded by ProcessorConfig.xsDkEnabled, are
 * skipped. The rest are batched into 30-number MobileBlocks on the sender's response queue, and
 * each row's counter is decreased. A row on its last credit also gets a renewal message, which is
 * buffered and sent only after all result blocks. The finally clears this code from both the
 * pending DK and pending fetch sets, which lets a new fetch for the code start.
 */
package inet.sms.process;

import inet.db.dk.DK;
import inet.db.lottery.LotteryTool;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.MobileBlock;
import inet.util.SMSTool;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

final class DkScanThread extends Thread {
	private XSDKnCHOSender sender = null;
	private String lotteryCode = null;
	private String responseInfo = null;
	private BigDecimal requestId = null;

	public DkScanThread(XSDKnCHOSender sender, String lotteryCode, String responseInfo) {
		this.sender = sender;
		// This zero request id is attached to every expiry response built below.
		this.requestId = new BigDecimal(0);
		this.lotteryCode = lotteryCode;
		this.responseInfo = responseInfo;
	}
	
	public final void run() {
		Collection dkList = null;
		try {
			// An early return here happens before the outer try, so the pending sets held by the
			// running scan are left untouched.
			if (XSDKnCHOSender.getPendingDk().contains(lotteryCode)) return;
			XSDKnCHOSender.getPendingDk().add(lotteryCode);

			XSDKnCHOSender.getLogger(sender).log("-->"+lotteryCode+": Scan DK mobiles");
			dkList = XSDKnCHOSender.getDkDao(sender).findAvailableByCode(lotteryCode);
			XSDKnCHOSender.getLogger(sender).log("-->"+lotteryCode+": "+dkList.size()+" DK found.");
		} catch (Exception e) {
			XSDKnCHOSender.getLogger(sender).error(e);
			// If the lookup fails, an empty list still reaches the finally, so the pending flags
			// get cleared.
			dkList = new Vector();
		}
		
		DK row = null;
		int count = 0;
		int sleepTime = 0;
		Map table = new Hashtable();
		MobileBlock aBlock = null;
		String operator = null;
		String temp = null;
		Vector expBuffer = new Vector();
		SMSResponse expResponse = null;
		String expInfo = null;
		String expiredCode = null;
		String tinDauSo = null;
		String tinDuoi = null;

		try {
		java.util.Iterator i = dkList.iterator();
		while(i.hasNext()) {
			row = (DK) i.next();
			if (row == null) continue;
			
			//Unavaible
			if (row.getRegCounter() <= 0) continue;
			
			// Rows with a counter of 0 or below were skipped above. Mode 2 keeps only the one
			// literal operator, mode 3 keeps the others, and any other mode keeps all.
			operator = SMSTool.buildMobileOperator(row.getMobileNumber());
			if (ProcessorConfig.xsDkEnabled == 2) {
				if("VIETEL".equals(operator)==false) continue;
			} else if (ProcessorConfig.xsDkEnabled == 3) {
				if("VIETEL".equals(operator)) continue;
			}
			
			//Send
			count ++;
			try {
				//Group
				temp = new StringBuffer(String.valueOf(operator)).append(row.getServiceNumber()).append(row.getCommandCode()).toString();
				// Same take-out-and-put-back grouping as the CHO scan: a flushed block is dropped,
				// and the key starts a new block on its next number.
				aBlock = (MobileBlock) table.remove(temp);
				if (aBlock == null) {
					aBlock = new MobileBlock(row.getMobileNumber(), operator, row.getServiceNumber(), row.getCommandCode());
				} else {
					aBlock.addMobileNumber(row.getMobileNumber());
				}
				
				//Check if output
				if (aBlock.getSize() >= 30) {
					sender.getResponseQueue().enqueue(aBlock.getSMSResponse(this.responseInfo));
					aBlock.clearMobileNumbers();
					// sleepTime grows by 1 per full block up to 121, then alternates between 120
					// and 121. The first flush therefore pauses 149 ms in mode 2 and 129 ms
					// otherwise. The pauses later shrink to about 30 ms and 10 ms.
					if (sleepTime > 120) {
						sleepTime = 120;
					} else {
						sleepTime = sleepTime + 1;
					}
					
					//Pause based on sleepTime
					try {
						if (ProcessorConfig.xsDkEnabled == 2) {
							//Pause
							sleep(150-sleepTime);
						} else {
							sleep(130-sleepTime);
						}
					} catch (InterruptedException e) {}

				} else {
					//Remember block for next time adding
					table.put(temp, aBlock);
				}
				
				//Expired
				if (row.getRegCounter() <= 1) {
					// A counter of 1 means this send uses the subscriber's last credit.
					int num = 0;
					num = row.getServiceNumber().length();
					// For service "8541", tinDauSo is "8" and tinDuoi is "41", so the suggested
					// numbers are 8141, 8541 and 8741. A service number shorter than two
					// characters throws, and the catch below then skips this row's counter
					// decrease.
					tinDauSo = row.getServiceNumber().substring(0,1);
					tinDuoi = row.getServiceNumber().substring(num-2);
					// Commands starting with XS suggest the registration code as it is. Other
					// commands swap its first "XS" for the command code, so "XSMB" with command
					// "KQ" becomes "KQMB".
					if (row.getCommandCode().startsWith("XS")) {
						//XoSo code
						expiredCode = new StringBuffer("Ban da het so tin kq XoSo ")
		        		.append(LotteryTool.buildName(row.getRegCode()))
		        		.append(" \nDe dang ky tiep, soan:\n")
		                .append(row.getRegCode()).append("\nGui den").append(":\n")
		                .append(tinDauSo).append("1").append(tinDuoi).append(": kq moi nhat").append("\n")
		                .append(tinDauSo).append("5").append(tinDuoi).append(": 08 ngay").append("\n")
		                .append(tinDauSo).append("7").append(tinDuoi).append(": 21 ngay").toString(); 
					} else {
						//Kenh
						expiredCode = new StringBuffer("Ban da het so tin kq XoSo ")
		        		.append(LotteryTool.buildName(row.getRegCode()))
		        		.append(" \nDe dang ky tiep, soan:\n")
		                .append(row.getRegCode().replaceFirst("XS",row.getCommandCode())).append("\nGui den").append(":\n")
		                .append(tinDauSo).append("1").append(tinDuoi).append(": kq moi nhat").append("\n")
		                .append(tinDauSo).append("5").append(tinDuoi).append(": 08 ngay").append("\n")
		                .append(tinDauSo).append("7").append(tinDuoi).append(": 21 ngay").toString(); 
					}
					
					//Contact
					if (expiredCode.length() < 145) {
						// The contact line is added only under 145 characters. Services ending in
						// 41 get one contact, and all others get the other.
						if (row.getServiceNumber().endsWith("41")) {
			                expiredCode = new StringBuffer(expiredCode).append("\n\nDT:04.00000000").toString();
						} else {
							expiredCode = new StringBuffer(expiredCode).append("\n\nDT:1900000000").toString();
						}
					}
					
					expInfo = expiredCode;
					// The expiry notice is built for the subscriber alone, with their number as
					// both sender and receiver.
					SMSResponse res = new SMSResponse();
					res.setCommandCode(row.getCommandCode());
					res.setSenderNumber(row.getMobileNumber());
					res.setReceiverNumber(row.getMobileNumber());
					res.setServiceNumber(row.getServiceNumber());
					res.setMobileOperator(SMSTool.buildMobileOperator(row.getMobileNumber()));
					res.setContentType(0);
					res.setMessageType(0);
					res.setInfo(expInfo);
					res.setRequestId(this.requestId);
					
					//Send expired message
					expBuffer.add(res);
				}

				//Cleaning
				XSDKnCHOSender.getDkDao(sender).decreaseCounterOnly(row.getId());
			} catch (Exception e) {
				// Errors are logged per row, and the loop goes on with the next row.
				XSDKnCHOSender.getLogger(sender).error(e);
			} finally {
				//Pause
				try {
					// Each handled row pauses 5 ms, even on error.
					sleep(5);
				} catch (InterruptedException ee) {}
			}
		}
		
		//Output all remaining to queue
		Iterator itr = table.keySet().iterator();
		// Partial blocks of 1 to 29 numbers are flushed 100 ms apart.
		while (itr.hasNext()) {
			aBlock = (MobileBlock) table.get(itr.next());
			
			//Form a SMS
			if (aBlock != null && aBlock.getSize() > 0) {
				sender.getResponseQueue().enqueue(aBlock.getSMSResponse(this.responseInfo));
			}
			
			try {
				//Pause
				sleep(100);
			} catch (InterruptedException ee) {}
		}
		
		//Output expired
		if (expBuffer.size() > 0) {
			// Expiry notices go 300 ms apart and only after every result block, so subscribers get
			// the result before the renewal prompt.
			for (int j = 0; j < expBuffer.size(); j++) {
				expResponse = (SMSResponse) expBuffer.get(j);
				sender.getResponseQueue().enqueue(expResponse);
				try {
					//Pause
					sleep(300);
				} catch (InterruptedException ee) {}
			}
		}
		
		XSDKnCHOSender.getLogger(sender).log("-->"+lotteryCode+".DK: completed with "
				+dkList.size()+" scanned, "+count+" sent");
		// The alert goes only for XSTD runs with more than 10 sends, and goes to two fixed admin
		// numbers.
		if (count > 10  && "XSTD".equals(lotteryCode)) {
			String msg = lotteryCode+".DK: completed with "+dkList.size()+" scanned, "+count+" sent";
			//Alert admin
			Logger.alertSMS(msg, "84900000001");
			
			//Alert admin
			Logger.alertSMS(msg, "84900000002");
		}

		} finally {
		//Refresh		
		XSDKnCHOSender.getPendingFetch().remove(lotteryCode);
		// Clearing pending fetch here is what lets ResultFetchThread run again for this code,
		// since that thread never removes it itself.
		XSDKnCHOSender.getPendingDk().remove(lotteryCode);
		}
	}

}
