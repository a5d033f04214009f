/*
 * Contract for items that supply commands for a repeated refresh, plus a flag saying whether a
 * refresh is due.
 */
package pl.bralelix.integra.model;

public interface CyclicRefresh {

    public CommandModel[] getCommands();

    public boolean isNeedRefreshing();

    public void setNeedRefreshing(boolean needRefreshing);
}
