// Stand-in for a library class (not served): a task and the object that owns it.
package app.tasks;

public class TaskHolder {
    public Object owner;
}
