// Stand-in for webview_flutter (not served): hands a pigeon reply on to its callback.
package webview;

import kotlin.jvm.functions.Function1;
import messages.BasicMessageChannel;

public final class ReplyCallback implements BasicMessageChannel.Reply {
    public final Function1<Object, Object> callback;
    public final int kind;

    public ReplyCallback(Function1<Object, Object> callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void reply(Object reply) {
        callback.invoke(reply);
    }
}
