package iie.dcs.securecore.data;

/**
 * Algorithm identifiers of the Chinese national algorithms (GM/T 0006 values).
 */
public enum SMAlgorithm {
	SGD_SM3(0x00000001L),
	SGD_SM2_1(0x00020100L),
	;

	private final long mValue;

	SMAlgorithm(long value) {
		mValue = value;
	}

	public long value() {
		return mValue;
	}
}
