/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.lorretro.gocompanion;

public abstract class AbstractBase {
}
