package com.selsavel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int awaiting=0x7f020000;
        public static final int back=0x7f020001;
        public static final int cancelled=0x7f020002;
        public static final int credentials=0x7f020003;
        public static final int declined=0x7f020004;
        public static final int filter=0x7f020005;
        public static final int finished=0x7f020006;
        public static final int gotoicon=0x7f020007;
        public static final int icon=0x7f020008;
        public static final int next=0x7f020009;
        public static final int previous=0x7f02000a;
        public static final int rejected=0x7f02000b;
        public static final int settings=0x7f02000c;
    }
    public static final class id {
        public static final int Checkbox01=0x7f05000c;
        public static final int TableLayout01=0x7f050002;
        public static final int TableRow00=0x7f050003;
        public static final int TableRow01=0x7f050005;
        public static final int TableRow02=0x7f050006;
        public static final int TableRow03=0x7f050008;
        public static final int TableRow04=0x7f050009;
        public static final int TableRow05=0x7f05000d;
        public static final int TableRow06=0x7f05000b;
        public static final int btnLogin=0x7f05000e;
        public static final int txtBookDate=0x7f050001;
        public static final int txtBookingId=0x7f050000;
        public static final int txtInstruction=0x7f050004;
        public static final int txtPassword=0x7f05000a;
        public static final int txtUsername=0x7f050007;
    }
    public static final class layout {
        public static final int latestbookings=0x7f030000;
        public static final int latestbookingslistview=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int app_name2=0x7f040002;
        public static final int app_name3=0x7f040003;
        public static final int hello=0x7f040000;
        public static final int loginInstruction=0x7f040007;
        public static final int loginLogin=0x7f040006;
        public static final int loginPassword=0x7f040005;
        public static final int loginRequest=0x7f040008;
        public static final int loginUsername=0x7f040004;
    }
}
