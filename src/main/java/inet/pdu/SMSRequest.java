/*
 * An incoming SMS request that adds a receive time, an upper-cased module name and the tangBanBe
 * flag to PDU. toFile writes it as one nine-field tab-separated line that parseString reads back,
 * and getResponse starts a matching SMSResponse.
 */
package inet.pdu;

import inet.util.Logger;
import inet.util.StringTool;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;

public class SMSRequest extends PDU 
{
	private static Logger logger = new Logger("SMSRequest");
	private Timestamp timeReceived;	
	private boolean tangBanBe = false;
	/**
	 * Stays "?" until setModule is called; setModule stores null as given.
	 */
	private String module = "?";

	public Timestamp getTimeReceived() 
	{
		return timeReceived;
	}

	public void setTimeReceived(Timestamp aValue) 
	{
		timeReceived = aValue;
	}

	public void setModule(String aModule)
	{
		if (aModule != null)
		{
			aModule = aModule.toUpperCase();	
		}

		module = aModule;
	}

	public String getModule()
	{
		return module;
	}

	public SMSResponse getResponse()
	{
		SMSResponse result = new SMSResponse();		

		// Sender goes first because setSenderNumber also overwrites the receiver. The request text
		// is copied into requestInfo, not info, so the response text starts empty; time, module
		// and tangBanBe are not carried over.
		result.setSenderNumber(getSenderNumber());
        result.setReceiverNumber(getReceiverNumber());
        result.setServiceNumber(getServiceNumber());
        result.setMobileOperator(getMobileOperator());
        result.setCommandCode(getCommandCode());
        result.setRequestId(getRequestId());   
        result.setRequestInfo(getInfo());  
        result.setLocalTest(isLocalTest());
        
		return result;
		
	}


	public boolean isTangBanBe() 
	{
		return tangBanBe;
	}

	public void setTangBanBe(boolean tangBanBe) 
	{
		this.tangBanBe = tangBanBe;
	}

	public void toFile(PrintWriter fileStream)
	{        
        String module = getModule();

		
        // Field order must match parseString; newlines in info become spaces so the record stays
        // on one line, and null fields print as "null".
        fileStream.println(getTimeReceived() 
				+ "\t" + getSenderNumber() 
				+ "\t" + getReceiverNumber() 
				+ "\t" + getServiceNumber() 
				+ "\t" + getMobileOperator() 
				+ "\t" + getCommandCode() 
				+ "\t" + getRequestId() 
				+ "\t" + module
				+ "\t" + getInfo().replaceAll("\n", " "));

		fileStream.flush();
	}

	public static SMSRequest parseString(String aLine)
	{
		if (aLine == null) return null;

		Collection tempList = StringTool.parseString(aLine, "\t");
		if (tempList.size() < 9) 
		{
			logger.alert("parseString: Invalid MO line: " + aLine);
			return null;
		}

		Iterator tempIter = tempList.iterator();
		SMSRequest result = new SMSRequest();

		try
		{
			// Output of Timestamp.toString parses back here; anything else, such as "null", falls
			// back to the current time.
			result.setTimeReceived(Timestamp.valueOf((String) tempIter.next()));
		}
		catch (Exception e)
		{
			result.setTimeReceived(new Timestamp(System.currentTimeMillis()));
		}

		result.setSenderNumber((String) tempIter.next());
		result.setReceiverNumber((String) tempIter.next());
		result.setServiceNumber((String) tempIter.next());
		result.setMobileOperator((String) tempIter.next());
		result.setCommandCode((String) tempIter.next());

		try
		{
			// A non-numeric id such as "null" becomes zero.
			result.setRequestId(new BigDecimal((String) tempIter.next()));
		}
		catch (Exception e)
		{
			result.setRequestId(new BigDecimal(0));
		}

		if (tempIter.hasNext())
		{
			result.setModule((String) tempIter.next());
		}
		
		if (tempIter.hasNext())
		{
			// setInfo also copies the text into message, which is still null on a new request.
			result.setInfo((String) tempIter.next());
		}

		return result;
	}

	public String toString()
	{
		return getCommandCode() + " -> " + getModule() + ": " 
		+ getSenderNumber() + " [" + getMobileOperator() + "] -> " 
		+ getServiceNumber() + ": " + getInfo();
	}
}
