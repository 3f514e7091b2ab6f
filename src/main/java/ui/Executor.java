/*
 * Runs the loaded program on its own thread, one step at a time, with the configured pause between
 * steps. Each step is handed to the Swing event thread through invokeAndWait. The loop ends when a
 * step reports no instruction or when the stop command interrupts the thread. Menu items are
 * disabled for the run, and they are re-enabled and running is cleared on the event thread
 * afterwards.
 */
package ui;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import model.Machine;

public class Executor extends Thread
{
	private MainWindow mainWindow;
	private Machine machine;
	private boolean stepped;
	
	public Executor(MainWindow mainWindow, Machine machine) {
		this.mainWindow = mainWindow;
		this.machine = machine;
	}
	public void run()
	{
		mainWindow.setRunning(true);
		enableElements(false);
		try
		{
			while(step())
				sleep(mainWindow.getStepPause());
		}
		catch(InterruptedException e)
		{
		}
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				if(mainWindow.getProgramTable().getSelectedRow() >= machine.getListing().size())
					mainWindow.getProgramTable().changeSelection(0,0,false,false);
				
				enableElements(true);
				mainWindow.setRunning(false);
			}
		});
	}
	
	// krok wykonywany w watku Swinga, ktory czyta te same tabele i pamiec
	private boolean step() throws InterruptedException
	{
		try
		{
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { stepped = mainWindow.step(); }
			});
		}
		catch(InvocationTargetException e)
		{
			// A failure inside the step is rethrown unchecked, which ends this thread.
			throw new RuntimeException(e.getCause());
		}
		return stepped;
	}
	
	private void enableElements(boolean enabled)
	{
		mainWindow.getNewProgramItem().setEnabled(enabled);
		mainWindow.getOpenProgramItem().setEnabled(enabled);
		mainWindow.getSaveMemoryItem().setEnabled(enabled);
		mainWindow.getLaunchItem().setEnabled(enabled);
		mainWindow.getStepItem().setEnabled(enabled);
		mainWindow.getResetItem().setEnabled(enabled);
		mainWindow.getStopItem().setEnabled(!enabled);
	}
}
