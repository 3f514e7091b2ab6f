/*
 * Turns one trimmed listing line such as S(4) or I(x,[7],loop) into an opcode with three integer
 * arguments and three indirection flags. parse matches the whole line, then parseArg resolves each
 * captured argument through the label table or as an integer, and notes whether it was in square
 * brackets. A null result marks a line that is not an instruction.
 */
package model;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Instruction {
	InstructionEnum type;
	Integer[] args;
	Boolean[] indirect;
	Integer listingLine = 0;
	
	
	public Instruction(InstructionEnum type, Integer[] args,
			Boolean[] indirect, int listingLine) {
		super();
		this.type = type;
		this.args = args.clone();
		this.indirect = indirect.clone();
		this.listingLine = listingLine;
	}
	
	public static Instruction parse(String line, Hashtable<String, Integer> labels)
	{
		String arg = "(\\[?[\\p{Alnum}_]+\\]?)";
		// The line must be exactly an opcode letter followed by one to three comma-separated
		// arguments in parentheses, with no spaces. Each argument is letters, digits or
		// underscores, optionally in brackets.
		Pattern p = Pattern.compile("([ZSTI])\\("+arg+",?"+arg+"?,?"+arg+"?\\)");
		Matcher m = p.matcher(line);
		
		if(!m.matches())
		{
			return null;
		} 
		else 
		{
			String instruction = m.group(1);
			InstructionEnum type = InstructionEnum.valueOf(instruction);
			Integer[] args = {0,0,0};
			Boolean[] indirect = {false,false,false};
			for(int i=2;i<m.groupCount()+1;i++)
			{
				String group = m.group(i);
				
				if(group != null)
				{
					// With labels {x=5}, T([3],x) yields args {3,5,0} and indirect
					// {true,false,false}. Arguments that are absent stay 0 and direct.
					Object[] parsedArg = parseArg(group, labels);
					args[i-2] = (Integer)parsedArg[0];
					indirect[i-2] = (Boolean)parsedArg[1];
				}
			}
			
			return (new Instruction(type,args,indirect,0));
		}
	}

	private static Object[] parseArg(String arg, Hashtable<String, Integer> labels) {
		Object[] parsedArg = new Object[2];
		if(arg.startsWith("[") && arg.endsWith("]"))
		{
			parsedArg[1] = true;
			arg = arg.substring(1, arg.length() - 1);
		}
		else
		{
			parsedArg[1] = false;
		}
		
		
		// Label lookup comes before numeric parsing. A name that is neither a label nor an integer
		// becomes address 0.
		if(labels.containsKey(arg))
		{
			parsedArg[0] = labels.get(arg);
		}
		else
		{
			try
			{
				parsedArg[0] = Integer.parseInt(arg);
			} catch(NumberFormatException e)
			{
				parsedArg[0] = 0;
			}
		}
		
		return parsedArg;
	}

	public InstructionEnum getType() {
		return type;
	}

	public Integer[] getArgs() {
		return args;
	}

	public Boolean[] getIndirect() {
		return indirect;
	}

	public Integer getListingLine() {
		return listingLine;
	}

	public void setListingLine(Integer listingLine) {
		this.listingLine = listingLine;
	}
	
	
}
