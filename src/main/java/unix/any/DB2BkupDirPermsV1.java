/*
 * Reports, for each DB2 instance on a Unix host, the backup directories of its local databases
 * whose owner, group or "other" permission bits break the expected rules. executeV2 wraps
 * internalExecute, which builds one result table whose first data row holds the column names and
 * then walks instances, their local databases, each database's backup directories and the
 * tablespaces tied to each directory. A violating directory yields one row per tablespace, and a
 * missing directory yields one row with FILE_EXISTS set to 0. Command failures for one instance or
 * one database are logged and skipped, while a failure outside those loops replaces the whole
 * result with a single error message. TABLENAME and TABLE_DEFINITION are parallel arrays indexed
 * by table position.
 */
package unix.any;

import any.common.CollectorException;
import any.common.Logger;
import any.utils.DB2.DB2Database;
import any.utils.DB2.DB2Exception;
import any.utils.DB2.DB2Instance;
import any.utils.DB2.DB2Server;
import any.utils.DB2.SystemException;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;
import com.ibm.jac.utils.JL;
import com.ibm.log.Level;

import java.io.File;
import java.sql.Types;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import unix.utils.UnixFile;

/**
 * Supplies the table schema, supported systems, parameters and collected rows through the
 * CollectorV2 overrides below.
 */
public class DB2BkupDirPermsV1 extends CollectorV2 
{
    /**
     * Value handed out by getReleaseNumber.
     */
    private static final int RELEASE = 6;
    
    // Parallel array for table definitions
    private static final String[] TABLENAME = new String[]
    {
        "UNIX_DB2_BKUP_DIR_PERMS_V1"  
    };


    /**
     * Same text as the description key in DB2BkupDirPermsV1Messages, but getDescription returns
     * this constant, so both must be edited together to stay consistent.
     */
    private static final String DESCRIPTION = 

        "Description: Returns all DB2 backup directories, for each DB2 instance " +
        "on the client, with permission values that do not belong to either the "+
        "DB2 instance owner, SYSADM, SYSMAINT, or SYSCTRL group.\n" +
        "Default Parameters:\n" +
        "  Parameter Name:\n" +
        "    OWNER"+ "        Default Value: Instance owner" + "\n" +
        "    GROUP_OWNER"+ "  Default Value: System group mapped with DB2 SYSADM, SYSMAINT or SYSCTRL group." ;

    //Collector parameters. 
    private static final String[] PARAMETERS =
    {
        "OWNER",
        "GROUP_OWNER"
    };    

    /**
     * Row i holds the columns of TABLENAME[i]. The column order must match the indices 0 to 11
     * written into each data row in internalExecute, so inserting or reordering a column means
     * renumbering those assignments.
     */
    private static final Column[][] TABLE_DEFINITION = new Column[][]
    {
        // Table column definitions
        {
            new Column("INSTANCE_NAME", Types.VARCHAR, 20),
            new Column("DATABASE_NAME", Types.VARCHAR, 20),
            new Column("TABLESPACE_NAME", Types.VARCHAR, 20),
            new Column("DIRECTORY", Types.VARCHAR, 256),
            new Column("TEXT_PERMISSIONS", Types.VARCHAR, 11),
            new Column("OCTAL_PERMISSIONS", Types.VARCHAR, 4),
            new Column("IS_PERMISSIONS_VIOLATION", Types.SMALLINT, 0),
            new Column("OWNER", Types.VARCHAR, 32),
            new Column("IS_OWNER_VIOLATION", Types.SMALLINT, 0),
            new Column("GROUP", Types.VARCHAR, 32),
            new Column("IS_GROUP_VIOLATION", Types.SMALLINT, 0),
            new Column("FILE_EXISTS", Types.SMALLINT, 0),            
        }
    };

    /**
     * Operating-system names returned by getCompatibleOS.
     */
    private static final String[] COMPATIBLE_OS =
    {
        "LINUX",
        "AIX",
        "SUNOS",
        "HP-UX"
    };
    
