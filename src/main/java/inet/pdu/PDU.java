/*
 * Holds the routing fields and text shared by SMS requests and responses, and classifies the
 * service number by its leading or trailing digits. Several setters do more than assign: command
 * codes are trimmed and upper-cased, setting the sender also sets the receiver, and the first
 * non-null info also becomes the message. The getters for request id and info never return null;
 * they give zero and an empty string instead.
 */
package inet.pdu;

import java.io.Serializable;
import java.math.BigDecimal;

public class PDU implements Serializable
{
	private String senderNumber = null;
	private String receiverNumber = null;
	private String serviceNumber = null;
	private String mobileOperator = null;	
	private String commandCode = null;
	private BigDecimal requestId = null;	
	private String info = null;	
	private String message = null;
	private boolean localTest;

	public String getMobileOperator()
	{
		return mobileOperator;
	}

	public void setMobileOperator(String value)
	{
		mobileOperator = value;
	}

	public String getCommandCode()
	{
		return commandCode;
	}

	public void setCommandCode(String value)
	{
		// Trimmed and upper-cased, so " ab " is stored as "AB"; null is stored unchanged.
		if (value != null)
		{
			value = value.trim().toUpperCase();
		}
		commandCode = value;
	}

	public BigDecimal getRequestId()
	{
		// A null id, whether never set or set to null, is replaced by a stored zero on read, so
		// callers never see null.
		if (requestId == null)
		{
			requestId = new BigDecimal(0);
		}

		return requestId;
	}

	public void setRequestId(BigDecimal value)
	{
		requestId = value;
	}

	public String getInfo()
	{
		if (info == null)
		{
			return "";
		}

		return info;
	}

	public void setInfo(String value)
	{
		// Null is stored as an empty string and leaves message untouched; otherwise message is
		// filled only while it is still null, so setInfo("A") then setInfo("B") leaves info "B"
		// and message "A".
		if (value == null)
		{
			info = "";
			return;
		}

		info = value;
		if (message == null)
		{
			message = info;
		}
	}

	public PDU()
	{

	}

	public PDU(
			String aSenderNumber,
			String aServiceNumber, 
			String aMobileOperator, 
			String aCommandCode,
			String aInfo)
	{
		// Assigns fields directly, bypassing the setters: the command code is not trimmed or
		// upper-cased and receiverNumber stays null. Message is still null here, so it always
		// takes aInfo.
		senderNumber = aSenderNumber;
		serviceNumber = aServiceNumber;
		mobileOperator = aMobileOperator;
		commandCode = aCommandCode;
		info = aInfo;

		if (message == null)
		{
			message = aInfo;
		}
	}
	public String getSenderNumber()
	{
		return senderNumber;
	}

	public void setSenderNumber(String value)
	{		
		// Also overwrites the receiver, so a distinct receiver must be set after the sender.
		senderNumber = value;
		receiverNumber = value;
	}

	public String getServiceNumber()
	{
		return serviceNumber;
	}

	public void setServiceNumber(String value)
	{		
		serviceNumber = value;
	}

	public String getReceiverNumber()
	{
		return receiverNumber ;
	}

	public void setReceiverNumber(String value)
	{
		receiverNumber = value;
	}

	public boolean isiNETShortcode()
	{
		// Suffix test, e.g. "8085" matches on "85"; the service number must be non-null here.
		if (getServiceNumber().endsWith("85")
				|| getServiceNumber().endsWith("41")
				|| getServiceNumber().endsWith("1568")
				|| getServiceNumber().endsWith("1588")
				|| getServiceNumber().endsWith("8007")
				|| getServiceNumber().endsWith("8997")
				|| getServiceNumber().endsWith("1770")
				) 
		{
			return true;
		}		

		return false;
	}

	public boolean isSupportLongSMS()
	{
		if (getServiceNumber().endsWith("85")
				|| getServiceNumber().endsWith("41")) 
		{
			return true;
		}		

		return false;
	}

	public boolean isOnlyOneMT()
	{
		if (getServiceNumber().startsWith("80")
			|| getServiceNumber().startsWith("190015")
			|| getServiceNumber().startsWith("190080")) 
		{
			return true;
		}		

		return false;
	}

	public boolean is1000orLess()
	{
		if (serviceNumber == null)
		{
			return false;
		}

		if (serviceNumber.startsWith("1900")
				|| serviceNumber.startsWith("80")
				|| serviceNumber.startsWith("81")
				|| serviceNumber.startsWith("70")
				|| serviceNumber.startsWith("71")
				|| serviceNumber.startsWith("60")
				|| serviceNumber.startsWith("61")) 
		{
			return true;
		}		

		return false;
	}

	public boolean isValidServiceNumber()
	{
		// Any value of four or more characters passes without a content check; "333" is the only
		// shorter value accepted, and null fails.
		if (serviceNumber != null && serviceNumber.length() >= 4)
		{
			return true;
		}
		
		if ("333".equals(serviceNumber))
		{
			return true;
		}

		return false;

	}

	public boolean is5000orMore()
	{
		if (serviceNumber == null)
		{
			return false;
		}

		// None of these prefixes overlaps those in is1000orLess, so no service number satisfies
		// both; e.g. "8585" is true here and false there.
		if (serviceNumber.startsWith("85")
				|| serviceNumber.startsWith("86")
				|| serviceNumber.startsWith("87")
				|| serviceNumber.startsWith("75")
				|| serviceNumber.startsWith("76")
				|| serviceNumber.startsWith("77")
				|| serviceNumber.startsWith("65")
				|| serviceNumber.startsWith("66")
				|| serviceNumber.startsWith("67")) 
		{
			return true;
		}		

		return false;
	}

	public boolean isLocalTest() 
	{
		return localTest;
	}

	public void setLocalTest(boolean localTest) 
	{
		this.localTest = localTest;
	}

	public String getMessage() 
	{
		return message;
	}
	public void setMessage(String message) 
	{
		this.message = message;
	}
}
