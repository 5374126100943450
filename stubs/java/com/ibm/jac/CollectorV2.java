/*
 * Stand-in for the compliance client's collector base class (com.ibm.jac.CollectorV2): the members
 * that the collector, its support classes and RunCollector call, and no more.
 */
package com.ibm.jac;

import com.ibm.jac.utils.JL;
import com.ibm.log.Level;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Stand-in collector base: table definitions, parameter values set by the host, and the host's
 * message and trace services.
 */
public abstract class CollectorV2
{
    /**
     * A table column: name, java.sql.Types type and size.
     */
    public static class Column
    {
        private final String name;
        private final int sqlType;
        private final int size;

        public Column(String name, int sqlType, int size)
        {
            this.name = name;
            this.sqlType = sqlType;
            this.size = size;
        }

        public String getName()
        {
            return name;
        }
    }

    /**
     * A named table holding its columns in order.
     */
    public static class CollectorTable
    {
        private final String name;
        private final Vector columns = new Vector();

        public CollectorTable(String name)
        {
            this.name = name;
        }

        public void addColumn(Column column)
        {
            columns.addElement(column);
        }

        public Vector getColumns()
        {
            return columns;
        }
    }

    private final Hashtable parameterValues = new Hashtable();

    public abstract String[] getCompatibleOS();

    public abstract CollectorTable[] getTables();

    public abstract int getReleaseNumber();

    public abstract String getDescription();

    public abstract Vector getParameters();

    public abstract Message[] executeV2();

    /**
     * Called by the host before executeV2() with the values given for one parameter name.
     */
    public void setParameterValues(String name, Vector values)
    {
        parameterValues.put(name, values);
    }

    /**
     * A copy of the values set for the name; empty when none were set.
     */
    public Vector getParameterValues(String name)
    {
        Vector values = (Vector) parameterValues.get(name);
        return values == null ? new Vector() : new Vector(values);
    }

    public void logMessage(String key, String catalog, String defaultText)
    {
        logMessage(key, catalog, defaultText, null);
    }

    public void logMessage(String key, String catalog, String defaultText, Object[] params)
    {
        System.out.println(text(key, catalog, defaultText, params));
    }

    public Message errorMessage(LocalizedException le)
    {
        return errorMessage(le.getMessageKey(), le.getMessageCatalog(), le.getDefaultMessage(), le.getMessageParameters());
    }

    public Message errorMessage(String key, String catalog, String defaultText, Object[] params)
    {
        Message message = new Message("ERROR");
        message.getDataVector().addElement(new Object[] { key, text(key, catalog, defaultText, params) });
        return message;
    }

    public void entry(Object owner, String methodName)
    {
        JL.text(Level.INFO, owner.getClass().getName(), methodName, "entry", null);
    }

    public void exit(Object owner, String methodName)
    {
        JL.text(Level.INFO, owner.getClass().getName(), methodName, "exit", null);
    }

    public void stackTrace(Throwable t, Object owner, String methodName)
    {
        JL.text(Level.INFO, owner.getClass().getName(), methodName, "{0}", new Object[] { t });
    }

    /**
     * The key's text from the catalog's bundle when it has one, else the key and the default text.
     */
    private static String text(String key, String catalog, String defaultText, Object[] params)
    {
        String pattern;
        try
        {
            pattern = ResourceBundle.getBundle(catalog).getString(key);
        }
        catch (MissingResourceException mre)
        {
            pattern = key + " " + defaultText;
        }
        return MessageFormat.format(pattern, params);
    }
}
