/*
 * Holds a single Otto Bus, created once and returned to every caller.
 */
package cn.com.pelrovio.projectk.act.legwork;

import com.squareup.otto.Bus;

/**
 * The app's one Otto bus.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
