// Stand-in for RootTools' exception for a refused root request (see RootTools in stubs/).
package com.stericson.RootTools.exceptions;

public class RootDeniedException extends Exception
{
}
