/*
 * Stand-in for the compliance client's logging API (com.ibm.log): only the level the collector uses.
 */
package com.ibm.log;

/**
 * Stand-in trace level.
 */
public class Level
{
    public static final Level INFO = new Level("INFO");

    private final String name;

    private Level(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