    /**
     * Instance field using the runtime class, so a subclass would report its own name here and
     * look up its own message catalog.
     */
    private final String COLLECTOR_NAME = this.getClass().getName();
    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";    
    /**
     * Class name plus "Messages" resolves to DB2BkupDirPermsV1Messages, the bundle holding
     * HCVUA0410W.
     */
    private final String COLLECTOR_MESSAGE_CATALOG = COLLECTOR_NAME + "Messages";
    /**
     * Used as the method label for entry, exit and stack traces, including those logged from
     * inside internalExecute.
     */
    private static final String EXECUTE_METHOD_NAME = "executeV2()";
    
    //Store true/false values for query 
    private static final short FALSE = 0;
    /**
     * Violation flags are held as int using these values and boxed to Short for the SMALLINT
     * columns.
     */
    private static final short TRUE = 1;
    
    private Logger logger = new Logger(this);
	
	public DB2BkupDirPermsV1()
	{
		super();
	}
	
    /* (non-Javadoc)
     * @see com.ibm.jac.CollectorV2#getCompatibleOS()
     */
    public String[] getCompatibleOS()
    {
        return COMPATIBLE_OS;
    }

    /**
     * Builds new CollectorTable objects on every call; internalExecute calls this to read the
     * column list that sizes each data row.
     */
    public com.ibm.jac.CollectorV2.CollectorTable[] getTables()
    {
        CollectorTable[] tables = new CollectorTable[TABLENAME.length];
        
        for (int i = 0; i < TABLENAME.length; i++)
        {
            tables[i] = new CollectorTable(TABLENAME[i]);
            
            for (int j = 0; j < TABLE_DEFINITION[i].length; j++)
            {
                tables[i].addColumn(TABLE_DEFINITION[i][j]);
            }
        }
        
        return tables;
    }

    /* (non-Javadoc)
     * @see com.ibm.jac.CollectorV2#getReleaseNumber()
     */
    public int getReleaseNumber()
    {
        return RELEASE;
    }

    /* (non-Javadoc)
     * @see com.ibm.jac.CollectorV2#getDescription()
     */
    public String getDescription()
    {
        return DESCRIPTION;
    }

    /* (non-Javadoc)
     * @see com.ibm.jac.CollectorV2#getParameters()
     */
    public Vector getParameters()
    {
        // Returns a fresh Vector on each call, so a caller changing it does not touch PARAMETERS.
        Vector vector = new Vector();

        vector.addAll( Arrays.asList( PARAMETERS ));

        return vector;
    }

    /**
     * Entry point: delegates to internalExecute and turns escaping exceptions into error messages
     * instead of throwing.
     */
    public Message[] executeV2() 
    {
		// Makes the logger also echo its output to standard output for this run.
		logger.setAppendToStdout(true);
		logger.logCollectorEntryInformation();
		
		Message[] returnMessage = null;
		
		try
		{
			returnMessage = internalExecute();
		}

		catch (CollectorException ce)
		{
			// A CollectorException already carries its own localized messages, so those are
			// returned directly and result logging is skipped.
			return ce.getErrorMessages(this);
		}

		catch (Exception e)
		{
			// Unexpected exceptions are traced and the method exit recorded before being converted
			// to error messages.
			stackTrace(e, this, EXECUTE_METHOD_NAME);
			exit(this, EXECUTE_METHOD_NAME);
			
			return CollectorException.createErrorMessagesFromException(this, e);
		}
	    
		// Reached only on the normal path, so result messages are logged only when internalExecute
		// returned.
		logger.logResultMessages(returnMessage);
		
		return returnMessage;		
    }

