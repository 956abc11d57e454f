/*
 * Integer counting helpers. bitCount counts set bits; combinations returns n choose k, trying
 * shortcut cases before a falling product divided by k factorial.
 */
package unnamed;

public final class Combinatorics
{
	public static int bitCount(int x)
	{
		int count;
		for (count = 0; x != 0; count++)
			x &= (x - 1);
		return count;
	}

	private static int factorial(int x)
	{
		if (x < 2)
			return 1;
		else if (x == 2)
			return 2;
		else
		{
			int f;
			f = 1;
			for (int i = x; i > 1; i--)
				f *= i;
			return f;
		}
	}

	public static int combinations(int n, int k)
	{
		// n choose k
		if (n < k)
			return 0;
		else if (n == k)
			return 1;
		else if (k == 1)
			return n;

		int j;
		j = n - k;

		if (j == 1)
			return n;
		else if (j == 2)
			return ((n * (n - 1)) >> 1);

		int f;

		f = 1;
		// Multiplies n down to j+1. For n=6, k=3 that is 6*5*4=120, and dividing by 3! = 6 gives
		// 20.
		for (int i = n; i > j; i--)
			f *= i;
		f /= factorial(k);

		return f;
	}
}
