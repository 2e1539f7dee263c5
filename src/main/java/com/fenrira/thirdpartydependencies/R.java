package com.fenrira.thirdpartydependencies;

public final class R {
    private R() {}

    public static final class string {
        public static final int Pb_Penetrate_Type = 2131690705;
        public static final int app_name = 2131690746;

        private string() {}
    }
}
