/*
 * Declares an empty public class with no fields or methods.
 */
package com.nordanix.smallstreet;

public class OpenFeintWrapper
{
}
