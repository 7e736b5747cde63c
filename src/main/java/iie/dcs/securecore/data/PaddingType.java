/*
 * Padding modes, each mapped by value() to a fixed int code, 0 or 1.
 */
package iie.dcs.securecore.data;

public enum PaddingType {
	NoPadding(0),
	PKCS5Padding(1),
	;

	PaddingType(int type) {
		mType = type;
	}

	public int value() {
		return mType;
	}
	private int mType = 0;
}
