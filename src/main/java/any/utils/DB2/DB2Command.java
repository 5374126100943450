/*
 * Starts a db2 command-line tool as a child process and returns its combined output, or classifies
 * the failure. A non-zero exit whose output carries an SQL code becomes a DB2Exception with that
 * code and its SQLSTATE; any other failure becomes a SystemException. DB2Server, DB2Instance and
 * DB2Database all start their commands through run.
 */
package any.utils.DB2;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs db2ilist or db2 from PATH and returns what it printed on stdout and stderr together.
 */
class DB2Command
{
    /**
     * Matches a code such as SQL1013N: SQL, then digits, then an N, W or C suffix. The word
     * boundaries keep it from matching inside a longer token.
     */
    private static final Pattern SQL_CODE = Pattern.compile("\\bSQL\\d+[NWC]\\b");
    /**
     * Captures the five characters after SQLSTATE=, e.g. 42705 from SQLSTATE=42705.
     */
    private static final Pattern SQL_STATE = Pattern.compile("SQLSTATE=(\\w{5})");

    /**
     * Runs the command, with DB2INSTANCE set to the instance when one is given. A non-zero exit
     * throws DB2Exception when the output holds an SQL message, else SystemException.
     */
    static String run(String instance, String[] command) throws SystemException
    {
        String commandLine = String.join(" ", command);
        // Stderr is merged into stdout, so a single read drains the pipe and the SQL code is
        // searched for in both streams.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        // With a null instance the child keeps the inherited DB2INSTANCE value.
        if (instance != null)
        {
            builder.environment().put("DB2INSTANCE", instance);
        }
        String output;
        int rc;
        try
        {
            Process process = builder.start();
            // The output is read to the end before waitFor, so the child cannot block on a full
            // pipe. The bytes are decoded with the platform default charset.
            output = new String(process.getInputStream().readAllBytes());
            rc = process.waitFor();
        }
        catch (IOException | InterruptedException e)
        {
            // A start, read or wait failure is reported with return code -1 and empty output, and
            // the cause is kept as the root cause.
            throw new SystemException(commandLine, -1, "", e);
        }
        if (rc != 0)
        {
            Matcher code = SQL_CODE.matcher(output);
            if (code.find())
            {
                Matcher state = SQL_STATE.matcher(output);
                // The SQLSTATE is null when the output has an SQL code but no SQLSTATE= part.
                throw new DB2Exception(commandLine, rc, output, code.group(), state.find() ? state.group(1) : null);
            }
            throw new SystemException(commandLine, rc, output, null);
        }
        // A zero exit returns the output even if it holds SQL warning codes.
        return output;
    }
}
