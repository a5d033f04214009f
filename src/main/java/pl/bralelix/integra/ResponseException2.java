/*
 * Unchecked exception whose two constructors ignore their task and command arguments, leaving
 * message and cause null.
 */
package pl.bralelix.integra;

import pl.bralelix.integra.command.CACommand;
import pl.bralelix.integra.tasks.AbstractTask;

public class ResponseException2 extends RuntimeException {

    private static final long serialVersionUID = 1;

    public ResponseException2(AbstractTask task) {
    }

    public ResponseException2(AbstractTask task, CACommand command) {
    }

}
