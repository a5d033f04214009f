/*
 * Holds a running flag whose reads and writes are both synchronized on the instance.
 */
package pl.bralelix.integra.refresher;

abstract class Task {

    private boolean isRunning = false;

    public boolean isIsRunning() {
        synchronized (this) {
            return isRunning;
        }
    }

    public void setIsRunning(boolean isRunning) {
        synchronized (this) {
            this.isRunning = isRunning;
        }
    }

}
