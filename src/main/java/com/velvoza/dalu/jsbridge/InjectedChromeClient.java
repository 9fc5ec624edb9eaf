/*
 * Connects page JavaScript to the scope class through prompt(). onProgressChanged loads the script
 * from preloadJs() once progress passes 25. onJsPrompt decodes each prompt message and invokes the
 * matching method by reflection. injected is reset whenever progress is 25 or lower, so each new
 * load injects again. The window check at the start of the script keeps a repeat run from
 * replacing an object that already exists.
 */
package com.velvoza.dalu.jsbridge;

import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;

/**
 * A WebChromeClient that gives the page a JS object (named injectedName) whose calls reach the public
 * static methods of the scope class: the object calls prompt() with
 * {"method": name, "args": [...]} and the method, called with the WebView and the string args, answers
 * through the prompt's result.
 */
public class InjectedChromeClient extends WebChromeClient {
    private final String injectedName;
    private final Class scope;
    private boolean injected;

    public InjectedChromeClient(String injectedName, Class scope) {
        this.injectedName = injectedName;
        this.scope = scope;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected) {
            view.loadUrl("javascript:" + preloadJs());
            injected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    private String preloadJs() {
        StringBuilder js = new StringBuilder("(function(){if(window." + injectedName + ")return;window." + injectedName + "={");
        boolean first = true;
        for (Method m : scope.getDeclaredMethods()) {
            if (!java.lang.reflect.Modifier.isStatic(m.getModifiers())
                    || !java.lang.reflect.Modifier.isPublic(m.getModifiers())) {
                continue;
            }
            if (!first) {
                js.append(',');
            }
            first = false;
            // map(String) turns every argument into a string before it is sent, which is why
            // onJsPrompt passes each argument on as a String.
            js.append(m.getName()).append(":function(){return prompt(JSON.stringify({method:'")
                    .append(m.getName()).append("',args:Array.prototype.slice.call(arguments).map(String)}));}");
        }
        return js.append("};})()").toString();
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            JSONObject call = JSON.parseObject(message);
            String name = call.getString("method");
            JSONArray args = call.getJSONArray("args");
            int count = args == null ? 0 : args.size();
            for (Method m : scope.getDeclaredMethods()) {
                // Methods match by name and arity, where the WebView counts as one extra
                // parameter. So a page call with two args reaches jump(WebView, String, String),
                // and the first match found wins.
                if (m.getName().equals(name) && m.getParameterTypes().length == count + 1) {
                    Object[] values = new Object[count + 1];
                    values[0] = view;
                    for (int i = 0; i < count; i++) {
                        values[i + 1] = args.getString(i);
                    }
                    Object answer = m.invoke(null, values);
                    // A null return is sent as "", so the page's prompt() yields "" for a void
                    // call and null only on failure.
                    result.confirm(answer == null ? "" : String.valueOf(answer));
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached when nothing matches or when parsing or invoking throws. cancel() makes
        // prompt() return null, and returning true keeps the system dialog from showing.
        result.cancel();
        return true;
    }

    /** File chooser for Android 4.1 to 4.4; the screen overrides it. */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        uploadMsg.onReceiveValue(null);
    }
}
