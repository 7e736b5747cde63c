package iie.dcs.securecore.data;

/**
 * Kind of a secure element, passed with its handle when the handle is closed.
 */
public enum ElementType {
	Unknown(0L),
	;

	private final long mValue;

	ElementType(long value) {
		mValue = value;
	}

	public long value() {
		return mValue;
	}
}
