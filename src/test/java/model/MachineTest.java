/*
 * Drives Machine without a window. It runs the bundled example, saves and reloads memory, and
 * rejects a file that is not a memory file. It also compiles a small listing with a comment, a
 * constant, a label and an indirect argument, and checks the expected memory after running it.
 */
package model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class MachineTest
{
	@Test
	public void runsExampleHeadless() throws IOException
	{
		Machine machine = new Machine();
		machine.openProgram(new File("examples/dodawanie.txt"));
		// Inputs go in cells 1 and 2, and the test expects their sum, 2 + 3 = 5, in cell 0.
		machine.getMemory()[1] = 2;
		machine.getMemory()[2] = 3;
		machine.run();
		assertEquals(5, (int)machine.getMemory()[0]);
	}
	
	@Test
	public void savesAndLoadsMemory() throws IOException
	{
		File file = File.createTempFile("pamiec", ".bin");
		file.deleteOnExit();
		Machine machine = new Machine();
		machine.getMemory()[7] = 42;
		machine.saveMemory(file);
		// Cell 7 is cleared between save and load, so the assertion passes only if loading
		// restores 42.
		machine.getMemory()[7] = 0;
		machine.loadMemory(file);
		assertEquals(42, (int)machine.getMemory()[7]);
	}
	
	@Test(expected = IOException.class)
	public void loadingNoMemoryFileFails() throws IOException
	{
		// A program text file is passed where a memory file is expected, and the test requires an
		// IOException.
		new Machine().loadMemory(new File("examples/dodawanie.txt"));
	}
	
	private Machine compiled(int left, int right)
	{
		Machine machine = new Machine();
		// Seven lines are expected to yield four instructions. The comment, the constant "a = 5"
		// and the "koniec:" label line produce none, so koniec resolves to index 3, the final
		// S(3).
		machine.getListing().addAll(Arrays.asList(
				"// komentarz", "a = 5", "S([a])", "I(0,1,koniec)", "S(2)", "koniec:", "S(3)"));
		machine.compile();
		machine.getMemory()[0] = left;
		machine.getMemory()[1] = right;
		// Cell 5 is set after compiling, so S([a]) reaches cell 9 through cell 5 at run time.
		machine.getMemory()[5] = 9;
		return machine;
	}
	
	@Test
	public void compilesLabelsConstantsCommentsAndIndirectArguments()
	{
		Machine machine = compiled(0, 0);
		assertEquals(4, machine.getProgram().size());
		assertEquals(3, (int)machine.getProgram().get(1).getArgs()[2]);
		machine.run();
		// Cell 9 goes from 0 to 1 through the indirect argument. Because cells 0 and 1 are equal,
		// the jump skips S(2), so cell 2 stays 0 and cell 3 becomes 1.
		assertEquals(1, (int)machine.getMemory()[9]);
		assertEquals(0, (int)machine.getMemory()[2]);
		assertEquals(1, (int)machine.getMemory()[3]);
	}
	
	@Test
	public void jumpsOnlyWhenEqual()
	{
		// With cells 0 and 1 unequal there is no jump, so both S(2) and S(3) run.
		Machine machine = compiled(0, 1);
		machine.run();
		assertEquals(1, (int)machine.getMemory()[2]);
		assertEquals(1, (int)machine.getMemory()[3]);
	}
}
