/*
 * Declares an empty class with no fields or methods.
 */
package player.az.mobi.network;

public class MyErrorHandler {
}
