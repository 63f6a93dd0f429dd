package inet.util;

// MD5 round function F

class Md5$1 extends Md5$Fcore
{
	final int apply(int i, int j, int k)
	{
		return k ^ i & (j ^ k);
	}

	Md5$1(Md5 md)
	{
		super(md, (byte)0);
	}
}
