/*
 * Stand-in for the compliance client (the host): loads one collector, hands it parameter values,
 * runs it and prints what it returns.
 */
package com.ibm.jac;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Usage: java com.ibm.jac.RunCollector COLLECTOR_CLASS [NAME=VALUE ...]
 */
public class RunCollector
{
    public static void main(String[] args) throws Exception
    {
        CollectorV2 collector = (CollectorV2) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        String os = System.getProperty("os.name").toUpperCase();
        if (!Arrays.asList(collector.getCompatibleOS()).contains(os))
        {
            refuse("The collector does not run on " + os + ".");
        }

        Hashtable values = new Hashtable();
        for (int i = 1; i < args.length; i++)
        {
            int eq = args[i].indexOf('=');
            String name = eq < 0 ? args[i] : args[i].substring(0, eq);
            if (eq < 0 || !collector.getParameters().contains(name))
            {
                refuse("Not a parameter of the collector: " + args[i]);
            }
            if (!values.containsKey(name))
            {
                values.put(name, new Vector());
            }
            ((Vector) values.get(name)).addElement(args[i].substring(eq + 1));
        }
        for (Enumeration e = values.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            collector.setParameterValues(name, (Vector) values.get(name));
        }

        System.out.println(args[0] + " release " + collector.getReleaseNumber());
        System.out.println(collector.getDescription());
        Message[] messages = collector.executeV2();
        for (int i = 0; i < messages.length; i++)
        {
            System.out.println(messages[i].getStatementType());
            for (Enumeration rows = messages[i].getDataVector().elements(); rows.hasMoreElements();)
            {
                Object[] row = (Object[]) rows.nextElement();
                StringBuilder line = new StringBuilder();
                for (int j = 0; j < row.length; j++)
                {
                    line.append(j == 0 ? "" : " | ").append(row[j]);
                }
                System.out.println(line);
            }
        }
    }

    private static void refuse(String why)
    {
        System.out.println(why);
        System.exit(1);
    }
}
