/*
 * Empty abstract class with no fields or methods of its own.
 */
package com.lorretro.gocompanion.Helper;

public abstract class RemoteQuestMarker {
}
