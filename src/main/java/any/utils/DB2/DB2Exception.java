/*
 * Carries the SQL code and SQLSTATE that DB2Command.run found in a failing command's output, on
 * top of the command, return code and output that SystemException keeps.
 */
package any.utils.DB2;

/**
 * A db2 command that ended with an SQL message, such as "SQL1013N ... SQLSTATE=42705".
 */
public class DB2Exception extends SystemException
{
    private final String sqlCode;
    private final String sqlState;

    public DB2Exception(String command, int cmdReturnCode, String cmdOutput, String sqlCode, String sqlState)
    {
        // There is no root cause here, because the command did run and exited non-zero.
        super(command, cmdReturnCode, cmdOutput, null);
        this.sqlCode = sqlCode;
        this.sqlState = sqlState;
    }

    public String getSQLCode()
    {
        return sqlCode;
    }

    /**
     * Null when the output had an SQL code but no SQLSTATE= part.
     */
    public String getSQLState()
    {
        return sqlState;
    }
}
