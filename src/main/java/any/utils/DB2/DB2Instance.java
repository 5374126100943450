/*
 * Names one DB2 instance and reads two things through DB2Command, with DB2INSTANCE set to that
 * instance. It reads the system authority groups from the database manager configuration. It also
 * reads the entries of the system database directory and wraps them as DB2Database objects bound
 * to the same instance. Every call runs a fresh command, and nothing is cached.
 */
package any.utils.DB2;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A DB2 instance: its system groups and its catalogued databases.
 */
public class DB2Instance
{
    /**
     * Matches, for example, "(SYSADM_GROUP) = DB2IADM1", giving SYSADM_GROUP and DB2IADM1. Only
     * spaces and tabs may surround "=", so an empty value cannot take in the next line; group 2 is
     * then empty instead.
     */
    private static final Pattern GROUP = Pattern.compile("\\((SYS(?:ADM|CTRL|MAINT)_GROUP)\\)[ \\t]*=[ \\t]*(\\S*)");
    /**
     * Keeps only the first word of the value, e.g. "Database name = SAMPLE" gives SAMPLE.
     */
    private static final Pattern ENTRY = Pattern.compile("^\\s*(Database name|Directory entry type)\\s*=\\s*(\\S+)");

    private final String instName;

    DB2Instance(String instName)
    {
        this.instName = instName;
    }

    public String getInstName()
    {
        return instName;
    }

    /**
     * SYSADM_GROUP, SYSCTRL_GROUP and SYSMAINT_GROUP to their upper-cased values from the
     * database manager configuration; blank ones are left out.
     */
    public Hashtable getSystemGroups() throws SystemException
    {
        Hashtable groups = new Hashtable();
        Matcher m = GROUP.matcher(DB2Command.run(instName, new String[] { "db2", "get", "dbm", "cfg" }));
        while (m.find())
        {
            // A blank setting matches with an empty value and is skipped. If a key appears twice,
            // the last value wins.
            if (m.group(2).length() > 0)
            {
                // Values are upper-cased with the default locale.
                groups.put(m.group(1), m.group(2).toUpperCase());
            }
        }
        return groups;
    }

    /**
     * Database name to DB2Database for the system directory's "LOCAL" (Indirect) or "REMOTE"
     * (Remote) entries.
     */
    public Hashtable getDatabasesByLocation(String location) throws SystemException
    {
        // Any argument other than LOCAL in any case, null included, selects Remote entries.
        String type = "LOCAL".equalsIgnoreCase(location) ? "Indirect" : "Remote";
        Hashtable databases = new Hashtable();
        String[] lines = DB2Command.run(instName, new String[] { "db2", "list", "db", "directory" }).split("\n");
        // Holds the name from the most recent "Database name" line. Each entry-type line is paired
        // with it, so within an entry the name must come before the type.
        String name = null;
        for (int i = 0; i < lines.length; i++)
        {
            Matcher m = ENTRY.matcher(lines[i]);
            if (!m.find())
            {
                continue;
            }
            if (m.group(1).equals("Database name"))
            {
                name = m.group(2);
            }
            else if (name != null && m.group(2).equalsIgnoreCase(type))
            {
                // A name listed twice gives one entry, and the later DB2Database replaces the
                // earlier one.
                databases.put(name, new DB2Database(instName, name));
            }
        }
        return databases;
    }
}
