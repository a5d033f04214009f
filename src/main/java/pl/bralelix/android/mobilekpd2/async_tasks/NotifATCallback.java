/*
 * Runnable base that carries a boolean flag, true by default, which callers set fluently on the
 * returned instance before running it.
 */
package pl.bralelix.android.mobilekpd2.async_tasks;

public abstract class NotifATCallback implements Runnable{

    private boolean synchr = true;

    public NotifATCallback()
    {

    }

    public NotifATCallback setSynchr(boolean synchronized_)
    {
        synchr = synchronized_;

        return this;
    }

    public boolean isSynchr() {
        return synchr;
    }
}
