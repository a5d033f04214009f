/*
 * Signals a bad or missing reply to a queued task. It carries the task, the reply, and, when the
 * reply is a ReplyCodeCommand, that reply's command result.
 */
package pl.bralelix.integra.tasks;

import java.text.MessageFormat;

import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.command.ReplyCodeCommand;
import pl.bralelix.integra.command.ReplyResult;

public class ReplyException extends Exception {

    private final AbstractTask source;
    private final AbstractCommand reply;
    private final ReplyResult result;

    public ReplyException(String message, AbstractTask source, AbstractCommand reply) {
        // A null message is replaced by createMessage before the superclass stores it, so
        // getMessage never returns null.
        super(createMessage(message, reply));
        this.source = source;
        this.reply = reply;
        // Checks the reply's runtime class, so any subclass of ReplyCodeCommand counts; for any
        // other reply, or a null reply, the result is null.
        if(reply != null && ReplyCodeCommand.class.isAssignableFrom(reply.getClass())) {
            result = ((ReplyCodeCommand)reply).getCommandResult();
        } else {
            result = null;
        }

    }

    public ReplyException(AbstractTask source, AbstractCommand reply) {
        this(null, source, reply);
    }

    /**
     * An explicit message always wins. Without one, a null reply gives the no-reply text, and
     * otherwise the reply's class is formatted into the bad-reply text.
     */
    private static String createMessage(String message, AbstractCommand reply) {
        if(message != null) return message;
        
        String rc;
        if(reply == null) {
            rc = NbBundle.getMessage(ReplyException.class, "MSG_Brak_odpowiedzi");
        } else {
            Object [] arg = new Object [1];
            arg[0] = reply.getClass();
            MessageFormat form = new MessageFormat(NbBundle.getMessage(ReplyException.class, "MSG_Bledna_odpowiedz_0"));
            rc = form.format(arg);
        }
        return rc;
    }

    public AbstractTask getSource() {
        return source;
    }

    @Deprecated
    public AbstractCommand getReply() {
        return reply;
    }

    public ReplyResult getReplyResult() {
        return result;
    }
}
