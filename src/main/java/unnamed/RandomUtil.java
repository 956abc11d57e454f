package unnamed;

import java.util.Random;

public final class RandomUtil
{
	private static Random random;


	public RandomUtil()
	{
		random = new Random(System.currentTimeMillis());
	}

	public static int nextBounded(int maxExclusive)
	{
		int divisor;
		int value;

		// Quotients that are negative or too large are drawn again. maxExclusive must be positive.
		divisor = Integer.MAX_VALUE / maxExclusive;
		do
		{
			value = random.nextInt() / divisor;
		} while (value >= maxExclusive || value < 0);
		return value;
	}
}
