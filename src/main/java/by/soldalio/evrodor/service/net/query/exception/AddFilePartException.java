/*
 * Checked exception with no fields or constructors; callers must catch or declare it.
 */
package by.soldalio.evrodor.service.net.query.exception;

public class AddFilePartException extends Exception{

}