    /**
     * Collects rows into returnMessages[0]. Errors raised while listing an instance's groups and
     * databases, or a database's backup directories, skip only that item. Any other exception
     * aborts the run and returns a one-element array holding only an error message.
     */
    public Message[] internalExecute() throws CollectorException
    {
    	entry(this, EXECUTE_METHOD_NAME);

        // One Message per table, keyed by table name; in practice only index 0 is used.
        Message[] returnMessages = new Message[TABLENAME.length];
        Vector[] vecCols = new Vector[TABLENAME.length];           
        Vector vecParamValues = null;
        Vector vecParamValuesDB2Grp = null;
               
        CollectorTable[] tables = getTables();
        
        //Set column names
        for (int i = 0; i < TABLENAME.length; i++)
        {
            // Set the statement type of the message to the table name.
            returnMessages[i] = new Message(TABLENAME[i]);
                       
            vecCols[i] = tables[i].getColumns();
            
            String[] rowColumnNames = new String[vecCols[i].size()];

            for (int k = 0; k < vecCols[i].size(); k++)
            {
                rowColumnNames[k] = ((Column) vecCols[i].elementAt(k)).getName();
            }

            // The first data row is the array of column names, so collected rows start at index 1
            // of the data vector.
            returnMessages[i].getDataVector().addElement(rowColumnNames);
        }
      
        try
        {
            //Get OWNER parameter value 
            vecParamValues = getParameterValues( PARAMETERS[0] );
            //Get GROUP_OWNER parameter value
            vecParamValuesDB2Grp = getParameterValues( PARAMETERS[1] );
            //Remove null elements from the vectors;
            RemoveNulls(vecParamValues);
            // After cleanup an empty vector means the parameter was not given, which selects the
            // default owner or group rule below.
            RemoveNulls(vecParamValuesDB2Grp);     
            
            DB2Server db2Server = new DB2Server();                
            
            // Get all configured instances
            Hashtable instances = db2Server.getAllInstances();
                                
            // With no instances, only a warning is logged and the message holding just the header
            // row is returned.
            if(instances == null || instances.isEmpty())
            {
				logMessage("HCVHC0200W", COMMON_MESSAGE_CATALOG, 
						"No DB2 instance is configured on the client system.");					
            }
            else
            {            
                // Counts only per-tablespace violation rows across all instances; rows for missing
                // directories are not included.
                int iViolationRecords = 0;           
                String strInstNamePreCase = null;
                
                // Hashtable enumeration order is unspecified, so the row order in the result is
                // not stable between runs.
                Enumeration enumInstances = instances.elements();
                
                logger.debug("Number of instances = "+instances.size());

                while(enumInstances.hasMoreElements())
                {
                    DB2Instance db2Instance = (DB2Instance)enumInstances.nextElement();  
                    
                    strInstNamePreCase = db2Instance.getInstName();
                                
                    Hashtable groups = null;                     
                    Hashtable localDatabases = null; 
                                        
                    try
                    {
                        logger.debug("Retrieving system groups for DB2 instance: "+strInstNamePreCase);
                                                
                        // The values of this table are compared against the directory group in
                        // upper case in the default group rule.
                        groups = db2Instance.getSystemGroups();
                        
                        logger.debug("Retrieved system groups: "+groups);                        
                        
                        logger.debug("Retrieving all local DB2 databases for DB2 instance: "+strInstNamePreCase);
                                                
                        localDatabases = db2Instance.getDatabasesByLocation("LOCAL");
                        
                        logger.debug("Number of DB2 databases retrieved: "+(localDatabases!=null?localDatabases.size():0));
                    }                    
                    
                    catch(DB2Exception db2e)
                    {
                    	stackTrace(db2e, this, EXECUTE_METHOD_NAME);
	                    logMessage("HCVHC0204W", COMMON_MESSAGE_CATALOG, 
						"An error occurred while executing the db2 command on the {0} instance. SQLCODE: {1},  SQLSTATE: {2}.",	
						 new Object[] {strInstNamePreCase, db2e.getSQLCode(), db2e.getSQLState()});

						// Skips this instance but keeps processing the rest.
						continue;
                    }
                    
                    catch (SystemException se) 
                    {  
                    	stackTrace(se, this, EXECUTE_METHOD_NAME);  
                    	logMessage(se.getMessageKey(), 
                    	se.getMessageCatalog(), 
                    	se.getDefaultMessage(),
                    	se.getMessageParameters());

						// Chooses the trace text by what is known: a root cause first, then a
						// positive return code, otherwise just the command output.
						if (se.getRootCause() != null)
							traceMessage( "" , "The command {0} ended with exception {1}. The ouptut is:\n{2}", new Object[]{ se.getCommand(), se.getRootCause(), se.getCmdOutput() } );
						else if (se.getCmdReturnCode() > 0)
							traceMessage( "" , "The command {0} ended with return code {1}. The ouptut is:\n{2}", new Object[]{ se.getCommand(), new Integer(se.getCmdReturnCode()), se.getCmdOutput() } );
						else
							traceMessage( "" , "The command {0} ended with ouptut:\n{1}", new Object[]{ se.getCommand(), se.getCmdOutput() } );

						continue;
	                }
                    
                    
                    logger.debug("Instance name = "+strInstNamePreCase);                    
                    logger.debug("Number of databases = "+(localDatabases!=null?localDatabases.size():0));                    
                    // An instance without local databases only produces a warning; no rows are
                    // added for it.
                    if(localDatabases == null || localDatabases.isEmpty())
                    {
						logMessage("HCVHC0201W", COMMON_MESSAGE_CATALOG, 
								"No local database is configured for DB2 instance {0}.",
								new Object[]{strInstNamePreCase});
							
                    }
                    else
                    {
                    	Enumeration enumDatabases = localDatabases.elements();
                    	                    	
						while (enumDatabases.hasMoreElements())
						{		
							DB2Database db2Database = (DB2Database)enumDatabases.nextElement();
							
							String strDbNamePreCase = db2Database.getDbName();									
								
                    		Hashtable backupDirectories = null;                                                                
                            
							try
							{
							    logger.debug("Retrieving backup directories for DB2 database: "+strDbNamePreCase);
							    
								// Keys are directory paths and values are Sets of tablespace
								// names, as the later cast and lookup rely on.
								backupDirectories = db2Database.getBackupDirectories();
								
								logger.debug("Number of backup directories retrieved: "+(backupDirectories!=null?backupDirectories.size():0));
							}
	        
							catch(DB2Exception db2e)
							{
	                			stackTrace(db2e, this, EXECUTE_METHOD_NAME);
	                			logMessage("HCVHC0205W", COMMON_MESSAGE_CATALOG, 
								"An error occurred while executing db2 command on the {0} database. The database belongs to {1} instance. SQLCODE: {2},  SQLSTATE: {3}.",	
								 new Object[] {strDbNamePreCase, strInstNamePreCase, db2e.getSQLCode(),db2e.getSQLState() });
								
								traceMessage( "db.getBackupDirectories()" , "The command {0} ended with return code {1}. The ouptut is:\n{2}", new Object[]{ db2e.getCommand(), new Integer(db2e.getCmdReturnCode()), db2e.getCmdOutput() } );
								
								// Skips this database only; remaining databases of the instance
								// are still examined.
								continue;
	                		}
	                		
							catch (SystemException se) 
	                        {  
	                        	stackTrace(se, this, EXECUTE_METHOD_NAME);  
	                        	logMessage(se.getMessageKey(), 
	                        			se.getMessageCatalog(), 
	                        			se.getDefaultMessage(),
	                        			se.getMessageParameters()); 
	                        	
								if (se.getRootCause() != null)
									traceMessage( "db.getBackupDirectories()" , "The command {0} ended with exception {1}. The ouptut is:\n{2}", new Object[]{ se.getCommand(), se.getRootCause(), se.getCmdOutput() } );
								else if (se.getCmdReturnCode() > 0)
									traceMessage( "db.getBackupDirectories()" , "The command {0} ended with return code {1}. The ouptut is:\n{2}", new Object[]{ se.getCommand(), new Integer(se.getCmdReturnCode()), se.getCmdOutput() } );
								else
									traceMessage( "db.getBackupDirectories()" , "The command {0} ended with ouptut:\n{1}", new Object[]{ se.getCommand(), se.getCmdOutput() } );

								continue;								
	                        }	    		                		
                    		
                    		logger.debug("Database name = "+strDbNamePreCase);
													
							//Process results only if Hashtable is not empty
							if(backupDirectories != null && !backupDirectories.isEmpty())
							{
								//iterate thru backup directories              
								Enumeration enumDirectories = backupDirectories.keys();                            
							                                                                                    									
								while(enumDirectories.hasMoreElements())
								{
									// Each key is resolved to a canonical File just below, so a
									// symbolic link is checked at its target. An IOException there
									// is not caught per directory and ends in the outer generic
									// handler, discarding all rows collected so far.
									String strDirectory = (String)enumDirectories.nextElement();
									
	                                logger.debug("Backup directory: "+strDirectory);
									 
	                                // Get the canonical file
	                                File file = new java.io.File(strDirectory).getCanonicalFile();
	                                
									if(file.exists())
									{															
										//get permissions, owner, and group of the file
										Object[] attr = UnixFile.getAttributes(file); 
									
										// If attributes cannot be read, the directory is skipped
										// with no row and no log entry. Only indices 1 to 4 (text
										// permissions, octal permissions, owner, group) are used.
										if (attr != null)
										{										
					                        //Initialize values for query
					                        int containsViolation = FALSE;
					                        int ownerViolation = FALSE;
					                        int groupViolation = FALSE;
					                        int permissionsViolation = FALSE;

											String strTextPermissions = (String)attr[1];

											String strOctalPermissions = (String)attr[2];

											String owner = (String)attr[3];	
									
											String group = (String)attr[4];
							
											//If there are items in the OWNER vector, then use those items for comparison.
					                        if(!vecParamValues.isEmpty())
					                        {
					                            // Exact, case-sensitive match against the OWNER
					                            // values, unlike the case-insensitive default rule
					                            // below.
					                            if(!vecParamValues.contains(owner))
					                            {
					                                ownerViolation = TRUE;
					                                containsViolation = TRUE;
					                                logger.debug("Violation because of the following reason: Directory owner is not the user specified by OWNER parameter.");
					                            }                           
													                            
					                        }
					                        else
					                        //Else use the default pairing of owner and instname.
					                        {
					                            // Default rule: the owner must equal the instance
					                            // name ignoring case, so owner "db2inst1" passes for
					                            // instance "DB2INST1".
					                            if(!strInstNamePreCase.equalsIgnoreCase(owner))
					                            {
					                                ownerViolation = TRUE;
					                                containsViolation = TRUE;
					                                logger.debug("Violation because of the following reason: Directory owner is not the instance owner.");
					                            }
					                        }

											//If there are items in the GROUP_OWNER vector, then use those items for comparison.		                        
					                        if(!vecParamValuesDB2Grp.isEmpty())
					                        {
					                    	    //Violation if file group is not a part of vector.
					                            if(!vecParamValuesDB2Grp.contains(group))
					                            {
					                                // As with OWNER, the GROUP_OWNER match is exact and
					                                // case-sensitive.
					                                groupViolation = TRUE;
					                                containsViolation = TRUE;
					                                logger.debug("Violation because of the following reason: Directory group owner is not the group specified by GROUP_OWNER parameter.");
					                            }                           
											}
											else
											//Else use the default cross-referencing to SYSADM, SYSCTRL, or SYSMAINT
											{												
					                            //If specified group does not map to any of the 3 DB2 groups, then percolate a violation
					                            if(groups != null && !groups.isEmpty() && !groups.containsValue(group.toUpperCase()))
					                            {
					                                // Group names are upper-cased before lookup, so
					                                // group "db2iadm1" is checked as "DB2IADM1" against
					                                // the values in groups. When groups is null or
					                                // empty, no group violation is ever raised.
					                                groupViolation = TRUE;
					                                containsViolation = TRUE;
					                                logger.debug("Violation because of the following reason: Directory group owner does not map to any of the 3 DB2 groups namely SYSADM, SYSMAINT, or SYSCTRL.");
					                            }
											}	

											//The third test has to be executed regardless of if the parameters are provided or not.
			                                //Violation if permission on others is not 0 
			                                if(!strOctalPermissions.endsWith("0"))
			                                {
			                                    // The last octal digit is the "other" permission, so
			                                    // "0750" passes and "0755" or "0751" is flagged.
			                                    permissionsViolation = TRUE;
			                                    containsViolation = TRUE;
			                                    logger.debug("Violation because of the following reason: Directory permissions granted to others.");
			                                }
				                            
											// See if this record results in any violation								
											if(containsViolation == TRUE )
											{
												// See if any tablespace list is associated with this backup directory
												Set tablespaces = (Set) backupDirectories.get(strDirectory);
												// A violating directory with no tablespaces attached
												// produces no row and is not counted.
												if (tablespaces != null && !tablespaces.isEmpty())
												{
													for (Iterator it = tablespaces.iterator(); it.hasNext();)
													{
														String strTblspcPreCase = (String)it.next();
														
						                                logger.debug("Tablespace name = "+strTblspcPreCase);
														
														// increment violation records count		
														iViolationRecords++;
													
														// Populate the data row and add the row to the data vector.
														Object[] rowColumnData = new Object[vecCols[0].size()];
														// Row length comes from the column count, and each
														// index follows the TABLE_DEFINITION order.
														rowColumnData[0] = strInstNamePreCase;
														rowColumnData[1] = strDbNamePreCase;
														rowColumnData[2] = strTblspcPreCase;
														rowColumnData[3] = strDirectory;
														rowColumnData[4] = strTextPermissions;
														rowColumnData[5] = strOctalPermissions;
														rowColumnData[6] = (permissionsViolation == TRUE) ? new Short(TRUE) : new Short(FALSE);
														rowColumnData[7] = owner;
														rowColumnData[8] = (ownerViolation == TRUE) ? new Short(TRUE) : new Short(FALSE);
														rowColumnData[9] = group;
														rowColumnData[10] = (groupViolation == TRUE) ? new Short(TRUE) : new Short(FALSE);
														// FILE_EXISTS is 1 on every violation row because
														// these rows are built only after file.exists()
														// succeeded.
														rowColumnData[11] = new Short( TRUE );
														returnMessages[0].getDataVector().addElement(rowColumnData);
													}
	        									}
											}
					                    }
									}
	        						else
		            				{
	    								// A missing directory is always reported, whatever the
	    								// parameters, and is logged from this collector's own
	    								// catalog.
	    								logMessage("HCVUA0410W", COLLECTOR_MESSAGE_CATALOG, 
	    										"Specified backup directory {0} does not exist for database {1} within instance {2}.",
	    										new Object[]{strDirectory, strDbNamePreCase, strInstNamePreCase});
	    								
			                            // Tablespace, permission, owner, group and flag columns
			                            // stay null here. FILE_EXISTS 0 is what tells this row
			                            // apart from a violation row.
			                            Object[] rowColumnData = new Object[vecCols[0].size()];
			                            rowColumnData[0] = strInstNamePreCase;
			                            rowColumnData[1] = strDbNamePreCase;
			                            rowColumnData[3] = strDirectory;
			                            rowColumnData[11] = new Short( FALSE );
			                            returnMessages[0].getDataVector().addElement(rowColumnData);
		            				}
            					}
            				}
        				}            
					}
                }
                
                // Logged even if missing-directory rows were added, because those rows do not
                // increment the counter.
                if(iViolationRecords==0)
                {
					logMessage("HCVHC0202W", COMMON_MESSAGE_CATALOG, 
						"No record was found that violates the security check for the collector {0}.",
						new Object[] { COLLECTOR_NAME });
                }

            }
        }

        catch (DB2Exception db2e)
        {
        	stackTrace(db2e, this, EXECUTE_METHOD_NAME);

			if( db2e.getCmdReturnCode() > 0 )
				traceMessage( "" , "The command {0} ended with return code {1}. The ouptut is:\n{2}", new Object[]{ db2e.getCommand(), new Integer(db2e.getCmdReturnCode()), db2e.getCmdOutput() } );
			else 
				traceMessage( "" , "The command {0} ended with ouptut:\n{1}", new Object[]{ db2e.getCommand(), db2e.getCmdOutput() } );

			// Any rows gathered before this point are discarded; only the error message is
			// returned.
			return new Message[] { errorMessage(db2e) };
        }
		
        catch (SystemException se) 
        {
        	stackTrace(se, this, EXECUTE_METHOD_NAME);
        	
        	if (se.getRootCause() != null)
				traceMessage( "" , "The command {0} ended with exception {1}. The ouptut is:\n{2}", new Object[]{ se.getCommand(), se.getRootCause(), se.getCmdOutput() } );
        	else if( se.getCmdReturnCode() > 0 )
				traceMessage( "" , "The command {0} ended with return code {1}. The ouptut is:\n{2}", new Object[]{ se.getCommand(), new Integer(se.getCmdReturnCode()), se.getCmdOutput() } );
			else 
				traceMessage( "" , "The command {0} ended with ouptut:\n{1}", new Object[]{ se.getCommand(), se.getCmdOutput() } );

			// As above, the partially filled result is dropped in favour of the single error
			// message.
			return new Message[] { errorMessage(se) };
        }
        	
        catch (LocalizedException le)
        {
			stackTrace(le, this, EXECUTE_METHOD_NAME);
			
			return new Message[] { errorMessage(le) };
        }
        
		catch (Exception e)
		{
			stackTrace(e, this, EXECUTE_METHOD_NAME);						

			// Falls back to a generic message naming the collector, method and exception class.
			return new Message[]
			{ errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG, "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",  new Object[]{ COLLECTOR_NAME, EXECUTE_METHOD_NAME, e.getClass().getName()}) };
		}
        
