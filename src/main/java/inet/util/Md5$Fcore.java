package inet.util;

abstract class Md5$Fcore
{
	abstract int apply(int i, int j, int k);

	private Md5$Fcore(Md5 md){}

	Md5$Fcore(Md5 md, byte byte0)
	{
		this(md);
	}
}
