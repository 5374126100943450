/*
 * Stand-in for the compliance client's localized exception (com.ibm.jac.LocalizedException).
 */
package com.ibm.jac;

import java.text.MessageFormat;

/**
 * Stand-in checked exception that carries a message key, the catalog holding it, a default text
 * and the text's parameters.
 */
public class LocalizedException extends Exception
{
    private final String messageKey;
    private final String messageCatalog;
    private final String defaultMessage;
    private final Object[] messageParameters;

    public LocalizedException(String messageKey, String messageCatalog, String defaultMessage, Object[] messageParameters)
    {
        super(MessageFormat.format(defaultMessage, messageParameters));
        this.messageKey = messageKey;
        this.messageCatalog = messageCatalog;
        this.defaultMessage = defaultMessage;
        this.messageParameters = messageParameters;
    }

    public String getMessageKey()
    {
        return messageKey;
    }

    public String getMessageCatalog()
    {
        return messageCatalog;
    }

    public String getDefaultMessage()
    {
        return defaultMessage;
    }

    public Object[] getMessageParameters()
    {
        return messageParameters;
    }
}
