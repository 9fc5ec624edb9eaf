package server;

import com.alibaba.fastjson.JSONObject;

/**
 * The envelope both generations parse: code (0 = success), msg, data, and the older API's boolean status.
 */
class Reply {

    /** Code of a call that needs a valid X-API-KEY and has none. */
    static final int NOT_LOGGED_IN = 401;

    final JSONObject body = new JSONObject(true);

    private Reply(int code, String msg, Object data) {
        body.put("code", code);
        body.put("status", code == 0);
        body.put("msg", msg);
        if (data != null) body.put("data", data);
    }

    static Reply ok(Object data) {
        return new Reply(0, "成功", data);
    }

    static Reply ok(Object data, String msg) {
        return new Reply(0, msg, data);
    }

    static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    /** Thrown by a handler to answer with an error at once. */
    static class Failure extends RuntimeException {
        final Reply reply;

        Failure(int code, String msg) {
            super(msg);
            reply = fail(code, msg);
        }
    }
}
