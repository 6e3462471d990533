// Stands in for androidx's handler callback type: an android.os.Handler.Callback.
package common;

import android.os.Handler;

public interface HandlerCallback extends Handler.Callback {
}
