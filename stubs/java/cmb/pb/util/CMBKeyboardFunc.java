// Stand-in for China Merchants Bank's secure keyboard (cmb.pb.util.CMBKeyboardFunc), which no registry serves.
// It has no keyboard: it handles no URL, so the WebView goes on as it would without it.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
