/*
 * Stand-in for the Realtime Database's DatabaseError (see FirebaseDatabase): the in-process tree
 * cancels no listener, so no error is ever made.
 */
package com.google.firebase.database;

/**
 * Has none of the real class's getCode, getMessage or toException.
 */
public class DatabaseError {
}