        finally
        {
			// Runs on every path, including the early error returns.
			exit(this, EXECUTE_METHOD_NAME);
        }

        // Reached only when no exception escaped; element 0 holds the header row plus all
        // collected rows.
        return returnMessages;
    }
    
    /**
     * Removes null and whitespace-only entries in place; elements must be Strings or the cast
     * fails. After a removal i is decremented so the element that shifted into slot i is checked
     * too: [null, "", "a"] becomes ["a"].
     */
    private void RemoveNulls(Vector vec)
    {
        for(int i=0;i < vec.size();i++)
        {
            if(vec.elementAt(i)==null || ((String)vec.elementAt(i)).trim().length()==0)
            {
                vec.remove(i);
                i--;
            }
        }
    }
    
    /**
     * Convenience overload that traces at INFO level.
     */
    private void traceMessage( String methodName , String message , Object[] parms )
	 {
		 traceMessage( Level.INFO , methodName , message , parms );
	 }

	 /**
	  * Same as above with no message parameters.
	  */
	 private void traceMessage( String methodName , String message )
	 {
		 traceMessage( Level.INFO , methodName , message , null );
	 }


	 /**
	  * Sends the text to the JL trace log under this class's name, at the given level.
	  */
	 private void traceMessage( Level level , String methodName , String message , Object[] parms )
	 {
		 JL.text( level , getClass().getName() , methodName , message , parms );
	 }
}
