/*
 * Reports a failed command as the localized HCVHC0206W message, whose parameters are the command
 * line and the return code. It also keeps the captured output and any root cause for callers.
 * DB2Command throws it directly, and DB2Exception extends it for failures that carry an SQL code.
 */
package any.utils.DB2;

import com.ibm.jac.LocalizedException;

/**
 * A command that could not be started, or that ended with a non-zero return code.
 */
public class SystemException extends LocalizedException
{
    private final String command;
    private final int cmdReturnCode;
    private final String cmdOutput;
    private final Throwable rootCause;

    public SystemException(String command, int cmdReturnCode, String cmdOutput, Throwable rootCause)
    {
        // The message parameters hold only the command and the return code; the output and root
        // cause are not part of the message text.
        super("HCVHC0206W", "com.ibm.jac.msg.CollectorMessages",
            "The command {0} ended with return code {1}.",
            new Object[] { command, Integer.valueOf(cmdReturnCode) });
        this.command = command;
        this.cmdReturnCode = cmdReturnCode;
        this.cmdOutput = cmdOutput;
        this.rootCause = rootCause;
    }

    public String getCommand()
    {
        return command;
    }

    /**
     * The command's exit code, or -1 when it could not be run.
     */
    public int getCmdReturnCode()
    {
        return cmdReturnCode;
    }

    public String getCmdOutput()
    {
        return cmdOutput;
    }

    /**
     * The root cause is kept in its own field, because this constructor does not pass it to the
     * superclass.
     */
    public Throwable getRootCause()
    {
        return rootCause;
    }
}
