/*
 * Abstract action whose subclasses act on a receiver within a Kotlin coroutine continuation.
 */
package app.iter;

public abstract class ActionBase {
    public abstract void perform(Object receiver, kotlin.coroutines.Continuation continuation);
}
