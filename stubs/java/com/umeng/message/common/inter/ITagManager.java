// Stand-in for the Umeng push SDK's ITagManager (com.umeng.message.common.inter), which no registry serves:
// the Result a tag call reports (TagManager.Result is this type).
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
        public final String status;

        public Result(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "Result{status='" + status + "'}";
        }
    }
}
