/*
 * Wraps a collector failure as a LocalizedException and turns it, or any other unhandled
 * exception, into a one-element Message array built by the collector's errorMessage methods, ready
 * to be returned from executeV2.
 */
package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

/**
 * A collector failure that turns into the collector's error messages.
 */
public class CollectorException extends LocalizedException
{
    /**
     * Catalog that holds the common HCVHC message keys; it is passed with the HCVHC0000E key
     * below.
     */
    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

    public CollectorException(String messageKey, String messageCatalog, String defaultMessage, Object[] messageParameters)
    {
        super(messageKey, messageCatalog, defaultMessage, messageParameters);
    }

    /**
     * The collector builds one Message from this exception's key, catalog, default text and
     * parameters, so the array always has exactly one element.
     */
    public Message[] getErrorMessages(CollectorV2 collector)
    {
        return new Message[] { collector.errorMessage(this) };
    }

    /**
     * One HCVHC0000E error message naming the collector, its entry point and the exception class.
     */
    public static Message[] createErrorMessagesFromException(CollectorV2 collector, Exception e)
    {
        // The method name is always the fixed text executeV2(), whichever method failed. Only the
        // exception's class name is reported, not its message.
        return new Message[]
        {
            collector.errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG,
                "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",
                new Object[] { collector.getClass().getName(), "executeV2()", e.getClass().getName() })
        };
    }
}
