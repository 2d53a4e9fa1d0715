/*
 * An abstract class that declares no members at all.
 */
package com.minevan.videoboard;

public abstract class EmptyBase {
}
