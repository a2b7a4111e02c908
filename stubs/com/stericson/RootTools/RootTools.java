// Stand-in for the RootTools library, which no registry here serves: it hands out one Shell that
// records the commands meant for the phone's root shell and runs nothing on this machine.
package com.stericson.RootTools;

import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Shell;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class RootTools
{

private static final Shell shell = new Shell();

public static Shell getShell(boolean root) throws IOException, TimeoutException, RootDeniedException
{
	// Ignores root; RootTools opens a root or plain shell by it.
	return shell;
}
}
