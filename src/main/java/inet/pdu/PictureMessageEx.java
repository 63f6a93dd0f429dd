/*
 * Packs a text and an OTB image into one byte payload: set both, call encode to build the buffer,
 * then read it with getEncoded or getHexString. The buffer stays null until encode runs, and each
 * encode rebuilds it.
 */
package inet.pdu;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import inet.util.FileTool;

public class PictureMessageEx 
{
	private String text = "";
	private byte[] otbData = null;
	private ByteArrayOutputStream encodedBuffer = null;

	public void setText(String value)
	{
		text = value;
	}

	public void setOTB(byte[] value)
	{
		otbData = value;
	}

	public byte[] getEncoded()
	{
		if (encodedBuffer == null)
		{
			return null;
		}

		return encodedBuffer.toByteArray();
	}

	public String getHexString()
	{
		byte[] data = getEncoded();
		StringBuffer sb = new StringBuffer();
		String hex  = null;

		// Each byte is masked to 0..255 and padded to two upper-case hex digits, so -1 gives "FF"
		// and 10 gives "0A".
		for (int i = 0; i < data.length; i++)
		{
			hex = Integer.toHexString(0xFF & data[i]);
			if (hex.length() == 1) 
			{
				hex = '0' + hex;
			}

			sb.append(hex.toUpperCase());
		}

		return sb.toString();
	}	

	/**
	 * Layout is two header bytes, a two-byte big-endian text length, the low byte of each text
	 * char, 0x02, 0x0100, then the raw OTB bytes; "THO" gives 00 03 54 48 4F for its length and
	 * text.
	 */
	public boolean encode()
	{
		try
		{
			encodedBuffer = new ByteArrayOutputStream();
			DataOutputStream tmp = new DataOutputStream(encodedBuffer);
			tmp.writeByte(0x30); //TIEU BIEU
			tmp.writeByte(0x0);

			if (text != null)
			{
				tmp.writeShort(text.length());
				tmp.writeBytes(text);
			}
			else
			{
				tmp.writeShort(0);
			}

			tmp.writeByte(0x02);
			tmp.writeShort(0x100); //IMAGE CODEID

			// DataOutputStream writes straight through to the buffer, so bytes written to the
			// buffer directly still follow the header.
			encodedBuffer.write(otbData);
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public PictureMessageEx()
	{

	}

	public PictureMessageEx(String aText, byte[] aImage)
	{
		text = aText;
		otbData = aImage;
	}

	public static void main(String[] args) 
	{
		try
		{
			PictureMessageEx pme = new PictureMessageEx();
			pme.setOTB(FileTool.readFile("test.otb"));
			pme.setText("THO");
			pme.encode();

			pme.getEncoded();

			System.out.println(pme.getHexString());			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
