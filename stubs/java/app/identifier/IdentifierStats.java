// Stand-in for vivo's identifier SDK (not served): counters of identifier look-ups.
package app.identifier;

import android.content.Context;

public class IdentifierStats {
    public static class ContextHolder {
        public Context context;
    }

    public static ContextHolder contextHolder;
    public static int oaidStat1, oaidStat2, oaidStat3, oaidStat4;
    public static int vaidStat1, vaidStat2, vaidStat3, vaidStat4;
    public static int aaidStat1, aaidStat2, aaidStat3, aaidStat4;

    public static String formatStats(IdentifierStats stats, int first, int second, int third, int fourth) {
        return first + "," + second + "," + third + "," + fourth;
    }
}
