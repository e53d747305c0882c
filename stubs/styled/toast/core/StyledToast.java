// Small replacement for the StyledToast library, which Maven Central does not serve: success and
// error messages are plain toasts with the given text and duration.
package styled.toast.core;

import android.content.Context;
import android.widget.Toast;

public class StyledToast {

    public static Toast success(Context context, String message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, String message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static class Config {

        private static final Config INSTANCE = new Config();

        public static Config getInstance() {
            return INSTANCE;
        }

        // Plain toasts have no style to set up.
        public void apply() {
        }
    }
}
