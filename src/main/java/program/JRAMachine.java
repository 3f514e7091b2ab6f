/*
 * Entry point: creates the shared Machine and builds the main window on the Swing event thread.
 */
package program;

import javax.swing.SwingUtilities;

import model.Machine;

import ui.MainWindow;

public class JRAMachine
{
	public static Machine machine;
	public static MainWindow window;

	public static void main(String[] args) {
		machine = new Machine();
		SwingUtilities.invokeLater( new Runnable() {
			public void run() { window = new MainWindow(machine); }
		});
	}
}
