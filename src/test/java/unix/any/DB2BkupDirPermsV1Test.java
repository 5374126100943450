/*
 * Runs DB2BkupDirPermsV1.executeV2 end to end and checks both its result rows and the warnings it
 * prints to System.out. Each test first writes the DB2STUB folder: one subfolder per instance,
 * holding dbm.cfg, databases and <DB>.history files. Backup directories with exact permissions are
 * made in a temporary folder. The owner and group of those directories, which are the user and
 * primary group running the test, supply the names the expected rows are built from.
 */
package unix.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the collector as the host does, against a DB2STUB folder and backup directories made here.
 */
public class DB2BkupDirPermsV1Test
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * DB2STUB must be set in the environment; otherwise new File(null) throws NullPointerException
     * when the test class is instantiated.
     */
    private final File stub = new File(System.getenv("DB2STUB"));
    private String owner;
    private String group;
    private String inst;
    /**
     * Path of a directory with mode 0750, which has no permission bits for other users.
     */
    private String ok;
    /**
     * Path of a directory with mode 0755, whose other-read and other-execute bits are set.
     */
    private String bad;
    private String out;

    @Before
    public void setUp() throws IOException
    {
        // Deleting and recreating the folder means each test starts with no instance folders, so a
        // test that writes nothing sees an empty installation.
        delete(stub);
        stub.mkdirs();
        ok = dir("ok", "rwxr-x---");
        bad = dir("bad", "rwxr-xr-x");
        // Reading the owner and group back from a directory made here yields the names that the
        // expected rows and the GROUP_OWNER values must use.
        PosixFileAttributes attrs = Files.readAttributes(new File(ok).toPath(), PosixFileAttributes.class);
        owner = attrs.owner().getName();
        group = attrs.group().getName();
        // The instance folder is named after the owner in upper case; for example, user db2inst1
        // gives DB2INST1.
        inst = owner.toUpperCase();
    }

    @Test
    public void defaultRulesFlagOtherBitsOwnerAndGroup() throws IOException
    {
        write(inst, "dbm.cfg", "SYSADM_GROUP=" + group);
        write(inst, "databases", "SAMPLE Indirect\nREMDB Remote");
        // The bad directory carries two tablespaces and gives two expected rows. This instance's
        // TS1 on the ok directory gives no row.
        write(inst, "SAMPLE.history", ok + " TS1\n" + bad + " SYSCATSPACE\n" + bad + " USERSPACE1");
        // REMDB is a Remote entry, so its REMTS tablespace appears in no expected row.
        write(inst, "REMDB.history", bad + " REMTS");
        // OTHERINST names a group that does not exist. Its TS2 on the ok directory is expected as
        // a row, unlike this instance's TS1 on the same directory.
        write("OTHERINST", "dbm.cfg", "SYSADM_GROUP=nosuchgroup");
        write("OTHERINST", "databases", "SAMPLE2 Indirect");
        write("OTHERINST", "SAMPLE2.history", ok + " TS2");

        Message[] messages = run(null, null);

        assertEquals(1, messages.length);
        assertEquals("UNIX_DB2_BKUP_DIR_PERMS_V1", messages[0].getStatementType());
        assertEquals("INSTANCE_NAME", ((Object[]) messages[0].getDataVector().get(0))[0]);
        List expected = Arrays.asList(
            inst + "|SAMPLE|SYSCATSPACE|" + bad + "|drwxr-xr-x|0755|1|" + owner + "|0|" + group + "|0|1",
            inst + "|SAMPLE|USERSPACE1|" + bad + "|drwxr-xr-x|0755|1|" + owner + "|0|" + group + "|0|1",
            "OTHERINST|SAMPLE2|TS2|" + ok + "|drwxr-x---|0750|0|" + owner + "|1|" + group + "|1|1");
        // Both sides are sorted, as rows() sorts its output, so the order in which the collector
        // emits rows does not matter.
        Collections.sort(expected);
        assertEquals(expected, rows(messages[0]));
    }

    @Test
    public void parametersReplaceDefaultOwnerAndGroupRules() throws IOException
    {
        write(inst, "dbm.cfg", "SYSADM_GROUP=nosuchgroup");
        write(inst, "databases", "SAMPLE Indirect");
        write(inst, "SAMPLE.history", bad + " TS1");

        assertEquals(Arrays.asList(inst + "|SAMPLE|TS1|" + bad + "|drwxr-xr-x|0755|1|" + owner + "|0|" + group + "|0|1"),
            rows(run(new String[] { " " }, new String[] { group })[0]));
        assertEquals(Arrays.asList(inst + "|SAMPLE|TS1|" + bad + "|drwxr-xr-x|0755|1|" + owner + "|1|" + group + "|1|1"),
            rows(run(new String[] { owner.toUpperCase() }, new String[] { group.toUpperCase() })[0]));
    }

    @Test
    public void missingDirectoryGivesOneRowAndAWarning() throws IOException
    {
        String missing = new File(tmp.getRoot(), "missing").getPath();
        write(inst, "dbm.cfg", "SYSADM_GROUP=" + group);
        write(inst, "databases", "SAMPLE Indirect");
        write(inst, "SAMPLE.history", missing + " TS1 TS2");

        Message[] messages = run(null, null);

        // A directory that does not exist gives a single row, not one per tablespace TS1 and TS2.
        // That row has null for the tablespace and every attribute, and 0 in the last column.
        assertEquals(Arrays.asList(inst + "|SAMPLE|null|" + missing + "|null|null|null|null|null|null|null|0"), rows(messages[0]));
        assertTrue(out, out.contains("HCVUA0410W Specified backup directory " + missing
            + " does not exist for database SAMPLE within instance " + inst + "."));
    }

    @Test
    public void warningsSkipOnlyTheFailingPart() throws IOException
    {
        // With the folder emptied in setUp there are no instances. The result is still a message
        // with no data rows, and the output holds HCVHC0200W.
        assertEquals(Collections.emptyList(), rows(run(null, null)[0]));
        assertTrue(out, out.contains("HCVHC0200W"));

        // Each instance fails in a different way. REMOTEONLY has only a Remote database, NOCFG has
        // no dbm.cfg, and this instance has an empty SYSADM_GROUP and a NOHIST database without
        // history. GOOD's ok directory gives no row.
        write("REMOTEONLY", "dbm.cfg", "SYSADM_GROUP=" + group);
        write("REMOTEONLY", "databases", "REMDB Remote");
        write("NOCFG", "databases", "NOCFGDB Indirect");
        write(inst, "dbm.cfg", "SYSADM_GROUP=");
        write(inst, "databases", "NOHIST Indirect\nGOOD Indirect");
        write(inst, "GOOD.history", ok + " TS1");

        Message[] messages = run(null, null);

        assertEquals(Collections.emptyList(), rows(messages[0]));
        assertTrue(out, out.contains("HCVHC0201W No local database is configured for DB2 instance REMOTEONLY."));
        // The warnings are matched as exact substrings, including the two spaces before SQLSTATE.
        assertTrue(out, out.contains("HCVHC0204W An error occurred while executing the db2 command on the NOCFG instance. SQLCODE: SQL1032N,  SQLSTATE: 57019."));
        assertTrue(out, out.contains("HCVHC0205W An error occurred while executing db2 command on the NOHIST database. The database belongs to "
            + inst + " instance. SQLCODE: SQL1013N,  SQLSTATE: 42705."));
        assertTrue(out, out.contains("HCVHC0202W"));
    }

    @Test
    public void failedInstanceListGivesOneErrorMessage() throws IOException
    {
        // Without the DB2STUB folder the instance list fails. Only one ERROR message comes back,
        // whose first value is the HCVHC0206W key that SystemException carries.
        delete(stub);

        Message[] messages = run(null, null);

        assertEquals(1, messages.length);
        assertEquals("ERROR", messages[0].getStatementType());
        assertEquals("HCVHC0206W", ((Object[]) messages[0].getDataVector().get(0))[0]);
    }

    private Message[] run(String[] owners, String[] groups)
    {
        DB2BkupDirPermsV1 collector = new DB2BkupDirPermsV1();
        if (owners != null)
        {
            // Parameters are set only when owners is given, and groups must then be non-null as
            // well.
            collector.setParameterValues("OWNER", new Vector(Arrays.asList(owners)));
            collector.setParameterValues("GROUP_OWNER", new Vector(Arrays.asList(groups)));
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // The autoflushing stream captures every line. The finally block restores System.out and
        // fills out even if executeV2 throws.
        System.setOut(new PrintStream(buffer, true));
        try
        {
            return collector.executeV2();
        }
        finally
        {
            System.setOut(stdout);
            out = buffer.toString();
        }
    }

    /**
     * The data rows, header left out, each as its values joined by "|", sorted.
     */
    private static List rows(Message message)
    {
        List rows = new ArrayList();
        // Starts at 1 to skip the header row at index 0.
        for (int i = 1; i < message.getDataVector().size(); i++)
        {
            StringBuilder row = new StringBuilder();
            for (Object value : (Object[]) message.getDataVector().get(i))
            {
                // Null values print as "null", which the missing-directory expectations rely on.
                row.append(row.length() == 0 ? "" : "|").append(value);
            }
            rows.add(row.toString());
        }
        Collections.sort(rows);
        return rows;
    }

    private String dir(String name, String perms) throws IOException
    {
        File dir = tmp.newFolder(name);
        // Sets the exact mode regardless of the umask, so the expected octal values 0750 and 0755
        // hold.
        Files.setPosixFilePermissions(dir.toPath(), PosixFilePermissions.fromString(perms));
        return dir.getPath();
    }

    private void write(String instance, String name, String text) throws IOException
    {
        File dir = new File(stub, instance);
        dir.mkdirs();
        // Each file ends with a newline and is written in the platform default charset.
        Files.write(new File(dir, name).toPath(), (text + "\n").getBytes());
    }

    private static void delete(File file)
    {
        // listFiles returns null for a plain file or a missing path, so this also deletes plain
        // files and passes over absent ones; failed deletes are not reported.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
        {
            delete(children[i]);
        }
        file.delete();
    }
}
