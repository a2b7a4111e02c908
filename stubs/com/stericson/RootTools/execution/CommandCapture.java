// Stand-in for RootTools' CommandCapture (see RootTools in stubs/): the lines of one command.
package com.stericson.RootTools.execution;

public class CommandCapture
{

final String[] lines;

public CommandCapture(int id, String... lines)
{
	this.lines = lines;
}
}
