/*
 * Shows an Integer array as a two-column table of index and value. Only the value column can be
 * edited, and each edit is written into the same array that was passed to the constructor.
 */
package ui;

import javax.swing.table.AbstractTableModel;

public class MemoryTableModel extends AbstractTableModel
{
	static final long serialVersionUID = 1L;
	/**
	 * The reference is kept as given, so a change made through the table can be seen by any holder
	 * of the array.
	 */
	private Integer[] memory;
	
	public MemoryTableModel(Integer[] memory) {
		this.memory = memory;
	}
	
	public int getRowCount()
	{
		return memory.length;
	}
	
	public int getColumnCount()
	{
		return 2;
	}
	
	public String getColumnName(int column)
	{
		return column == 0 ? "Adres" : "Wartość";
	}
	
	public Class<?> getColumnClass(int column)
	{
		return Integer.class;
	}
	
	public Object getValueAt(int row, int column)
	{
		return column == 0 ? row : memory[row];
	}
	
	public boolean isCellEditable(int row, int column)
	{
		return column == 1;
	}
	
	public void setValueAt(Object value, int row, int column)
	{
		// Integer.valueOf parses the cell's text, so "7" stores 7 at memory[row]. Non-numeric text
		// throws NumberFormatException before the store, so the array is left as it was.
		memory[row] = Integer.valueOf(value.toString());
		fireTableCellUpdated(row, column);
	}
}
