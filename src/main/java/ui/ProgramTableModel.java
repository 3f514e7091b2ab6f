/*
 * Shows a mutable list of instruction lines as a numbered table. One blank row always follows the
 * last line, so the user can add a line by typing into it. Typed text is trimmed and either
 * replaces an existing line or is appended to the list.
 */
package ui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ProgramTableModel extends AbstractTableModel
{
	static final long serialVersionUID = 1L;
	private Vector<String> listing;
	
	public ProgramTableModel(Vector<String> listing) {
		this.listing = listing;
	}
	
	public int getRowCount()
	{
		// With 3 lines the table has 4 rows, and row 3 is the blank entry row.
		return listing.size() + 1; // pusty wiersz na nowy rozkaz
	}
	
	public int getColumnCount()
	{
		return 2;
	}
	
	public String getColumnName(int column)
	{
		return column == 0 ? "Nr" : "Rozkaz";
	}
	
	public Object getValueAt(int row, int column)
	{
		if(column == 0)
			return row;
		return row < listing.size() ? listing.get(row) : "";
	}
	
	public boolean isCellEditable(int row, int column)
	{
		return column == 1;
	}
	
	public void setValueAt(Object value, int row, int column)
	{
		// Rows below the list size replace a line. Only the blank last row, where row equals size,
		// reaches the append branch.
		if(row < listing.size())
		{
			listing.set(row, value.toString().trim());
			fireTableRowsUpdated(row, row);
		}
		else
		{
			listing.add(value.toString().trim());
			// After the append, the typed text takes the old blank row and a new blank row appears
			// at row + 1. For example, with 3 lines, typing in row 3 makes 4 lines and 5 rows.
			fireTableRowsInserted(row + 1, row + 1);
		}
	}
}
