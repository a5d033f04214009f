/*
 * Base for refreshers that run at most once per period. refresh checks the enabled flag and
 * needRefresh, calls the subclass's doIt, then stamps last with the current time. OnlyForUser
 * additionally holds back while no user is logged in.
 */
package pl.bralelix.integra.refresher;

import java.util.Date;

import pl.bralelix.integra.CacheManager;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.MacrosData;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.ReplyException;
import pl.bralelix.integra.tasks.ToDoTasks;
import pl.bralelix.integra.tasks.UndoneException;

abstract class PeriodRefresher extends Refresher {

    protected long last;
    private final long period;

    public PeriodRefresher(long period, CacheManager cacheManager, ToDoTasks<AbstractTask> cacheTasks, ControlPanel controlPanel, StateManager stateManager) {
        super(cacheManager, cacheTasks, controlPanel, stateManager);
        this.period = period;
    }

    public void setNeedRefresh() {
        last = 0;
    }

    /**
     * True only before the first completed run or after setNeedRefresh, not when the period has
     * simply run out.
     */
    public boolean isNeedRefresh() {
        return 0 == last;
    }

    /**
     * Example: period 5000 and last 10000 give true only once now passes 15000. After
     * setNeedRefresh, last is 0, so any current time passes.
     */
    public boolean needRefresh() {
        long now = new Date().getTime();
        return last + period < now;
    }

    public void updateLastTime() {
        last = new Date().getTime();
    }

    /**
     * last is updated only when doIt returns normally; if it throws, the old time stays and the
     * next call tries again.
     */
    @Override
    public final void refresh() throws InterruptedException, IllegalAccessException, UndoneException, ReplyException {
        if (!enabled) {
            return;
        }
        if (!needRefresh()) {
            return;
        }

        doIt();

        updateLastTime();
    }

    /**
     * Rebuilds temporary macros from the current panel data. The flag passed is true only for
     * TEMPORARY_FROM_INVALID_OR_VALID_EMPTY, and any other state is left untouched.
     */
    public void updateValidTemporaryMacrosIfNeeded() {
        MacrosData macros = controlPanel.getMacros();

        if (macros.getState() == MacrosData.State.TEMPORARY) {
            macros.update(MacrosData.createTemporaryMacrosForControlPanel(controlPanel, false));
        } else if (macros.getState() == MacrosData.State.TEMPORARY_FROM_INVALID_OR_VALID_EMPTY) {
            macros.update(MacrosData.createTemporaryMacrosForControlPanel(controlPanel, true));
        }
    }

    protected abstract void doIt() throws InterruptedException, IllegalAccessException, UndoneException, ReplyException;

    static abstract class OnlyForUser extends PeriodRefresher {

        public OnlyForUser(long period, CacheManager cacheManager, ToDoTasks<AbstractTask> cacheTasks, ControlPanel controlPanel, StateManager stateManager) {
            super(period, cacheManager, cacheTasks, controlPanel, stateManager);
        }

        @Override
        public boolean needRefresh() {
            if (!controlPanel.getUser().isLogged()) {
                return false;
            }
            return super.needRefresh();
        }

    }

}
