package unnamed;

import java.util.Random;

public final class RandomUtil
{
	private static Random random = new Random(System.currentTimeMillis());


	public RandomUtil()
	{
		random = new Random(System.currentTimeMillis());
	}

	public static int nextBounded(int maxExclusive)
	{
		int divisor;
		int value;

		// The draw's sign bit is cleared, and quotients that are too large are drawn again.
		// maxExclusive must be positive.
		divisor = Integer.MAX_VALUE / maxExclusive;
		do
		{
			value = (random.nextInt() >>> 1) / divisor;
		} while (value >= maxExclusive);
		return value;
	}
}
