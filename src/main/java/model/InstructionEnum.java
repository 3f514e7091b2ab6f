/*
 * The four opcodes that Machine.step executes: zero, increment, transfer and conditional jump.
 */
package model;

public enum InstructionEnum
{
	Z,
	S,
	T,
	I;
}
