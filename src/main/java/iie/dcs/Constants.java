package iie.dcs;

/**
 * Constants shared by the secure core app's communication tasks.
 */
public final class Constants {
	private Constants() {
	}

	/**
	 * Result of a server reply (ResponseBase.getResult()) and the message codes the download
	 * receiver sends to its handler.
	 */
	public enum SCResultCode {
		SUCCESS(0),
		APP_UPDATE_SUCCEED(0x1001),
		APP_UPDATE_FAIL(0x1002),
		;

		private final int mValue;

		SCResultCode(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}
}
