package com.jalsavel.skyatdawnlw.lite.render;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SourceTest {
    private volatile boolean leaving;
    private Thread freer;

    @Test
    public void freeRunsWhileTheLastClientLeaves() throws Exception {
        // The source's list compares with equals while its lock is held, so the leaving client
        // can wait there until free() is blocked on the same source.
        final Renderer client = new Renderer(RuntimeEnvironment.getApplication(), 321, 654, false) {
            @Override
            public boolean equals(Object o) {
                if (leaving) {
                    leaving = false;
                    freer.start();
                    while (freer.getState() != Thread.State.BLOCKED) {
                        Thread.yield();
                    }
                }
                return super.equals(o);
            }
        };
        freer = new Thread(Source::free);
        Thread leaver = new Thread(client::destroy);
        freer.setDaemon(true);
        leaver.setDaemon(true);
        leaving = true;
        leaver.start();

        leaver.join(5000);
        freer.join(5000);
        assertFalse(leaver.isAlive() || freer.isAlive());
    }
}
