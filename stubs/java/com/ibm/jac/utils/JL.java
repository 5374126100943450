/*
 * Stand-in for the compliance client's trace facility (com.ibm.jac.utils.JL).
 */
package com.ibm.jac.utils;

import com.ibm.log.Level;

import java.text.MessageFormat;

/**
 * Stand-in trace: formats a message with MessageFormat and writes it as one line to System.err.
 */
public class JL
{
    public static void text(Level level, String className, String methodName, String message, Object[] parms)
    {
        System.err.println(level + " " + className + "." + methodName + ": " + MessageFormat.format(message, parms));
    }
}
