/*
 * Concrete UploadCallbacks subclass that adds nothing to its parent.
 */
package app.compat;

import app.callback.UploadCallbacks;

public final class DefaultUploadCallbacks extends UploadCallbacks {

}
