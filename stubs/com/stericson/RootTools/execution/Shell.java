// Stand-in for the phone's root shell (see RootTools in stubs/): it keeps, in order, and prints
// every command line it is handed, and runs none of them.
package com.stericson.RootTools.execution;

import java.util.ArrayList;
import java.util.List;

public class Shell
{

private final List<String> lines = new ArrayList<String>();

public void add(CommandCapture command)
{
	for (String line : command.lines)
	{
		System.out.println("root shell: " + line);
		lines.add(line);
	}
}

/** Every line handed to this shell so far, in order. */
public List<String> getLines()
{
	return lines;
}
}
