package inet.util;

class Md5$4 extends Md5$Fcore
{
	final int apply(int i, int j, int k)
	{
		return j ^ (i | ~k);
	}

	Md5$4(Md5 md)
	{
		super(md, (byte)0);
	}
}
