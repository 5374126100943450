/*
 * Stand-in for the compliance client's result message (com.ibm.jac.Message).
 */
package com.ibm.jac;

import java.util.Vector;

/**
 * Stand-in result message: a statement type (a table name or ERROR) and a Vector of row arrays.
 */
public class Message
{
    private final String statementType;
    private final Vector dataVector = new Vector();

    public Message(String statementType)
    {
        this.statementType = statementType;
    }

    public String getStatementType()
    {
        return statementType;
    }

    public Vector getDataVector()
    {
        return dataVector;
    }
}
