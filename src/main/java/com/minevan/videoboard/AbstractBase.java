/*
 * Declares an abstract class with no fields, methods or constructors of its own.
 */
package com.minevan.videoboard;

public abstract class AbstractBase {
}
