/*
 * Sets up named sequences with start and end values, and returns next ints from a default or named
 * sequence.
 */
package it.reply.square.services;

public interface ISequenceService
{
	public void initSequence( String sequenceName, int start, int end );
	public int getNextInt();
	public int getNextInt( String sequenceName );
}
