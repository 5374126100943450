/*
 * Reads a file's Unix mode, owner and group in a single call to the NIO "unix" attribute view,
 * without following symbolic links. It renders the mode both as ls-style text and as four octal
 * digits. Any read failure yields null instead of an exception, including a missing file, a file
 * system without the unix view, or a rejected attribute name.
 */
package unix.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.UserPrincipal;
import java.util.Map;

/**
 * Reads the Unix permissions, owner and group of a file.
 */
public class UnixFile
{
    /**
     * Letters for the nine permission bits, in order from owner read (0400) to other execute
     * (0001).
     */
    private static final String RWX = "rwxrwxrwx";

    /**
     * Returns {path, text permissions such as "drwxr-x---", octal permissions such as "0750",
     * owner name, group name}, or null when they can't be read.
     */
    public static Object[] getAttributes(File file)
    {
        Map attrs;
        try
        {
            // NOFOLLOW_LINKS reports on the link itself, so a symbolic link shows type 'l' rather
            // than its target's type.
            attrs = Files.readAttributes(file.toPath(), "unix:mode,owner,group", LinkOption.NOFOLLOW_LINKS);
        }
        catch (IOException | UnsupportedOperationException | IllegalArgumentException e)
        {
            return null;
        }
        // The unix view gives the mode as an Integer holding both type and permission bits, e.g.
        // 040750 for a directory with rwxr-x---.
        int mode = ((Integer) attrs.get("mode")).intValue();

        char[] text = new char[10];
        // File type bits: 040000 gives 'd', 0120000 gives 'l', and every other type, devices and
        // pipes included, gives '-'.
        int type = mode & 0170000;
        text[0] = type == 0040000 ? 'd' : type == 0120000 ? 'l' : '-';
        for (int i = 0; i < 9; i++)
        {
            // Bit i is 0400 shifted right by i; for example, i = 4 tests 0020, group write. A mode
            // of 0750 gives rwxr-x---.
            text[i + 1] = (mode & (0400 >> i)) != 0 ? RWX.charAt(i) : '-';
        }
        // The special bits are applied after the rwx pass because they overwrite the execute
        // letters at indexes 3, 6 and 9.
        special(text, 3, (mode & 04000) != 0, 's');
        special(text, 6, (mode & 02000) != 0, 's');
        special(text, 9, (mode & 01000) != 0, 't');

        return new Object[]
        {
            file.getPath(),
            new String(text),
            String.format("%04o", mode & 07777),
            ((UserPrincipal) attrs.get("owner")).getName(),
            ((GroupPrincipal) attrs.get("group")).getName()
        };
    }

    /**
     * Marks a setuid, setgid or sticky bit in an execute position: lower case over x, upper over -.
     */
    private static void special(char[] text, int index, boolean set, char mark)
    {
        if (set)
        {
            // For example, setuid with owner execute gives rws, and without it rwS; the sticky bit
            // gives t over other execute, and T otherwise.
            text[index] = text[index] == 'x' ? mark : Character.toUpperCase(mark);
        }
    }
}
