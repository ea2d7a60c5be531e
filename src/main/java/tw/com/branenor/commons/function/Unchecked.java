package tw.com.branenor.commons.function;

/**
 * Rethrows checked exceptions without declaring them.
 */
public final class Unchecked {

	private Unchecked() {
	}

	/**
	 * Throws the given throwable as it is; the return type only lets callers write
	 * {@code throw Unchecked.rethrow(e)}.
	 */
	public static RuntimeException rethrow(Throwable throwable) {
		return Unchecked.<RuntimeException> sneakyThrow(throwable);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

}
