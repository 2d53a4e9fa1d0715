/*
 * Abstract class with an empty body and no members.
 */
package com.minevan.videoboard;

public abstract class MarkerBase {
}
