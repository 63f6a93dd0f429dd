/*
 * Handles RUNG and TIP requests by passing each one to TipTool and sending every response it
 * returns to the response queue after adjusting the text. Responses whose shortcode flag is false
 * get four-digit number rewriting based on their service number. The others get up to two fixed
 * suffixes, appended only if the length allows.
 */
package inet.sms.process;

import inet.db.bongda.tip.TipTool;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.Queue;

import java.util.Collection;
import java.util.Iterator;

/**
 * Class for processing TIP, LIVE and RUNG commands.
 */
public class TIPProcessor extends Processor {
	private Logger logger = new Logger(this.getClass().getName());
	public TIPProcessor () {
		super();
		setResponseQueue(Server.getResponseQueue());
	}
	/**
	 *
	 * @param requestQueue inet.util.Queue
	 * @param responseQueue inet.util.Queue
	 */
	public TIPProcessor (Queue requestQueue, Queue responseQueue) {
		super();
		setRequestQueue(requestQueue);
		setResponseQueue(responseQueue);
	}

	public void run(){
		SMSRequest req = null;
		Collection responses = null;
		Iterator iter = null;
		SMSResponse rsp = null;
		String info = null;
		String msgTIP = null;
		while(Server.isRunning()){
			try{
				req = (SMSRequest)getRequestQueue().dequeue();
				if ("RUNG".equalsIgnoreCase(req.getCommandCode())){
					responses = TipTool.registerRung(req);
				}
				else {
					// Drops the first three characters and trims, so an info such as "TIP L" or
					// "tip live" selects the live registration.
					msgTIP = req.getInfo().substring(3).trim();
					if ("L".equalsIgnoreCase(msgTIP) || "LIVE".equalsIgnoreCase(msgTIP)){
						responses = TipTool.registerTIPLive(req);
					}
					else
						responses = TipTool.registerTIP(req);
				}
				iter = responses.iterator();
				while(iter.hasNext()){
					rsp = (SMSResponse) iter.next();
					info = rsp.getInfo();
					// replaceAll takes a regular expression, but these patterns are plain letters
					// and digits, so they match literally.
					info = info.replaceAll("BET","BD");
					if (!rsp.isiNETShortcode()){
						String firstChar = rsp.getServiceNumber().substring(0,1);
						String last2Char = rsp.getServiceNumber().substring(rsp.getServiceNumber().length() - 2);
						info = info.replaceAll("8085", firstChar + "0" + last2Char);
						info = info.replaceAll("8185", firstChar + "1" + last2Char);
						info = info.replaceAll("8285", firstChar + "2" + last2Char);
						info = info.replaceAll("8585", firstChar + "5" + last2Char);
						info = info.replaceAll("8785", firstChar + "7" + last2Char);
					}
					else {
						// The suffixes are checked in turn against the growing text: a
						// 130-character text gets the 16-character first suffix, reaching 146,
						// then the second because 146 is below 148; a 140-character text reaches
						// 156 and gets only the first.
						if (info.length() < 142){
							info += "\n\nDT: 1900000000";
						}
						if (info.length() < 148){
							info += "\nhttp://football.example";
						}
					}

					rsp.setInfo(info);
					getResponseQueue().enqueue(rsp);
				}
			}
			catch(Exception e){
				// An exception drops the request's remaining responses, and the loop continues
				// with the next request.
				logger.error(e);
			}
		}
	}
	
}
