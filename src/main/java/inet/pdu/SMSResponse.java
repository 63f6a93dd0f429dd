/*
 * An outgoing SMS response that adds content and message type codes, a sub code, a partner name,
 * the request's text, an adv flag and a receiver list to PDU. The receiver methods keep the list
 * and the inherited receiverNumber in step, with receiverNumber holding one entry of the list.
 * toFile and parseString round-trip a twelve-field tab-separated line, encoding newlines as "*-*".
 */
package inet.pdu;

import inet.util.Logger;
import inet.util.StringTool;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class SMSResponse extends PDU 
{
	private static Logger logger = new Logger("inet.pdu.SMSResponse");

	public final static int MT_PUSH = 0;

	public static final int MT_RESP_VALID = 1;
	public static final int MT_RESP_VALID_MORE = 11;

	public static final int MT_RESP_INVALID = 2;
	public static final int MT_RESP_INVALID_PREFIX = 21;
	public static final int MT_RESP_INVALID_SYNTAX = 22;
	public static final int MT_RESP_INVALID_MSISDN = 23;
	public static final int MT_RESP_CONTENT_NOT_FOUND = 24;
	public static final int MT_RESP_GAME_OVER = 25;

	public static final int MT_RESP_MANUAL_LATER = 3;
	public static final int MT_RESP_OVER_MAX_MO = 4;
	public static final int MT_RESP_OVER_MAX_MT = 5;
	public static final int MT_RESP_INVALID_MT = 6;

	public static final int CT_TEXT = 0;
	public static final int CT_RING_TONE = 1;
	public static final int CT_OPER_LOGO = 2;
	public static final int CT_CUTE_TEXT = 3;
	public static final int CT_PIC_MSG = 4;
	public static final int CT_UTF16_TEXT = 5; //Unicode Text
	public static final int CT_MMS_NOTIFY = 6;
	public static final int CT_WAP_BROWSER = 7;
	public static final int CT_WAP_SI = 8;
	public static final int CT_WAP_OMA = 9;
	public static final int CT_TEXT_LONG = 15;

	/**
	 * Both default to 0, which is CT_TEXT and MT_PUSH.
	 */
	private int contentType;
	private int messageType;
	private String subCode;
	private String partnerName;
	private String requestInfo;
	private boolean advEnabled = true;
	private Vector receiverList = new Vector();

	public void setAdvEnabled(boolean v)
	{
		advEnabled = v;
	}

	public boolean isAdvEnabled()
	{
		return advEnabled;
	}

	/**
	 * Rebuilds through setters instead of super.clone. setReceiverNumber may reset the list to one
	 * entry, so the list is cleared and refilled from this one afterwards; the Vector is new but
	 * its elements are shared. message is not copied: setInfo fills it from this object's info.
	 */
	public Object clone()
	{
		SMSResponse result = new SMSResponse();		

		result.setSenderNumber(getSenderNumber());
		result.setReceiverNumber(getReceiverNumber());
		result.getReceiverList().clear();
		result.getReceiverList().addAll(getReceiverList());
		result.setServiceNumber(getServiceNumber());
		result.setMobileOperator(getMobileOperator());
		result.setCommandCode(getCommandCode());
		result.setSubCode(getSubCode());
		result.setInfo(getInfo());
		result.setRequestInfo(getRequestInfo());
		result.setContentType(getContentType());
		result.setMessageType(getMessageType());		
		result.setRequestId(getRequestId());		
		result.setLocalTest(isLocalTest());
		result.setPartnerName(getPartnerName());
		result.setAdvEnabled(isAdvEnabled());

		return result;

	}
	public String getRequestInfo() 
	{
		// Null or empty reads as the text "null", so toFile always writes a token and its
		// replaceAll call has a non-null string.
		if (requestInfo == null || requestInfo.length() == 0)
		{
			return "null";
		} 
		return requestInfo;
	}

	public void setRequestInfo(String value) 
	{
		this.requestInfo = value;
	}	

	public int getContentType() 
	{
		return contentType;
	}

	public void setContentType(int contentType) 
	{
		this.contentType = contentType;
	}

	public int getMessageType() 
	{
		return messageType;
	}

	public void setMessageType(int messageType) 
	{
		this.messageType = messageType;
	}

	public void addReceiverNumber(String aNumber)
	{
		// Appends the number and makes it the current receiverNumber, so that reports the last one
		// added; null is ignored.
		if (aNumber != null)
		{
			receiverList.add(aNumber);
			super.setReceiverNumber(aNumber);
		}		
	}	

	public void addReceiverNumbers(Vector aList)
	{
		// Appends all and sets receiverNumber to the first of the added numbers; null or empty
		// lists are ignored.
		if (aList != null && aList.size() > 0)
		{
			receiverList.addAll(aList);
			super.setReceiverNumber((String) aList.get(0));
		}		
	}	

	public Vector getReceiverList()
	{
		return receiverList;
	}

	public void setReceiverNumber(String value)
	{		
		// The text "null", which toFile prints for a missing receiver, is read as null. A non-null
		// value replaces the whole list with that single entry; null clears receiverNumber but
		// leaves the list.
		if ("null".equals(value))
		{
			value = null;
		}
		super.setReceiverNumber(value);
		if (value != null)
		{
			receiverList.clear();
			receiverList.add(value);
		}
	}

	public String getSubCode()
	{
		return subCode;
	}
	public void setSubCode(String subCode) 
	{
		this.subCode = subCode;
	}

	public String getPartnerName() 
	{
		return partnerName;
	}

	public void setPartnerName(String partnerName) 
	{
		this.partnerName = partnerName;
	}

	public void toFile(PrintWriter fileStream)
	{
		// The receiver list prints through Vector.toString, e.g. "[0901, 0902]"; newlines in both
		// texts become "*-*" and parseString restores them.
		fileStream.println(getSenderNumber() + "\t" + getReceiverNumber() 
				+ "\t" + getReceiverList() + "\t" + getServiceNumber() 
				+ "\t" + getMobileOperator() + "\t" + getCommandCode() 
				+ "\t" + getPartnerName()
				+ "\t" + getRequestId()
				+ "\t" + getContentType()		
				+ "\t" +  getMessageType()
				+ "\t" + getRequestInfo().replaceAll("\n", "*-*")
				+ "\t" + getInfo().replaceAll("\n", "*-*"));
		fileStream.flush();
	}

	public static SMSResponse parseString(String aLine)
	{
		if (aLine == null) return null;

		Collection tempList = StringTool.parseString(aLine, "\t");
		if (tempList.size() < 12) 
		{
			logger.alert("parseString: Invalid MT line: " + aLine);
			return null;
		}

		Iterator tempIter = tempList.iterator();
		SMSResponse result = new SMSResponse();

		result.setSenderNumber((String) tempIter.next());
		// This seeds the list with the single receiver, which stays if the third field yields no
		// entries or throws.
		result.setReceiverNumber((String) tempIter.next());

		try
		{
			// Brackets are stripped, so "[a, b]" becomes "a, b" before StringTool.parseStringEx
			// splits it.
			Collection receivers = StringTool.parseStringEx(((String)tempIter.next()).replaceAll("[\\[\\]]", ""));
			if (receivers.size() > 0) result.getReceiverList().clear();
			result.getReceiverList().addAll(receivers);
		}
		catch (Exception e)
		{

		}

		result.setServiceNumber((String) tempIter.next());
		result.setMobileOperator((String) tempIter.next());
		result.setCommandCode((String) tempIter.next());
		result.setPartnerName((String) tempIter.next());

		try
		{
			result.setRequestId(new BigDecimal((String) tempIter.next()));
		}
		catch (Exception e)
		{
			result.setRequestId(new BigDecimal(0));
		}

		// No fallback here: a non-numeric type field makes parseString throw NumberFormatException
		// instead of returning null.
		result.setContentType(Integer.parseInt((String)tempIter.next()));
		result.setMessageType(Integer.parseInt((String)tempIter.next()));

		// A requestInfo stored as "null" comes back as that text, which getRequestInfo reports the
		// same as an empty value.
		result.setRequestInfo(((String)tempIter.next()).replaceAll("\\*-\\*", "\n"));
		result.setInfo(((String)tempIter.next()).replaceAll("\\*-\\*", "\n"));    
		return result;
	}
}
