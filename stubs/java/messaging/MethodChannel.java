// Stand-in for the Flutter embedding: a named channel of method calls. Answers travel as Flutter's
// envelopes do: {result} for success, {code, message, details} for an error, null when the method
// is not implemented.
package messaging;

public final class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments, MethodResult callback) {
        messenger.send(name, new MethodCall(method, arguments), reply -> {
            if (callback == null) {
                return;
            }
            Object[] envelope = (Object[]) reply;
            if (envelope == null) {
                callback.notImplemented();
            } else if (envelope.length == 1) {
                callback.success(envelope[0]);
            } else {
                callback.error((String) envelope[0], (String) envelope[1], envelope[2]);
            }
        });
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodResult result = new MethodResult() {
                private boolean answered;

                private void answer(Object[] envelope) {
                    if (answered) {
                        throw new IllegalStateException("Reply already submitted");
                    }
                    answered = true;
                    reply.reply(envelope);
                }

                @Override
                public void success(Object value) {
                    answer(new Object[]{value});
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    answer(new Object[]{errorCode, errorMessage, errorDetails});
                }

                @Override
                public void notImplemented() {
                    answer(null);
                }
            };
            try {
                handler.onMethodCall((MethodCall) message, result);
            } catch (RuntimeException e) {
                // A handler's RuntimeException becomes an error with null details and no log in
                // this stub, unlike Flutter, which logs the exception and also sends its stack
                // trace with the error.
                result.error("error", e.getMessage(), null);
            }
        });
    }
}
