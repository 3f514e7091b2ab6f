/*
 * Swing window that edits and drives a Machine: a program table over the machine's listing, a
 * memory table over its memory array, and menus for files and execution. A single step takes the
 * program index from the highlighted row, executes it, then highlights the listing line of the new
 * pc. The selection is therefore both the display and the next starting point. Launch starts an
 * Executor that repeats this step on the event thread, and stop interrupts it. Edits in the
 * program table trigger recompilation through tableChanged.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import model.Machine;

public class MainWindow extends JFrame implements ActionListener,TableModelListener
{	
	static final long serialVersionUID = 1L;
	private JTable programTable;
	private JTable memoryTable;
	private JMenuItem newProgramItem;
	private JMenuItem openProgramItem;
	private JMenuItem loadMemoryItem;
	private JMenuItem saveMemoryItem;
	private JMenuItem exitItem;
	private JMenuItem launchItem;
	private JMenuItem stopItem;
	private JMenuItem resetItem;
	private JMenuItem stepItem;
	private JMenuItem stepPauseItem;
	/**
	 * Set here when a run starts and cleared by the Executor when it ends. run ignores launches
	 * while it is true.
	 */
	private boolean running = false;
	private Executor executor;
	/**
	 * Pause between automatic steps in milliseconds, passed to Thread.sleep by the Executor.
	 */
	private Long stepPause = new Long(500);
	
	private Machine machine;
	
	/**
	 * One chooser serves both the open and save dialogs, so it keeps the last directory between
	 * them.
	 */
	final JFileChooser fc = new JFileChooser();
	
	
	
	public MainWindow(Machine machine)
	{
		this.machine = machine;
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		createMenu();
		add(Box.createRigidArea(new Dimension(5,0)),BorderLayout.BEFORE_LINE_BEGINS);
		add(programPanel(),BorderLayout.CENTER);
		add(memoryPanel(),BorderLayout.AFTER_LINE_ENDS);
		add(Box.createRigidArea(new Dimension(0,5)),BorderLayout.PAGE_END);
		setTitle("JRAMachine by Jan Przykladowy");
		setLocationByPlatform(true);
		pack();
		setVisible(true);
	}
	
	private void createMenu()
	{
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("Plik");
		menu.add(newProgramItem = new JMenuItem("Nowy program"));
		newProgramItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_N,ActionEvent.ALT_MASK));
		newProgramItem.addActionListener(this);
		menu.add(openProgramItem = new JMenuItem("Otwórz program"));
		openProgramItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_O,ActionEvent.ALT_MASK));
		openProgramItem.addActionListener(this);
		menu.addSeparator();
		menu.add(loadMemoryItem = new JMenuItem("Wczytaj pamięć"));
		loadMemoryItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_M,ActionEvent.ALT_MASK));
		loadMemoryItem.addActionListener(this);
		menu.add(saveMemoryItem = new JMenuItem("Zapisz pamięć"));
		saveMemoryItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_D,ActionEvent.ALT_MASK));
		saveMemoryItem.addActionListener(this);
		menu.addSeparator();
		menu.add(exitItem = new JMenuItem("Wyjdź"));
		exitItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_S,ActionEvent.ALT_MASK));
		exitItem.addActionListener(this);
		menuBar.add(menu);
		menu = new JMenu("Uruchom");
		menu.add(launchItem = new JMenuItem("Uruchom"));
		// The execution accelerators are bare letters with no modifier key.
		launchItem.setAccelerator(KeyStroke.getKeyStroke("L"));
		launchItem.addActionListener(this);
		menu.add(stopItem = new JMenuItem("Zatrzymaj"));
		stopItem.setAccelerator(KeyStroke.getKeyStroke("X"));
		stopItem.addActionListener(this);
		stopItem.setEnabled(false);
		menu.add(resetItem = new JMenuItem("Reset"));
		resetItem.setAccelerator(KeyStroke.getKeyStroke("R"));
		resetItem.addActionListener(this);
		menu.add(stepItem = new JMenuItem("Wykonaj jeden krok"));
		stepItem.setAccelerator(KeyStroke.getKeyStroke("S"));
		stepItem.addActionListener(this);
		menu.add(stepPauseItem = new JMenuItem("Ustal przerwę między krokami"));
		stepPauseItem.addActionListener(this);
		menuBar.add(menu);
		setJMenuBar(menuBar);
	}
	
	private JPanel programPanel()
	{
		JPanel programPanel = new JPanel(new BorderLayout());
		programPanel.add(Box.createRigidArea(new Dimension(5,0)),BorderLayout.AFTER_LINE_ENDS);
		programPanel.add(new JLabel("Program"),BorderLayout.BEFORE_FIRST_LINE);
		
		// The model is given the machine's own listing vector, which openProgram and newProgram
		// clear and refill rather than replace.
		ProgramTableModel model = new ProgramTableModel(machine.getListing());
		model.addTableModelListener(this);
		
		programTable = new JTable(model);
		// Keeps keystrokes such as the single-letter accelerators from starting a cell edit.
		programTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
		programTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		programTable.getColumnModel().getColumn(0).setMaxWidth(50);
		programTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		programTable.setShowHorizontalLines(false);
		programTable.setPreferredScrollableViewportSize(new Dimension(400, 80));
		programTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane sc = new JScrollPane(programTable);
		programPanel.add(sc,BorderLayout.CENTER);
		
		return programPanel;
	}

	private JPanel memoryPanel()
	{
		JPanel memoryPanel = new JPanel(new BorderLayout());
		memoryPanel.add(Box.createRigidArea(new Dimension(5,0)),BorderLayout.AFTER_LINE_ENDS);
		memoryPanel.add(new JLabel("Pamięć"),BorderLayout.BEFORE_FIRST_LINE);
		
		MemoryTableModel model = new MemoryTableModel(machine.getMemory());
		model.addTableModelListener(this);
		
		memoryTable = new JTable(model);
		memoryTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
		JScrollPane sc = new JScrollPane(memoryTable);
		memoryTable.setPreferredScrollableViewportSize(new Dimension(120, 80));
		memoryPanel.add(sc,BorderLayout.CENTER);
		
		return memoryPanel;
	}
	
	/**
	 * Returns the machine's result, or false after a memory access outside 0..4095 has been
	 * reported in a dialog.
	 */
	public boolean step()
	{
		programTable.requestFocus();
		int selected = programTable.getSelectedRow();
		// A highlighted row overrides pc. A row without an instruction maps to the next
		// instruction below it.
		if(selected >= 0 && selected < machine.getListing().size())
		{
			machine.setPc(machine.getListingToProgram().get(selected));
		}
		
		boolean value;
		try
		{
			value = machine.step();
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			JOptionPane.showMessageDialog(MainWindow.this,"Rozkaz sięga poza pamięć: "+e,"Błąd wykonania",JOptionPane.ERROR_MESSAGE);
			value = false;
		}
		// Highlighting the listing line of the new pc makes the next call continue from there.
		selectCurrentLine();
		
		try
		{
			// Any exception while refreshing is swallowed, and the step's result is still
			// returned.
			programTable.updateUI();
			memoryTable.updateUI();
			repaint();
		}
		catch(Exception e)
		{	
		}
		
		return(value);
	}
	
	
	/**
	 * Does nothing while a run is active. A pc at or past the program end restarts from index 0
	 * before the Executor starts.
	 */
	public synchronized void run()
	{	
		if (running)
			return;
		
		if(machine.getProgram().size() <= machine.getPc())
		{
			machine.setPc(0);
			selectCurrentLine();
		}

		// Set before the thread starts, so a second launch arriving before Executor.run sets it is
		// still ignored.
		running = true;
		executor = new Executor(this, machine);
		executor.start();
	}
	
	/**
	 * Zeroes every memory cell and returns pc to 0. The program itself is kept.
	 */
	public void reset()
	{
		Integer[] memory = machine.getMemory();
		for(int x=0;x<memory.length;x++)
		{
			memory[x] = 0;
		}
		// updateUI makes the table re-read the zeroed cells.
		memoryTable.updateUI();
		machine.setPc(0);
		selectCurrentLine();
	}

	public void stop()
	{
		// Interrupting wakes the Executor from its sleep or wait, which ends its loop.
		executor.interrupt();
	}
	
	public void newProgram()
	{
		// Clears the machine's program and listing in place, then clears memory and pc through
		// reset.
		machine.getProgram().clear();
		machine.getListing().clear();
		machine.setPc(0);
		programTable.removeAll();
		((ProgramTableModel)programTable.getModel()).fireTableDataChanged();
		reset();
	}
	
	public void openProgram()
	{
		int returnVal = fc.showOpenDialog(MainWindow.this);
        
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            try 
            {
            	machine.openProgram(fc.getSelectedFile());
            	// Loading a program also clears memory and resets pc.
            	reset();
            	programTable.updateUI();
            } 
            catch(IOException e) 
            {
			    JOptionPane.showMessageDialog(MainWindow.this,"Ten plik nie może zostać otwarty: "+e,"Błąd otwarcia pliku",JOptionPane.ERROR_MESSAGE);
			}
            
            
        }
	}
	
	public void loadMemory()
	{
		int returnVal = fc.showOpenDialog(MainWindow.this);
		        
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
        	try
        	{
            machine.loadMemory(fc.getSelectedFile());
            memoryTable.updateUI();
        	}
        	catch(IOException e)
        	{
    		    JOptionPane.showMessageDialog(MainWindow.this,"Ten plik nie może zostać otwarty: "+e,"Błąd otwarcia pliku",JOptionPane.ERROR_MESSAGE);
    		}
        } 
	}
	public void saveMemory()
	{
		int returnVal = fc.showSaveDialog(MainWindow.this);
		        
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
        	try
        	{
            machine.saveMemory(fc.getSelectedFile());
        	}
        	catch(IOException e)
        	{
    		    JOptionPane.showMessageDialog(MainWindow.this,"Ten plik nie może zostać otwarty do zapisu: "+e,"Błąd zapisu pliku",JOptionPane.ERROR_MESSAGE);
    		}    
        } 
	}
	
	private void selectCurrentLine()
	{
		programTable.clearSelection();
		try
		{
			// Vector.get throws when pc is past the last instruction. The selection then stays
			// empty, so the next step leaves pc unchanged.
			programTable.changeSelection(machine.getProgram().get(machine.getPc()).getListingLine(),0,false,false);
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
		}
	}
	
	private void setPause()
	{
		String s = (String)JOptionPane.showInputDialog(
                MainWindow.this,
                "Wprowadź długość opóźnienia między kolejnymi rozkazami",
                "Ustaw opóźnienie",
                JOptionPane.PLAIN_MESSAGE,
                null,
                null,
                stepPause.toString());
		// cancelled dialog keeps the current pause
		if(s == null)
			return;
		try
		{
			// Negative values take the same error path as non-numeric text, so input such as -5 or
			// abc leaves the pause unchanged.
			if(new Long(s) < 0)
				throw new NumberFormatException(s);
			stepPause = new Long(s);
		}
		catch(NumberFormatException e)
		{
			JOptionPane.showMessageDialog(MainWindow.this,"Opóźnienie musi być nieujemną liczbą całkowitą: "+s,"Błędne opóźnienie",JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Each menu item is matched by identity against the event source.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if(evt.getSource() == stepItem)
			step();
		if(evt.getSource() == launchItem)
			run();
		if(evt.getSource() == resetItem)
			reset();
		if(evt.getSource() == stopItem)
			stop();
		if(evt.getSource() == newProgramItem)
			newProgram();
		if(evt.getSource() == openProgramItem)
			openProgram();
		if(evt.getSource() == loadMemoryItem)
			loadMemory();
		if(evt.getSource() == saveMemoryItem)
			saveMemory();
		// Exit ends the JVM directly without saving memory.
		if(evt.getSource() == exitItem)
			System.exit(0);
		if(evt.getSource() == stepPauseItem)
			setPause();
	}
	

	/**
	 * Any change reported by the program model recompiles the whole listing, refreshing labels and
	 * listingToProgram. Changes from the memory table need nothing here.
	 */
	public void tableChanged(TableModelEvent e) {
		if(e.getSource() == programTable.getModel())
		{
			machine.compile();
			programTable.updateUI();
		}
	}

	public JTable getProgramTable() {
		return programTable;
	}

	public JTable getMemoryTable() {
		return memoryTable;
	}

	public JMenuItem getOpenProgramItem() {
		return openProgramItem;
	}

	public JMenuItem getSaveMemoryItem() {
		return saveMemoryItem;
	}

	public JMenuItem getLaunchItem() {
		return launchItem;
	}

	public JMenuItem getStopItem() {
		return stopItem;
	}

	public JMenuItem getResetItem() {
		return resetItem;
	}

	public JMenuItem getStepItem() {
		return stepItem;
	}
	
	public JMenuItem getNewProgramItem() {
		return newProgramItem;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * The Executor calls this before every pause, so a pause changed mid-run applies from the next
	 * step.
	 */
	public long getStepPause() {
		return stepPause;
	}
}
