/*
 * Looks up today's full draw result for one lottery code, retrying every 30 s while the hour is
 * past 5. Once found, it formats the result text and starts the CHO scan, DK scan and subscriber
 * senders, depending on config flags. The code's place in the pending fetch set is taken here, and
 * only DkScanThread removes it.
 */
package inet.sms.process;

import inet.db.lottery.LotteryResult;
import inet.db.lottery.LotteryTool;
import inet.util.Today;

final class ResultFetchThread extends Thread {
	private XSDKnCHOSender sender = null;
	private String lotteryCode = null;
	private String info = null;
	
	public ResultFetchThread(XSDKnCHOSender sender, String lotteryCode) {
		this.sender = sender;
		this.lotteryCode = lotteryCode;
	}
	
	public final void run() {
		LotteryResult aResult = null;
		if (XSDKnCHOSender.getPendingFetch().contains(lotteryCode)) return;

		//Add to pendingFetch - result fetching
		XSDKnCHOSender.getPendingFetch().add(lotteryCode);

		Today aDay = Today.getInstance();
		String date = null;
        String d = new StringBuffer().append(aDay.getDay()).toString();
        String m = new StringBuffer().append(aDay.getMonth()).toString();
        String y = new StringBuffer().append(aDay.getYear()).toString();
        if (d.length()==1) d = "0"+d;
        if (m.length()==1) m = "0"+m;
        // The date is padded to dd/MM/yyyy, so day 3 and month 7 give "03/07/" followed by the
        // year.
        date = new StringBuffer(d).append("/").append(m).append("/").append(y).toString();

        boolean found = false;
		// Once the hour drops to 5 or below, the loop ends with found false, and no sending
		// threads start.
		while (Today.getInstance().getHour() > 5) {
			XSDKnCHOSender.getLogger(sender).log("-->"+lotteryCode+": Find offical result for date "+date);

			//Reset
			aResult = null;
			try {
				if(lotteryCode == null || "".equals(lotteryCode)) continue;
				// XSMB and XSTD share one lookup, and XSTP reads the XSHCM row.
				if ("XSMB".equals(lotteryCode) || "XSTD".equals(lotteryCode)) {
					aResult = XSDKnCHOSender.getResultDao(sender).getRowByXSTDOnDate(date);
				} else if ("XSTP".equals(lotteryCode)) {
					//Borrow HCM result for TP
					aResult = XSDKnCHOSender.getResultDao(sender).getRowByCodeOnDate("XSHCM", date);
				} else {
					aResult = XSDKnCHOSender.getResultDao(sender).getRowByCodeOnDate(lotteryCode, date);
				}
				

				//Still not updated DB. Sleep and retry
				if (aResult == null || aResult.hasFullResult() == false) {
					// 120*250 is 30000 ms, a 30-second wait before the next lookup.
					sleep(120*250);
					continue;
				} else {
					info = LotteryTool.buildResponseInfo(aResult);
					XSDKnCHOSender.getLogger(sender).log("-->"+lotteryCode+": Found result\n"+info);
					found = true;
					//Break loop
					break;
				}
			} catch (Exception e) {
				XSDKnCHOSender.getLogger(sender).error(e);
			}
		}
		
		//Found result, spawn sending threads
		if (found) {
			// Any positive mode starts the scan, while modes 2 and 3 filter operators inside each
			// scanner.
			if (ProcessorConfig.xsChoEnabled > 0) {
				new ChoScanThread(sender, lotteryCode, info).start();
			}

			if (ProcessorConfig.xsDkEnabled > 0) {
				new DkScanThread(sender, lotteryCode, info).start();
			}

			//Subscribers
			if (ProcessorConfig.mtSubsEnabled) {
				new SubSender(lotteryCode, info).start();
			}

		}
	}

}
