/*
 * Abstract class holding no state and no methods.
 */
package com.minevan.videoboard;

public abstract class StubBase {
}
