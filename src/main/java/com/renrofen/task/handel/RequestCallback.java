/*
 * Receives the raw response text of a task-server request once it succeeds.
 */
package com.renrofen.task.handel;

public interface RequestCallback{
   void call(String res);
}
