package unix.any;

import java.util.ListResourceBundle;

/**
 * Message bundle for this collector, found by appending "Messages" to the collector class name.
 */
public class DB2BkupDirPermsV1Messages extends ListResourceBundle 
{
	/**
	 * Security identifier
	 */
	private static final String COPYRIGHT = "Example Corp Confidential Source Materials (C) Copyright Example Corp. 2004, 2005";

	/**
	 * Constant containing a string to identify the class name
	 */
	public static final String CLASS_NAME = "unix.any.DB2BkupDirPermsV1Messages";

	/**
	 * Constant containing the key to the description message in this message catalog
	 */
	public static final String description = "description";

	/**
	 * Constants containing the keys to the messages in this message catalog
	 */
	public static final String HCVUA0410W = "HCVUA0410W";
	
  /**
   * Method to return the contents array of message keys and messages
   * @return - Object[][]
   */

  public Object[][] getContents () 
  {	
    // Keys must equal the ids passed to logMessage; HCVUA0410W is used for a missing backup
    // directory. The description entry matches DESCRIPTION in the collector.
    return contents_;
  }

  /**
   * Contents array of message keys and messages
   */
  
  private static final Object[][] contents_ = 
  {
	{ description, "Description: Returns all DB2 backup directories, for each DB2 instance on the client, with permission values that do not belong to either the DB2 instance owner, SYSADM, SYSMAINT, or SYSCTRL group.\nDefault Parameters:\nParameter Name:\nOWNER Default Value: Instance owner\nGROUP_OWNER Default Value: System group mapped with DB2 SYSADM, SYSMAINT or SYSCTRL group." },
	{ HCVUA0410W,  "HCVUA0410W Specified backup directory {0} does not exist for database {1} within instance {2}." },
  };
}
