package com.widget.snackbar;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 *
 * This class was automatically generated from the
 * resource data. It should not be modified by hand.
 */
public final class R {
    public static final class anim {
        public static final int dialog_enter_anim=0x7f040000;
        public static final int dialog_exit_anim=0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int card_background=0x7f060000;
        public static final int snackbar_bg=0x7f060001;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int logo1=0x7f020001;
        public static final int logo2=0x7f020002;
        public static final int logo3=0x7f020003;
        public static final int logo4=0x7f020004;
        public static final int logo5=0x7f020005;
        public static final int logo6=0x7f020006;
        public static final int logo7=0x7f020007;
        public static final int logo8=0x7f020008;
        public static final int logo9=0x7f020009;
        public static final int lucky=0x7f02000a;
        public static final int ripple=0x7f02000b;
        public static final int ripple2=0x7f02000c;
        public static final int snackbar_button=0x7f02000d;
        public static final int wechatpay=0x7f02000e;
    }
    public static final class id {
        public static final int mainLinearLayout1=0x7f0a0000;
        public static final int mainLinearLayout2=0x7f0a0001;
        public static final int mainLinearLayout3=0x7f0a0002;
        public static final int mainLinearLayout4=0x7f0a0003;
        public static final int mainLinearLayout5=0x7f0a0004;
        public static final int mainLinearLayout6=0x7f0a0005;
        public static final int mainMenuExit=0x7f0a0017;
        public static final int mainMenuFAQ=0x7f0a0015;
        public static final int mainMenuGive=0x7f0a0014;
        public static final int mainMenuInfo=0x7f0a0012;
        public static final int mainMenuMoney=0x7f0a0013;
        public static final int mainMenuSet=0x7f0a0016;
        public static final int settingLinearLayout1=0x7f0a0006;
        public static final int settingLinearLayout2=0x7f0a0008;
        public static final int settingLinearLayout3=0x7f0a000a;
        public static final int settingLinearLayout4=0x7f0a000c;
        public static final int settingLinearLayout5=0x7f0a000d;
        public static final int settingLinearLayout6=0x7f0a000e;
        public static final int settingSwitch1=0x7f0a0007;
        public static final int settingSwitch2=0x7f0a0009;
        public static final int settingSwitch3=0x7f0a000b;
        public static final int snackbar_button=0x7f0a0010;
        public static final int snackbar_message=0x7f0a000f;
        public static final int snackbarlayoutTextView=0x7f0a0011;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int setting=0x7f030001;
        public static final int snackbar_layout=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class raw {
        public static final int f1=0x7f050000;
        public static final int f2=0x7f050001;
    }
    public static final class string {
        public static final int app_name=0x7f070002;
        public static final int hello_world=0x7f070001;
        public static final int lib_name=0x7f070000;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
        public static final int CustomDialog=0x7f080001;
        public static final int dialogWindowAnim=0x7f080002;
    }
}
