package com.amazon.assertion;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Static checks that throw the unchecked AssertionException when a check fails. A check that
 * passes returns with no side effect.
 */
public final class Assert
{
    /**
     * The assertUtil will toss an assertion exception if the value arg is null
     *
     * @param name -   the name to include in the exception message
     * @param value -  the value to test
     */
    public static void notNull( String name, Object value )
    {
        if( value == null )
        {
            fail( name, "null" );
        }
    }

    /**
     * The assertUtil will toss an assertion exception if the value arg is not null
     *
     * @param name -   the name to include in the exception message
     * @param value -  the value to test
     */
    public static void isNull( String name, Object value )
    {
        if( value != null )
        {
            fail( name, "not null" );
        }
    }

    /**
     * The assertUtil will toss an assertion exception if the value arg is null or empty string
     *
     * @param name -   the name to include in the exception message
     * @param value -  the value to test
     */
    public static void notEmpty( String name, String value )
    {
        // Only null and "" fail; a string of spaces passes.
        if( value == null || value.length() == 0 )
        {
            fail( name, "empty" );
        }
    }

    /**
     * The assertUtil will toss an assertion exception if the value arg not null and not empty string
     *
     * @param name -   the name to include in the exception message
     * @param value -  the value to test
     */
    public static void empty( String name, String value )
    {
        if( value != null && value.length() > 0 )
        {
            fail( name, "not empty" );
        }
    }

    /**
     * The assertUtil will toss and assertion exception if value is outside [min, max]
     *
     * @param name -  the name to include in the exception message
     * @param value - the value to test
     * @param min - min allowed value
     * @param max - max allowed value
     */
    public static void between( String name, int value, int min, int max )
    {
        // Bounds are inclusive. The range is checked before the value, so an inverted range fails
        // even when the value would fit. Example: between("n", 5, 1, 10) passes, while
        // between("n", 0, 1, 10) fails with "n: 0 is less than min: 1".
        if( min > max )
        {
            fail( name, "min: %d is greater than max: %d", min, max );
        }

        if( value < min )
        {
            fail( name, "%d is less than min: %d", value, min );
        }

        if( value > max )
        {
            fail( name, "%d is greater than max: %d", value, max );
        }
    }

    /**
     * The assertUtil will toss and assertion exception if value.length() is outside [min, max]
     *
     * @param name -  the name to include in the exception message
     * @param value - the value to test
     * @param min - min allowed length
     * @param max - max allowed length
     */
    public static void lengthBetween( String name, String value, int min, int max )
    {
        // A null value throws NullPointerException here rather than AssertionException. Length
        // counts UTF-16 chars.
        between( name, value.length(), min, max );
    }

    /**
     * The assertUtil will toss an assertion exception if the value arg is not in the
     * candidates list.
     *
     * @param name -  the name to include in the exception message
     * @param value - the value to test
     * @param candidates - list of ints that value must be in to pass test
     */
    public static void in( String name, int value, int... candidates )
    {
        // An empty candidates list always fails.
        boolean found = false;
        for( int cand : candidates )
        {
            if( value == cand )
            {
                found = true;
                break;
            }
        }

        if( !found )
        {
            fail( name, "%d not in candidates: %s", value, Arrays.toString( candidates ) );
        }
    }

    /**
     * The assertUtil will toss an assertion exception if the value arg is not in the
     * candidates string.
     *
     * @param name -  the name to include in the exception message
     * @param value - the char to test
     * @param candidates - string of chars that value must be in to pass test
     */
    public static void in( String name, char value, String candidates )
    {
        boolean found = false;
        // An empty candidates string always fails; a null one throws NullPointerException.
        for( int i = 0; i < candidates.length(); i++ )
        {
            if( value == candidates.charAt( i ) )
            {
                found = true;
                break;
            }
        }

        if( !found )
        {
            fail( name, "%c not in candidates: %s", value, candidates );
        }
    }

    /**
     * The assertUtil will toss an assertion exception if the value arg is not match the
     * regular expression.
     *
     * @param name -  the name to include in the exception message
     * @param value - the value to test
     * @param regex - the regular expression to match against
     */
    public static void matches( String name, String value, String regex )
    {
        // The pattern is compiled on every call, and matches() needs the whole value to match, not
        // a substring. A malformed regex throws PatternSyntaxException.
        Pattern p = Pattern.compile( regex );
        if( !p.matcher( value ).matches() )
        {
            fail( name, "%s did not match pattern: %s", value, regex );
        }
    }

    /**
     * The assertUtil will toss an assertion exception if the value arg is not a bunch of digits
     *
     * @param name -  the name to include in the exception message
     * @param value - the value to test
     */
    public static void numeric( String name, String value ) {
        // Requires one or more ASCII digits with no sign, point or spaces: "007" passes, while
        // "-1" and "" fail.
        matches(name, value, "\\d+");
    }

    /**
     * The assertUtil will toss an assertion exception
     *
     * @param name -  the name to include in the exception message
     * @param message - the message to include in the exception message
     * @param formatArgs - the arguments to message
     *
     * Always tosses an assertion exception
     */
    public static void fail( String name, String message, Object ... formatArgs )
    {
        // name becomes part of the format string, so a '%' in it is read as a format specifier.
        // Callers rely on this never returning normally.
        throw new AssertionException( String.format( name + ": " + message, formatArgs ) );
    }

    /**
     * The assertUtil will toss an assertion exception if the value arg is null or empty with length 0
     *
     * @param name -   the name to include in the exception message
     * @param value -  the value to test
     */
    public static void notEmpty(String name, Object[] value)
    {
        // Only a null or zero-length array fails; an array holding only nulls passes.
        if ((value == null) || (value.length == 0))
        {
            fail(name, "empty");
        }
    }

    /**
     * The assertUtil will toss an assertion exception if the value arg not null and not empty with length 0
     *
     * @param name -   the name to include in the exception message
     * @param value -  the value to test
     */
    public static void empty(String name, Object[] value)
    {
        if ((value != null) && (value.length > 0))
        {
            fail(name, "not empty");
        }
    }

    /**
     * The assertUtil will toss an assertion exception if the expression arg is false
     *
     * @param name -   the name to include in the exception message
     * @param expression -  the expression to test
     */
    public static void isTrue(String name, boolean expression)
    {
        if (!expression)
        {
            fail(name, "not true");
        }
    }

    /**
     * Restricted for utility only, hence the private constructor
     */
    private Assert()
    {
    }

}
