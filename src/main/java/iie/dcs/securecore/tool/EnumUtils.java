package iie.dcs.securecore.tool;

/**
 * Maps a numeric code back to the constant of an enum whose value() method returns it.
 */
public final class EnumUtils {
	private EnumUtils() {
	}

	/**
	 * @return the constant whose value() equals value, or null when none does
	 */
	public static <E extends Enum<E>> E getEnum(Class<E> enumClass, long value) {
		try {
			java.lang.reflect.Method valueMethod = enumClass.getMethod("value");
			for (E e : enumClass.getEnumConstants()) {
				if (((Number) valueMethod.invoke(e)).longValue() == value) {
					return e;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(enumClass.getName() + " has no value()", e);
		}
		return null;
	}
}
