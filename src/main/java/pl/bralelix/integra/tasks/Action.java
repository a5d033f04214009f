package pl.bralelix.integra.tasks;

import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.IController;

/**
 * Base of the actions run against a controller. The hooks onStart, onStop and onException are
 * empty or only log; subclasses override the ones they need.
 */
public abstract class Action implements Runnable {

    protected final IController controller;

    private String name;

    public Action(IController controller, String name) {
        this.controller = controller;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onException(Throwable ex) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getMessage(), ex);
    }
}
