/*
 * Simulates a register machine with 4096 integer cells and a program counter. openProgram loads a
 * text listing, and compile turns it into the program: it first resolves labels and name=value
 * constants in createLabels, then parses each line and records in listingToProgram the program
 * index of every listing line. step executes the instruction at pc and returns false when none is
 * left, and run loops on it. Memory is saved and loaded as a serialized Integer array.
 */
package model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class Machine {
	private Vector<Instruction> program;
	private Vector<String> listing;
	/**
	 * Has one entry per listing line: the count of instructions before that line, so an editor row
	 * maps to a program index.
	 */
	private Vector<Integer> listingToProgram;
	private Hashtable<String, Integer> labels;
	private Integer[] memory;
	private int pc = 0;
	
	public Machine() {
		program = new Vector<Instruction>();
		listing = new Vector<String>();
		listingToProgram = new Vector<Integer>();
		labels = new Hashtable<String, Integer>();
		memory = new Integer[4096];
		for (int i = 0; i < memory.length; i++)
			memory[i] = 0;
	}

	public boolean step()
	{
	  Instruction i;
		try
		{
		// An index past the end makes Vector.get throw, which ends execution by returning false.
		i = program.get(pc);
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			return false;
		}
		
	  if(i == null) return false;
	  else 
	  {			
			switch(i.type)
			{
				case Z:	// z(lhs)
					if(i.indirect[0])
					{
						memory[memory[i.args[0]]] = 0;
					}
					else
					{
						memory[i.args[0]] = 0;
					}
					break;
					
				case S: // s(lhs)
				{
					if(i.indirect[0])
					{
						memory[memory[i.args[0]]]++;
					}
					else
					{
						memory[i.args[0]]++;
					}
					break;
				}
				
				case T: // t(rhs,lhs)
				{
					int src;
					if(i.indirect[0])
					{
						src = memory[memory[i.args[0]]];
					}
					else
					{
						src = memory[i.args[0]];
					}
					
					if(i.indirect[1])
					{
						memory[memory[i.args[1]]] = src;
					}
					else
					{
						memory[i.args[1]] = src;
					}
					break;
				}
			}
		pc++;
	
			if(i.type == InstructionEnum.I) // i(left,right,dest)
			{
				int left;
				if(i.indirect[0])
				{
					left = memory[memory[i.args[0]]];
				}
				else
				{
					left = memory[i.args[0]];
				}
				
				int right;
				if(i.indirect[1])
				{
					right = memory[memory[i.args[1]]];
				}
				else
				{
					right = memory[i.args[1]];
				}
				
				int dest;
				// With indirection the target is read from one cell, so I(1,2,[9]) jumps to
				// memory[9] when memory[1] equals memory[2].
				if(i.indirect[2])
				{
					dest = memory[i.args[2]];
				}
				else
				{
					dest = i.args[2];
				}
				
				if(left == right)
					pc = dest;
			}
			return true;
		}		
	}
	
	public void run()
	{
		while(step());
	}
	
	public void openProgram(File file) throws IOException
	{
		pc = 0;
		listing.clear();
		try(BufferedReader f = new BufferedReader(new FileReader(file)))
		{		
			while(f.ready())
				listing.add(f.readLine().trim());
		}
		catch(IOException e)
		{
			throw(e);
		}

		compile();
	}
	
	public void loadMemory(File file) throws IOException
	{
		try(FileInputStream fis = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fis))
		{
			Integer[] m = (Integer[]) in.readObject();
			
			// Null entries become 0. Cells beyond a shorter saved array keep their current values.
			for(int i=0;i<m.length&&i<memory.length;i++)
			{
				if(m[i] != null)
					memory[i] = m[i];
				else
					memory[i] = 0;
			}	
		}
		catch(IOException e)
		{
			throw(e);
		}
		catch(ClassNotFoundException e)
		{
			throw new IOException(e);
		}
	}
	
	public void saveMemory(File file) throws IOException
	{
		try(FileOutputStream fos = new FileOutputStream(file); ObjectOutputStream out = new ObjectOutputStream(fos))
		{
			out.writeObject(memory);
			out.flush();
		}
		catch(IOException e)
		{
			throw(e);
		}
	}
	
	/**
	 * Example: the lines loop:, S(1), I(1,2,loop) give labels {loop=0}, listingToProgram [0,0,1]
	 * and two instructions, with the jump targeting index 0.
	 */
	public void compile()
	{
		program.clear();
		listingToProgram.clear();
		createLabels();
		
		int currentPos = 0;
		for(int i=0;i<listing.size();i++)
		{
			listingToProgram.add(currentPos);
			Instruction ins = Instruction.parse(listing.get(i),labels);
			if(ins != null)
			{
				ins.setListingLine(i);
				program.add(ins);
				currentPos++;
			}
		}
	}
	
	private void createLabels() {
		labels.clear();
		
		int i = 0,currentPos = 0;
		for(String line:listing)
		{
			if(line.startsWith("//"))
			{
				continue;
			}
			if((i = line.indexOf(":")) > 0)
			{
				labels.put(line.substring(0, i),currentPos);
			}
			else if((i = line.indexOf("=")) > 0)
			{
				// The constant's value must be an integer, otherwise NumberFormatException leaves
				// this method.
				labels.put(line.substring(0, i).trim(),new Integer(line.substring(i+1).trim()));
			}
			else if((Instruction.parse(line, labels)) != null)
			{
				currentPos++;
			}
		}
	}

	public Vector<Instruction> getProgram() {
		return program;
	}

	public Integer[] getMemory() {
		return memory;
	}

	public int getPc() {
		return pc;
	}
	
	public void setPc(int pc) {
		this.pc = pc;
	}

	public Vector<String> getListing() {
		return listing;
	}
	
	public Vector<Integer> getListingToProgram() {
		return listingToProgram;
	}
}
