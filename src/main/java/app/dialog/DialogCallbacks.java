/*
 * Empty final class with no members or behavior.
 */
package app.dialog;

public final class DialogCallbacks {

}
