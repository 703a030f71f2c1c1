/*
 * Checked exception with no message or cause; callers can tell it apart only by its type.
 */
package com.prirarel.lib.provision;

public class NoGameIdException
    extends Exception
{
    public NoGameIdException() {}
}
