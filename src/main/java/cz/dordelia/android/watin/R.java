package cz.dordelia.android.watin;

public final class R {
    public static final class array {
        public static final int unitsArray=0x7f080000;
        public static final int unitsValues=0x7f080001;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int progress=0x7f020001;
    }
    public static final class id {
        public static final int drink_add_qty=0x7f030000;
        public static final int drink_favs=0x7f030001;
        public static final int drink_last=0x7f030002;
        public static final int drink_opts_next=0x7f030003;
        public static final int drink_opts_privacy=0x7f030004;
        public static final int drink_opts_settings=0x7f030005;
        public static final int drink_progress=0x7f030006;
        public static final int drink_progress_text=0x7f030007;
        public static final int drink_target=0x7f030008;
        public static final int drink_undo=0x7f030009;
        public static final int favorites_add_icon=0x7f03000a;
        public static final int favorites_add_layout=0x7f03000b;
        public static final int favorites_add_title=0x7f03000c;
        public static final int favorites_row_icon=0x7f03000d;
        public static final int favorites_row_qty=0x7f03000e;
        public static final int history=0x7f03000f;
        public static final int history_clear=0x7f030010;
        public static final int history_empty=0x7f030011;
        public static final int history_row_from=0x7f030012;
        public static final int history_row_qty=0x7f030013;
        public static final int history_row_to=0x7f030014;
        public static final int tab_drinks=0x7f030015;
        public static final int tab_history=0x7f030016;
        public static final int tabs_main=0x7f030017;
    }
    public static final class layout {
        public static final int favorites_add=0x7f040000;
        public static final int favorites_row=0x7f040001;
        public static final int history_row=0x7f040002;
        public static final int main=0x7f040003;
    }
    public static final class menu {
        public static final int drink_opts=0x7f050000;
        public static final int history_opts=0x7f050001;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int btn_ok=0x7f060001;
        public static final int button_no=0x7f060002;
        public static final int button_ok=0x7f060003;
        public static final int button_yes=0x7f060004;
        public static final int default_last=0x7f060005;
        public static final int drink_add_fav=0x7f060006;
        public static final int drink_add_qty=0x7f060007;
        public static final int drink_last=0x7f060008;
        public static final int drink_opts_next=0x7f060009;
        public static final int drink_opts_privacy=0x7f06000a;
        public static final int drink_opts_settings=0x7f06000b;
        public static final int drink_target=0x7f06000c;
        public static final int drink_undo=0x7f06000d;
        public static final int favorites_add_title=0x7f06000e;
        public static final int history_clear=0x7f06000f;
        public static final int history_clear_text=0x7f060010;
        public static final int history_clear_title=0x7f060011;
        public static final int history_delete_text=0x7f060012;
        public static final int history_delete_title=0x7f060013;
        public static final int history_empty=0x7f060014;
        public static final int pref_favs=0x7f060015;
        public static final int pref_favs_sum=0x7f060016;
        public static final int pref_target=0x7f060017;
        public static final int pref_target_sum=0x7f060018;
        public static final int pref_units=0x7f060019;
        public static final int pref_units_sum=0x7f06001a;
        public static final int preferences_title=0x7f06001b;
        public static final int privacy_text=0x7f06001c;
        public static final int privacy_title=0x7f06001d;
        public static final int quantity_title=0x7f06001e;
        public static final int tab_drinks=0x7f06001f;
        public static final int tab_history=0x7f060020;
        public static final int title_day=0x7f060021;
        public static final int title_favorites=0x7f060022;
    }
    public static final class xml {
        public static final int preferences=0x7f070000;
    }
}
