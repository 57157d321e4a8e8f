/*
 * Unchecked exception with no members or message.
 */
package ir.hi.callernamespeaker.exception;

public class CursorIsNullException extends RuntimeException{
}
