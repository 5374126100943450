/*
 * Writes debug lines, each prefixed with the owner's class name, to System.out, but only after
 * setAppendToStdout(true); until then every call does nothing. The owner's class name is read once
 * in the constructor, so a null owner fails there rather than at logging time.
 */
package any.common;

import com.ibm.jac.Message;

/**
 * Collector log. Lines go to System.out while append-to-stdout is on, and nowhere otherwise.
 */
public class Logger
{
    private final String ownerName;
    private boolean appendToStdout = false;

    public Logger(Object owner)
    {
        ownerName = owner.getClass().getName();
    }

    public void setAppendToStdout(boolean appendToStdout)
    {
        this.appendToStdout = appendToStdout;
    }

    public void debug(String text)
    {
        if (appendToStdout)
        {
            System.out.println("DEBUG " + ownerName + ": " + text);
        }
    }

    public void logCollectorEntryInformation()
    {
        debug("Running collector " + ownerName);
    }

    /**
     * Logs each message's statement type and the number of rows in its data vector.
     */
    public void logResultMessages(Message[] messages)
    {
        for (int i = 0; i < messages.length; i++)
        {
            // size() counts every element of the data vector, so a header row at index 0, if
            // present, is counted as a row too.
            debug("Result message " + messages[i].getStatementType() + ": " + messages[i].getDataVector().size() + " row(s)");
        }
    }
}
