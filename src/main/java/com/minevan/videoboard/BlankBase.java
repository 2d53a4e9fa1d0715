/*
 * An abstract class with no fields or methods.
 */
package com.minevan.videoboard;

public abstract class BlankBase {
}
