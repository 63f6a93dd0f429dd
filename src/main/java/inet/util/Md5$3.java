package inet.util;

class Md5$3 extends Md5$Fcore
{
	final int apply(int i, int j, int k)
	{
		return i ^ j ^ k;
	}

	Md5$3(Md5 md)
	{
		super(md, (byte)0);
	}
}
