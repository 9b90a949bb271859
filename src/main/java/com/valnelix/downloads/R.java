package com.valnelix.downloads;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int can_not_action = 0x7f10008c;
        public static final int can_not_pause = 0x7f10008d;
        public static final int can_not_resume = 0x7f10008e;
        public static final int can_not_start = 0x7f10008f;
        public static final int not_support_cancel = 0x7f1002a0;

        private string() {
        }
    }
}
