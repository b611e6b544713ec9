/*
 * Unchecked exception that Assert.fail throws with a "name: message" text; each constructor passes
 * its arguments straight to RuntimeException, so callers need not declare it.
 */
package com.amazon.assertion;

public class AssertionException extends RuntimeException
{
    private static final long serialVersionUID = -3831509305083780671L;

    public AssertionException()
    {
        super();
    }

    public AssertionException( String detailMessage, Throwable throwable )
    {
        super( detailMessage, throwable );
    }

    public AssertionException( String detailMessage )
    {
        super( detailMessage );
    }

    public AssertionException( Throwable throwable )
    {
        super( throwable );
    }
}
