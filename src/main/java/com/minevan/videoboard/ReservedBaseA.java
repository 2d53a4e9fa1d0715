/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package com.minevan.videoboard;

public abstract class ReservedBaseA
{
}
