/*
 * Builds a fresh Machine and MainWindow on the event dispatch thread before each test and disposes
 * the window afterwards. Each test calls window methods and checks the machine's memory and
 * program counter, the table selection and which menu items are enabled. Runs finish on another
 * thread, so the test polls with waitFor. Modal dialogs are answered from the test thread by
 * finding the showing JDialog and setting its JOptionPane's value on the event thread.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import model.Machine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainWindowTest
{
	private Machine machine;
	private MainWindow window;
	
	private void onEdt(Runnable r) throws Exception
	{
		// invokeAndWait blocks until the runnable finishes on the event thread, so its effects can
		// be seen when onEdt returns.
		SwingUtilities.invokeAndWait(r);
	}
	
	@Before
	public void open() throws Exception
	{
		machine = new Machine();
		onEdt(() -> window = new MainWindow(machine));
	}
	
	@After
	public void close() throws Exception
	{
		onEdt(() -> window.dispose());
	}
	
	private void openExample(int r1, int r2) throws Exception
	{
		machine.openProgram(new File("examples/dodawanie.txt"));
		// Memory is set after reset because reset clears memory, as resetsMemoryAndPc shows.
		// Setting it earlier would wipe the inputs.
		onEdt(() -> window.reset());
		machine.getMemory()[1] = r1;
		machine.getMemory()[2] = r2;
	}
	
	private void waitFor(java.util.function.BooleanSupplier condition) throws Exception
	{
		// Polls up to 200 times at 50 ms, about 10 seconds. The final assert fails the test if the
		// condition never held.
		for(int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}
	
	private void answerDialog(Object input) throws Exception
	{
		// A one-element array lets the lambda store the dialog it finds. If several dialogs are
		// showing, the last one found is kept.
		JDialog[] dialog = new JDialog[1];
		waitFor(() ->
		{
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing())
					dialog[0] = (JDialog)w;
			return dialog[0] != null;
		});
		// Expects the dialog's content pane to hold the JOptionPane as its first component.
		JOptionPane pane = (JOptionPane)dialog[0].getContentPane().getComponent(0);
		onEdt(() ->
		{
			// The input value must be set before setValue, because setting the value ends the
			// dialog.
			pane.setInputValue(input);
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}
	
	@Test
	public void opensWithBothTables()
	{
		assertEquals("JRAMachine by Jan Przykladowy", window.getTitle());
		assertEquals(2, window.getJMenuBar().getMenuCount());
		// The empty program still shows the blank entry row, and memory shows 4096 address rows.
		assertEquals(1, window.getProgramTable().getRowCount());
		assertEquals(4096, window.getMemoryTable().getRowCount());
	}
	
	@Test
	public void showsOpenedProgram() throws Exception
	{
		openExample(0, 0);
		// After opening, row 2 is expected to be selected, and one step moves the selection to row
		// 3.
		assertEquals("T(1,0)", window.getProgramTable().getValueAt(2, 1));
		assertEquals(2, window.getProgramTable().getSelectedRow());
	}
	
	@Test
	public void compilesTypedProgram() throws Exception
	{
		onEdt(() ->
		{
			window.newProgram();
			window.getProgramTable().setValueAt("S(0)", 0, 1);
			// Row 1 exists only because typing into row 0 appended a line and added a new blank
			// row.
			window.getProgramTable().setValueAt("S(1)", 1, 1);
			window.getProgramTable().changeSelection(0, 1, false, false);
			window.step();
			window.step();
			// Row 0 is edited after two steps, and the next step is expected to run the new S(2)
			// while cells 0 and 1 keep their values.
			window.getProgramTable().setValueAt("S(2)", 0, 1);
			window.getProgramTable().changeSelection(0, 1, false, false);
			window.step();
		});
		assertEquals(1, (int)machine.getMemory()[0]);
		assertEquals(1, (int)machine.getMemory()[1]);
		assertEquals(1, (int)machine.getMemory()[2]);
	}
	
	@Test
	public void editsMemory() throws Exception
	{
		onEdt(() -> window.getMemoryTable().setValueAt(7, 3, 1));
		assertEquals(7, (int)machine.getMemory()[3]);
	}
	
	@Test
	public void stepsOneInstruction() throws Exception
	{
		openExample(4, 0);
		onEdt(() -> window.step());
		assertEquals(4, (int)machine.getMemory()[0]);
		assertEquals(3, window.getProgramTable().getSelectedRow());
	}
	
	@Test
	public void runsToTheEnd() throws Exception
	{
		openExample(2, 1);
		boolean[] offEdt = {false};
		onEdt(() ->
		{
			// The flag uses |= so a single selection change off the event thread stays recorded.
			window.getProgramTable().getSelectionModel().addListSelectionListener(e -> offEdt[0] |= !SwingUtilities.isEventDispatchThread());
			window.run();
		});
		// During the run Stop is enabled while Launch and Open are disabled. Once the run ends
		// Launch is enabled again, and the example's sum is 2 + 1 = 3.
		waitFor(() -> window.getStopItem().isEnabled());
		assertFalse(window.getLaunchItem().isEnabled());
		assertFalse(window.getOpenProgramItem().isEnabled());
		waitFor(() -> window.getLaunchItem().isEnabled());
		assertFalse(window.getStopItem().isEnabled());
		assertEquals(3, (int)machine.getMemory()[0]);
		assertFalse(offEdt[0]);
	}
	
	@Test
	public void endsRunOnAddressOutsideMemory() throws Exception
	{
		onEdt(() ->
		{
			// Address 5000 lies beyond the 4096 memory rows. The run is expected to show a dialog,
			// and Launch returns once the dialog is dismissed.
			window.getProgramTable().setValueAt("S(5000)", 0, 1);
			window.run();
		});
		answerDialog(null);
		waitFor(() -> window.getLaunchItem().isEnabled());
	}
	
	@Test
	public void stopsALoop() throws Exception
	{
		onEdt(() ->
		{
			// I(0,0,0) compares cell 0 with itself and jumps to itself, so only stop ends the run.
			window.getProgramTable().setValueAt("I(0,0,0)", 0, 1);
			window.run();
		});
		waitFor(() -> window.getStopItem().isEnabled());
		onEdt(() -> window.stop());
		waitFor(() -> window.getLaunchItem().isEnabled());
	}
	
	@Test
	public void setsPauseAndRefusesNegative() throws Exception
	{
		for(String pause : new String[] {"200", "-1"})
		{
			// invokeLater is used because the click opens a modal dialog, and invokeAndWait would
			// block until the dialog closed. The pause item is reached by its position, menu 1
			// item 4.
			SwingUtilities.invokeLater(() -> window.getJMenuBar().getMenu(1).getItem(4).doClick());
			answerDialog(pause);
		}
		// Dismisses the dialog that follows the refused -1, after which the pause is expected to
		// still be 200.
		answerDialog(null);
		assertEquals(200, window.getStepPause());
	}
	
	@Test
	public void resetsMemoryAndPc() throws Exception
	{
		openExample(2, 3);
		// The program counter is moved off 0 so the test can show that reset returns it to 0 and
		// clears cell 1.
		machine.setPc(2);
		onEdt(() -> window.reset());
		assertEquals(0, machine.getPc());
		assertEquals(0, (int)machine.getMemory()[1]);
	}
}
