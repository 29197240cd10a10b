package q.rorbin.badgeview;

/**
 * Resource ids for this module.
 */
public final class R {
    private R() {
        // Utility class — no instances.
    }

    public static final class string {
        public static final int app_name = 0x7f1100bf;

        private string() {
        }
    }
}
