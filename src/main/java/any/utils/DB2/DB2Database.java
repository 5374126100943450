/*
 * Holds one database of an instance and reads its backup history into a map from backup location
 * to tablespace names. Tablespace lines are collected until the next Location line and then
 * credited to that location. The history output must therefore list a backup's tablespaces before
 * its location. The constructor is package-private, and DB2Instance creates these objects.
 */
package any.utils.DB2;

import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A database catalogued in a DB2 instance.
 */
public class DB2Database
{
    /**
     * Matches a tablespace line: exactly five digits, then the name as the only other token. For
     * example, "00001 SYSCATSPACE" gives SYSCATSPACE.
     */
    private static final Pattern TABLESPACE = Pattern.compile("^\\s*\\d{5}\\s+(\\S+)\\s*$");
    /**
     * Takes everything after "Location:" with the blanks around it trimmed, so a path with inner
     * spaces stays whole.
     */
    private static final Pattern LOCATION = Pattern.compile("Location:\\s*(\\S.*?)\\s*$");

    private final String instName;
    private final String dbName;

    DB2Database(String instName, String dbName)
    {
        this.instName = instName;
        this.dbName = dbName;
    }

    public String getDbName()
    {
        return dbName;
    }

    /**
     * Backup location to the Set of tablespace names of the backup images written there, from the
     * database's backup history.
     */
    public Hashtable getBackupDirectories() throws SystemException
    {
        Hashtable directories = new Hashtable();
        // The command runs under this database's instance, and a failure throws, so no partial
        // table is returned. Both patterns accept trailing whitespace, so a carriage return left
        // on a line by split is ignored.
        String[] lines = DB2Command.run(instName,
            new String[] { "db2", "list", "history", "backup", "all", "for", dbName }).split("\n");
        Vector tablespaces = new Vector();
        for (int i = 0; i < lines.length; i++)
        {
            Matcher tablespace = TABLESPACE.matcher(lines[i]);
            Matcher location = LOCATION.matcher(lines[i]);
            // Each line is tried as a tablespace line first; the location pattern counts only if
            // that fails.
            if (tablespace.find())
            {
                tablespaces.addElement(tablespace.group(1));
            }
            else if (location.find())
            {
                // Several backups to the same location merge into one TreeSet, which sorts the
                // names and drops duplicates. For example, TS1 and then TS1 and TS2, all written
                // to /bk, give /bk to {TS1, TS2}.
                Set set = (Set) directories.get(location.group(1));
                if (set == null)
                {
                    set = new TreeSet();
                    directories.put(location.group(1), set);
                }
                set.addAll(tablespaces);
                // Clearing after each location keeps one backup's tablespaces out of the next.
                // Tablespace names after the last location are never added.
                tablespaces.clear();
            }
        }
        return directories;
    }
}
