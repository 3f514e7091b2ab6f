package ui;

import model.Machine;

public class Executor extends Thread
{
	private MainWindow mainWindow;
	private Machine machine;
	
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
			while(mainWindow.step())
				sleep(mainWindow.getStepPause());
		}
		catch(InterruptedException e)
		{
		}
		
		if(mainWindow.getProgramTable().getSelectedRow() >= machine.getListing().size())
			mainWindow.getProgramTable().changeSelection(0,0,false,false);
		
		enableElements(true);
		mainWindow.setRunning(false);
	}
	
	private void enableElements(boolean arg)
	{
		mainWindow.getNewProgramItem().setEnabled(arg);
		mainWindow.getOpenProgramItem().setEnabled(arg);
		mainWindow.getSaveProgramItem().setEnabled(arg);
		mainWindow.getLaunchItem().setEnabled(arg);
		mainWindow.getStepItem().setEnabled(arg);
		mainWindow.getResetItem().setEnabled(arg);
		mainWindow.getStopItem().setEnabled(!arg);
	}
}
