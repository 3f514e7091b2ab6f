/*
 * Checks that each of Calc's three paired calls returns its original inputs when its result is fed
 * back through its partner, for single values 0 to 500, a pair and a triple.
 */
package model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalcTest
{
	@Test
	public void codesAndDecodesBack()
	{
		for(int x = 0; x <= 500; x++)
			assertEquals(x, Calc.tau(Calc.mu(x)));
		assertArrayEquals(new int[] {3, 5}, Calc.ip(Calc.pi(3, 5)));
		assertArrayEquals(new int[] {2, 1, 4}, Calc.ateb(Calc.beta(2, 1, 4)));
	}
}
