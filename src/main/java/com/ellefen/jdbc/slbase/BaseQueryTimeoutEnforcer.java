/*
 * Runs one daemon thread, started by the constructor. The thread waits while no statement is armed
 * or the deadline is still ahead, then marks the armed statement and cancels it.
 * startTimeoutPeriod arms it and resetTimeoutPeriod disarms it; both wake the thread so it
 * recomputes its wait. exit ends the loop.
 */
package com.ellefen.jdbc.slbase;

import java.sql.SQLException;

// cancels a statement whose execution outlives its query timeout (drivers without native timeouts)
class BaseQueryTimeoutEnforcer extends Thread {

    private BaseStatement statement; // armed when not null

    private long deadline;

    private boolean exiting;

    BaseQueryTimeoutEnforcer() {
        super("BaseQueryTimeoutEnforcer");
        setDaemon(true);
        start();
    }

    synchronized void startTimeoutPeriod(BaseStatement s, int seconds) {
        statement = s;
        // Multiplying by 1000L keeps the arithmetic in long, so a value such as 3,000,000 seconds
        // does not overflow int.
        deadline = System.currentTimeMillis() + seconds * 1000L;
        notifyAll();
    }

    synchronized void resetTimeoutPeriod() {
        statement = null;
        notifyAll();
    }

    synchronized void exit() {
        exiting = true;
        notifyAll();
    }

    public void run() {
        while (true) {
            BaseStatement s;
            synchronized (this) {
                try {
                    while (!exiting && (statement == null || System.currentTimeMillis() < deadline)) {
                        // The enclosing while rechecks after every wake-up, so a spurious wake, a
                        // re-arm or a disarm only recomputes the wait. wait(0) would wait without
                        // limit, so the timed wait uses at least 1 ms once the deadline is
                        // reached.
                        if (statement == null)
                            wait();
                        else
                            wait(Math.max(1L, deadline - System.currentTimeMillis()));
                    }
                } catch (InterruptedException e) {
                    return;
                }
                if (exiting)
                    return;
                s = statement;
                // Disarming before leaving the lock makes each arming cancel at most once. cancel
                // then runs outside the lock, so a slow cancel does not block startTimeoutPeriod
                // or resetTimeoutPeriod.
                statement = null;
            }
            s.timeoutEnforcerCanceledExecution = true;
            try {
                s.cancel();
            } catch (SQLException e) {
                // the execution ends on its own
            }
        }
    }
}
