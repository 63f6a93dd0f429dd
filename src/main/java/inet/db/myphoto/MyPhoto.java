package inet.db.myphoto;

/**
 * A background picture of MY_PHOTO; align 1 left/top, 2 right/bottom, other centre; colour 0 black, 1 white.
 */
public class MyPhoto {
	private int hAlign = 0;
	private int vAlign = 0;
	private int textColor = 0;

	public int getHAlign() {
		return hAlign;
	}

	public void setHAlign(int value) {
		hAlign = value;
	}

	public int getVAlign() {
		return vAlign;
	}

	public void setVAlign(int value) {
		vAlign = value;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int value) {
		textColor = value;
	}
}
