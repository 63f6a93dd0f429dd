package inet.util;

class Md5$2 extends Md5$Fcore
{
	final int apply(int i, int j, int k)
	{
		return j ^ k & (i ^ j);
	}

	Md5$2(Md5 md)
	{
		super(md, (byte)0);
	}
}
