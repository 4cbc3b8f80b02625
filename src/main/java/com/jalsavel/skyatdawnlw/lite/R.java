package com.jalsavel.skyatdawnlw.lite;

public final class R {
	public static final class array {
		public static final int bird_direction = 0x7f070008;
		public static final int bird_direction_values = 0x7f070009;
		public static final int bird_frequency = 0x7f070004;
		public static final int bird_frequency_values = 0x7f070005;
		public static final int direction = 0x7f070002;
		public static final int direction_values = 0x7f070003;
		public static final int greeting_disband = 0x7f07000a;
		public static final int greeting_disband_values = 0x7f07000b;
		public static final int rainbow_start = 0x7f070006;
		public static final int rainbow_start_values = 0x7f070007;
		public static final int speed = 0x7f070000;
		public static final int speed_values = 0x7f070001;
	}

	public static final class attr {
	}

	public static final class drawable {
		public static final int icon = 0x7f020000;
		public static final int litebackground = 0x7f020001;
		public static final int market_icon = 0x7f020002;
	}

	public static final class id {
		public static final int close = 0x7f080001;
		public static final int get = 0x7f080000;
	}

	public static final class layout {
		public static final int litesettings = 0x7f030000;
	}

	public static final class string {
		public static final int app_name = 0x7f050000;
		public static final int author = 0x7f050008;
		public static final int close = 0x7f050006;
		public static final int description = 0x7f050009;
		public static final int full_app_name = 0x7f050004;
		public static final int full_desc = 0x7f050007;
		public static final int get_full = 0x7f050005;
		public static final int pick = 0x7f050002;
		public static final int pick_alt = 0x7f050003;
		public static final int pref_bird_cat = 0x7f05000e;
		public static final int pref_bird_direction = 0x7f05001e;
		public static final int pref_bird_direction_summary = 0x7f05001f;
		public static final int pref_bird_frequency = 0x7f050019;
		public static final int pref_bird_frequency_summary = 0x7f05001a;
		public static final int pref_bird_speed = 0x7f050020;
		public static final int pref_bird_speed_summary = 0x7f050021;
		public static final int pref_bird_touch = 0x7f05001b;
		public static final int pref_bird_touch_summary_off = 0x7f05001d;
		public static final int pref_bird_touch_summary_on = 0x7f05001c;
		public static final int pref_camera_cat = 0x7f05000d;
		public static final int pref_camera_speed = 0x7f050024;
		public static final int pref_camera_speed_summary = 0x7f050025;
		public static final int pref_cloud_cat = 0x7f05000c;
		public static final int pref_cloud_direction = 0x7f050015;
		public static final int pref_cloud_direction_summary = 0x7f050016;
		public static final int pref_cloud_speed = 0x7f050017;
		public static final int pref_cloud_speed_summary = 0x7f050018;
		public static final int pref_greeting_cat = 0x7f05000f;
		public static final int pref_greeting_disband = 0x7f050026;
		public static final int pref_greeting_disband_summary = 0x7f050027;
		public static final int pref_halo = 0x7f050010;
		public static final int pref_halo_cat = 0x7f05000a;
		public static final int pref_halo_speed = 0x7f050013;
		public static final int pref_halo_speed_summary = 0x7f050014;
		public static final int pref_halo_summary_off = 0x7f050012;
		public static final int pref_halo_summary_on = 0x7f050011;
		public static final int pref_rainbow_cat = 0x7f05000b;
		public static final int pref_rainbow_start = 0x7f050022;
		public static final int pref_rainbow_start_summary = 0x7f050023;
		public static final int wallpaper_name = 0x7f050001;
	}

	public static final class style {
		public static final int UpgradeTheme = 0x7f060000;
	}

	public static final class xml {
		public static final int preferences = 0x7f040000;
		public static final int wallpaper = 0x7f040001;
	}
}
