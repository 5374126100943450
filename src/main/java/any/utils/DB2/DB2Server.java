/*
 * Lists the instances of the installation by running db2ilist without a DB2INSTANCE override,
 * wrapping each name as a DB2Instance.
 */
package any.utils.DB2;

import java.util.Hashtable;

/**
 * The DB2 installation of this system.
 */
public class DB2Server
{
    /**
     * Instance name to DB2Instance, one per non-blank line that db2ilist prints.
     */
    public Hashtable getAllInstances() throws SystemException
    {
        Hashtable instances = new Hashtable();
        // A failure to run db2ilist throws SystemException. Trim drops surrounding whitespace,
        // including a trailing carriage return, so " DB2INST1\r" gives DB2INST1, and blank lines
        // are skipped.
        String[] lines = DB2Command.run(null, new String[] { "db2ilist" }).split("\n");
        for (int i = 0; i < lines.length; i++)
        {
            String name = lines[i].trim();
            if (name.length() > 0)
            {
                instances.put(name, new DB2Instance(name));
            }
        }
        return instances;
    }
}
